/*
 * Reads and writes job suite data over JDBC. It covers three kinds of data: the suite design
 * (member jobs, dependencies, skip settings), the per-run copies of members and dependencies, and
 * the history rows of suite runs. A run is set up by calling
 * createMemberStatusRecordsForSuiteInstance first and passing the map it returns to
 * createDependencyRecordsForSuiteInstance. After that, getInitialMembers, the prerequisite and
 * dependent lookups and the guarded status updates move members through their states. Most methods
 * take a statement from the base class helpers, bind parameters, run one SQL statement and release
 * the statement's connection in a finally block. The private generator class turns joined
 * member-status rows into JobSuiteInstanceMember objects one field per pass.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.DependentMember;
import com.elratia.enterprise.core.scheduler.DependentMemberIDAndType;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteInstanceMember;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberJobDependencies;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberJobSkipSpecialInstance;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberSkipFlag;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.MemberDependencyType;
import com.elratia.enterprise.core.scheduler.MemberRequiredPrereqs;
import com.elratia.enterprise.core.scheduler.MemberStatus;
import com.elratia.enterprise.core.scheduler.MissingJobDataException;
import com.elratia.enterprise.core.scheduler.PrereqMemberIDAndType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class JobSuiteDMJdbc extends AbstractHelpingDatabaseManager
        implements JobSuiteDM {

    /**
     * Used for the initiation-data warning, the suite-name fallback warning and the debug traces
     * of the skip-setting updates.
     */
    private static final Logger logger = Logger.getLogger(JobSuiteDMJdbc.class);

    /**
     * Template calendar in GMT for reading skip_until timestamps. Every read passes a clone of it,
     * so the driver never receives this shared mutable instance and concurrent calls on one
     * manager never share Calendar state.
     */
    private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    // Table names.
    private static final String MEMBER_JOBS_TABLE = "job_suite_member_jobs";
    /**
     * Only the bare table names live in these constants; the instance fields below hold the
     * schema-qualified forms that the queries actually use.
     */
    private static final String MEMBER_STATUSES_TABLE = "job_suite_member_statuses";
    private static final String DEPENDENCIES_TABLE = "job_suite_dependencies";
    private static final String INSTANCE_DEPENDENCIES_TABLE = "job_suite_instance_dependencies";
    private static final String JOBS_TABLE = "jobs";
    private static final String SUITE_HISTORY_TABLE = "job_histories";

    /**
     * Qualified table names built in the constructor as library + "." + table, so library SCHED
     * gives SCHED.job_suite_member_jobs. The queries concatenate these into their SQL text.
     */
    private String memberJobsTable;
    private String memberStatusesTable;
    private String dependenciesTable;
    private String instanceDependenciesTable;
    private String jobsTable;
    private String suiteHistoryTable;

    /**
     * Used only by getSuiteName, to look up a suite's name for error messages.
     */
    private ScheduleJobDM scheduleJobDM;

    /**
     * Checks library, managerName and scheduleJobDM for null through ValidationHelper, builds
     * every qualified table name from the library, keeps the schedule data manager and registers
     * managerName with setName. The qualified names are fixed for the life of the object.
     */
    public JobSuiteDMJdbc(String dataSource, String library, String managerName, ScheduleJobDM scheduleJobDM, SQLManagerHelper sqlMgrHelper) {
        super(dataSource, library, sqlMgrHelper);

        ValidationHelper.checkForNull("Library", library);
        ValidationHelper.checkForNull("ManagerName", managerName);
        ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);

        // Holds the name of the schema/library where tables reside.
        String schemaName = library;
        memberJobsTable = schemaName + "." + MEMBER_JOBS_TABLE;
        memberStatusesTable = schemaName + "." + MEMBER_STATUSES_TABLE;
        dependenciesTable = schemaName + "." + DEPENDENCIES_TABLE;
        instanceDependenciesTable = schemaName + "." + INSTANCE_DEPENDENCIES_TABLE;
        jobsTable = schemaName + "." + JOBS_TABLE;
        suiteHistoryTable = schemaName + "." + SUITE_HISTORY_TABLE;
        this.scheduleJobDM = scheduleJobDM;

        setName(managerName);
    }

    /**
     * Saves a suite run's history row through the base class save and returns what save gives
     * back. Initiation data longer than 4096 characters is replaced with an empty string on the
     * caller's own object before saving, and a warning is logged. For example, 5000 characters are
     * cleared while exactly 4096 are kept. A DataException from the save surfaces as
     * IllegalStateException, and a ResourceUnavailableException is rewrapped in a new one.
     */
    @Override
    public JobHistory createSuiteHistoryRecord(JobHistory history) throws ResourceUnavailableException {

        ValidationHelper.checkForNull("JobHistory", history);

        try {
            // perform initiation data maximum check
            if (history.getInitiationData() != null && history.getInitiationData().length() > 4096) {
                String logMessage = "Job Suite History Initiation Data length " + history.getInitiationData().length() + " exceeds maximum length of " + 4096 + ". Initiation Data will be cleared.";
                logger.warn(logMessage);
                history.setInitiationData("");
            }

            return (JobHistory) super.save(history);
        } catch (DataException de) {
            throw new IllegalStateException("", de);
        } catch (ResourceUnavailableException enae) {
            throw new ResourceUnavailableException("", enae);
        }
    }

    /**
     * Copies every member job of the suite design into the member status table for one run. It
     * returns a map from design member id (job_suite_member_jobs.id) to the generated
     * member-instance id. For example, design members 10 and 11 inserted as rows 501 and 502 give
     * {10=501, 11=502}. createDependencyRecordsForSuiteInstance needs this map, so this method
     * must run first for the same run. A suite with no members yields an empty map and inserts
     * nothing.
     */
    @Override
    public Map<Long, Long> createMemberStatusRecordsForSuiteInstance(long suiteId, long suiteInstanceId) throws ResourceUnavailableException {

        Map<Long, Long> memberIdMap = new HashMap<>();

        // Get the jobs in the suite design.
        final String GET_JOBS_QUERY = "SELECT id, member_job_id, required_prereqs, failed_member_action FROM " + memberJobsTable + " WHERE job_suite_id =?";

        // The status column is not in the insert list, so a new member instance starts with
        // whatever the table gives that column by default.
        final String STATUS_INSERT_QUERY = "INSERT INTO " + memberStatusesTable + " (suite_instance_id, job_id, job_suite_member_job_id, required_prereqs, failed_member_action) " + "VALUES(?,?,?,?,?)";

        // The design query and the insert share one connection. The insert is prepared on this
        // statement's connection, so the reads and writes run together while the result set is
        // still open.
        PreparedStatement suiteMembersPreparedStatement = getDefaultPreparedStmt(GET_JOBS_QUERY);
        PreparedStatement statusInsertStatement = null;
        try {
            // Prepared to return generated keys, because createMemberStatusRecord calls
            // retrieveGeneratedKey on it after each insert to learn the new row's id.
            statusInsertStatement = this.getPreparedStmtThatReturnsGeneratedKeys(STATUS_INSERT_QUERY, suiteMembersPreparedStatement.getConnection());

            suiteMembersPreparedStatement.setLong(1, suiteId);

            ResultSet memberJobResults = suiteMembersPreparedStatement.executeQuery();

            // One status row is inserted per design row, in the order the database returns them;
            // the order does not matter because the map records each pairing.
            while (memberJobResults.next()) {
                long jobId = memberJobResults.getLong("member_job_id");
                long suiteMemberId = memberJobResults.getLong("id");
                int requiredPrereqs = memberJobResults.getInt("required_prereqs");
                int failedMemberAction = memberJobResults.getInt("failed_member_action");

                long instanceMemberId;
                try {
                    // A NotSavedException, meaning the insert reported no row, ends the loop at
                    // that member and is raised as IllegalStateException naming the run and the
                    // suite.
                    instanceMemberId = createMemberStatusRecord(statusInsertStatement, suiteInstanceId, jobId, suiteMemberId, requiredPrereqs, failedMemberAction);
                } catch (NotSavedException nse) {
                    throw new IllegalStateException(MessageUtil.formatMsg("An error occurred while creating the member status rows for the {0} instance of Job Suite {1}.", new Object[]{suiteInstanceId, getSuiteName(suiteId)}), nse);
                }

                // Keyed by the design member id rather than the job id, because the dependency
                // table refers to members by that id and the dependency copy looks them up here.
                memberIdMap.put(suiteMemberId, instanceMemberId);
            }
        } catch (SQLException e) {
            // getSuiteName never throws, so building this message cannot replace the SQL error
            // being reported.
            String errMsg = MessageUtil.formatMsg("SQL error while creating the member status rows for the {0} instance of Job Suite {1}.", new Object[]{suiteInstanceId, getSuiteName(suiteId)});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            // The insert statement is closed on its own with closeEm. The shared connection is
            // then handed to closeConnection through the query statement.
            closeEm(null, statusInsertStatement, null);
            closeConnection(suiteMembersPreparedStatement);
        }

        return memberIdMap;
    }

    /**
     * Copies the suite's design dependencies into the instance dependency table for one run,
     * translating both ends through memberIdMap. Continuing the example {10=501, 11=502}, a design
     * row saying member 11 depends on member 10 becomes an instance row with dependent 502 and
     * prerequisite 501. The subquery limits rows to dependencies whose dependent member belongs to
     * this suite. A suite without dependencies inserts nothing.
     */
    @Override
    public void createDependencyRecordsForSuiteInstance(long suiteId, long suiteInstanceId, Map<Long, Long> memberIdMap) throws ResourceUnavailableException {
        // Get the dependencies in the suite design.
        final String GET_DEPENDENCIES_QUERY = "SELECT dependent_member_id, prereq_member_id, dependency_type FROM " + dependenciesTable + " WHERE dependent_member_id IN" + " (SELECT id FROM " + memberJobsTable + " WHERE job_suite_id =?)";

        final String DEPENDENCY_INSERT_QUERY = "INSERT INTO " + instanceDependenciesTable + " (suite_instance_id, dependent_member_id, prereq_member_id, dependency_type) VALUES(?,?,?,?)";

        PreparedStatement suiteMembersPreparedStatement = getDefaultPreparedStmt(GET_DEPENDENCIES_QUERY);
        PreparedStatement dependencyInsertStatement = null;
        try {
            // Prepared on the query's connection, so the reads and inserts go through a single
            // connection that is released once in the finally block.
            dependencyInsertStatement = this.getDefaultPreparedStmt(DEPENDENCY_INSERT_QUERY, suiteMembersPreparedStatement.getConnection());

            suiteMembersPreparedStatement.setLong(1, suiteId);

            ResultSet memberJobResults = suiteMembersPreparedStatement.executeQuery();

            while (memberJobResults.next()) {
                long dependentMemberId = memberJobResults.getLong("dependent_member_id");
                // Null here means the dependent member was not copied into this run, for example
                // when the map came from a different suite. The copy stops with
                // IllegalStateException instead of writing a row that points at no member
                // instance.
                Long dependentMemberInstanceId = memberIdMap.get(dependentMemberId);
                if (dependentMemberInstanceId == null) {
                    throw new IllegalStateException(MessageUtil.formatMsg("Cannot find the member ID map entry for member ID {0}, of Job Suite {1}.", new Object[]{dependentMemberId, suiteId}));
                }

                long prereqMemberId = memberJobResults.getLong("prereq_member_id");
                // The prerequisite end is checked the same way. A dependency whose prerequisite
                // lies outside the suite fails here, even though its dependent passed the subquery
                // filter.
                Long prereqMemberInstanceId = memberIdMap.get(prereqMemberId);
                if (prereqMemberInstanceId == null) {
                    throw new IllegalStateException(MessageUtil.formatMsg("Cannot find the member ID map entry for member ID {0}, of Job Suite {1}.", new Object[]{prereqMemberId, suiteId}));
                }

                int dependencyType = memberJobResults.getInt("dependency_type");

                try {
                    // The same statement is reused for every row. createInstanceDependencyRecord
                    // rebinds all four parameters each time, so no value carries over from the
                    // previous dependency.
                    createInstanceDependencyRecord(dependencyInsertStatement, suiteInstanceId, dependentMemberInstanceId, prereqMemberInstanceId, dependencyType);
                } catch (NotSavedException nse) {
                    throw new IllegalStateException(MessageUtil.formatMsg("An error occurred while creating the dependency rows for the {0} instance of Job Suite {1}.", new Object[]{suiteInstanceId, getSuiteName(suiteId)}), nse);
                }
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while creating the dependency rows for the {0} instance of Job Suite {1}.", new Object[]{suiteInstanceId, getSuiteName(suiteId)});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeEm(null, dependencyInsertStatement, null);
            closeConnection(suiteMembersPreparedStatement);
        }
    }

    /**
     * Returns the ids of history rows whose job_suite_history_id equals suiteHistoryId and whose
     * job status is initiated, submitted or running. The ids come in the order the database
     * returns them, and the array is empty when none match.
     */
    @Override
    public Long[] getActiveMembers(long suiteHistoryId) throws ResourceUnavailableException {
        List<Long> activeMembersList = new ArrayList<Long>();

        // The three status codes are written into the SQL text rather than bound, so
        // suiteHistoryId is the only ? placeholder in the query.
        String statusCriteria = MessageUtil.formatMsg("job_status IN (''{0}'', ''{1}'', ''{2}'')", new Object[]{JobStatusCode.INITIATED.persistanceCode(), JobStatusCode.SUBMITTED.persistanceCode(), JobStatusCode.RUNNING.persistanceCode()});
        String query = "SELECT id FROM " + this.suiteHistoryTable + " WHERE job_suite_history_id =? AND " + statusCriteria;

        PreparedStatement activeMembersPreparedStatement = getDefaultPreparedStmt(query);

        try {
            activeMembersPreparedStatement.setLong(1, suiteHistoryId);

            ResultSet resultsRS = activeMembersPreparedStatement.executeQuery();

            while (resultsRS.next()) {
                activeMembersList.add(Long.valueOf(resultsRS.getLong("id")));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the active members for suite run {0}.", new Object[]{suiteHistoryId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(activeMembersPreparedStatement);
        }

        // Passing a right-sized array makes toArray fill and return that array with the list's
        // elements in query order.
        return activeMembersList.toArray(new Long[activeMembersList.size()]);
    }

    /**
     * Joins the run's member status rows to the history rows linked through
     * job_suite_member_instance_id. It returns the history ids where the member status equals the
     * RUNNING code and restart_child_history_id is 0, so history rows with a nonzero
     * restart_child_history_id are left out.
     */
    @Override
    public Long[] getActiveMembersPerMemberStatuses(long suiteInstanceId) throws ResourceUnavailableException {
        List<Long> activeMembersList = new ArrayList<Long>();

        String query = "SELECT jh.id FROM " + this.memberStatusesTable + " ms JOIN " + this.suiteHistoryTable + " jh ON ms.id = job_suite_member_instance_id " + "WHERE suite_instance_id =? AND status =? AND restart_child_history_id =0";

        PreparedStatement activeMembersPreparedStatement = getDefaultPreparedStmt(query);

        try {
            activeMembersPreparedStatement.setLong(1, suiteInstanceId);
            // The status is bound as the JobStatusCode RUNNING code and compared against the
            // member status table's status column.
            activeMembersPreparedStatement.setString(2, JobStatusCode.RUNNING.persistanceCode());

            ResultSet resultsRS = activeMembersPreparedStatement.executeQuery();

            while (resultsRS.next()) {
                activeMembersList.add(Long.valueOf(resultsRS.getLong("id")));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the active members for suite run {0}.", new Object[]{suiteInstanceId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(activeMembersPreparedStatement);
        }

        return activeMembersList.toArray(new Long[activeMembersList.size()]);
    }

    /**
     * Lists the instance members that name memberId as their prerequisite, with the dependency
     * type of each link. Only the instance dependency table is read, so this reflects the run's
     * copy and not later design changes. The list is empty when nothing depends on the member.
     * getPrerequisiteMemberIDsAndTypes is the reverse lookup.
     */
    @Override
    public List<DependentMemberIDAndType> getDependentMemberIDsAndTypes(long memberId) throws ResourceUnavailableException {
        List<DependentMemberIDAndType> dependentsAndTypesList = new ArrayList<DependentMemberIDAndType>();

        String query = "SELECT dependent_member_id, dependency_type FROM " + instanceDependenciesTable + " WHERE prereq_member_id =?";

        PreparedStatement dependentsPreparedStatement = getDefaultPreparedStmt(query);

        try {
            dependentsPreparedStatement.setLong(1, memberId);

            ResultSet resultsRS = dependentsPreparedStatement.executeQuery();

            while (resultsRS.next()) {
                long dependentMemberId = resultsRS.getLong("dependent_member_id");
                MemberDependencyType dependencyType = MemberDependencyType.persistanceCodeToEnum(resultsRS.getInt("dependency_type"));

                dependentsAndTypesList.add(new DependentMemberIDAndType(dependentMemberId, dependencyType));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the members that have member instance {0} as a prerequisite.", new Object[]{memberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(dependentsPreparedStatement);
        }

        return dependentsAndTypesList;
    }

    /**
     * Reads one member instance's id, status and required-prerequisite setting into a
     * DependentMember. A missing row raises IllegalStateException rather than NoDataException, so
     * callers get no checked exception for an unknown id.
     */
    @Override
    public DependentMember getDependentMember(long memberId) throws ResourceUnavailableException {
        // COALESCE turns a null status, such as the one updateMemberStatusToNull writes, into an
        // empty string. Status conversion then receives a string instead of null.
        String query = "SELECT id, COALESCE(status, '') as status, required_prereqs FROM " + memberStatusesTable + " WHERE id =?";

        PreparedStatement dependentStatusPreparedStatement = getDefaultPreparedStmt(query);

        try {
            dependentStatusPreparedStatement.setLong(1, memberId);

            ResultSet resultsRS = dependentStatusPreparedStatement.executeQuery();

            // next() returning false means no row has this id; with an id lookup at most one row
            // is expected, and only the first is read.
            if (!resultsRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find member instance ID {0} in the member status file.", new Object[]{memberId}));
            }

            long id = resultsRS.getLong("id");

            String statusCode = Convert.trimR(resultsRS.getString("status"));
            MemberStatus status = MemberStatus.persistanceCodeToEnum(statusCode);

            int requiredPrereqsCode = resultsRS.getInt("required_prereqs");
            MemberRequiredPrereqs requiredPrereqs = MemberRequiredPrereqs.persistanceCodeToEnum(requiredPrereqsCode);

            return new DependentMember(id, requiredPrereqs, status);
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the status of member instance {0}.", new Object[]{memberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(dependentStatusPreparedStatement);
        }
    }

    /**
     * Builds the full JobSuiteInstanceMember for one member instance id. It joins the status row
     * to its job row and design member row, then lets the generator fill the object.
     * NoDataException means no status row exists. MissingJobDataException, carrying the job id,
     * means the join produced no job name, for example when no jobs row matches job_id.
     */
    @Override
    public JobSuiteInstanceMember getInstanceMember(long suiteMemberId) throws MissingJobDataException, BadDataException, NoDataException, ResourceUnavailableException {

        BusinessObjectGenerator gen = new JobSuiteInstanceMemberGenerator();

        // Get job data, member instance data and skip settings of the member instance.
        String jobQuery = "SELECT job_id, job_type, name, target_id, target_type, job_queue_id, job_queue_name, default_priority, agent_environment_type, " + "ms.id AS member_instance_id, suite_instance_id, job_suite_member_job_id, COALESCE(skip, 0) AS skip, skip_times, skipped_count, " + "skip_until, skip_matched, ms.required_prereqs, ms.failed_member_action FROM (" + memberStatusesTable + " ms LEFT OUTER JOIN " + jobsTable + " j ON job_id = j.id) " + "LEFT OUTER JOIN " + memberJobsTable + " mj ON job_suite_member_job_id = mj.id " + "WHERE ms.id =?";

        // The query above uses LEFT OUTER joins, so a status row is still returned when its job or
        // design member row is absent. The null-name check below is what detects the missing job.
        // Its aliases member_instance_id and skip are the column names the generator reads.
        PreparedStatement memberNamesPS = getDefaultPreparedStmt(jobQuery);

        try {
            memberNamesPS.setLong(1, suiteMemberId);

            ResultSet memberNamesRS = memberNamesPS.executeQuery();

            // Raised as NoDataException here, while getDependentMember and getMemberStatus report
            // the same missing row as IllegalStateException.
            if (!memberNamesRS.next()) {
                throw new NoDataException(MessageUtil.formatMsg("Could not find member ID {0} in the suite member status file.", new Object[]{suiteMemberId}));
            }

            String memberName = memberNamesRS.getString("name");

            // Checked before generation, so a missing job surfaces as MissingJobDataException with
            // its job id instead of a member object without a name.
            if (memberName == null) {
                long jobId = memberNamesRS.getLong("job_id");
                throw new MissingJobDataException("", jobId);
            }

            // A BadDataException from the generator propagates to the caller unchanged, as the
            // method's throws clause allows.
            return (JobSuiteInstanceMember) gen.generateObject(memberNamesRS);
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while constructing the instance member object for {0}.", new Object[]{suiteMemberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberNamesPS);
        }
    }

    /**
     * Reads one design member by its job_suite_member_jobs id, together with its job's name. The
     * join to jobs is an inner join, so a member whose job row is absent is reported as
     * NoDataException, exactly like an unknown id. skip_matched is not read here.
     */
    @Override
    public JobSuiteMember getMember(long id) throws NoDataException, ResourceUnavailableException {
        String query = "SELECT j.name,  jsmj.* FROM " + memberJobsTable + " jsmj inner join jobs j on j.id = jsmj.member_job_id WHERE jsmj.id =?";

        PreparedStatement memberDetailsPreparedStatement = getDefaultPreparedStmt(query);

        JobSuiteMember member;
        try {
            memberDetailsPreparedStatement.setLong(1, id);

            ResultSet memberDetailsRS = memberDetailsPreparedStatement.executeQuery();

            if (!memberDetailsRS.next()) {
                throw new NoDataException(MessageUtil.formatMsg("Could not find member ID {0} in the suite member file.", new Object[]{id}));
            }

            member = new JobSuiteMember();
            member.setMemberID(id);
            member.setJobID(memberDetailsRS.getLong("member_job_id"));
            member.setName(memberDetailsRS.getString("name"));
            // The skip column is read raw; unlike the instance queries there is no COALESCE, and
            // getInt yields 0 for SQL NULL.
            member.setSkipFlag(JobSuiteMemberSkipFlag.persistanceCodeToEnum(memberDetailsRS.getInt("skip")));
            member.setSkipTimes(memberDetailsRS.getInt("skip_times"));
            member.setSkipCount(memberDetailsRS.getInt("skipped_count"));

            // A fresh clone of the GMT calendar is passed on each read, so the stored value is
            // interpreted as GMT. A null skip_until leaves the member's skipUntil at its default.
            Timestamp skipUntilTS = memberDetailsRS.getTimestamp("skip_until", (Calendar) cloneOnly_GMTCalendar.clone());
            if (skipUntilTS != null) {
                member.setSkipUntil(skipUntilTS.getTime());
            }

            member.setRequiredPrereqs(memberDetailsRS.getInt("required_prereqs"));
            member.setFailedMemberAction(memberDetailsRS.getInt("failed_member_action"));
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the job suite member with ID {0}.", new Object[]{id});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberDetailsPreparedStatement);
        }

        return member;
    }

    /**
     * Reads every design member of a suite into a list in database order, without job names, and
     * returns an empty list when the suite has no members. Unlike getMember, skip_matched is read
     * here.
     */
    @Override
    public List<JobSuiteMember> getMemberJob(long suiteId) throws NoDataException, ResourceUnavailableException {
        String query = "SELECT * FROM " + memberJobsTable + " WHERE job_suite_id =?";
        List<JobSuiteMember> listOfMemberJobs = new ArrayList<>();
        PreparedStatement memberDetailsPreparedStatement = getDefaultPreparedStmt(query);
        JobSuiteMember member = null;
        try {
            memberDetailsPreparedStatement.setLong(1, suiteId);

            ResultSet memberDetailsRS = memberDetailsPreparedStatement.executeQuery();

            // member is rebuilt on every row, so each list entry is a separate object even though
            // the variable is declared outside the loop.
            while (memberDetailsRS.next()) {

                member = new JobSuiteMember();
                member.setMemberID(memberDetailsRS.getLong("member_job_id"));
                member.setJobID(memberDetailsRS.getLong("id"));
                member.setSkipFlag(JobSuiteMemberSkipFlag.persistanceCodeToEnum(memberDetailsRS.getInt("skip")));
                member.setSkipTimes(memberDetailsRS.getInt("skip_times"));
                member.setSkipCount(memberDetailsRS.getInt("skipped_count"));
                member.setSkipMatched(memberDetailsRS.getBoolean("skip_matched"));
                member.setRequiredPrereqs(memberDetailsRS.getInt("required_prereqs"));
                member.setFailedMemberAction(memberDetailsRS.getInt("failed_member_action"));
                Timestamp skipUntilTS = memberDetailsRS.getTimestamp("skip_until", (Calendar) cloneOnly_GMTCalendar.clone());
                if (skipUntilTS != null) {
                    member.setSkipUntil(skipUntilTS.getTime());
                }
                listOfMemberJobs.add(member);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the job suite member with ID {0}.", new Object[]{suiteId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberDetailsPreparedStatement);
        }

        return listOfMemberJobs;
    }

    /**
     * Returns the current status of one member instance. A null column is read as an empty string
     * before conversion, and a missing row raises IllegalStateException.
     */
    @Override
    public MemberStatus getMemberStatus(long suiteMemberId) throws ResourceUnavailableException {
        String query = "SELECT COALESCE(status, '') as status FROM " + memberStatusesTable + " WHERE id =?";

        PreparedStatement memberStatusPS = getDefaultPreparedStmt(query);

        try {
            memberStatusPS.setLong(1, suiteMemberId);

            ResultSet memberStatusRS = memberStatusPS.executeQuery();

            if (!memberStatusRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find member instance ID {0} in the member status file.", new Object[]{suiteMemberId}));
            }

            String statusCode = Convert.trimR(memberStatusRS.getString("status"));

            return MemberStatus.persistanceCodeToEnum(statusCode);
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the status of member instance {0}.", new Object[]{suiteMemberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberStatusPS);
        }
    }

    /**
     * Returns the distinct statuses across all members of one run. In SQL, a member whose
     * failed_member_action is 1 and whose status is 'F' is reported as 'C', so such a failure
     * never adds 'F' to the set. Example: members with status F and action 1, status C, and status
     * null give the codes C and the empty string, so two entries.
     */
    @Override
    public Set<MemberStatus> getMemberStatuses(long suiteInstanceId) throws ResourceUnavailableException {
        Set<MemberStatus> statuses = new HashSet<MemberStatus>();

        String query = "SELECT DISTINCT " + "CASE WHEN failed_member_action = 1 AND status = 'F' THEN 'C'" + " ELSE COALESCE(status, '') END AS status" + " FROM " + memberStatusesTable + " WHERE suite_instance_id =?";

        PreparedStatement memberStatusPS = getDefaultPreparedStmt(query);

        try {
            memberStatusPS.setLong(1, suiteInstanceId);

            ResultSet memberStatusRS = memberStatusPS.executeQuery();

            while (memberStatusRS.next()) {
                String statusCode = Convert.trimR(memberStatusRS.getString("status"));
                MemberStatus status = MemberStatus.persistanceCodeToEnum(statusCode);

                // The HashSet drops repeats; DISTINCT already removes duplicate codes, so repeats
                // could only come from codes that differ only in trailing characters removed by
                // trimR.
                statuses.add(status);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the member statuses for job suite {0}.", new Object[]{""});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberStatusPS);
        }

        return statuses;
    }

    /**
     * Collects the distinct job statuses of the history rows of one member instance. It ignores
     * COMPLETED rows and any row whose restart_child_history_id is not 0. An empty set means every
     * such history row completed, or there are none.
     */
    @Override
    public Set<JobStatusCode> getMemberStatusesFromHistory(long memberInstanceId)
            throws ResourceUnavailableException {
        Set<JobStatusCode> statuses = new HashSet<JobStatusCode>();

        String query = "SELECT DISTINCT job_status FROM " + suiteHistoryTable
                + " WHERE job_suite_member_instance_id =? AND job_status <> ?" + " and restart_child_history_id = 0";

        PreparedStatement memberStatusPS = getDefaultPreparedStmt(query);

        try {
            memberStatusPS.setLong(1, memberInstanceId);
            // Binding COMPLETED as the excluded status keeps the SQL itself free of status
            // literals.
            memberStatusPS.setString(2, JobStatusCode.COMPLETED.persistanceCode());

            ResultSet memberStatusRS = memberStatusPS.executeQuery();

            while (memberStatusRS.next()) {
                String statusCode = Convert.trimR(memberStatusRS.getString("job_status"));
                JobStatusCode status = JobStatusCode.persistanceCodeToEnum(statusCode);

                statuses.add(status);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the member statuses from history for suite member {0}.", new Object[]{""});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberStatusPS);
        }

        return statuses;
    }

    /**
     * Reverse of getDependentMemberIDsAndTypes: lists the prerequisite instance members of
     * memberId with each link's type. The list is empty for exactly the members getInitialMembers
     * returns, since both tests look for the member as a dependent in the instance dependency
     * table.
     */
    @Override
    public List<PrereqMemberIDAndType> getPrerequisiteMemberIDsAndTypes(long memberId) throws ResourceUnavailableException {
        List<PrereqMemberIDAndType> prereqsAndTypesList = new ArrayList<PrereqMemberIDAndType>();

        String query = "SELECT prereq_member_id, dependency_type FROM " + instanceDependenciesTable + " WHERE dependent_member_id =?";

        PreparedStatement prerequisitesPreparedStatement = getDefaultPreparedStmt(query);

        try {
            prerequisitesPreparedStatement.setLong(1, memberId);

            ResultSet resultsRS = prerequisitesPreparedStatement.executeQuery();

            while (resultsRS.next()) {
                long prereqMemberId = resultsRS.getLong("prereq_member_id");
                MemberDependencyType dependencyType = MemberDependencyType.persistanceCodeToEnum(resultsRS.getInt("dependency_type"));

                prereqsAndTypesList.add(new PrereqMemberIDAndType(prereqMemberId, dependencyType));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the members that have member instance {0} as a dependent.", new Object[]{memberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(prerequisitesPreparedStatement);
        }

        return prereqsAndTypesList;
    }

    /**
     * Reads ended_reason_code from the suite run's history row. It returns null when the trimmed
     * code is null, as after removeEndedReasonCodeAndServerEndedTime, and raises
     * IllegalStateException when the row is missing.
     */
    @Override
    public JobEndedReasonCode getSuiteEndedReasonCode(long suiteRunId) throws ResourceUnavailableException {
        String query = "SELECT ended_reason_code FROM " + suiteHistoryTable + " WHERE id =?";

        PreparedStatement endReasonPS = getDefaultPreparedStmt(query);

        try {
            endReasonPS.setLong(1, suiteRunId);

            ResultSet resultsRS = endReasonPS.executeQuery();

            if (!resultsRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find suite ID {0} in the history file.", new Object[]{suiteRunId}));
            }

            String endReasonCodeString = Convert.trimR(resultsRS.getString("ended_reason_code"));

            return endReasonCodeString == null ? null : JobEndedReasonCode.persistanceCodeToEnum(endReasonCodeString);

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the end reason code of the job suite with run number {0}.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(endReasonPS);
        }
    }

    /**
     * Loads the complete JobHistory of a suite run via the base class get. A null result becomes
     * NoDataException naming the run number, so callers never receive null.
     */
    @Override
    public JobHistory getSuiteHistory(long suiteRunId) throws DataException, ResourceUnavailableException {
        // The suite run ID is the history record ID. Just make a new history
        // object with this ID to use as a sample and let the data manager
        // fill in the rest.
        JobHistory holder = new JobHistory();
        holder.setId(suiteRunId);
        JobHistory history = (JobHistory) super.get(holder);

        if (history == null) {
            throw new NoDataException(MessageUtil.formatMsg("The Job History for job suite run number {0} was not found.", new Object[]{suiteRunId}));
        }

        return history;
    }

    /**
     * The history row's job_id holds the id of the suite definition, so this maps a run back to
     * its suite. A missing row raises IllegalStateException.
     */
    @Override
    public long getSuiteIDFromHistory(long suiteRunId) throws ResourceUnavailableException {
        String query = "SELECT job_id FROM " + suiteHistoryTable + " WHERE id =?";

        PreparedStatement suiteIdPS = getDefaultPreparedStmt(query);

        try {
            suiteIdPS.setLong(1, suiteRunId);

            ResultSet resultsRS = suiteIdPS.executeQuery();

            if (!resultsRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find suite run ID {0} in the history file.", new Object[]{suiteRunId}));
            }

            long suiteId = resultsRS.getLong("job_id");

            return suiteId;
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the ID of job suite run {0} from history.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(suiteIdPS);
        }
    }

    /**
     * Returns the job_name stored on the history row, so it reflects the name recorded with the
     * run. getSuiteName instead asks scheduleJobDM for the current definition.
     */
    @Override
    public String getSuiteNameFromHistory(long suiteRunHistoryId) throws ResourceUnavailableException {
        String query = "SELECT job_name FROM " + suiteHistoryTable + " WHERE id =?";

        PreparedStatement suiteNamePS = getDefaultPreparedStmt(query);

        try {
            suiteNamePS.setLong(1, suiteRunHistoryId);

            ResultSet resultsRS = suiteNamePS.executeQuery();

            if (!resultsRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find suite ID {0} in the history file.", new Object[]{suiteRunHistoryId}));
            }

            String suiteName = Convert.trimR(resultsRS.getString("job_name"));

            return suiteName;
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the name of job suite {0} from history.", new Object[]{suiteRunHistoryId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(suiteNamePS);
        }
    }

    /**
     * The argument is matched against the history row's id, so it must be the suite run's history
     * id. The job_status found there is converted to JobSuiteStatus, and a missing row raises
     * IllegalStateException.
     */
    @Override
    public JobSuiteStatus getSuiteStatus(long suiteInstanceId) throws ResourceUnavailableException {
        String query = "SELECT job_status FROM " + suiteHistoryTable + " WHERE id =?";

        PreparedStatement suiteStatusPS = getDefaultPreparedStmt(query);

        try {
            suiteStatusPS.setLong(1, suiteInstanceId);

            ResultSet resultsRS = suiteStatusPS.executeQuery();

            if (!resultsRS.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Could not find suite ID {0} in the history file.", new Object[]{suiteInstanceId}));
            }

            String status = Convert.trimR(resultsRS.getString("job_status"));

            return JobSuiteStatus.persistanceCodeToEnum(status);
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the status of job suite {0}.", new Object[]{""});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(suiteStatusPS);
        }
    }

    /**
     * Returns the members of one run that have no prerequisites, each built by the generator.
     * Example: members 501 and 502 where 502 depends on 501 yield only 501, and a run without
     * dependencies returns every member. A member with a missing job name or with data the
     * generator rejects fails the whole call with IllegalStateException, so no partial list is
     * returned.
     */
    @Override
    public List<JobSuiteInstanceMember> getInitialMembers(long suiteInstanceId) throws ResourceUnavailableException {
        BusinessObjectGenerator gen = new JobSuiteInstanceMemberGenerator();

        List<JobSuiteInstanceMember> initialMembersList = new ArrayList<JobSuiteInstanceMember>();

        // This query should return the member-related attributes of the
        // initial members - those with no dependencies, i.e. those
        // members that do not appear as the dependent members in any
        // dependency relationships. It should also return the ID of the
        // job on which they are based, along with the job name and
        // job skip information
        // and the ID of their member instance and suite instance.
        String jobQuery = "SELECT job_id, job_type, name, target_id, target_type, " + "job_queue_id, job_queue_name, " + "default_priority, agent_environment_type, ms.id AS member_instance_id, " + "suite_instance_id, job_suite_member_job_id, COALESCE(skip, 0) AS skip, skip_times, " + "skipped_count, skip_until, skip_matched, ms.required_prereqs, ms.failed_member_action FROM (" + memberStatusesTable + " ms LEFT OUTER JOIN " + jobsTable + " j ON job_id = j.id) " + "LEFT OUTER JOIN " + memberJobsTable + " mj ON job_suite_member_job_id = mj.id " + "WHERE suite_instance_id =? AND ms.id NOT IN(" + "SELECT dependent_member_id FROM " + instanceDependenciesTable + " WHERE suite_instance_id =?)";

        // The subquery is filtered by the same run, so dependency rows of other runs cannot
        // exclude a member of this one.
        PreparedStatement initialMembersPS = getDefaultPreparedStmt(jobQuery);

        try {
            // Query includes a SELECT nested in the WHERE clause; this requires a suite instance ID in each WHERE.
            initialMembersPS.setLong(1, suiteInstanceId);
            initialMembersPS.setLong(2, suiteInstanceId);

            ResultSet initialMembersRS = initialMembersPS.executeQuery();

            while (initialMembersRS.next()) {

                // Check for a missing job name.
                if (initialMembersRS.getString("name") == null) {
                    long memberInstanceId = initialMembersRS.getLong("member_instance_id");
                    throw new IllegalStateException(MessageUtil.formatMsg("The job data (jobID {0}) associated with member instance {1} of suite run {2} is missing.", new Object[]{initialMembersRS.getLong("job_id"), memberInstanceId, suiteInstanceId}));
                }

                try {
                    JobSuiteInstanceMember member = (JobSuiteInstanceMember) gen.generateObject(initialMembersRS);
                    initialMembersList.add(member);
                } catch (BadDataException bde) {
                    // member_instance_id is read again from the same current row to name the
                    // member whose data was rejected.
                    long memberInstanceId = initialMembersRS.getLong("member_instance_id");
                    throw new IllegalStateException(MessageUtil.formatMsg("Member instance {0} of suite run {1} has corrupt data.", new Object[]{memberInstanceId, suiteInstanceId}), bde);
                }
            }
        } catch (SQLException e) {
            // Wrapped as ResourceUnavailableException without naming the run, unlike the other
            // error paths of this method.
            throw new ResourceUnavailableException("SQL error while retrieving the initial members.", e);
        } finally {
            closeConnection(initialMembersPS);
        }

        return initialMembersList;
    }

    /**
     * Returns the job that a design member is based on. When conn is given, the statement runs on
     * that connection and the finally block leaves it open, so the caller keeps ownership of it.
     * With null, a connection comes from the manager and is released through closeConnection.
     */
    @Override
    public long jobIdOfMemberJob(long memberId, Connection conn) throws NoDataException, ResourceUnavailableException {
        String query = "SELECT member_job_id FROM " + memberJobsTable + " WHERE id =?";

        PreparedStatement memberJobIdPS = null;
        boolean connProvided = false;

        // connProvided is recorded here because the finally block must know whose connection the
        // statement holds.
        if (conn != null) {
            connProvided = true;
            memberJobIdPS = getDefaultPreparedStmt(query, conn);
        } else {
            memberJobIdPS = getDefaultPreparedStmt(query);
        }

        try {
            memberJobIdPS.setLong(1, memberId);

            ResultSet resultsRS = memberJobIdPS.executeQuery();

            if (!resultsRS.next()) {
                throw new NoDataException(MessageUtil.formatMsg("Could not find the job ID associated with member job ID {0}.", new Object[]{memberId}));
            }

            long jobId = resultsRS.getLong("member_job_id");

            return jobId;
        } catch (Exception e) {
            String errMsg = MessageUtil.formatMsg("Error while retrieving the job ID associated with member job ID {0}.", new Object[]{memberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            if (!connProvided) {
                closeConnection(memberJobIdPS);
            }
        }
    }

    /**
     * Points the suite run's history row at itself by writing its own id into
     * job_suite_history_id, so run 900 gets job_suite_history_id 900. Zero rows updated means the
     * run does not exist and raises NotSavedException.
     */
    @Override
    public void populateSuiteHistoryID(long suiteRunId) throws NotSavedException, ResourceUnavailableException {
        String query = "UPDATE " + suiteHistoryTable + " SET job_suite_history_id=? WHERE id=?";

        PreparedStatement suiteStatusUpdatePS = getDefaultPreparedStmt(query);

        try {
            suiteStatusUpdatePS.setLong(1, suiteRunId);
            suiteStatusUpdatePS.setLong(2, suiteRunId);

            int updated = suiteStatusUpdatePS.executeUpdate();

            if (updated < 1) {
                throw new NotSavedException(MessageUtil.formatMsg("Suite history for run number {0} was not found.", new Object[]{suiteRunId}));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while populating the suite history ID for suite run number {0}.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(suiteStatusUpdatePS);
        }
    }

    /**
     * Clears the ended reason code to SQL NULL and the ended time to 0 on the suite run's row, so
     * getSuiteEndedReasonCode afterwards returns null. The row count is not checked, so an unknown
     * run id returns normally.
     */
    @Override
    public void removeEndedReasonCodeAndServerEndedTime(long suiteRunId) throws ResourceUnavailableException {
        String query = "UPDATE " + suiteHistoryTable + " SET ended_reason_code=?, server_ended_time_utc=0 WHERE id=?";

        PreparedStatement suiteStatusUpdatePS = getDefaultPreparedStmt(query);

        try {
            // setNull with VARCHAR is used for the reason code because a null must be bound with
            // an explicit SQL type.
            suiteStatusUpdatePS.setNull(1, Types.VARCHAR);
            suiteStatusUpdatePS.setLong(2, suiteRunId);

            suiteStatusUpdatePS.executeUpdate();
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while removing the ended reason code of the job suite with run number {0}.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(suiteStatusUpdatePS);
        }
    }

    /**
     * Sets status, status time and linked job history id for one member instance, whatever its
     * current status is. Exactly one row must change: none raises NotSavedException and more than
     * one a RuntimeException.
     */
    @Override
    public void updateMemberStatus(long suiteMemberId, MemberStatus newStatus, long statusTime, long jobHistoryId) throws NotSavedException, ResourceUnavailableException {
        String query = "UPDATE " + memberStatusesTable + " SET status=?, status_time_utc=?, job_history_id=? " + "WHERE id=?";

        PreparedStatement statusUpdatePS = getDefaultPreparedStmt(query);

        try {
            statusUpdatePS.setString(1, newStatus.persistanceCode());
            statusUpdatePS.setLong(2, statusTime);
            statusUpdatePS.setLong(3, jobHistoryId);
            statusUpdatePS.setLong(4, suiteMemberId);

            int updated = statusUpdatePS.executeUpdate();

            if (updated < 1) {
                throw new NotSavedException("");
            } else if (updated > 1) {
                String errMsg = MessageUtil.formatMsg("Program error: More than 1 suite member status was updated (ID = {0}.", new Object[]{suiteMemberId});
                throw new RuntimeException(errMsg);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while updating the suite member status for id {0}.", new Object[]{suiteMemberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /**
     * Moves a member to INITIATED only if its status, with null read as an empty string, equals
     * the BLANK code. The row count is not checked, so a member that already has another status is
     * left as it is and the call still returns normally.
     */
    @Override
    public void updateMemberStatusToInitiated(long suiteMemberId, long statusTime) throws NotSavedException, ResourceUnavailableException {
        String statusUpdateQuery = "UPDATE " + memberStatusesTable + " SET status=?, status_time_utc=? " + "WHERE id =? AND COALESCE(status, '') =?";

        // The statement is created before the try, so a failure inside getDefaultPreparedStmt
        // propagates without reaching the finally block.
        PreparedStatement statusUpdatePS = null;
        statusUpdatePS = getDefaultPreparedStmt(statusUpdateQuery);

        try {
            statusUpdatePS.setString(1, MemberStatus.INITIATED.persistanceCode());
            statusUpdatePS.setLong(2, statusTime);
            statusUpdatePS.setLong(3, suiteMemberId);
            statusUpdatePS.setString(4, MemberStatus.BLANK.persistanceCode());

            statusUpdatePS.executeUpdate();

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while changing the status of the member with instance ID {0} to {1}.", new Object[]{suiteMemberId, MemberStatus.INITIATED});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /**
     * Reverses updateMemberStatusToWillNotRun. Only a member currently WILL_NOT_RUN has its status
     * set to null and its time to 0. Any other status changes zero rows and raises
     * NotSavedException.
     */
    @Override
    public void updateMemberStatusToNull(long suiteMemberId) throws NotSavedException, ResourceUnavailableException {
        String statusUpdateQuery = "UPDATE " + memberStatusesTable + " SET status=?, status_time_utc=? " + "WHERE id =? AND COALESCE(status, '') =?";

        PreparedStatement statusUpdatePS = getDefaultPreparedStmt(statusUpdateQuery);

        try {
            // Binding null leaves the column null, which the reads turn back into an empty string
            // through COALESCE.
            statusUpdatePS.setString(1, null);
            statusUpdatePS.setLong(2, 0);
            statusUpdatePS.setLong(3, suiteMemberId);
            statusUpdatePS.setString(4, MemberStatus.WILL_NOT_RUN.persistanceCode());

            int updated = statusUpdatePS.executeUpdate();

            if (updated < 1) {
                throw new NotSavedException(MessageUtil.formatMsg("The status of the member with instance ID {0} was not updated to null. Note: The current status of the member must be {1} for this update to occur.", new Object[]{suiteMemberId, MemberStatus.WILL_NOT_RUN}));
            } else if (updated > 1) {
                throw new RuntimeException(MessageUtil.formatMsg("Program error: More than 1 suite member status was updated (ID = {0}.", new Object[]{suiteMemberId}));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while changing the status of the member with instance ID {0} to null.", new Object[]{suiteMemberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /**
     * Marks a member as WILL_NOT_RUN only while its status matches the BLANK code. Unlike
     * updateMemberStatusToInitiated, a failed guard is reported as NotSavedException, so a member
     * that already has a status is never overwritten here.
     */
    @Override
    public void updateMemberStatusToWillNotRun(long suiteMemberId, long statusTime) throws NotSavedException, ResourceUnavailableException {
        String statusUpdateQuery = "UPDATE " + memberStatusesTable + " SET status=?, status_time_utc=? " + "WHERE id =? AND COALESCE(status, '') =?";

        PreparedStatement statusUpdatePS = getDefaultPreparedStmt(statusUpdateQuery);

        try {
            statusUpdatePS.setString(1, MemberStatus.WILL_NOT_RUN.persistanceCode());
            statusUpdatePS.setLong(2, statusTime);
            statusUpdatePS.setLong(3, suiteMemberId);
            statusUpdatePS.setString(4, MemberStatus.BLANK.persistanceCode());

            int updated = statusUpdatePS.executeUpdate();

            if (updated < 1) {
                throw new NotSavedException(MessageUtil.formatMsg("The status of the member with instance ID {0} was not updated to {1}. Note: The current status of the member must be {2} for this update to occur.", new Object[]{suiteMemberId, MemberStatus.WILL_NOT_RUN, MemberStatus.BLANK}));
            } else if (updated > 1) {
                throw new RuntimeException(MessageUtil.formatMsg("Program error: More than 1 suite member status was updated (ID = {0}.", new Object[]{suiteMemberId}));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while changing the status of the member with instance ID {0} to {1}.", new Object[]{suiteMemberId, MemberStatus.WILL_NOT_RUN});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /**
     * Writes a new suite status and, depending on the status, a timestamp, then returns that
     * timestamp or 0 if none was written. RUNNING with initiatedOnly false also stamps
     * server_running_time_utc. COMPLETED, FAILED and CANCELED stamp server_ended_time_utc. RUNNING
     * with initiatedOnly true, and every other status, change job_status only. Exactly one row
     * must change.
     */
    @Override
    public long updateSuiteStatus(long suiteRunId, JobSuiteStatus newStatus, boolean initiatedOnly) throws NotSavedException, ResourceUnavailableException {

        // newStatus and initiatedOnly could dictate which query to call.
        String query;

        boolean includeStatusTime;
        boolean recordStartTime = false;

        switch (newStatus) {
            case RUNNING: {
                if (!initiatedOnly) {
                    recordStartTime = true;
                }

                // Example: RUNNING with initiatedOnly true returns 0 and leaves any earlier
                // running time on the row untouched.
                if (recordStartTime) {
                    query = "UPDATE " + suiteHistoryTable + " SET job_status=?, server_running_time_utc=? WHERE id=?";
                    includeStatusTime = true;
                } else {
                    query = "UPDATE " + suiteHistoryTable + " SET job_status=? WHERE id=?";
                    includeStatusTime = false;
                }
            }
            break;

            // The three ending statuses share one query, so each records its end time the same
            // way.
            case COMPLETED:
            case FAILED:
            case CANCELED: {
                query = "UPDATE " + suiteHistoryTable + " SET job_status=?, server_ended_time_utc=? WHERE id=?";
                includeStatusTime = true;
            }
            break;
            default: {
                query = "UPDATE " + suiteHistoryTable + " SET job_status=? WHERE id=?";
                includeStatusTime = false;
            }
            break;
        } // End switch

        PreparedStatement statusUpdatePS = getDefaultPreparedStmt(query);

        try {
            // Build values.
            long statusTime = 0;

            statusUpdatePS.setString(1, newStatus.persistanceCode());

            // Parameter positions follow the query shape: with a time column the run id is
            // parameter 3, otherwise parameter 2. The bindings must therefore use the same
            // includeStatusTime flag that chose the SQL.
            if (includeStatusTime) {
                // The time comes from this JVM's clock in milliseconds, not from the database
                // server.
                statusTime = System.currentTimeMillis();
                statusUpdatePS.setLong(2, statusTime);
                statusUpdatePS.setLong(3, suiteRunId);
            } else {
                statusUpdatePS.setLong(2, suiteRunId);
            }

            int updated = statusUpdatePS.executeUpdate();

            // updated is checked before the time is returned, so callers only ever receive a
            // timestamp that was actually stored.
            if (updated < 1) {
                throw new NotSavedException("");
            } else if (updated > 1) {
                String errMsg = MessageUtil.formatMsg("Program error: More than 1 job suite status was updated (ID = {0}.", new Object[]{suiteRunId});
                throw new RuntimeException(errMsg);
            }

            return statusTime;
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while updating the job suite status for id {0}.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /**
     * Writes status, ended reason code and a caller-supplied end time in one update; unlike the
     * other overload it never reads the clock. endReasonCode is dereferenced, so null raises
     * NullPointerException; removeEndedReasonCodeAndServerEndedTime is the call that clears the
     * code.
     */
    @Override
    public void updateSuiteStatus(long suiteRunId, JobSuiteStatus newStatus, JobEndedReasonCode endReasonCode, long endTime) throws NotSavedException, ResourceUnavailableException {

        String query = "UPDATE " + suiteHistoryTable + " SET job_status=?, ended_reason_code=?, server_ended_time_utc=? WHERE id=?";

        PreparedStatement statusUpdatePS = getDefaultPreparedStmt(query);

        try {
            statusUpdatePS.setString(1, newStatus.persistanceCode());
            statusUpdatePS.setString(2, endReasonCode.persistanceCode());
            statusUpdatePS.setLong(3, endTime);
            statusUpdatePS.setLong(4, suiteRunId);

            int updated = statusUpdatePS.executeUpdate();

            if (updated < 1) {
                throw new NotSavedException("");
            } else if (updated > 1) {
                String errMsg = MessageUtil.formatMsg("Program error: More than 1 job suite status was updated (ID = {0}.", new Object[]{suiteRunId});
                throw new RuntimeException(errMsg);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while updating the job suite status for id {0}.", new Object[]{suiteRunId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(statusUpdatePS);
        }
    }

    /*
     * @param insertStatement - Pre-compiled insert query.
     * @param suiteInstanceId - Run number we do this processing for.
     * @param dependentMemberId - Dependent member instance of this dependency
     * relationship.
     * @param prereqMemberId - Prereq member instance of this dependency
     * relationship.
     * @param dependencyType - Which dependency relationship we are copying.
     */
    private void createInstanceDependencyRecord(PreparedStatement insertStatement, long suiteInstanceId, long dependentMemberId, long prereqMemberId, int dependencyType) throws ResourceUnavailableException, NotSavedException {
        // Binds all four parameters on each call, so the reused statement never carries values
        // from the previous dependency. Zero inserted rows raises NotSavedException, and SQL
        // errors become ResourceUnavailableException. The statement stays open, since its owner
        // closes it.
        try {
            insertStatement.setLong(1, suiteInstanceId);
            insertStatement.setLong(2, dependentMemberId);
            insertStatement.setLong(3, prereqMemberId);
            insertStatement.setInt(4, dependencyType);

            int rows = insertStatement.executeUpdate();

            if (rows < 1) {
                throw new NotSavedException(MessageUtil.formatMsg("Unable to create an instance dependency record for instance dependent member id {0}, for Job Suite Instance {1}.", new Object[]{dependentMemberId, suiteInstanceId}));
            }
        } catch (SQLException se) {
            String errMsg = MessageUtil.formatMsg("SQL error while creating an instance dependency record for Job Suite Instance {0}.", new Object[]{suiteInstanceId});
            throw new ResourceUnavailableException(errMsg, se);
        }
    }

    /*
     * @param insertStatement - Pre-compiled insert query.
     * @param suiteInstanceId - Suite run number we do this processing for.
     * @param jobId - Job this member is based on.
     * @param jobSuiteMemberJobId - Source member for this instance
     * @param requiredPrereqs
     * @param failedMemberAction
     * 
     * @return Key of the inserted row.
     */
    private long createMemberStatusRecord(PreparedStatement insertStatement, long suiteInstanceId, long jobId, long jobSuiteMemberJobId, int requiredPrereqs, int failedMemberAction) throws ResourceUnavailableException, NotSavedException {
        // The caller's statement must have been prepared to return generated keys, as
        // createMemberStatusRecordsForSuiteInstance does, because retrieveGeneratedKey reads the
        // key after the insert.
        try {
            insertStatement.setLong(1, suiteInstanceId);
            insertStatement.setLong(2, jobId);
            insertStatement.setLong(3, jobSuiteMemberJobId);
            insertStatement.setInt(4, requiredPrereqs);
            insertStatement.setInt(5, failedMemberAction);

            int rows = insertStatement.executeUpdate();

            if (rows < 1) {
                throw new NotSavedException(MessageUtil.formatMsg("Unable to create a member status record for job {0}, for Job Suite Instance {1}.", new Object[]{jobId, suiteInstanceId}));
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while creating a member status record for job {0}, for Job Suite Instance {1}.", new Object[]{jobId, suiteInstanceId});
            throw new ResourceUnavailableException(errMsg, e);
        }

        // Get generated key from id column.
        long memberInstanceId = retrieveGeneratedKey(insertStatement);

        return memberInstanceId;
    }

    /*
     * Helper method - Get name of suite for error messages.
     * 
     * @param suiteId - Suite ID that we don't have the name for.
     * 
     * @return String - The name.
     */
    private String getSuiteName(long suiteId) {
        // Any failure in the lookup, including a null proxy, is logged and replaced by the suite
        // id as text, so this helper can be used while building error messages without throwing.
        // Suite 42 whose lookup fails yields "42".
        String suiteName;
        try {
            suiteName = scheduleJobDM.getScheduleJobProxy(suiteId).getName();
        } catch (Exception e) {
            logger.warn(MessageUtil.formatMsg("Error retrieving Job Suite Name. Defaulting to Suite Number - {0}.", new Object[]{suiteId}), e);
            // Just return the ID.
            suiteName = String.valueOf(suiteId);
        }
        return suiteName;
    }

    /**
     * Fills a JobSuiteInstanceMember from one row of the member-status join used by
     * getInstanceMember and getInitialMembers, one field per pass number. The row must carry the
     * aliased columns member_instance_id and skip and the other columns those queries select.
     */
    private class JobSuiteInstanceMemberGenerator extends AbstractBusObjGenerator {

        public JobSuiteInstanceMemberGenerator() {
            // The count 18 matches the pass numbers handled in getDataFromRS, cases 1 to 18.
            // Adding a field means raising this count and adding a case; a pass without a case
            // reaches the default branch and throws.
            super(18, "Job Suite Instance Member");
        }

        @Override
        protected Object constructObject() {
            return new JobSuiteInstanceMember();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object object, int passNumber) throws SQLException, ResourceUnavailableException {
            // Rejects a null target object before the cast.
            ValidationHelper.checkForNull("Object", object);

            JobSuiteInstanceMember member = (JobSuiteInstanceMember) object;

            switch (passNumber) {
            case 1: {
                member.setJobID(rs.getLong("job_id"));
            }
            break;
            case 2: {
                // The name is trimmed with trimR before it is stored on the member.
                member.setName(Convert.trimR(rs.getString("name")));
            }
            break;
            case 3: {
                member.setSuiteInstanceID(rs.getLong("suite_instance_id"));
            }
            break;
            case 4: {
                member.setMemberInstanceID(rs.getLong("member_instance_id"));
            }
            break;
            case 5: {
                // This will be a JOB or a SUITE depending on the job type.
                JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
                // Only SUITE_MEMBER and SUITE job types can be suite members. Any other type stops
                // generation with IllegalStateException.
                switch (jobType) {
                case SUITE_MEMBER: {
                    member.setMemberType(JobSuiteMember.MemberType.JOB);
                }
                break;
                case SUITE: {
                    member.setMemberType(JobSuiteMember.MemberType.SUITE);
                }
                break;
                default: {
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", new Object[]{jobType}));
                }
                } // End switch
            }
            break;
            // Reads the member type set in pass 5, so pass 5 must already have run on this object.
            // Target fields are filled only for JOB members and are left unset for SUITE members.
            case 6: {
                switch (member.getMemberType()) {
                case JOB: {
                    member.setTargetID(rs.getLong("target_id"));
                    ScheduleInfo.TargetType targetType = ScheduleInfo.TargetType.persistanceCodeToEnum(rs.getString("target_type"));
                    member.setTargetType(targetType);
                }
                break;
                case SUITE: {
                }
                break;
                default: {
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Member Type {0} is not supported by this method.", new Object[]{member.getMemberType()}));
                }
                } // End switch
            }
            break;
            case 7: {
                // job_suite_member_job_id, the design member id, becomes the member id, linking
                // the instance back to the design row that the skip updates change.
                member.setMemberID(rs.getLong("job_suite_member_job_id"));
            }
            break;
            case 8: {
                // The queries COALESCE skip to 0, so a member with no skip value converts from
                // code 0.
                JobSuiteMemberSkipFlag skipFlag = JobSuiteMemberSkipFlag.persistanceCodeToEnum(rs.getInt("skip"));
                member.setSkipFlag(skipFlag);
            }
            break;
            case 9: {
                member.setSkipTimes(rs.getInt("skip_times"));
            }
            break;
            case 10: {
                member.setSkipCount(rs.getInt("skipped_count"));
            }
            break;
            case 11: {
                // Read through a fresh GMT calendar clone. A null skip_until leaves skipUntil
                // unset.
                Timestamp skipUntilTS = rs.getTimestamp("skip_until", (Calendar) cloneOnly_GMTCalendar.clone());
                if (skipUntilTS != null) {
                    member.setSkipUntil(skipUntilTS.getTime());
                }
            }
            break;
            case 12: {
                member.setPriority(rs.getInt("default_priority"));
            }
            break;
            case 13: {
                member.setSkipMatched(rs.getBoolean("skip_matched"));
            }
            break;
            case 14: {
                member.setAgentEnvironmentType(rs.getString("agent_environment_type"));
            }
            break;
            case 15: {
                member.setRequiredPrereqs(rs.getInt("required_prereqs"));
            }
            break;
            case 16: {
                member.setFailedMemberAction(rs.getInt("failed_member_action"));
            }
            break;
            case 17: {
                member.setJobQueueID(rs.getLong("job_queue_id"));
            }
            break;
            case 18: {
                member.setJobQueueName(rs.getString("job_queue_name"));
            }
            break;
            // Any pass number outside 1 to 18 is rejected with IllegalArgumentException.
            default: {
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
            }// End switch
        }
    }

    /**
     * Updates the skipped count on the design member row, not the run's status row, and only while
     * its skip flag is SKIP_X_TIMES; a row with another flag stays unchanged. Zero or several
     * updated rows are only logged at debug level, never thrown.
     */
    @Override
    public void updateSuiteMemberSkipCount(long suiteMemberMemberId, int skipCount) throws ResourceUnavailableException {

        String updateStatement = "UPDATE " + this.memberJobsTable + " SET skipped_count=? where id=? and skip=?";
        logger.debug("########## Updating suite member count for suite member with OID " + suiteMemberMemberId + " to count " + skipCount);

        PreparedStatement updatePS = getDefaultPreparedStmt(updateStatement);

        try {
            updatePS.setInt(1, skipCount);
            updatePS.setLong(2, suiteMemberMemberId);
            updatePS.setInt(3, JobSuiteMemberSkipFlag.SKIP_X_TIMES.persistanceCode());

            long updated = updatePS.executeUpdate();

            if (updated > 1) {
                logger.debug("More than one suite member was update with new skip count for ID: " + suiteMemberMemberId);
            }
            if (updated == 0) {
                logger.debug("No record was updated with new skip count for ID: " + suiteMemberMemberId);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while updating the job suite member skip count for member ID {0}.", new Object[]{suiteMemberMemberId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(updatePS);
        }
    }

    /**
     * Resets every skip setting of a design member, whatever its current flag: flag to
     * NOT_SKIPPED, counts to 0 and skip_until to NULL. As with the skip count update, an unmatched
     * id is only logged.
     */
    @Override
    public void releaseSkippedSuiteMember(long suiteMemberOID) throws ResourceUnavailableException {
        String updateStatement = "UPDATE " + this.memberJobsTable + " SET skip=?, " + "skipped_count=0, skip_times=0, skip_until=NULL where id=?";

        logger.debug("########### Resetting suite member skip settings for suite member with OID " + suiteMemberOID);

        PreparedStatement updatePS = getDefaultPreparedStmt(updateStatement);

        try {
            updatePS.setInt(1, JobSuiteMemberSkipFlag.NOT_SKIPPED.persistanceCode());
            updatePS.setLong(2, suiteMemberOID);

            long updated = updatePS.executeUpdate();

            if (updated > 1) {
                logger.debug("More than one suite member was updated to release skip settings for ID: " + suiteMemberOID);
            }
            if (updated == 0) {
                logger.debug("No record was updated release skip settings for ID: " + suiteMemberOID);
            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while updating the job suite member to release skip settings for member ID {0}.", new Object[]{suiteMemberOID});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(updatePS);
        }
    }

    /**
     * Lists the special instances a design member is set to skip, read from skip_instances by
     * job_suite_member_job_id, and returns an empty array when there are none. Each entry carries
     * the row id, the member id passed in and the special instance id.
     */
    @Override
    public JobSuiteMemberJobSkipSpecialInstance[] getSuiteMemberSpecialInstancesToSkip(long suiteMemberMemberJobID) throws ResourceUnavailableException {
        String memberSIQuery = "SELECT * FROM skip_instances WHERE job_suite_member_job_id =?";

        ArrayList<JobSuiteMemberJobSkipSpecialInstance> siList = new ArrayList<JobSuiteMemberJobSkipSpecialInstance>();

        PreparedStatement memberSINamesPS = getDefaultPreparedStmt(memberSIQuery);

        try {
            memberSINamesPS.setLong(1, suiteMemberMemberJobID);

            ResultSet memberSIRS = memberSINamesPS.executeQuery();

            while (memberSIRS.next()) {
                JobSuiteMemberJobSkipSpecialInstance si = new JobSuiteMemberJobSkipSpecialInstance();
                si.setOid(memberSIRS.getLong("id"));
                si.setJobMemberID(suiteMemberMemberJobID);
                si.setSpecialInstanceID(memberSIRS.getLong("special_instance_id"));

                siList.add(si);
            }

        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the job suite member special instances to skip for member ID {0}.", new Object[]{suiteMemberMemberJobID});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberSINamesPS);
        }
        // A zero-length array argument makes toArray allocate a correctly sized array of the
        // element type.
        return siList.toArray(new JobSuiteMemberJobSkipSpecialInstance[0]);
    }

    /**
     * Returns the design dependency rows of a suite. A dependency is included when its dependent
     * member belongs to suiteId, matching the filter createDependencyRecordsForSuiteInstance uses.
     * Unlike that method, this only reads the rows as objects and copies nothing.
     */
    @Override
    public JobSuiteMemberJobDependencies[] getJobSuiteMemberJobDependencies(long suiteId) throws ResourceUnavailableException {

        String memberQuery = "Select jsd.id id, jsd.dependent_member_id dependent_member_id,jsd.prereq_member_id prereq_member_id, jsd.dependency_type dependency_type from job_suite_member_jobs jsmj inner join job_suite_dependencies jsd on jsd.dependent_member_id = jsmj.id where jsmj.job_suite_id =?";

        ArrayList<JobSuiteMemberJobDependencies> dependencyList = new ArrayList<JobSuiteMemberJobDependencies>();

        PreparedStatement memberNamesPS = getDefaultPreparedStmt(memberQuery);

        try {
            memberNamesPS.setLong(1, suiteId);

            ResultSet memberNamesRS = memberNamesPS.executeQuery();

            while (memberNamesRS.next()) {
                JobSuiteMemberJobDependencies dependencies = new JobSuiteMemberJobDependencies();
                dependencies.setOid(memberNamesRS.getLong("id"));
                dependencies.setDependentMemberId(memberNamesRS.getLong("dependent_member_id"));
                dependencies.setPrereqMemberId(memberNamesRS.getLong("prereq_member_id"));
                dependencies.setDependencyType(memberNamesRS.getInt("dependency_type"));
                dependencyList.add(dependencies);

            }
        } catch (SQLException e) {
            String errMsg = MessageUtil.formatMsg("SQL error while retrieving the job suite dependencies for suite ID {0}.", new Object[]{suiteId});
            throw new ResourceUnavailableException(errMsg, e);
        } finally {
            closeConnection(memberNamesPS);
        }
        // The result is empty when the suite's members have no dependencies.
        return dependencyList.toArray(new JobSuiteMemberJobDependencies[0]);
    }

}
