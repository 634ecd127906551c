/*
 * Builds the data for a job setup report that lists the configuration of each selected job, job
 * suite and suite member, one section after another. parseParameters turns the argument tokens
 * into a JobSetupReportFilter and copies its selections into fields. buildReportData then resolves
 * those selections to job ids, fills and sorts the jobs list, and writes one table-of-contents row
 * followed by one main row per section per job. Each section method fills its own
 * ReportDataBuilder with label and value rows, then attaches it to a main row with a GROUPING name
 * and a parameter map holding the section subtitle. The data managers are looked up once in the
 * constructor and shared by every section method.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentEnvironmentVariable;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.busobj.ReactivityDateObject;
import com.elratia.enterprise.core.busobj.ReactivityDayOfPeriod;
import com.elratia.enterprise.core.busobj.ReactivityDays;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeek;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.busobj.SpecialInstanceDays;
import com.elratia.enterprise.core.busobj.SpecialInstanceType;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEnvironmentDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.IBMiAgentEnvironmentDM;
import com.elratia.enterprise.core.dm.JobConditionDM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ReactivityDateObjectDM;
import com.elratia.enterprise.core.dm.ReactivityDayOfPeriodDM;
import com.elratia.enterprise.core.dm.ReactivityDaysDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.JobSetupReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.JobSetupReportFilterParser;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsType;
import com.elratia.enterprise.core.scheduler.JobHoldFlag;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.JobSuiteMember;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberJobDependencies;
import com.elratia.enterprise.core.scheduler.JobSuiteMemberJobSkipSpecialInstance;
import com.elratia.enterprise.core.scheduler.LocalHHMM;
import com.elratia.enterprise.core.scheduler.MissedJobAction;
import com.elratia.enterprise.core.scheduler.Prereq;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.Runtimes_Basic;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_TimedInterval;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.util.JobConditionMessageGenerator;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.peer.preconditions.JobConditionsComparator;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Takes reportDM, createReportDataBuilder and the email and save-file setters from
 * AbstractJasperReport. Output comes from buildReportData, which returns the top-level parameters
 * plus one data source whose rows carry nested subreport data.
 */
public class JobSetupReport extends AbstractJasperReport implements Serializable {
   private static final long serialVersionUID = -434559359345989113L;
   private static final Logger logger = Logger.getLogger(JobSetupReport.class);
   /**
    * The manager for scheduled jobs. Several section methods take a ScheduleJob parameter that is
    * also named job, so inside them they reach this field as this.job. In
    * buildSkipSpecialInstanceJLRData the parameter is named suite, so a bare job there means this
    * field.
    */
   private ScheduleJobDM job;
   private AgentDM agent;
   private JobSuiteDM jobSuiteDM;
   private JobQueuesDM jobQueuesDM;
   /**
    * A manager that loads SpecialInstance records by id or by job id, despite the singular name.
    * buildSpecialInstanceJLRData and buildPrereqJLRData both read from it.
    */
   private SpecialInstanceDM specialInstance;
   private NotificationListDM noteListDM;
   private AgentEnvironmentDM agentEnv;
   private PrereqDM prereqDM;
   private JobDateObjectsDM jobDateObjectsDM;
   private ReactivityDateObjectDM reactivityDateObjectDM;
   private ReactivityDayOfPeriodDM reactivityDayOfPeriodDM;
   private ReactivityDaysDM reactivityDaysDM;
   private ScheduleInfoDM scheduleInfoDM;
   private CalendarObjectDM calendarObjectDM;
   private SystemSetupDM systemSetupDM;
   private JobConditionDM conditionDM;
   private DateObjectDM dateObjectDM;
   private IBMiAgentEnvironmentDM ibmiAgentEnvironmentDM;
   
   /**
    * The selection criteria copied out of the filter by parseParameters. buildReportData passes
    * them unchanged to reportDM.getJobIdList, so they must be set before the report is built.
    */
   private long[] jobIdParams;
   private String[] jobNameParams;
   private String[] jobTagParams;
   private String[] jobAgentParams;
   private String[] agentGroupParams;
   private boolean addAllUntaggedJobs = false;
   private AndOrSelection objectsAndOrSelection;
   /**
    * The ids returned by getJobIdList. An empty array sends buildReportData down the no-data path
    * and skips fillJobList entirely.
    */
   private Long[] jobIdToShow;
   
   /**
    * The jobs, suites and members to print, in final order. fillJobList only adds to it, with
    * suite members checked for duplicates by job number, and then sorts it. The table of contents
    * and the body both iterate it, so they always list the same entries in the same order.
    */
   private ArrayList<ScheduleJob> jobs = new ArrayList<ScheduleJob>();
   
   /**
    * Top-level report parameters: header date, title, version, host name and report name, plus
    * whatever buildParametersJLRData adds through ReportTitleHelper. buildReportData hands this
    * same map to JasperReportData.
    */
   final Map<String, Object> parentParams = new HashMap<String, Object>();
   
   // Report Parameters Fields
   public static final String TITLE_JOB_SETUP_REPORT                 = "TITLE_JOB_SETUP_REPORT";
   /**
    * Keys of the top-level parameters put into parentParams by buildReportData.
    */
   public static final String HEADER_DATE = "HEADER_DATE";
   public static final String REPORT_NAME = "JobSetupReport";
   
   // Fields
   public static final String      FIELD_GROUPING           = "GROUPING";
   /**
    * Every main row names its section in GROUPING and carries that section's parameter map and
    * nested data source under these two keys. A section only appears when all three are set on the
    * same main row.
    */
   public static final String      FIELD_GROUP_SUBREPORT_PARAMS  = "GROUP_SUBREPORT_PARAMS";
   public static final String      FIELD_GROUP_SUBREPORT_DATA    = "GROUP_SUBREPORT_DATA";
   /**
    * Column keys for rows inside a section: NAMEFIELD holds a label and VALUEFIELD its value.
    * NAMEFIELD_TITLE is set only by the table of contents.
    */
   public static final String      NAMEFIELD                 = "NAMEFIELD";
   public static final String      NAMEFIELD_TITLE                 = "NAMEFIELD_TITLE";
   public static final String      VALUEFIELD                = "VALUEFIELD";
   /**
    * ONELINEFIELD holds a full-width line. ONELINEFIELD_CENTER is used only for the OR rows
    * between prerequisites and between conditions. TWOVALUEDFIELD replaces VALUEFIELD in the
    * output distribution section.
    */
   public static final String      ONELINEFIELD              = "ONELINEFIELD";
   public static final String      ONELINEFIELD_CENTER              = "ONELINEFIELD_CENTER";
   public static final String      TWOVALUEDFIELD            = "TWOVALUEDFIELD";
   public static final String FIELD_SHOW_BACK_COLOR                = "SHOW_BACK_COLOR";
   /**
    * Set to true on table header rows and on the blank separator rows between repeated blocks,
    * such as special instances, commands and member options.
    */
   public static final String FIELD_SHOW_COLUMN_BACK_COLOR                = "SHOW_COLUMN_BACK_COLOR";
   /**
    * END_OF_REPORT and NO_DATA_EXISTS are set directly on main rows by buildReportData, never on
    * section rows.
    */
   public static final String END_LISTING_FOR_JOB = "END_LISTING_FOR_JOB";
   public static final String END_OF_REPORT = "END_OF_REPORT";
   public static final String NO_DATA_EXISTS = "NO_DATA_EXISTS";
   
   
   // Column Fields
   public static final String VALUEFIELD0 = "VALUEFIELD0";
   /**
    * Tabular rows use VALUEFIELDn for cells and COLUMN_VALUEFIELDn for the header row. A header
    * and its data share the same index n, for example index 1 for the Name column of environment
    * variables.
    */
   public static final String VALUEFIELD1 = "VALUEFIELD1";
   public static final String VALUEFIELD2 = "VALUEFIELD2";
   public static final String VALUEFIELD3 = "VALUEFIELD3";
   public static final String VALUEFIELD4 = "VALUEFIELD4";
   public static final String VALUEFIELD5 = "VALUEFIELD5";
   public static final String VALUEFIELD6 = "VALUEFIELD6";
   public static final String COLUMN_VALUEFIELD0 = "COLUMN_VALUEFIELD0";
   public static final String COLUMN_VALUEFIELD1 = "COLUMN_VALUEFIELD1";
   public static final String COLUMN_VALUEFIELD2 = "COLUMN_VALUEFIELD2";
   public static final String COLUMN_VALUEFIELD3 = "COLUMN_VALUEFIELD3";
   public static final String COLUMN_VALUEFIELD4 = "COLUMN_VALUEFIELD4";
   public static final String COLUMN_VALUEFIELD5 = "COLUMN_VALUEFIELD5";
   public static final String COLUMN_VALUEFIELD6 = "COLUMN_VALUEFIELD6";
   
   // Constant
   public static final String NOT_MONITORED = " >> not monitored";
   
   /**
    * Labels written into NAMEFIELD by the job monitor section, plus the shared Schedule type label
    * used by the schedule and forecast sections.
    */
   public static final String    MUST_COMPLETE             = "Must Complete by:";
   public static final String    MUST_START                = "Must start by:";
   public static final String    MINIMUM_DURATION          = "Minimum Duration:";
   public static final String    MAXIMUM_DURATION          = "Maximum Duration:";
   public static final String    SEND_SNMP_TRAP            = "Send SNMP Trap:";
   public static final String    NOTIFICATION_LIST         = "Notification List to use:";
   public static final String SPECIAL_INSTANCES         = "Special Instances";
   public static final String SKIP_SPECIAL_INSTANCES    = "Member Options";
   public static final String SCHEDULE_TYPE         = "Schedule type:";
   public static final String EMAIL_TO_USERS    = "Email to Users:";
   public static final String LATER_TAHN_SCHEDULED_BY = "Later than scheduled by:";
   public static final String STATUS_NOTE = "Status Notification";
   public static final String SCHEDULE_EXCEPTIONS = "Schedule Exceptions";
   public static final String NOT_OCCURE = " will not occur";
   public static final String DO_NOT_OVERWRITE = "Don't overwrite";
   public static final String DO_NOT_CLEAR = "Don't clear";
   public static final String YES = "Yes";
   public static final String NO= "No";
   /**
    * Compared with the conjunction string stored on prerequisites and on conditions. Any other
    * conjunction value adds nothing to the output.
    */
   public static final String    AND                             = "AND";
   public static final String    OR                              = "OR";
   /**
    * A user profile or working path equal to SHARED comes from the shared environment and is
    * printed as SHARED_DISPLAY instead.
    */
   public static final String SHARED = "*SHARED";
   public static final String SHARED_DISPLAY = "<shared>";
   public static final String EMAIL_SUBJECT = "Custom Subject:";
   public static final String EMAIL_BODY = "Custom Text:";
   public static final String PARAM_DELIMITER = " ";
   /**
    * Tokens that isEqualToKey treats as keys. replaceIfNotAKey uses them to tell a key apart from
    * a value that happens to begin with a dash.
    */
   public static final String JOB_ID_PARAM = "-jobIds";
   public static final String JOB_NAME_PARAM = "-jobNames";
   public static final String TAG_PARAM = "-tags";
   public static final String AGENT_PARAM = "-agents";
   public static final String AGENT_GROUP_PARAM = "-agentGroups";
   public static final String UNTAGGED_PARAM = "-untagged";
   public static final int JOB_ID_PARAM_ID = 1;
   public static final int TAG_PARAM_ID = 2;
   public static final int AGENT_PARAM_ID = 3;
   public static final int JOB_NAME_PARAM_ID = 4;
   public static final int UNTAGS_PARAM_ID = 5;
   public static final int AGENT_GROUP_PARAM_ID = 14;
   public static final int BLANK_VALUE = 0;
   private static final String JOB_NAMES = "-jobNames";
   private static final String JOB_IDS = "-jobIds";
   private static final String AGENTS = "-agents";
   private static final String AGENT_GROUPS = "-agentGroups";
   private static final String TAGS = "-tags";
   private static final String UNTAGGED = "-untagged";
   /**
    * Also accepted as a key by isEqualToKey, so the token after it counts as a value and keeps its
    * content even if it starts with a dash.
    */
   private static final String USER_NAME = "-userName";
   /**
    * Tagger types passed to reportDM.getTagsByJobID. The general section picks one to match the
    * row's job type, so suites, plain jobs and members each read their own tag rows.
    */
   private static final String TAGING_TABLE_TAGGER_TYPE_JOB = "Job";
   private static final String TAGING_TABLE_TAGGER_TYPE_JOB_SUITE = "JobSuite";
   private static final String TAGING_TABLE_TAGGER_TYPE_JOB_SUITE_MEMBER = "MemberJob";
   /**
    * Compared with ScheduleJob.getAgentEnvironmentType() in buildAgentEnvJLRData. The IBM i value
    * picks the IBM i lookup, and only the plain type gets the user, password, path and variable
    * rows.
    */
   private static final String AGENT_ENVIRONMENT_TYPE = "AgentEnvironment";
   private static final String IBMI_AGENT_ENVIRONMENT = "IbmiAgentEnvironment";
   /**
    * Filled in place by JobSetupReportFilterParser in parseParameters. buildParametersJLRData
    * later passes it to ReportTitleHelper so the report can show the criteria it was run with.
    */
   private JobSetupReportFilter filter = new JobSetupReportFilter();
   
