/*
 * Loads SAP intercept criteria by joining the schema-qualified sap_intercept_criterions table to
 * jobs and agents, so each result carries its job's name, time zone settings and target agent name
 * next to the SAP matching fields and the day and time restrictions. Both lookups share one
 * 19-column SELECT, bind a single long key and feed rows to SAPInterceptCriterionGenerator, which
 * builds an SAPInterceptCriterion tagged with the caller's SAP system name. getForSkybotJobID
 * yields one criterion and getForSAPSystemDefinitionID collects the matches into an
 * SAPInterceptCriteria. Each acquires its own connection, closes it in finally and turns
 * SQLException into ResourceUnavailableException.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.dm.sap.SAPInterceptCriterionsDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SAPInterceptCriterionsDMJdbc extends AbstractHelpingDatabaseManager
        implements SAPInterceptCriterionsDM {

    private static final String objDesc = "SAP Intercept Criteria";

    private static final String SAP_INTERCEPT_CRITERIONS_TABLE = "sap_intercept_criterions";
    private static final String JOBS_TABLE = "jobs";
    private static final String AGENTS_TABLE = "agents";
    /**
     * Shared column list where t1 is the criterion, t2 its job and t3 the job's target agent. The
     * aliases job_name and agent_name are the labels the generator reads, and because it reads by
     * label the column order here is free, but adding or removing a column means changing the pass
     * count 19 and the switch cases to match.
     */
    private static final String COMMON_SQL_SELECT = "SELECT t1.job_id, t2.name as job_name, t3.name as agent_name, t2.timezone_type, t2.timezone, "
            + "t2.target_id, t1.allowed_from, t1.allowed_to, t1.restricted_mon, t1.restricted_tue, t1.restricted_wed, "
            + "t1.restricted_thu, t1.restricted_fri, t1.restricted_sat, t1.restricted_sun, t1.sap_system_definition_id, "
            + "t1.sap_owner, t1.sap_job_name, t1.sap_client";

    private String sapInterceptCriterionsTable;
    private String jobsTable;
    private String agentsTable;

    public SAPInterceptCriterionsDMJdbc(String connectionName, String schemaName, SQLManagerHelper smhelper) {

        super(connectionName, schemaName, smhelper);

        setName("ENTERPRISE.SAPInterceptCriterionsDM");
        // Each table name is qualified with the schema once and concatenated into the SQL text;
        // only the key values are bound parameters.
        sapInterceptCriterionsTable = schemaName + "." + SAP_INTERCEPT_CRITERIONS_TABLE;
        jobsTable = schemaName + "." + JOBS_TABLE;
        agentsTable = schemaName + "." + AGENTS_TABLE;
    }

    /**
     * Returns the criterion whose job_id matches. If no row matches, the pre-built criterion
     * carrying only sapSystemName is returned instead of a NoDataException; if several match, the
     * loop overwrites and the last row wins.
     */
    @Override
    public SAPInterceptCriterion getForSkybotJobID(long id, String sapSystemName)
            throws NoDataException, BadDataException, ResourceUnavailableException {

        SAPInterceptCriterion sapInterceptCriterion = new SAPInterceptCriterion(sapSystemName);
        BusinessObjectGenerator gen = new SAPInterceptCriterionGenerator(sapSystemName);
        // Inner joins drop a criterion whose job row or target agent row is missing, so such a job
        // reads as having no criterion.
        String sqlString = COMMON_SQL_SELECT + " FROM " + sapInterceptCriterionsTable + " t1 JOIN "
                + jobsTable + " t2 ON t1.job_id = t2.id JOIN " + agentsTable
                + " t3 ON t2.target_id = t3.id WHERE t1.job_id=?";
        AbstractDatabaseManager.WrappedConnection conToUse = super.getConnectionOrFail();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getDefaultPreparedStmt(sqlString, conToUse);
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                sapInterceptCriterion = (SAPInterceptCriterion) gen.generateObject(rs);
            }
        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg(
                    "SQL error while retrieving the {0}s for Automate Schedule Job ID {1}.",
                    new Object[] { objDesc, Long.toString(id) });
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(conToUse, pstmt, rs);
        }

        return sapInterceptCriterion;
    }

    /**
     * Collects the criteria for one SAP system definition; no match gives an empty
     * SAPInterceptCriteria rather than an exception.
     */
    @Override
    public SAPInterceptCriteria getForSAPSystemDefinitionID(long id, String sapSystemName)
            throws NoDataException, BadDataException, ResourceUnavailableException {

        SAPInterceptCriteria sapInterceptCriterions = new SAPInterceptCriteria(sapSystemName);
        BusinessObjectGenerator gen = new SAPInterceptCriterionGenerator(sapSystemName);
        String sqlString = COMMON_SQL_SELECT + " FROM " + sapInterceptCriterionsTable + " t1 JOIN "
                + jobsTable + " t2 ON t1.job_id = t2.id JOIN " + agentsTable
                + " t3 ON t2.target_id = t3.id WHERE t1.sap_system_definition_id=?";
        AbstractDatabaseManager.WrappedConnection conToUse = super.getConnectionOrFail();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getDefaultPreparedStmt(sqlString, conToUse);
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Rows are added in the order the query returns them, and with no ORDER BY that
                // order is left to the database.
                sapInterceptCriterions.addSAPInterceptCriterion((SAPInterceptCriterion) gen.generateObject(rs));
            }
        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0}s for id {1}.",
                    new Object[] { objDesc, Long.toString(id) });
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(conToUse, pstmt, rs);
        }

        return sapInterceptCriterions;
    }

    /**
     * Keeps the SAP system name so that each criterion it constructs carries it; its passes map
     * one selected column each, looked up by label.
     */
    private class SAPInterceptCriterionGenerator extends AbstractBusObjGenerator {

        private String sapSystemName;

        public SAPInterceptCriterionGenerator(String sapSystemName) {
            // 19 equals both the number of columns in COMMON_SQL_SELECT and the last case of the
            // switch.
            super(19, objDesc);
            this.sapSystemName = sapSystemName;
        }

        @Override
        protected Object constructObject() {
            return new SAPInterceptCriterion(sapSystemName);
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object gen, int pass)
                throws SQLException, ResourceUnavailableException {
            SAPInterceptCriterion sapInterceptCriterion = (SAPInterceptCriterion) gen;
            switch (pass) {
                case 1:
                    sapInterceptCriterion.setSkybotJobID(rs.getLong("job_id"));
                    break;
                case 2:
                    sapInterceptCriterion.setSkybotJobName(rs.getString("job_name"));
                    break;
                case 3:
                    // Converts the stored code to a ScheduleInfo.TimeZoneType; the raw timezone
                    // text is read separately in pass 19.
                    sapInterceptCriterion.setTimeZoneType(ScheduleInfo.TimeZoneType
                            .persistanceCodeToEnum(rs.getString("timezone_type")));
                    break;
                case 4:
                    sapInterceptCriterion.setSkybotTargetID(rs.getLong("target_id"));
                    break;
                case 5:
                    sapInterceptCriterion.setSkybotAgentName(rs.getString("agent_name"));
                    break;
                case 6:
                    sapInterceptCriterion.setSapSystemDefinitionID(rs.getLong("sap_system_definition_id"));
                    break;
                case 7:
                    // sap_owner becomes the job creator and sap_job_name the job name, while the
                    // Skybot job name comes from jobs.name in pass 2.
                    sapInterceptCriterion.setJobCreator(rs.getString("sap_owner"));
                    break;
                case 8:
                    sapInterceptCriterion.setJobName(rs.getString("sap_job_name"));
                    break;
                case 9:
                    sapInterceptCriterion.setClient(rs.getString("sap_client"));
                    break;
                case 10:
                    // getInt returns 0 when these columns are NULL.
                    sapInterceptCriterion.setAllowedFromHHMM(rs.getInt("allowed_from"));
                    break;
                case 11:
                    sapInterceptCriterion.setAllowedToHHMM(rs.getInt("allowed_to"));
                    break;
                case 12:
                    // Passes 12 to 18 read one flag per weekday; getBoolean turns SQL NULL into
                    // false.
                    sapInterceptCriterion.setRestrictedMonday(rs.getBoolean("restricted_mon"));
                    break;
                case 13:
                    sapInterceptCriterion.setRestrictedTuesday(rs.getBoolean("restricted_tue"));
                    break;
                case 14:
                    sapInterceptCriterion.setRestrictedWednesday(rs.getBoolean("restricted_wed"));
                    break;
                case 15:
                    sapInterceptCriterion.setRestrictedThursday(rs.getBoolean("restricted_thu"));
                    break;
                case 16:
                    sapInterceptCriterion.setRestrictedFriday(rs.getBoolean("restricted_fri"));
                    break;
                case 17:
                    sapInterceptCriterion.setRestrictedSaturday(rs.getBoolean("restricted_sat"));
                    break;
                case 18:
                    sapInterceptCriterion.setRestrictedSunday(rs.getBoolean("restricted_sun"));
                    break;
                case 19:
                    // strip trailing whitespace
                    sapInterceptCriterion.setJobTimezone(Convert.trimR(rs.getString("timezone")));
                    break;
                default:
                    // Any pass outside 1 to 19 is rejected.
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }
}
