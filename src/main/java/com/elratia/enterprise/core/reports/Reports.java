/*
 * Gives every report an integer ID and a name, and converts between the two. The ReportType enum
 * pairs each ID constant with its name constant. A constant can be found from its code in two
 * ways: through the persistence code map built when the enum is initialized, or through the
 * getReportType switch. getReportNameByID maps an ID straight to its name without using the enum,
 * and all of these routes throw IllegalStateException for an unknown ID. getUserName is separate:
 * it scans report sub parameter tokens for the value that follows the user name keyword.
 */
package com.elratia.enterprise.core.reports;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public class Reports {
    /**
     * The IDs are not contiguous: 0 and 100 come first, then 1000 through 1014 in steps of one.
     * Each ID must stay unique, because the switches below use these constants as case labels, and
     * a duplicate label would not compile.
     */
    public static final int GOOD_MORNING_REPORT_ID = 0;
    public static final String GOOD_MORNING_REPORT_NAME = "GoodMorningReport";

    public static final int JOB_SETUP_REPORT_ID = 100;
    public static final String JOB_SETUP_REPORT_NAME = "JobSetupReport";

    public static final int JOB_HISTORY_REPORT_ID = 1000;
    public static final String JOB_HISTORY_REPORT_NAME = "JobHistoryReport";

    public static final int AGENT_EVENT_HISTORY_REPORT_ID = 1001;
    public static final String AGENT_EVENT_HISTORY_REPORT_NAME = "AgentEventHistoryReport";

    public static final int JOB_MONITOR_HISTORY_REPORT_ID = 1002;
    public static final String JOB_MONITOR_HISTORY_REPORT_NAME = "JobMonitorHistoryReport";

    public static final int OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID = 1003;
    public static final String OUTPUT_DISTRIBUTION_HISTORY_REPORT_NAME = "OutputDistributionHistoryReport";

    public static final int SNMP_TRAP_MONITOR_HISTORY_REPORT_ID = 1004;
    public static final String SNMP_TRAP_MONITOR_HISTORY_REPORT_NAME = "SNMPTrapMonitorHistoryReport";

    public static final int AUDIT_HISTORY_REPORT_ID = 1005;
    public static final String AUDIT_HISTORY_REPORT_NAME = "AuditHistoryReport";

    public static final int FORECAST_JOB_RUNS_REPORT_ID = 1006;
    public static final String FORECAST_JOB_RUNS_REPORT_NAME = "ForecastedJobRunsReport";

    public static final int SERVER_HISTORY_REPORT_ID = 1007;
    public static final String SERVER_HISTORY_REPORT_NAME = "ServerHistoryReport";

    public static final int IMPORT_VALIDATION_REPORT_ID = 1008;
    public static final String IMPORT_VALIDATION_REPORT_NAME = "ImportValidationReport";

    public static final String SAP_SYSTEM_DEFINITION_REPORT_NAME = "SAPSystemDefinitionReport";
    public static final int SAP_SYSTEM_DEFINITION_REPORT_ID = 1009;
    public static final String SAP_JOB_DEFINITION_REPORT_NAME = "SAPJobDefinitionReport";
    public static final int SAP_JOB_DEFINITION_REPORT_ID = 1010;

    public static final String SAP_ABAP_STEP_SET_REPORT_NAME = "SAPAbapStepSetReport";
    public static final int SAP_ABAP_STEP_SET_REPORT_ID = 1011;

    public static final String SAP_INTERCEPTED_JOB_HISTORY_REPORT_NAME = "SAPInterceptedJobHistoryReport";
    public static final int SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID = 1012;

    public static final String SAP_RUN_INTERCEPTED_JOBS_REPORT_NAME = "SAPRunInterceptedJobsReport";
    public static final int SAP_RUN_INTERCEPTED_JOBS_REPORT_ID = 1013;

    /**
     * Adding a report takes a new ID and name pair here, an enum entry, and a case in both
     * getReportType(int) and getReportNameByID. The persistence map picks up a new entry by
     * itself, but the two switches do not.
     */
    public static final String SECURITY_REPORT_NAME = "SecurityReport";
    public static final int SECURITY_REPORT_ID = 1014;

    /**
     * Reports have one sub parameter which is "-userName".
     */
    public static final String USER_NAME_PARAM = "-userName";
    /**
     * Used only as a state marker inside getUserName, where it is compared against the running
     * label; any value other than -1 would work.
     */
    private static final int USER_NAME_PARAM_ID = 1;

    /**
     * Each constant's ID doubles as its persistence code, so persistanceCodeToEnum and
     * getReportType(int) return the same constant for every ID listed here.
     */
    public static enum ReportType implements PersistableEnum<Integer> {
        GOOD_MORNING_REPORT(GOOD_MORNING_REPORT_ID, GOOD_MORNING_REPORT_NAME),
        JOB_SETUP_REPORT(JOB_SETUP_REPORT_ID, JOB_SETUP_REPORT_NAME),
        JOB_HISTORY_REPORT(JOB_HISTORY_REPORT_ID, JOB_HISTORY_REPORT_NAME),
        AGENT_EVENT_HISTORY_REPORT(AGENT_EVENT_HISTORY_REPORT_ID, AGENT_EVENT_HISTORY_REPORT_NAME),
        JOB_MONITOR_HISTORY_REPORT(JOB_MONITOR_HISTORY_REPORT_ID, JOB_MONITOR_HISTORY_REPORT_NAME),
        OUTPUT_DISTRIBUTION_HISTORY_REPORT(OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID,
            OUTPUT_DISTRIBUTION_HISTORY_REPORT_NAME),
        SNMP_TRAP_MONITOR_HISTORY_REPORT(SNMP_TRAP_MONITOR_HISTORY_REPORT_ID, SNMP_TRAP_MONITOR_HISTORY_REPORT_NAME),
        AUDIT_HISTORY_REPORT(AUDIT_HISTORY_REPORT_ID, AUDIT_HISTORY_REPORT_NAME),
        FORECAST_JOB_RUNS_REPORT(FORECAST_JOB_RUNS_REPORT_ID, FORECAST_JOB_RUNS_REPORT_NAME),
        SERVER_HISTORY_REPORT(SERVER_HISTORY_REPORT_ID, SERVER_HISTORY_REPORT_NAME),
        IMPORT_VALIDATION_REPORT(IMPORT_VALIDATION_REPORT_ID, IMPORT_VALIDATION_REPORT_NAME),
        SAP_SYSTEM_DEFINITION_REPORT(SAP_SYSTEM_DEFINITION_REPORT_ID, SAP_SYSTEM_DEFINITION_REPORT_NAME),
        SAP_JOB_DEFINITION_REPORT(SAP_JOB_DEFINITION_REPORT_ID, SAP_JOB_DEFINITION_REPORT_NAME),
        SAP_ABAP_STEP_SET_REPORT(SAP_ABAP_STEP_SET_REPORT_ID, SAP_ABAP_STEP_SET_REPORT_NAME),
        SAP_INTERCEPTED_JOB_HISTORY_REPORT(SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID, SAP_INTERCEPTED_JOB_HISTORY_REPORT_NAME),
        SAP_RUN_INTERCEPTED_JOBS_REPORT(SAP_RUN_INTERCEPTED_JOBS_REPORT_ID, SAP_RUN_INTERCEPTED_JOBS_REPORT_NAME),
        SECURITY_REPORT(SECURITY_REPORT_ID, SECURITY_REPORT_NAME);

        ReportType(int reportType, String reportName) {
            this.reportType = reportType;
            this.reportName = reportName;
        }

        /**
         * Set once by the constructor, and returned by both persistanceCode and getReportID.
         */
        private int reportType;
        private String reportName;

        @Override
        public Integer persistanceCode() {
            return reportType;
        }

        /**
         * For every constant this equals getReportNameByID(getReportID()), since each entry is
         * built from the matching ID and name constants; for example, AUDIT_HISTORY_REPORT gives
         * 1005 and "AuditHistoryReport".
         */
        public String getReportName() {
            return reportName;
        }

        /**
         * Filled by the static block below from values(). Enum constants are created before the
         * static block runs, so every constant is in the map.
         */
        private static PersistanceCodeToEnumMap<Integer, ReportType> map;

        /**
         * Looks the code up in the map and turns a null result into an IllegalStateException that
         * names the enum and the code; for example, code 1015 fails.
         */
        public static ReportType persistanceCodeToEnum(int code) {
            ReportType type = map.get(code);

            if (type == null) {
                String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
                    new Object[]{map.getEnumName(), code});
                throw new IllegalStateException(message);
            }

            return type;
        }

        static {
            map = new PersistanceCodeToEnumMap<>(ReportType.values());
        }

        /**
         * Runs the ID through the null and blank check and then parses it as a decimal int. "1005"
         * gives AUDIT_HISTORY_REPORT, while text that is not a plain integer, such as " 1005" or
         * "1005.0", throws NumberFormatException from Integer.parseInt.
         */
        public static ReportType getReportType(String reportId) {
            ValidationHelper.checkForNullAndBlank("Report ID", reportId);
            return getReportType(Integer.parseInt(reportId));
        }

        /**
         * Uses the ID constants as case labels, so it needs no map. An ID with no case, such as 1
         * or 1015, throws IllegalStateException.
         */
        public static ReportType getReportType(int reportId) {

            switch (reportId) {
                case GOOD_MORNING_REPORT_ID:
                    return GOOD_MORNING_REPORT;
                case JOB_SETUP_REPORT_ID:
                    return JOB_SETUP_REPORT;
                case JOB_HISTORY_REPORT_ID:
                    return JOB_HISTORY_REPORT;
                case AGENT_EVENT_HISTORY_REPORT_ID:
                    return AGENT_EVENT_HISTORY_REPORT;
                case JOB_MONITOR_HISTORY_REPORT_ID:
                    return JOB_MONITOR_HISTORY_REPORT;
                case OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID:
                    return OUTPUT_DISTRIBUTION_HISTORY_REPORT;
                case SNMP_TRAP_MONITOR_HISTORY_REPORT_ID:
                    return SNMP_TRAP_MONITOR_HISTORY_REPORT;
                case AUDIT_HISTORY_REPORT_ID:
                    return AUDIT_HISTORY_REPORT;
                case FORECAST_JOB_RUNS_REPORT_ID:
                    return FORECAST_JOB_RUNS_REPORT;
                case SERVER_HISTORY_REPORT_ID:
                    return SERVER_HISTORY_REPORT;
                case IMPORT_VALIDATION_REPORT_ID:
                    return IMPORT_VALIDATION_REPORT;
                case SAP_SYSTEM_DEFINITION_REPORT_ID:
                    return SAP_SYSTEM_DEFINITION_REPORT;
                case SAP_JOB_DEFINITION_REPORT_ID:
                    return SAP_JOB_DEFINITION_REPORT;
                case SAP_ABAP_STEP_SET_REPORT_ID:
                    return SAP_ABAP_STEP_SET_REPORT;
                case SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID:
                    return SAP_INTERCEPTED_JOB_HISTORY_REPORT;
                case SAP_RUN_INTERCEPTED_JOBS_REPORT_ID:
                    return SAP_RUN_INTERCEPTED_JOBS_REPORT;
                case SECURITY_REPORT_ID:
                    return SECURITY_REPORT;
                default:
                    throw new IllegalStateException("The Report type " + reportId + " is not supported.");
            }
        }

        /**
         * Same value as persistanceCode, but as a primitive int.
         */
        public int getReportID() {
            return reportType;
        }
    }

    /**
     * Resolves the name directly from the ID constants and does not consult the enum, so this
     * switch must be kept in step with the enum entries. An unknown ID throws
     * IllegalStateException.
     */
    public static String getReportNameByID(int reportId) {
        switch (reportId) {
            case GOOD_MORNING_REPORT_ID:
                return GOOD_MORNING_REPORT_NAME;
            case JOB_SETUP_REPORT_ID:
                return JOB_SETUP_REPORT_NAME;
            case JOB_HISTORY_REPORT_ID:
                return JOB_HISTORY_REPORT_NAME;
            case AGENT_EVENT_HISTORY_REPORT_ID:
                return AGENT_EVENT_HISTORY_REPORT_NAME;
            case JOB_MONITOR_HISTORY_REPORT_ID:
                return JOB_MONITOR_HISTORY_REPORT_NAME;
            case OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID:
                return OUTPUT_DISTRIBUTION_HISTORY_REPORT_NAME;
            case SNMP_TRAP_MONITOR_HISTORY_REPORT_ID:
                return SNMP_TRAP_MONITOR_HISTORY_REPORT_NAME;
            case AUDIT_HISTORY_REPORT_ID:
                return AUDIT_HISTORY_REPORT_NAME;
            case FORECAST_JOB_RUNS_REPORT_ID:
                return FORECAST_JOB_RUNS_REPORT_NAME;
            case SERVER_HISTORY_REPORT_ID:
                return SERVER_HISTORY_REPORT_NAME;
            case IMPORT_VALIDATION_REPORT_ID:
                return IMPORT_VALIDATION_REPORT_NAME;
            case SAP_SYSTEM_DEFINITION_REPORT_ID:
                return SAP_SYSTEM_DEFINITION_REPORT_NAME;
            case SAP_JOB_DEFINITION_REPORT_ID:
                return SAP_JOB_DEFINITION_REPORT_NAME;
            case SAP_ABAP_STEP_SET_REPORT_ID:
                return SAP_ABAP_STEP_SET_REPORT_NAME;
            case SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID:
                return SAP_INTERCEPTED_JOB_HISTORY_REPORT_NAME;
            case SAP_RUN_INTERCEPTED_JOBS_REPORT_ID:
                return SAP_RUN_INTERCEPTED_JOBS_REPORT_NAME;
            case SECURITY_REPORT_ID:
                return SECURITY_REPORT_NAME;

            default:
                throw new IllegalStateException("Invalid report ID: " + reportId);
        }
    }

    /**
     * Fetches the user name value from the sub parameters. Each sub parameter comes in as an object holding a string.
     * The token following the "-userName" keyword is returned. Spaces in the value are not checked.
     *
     * @param args the sub parameters
     * @return the user name, an empty string if the keyword has no value, or null if the keyword is not found
     */
    public static String getUserName(Object... args) {

        // Stays null when no token matches the keyword, for example with an empty argument list or
        // with {"-other", "x"}.
        String secondVal = null;

        // previous parameter state, start in undefined mode -1
        int prevParamLabel = -1;

        // loop through each value passed
        for (int i = 0; i < args.length; i++) {

            // for each theKeyword found in the String array
            String theKeyword = (String) args[i];

            // match: check if we found the keyword
            if (USER_NAME_PARAM.equalsIgnoreCase(theKeyword)) {

                // The match ignores case, so "-USERNAME" also arms the state. A repeated keyword
                // before any value just re-arms it, so {"-userName", "-userName", "v"} still
                // returns "v".
                prevParamLabel = USER_NAME_PARAM_ID;
                // Match was found. If nothing follows, the value stays an empty string
                secondVal = "";

            } // new parameter found, since we do not process anything else we stop the condition
              // default to invalid again
            else if (theKeyword.startsWith("-")) {
                // Any other dash-prefixed token ends the wait for a value, so {"-userName",
                // "-format", "admin"} yields the empty string rather than "admin". Every element
                // must be a non-null String: the cast above fails on other types, and startsWith
                // fails on null.
                prevParamLabel = -1;
            } else if (USER_NAME_PARAM_ID == prevParamLabel) {
                // value following the keyword found
                secondVal = theKeyword;
                // exit for loop
                break;
            }
        }

        // The loop stops at the first value after the keyword, so {"-userName", "admin",
        // "-userName", "ops"} returns "admin".
        return secondVal;
    }
}