   /**
    * Section names written as strings into FIELD_GROUPING of each main row. Member Options are
    * written under SPECIAL_INSTANCE with their own subtitle, not under a separate grouping.
    */
   private enum Groupings {
      TABLE_OF_CONTENT,
      GENERAL,
      AGENT_ENVIRONMENT,
      SPECIAL_INSTANCE,
      SCHEDULE_EXCEPTIONS,
      OUTPUT_DISTRIBUTION,
      SCHEDULE,
      COMMANDS,
      MISSED_RUN_TIME_OPTION,
      JOB_HISTORY_PURGE_OPTION,
      JOB_MONITORS,
      PREREQUISITES,
      STATUS_NOTIFICATION,
      PARAMETERS,
      CONDITIONS,
      FORECAST_SCHEDULE,
      LOGGING,
      NOTE,
      JOB_PARAMETERS,
      SUITE_MEMBERS,
      MEMBER_DEPENDENCIES;
     }
   
   /**
    * Hands the arguments to the superclass, then resolves each data manager by its registry name.
    * ReportDM, JobSuiteDM and IBMiAgentEnvironmentDM are fetched with getManagerOrFail and the
    * rest with getManager. The results are kept in fields and reused for every job and every
    * section.
    */
   public JobSetupReport( Locale locale, ReportOutput.OutputType outputType, String outputName, Object[] args ) {
      super(locale, outputType, outputName, args);

      reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
      job = (ScheduleJobDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM");
      agent = (AgentDM) ManagerRegistry.getManager("ENTERPRISE.AgentDM");
      jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManager("ENTERPRISE.JobQueuesDM");
      specialInstance = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
      noteListDM = (NotificationListDM) ManagerRegistry.getManager("ENTERPRISE.NotificationListDM");
      agentEnv = (AgentEnvironmentDM) ManagerRegistry.getManager("ENTERPRISE.AgentEnvironmentDM");
      prereqDM = (PrereqDM) ManagerRegistry.getManager("ENTERPRISE.PrereqDM");
      jobDateObjectsDM = (JobDateObjectsDM) ManagerRegistry.getManager("ENTERPRISE.JobDateObjectsDM");
      reactivityDateObjectDM = (ReactivityDateObjectDM) ManagerRegistry.getManager("ENTERPRISE.ReactivityDateObjectDM");
      reactivityDayOfPeriodDM = (ReactivityDayOfPeriodDM) ManagerRegistry.getManager("ENTERPRISE.ReactivityDayOfPeriodDM");
      reactivityDaysDM = (ReactivityDaysDM)ManagerRegistry.getManager("ENTERPRISE.ReactivityDaysDM");
      scheduleInfoDM = (ScheduleInfoDM) ManagerRegistry.getManager("ENTERPRISE.ScheduleInfoDM");
      calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManager("ENTERPRISE.CalendarObjectDM");
      systemSetupDM = (SystemSetupDM) ManagerRegistry.getManager("ENTERPRISE.SystemSetupDM");
      conditionDM = (JobConditionDM) ManagerRegistry.getManager("ENTERPRISE.JobConditionDM");
      dateObjectDM = (DateObjectDM) ManagerRegistry.getManager("ENTERPRISE.DateObjectDM");
      jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteDM");
      ibmiAgentEnvironmentDM = (IBMiAgentEnvironmentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.IBMiAgentEnvironmentDM");
   }

   
   
    @Override
    protected void parseParameters(Object...params){

        JobSetupReportFilterParser parser = new JobSetupReportFilterParser();
        
        replaceIfNotAKey(params);
        parser.parseParameters(filter, params);
        jobIdParams = filter.getJobIds();
        jobNameParams = filter.getJobNames();
        jobTagParams = filter.getTags();
        jobAgentParams = filter.getAgentNames();
        agentGroupParams = filter.getAgentGroupNames();
        addAllUntaggedJobs = filter.isSelectedAllUntaggedJobs();
        objectsAndOrSelection = filter.getObjectsAndOrSelection();
        this.setEmailToAddress( filter.getEmailToAddress() );
        this.setEmailToNotificationList(filter.getEmailToNotificationList());
        this.setEmailToCurrentUser(filter.isEmailToCurrentUser());
        this.setSavedReportFileName(filter.getReportFileName());
        this.setSavedReportFilePath(filter.getReportPath());

    }

    @Override
    protected void replaceIfNotAKey(Object... params){

        // Holds 1 while the previous token was a recognised key, and 0 otherwise.
        int keyFlag=0;

        // Changes params in place, so the caller's array, which parseParameters passes on to the
        // parser, sees the rewritten tokens.
        for(int i=0;i<params.length;i++){
            String token = (String)params[i];
            // A key, even one right after another key such as the -untagged flag, sets keyFlag
            // to 1 and skips the reset at the bottom, which marks the next token as that key's
            // value. Every element of params is cast to String, so a non-String argument throws
            // ClassCastException.
            if(isEqualToKey(token)){//a key: the next token is its value
                keyFlag=1;
                continue;
            }
            else if((!token.equals("-")) && token.startsWith("-")  && keyFlag == 1){
                // replaceAll swaps every dash, not just the leading one. For example "-jobNames
                // -nightly" becomes "-jobNames val_nightly", and a value "-a-b" becomes
                // "val_aval_b".
                params[i] = token.replaceAll("-", "val_"); 
            }
            // Reached for every non-key token, so only the single token right after a key can be
            // taken as its value.
            keyFlag=0;
        }
    }
    
    @Override
   protected boolean isEqualToKey( String token ) {
      // Trims before comparing, so " -tags " still counts as a key. Besides the parameter
      // constants, "-userName" and "-f" are also accepted.
      String key  = token.trim();
      if( key.equals(JOB_NAME_PARAM) || key.equals(AGENT_PARAM) || key.equals(JOB_ID_PARAM) ||
            key.equals(AGENT_GROUP_PARAM) || key.equals(TAG_PARAM) || key.equals(UNTAGGED_PARAM) ||
            key.equals(USER_NAME) || key.equals("-f") ) {
         return true;
      }
      return false;
   }
   
    @Override
   public int getReportID() {
      // Comes from the JOB_SETUP_REPORT entry of Reports.ReportType, so it stays in step with the
      // shared report registry.
      return Reports.ReportType.JOB_SETUP_REPORT.getReportID();
   }

   
    @Override
   public String getReportName() {
      // Also written into parentParams under "REPORT_NAME" by buildReportData.
      return REPORT_NAME;}
   
   
    @Override
   JasperReportData buildReportData() {        

      // Combines all the filter arrays and the untagged flag under the AND/OR selection into one
      // id list. Everything below depends on whether this list is empty.
      jobIdToShow = reportDM.getJobIdList(jobIdParams, jobNameParams, jobTagParams, jobAgentParams, agentGroupParams, addAllUntaggedJobs, objectsAndOrSelection);
      // One builder for the whole report. Its first row is always the table of contents, and each
      // job then adds one row per section.
      ReportDataBuilder mainBuilder = createReportDataBuilder();
      
      // The header date is taken once, when the data is built, so every page shows the same time.
      parentParams.put(HEADER_DATE, ReportHelper.getFormatedDate(new Date()));
      parentParams.put( TITLE_JOB_SETUP_REPORT, "Job Setup Report" );
      parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
      parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
      parentParams.put("REPORT_NAME", REPORT_NAME);
      
      // Skipped when nothing matched, which leaves jobs empty and the table of contents without
      // rows.
      if(jobIdToShow.length > 0){
         fillJobList();
      }
      
      // Runs before any job section so the table-of-contents row is the first main row. A failure
      // here is only logged and the job sections are still built. The contents row may already
      // exist by then.
      try{
	      //Create Table Of Content report data fields//
	      buildTableOfContentJLRData(mainBuilder);
	      
	      //Create report Parameters fields//
	      buildParametersJLRData(parentParams);
      }catch(DataException de){
         logger.error( de.getMessage(), de );
      } catch (ResourceUnavailableException re) {
         logger.error( re.getMessage(), re);
      }
      
      // With no ids, the report has the contents row and one extra main row carrying only the
      // NO_DATA_EXISTS text.
      if(jobIdToShow.length == 0){
         mainBuilder.nextRow();
         mainBuilder.setFieldValue(NO_DATA_EXISTS, "No jobs have been found to list.");         
      }else{
         // Add the jobs to the report
         
         for(ScheduleJob job : jobs) {
            // Every entry in jobs adds several main rows, and the order of the jobs list is the
            // order of the report.
            buildJLRData(mainBuilder, job);
         }
         // No nextRow is called first, so the end marker goes onto the last main row written,
         // which is the last section of the last job.
         mainBuilder.setFieldValue(END_OF_REPORT, "*** End of Report ***");

      }
      
      
      JasperReportData reportData = new JasperReportData();
      // Pairs the parameter map with the data source built from mainBuilder, which is the result
      // the caller renders.
      reportData.setParameters(parentParams);
      reportData.setData(mainBuilder.toJRDataSource());
      
      logger.trace( "Job Setup Report has been built." );
      
      return reportData;
      

   }
   
   /**
    * Sends each entry to the section list for its type. A DataException or
    * ResourceUnavailableException is logged here, so one failing job stops only its remaining
    * sections. Sections already written for it stay, and the next job continues.
    */
   private void buildJLRData(ReportDataBuilder mainBuilder, ScheduleJob job) {
      try {
         switch (job.getJobType()) {
            case JOB:
               buildJRLJobData(job, mainBuilder);
               break;
            case SUITE:
               buildJRLSuiteData(job, mainBuilder);
               break;
            case SUITE_MEMBER:
               buildJRLMemberData(job, mainBuilder);
               break;
         }
      } catch (DataException de) {
         logger.error(de.getMessage(), de);
      } catch (ResourceUnavailableException re) {
         logger.error(re.getMessage(), re);
      }
   }
   
   /**
    * Each id is loaded as a job or suite. Plain jobs and suites are added as they are, and a suite
    * also brings in its members. Members, whether listed on their own or brought in by a suite, go
    * through addMemberJob, which skips any job number already present. Lookup failures are logged
    * per id, and the remaining ids still load.
    */
   private void fillJobList() {
      
      // Build up the list of jobs to show in the report with:
      // 1. Jobs
      // 2. Suites and their members
      // 3. Members not already listed
      for (int i = 0; i < jobIdToShow.length; i++) {
         try {
            ScheduleJob jobOrSuite = ReportTitleHelper.getInstance().getJobOrSuite(jobIdToShow[i]);
            long jobId = jobOrSuite.getSkybotJobNumber();

            switch (jobOrSuite.getJobType()) {
               case JOB:
                  // Jobs and suites are added without a duplicate check. Only members are checked,
                  // in addMemberJob.
                  jobs.add(jobOrSuite);
                  break;
               case SUITE:
                  jobs.add(jobOrSuite);
                  // For example, with ids [11, 10], where suite 10 has members 11 and 12, member
                  // 11 is added first, then suite 10, then only 12, since 11 is already present.
                  addSuiteMemberJobs(jobId);
                  break;
               case SUITE_MEMBER:
                  addMemberJob(jobOrSuite);
                  break;
            }
         } catch (DataException de) {
            logger.error(de.getMessage(), de);
         } catch (ResourceUnavailableException re) {
            logger.error(re.getMessage(), re);
         }
      }
      
      // The comparator alone decides the final order, so the order in which the loop added entries
      // does not reach the report.
      Collections.sort(jobs, new ScheduleJobComparator());
   }
   
   /**
    * Every member of the suite goes through the duplicate check, so a member also selected
    * directly is kept once.
    */
   private void addSuiteMemberJobs(long jobId) {
         for (ScheduleJob suiteMember : reportDM.getSuiteMembersBySuiteID(jobId)) {
            addMemberJob(suiteMember);
         }
   }
   
   /**
    * Skips the job when jobs already holds one with the same job number.
    */
   private void addMemberJob(ScheduleJob job){
      if(! exsistMemberJob(job))
         jobs.add(job);
   }
   
   private boolean exsistMemberJob(ScheduleJob job){
      // An empty list cannot hold a match, so the scan is skipped.
      if(jobs == null || jobs.size() <= 0)
         return false;
      long jobNumber_1 = job.getSkybotJobNumber();
      // A linear scan by job number. With n entries this is n comparisons per member, which is
      // fine for report-sized lists.
      for(ScheduleJob pj : jobs){
         long jobNumber_2 = pj.getSkybotJobNumber();
         if(jobNumber_2 == jobNumber_1)
            return true;
      }
      return false;
   }
   
   /**
    * The calls run in this order, and each one opens its own main row, so this order is the order
    * the sections appear for a plain job.
    */
   private void buildJRLJobData(ScheduleJob job, ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
         buildGeneralJLRData(job, mainBuilder);
         buildScheduleJLRData(job, mainBuilder);
         buildSchedlueExceptionsData(job, mainBuilder);
         buildAgentEnvJLRData(job, mainBuilder);
         buildCommandsData(job, mainBuilder);
         buildMissedRunTimeOptionData(job, mainBuilder);
         buildLoggingData(job, mainBuilder);
         buildJobHistoryPurgeData(job, mainBuilder);
         buildJobMonitorData(job, mainBuilder);
         buildPrereqJLRData(job, mainBuilder);
         buildConditionsJLRData(job, mainBuilder);
         buildStatusNotificationData(job, mainBuilder);
         buildOutputDistributionData(job, mainBuilder);
         buildNoteData(job, mainBuilder);
         buildJobParametersData(job, mainBuilder);
         buildSpecialInstanceJLRData(job, mainBuilder);
         buildForecastScheduleJLRData(job, mainBuilder);
         
         logger.trace("Job Setup Report for job " + job.getName() + " has been built.");
   }
   
   /**
    * Suites get the job-level sections except the agent environment, commands, conditions,
    * logging, output distribution and note. In their place come member options, member
    * dependencies and a list of member names, which is read again from reportDM.
    */
   private void buildJRLSuiteData(ScheduleJob suite, ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
      buildGeneralJLRData(suite, mainBuilder);
      buildScheduleJLRData(suite, mainBuilder);
      buildSchedlueExceptionsData(suite, mainBuilder);
      buildMissedRunTimeOptionData(suite, mainBuilder);
      buildJobHistoryPurgeData(suite, mainBuilder);
      buildSkipSpecialInstanceJLRData(suite, mainBuilder);
      buildJobMonitorData(suite, mainBuilder);
      buildPrereqJLRData(suite, mainBuilder);
      buildStatusNotificationData(suite, mainBuilder);
      buildJobParametersData(suite, mainBuilder);
      buildSpecialInstanceJLRData(suite, mainBuilder);
      buildForecastScheduleJLRData(suite, mainBuilder);
      buildJobSuiteDependenciesData(suite, mainBuilder);
   
      long suiteID = suite.getSkybotJobNumber();
      ArrayList<ScheduleJob> jobSuiteMembers = reportDM.getSuiteMembersBySuiteID(suiteID);
      buildSuiteMembersData(mainBuilder, jobSuiteMembers);
   
      logger.trace("Job Setup Report for suite " + suite.getName() + " has been built.");
   }
   
   /**
    * Members leave out the schedule, schedule exceptions, missed run time, history purge,
    * prerequisites, special instances and forecast sections. Members get no schedule-side sections
    * at all.
    */
   private void buildJRLMemberData(ScheduleJob job, ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
      buildGeneralJLRData(job, mainBuilder);
      buildAgentEnvJLRData(job, mainBuilder);
      buildCommandsData(job, mainBuilder);
      buildLoggingData(job, mainBuilder);
      buildJobMonitorData(job, mainBuilder);
      buildConditionsJLRData(job, mainBuilder);
      buildStatusNotificationData(job, mainBuilder);
      buildOutputDistributionData(job, mainBuilder);
      buildNoteData(job, mainBuilder);
      buildJobParametersData(job, mainBuilder);
      
      logger.trace("Job Setup Report for suite member job " + job.getName() + " has been built.");
   }
   
   /**
    * Writes one block per suite member: its name, failed-member action, required prerequisites and
    * any special instances it skips. Blank shaded rows separate the blocks. The block is filed
    * under the SPECIAL_INSTANCE grouping with the Member Options subtitle.
    */
   private void buildSkipSpecialInstanceJLRData( ScheduleJob suite, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> ptrMap = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      
      long suiteID = suite.getSkybotJobNumber();
      List memberJobList = null;
      
      // A failure here is only logged. memberJobList stays null, so the section shows the
      // no-member-options line.
      try{
         memberJobList = jobSuiteDM.getMemberJob( suiteID );
      }catch( Exception e ){
         logger.error( "Error retrieving Special Instances to Skip for Job Suite ID " + suiteID );
      }

      JobSuiteMemberJobSkipSpecialInstance[] skipSpecialInstances = null;
      ptrMap.put("JLR_SUB_TITLE", SKIP_SPECIAL_INSTANCES);

      if( memberJobList != null && memberJobList.size() > 0 ){
         for( int i = 0; i < memberJobList.size(); i++ ) {
            JobSuiteMember jsmj = (JobSuiteMember)memberJobList.get( i );
            try{
               // Asks by the member's job id. A failure is logged and the loop carries on with
               // whatever skipSpecialInstances currently holds.
               skipSpecialInstances = jobSuiteDM.getSuiteMemberSpecialInstancesToSkip( jsmj.getJobID() );
            }catch( Exception e ){
               logger.error( "Error retrieving Special Instances to Skip for Suite Member ID " + jsmj.getMemberID() );
            }
            // job here is the ScheduleJobDM field, because the parameter is named suite. It loads
            // the member's ScheduleJob by member id, only to print its name.
            ScheduleJob memberJob = job.get( jsmj.getMemberID() );
            
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Member Job Name:");
            ptrBuilder.setFieldValue(VALUEFIELD, memberJob.getName());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Failed Member Action:");
            ptrBuilder.setFieldValue(VALUEFIELD, jsmj.getFailedMemberActionStr());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Required Prerequisites:");
            ptrBuilder.setFieldValue(VALUEFIELD, jsmj.getRequiredPrereqsStr());
            
            if(skipSpecialInstances != null && skipSpecialInstances.length > 0){
               // Looks up the same registry name the constructor stores in the specialInstance
               // field.
               SpecialInstanceDM specialDM = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
               String skipSpecialInstancesStr = "";
               // Builds a comma-separated list with no comma after the last name. For example,
               // three instances named A, B and C give "A, B, C".
               for(int k=0;k<skipSpecialInstances.length;k++){
                  SpecialInstance sp = specialDM.get(skipSpecialInstances[k].getSpecialInstanceID());
                  skipSpecialInstancesStr = skipSpecialInstancesStr + sp.getName();
                  if(k!=skipSpecialInstances.length-1){
                     skipSpecialInstancesStr = skipSpecialInstancesStr + ", " ; 
                  }
               }
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Skip Special Instance Names:");
               ptrBuilder.setFieldValue(VALUEFIELD, skipSpecialInstancesStr);
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Skip Options:");
               
               // Tells whether the member skips the runtimes its special instances match, or the
               // runtimes they do not match.
               if( jsmj.isSkipMatched() ){
                  // Skip all runtimes that match a Special Instance
                  ptrBuilder.setFieldValue(VALUEFIELD, "Skip all runtimes matched by Special Instances");
               }
               else{
                  // Skip all runtimes that _don't_ match a Special Instance
                  ptrBuilder.setFieldValue(VALUEFIELD, "Skip all runtimes that are not matched by Special Instances");
               }
            }else{
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, "No Skip Special Instances for this member job.");
                  logger.trace("Suite member job doesn't have skip Special Instances");              
            }
            // Adds a blank shaded separator between member blocks but not after the last one.
            if (i != memberJobList.size() - 1) {
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));             
               ptrBuilder.setFieldValue(ONELINEFIELD, "");
            }
         }

      }else{
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "No Member Options for this job suite.");
         logger.trace( "Job suite doesn't have Member Options" );
      }

      // The main row is opened only after all member rows exist, and it carries the group name,
      // the subtitle map and the nested data.
      mainBuilder.nextRow();
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.SPECIAL_INSTANCE.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, ptrMap);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of suite member job member options has been built." );
   }
  
   /**
    * Writes one contents row per entry in jobs, putting the name in both NAMEFIELD and
    * NAMEFIELD_TITLE. The main row is opened first and the grouping is set after the loop, on that
    * same row.
    */
   private void buildTableOfContentJLRData( ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
      HashMap<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder tocBuilder = createReportDataBuilder();
      mainBuilder.nextRow();
      
      for(ScheduleJob job : jobs){
         String jobName = job.getName();
         tocBuilder.nextRow();
         tocBuilder.setFieldValue(NAMEFIELD, jobName);
         tocBuilder.setFieldValue(NAMEFIELD_TITLE, jobName);
      }

      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.TABLE_OF_CONTENT.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, tocBuilder.toJRDataSource());
      
      logger.trace( "The Table of Content data has been built." );
   }
   
   /**
    * ReportTitleHelper writes the selection criteria from filter into params, which is
    * parentParams. The local builder is created only to pass along to the helper.
    */
   private void buildParametersJLRData(Map<String, Object> params) throws DataException, ResourceUnavailableException {
      ReportDataBuilder builder = createReportDataBuilder();
      ReportTitleHelper.getInstance().buildReportParameter(params, builder, filter);
   }
   
   /**
    * Always the first section written for a job. Its main row also gets JOB_NAME, and its
    * parameters carry the header type and name shown above the job's sections.
    */
   private void buildGeneralJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
            
      mainBuilder.nextRow();
      mainBuilder.setFieldValue("JOB_NAME", job.getName());
      
      String headerType = "";
      // Picks the header prefix for the type. An unexpected type is logged and leaves the prefix
      // empty.
      switch (job.getJobType()) {
      case JOB:
         headerType = "Job: ";
         break;
      case SUITE:
         headerType = "Suite: ";
         break;
      case SUITE_MEMBER:
         headerType = "Member Job: ";
         break;
      default:
         logger.error("Job type is not valid: " + job.getJobType());
         break;
      }
      params.put("HEADER_NAME_TYPE", headerType);
      params.put("HEADER_NAME", job.getName());

      params.put("JLR_SUB_TITLE", "General");

      // Name
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Name:");
      ptrBuilder.setFieldValue(VALUEFIELD, job.getName());

      // Description
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Description:");
      ptrBuilder.setFieldValue(VALUEFIELD, job.getDescription());

      // Agent and queue
      ptrBuilder.nextRow();
      
      // Unlike most of the file, this method sets fields first and calls nextRow afterwards. A row
      // is therefore always left open for the next block, which is the open row that the Tags
      // block fills.
      long jobId = job.getSkybotJobNumber();

      if( job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE_MEMBER) {
         // The result map carries TARGET_TYPE and TARGET_NAME. Only the target type "AgentGroup"
         // changes the label and triggers the group-type lookup.
         HashMap agOrAgGpInfo = reportDM.getTargetNameByJobID(jobId);
         String agent = "Agent: ";
         // -1 means the target is a single agent, so no group type row is written.
         int gpType = -1;
         if ("AgentGroup".equals(agOrAgGpInfo.get("TARGET_TYPE"))) {
            agent = "Agent Group: ";
            gpType = reportDM.getAgentGroupTypeByJobID( jobId );
         }
         
         ptrBuilder.setFieldValue( NAMEFIELD, agent);
         ptrBuilder.setFieldValue( VALUEFIELD,  agOrAgGpInfo.get("TARGET_NAME"));
         ptrBuilder.nextRow();

         if (gpType != -1) {
            ptrBuilder.setFieldValue(NAMEFIELD, "Agent Group Type:");
            // Maps group types 0, 1 and 2 to their names. Any other value leaves that row's value
            // empty but still writes the label.
            switch (gpType){
               case 0:
                  ptrBuilder.setFieldValue(VALUEFIELD, "All Agents Group");
                  break;
               case 1:
                  ptrBuilder.setFieldValue(VALUEFIELD, "Utilization Balanced Group");
                  break;
               case 2:
                  ptrBuilder.setFieldValue(VALUEFIELD, "Preferred Agent Group");
                  break;
            }   
            ptrBuilder.nextRow();
         }
         
         ptrBuilder.setFieldValue(NAMEFIELD, "Queue: ");
         ptrBuilder.setFieldValue(VALUEFIELD, job.getJobQueueName());
         ptrBuilder.nextRow();
      }
      if( job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE) {
         ptrBuilder.setFieldValue(NAMEFIELD, "Calendar: ");
         // Resolves the calendar id to its name. Only jobs and suites reach this, because members
         // take no calendar row here.
         ptrBuilder.setFieldValue(VALUEFIELD, calendarObjectDM.get(job.getCalendarID()).getName());
         ptrBuilder.nextRow();
      }
      if(job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE){
         ptrBuilder.setFieldValue(NAMEFIELD, "Time Zone: ");
         // Server is the default. AGENT shows "Agent", and JOB shows the job's own time zone
         // string, for example a zone id stored on the job.
         String timeZone = "Server";
         if( job.getTimezoneType() == ScheduleInfo.TimeZoneType.AGENT) {
            timeZone = "Agent";
         } else if (job.getTimezoneType() == ScheduleInfo.TimeZoneType.JOB) {
            timeZone = job.getJobTimezone();
         }
         ptrBuilder.setFieldValue(VALUEFIELD, timeZone);      
         ptrBuilder.nextRow();
      }
      // Fills the row left open by the block above, so for every job type the Tags label lands on
      // a fresh row.
      ptrBuilder.setFieldValue(NAMEFIELD, "Tags: ");
      if (job.getJobType() == JobType.SUITE) {
         ptrBuilder.setFieldValue(VALUEFIELD, reportDM.getTagsByJobID(jobId, TAGING_TABLE_TAGGER_TYPE_JOB_SUITE));
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Automate Schedule Variable Base Date: ");
         // A stored value of 1 means the suite's scheduled time is used; any other value means the
         // member's.
         if (job.getVariableBaseDate() == 1) {
            ptrBuilder.setFieldValue(VALUEFIELD, "Use Job Suite's Scheduled Time");
         } else {
            ptrBuilder.setFieldValue(VALUEFIELD, "Use Member Job's Scheduled Time");
         }
      } else if (job.getJobType() == JobType.JOB) {
         ptrBuilder.setFieldValue(VALUEFIELD, reportDM.getTagsByJobID(jobId, TAGING_TABLE_TAGGER_TYPE_JOB));
      } else if (job.getJobType() == JobType.SUITE_MEMBER) {
         ptrBuilder.setFieldValue(VALUEFIELD, reportDM.getTagsByJobID(jobId, TAGING_TABLE_TAGGER_TYPE_JOB_SUITE_MEMBER));
      }

      if (job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE) {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Hold Status: ");
         // Compares enum names as strings. A flag outside the four known values shows "Unknown
         // hold status".
         String jobHoldFlag = job.getJobHoldFlag().name();
         if (jobHoldFlag.equals(JobHoldFlag.HELD.name())) {
            ptrBuilder.setFieldValue(VALUEFIELD, "Held");
         } else if (jobHoldFlag.equals(JobHoldFlag.HELD_FOR_X_TIMES.name())) {
            // For example, a held count of 2 and hold times of 5 gives "Held for 2 of 5".
            ptrBuilder.setFieldValue(VALUEFIELD, "Held for " + job.getHeldCount() + " of " + job.getHoldTimes());
         } else if (jobHoldFlag.equals(JobHoldFlag.NOT_HELD.name())) {
            ptrBuilder.setFieldValue(VALUEFIELD, "Released");
         } else if (jobHoldFlag.equals(JobHoldFlag.HELD_UNTIL.name())) {
            // Uses the same time zone choice as the Time Zone row, so the hold-until time is
            // labelled in the zone it is stored in.
            String timeZone = "Server";
            if(job.getTimezoneType() == ScheduleInfo.TimeZoneType.AGENT){
               timeZone = "Agent";
            }else if(job.getTimezoneType() == ScheduleInfo.TimeZoneType.JOB){
               timeZone = job.getJobTimezone();
            }
            long holdUntil = job.getHoldUntil();            
            ptrBuilder.setFieldValue(VALUEFIELD, "Held Until " + ReportHelper.getStartDate(Long.valueOf(holdUntil)) + " (" + timeZone + ")");
         } else {
            ptrBuilder.setFieldValue(VALUEFIELD, "Unknown hold status");
         }
      }
      
      // Priority
      if (job.getJobType() == JobType.JOB) {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Priority: ");
         ptrBuilder.setFieldValue(VALUEFIELD, job.getDefaultPriority());
      }
      
      // Attaches the general rows to the main row opened at the start of this method, which
      // already holds JOB_NAME.
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.GENERAL.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The general report data has been built." );
   }
   
   private void buildScheduleJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      long jobID = job.getSkybotJobNumber();
      
      // Loads the stored schedule details. The timed-interval and day-count cases read from them
      // only when the loaded object has the matching subclass.
      ScheduleInfo si = scheduleInfoDM.get((int)jobID);
      ScheduleJobProxy.ScheduleType scheduleTypeEnum = job.getScheduleType();
      // The display name comes from the job's own schedule type. The switch below then adds rows
      // that depend on that type.
      String scheduleTypeStr = ReportHelper.getScheduleTypeName(scheduleTypeEnum);

      //schedule type
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, SCHEDULE_TYPE);
      ptrBuilder.setFieldValue(VALUEFIELD, scheduleTypeStr);

      // Every recognised type falls through to the common rows below. The default returns early,
      // before any main row is opened, so an unrecognised type produces no Schedule section.
      switch (scheduleTypeEnum) {
         case TIMED_INTERVAL:
            // If the stored details are not timed-interval details, the interval, non-working-day
            // and base-date rows are skipped. The day-of-week ranges are still listed.
            if (si instanceof ScheduleInfo_TimedInterval) {

               ScheduleInfo_TimedInterval sii = (ScheduleInfo_TimedInterval) si;
               String interval = JobSetupReportHelper.getTimeFormatFromMinutes(sii.getMinutes());
               String runOnNonwork = "Yes";
               // Any day type other than ALL_DAYS counts as not running on non-working days.
               if (sii.getDayType() != CalendarObject.DayType.ALL_DAYS) {
                  runOnNonwork = "No";
               }
               String baseDate = ReportHelper.getFormatedDate(sii.getBaseDateTime().getTime());
      
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Run every: ");
               ptrBuilder.setFieldValue(VALUEFIELD, interval);
      
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Run on Non-Working days:");
               ptrBuilder.setFieldValue(VALUEFIELD, runOnNonwork);
      
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Base Date and Time:");
               ptrBuilder.setFieldValue(VALUEFIELD, baseDate);
      
            }
            // Each entry becomes one line built from its list of ranges. Lines come out in the
            // Hashtable's iteration order, which is not ordered by key.
            Hashtable scheduleDayOfWeekData = reportDM.getDayOfWeekRangeByJobId(jobID);
            Set<Integer> keys = scheduleDayOfWeekData.keySet();
            for (Integer n : keys) {
               String strLine = JobSetupReportHelper.getScheduleDayOfWeekRanges((ArrayList) scheduleDayOfWeekData.get(n));
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case DATE_LIST:
            // Lists the run date list names first, then either a "Run Time" heading with one
            // formatted time per row, or the single line "No Run Time".
            DateObject do_arr[] = jobDateObjectsDM.getList(JobDateObjectsType.RUN_DATE_OBJECTS, jobID);
            for (int i = 0; i < do_arr.length; i++) {
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, do_arr[i].getName());
            }
      
            Integer[] runTimes = reportDM.getRuntimes(jobID, ReportDM.TypeOfRuntime.BASIC);

            ptrBuilder.nextRow();
            if (runTimes.length == 0) {
               ptrBuilder.setFieldValue(ONELINEFIELD, "No Run Time");
            } else {
               ptrBuilder.setFieldValue(ONELINEFIELD, "Run Time");
               for (int i = 0; i < runTimes.length; i++) {
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(ONELINEFIELD, ReportHelper.getFormattedTime(runTimes[i]));
               }
            }
            break;
         case DAY_OF_WEEK:
            ScheduleDayOfWeek[] scheduleDayOfWeek = reportDM.getDayOfWeekByJobId(jobID);
            for (int i = 0; i < scheduleDayOfWeek.length; i++) {
               String strLine = JobSetupReportHelper.getDaysOfWeekStr(scheduleDayOfWeek[i]);
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case REACTIVITY_DATE_LIST:
            ReactivityDateObject[] reactivityDateObjectArr = reactivityDateObjectDM.get(jobID);
            for (int i = 0; i < reactivityDateObjectArr.length; i++) {
               String dateList = reactivityDateObjectArr[i].getDateObject().getName();
               String startTime = ReportHelper.getFormattedTime(reactivityDateObjectArr[i].getStartTime());
               String endTime = ReportHelper.getFormattedTime(reactivityDateObjectArr[i].getEndTime());

               String strLine = "React on Date List " + dateList + " From " + startTime + " To " + endTime;
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case REACTIVITY_DAY_OF_WEEK:
            // Each entry adds a React all day row and one descriptive line built by
            // JobSetupReportHelper.
            ReactivityDays[] reactivityDaysArr = reactivityDaysDM.get(jobID);
            for (int i = 0; i < reactivityDaysArr.length; i++) {

               int stDate = reactivityDaysArr[i].getStartTime();
               int endDate = reactivityDaysArr[i].getEndTime();

               String reactAllDay = NO;
               // Times are compared as stored integers. A range of exactly 0 to 2400 counts as the
               // whole day, so for example 0 to 2359 shows No.
               if (stDate == 0 && endDate == 2400) {
                  reactAllDay = YES;
               }
               
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "React all day:");
               ptrBuilder.setFieldValue(VALUEFIELD, reactAllDay);
               String strLine = JobSetupReportHelper.getReacivityDaysOfWeekLine( reactivityDaysArr[i] );
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case REACTIVITY_DAY_OF_PERIOD:
            ReactivityDayOfPeriod[] reactivityDayOfPeriodArr = reactivityDayOfPeriodDM.get(jobID);

            // The count type comes from the job itself here, not from the stored schedule details.
            String dayType = ReportHelper.getWorkDaysName(job.getDayType());

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Count: ");
            ptrBuilder.setFieldValue(VALUEFIELD, dayType);
      
            for (int i = 0; i < reactivityDayOfPeriodArr.length; i++) {
               int stDate = reactivityDayOfPeriodArr[i].getStartTime();
               int endDate = reactivityDayOfPeriodArr[i].getEndTime();

               String reactAllDay = NO;
               if (stDate == 0 && endDate == 2400) {
                  reactAllDay = YES;
               }

               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "React all day:");
               ptrBuilder.setFieldValue(VALUEFIELD, reactAllDay);
               String strLine = JobSetupReportHelper.getReacivityDayofPeriodLine( reactivityDayOfPeriodArr[i] );
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case DAY_OF_PERIOD:
            // dayType was declared in the case above. All cases of a switch share one scope, so it
            // is assigned here before it is used.
            dayType = ReportHelper.getWorkDaysName(job.getDayType());

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Count: ");
            ptrBuilder.setFieldValue(VALUEFIELD, dayType);

            ScheduleDayOfPeriod[] scheduleDayOfPeriod = reportDM.getDayOfPeriodByJobId(jobID);
            for (int i = 0; i < scheduleDayOfPeriod.length; i++) {
               String strLine = JobSetupReportHelper.getScheduleDayofPeriodLine(scheduleDayOfPeriod[i]);
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
            }
            break;
         case DAY_COUNT:
            // Rows are written only when the stored details are day-count details. Otherwise this
            // case adds nothing before the common rows.
            if (si instanceof ScheduleInfo_DayCount) {
               ScheduleInfo_DayCount sii = (ScheduleInfo_DayCount) si;

               dayType = ReportHelper.getWorkDaysName(sii.getDayType());

               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Count: ");
               ptrBuilder.setFieldValue(VALUEFIELD, dayType);

               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Run every: ");
               ptrBuilder.setFieldValue(VALUEFIELD, sii.getDayCountInterval());

               String baseDate = JobSetupReportHelper.getDateStrFromYyyymmdd(sii.getBaseDate());

               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Start run date:");
               ptrBuilder.setFieldValue(VALUEFIELD, baseDate);

               // Only basic runtimes are shown, and only the first one. Hour and minute are
               // zero-padded to two digits each, so 9 and 5 give "09:05", while 14 and 30 give
               // "14:30".
               if(sii.getRuntimes() instanceof Runtimes_Basic){
                  Runtimes_Basic runtimesBasic = (Runtimes_Basic)sii.getRuntimes();
                  LocalHHMM[] runtimes = runtimesBasic.getRuntimes();
   
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(NAMEFIELD, "Run time:");
                  if(runtimes.length != 0){
                     String strLocalMins =  Integer.toString(runtimes[0].getMinuteOfHour());
                     if(runtimes[0].getMinuteOfHour() < 10){
                        strLocalMins = "0" + strLocalMins;
                     }
                     String strHour = Integer.toString(runtimes[0].getHourOfDay());
                     if(runtimes[0].getHourOfDay() < 10){
                        strHour = "0" + strHour;
                     }
                     String strLocalTime =  strHour + ":" + strLocalMins;
      
                     ptrBuilder.setFieldValue(VALUEFIELD, strLocalTime);
                  }else{
                     ptrBuilder.setFieldValue(VALUEFIELD, "No Run time");
                  }
               }
            }
            break;
         case CRON_EXPRESSION:
            // The map holds the cron fields under minute, hour, day, month, weekday and year. The
            // year value must be a String, and its row is written only when it is non-empty.
            Map cronExpressionParts = reportDM.getCronExpressionByJobID(jobID);
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Minute: ");
            ptrBuilder.setFieldValue(VALUEFIELD, cronExpressionParts.get("minute"));
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Hour: ");
            ptrBuilder.setFieldValue(VALUEFIELD, cronExpressionParts.get("hour"));
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Day of Month: ");
            ptrBuilder.setFieldValue(VALUEFIELD, cronExpressionParts.get("day"));
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Month: ");
            ptrBuilder.setFieldValue(VALUEFIELD, cronExpressionParts.get("month"));
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Weekday: ");
            ptrBuilder.setFieldValue(VALUEFIELD, cronExpressionParts.get("weekday"));
            String year = (String) cronExpressionParts.get("year");
            if (!year.equals("")) {
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Year: ");
               ptrBuilder.setFieldValue(VALUEFIELD, year);
            }
            break;
         case SAP_RUN_INTERCEPT:
            // Shows the allowed time window, the restricted days and the SAP system, job name,
            // owner and client that the intercept matches on.
            SAPInterceptCriterion sapInterceptCriterionByJobID = reportDM.getSAPInterceptCriterionByJobID(jobID);
            String allowedFromStr = ReportHelper.getFormattedTime(sapInterceptCriterionByJobID.getAllowedFromHHMM());
            String allowedToStr = ReportHelper.getFormattedTime(sapInterceptCriterionByJobID.getAllowedToHHMM());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Run Time Range Allowed From: ");
            ptrBuilder.setFieldValue(VALUEFIELD, allowedFromStr);
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Run Time Range Allowed To: ");
            ptrBuilder.setFieldValue(VALUEFIELD, allowedToStr);
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Restricted Days: ");
            ptrBuilder.setFieldValue(VALUEFIELD, JobSetupReportHelper.getSAPRestrictedDays(sapInterceptCriterionByJobID));
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "SAP System Definition: ");
            ptrBuilder.setFieldValue(VALUEFIELD, sapInterceptCriterionByJobID.getSapSystemDefinitionName());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "SAP Job Name: ");
            ptrBuilder.setFieldValue(VALUEFIELD, sapInterceptCriterionByJobID.getJobName());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "SAP Job Owner: ");
            ptrBuilder.setFieldValue(VALUEFIELD, sapInterceptCriterionByJobID.getJobCreator());
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "SAP Client: ");
            ptrBuilder.setFieldValue(VALUEFIELD, sapInterceptCriterionByJobID.getClient());
            break;
         // No type-specific rows, but the skip and hold rows below are still written.
         case UNSCHEDULED:
            break;

         default:
            logger.trace( "Schedule data can't be built because of wrong Schedule Type" );
            return;
      }
      // Written for every recognised schedule type, including UNSCHEDULED.
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Skip if running:");
      ptrBuilder.setFieldValue(VALUEFIELD, job.isSkipOnNotCompleted() ? YES : NO);
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Generate history when skipping:");
      ptrBuilder.setFieldValue(VALUEFIELD, job.isGenerateSkippedHistory() ? YES : NO);
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Hold on failure:");
      ptrBuilder.setFieldValue(VALUEFIELD, job.isHoldOnFailure() ? YES : NO);
      
      //finish schedule data
      mainBuilder.nextRow();
      // The main row is opened only here, after every schedule row exists, so the early return
      // above adds nothing to mainBuilder.
      params.put("JLR_SUB_TITLE", "Schedule");
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.SCHEDULE.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job schedule has been built." );

   }
   
   
   /**
    * Writes a block per special instance on the job, separated by blank shaded rows. Each block
    * has name, description and tags, plus type-specific rows for the day-of-week, date-list and
    * day-of-period types. Any other type gets only the three common rows.
    */
   private void buildSpecialInstanceJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      params.put("JLR_SUB_TITLE", SPECIAL_INSTANCES);
      long jobOID = job.getSkybotJobNumber();
      SpecialInstance[] si_arr = specialInstance.getByJobID(jobOID);
      for(int index = 0; index < si_arr.length; index++) {

         // Puts the separator before every block except the first, so none trails the last.
         if(index != 0){
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));             
            ptrBuilder.setFieldValue(ONELINEFIELD, "");
         }
      
         SpecialInstance si = si_arr[index];

         //special instance name
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Name:");
         ptrBuilder.setFieldValue(VALUEFIELD, si.getName());
      
         //special instance description
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Description:");
         ptrBuilder.setFieldValue(VALUEFIELD, si.getDescription());
      
         //special instance tag
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Tags:");
         // Tags are read by the special instance's own id, not by the job's.
         ptrBuilder.setFieldValue(VALUEFIELD, reportDM.getTagsBySpecialID(si.getId()));

         if( si.getType() == SpecialInstanceType.DAY_OF_WEEK ) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Instance type:");
            ptrBuilder.setFieldValue(VALUEFIELD, "Day of Week");
            SpecialInstanceDays[] instanceDays = si.getSpecialInstanceDays();

            for(int i = 0; i < instanceDays.length; i++) {
               String daysOfWeekStr = JobSetupReportHelper.getDaysOfWeekStr(instanceDays[i]);
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, daysOfWeekStr);
            }

         } else if( si.getType() == SpecialInstanceType.DATE_OBJECT ) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Instance type:");
            ptrBuilder.setFieldValue(VALUEFIELD, "Date List");
            
            // The date list is loaded by the id stored on the special instance, and only its name
            // is printed.
            DateObject dateObject = dateObjectDM.get(si.getDateObjectID());
            String dateObjectName = dateObject.getName();
            
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Date list:");
            ptrBuilder.setFieldValue(VALUEFIELD, dateObjectName);
            
            int stDate = si.getStartTime();
            int endDate = si.getEndTime();

            String startDateStr = ReportHelper.getFormattedTime(stDate);
            String endDateStr = ReportHelper.getFormattedTime(endDate);
            
            String reactAllDay = NO;
            // Uses the same whole-day rule as the reactivity schedules: only a start of 0 with an
            // end of 2400 shows Yes.
            if(stDate == 0 && endDate == 2400){
               reactAllDay = YES;
            }
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "React all day:");
            ptrBuilder.setFieldValue(VALUEFIELD, reactAllDay);

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Between:");
            ptrBuilder.setFieldValue(VALUEFIELD, startDateStr);
            
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "and:");
            ptrBuilder.setFieldValue(VALUEFIELD, endDateStr);

         } else if( si.getType() == SpecialInstanceType.DAY_OF_PERIOD ) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Instance type:");
            ptrBuilder.setFieldValue(VALUEFIELD, "Day of Period");
      
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, "Count:");
            // Any day type other than the three listed leaves the Count value empty.
            if(si.getDayType() == CalendarObject.DayType.ALL_DAYS){
               ptrBuilder.setFieldValue(VALUEFIELD, "All Days");
            }else if(si.getDayType() == CalendarObject.DayType.WORKDAYS){
               ptrBuilder.setFieldValue(VALUEFIELD, "Working Days");
            }else if(si.getDayType() == CalendarObject.DayType.NON_WORKDAYS){
               ptrBuilder.setFieldValue(VALUEFIELD, "Non-Working Days");
            }

            SpecialInstanceDays[] instanceDays = si.getSpecialInstanceDays();

            for(int i = 0; i < instanceDays.length; i++) {
               String daysOfPeriodStr = JobSetupReportHelper.getDaysOfPeriodStr(instanceDays[i]);
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, daysOfPeriodStr);
            }
         }
      }
      
      // With no instances, the section holds just this line, so the section always appears.
      if(si_arr.length == 0){

         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "No Special Instances for this job.");
            logger.trace( "Job doesn't have Special Instances" );              

      }

      mainBuilder.nextRow();
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.SPECIAL_INSTANCE.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Special Instances has been built." );
   }
   
   
   /**
    * Works out the shared environment name, then the run type, user, password and path, then the
    * merged variable table. The IBM i and plain environments are looked up through different
    * managers.
    */
   private void buildAgentEnvJLRData( ScheduleJob job, ReportDataBuilder mainBuilder ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      long jobId = job.getSkybotJobNumber();

      AgentEnvironment sharedEnv = null;
      AgentEnvironment jobEnv = null;
      String agentEnvSharedName = "No Shared Environment is used";
      String privateText = "";
      
      // For IBM i, the environment's own name fills the shared-name row and jobEnv stays null.
      if(job.getAgentEnvironmentType().equals(IBMI_AGENT_ENVIRONMENT)){
         agentEnvSharedName = ibmiAgentEnvironmentDM.get(job.getAgentEnvironmentID()).getName();
      }else{
         jobEnv = agentEnv.getByJobId(jobId);
         // A non-zero reference means the job points at a shared environment, whose name is shown.
         // With no reference, the job's own environment shows its name only when it is itself
         // shared, and gets the Private prefix when it is private.
         long sharedAgentId = jobEnv.getRefSharedOID();
         
         if(sharedAgentId != 0){
            sharedEnv = agentEnv.get(sharedAgentId);
         }else{
            if(jobEnv.isShared()){
               agentEnvSharedName = jobEnv.getName();
            }
            if(jobEnv.isPrivate()){
               privateText = "Private ";
            }
         }
      }
      
      if(sharedEnv != null){
         agentEnvSharedName = sharedEnv.getName();
      }
      
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Agent Environment");

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Use Shared Environment:");
      ptrBuilder.setFieldValue(VALUEFIELD, agentEnvSharedName);
      
      String workingPath = "";
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Environment Type:");
      // Any environment type other than the plain one is reported with the IBM i rows, showing the
      // IBM i job name.
      if(job.getAgentEnvironmentType().equals(AGENT_ENVIRONMENT_TYPE)){
         String password = "";
         int runType = jobEnv.getRunType();
         ptrBuilder.setFieldValue(VALUEFIELD, jobEnv.getRunTypeName(runType));
         workingPath = jobEnv.getWorkingPath();
         // run type 3: run via the agent's user
         if( runType == 3) {
            String userUsed = "Run via the Agent's user";
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(ONELINEFIELD, userUsed);
         }else{
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, privateText + "User Name: ");
            password = jobEnv.getPassword();
            String userRunning = jobEnv.getUserProfile();
            // A user profile equal to SHARED is shown as <shared>, and the password is then read
            // from the shared environment.
            if(userRunning.equals(SHARED)){
               userRunning = SHARED_DISPLAY;
               password = sharedEnv.getPassword();
            }
            // The working path marker is replaced only on this branch. With run type 3, the stored
            // working path is shown as it is.
            if ( workingPath.equals(SHARED) ) {
               workingPath = SHARED_DISPLAY;
            }
            ptrBuilder.setFieldValue(VALUEFIELD, userRunning);
            
            // Only whether a password is set is reported, never its value. A null or empty
            // password counts as not used.
            if(password != null && !password.equals("")){
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, privateText + "Password is being used");
            }else{
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(ONELINEFIELD, privateText + "Password is not being used");
            }
         }
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, privateText + "Working Path: ");
      ptrBuilder.setFieldValue(VALUEFIELD, workingPath);
      }else{
         ptrBuilder.setFieldValue(VALUEFIELD, "IBM i Agent Environment");
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "IBM\u00ae i Job Name: ");
         ptrBuilder.setFieldValue(VALUEFIELD, job.getIBMiJobName());
      }
      if(job.getAgentEnvironmentType().equals(AGENT_ENVIRONMENT_TYPE)){
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "Environment Variables:");
         // Adds the shared environment's variable count, when there is one, to the job's count. A
         // total of zero gives the no-data line; otherwise a shaded Name, Value and variable
         // header row is written.
         int numOfVariables = (sharedEnv == null)?0:sharedEnv.getVariables().length;
         numOfVariables += jobEnv.getVariables().length;
         if(numOfVariables == 0){
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(ONELINEFIELD, "No Environment Variable data have been found.");
         }else{
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(COLUMN_VALUEFIELD1, "Name");
            ptrBuilder.setFieldValue(COLUMN_VALUEFIELD2, "Value");
            ptrBuilder.setFieldValue(COLUMN_VALUEFIELD3, "Automate Schedule Variable");
            ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));             
         }
         // JobSetupReportHelper combines the job's variables with the shared environment's, or
         // with null when there is none. Each merged entry is written as one three-column row.
         AgentEnvironmentVariable[] mergedAgtEnvVariables = JobSetupReportHelper.getMergedAgtVariables( jobEnv.getVariables(), 
               sharedEnv != null?sharedEnv.getVariables() : null);
         for(int i = 0; i < mergedAgtEnvVariables.length; i++) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(VALUEFIELD1, mergedAgtEnvVariables[i].getName());
            ptrBuilder.setFieldValue(VALUEFIELD2, mergedAgtEnvVariables[i].getVariable());
            ptrBuilder.setFieldValue(VALUEFIELD3, mergedAgtEnvVariables[i].getSkybotVariable().getName());
         }
         // The footnote row is added whenever at least one merged row was written.
         if(mergedAgtEnvVariables.length > 0) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(ONELINEFIELD, "* Means field was merged");
         }
      }
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.AGENT_ENVIRONMENT.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Agent Environment has been built." );
   }
   
   /**
    * Lists each member-to-member dependency in a table of prerequisite member, dependent member
    * and dependency type. The header row is written even when there are no dependencies.
    */
   private void buildJobSuiteDependenciesData( ScheduleJob suite, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      JobSuiteMemberJobDependencies[] dependencies = null;

      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Job Suite Member Job Dependencies");
      long suiteID = suite.getSkybotJobNumber();
      // A failure is only logged, so dependencies stays null and the section shows the
      // no-dependencies line.
      try{
         dependencies = jobSuiteDM.getJobSuiteMemberJobDependencies( suiteID );
      }catch( Exception e ){
         logger.error( "Error retrieving job suite dependencies for Suite ID " + suiteID );
      }

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(COLUMN_VALUEFIELD1, "Prerequisite Member Job");
      ptrBuilder.setFieldValue(COLUMN_VALUEFIELD2, "Dependent Member Job");
      ptrBuilder.setFieldValue(COLUMN_VALUEFIELD3, "Dependency Type");
      ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));   
      
      if(dependencies != null && dependencies.length > 0){
         
         for(int i = 0; i < dependencies.length; i++){
            JobSuiteMemberJobDependencies dependency = dependencies[i];    
            // Both ends are loaded by member id to get their names. The prerequisite goes in the
            // first column and the dependent in the second.
            JobSuiteMember dependentMember = jobSuiteDM.getMember( dependency.getDependentMemberId());
            JobSuiteMember prereqMember = jobSuiteDM.getMember( dependency.getPrereqMemberId() );
            
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(VALUEFIELD1, prereqMember.getName());
            ptrBuilder.setFieldValue(VALUEFIELD2, dependentMember.getName());
            ptrBuilder.setFieldValue(VALUEFIELD3, dependency.getDependencyTypeText());
         }
      }else{
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "No Job Suite Member Job Dependencies for this job suite.");
            logger.trace( "Member Job doesn't have Member Job Dependencies" );              

      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.MEMBER_DEPENDENCIES.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job suite dependencies has been built." );
   }
   
   /**
    * Shows the job log options, the notification list and an agent file distribution table sorted
    * by OutputDistributionComparator. Values use TWOVALUEDFIELD in the log rows and VALUEFIELD0 to
    * 5 in the table.
    */
   private void buildOutputDistributionData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      long jobID = job.getSkybotJobNumber();
      
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();

      mainBuilder.nextRow();
      
      params.put("JLR_SUB_TITLE", "Output Distribution");
      
      ptrBuilder.nextRow();
      String saveJobLog = job.isCopyJobLogToServer() ? YES : NO;
      ptrBuilder.setFieldValue(NAMEFIELD, "Save Job Log: ");
      ptrBuilder.setFieldValue(TWOVALUEDFIELD, saveJobLog);
      
      ptrBuilder.nextRow();
      String emailJobLog = job.isEmailJobLog() ? YES : NO;
      ptrBuilder.setFieldValue(NAMEFIELD, "Email Job Log: ");
      ptrBuilder.setFieldValue(TWOVALUEDFIELD, emailJobLog);

      NotificationList notificationList = null;
      long notificationListID = job.getEmailNotificationListId();
      // A list id of 0 means none is set. A missing list raises NoDataException, which is ignored,
      // so the helper receives null in both cases.
      if(notificationListID != 0){
         try{
            notificationList = noteListDM.get(notificationListID);
         }catch(NoDataException ne){
         }
      }
      JobSetupReportHelper.fillNotificationListData( ptrBuilder, notificationList , TWOVALUEDFIELD );

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(ONELINEFIELD, "Agent File Distribution");
      
      OutputDistribution[] output = new OutputDistribution[0];
      try {
         // Starts as an empty array, so a DataException here, which is only logged, leads to the
         // no-data line instead of the table.
         output = MRHelper.getOutputDistributionDM().getByJobId(jobID);
      } catch(DataException de) {
         String noFile = "Error while retrieving the output distribution for job id = " + jobID;
         logger.debug(noFile);
      }
      if(output.length != 0) {
         // Sorted before the rows are written, so the table order follows the comparator, not the
         // stored order.
         Arrays.sort(output, new OutputDistributionComparator());
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));             
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD0, "Filter Type");
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD1, "Copy Option");
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD2, "On Duplicate Option");
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD3, "Email");
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD4, "Notification List or Users");
         ptrBuilder.setFieldValue(COLUMN_VALUEFIELD5, "Missing Action");       
      } else {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "No Agent File Distribution data have been found.");
      }
      
      for(int i = 0; i < output.length; i++) {
         
         ptrBuilder.nextRow();
         
         int filterType = output[i].getFilterType();
         // Filter type 0 shows a file filter and 1 shows a report name from Reports.ReportType.
         // Any other type leaves the first cell empty.
         if(filterType == 0L){
            String jobLog = output[i].getFileFilter();
            ptrBuilder.setFieldValue(VALUEFIELD0, "File: " + jobLog);
         }
         else if(filterType == 1L){
            String report = Reports.ReportType.getReportType(output[i].getReportID()).getReportName();
            ptrBuilder.setFieldValue(VALUEFIELD0, "Report: " + report);
         }
          
                  
         String replace = "No";
         // Only a copy-file value of exactly 1 shows Yes.
         if(output[i].getCopyFile() == 1)
            replace = "Yes";
         ptrBuilder.setFieldValue(VALUEFIELD1, replace);

         String dublicateOption = JobSetupReportHelper.getOutputDublicateOption(output[i].getCopyDuplicate());
         ptrBuilder.setFieldValue(VALUEFIELD2, dublicateOption);

         String sendEmail = output[i].isEmailAttachment() ? YES : NO;
         ptrBuilder.setFieldValue(VALUEFIELD3, sendEmail);

         // Reset for each row, so a missing list on one entry cannot show the previous entry's
         // list.
         notificationList = null;
         notificationListID = output[i].getNotificationListId();
         if(notificationListID != 0){
            try{
               notificationList = noteListDM.get(notificationListID);
            }catch(NoDataException ne){
            }
         }
         String notificationListForOutput = JobSetupReportHelper.getNoteListForOutput(notificationList);         
         ptrBuilder.setFieldValue(VALUEFIELD4, notificationListForOutput);
         
         // "Fail" when missing files fail the job, otherwise "None".
         String failOnMissingFiles = output[i].isFailOnMissingFiles() ? "Fail" : "None";
         ptrBuilder.setFieldValue(VALUEFIELD5, failOnMissingFiles);
      }
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.OUTPUT_DISTRIBUTION.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
 
      logger.trace( "The report data Output Distribution has been built!" );
   }
   
   /**
    * Shows the allowed run-time range, how non-working days are handled and the omit date lists.
    * The non-working-day option is read from reportDM as a stored code and turned into its enum
    * before display.
    */
   private void buildSchedlueExceptionsData(ScheduleJob job, ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
          
      long jobID = job.getSkybotJobNumber();
      
      ScheduleInfo.NonWorkdayOption nonWDO = ScheduleInfo.NonWorkdayOption.persistanceCodeToEnum( reportDM.getNonWorkDayOption(jobID) );
      
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", SCHEDULE_EXCEPTIONS);
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Run Time Range Allowed From:");
      String timeRangeFrom = ReportHelper.getFormattedTime(job.getTimeRangeStart());
      ptrBuilder.setFieldValue(VALUEFIELD, timeRangeFrom);
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Run Time Range Allowed To:");
      String timeRangeTo = ReportHelper.getFormattedTime(job.getTimeRangeEnd());
      ptrBuilder.setFieldValue(VALUEFIELD, timeRangeTo);

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Non-Working Days:");
      ptrBuilder.setFieldValue(VALUEFIELD, JobSetupReportHelper.getScheduleExceptionType( nonWDO ));
      
      String omitDateList=reportDM.getDateListByJobID(jobID);
      // A null or blank list name shows "No Omit Date List".
      if(omitDateList==null || omitDateList.trim().equals("")) {
         omitDateList="No Omit Date List";
      }
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Omit Date Lists:");
      ptrBuilder.setFieldValue(VALUEFIELD, omitDateList);
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.SCHEDULE_EXCEPTIONS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Schedule Exception has been built." );
   }
   
   /**
    * States which kind of command set the job uses, then writes a block per command: type, command
    * text, return-code handling for non-IBM i sets, the failure action and, for retry actions, the
    * retry settings.
    */
   private void buildCommandsData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();

      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Commands");

	   String result = "";
	   CommandSet cs = job.getCommandSet();
	   // The stored type code is turned into an enum to choose the heading. A type outside these
	   // four cases leaves the heading line empty.
	   CommandSetType type = CommandSetType.persistanceCodeToEnum(cs.getType());
	   switch( type ){
	      case PRIVATE:
	         result = "Using Private Command Set";
	         break;
	      case SHARED:
	         result = "Using Shared Command Set - " + cs.getName();
	         break;
	      case PRIVATE_IBMI:
	         result = "Using Private IBM i Command Set";
	         break;
	      case SHARED_IBMI:
	         result = "Using Shared IBM i Command Set - " + cs.getName();
            break;
	   }
	   ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(ONELINEFIELD, result);
      
	   CommandSetCommand[] commands = cs.getCommands();
      for(int i = 0; i < commands.length; i++) {
         // A blank shaded row goes before every command except the first.
         if( i != 0 ) {

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(ONELINEFIELD, "");
            ptrBuilder.setFieldValue(FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));             
         }
	      ptrBuilder.nextRow();
	      ptrBuilder.setFieldValue(NAMEFIELD, "Command Type:");
	      ptrBuilder.setFieldValue(VALUEFIELD, commands[i].getCommandTypeString());
	      
	      ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Command:");
         // command type 10: web service command
         if(commands[i].getCommandType() == CommandSetCommand.COMMAND_TYPE_WEB_SERVICE)
            ptrBuilder.setFieldValue(VALUEFIELD, commands[i].getWebServiceCommand().toString());
         else
            ptrBuilder.setFieldValue(VALUEFIELD, commands[i].getCommandString());
	      // Return-code rows appear only for the plain private and shared sets, compared by their
	      // stored codes. IBM i command sets show none.
	      if( cs.getType() == CommandSetType.PRIVATE.persistanceCode().intValue()
	            || cs.getType() == CommandSetType.SHARED.persistanceCode().intValue() ) {
            AgentReturnCode arc = commands[i].getReturnCode();
            // A private return code shows Pass or Fail from its success flag, followed by its list
            // of values. Any other return code shows only its name.
            if(arc.getType() == AgentReturnCode.TYPE_PRIVATE)        {
               result = arc.getSuccessTypeList()?"Pass":"Fail";
               
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Return Code Type:");
               ptrBuilder.setFieldValue(VALUEFIELD, result);
               
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Return Code Values:");
               ptrBuilder.setFieldValue(VALUEFIELD, arc.getActionList() );

	         }else {
	            ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Return Code:");
               ptrBuilder.setFieldValue(VALUEFIELD, arc.getName());
	         }
	      }

         ptrBuilder.nextRow();
         // Actions 1 to 4 map to the four texts. Any other value, including 0, shows "Fail Job".
         result="";
         ptrBuilder.setFieldValue(NAMEFIELD, "When command fails:");
	      switch (commands[i].getCommandAction()) {
	         case 1:
	            result = "Fail Job";
	            break;
	         case 2:
	            result = "Ignore";
	            break;
	         case 3:
	            result = "Retry command before Failing Job";
	            break;
	         case 4:
	            result = "Retry Command before Ignoring Failure";
	            break;
	         default:
	            result = "Fail Job";
	      }
         ptrBuilder.setFieldValue(VALUEFIELD, result);
	      // Only the two retry actions, 3 and 4, add the retry count and the wait in seconds.
	      switch (commands[i].getCommandAction()) {
	         case 3:
	         case 4:
	            
	            ptrBuilder.nextRow();
	            ptrBuilder.setFieldValue(NAMEFIELD, "Number of Retries:");
	            ptrBuilder.setFieldValue(VALUEFIELD, commands[i].getRetriesCount());
	            
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Wait Between Retries (seconds):");
               ptrBuilder.setFieldValue(VALUEFIELD, commands[i].getWaitCount());
               break;
	         default:
	      }
	   }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.COMMANDS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Commands has been built!" );
   }
   
   /**
    * One line naming the missed-run action, as described by ReportHelper.
    */
   private void buildMissedRunTimeOptionData(ScheduleJob job, ReportDataBuilder mainBuilder) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
           
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Missed Run Time Options");

      MissedJobAction missedJobAction = job.getMissedJobAction();
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(ONELINEFIELD, ReportHelper.getMissedActionType(missedJobAction));

      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.MISSED_RUN_TIME_OPTION.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Missed Run Time Option has been built." );
   }
   
   /**
    * A null note shows the placeholder text. An empty string is printed as it is, as an empty
    * line.
    */
   private void buildNoteData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
            
      long jobOID = job.getSkybotJobNumber();
      String note = reportDM.getNoteByJobID(jobOID);
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Job Note");

      ptrBuilder.nextRow();
      if(note == null) {
         note = "No Note for this job.";
      }
      ptrBuilder.setFieldValue(ONELINEFIELD, note);
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.NOTE.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());

      logger.trace( "The report data of Note has been built." );
   }
   
   /**
    * A null or empty parameter string shows the placeholder text instead.
    */
   private void buildJobParametersData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
            
      String jobParameters = job.getJobParameters();
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Job Parameters");

      ptrBuilder.nextRow();
      if( jobParameters == null || jobParameters.length() == 0 ){
         jobParameters = "No Parameters for this job.";
      }
      ptrBuilder.setFieldValue(ONELINEFIELD, jobParameters);

      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.JOB_PARAMETERS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of Job Parameters has been built." );
   }
   
   /**
    * Lists member names in the order reportDM returned them, or a single line when the suite has
    * none.
    */
   private void buildSuiteMembersData(ReportDataBuilder mainBuilder, ArrayList<ScheduleJob> suiteMembers) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
           
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Job Suite Members");
      
      if (suiteMembers.size() > 0){
         for (ScheduleJob member : suiteMembers){
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(ONELINEFIELD, member.getName());
         }
      }else{
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "There is no member jobs for this suite.");
      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.SUITE_MEMBERS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of Suite Members has been built." );
   }
   
   /**
    * The suite title differs from the job title. When system defaults are in use, the Purge, Runs
    * to Keep and Days to Keep values are written empty.
    */
   private void buildJobHistoryPurgeData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();

      mainBuilder.nextRow();
      String title = "Job History Purge ";
      if( job.getJobType() == JobType.SUITE ) {
         title = "Job Suite History Purge";
      }
      
      boolean useSysSettings = job.isUseDefaultsForJobHistoryPurge();
      boolean purge = job.isPurgeJobHistory();
      int keepRuns = job.getJobHistoriesToKeep();
      int daysToKeep = job.getJobHistoryDaysToKeep();
      
      // Replaces the job's own settings with the system defaults from SystemSetupDM when the job
      // uses them.
      if(useSysSettings) {
         SystemSetup ss = systemSetupDM.get();
         
         purge = ss.getJobHistoryPurgeDefault();
         keepRuns = ss.getJobHistoriesToKeepDefault();
         daysToKeep = ss.getJobHistoryDaysToKeepDefault();
      }
      
      params.put("JLR_SUB_TITLE", title);

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Use default values in System Settings:");
      ptrBuilder.setFieldValue(VALUEFIELD, useSysSettings ? "Yes" : "No");

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Purge:");
      // Need to add "empty" field if "use system settings" is true.
      ptrBuilder.setFieldValue(VALUEFIELD, useSysSettings ? "" : (purge ? "Yes" : "No"));

      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Runs to Keep:");
      // Need to add "empty" field if there are no runs to keep.
      ptrBuilder.setFieldValue(VALUEFIELD, useSysSettings ? "" : (keepRuns == 0 ? "" : keepRuns));
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Days to Keep:");
      // Need to add "empty" field if there are no days to keep.
      ptrBuilder.setFieldValue(VALUEFIELD, useSysSettings ? "" : (daysToKeep == 0 ? "" : daysToKeep));

      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.JOB_HISTORY_PURGE_OPTION.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of Job History Purge Option has been built." );
   }
   
   /**
    * Covers three monitors in order: overrun, underrun and late start. Each gives either one
    * not-monitored line, or a title line followed by its threshold, SNMP trap, notification list
    * with custom email text and, for overrun and late start, an end-job row.
    */
   private void buildJobMonitorData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
            
      mainBuilder.nextRow();
      /*
       * Section beginning
       */
      String sectionTitle = "Job Monitors"; 
      if( job.getJobType() == JobType.SUITE ) {
         sectionTitle = "Job Suite Monitors";
      }
      params.put("JLR_SUB_TITLE", sectionTitle);
      
      /*
       * Section Overrun
       */
      
      //Job Overrun
      String overrunMonitoring = "Job Overrun";
      JobMonitor.MonitorOption overrunSelection = job.getOverrunMonitorOption();
      
      // this.job is the manager field, because the parameter job shadows it. The proxy supplies
      // the custom email subjects and bodies for all three monitors.
      ScheduleJobBigProxy jobBigProxy = this.job.getScheduleJobBigProxy(job.getSkybotJobNumber());
      String emailSubjectOverrun = "";
      String emailBodyOverrun = "";
      
      if (overrunSelection == JobMonitor.MonitorOption.NONE) {
         overrunMonitoring += NOT_MONITORED;
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, overrunMonitoring);
      }
      else {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, overrunMonitoring);
         
         long overrunNotificationListId = job.getOverrunNotificationListID();
         NotificationList nl = null;
         // NoDataException leaves nl null, and the helper receives that null.
         try{
         nl = noteListDM.get( overrunNotificationListId );
         }catch(NoDataException ne){
         }
         int must_complete_by = job.getOverrunTargetCompletionTime();
         // Holds the overrun maximum minutes, despite its name, and is shown only for the
         // run-duration option as Maximum Duration.
         int must_start_by = job.getOverrunMaximumMinutes();
         boolean overrunSendSNMPTrap = job.isOverrunSendSNMPTrap();
         
         // TARGET_TIME shows a clock time and RUN_DURATION a duration. Any other option that is
         // not NONE adds no threshold row.
         if (overrunSelection ==JobMonitor.MonitorOption.TARGET_TIME) {
            String mustCompletBy = ReportHelper.getFormattedTime(must_complete_by);

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReport.MUST_COMPLETE);
            ptrBuilder.setFieldValue(VALUEFIELD, mustCompletBy);
         }
         else if (overrunSelection == JobMonitor.MonitorOption.RUN_DURATION) {
            String maximumDulation = JobSetupReportHelper.getTimeFormatFromMinutes(must_start_by);

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReport.MAXIMUM_DURATION);
            ptrBuilder.setFieldValue(VALUEFIELD, maximumDulation);
         }
         JobSetupReportHelper.fillSnmpTrapOption(ptrBuilder, overrunSendSNMPTrap);
         JobSetupReportHelper.fillNotificationListDataForMonitors(ptrBuilder, nl, VALUEFIELD,
               jobBigProxy.getEmailSubjectOverrun(), jobBigProxy.getEmailBodyOverrun());
        
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "End the job: ");
         ptrBuilder.setFieldValue(VALUEFIELD, job.isOverrunEndJob()?YES:NO);
      }
      
      //Job Underrun
      String underrunMonitoring = "Job Underrun";
      
      // Underrun is a simple on or off setting, not an option with a threshold type, so it always
      // shows the minimum duration when on.
      if (job.isUnderrunMonitorSelected() == false){
         underrunMonitoring += NOT_MONITORED;

         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, underrunMonitoring);
      }
      else{
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, underrunMonitoring);
         
         long underrunNotificationListID = job.getUnderrunNotificationListID();
         NotificationList nl = null;
         try{
            nl = noteListDM.get( underrunNotificationListID );
         }catch(NoDataException ne){
         }
         int underrunMinimumMinuetes = job.getUnderrunMinimumMinutes();

         String minimumDuration = JobSetupReportHelper.getTimeFormatFromMinutes(underrunMinimumMinuetes);
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReport.MINIMUM_DURATION);
         ptrBuilder.setFieldValue(VALUEFIELD, minimumDuration);
         boolean underrunSendSNMPTrap = job.isUnderrunSendSNMPTrap();
         JobSetupReportHelper.fillSnmpTrapOption(ptrBuilder, underrunSendSNMPTrap);
         JobSetupReportHelper.fillNotificationListDataForMonitors(ptrBuilder, nl, VALUEFIELD, 
               jobBigProxy.getEmailSubjectUnderrun(), jobBigProxy.getEmailBodyUnderrun());
      }
      
      //Late Start
      String lateStartMonitoring = "Late Start";
      // Works like overrun: TARGET_TIME shows the must-start time and RUN_DURATION how late the
      // start may be. Each is formatted the same way as its overrun counterpart.
      JobMonitor.MonitorOption lateStartSelection = job.getLateStartMonitorOption();
      
      if (lateStartSelection == JobMonitor.MonitorOption.NONE) {
         lateStartMonitoring += NOT_MONITORED;
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, lateStartMonitoring);
      }
      else {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, lateStartMonitoring);
         
         long lateStartNotificationListId = job.getLateStartNotificationListID();
         NotificationList nl = null;
         try{
            nl = noteListDM.get( lateStartNotificationListId );
         }catch(NoDataException ne){
         }
         int lateStartTargetStartTime = job.getLateStartTargetStartTime();
         int lateStartMaximumMinutes = job.getLateStartMaximumMinutes();
         boolean lateStartSendSNMPTrap = job.isLateStartSendSNMPTrap();
         
         if (lateStartSelection ==JobMonitor.MonitorOption.TARGET_TIME) {
            String mustStartBy = ReportHelper.getFormattedTime(lateStartTargetStartTime);

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReport.MUST_START);
            ptrBuilder.setFieldValue(VALUEFIELD, mustStartBy);
         }
         else if (lateStartSelection == JobMonitor.MonitorOption.RUN_DURATION) {
            String laterThanScheduledBy = JobSetupReportHelper.getTimeFormatFromMinutes(lateStartMaximumMinutes);

            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReport.LATER_TAHN_SCHEDULED_BY);
            ptrBuilder.setFieldValue(VALUEFIELD, laterThanScheduledBy);
         }

         JobSetupReportHelper.fillSnmpTrapOption(ptrBuilder, lateStartSendSNMPTrap);
         JobSetupReportHelper.fillNotificationListDataForMonitors(ptrBuilder, nl, VALUEFIELD, 
               jobBigProxy.getEmailSubjectLatestart(), jobBigProxy.getEmailBodyLatestart());
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "End the job from Job Queue: ");
         ptrBuilder.setFieldValue(VALUEFIELD, job.isLateStartEndJob()?YES:NO);
      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.JOB_MONITORS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Job Monitor has been built." );
   }
   
   /**
    * Adds one notification block per job status through JobSetupReportHelper. Running, Completed
    * and Skipped are written for every type. Submitted, Failed, Cancelled and Retry Wait are
    * written only for jobs and members, and the two member statuses only for suites.
    */
   private void buildStatusNotificationData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();

      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", STATUS_NOTE);
      
      // Starts false for Submitted and Running. It is never reset, so each later call gets the
      // last value assigned: Retry Wait and Skipped get isSendCancelJobLog for jobs and members,
      // while Skipped and both member statuses get isSendCompleteJobLog for suites.
      boolean jobLog = false; 
      // this.job is the manager field. The proxy holds the custom email subject and body for every
      // status used below.
      ScheduleJobBigProxy jobBigProxy = this.job.getScheduleJobBigProxy(job.getSkybotJobNumber());
      String emailSubject = "";
      String emailBody = "";
      
      //Submitted Status Notification
      if (job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE_MEMBER) {
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               job.getSubmitNotificationListID(), "Submitted Status Notification",
               job.isSendSubmitSNMPTrap(), jobBigProxy.getEmailSubjectSubmitted(), jobBigProxy.getEmailBodySubmitted(),
               JobStatusCode.SUBMITTED, jobLog);
      }

      //Running Status Notification
      JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
            job.getRunNotificationListID(), "Running Status Notification",
            job.isSendRunSNMPTrap(), jobBigProxy.getEmailSubjectRunning(), jobBigProxy.getEmailBodyRunning(), JobStatusCode.RUNNING,
            jobLog);

      //Completed Status Notification
      {
         String statusNoteTitle = "Completed Status Notification";
         long notificationListId = job.getCompleteNotificationListID();
   
         boolean sendSNMPTrap = job.isSendCompleteSNMPTrap();
         String emailSubject2 = jobBigProxy.getEmailSubjectCompleted();
         String emailBody2 = jobBigProxy.getEmailBodyCompleted();
         // The completed status is the first to read its own job-log flag.
         jobLog = job.isSendCompleteJobLog();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.COMPLETED, jobLog);
      }
      
      //Failed Status Notification
      if (job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE_MEMBER) {
         String statusNoteTitle = "Failed Status Notification";
         long notificationListId = job.getFailNotificationListID();
   
         boolean sendSNMPTrap = job.isSendFailSNMPTrap();
         String emailSubject2 = jobBigProxy.getEmailSubjectFailed();
         String emailBody2 = jobBigProxy.getEmailBodyFailed();
         jobLog = job.isSendFailJobLog();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.FAILED, jobLog);
      }
      
      //Cancelled Status Notification
      if (job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE_MEMBER) {
         String statusNoteTitle = "Cancelled Status Notification";
         long notificationListId = job.getCancelNotificationListID();
   
         boolean sendSNMPTrap = job.isSendCancelSNMPTrap();
         String emailSubject2 = jobBigProxy.getEmailSubjectCanceled();
         String emailBody2 = jobBigProxy.getEmailBodyCanceled();
         jobLog = job.isSendCancelJobLog();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.CANCELED, jobLog);
      }
      
      //Retry Wait Status Notification
      if (job.getJobType() == JobType.JOB || job.getJobType() == JobType.SUITE_MEMBER) {
         // Retry Wait is passed JobStatusCode.ERROR as its status code.
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               job.getRetryWaitNotificationListID(), "Retry Wait Status Notification",
               job.isSendRetryWaitSNMPTrap(), jobBigProxy.getEmailSubjectRetryWait(), jobBigProxy.getEmailBodyRetryWait(), JobStatusCode.ERROR,
               jobLog);
      }
      
      //Skipped Status Notification
      {
         String statusNoteTitle = "Skipped Status Notification";
         long notificationListId = job.getSkipNotificationListID();
         
         boolean sendSNMPTrap = job.isSendSkipSNMPTrap();
         String emailSubject2 = jobBigProxy.getEmailSubjectSkipped();
         String emailBody2 = jobBigProxy.getEmailBodySkipped();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.SKIPPED, jobLog);
      }
      
      //Member Failed Status Notification (suite only)
      if (job.getJobType() == JobType.SUITE) {
         String statusNoteTitle = "Member Failed  Status Notification";
         long notificationListId = job.getMemberFailNotificationListID();
   
         boolean sendSNMPTrap = job.isSendMemberFailSNMPTrap();
         String emailSubject2 = jobBigProxy.getEmailSubjectMemberFailed();
         String emailBody2 = jobBigProxy.getEmailBodyMemberFailed();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.MEMBER_FAILED, jobLog);
      
         //Member Canceled Status Notification (suite only)
         statusNoteTitle = "Member Cancelled Status Notification";
         notificationListId = job.getMemberCancelNotificationListID();

         sendSNMPTrap = job.isSendMemberCancelSNMPTrap();
         emailSubject2 = jobBigProxy.getEmailSubjectMemberCanceled();
         emailBody2 = jobBigProxy.getEmailBodyMemberCanceled();
         JobSetupReportHelper.fillStatusNotificationData(ptrBuilder,
               notificationListId, statusNoteTitle, sendSNMPTrap, emailSubject2, emailBody2,
               JobStatusCode.MEMBER_CANCELED, jobLog);
      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.STATUS_NOTIFICATION.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The report data of job Status Notification has been built." );
   }
   
   /**
    * Lists prerequisites in sequence-number order. Each line is built by JobSetupReportHelper,
    * with " during" and a special instance name added when one is set, and AND or OR written
    * between lines.
    */
   private void buildPrereqJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      
      long jobID = job.getSkybotJobNumber();
      Prereq prereqArr[] = null;
      
      // NoDataException is logged at debug level and leaves prereqArr null, which shows the
      // no-prerequisites line.
      try{
         prereqArr = prereqDM.getPrereqByJobIdSortedBySeqNum(jobID);
      }catch(NoDataException nde){
         logger.debug(nde.getMessage());
      }

      if(prereqArr == null || prereqArr.length == 0) {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "There are no prerequisites on this job");
            logger.trace( "No Prerequisites for job: " + job.getName() );
      } else {
         for(int i = 0; i < prereqArr.length; i++) {
            long specialOID = prereqArr[i].getSpecialInstanceID();
            String specialInstanceStr = "";
            // Only a positive special instance id triggers the lookup. Zero or negative means the
            // prerequisite applies at all times.
            if(specialOID > 0) {
               SpecialInstance si = specialInstance.get(specialOID);
               specialInstanceStr = " during " + si.getName();
            }
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobSetupReportHelper.getPrerqData(job, prereqArr[i], specialInstanceStr));
               
            // For example, with P1, P2 joined by AND and P3 joined by OR, the rows are "P1 | AND",
            // "P2", a centred "OR", then "P3". AND shares the row and OR gets its own row.
            if(i < (prereqArr.length - 1)) {
               String conjunction = prereqArr[i+1].getConjunction(); //The conjunction joining this prereq to the next one is stored on the next one.
               if( conjunction.equals(AND)) {
                  ptrBuilder.setFieldValue(VALUEFIELD, conjunction);
               } else if(conjunction.equals(OR)) {
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(ONELINEFIELD_CENTER, conjunction);
               }
            }
         }
      }
      params.put("JLR_SUB_TITLE", "Prerequisites");
      
      // The main row is opened last, after all prerequisite rows exist.
      mainBuilder.nextRow();
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.PREREQUISITES.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The Prerequisites report data has been built." );
   }
   
   /**
    * Shows whether conditions are checked, the retry settings, the fail action and each condition
    * message sorted by JobConditionsComparator. Conditions are joined by AND and OR using the same
    * rule as prerequisites.
    */
   private void buildConditionsJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
           
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Conditions");
      
      //Create Conditions data fields//
      Boolean conditional = job.isConditional();
      
      ptrBuilder.nextRow();
      ptrBuilder.setFieldValue(NAMEFIELD, "Status:");
      
      long jobID = job.getSkybotJobNumber();

      // conditional is a Boolean, so a null value would fail when it is unboxed here.
      if(!conditional) {
         ptrBuilder.setFieldValue(VALUEFIELD, "Job conditions not checked before execution.");         
      } else {
         ptrBuilder.setFieldValue(VALUEFIELD, "Job conditions checked before execution.");
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Retry if not met:");
         
         if(!job.isCondRetry()) {
            ptrBuilder.setFieldValue(VALUEFIELD, "No");            
         } else {
            String delay = JobSetupReportHelper.getTimeBySec(job.getCondRetryDelay());
            int retry = job.getCondRetryCount();
            // Picks the singular for a count of 1 or less. For example, 3 retries read "repeat up
            // to 3 times" and 1 reads "repeat up to 1 time".
            String times = (job.getCondRetryCount() > 1)?"times":"time";
         
            ptrBuilder.setFieldValue(VALUEFIELD, "Every " + delay + ", repeat up to " + retry + " " + times);
         }
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Condition Fail Action: ");
         ptrBuilder.setFieldValue(VALUEFIELD, ReportHelper.getCondFailAction(job.getConditionFailStatus()));
   
         // Loads the job's conditions with a JobConditionR02M03 instance as the second argument,
         // then sorts them so the conjunction on each next element lines up with display order.
         JobCondition jcArr[] = conditionDM.getList(jobID, new JobConditionR02M03());
         Arrays.sort(jcArr, new JobConditionsComparator());
         for(int i = 0; i < jcArr.length; i++) {
            ptrBuilder.nextRow();
            ptrBuilder.setFieldValue(NAMEFIELD, JobConditionMessageGenerator.getConditionMessage(jcArr[i]));
            
            if(i < (jcArr.length - 1)) {
               String conjunction = jcArr[i+1].getConjunction(); //The conjunction joining this condition to the next one is stored on the next one.
               if( conjunction.equals(AND)) {
                  ptrBuilder.setFieldValue(VALUEFIELD, AND);
               } else if(conjunction.equals(OR)) {
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(ONELINEFIELD_CENTER, OR);
               }
            }
         }
      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.CONDITIONS.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The conditions report data has been built." );
   }
   
   /**
    * Shows the extra forecast schedule stored for the job, if any: its calendar, a type-specific
    * schedule description, then its non-working-day option and omit date lists. A null map gives
    * the no-forecast line.
    */
   private void buildForecastScheduleJLRData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
      
      CalendarObject calObj = null;
      
      long jobID = job.getSkybotJobNumber();
      mainBuilder.nextRow();
      Map forecastScheduleData = reportDM.getForecastScheduleDataByJobID(jobID);
      params.put("JLR_SUB_TITLE", "Forecast Schedule");
      
      if( forecastScheduleData != null ) {
         //Create Schedule Data//
         ScheduleJobProxy.ScheduleType scheduleTypeEnum= (ScheduleJobProxy.ScheduleType)forecastScheduleData.get("SCHEDULE_TYPE");
         long calendarID = (Long)forecastScheduleData.get("CALENDAR_ID");
         long forecastID = (Long)forecastScheduleData.get("FORECAST_SCHEDULE_ID");

         calObj = calendarObjectDM.get(calendarID);
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, "Calendar:");
         ptrBuilder.setFieldValue(VALUEFIELD, calObj.getName());
         
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(NAMEFIELD, SCHEDULE_TYPE);
         // Only DATE_LIST, UNSCHEDULED, DAY_OF_WEEK and DAY_OF_PERIOD are handled. The default
         // logs and returns before the section data is attached.
         switch ( scheduleTypeEnum ) {
            case DATE_LIST:
               String scheduleType = ReportHelper.getScheduleTypeName(scheduleTypeEnum);
               ptrBuilder.setFieldValue(VALUEFIELD, scheduleType);
               
               // Each list entry is a map holding DATE_OBJECT_TYPE as an Integer and
               // DATE_OBJECT_ID as a Long. Type 0 entries are collected here as run date lists.
               List dateObjList = reportDM.getForecastDateObject(forecastID);
               int dob_len = dateObjList.size();
               ArrayList<String> rdo_arrList = new ArrayList<String>();
               Map dob_map = null;
               int dateObjectType;
               long dateObjectID;
               
               //Retrieve Run Date Object (date object type 0)
               for(int i = 0; i < dob_len; i++) {
                  dob_map = (Map)dateObjList.get(i);
                  dateObjectType = ((Integer)dob_map.get("DATE_OBJECT_TYPE")).intValue();
                  if(dateObjectType == 0) {
                     dateObjectID = ((Long)dob_map.get("DATE_OBJECT_ID")).longValue();
                     rdo_arrList.add(dateObjectDM.get(dateObjectID).getName());
                  }
               }
               
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Run Date Lists:");
               if(rdo_arrList.size() > 0){
                  String[] rdo_arr = new String[rdo_arrList.size()];
                  rdo_arrList.toArray(rdo_arr);
                  // The names are joined onto one line by JobSetupReportHelper, or "No Date List"
                  // is shown when none were found.
                  String runDataListStr = JobSetupReportHelper.getOneLineString(rdo_arr);
                  ptrBuilder.setFieldValue(VALUEFIELD, runDataListStr);
               }else{
                  ptrBuilder.setFieldValue(VALUEFIELD, "No Date List");                     
               }
                        
               //Retrieve Run Time
               Integer[] runTimesInt = reportDM.getRuntimes(forecastID, ReportDM.TypeOfRuntime.FORECAST);
               String runTimes[] = new String[runTimesInt.length];
               for(int i=0;i<runTimesInt.length;i++){
                  runTimes[i] = ReportHelper.getFormattedTime(runTimesInt[i]);
               }
               
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Run Time:");
               if(runTimes.length > 0){
                  String runTimeStr = JobSetupReportHelper.getOneLineString(runTimes);
                  ptrBuilder.setFieldValue(VALUEFIELD, runTimeStr);
               }else{
                  ptrBuilder.setFieldValue(VALUEFIELD, "No Run Time");                     
               }
            
               break;
            case UNSCHEDULED:
               // Shows a fixed text; the exception rows below are still written.
               ptrBuilder.setFieldValue(VALUEFIELD, "No Additional Schedule");
               break;
            case DAY_OF_WEEK:
               // scheduleType was declared in the DATE_LIST case, which shares this switch's
               // scope, so it is assigned here first.
               scheduleType = ReportHelper.getScheduleTypeName(scheduleTypeEnum);
               ptrBuilder.setFieldValue(VALUEFIELD, scheduleType);
               ScheduleDayOfWeek[] scheduleDayOfWeek = reportDM.getForecastScheduleDayOfWeek(forecastID);
               for(int i = 0; i < scheduleDayOfWeek.length; i++) {
                  String strLine = JobSetupReportHelper.getDaysOfWeekStr(scheduleDayOfWeek[i]);
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
               }
               break;
            case DAY_OF_PERIOD:
               scheduleType = ReportHelper.getScheduleTypeName(scheduleTypeEnum);
               ptrBuilder.setFieldValue(VALUEFIELD, scheduleType);
      
               // The day type is stored as a code string in the map and is turned into its enum
               // before naming.
               CalendarObject.DayType dayTypeEnum = CalendarObject.DayType.persistanceCodeToEnum((String)forecastScheduleData.get("DAY_TYPE"));
               String workDaysStr = ReportHelper.getWorkDaysName(dayTypeEnum); 
               ptrBuilder.nextRow();
               ptrBuilder.setFieldValue(NAMEFIELD, "Count:");
               ptrBuilder.setFieldValue(VALUEFIELD, workDaysStr);
               
               ScheduleDayOfPeriod[] scheduleDayOfPeriod = reportDM.getForecastScheduleDayOfPeriod(forecastID);
               for(int i = 0; i < scheduleDayOfPeriod.length; i++) {
                  String strLine = JobSetupReportHelper.getScheduleDayofPeriodLine(scheduleDayOfPeriod[i]);
                  ptrBuilder.nextRow();
                  ptrBuilder.setFieldValue(ONELINEFIELD, strLine);
               }
               break;
            default:
               logger.trace( "Forecast Schedule data can't be built because of wrong Schedule Type" );
               return;
            }
         
         // A one-line sub-heading inside the forecast section, followed by the exception rows that
         // apply to the forecast.
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "Schedule Exceptions");
            
         ptrBuilder.nextRow();
         ScheduleInfo.NonWorkdayOption nonWDO = (ScheduleInfo.NonWorkdayOption)forecastScheduleData.get("NON_WORKDAY_OPTION");
         ptrBuilder.setFieldValue(NAMEFIELD, "Non-Working Days:");
         ptrBuilder.setFieldValue(VALUEFIELD, JobSetupReportHelper.getScheduleExceptionType(nonWDO));
         
         // Read again by forecast id. This time only type 1 entries, the omit date lists, are
         // collected.
         List dateObjList = reportDM.getForecastDateObject(forecastID);
         int dob_len = dateObjList.size();
         ArrayList<String> odo_arrList = new ArrayList<String>();
         Map dob_map = null;
         int dateObjectType;
         long dateObjectID;
         
         // Opens the row before the loop, because the loop only gathers names; the label and value
         // are set after it.
         ptrBuilder.nextRow();
         //Retrieve Omit Date Object (date object type 1)
         for(int i = 0; i < dob_len; i++) {
            dob_map = (Map)dateObjList.get(i);
            dateObjectType = ((Integer)dob_map.get("DATE_OBJECT_TYPE")).intValue();
            if(dateObjectType == 1) {
               dateObjectID = ((Long)dob_map.get("DATE_OBJECT_ID")).longValue();
               odo_arrList.add(dateObjectDM.get(dateObjectID).getName());
            }
         }
         
         ptrBuilder.setFieldValue(NAMEFIELD, "Omit Date Lists:");
         int odo_len = odo_arrList.size();
         if(odo_len > 0){
            String[] odo_arr = new String[odo_len];
            odo_arrList.toArray(odo_arr);         
            String omitDateListStr = JobSetupReportHelper.getOneLineString(odo_arr);
            ptrBuilder.setFieldValue(VALUEFIELD, omitDateListStr);
         }else{
            ptrBuilder.setFieldValue(VALUEFIELD, "No date lists selected.");
         }
      } else {
         ptrBuilder.nextRow();
         ptrBuilder.setFieldValue(ONELINEFIELD, "No Forecast Schedule on this job.");
      }
      
      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.FORECAST_SCHEDULE.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
      
      logger.trace( "The forecast schedule report data has been built." );
   }
   
   /**
    * Writes a single Save Job Log row under the Logging grouping. Only plain jobs and members
    * include this section.
    */
   private void buildLoggingData( ScheduleJob job, ReportDataBuilder mainBuilder
         ) throws DataException, ResourceUnavailableException {
      Map<String, Object> params = new HashMap<String, Object>();
      ReportDataBuilder ptrBuilder = createReportDataBuilder();
           
      mainBuilder.nextRow();
      params.put("JLR_SUB_TITLE", "Logging");
      
      ptrBuilder.nextRow();
      String saveJobLog = job.isCopyJobLogToServer() ? YES : NO;
      ptrBuilder.setFieldValue(NAMEFIELD, "Save Job Log: ");
      ptrBuilder.setFieldValue(VALUEFIELD, saveJobLog);

      mainBuilder.setFieldValue(FIELD_GROUPING, Groupings.LOGGING.name());
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_PARAMS, params);
      mainBuilder.setFieldValue(FIELD_GROUP_SUBREPORT_DATA, ptrBuilder.toJRDataSource());
 
      logger.trace( "The report data Output Distribution has been built!" );
   }
}
