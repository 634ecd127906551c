/*
 * Defines the catalogue of scheduler server messages and turns each one into English text or into
 * a log or system-message object. The private getMsgText switch maps a constant to an English
 * template whose numbered slots, such as {0} and {3}, are filled by position from an argument
 * array. The public getMsgText does that filling by handing the template to MessageUtil.formatMsg.
 * The newLogEntry, newLogEntryForSuite and newSystemMessage factories wrap the constant, plus any
 * argument strings and identifiers, in a ScheduleLogEntry or SystemMessage. A constant is tied to
 * its template only through the switch, so every caller must know which array index each slot of
 * the chosen template reads.
 */
package com.elratia.enterprise.core;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.messages.SystemMessage;

/**
 * Each constant names one message, and the numbered doc comments follow declaration order, which
 * is what ordinal() returns. Adding a constant anywhere but the end therefore moves the ordinal of
 * every later constant and puts those numbers out of step. The text is not stored on the constant
 * but looked up in getMsgText, so a new constant also needs a case there or it falls through to
 * the default text.
 */
public enum RosettaMsg {
    /** 0 */
    ADMIN_PROFILE_RESET,
    /** 1 */
    AGENT_CONNECTED,
    /** 2 */
    AGENT_DISCONNECTED,
    /** 3 */
    AGENT_DISCONNECTED_WITHOUT_WARNING,
    /** 4 */
    AGENT_EVENT_OCCURRED,
    /** 5 */
    AGENT_EVENT_OCCURRED_HELD,
    /** 6 */
    AGENT_EVENT_OCCURRED_TIME_RANGE,
    /** 7 */
    AGENT_LICENSE_ALLOCATIONS_CHANGED_BY_USER,
    /** 8 */
    AGENT_LICENSE_DEALLOCATED,
    /** 9 */
    AGENT_LOCKED_BY_USER,
    /** 10 */
    AGENT_UNLOCKED_BY_USER,
    /** 11 */
    ALL_JOB_QUEUES_LOCKED,
    /** 12 */
    ALL_JOB_QUEUES_LOCKED_BY_USER,
    /** 13 */
    ALL_JOB_QUEUES_UNLOCKED_BY_USER,
    /** 14 */
    AGENT_REPLACED_BY_USER,
    /** 15 */
    AGENT_RESTARTED_BY_USER,
    /** 16 */
    AGENT_STOPPED_BY_USER,
    /** 17 */
    AGENT_UPDATE_INITIATED_BY_USER,
    /** 18 */
    AGENT_UPDATE_FAILED,
    /** 19 */
    AGENT_UPDATE_REQUIRED,
    /** 20 */
    AGENT_UPDATE_STARTED,
    /** 21 */
    AUTOMATE_USER_ACCOUNT_NOT_ACTIVE,
    /** 22 */
    AUTOMATE_USER_ALREADY_LOGGED_IN,
    /** 23 */
    AUTOMATE_USER_LOCKED_OUT,
    /** 24 */
    AUTOMATE_USER_OR_PASSWORD_INCORRECT,
    /** 25 */
    CALENDAR_OBJECT_EXPIRING_DAYS,
    /** 26 */
    CALENDAR_OBJECT_EXPIRING_TODAY,
    /** 27 */
    CALENDAR_OBJECT_EXPIRING_TOMORROW,
    /** 28 */
    CALENDAR_OBJECT_CHANGE_MISSING_JOB,
    /** 29 */
    CALENDAR_OBJECT_CHANGE_NOTIFICATION,
    /** 30 */
    CLOCK_ADJUSTMENT_EXCEEDED_MAX_ALLOWED,
    /** 31 */
    CONDITIONAL_JOB_ENTER_RETRY_WAIT,
    /** 32 */
    CONDITIONAL_JOB_RUN_ANYWAY,
    /** 33 */
    CONDITIONAL_JOB_RUN_BY_USER,
    /** 34 */
    CONDITIONAL_JOB_BACKLEVEL_AGENT,
    /** 35 */
    CONDITIONAL_JOB_BACKLEVEL_AGENT_RETRY,
    /** 36 */
    COULDNT_FIND_VALID_LICENSE,
    /** 37 */
    COULDNT_FIND_VALID_PRIMARY_OR_TEMPORARY_LICENSE,
    /** 38 */
    DAILY_CLEANUP_RUNNERS_ERROR_ENCOUNTERED,
    /** 39 */
    DAILY_CLEANUP_NEXT_WAKEUP,
    /** 40 */
    DATE_OBJECT_EXPIRING_DAYS,
    /** 41 */
    DATE_OBJECT_EXPIRING_TODAY,
    /** 42 */
    DATE_OBJECT_EXPIRING_TOMORROW,
    /** 43 */
    DATE_OBJECT_CHANGE_MISSING_JOB,
    /** 44 */
    DATE_OBJECT_CHANGE_NOTIFICATION,
    /** 45 */
    DEFAULT_AGENT_USER_NOT_ALLOWED,
    /** 46 */
    DRIVER_STARTED,
    /** 47 */
    DRIVER_ENDED,
    /** 48 */
    DRIVER_ENDED_IN_ERROR,
    /** 49 */
    ENTERPRISE_SERVER_SHUTDOWN,
    /** 50 */
    ENTERPRISE_SERVER_STARTUP,
    /** 51 */
    ERROR_CALCULATING_PURGE_DATE,
    /** 52 */
    ERROR_ON_AGENT,
    /** 53 */
    EXPIRING_CALENDAR_OBJECT_NAME,
    /** 54 */
    EXPIRING_DATE_OBJECT_NAME,
    /** 55 */
    EXPIRING_LICENSE_NAME,
    /** 56 */
    FAILED_TO_RUN,
    /** 57 */
    FORECAST_CLEANUP_COMPLETE_ONE,
    /** 58 */
    FORECAST_CLEANUP_COMPLETE_MULTIPLE,
    /** 59 */
    FORECAST_GENERATION_STARTED,
    /** 60 */
    FORECAST_GENERATION_COMPLETED,
    /** 61 */
    FORECAST_GENERATION_FAILED,
    /** 62 */
    FORECAST_RANGE_START_IN_PAST,
    /** 63 */
    FORECAST_WINDOW_START_TIME_WAS_MOVED,
    /** 64 */
    FORECAST_WINDOW_END_TIME_WAS_MOVED,
    /** 65 */
    FORECAST_PURGE_COMPLETE,
    /** 66 */
    HISTORY_PURGE,
    /** 67 */
    HISTORY_PURGE_COMPLETE,
    /** 68 */
    INVALID_NST,
    /** 69 */
    INVALID_NST_WRONG_AGENT_FOR_JOB,
    /** 70 */
    INVALID_NST_AGENT_NOT_PART_OF_GROUP,
    /** 71 */
    INVALID_NST_AGENT_SHOULD_BE_UNASSIGNED,
    /** 72 */
    INVALID_NST_PURGED,
    /** 73 */
    INVALID_NST_PURGED_MULTIPLE,
    /** 74 */
    PURGE_SUITE_HISTORY_NAME,
    /** 75 */
    SUITE_HISTORY_PURGE_COMPLETE,
    /** 76 */
    JOB_ALREADY_ACTIVE,
    /** 77 */
    INVALID_PRIMARY_LICENSE,
    /** 78 */
    INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_1,
    /** 79 */
    INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_2,
    /** 80 */
    JOB_ADDED_NOTIFICATION,
    /** 81 */
    JOB_CANCELED_DUE_TO_CONDITION,
    /** 82 */
    JOB_CANCELED_DUE_TO_TIMERANGE,
    /** 83 */
    SUITE_CANCELED_DUE_TO_TIMERANGE,
    /** 84 */
    JOB_CHANGE_ERROR,
    /** 85 */
    JOB_CHANGE_MISSING_JOB,
    /** 86 */
    JOB_CHANGE_NOTIFICATION,
    /** 87 */
    JOB_CHANGE_NOTIFICATION_AGENT_CHANGED,
    /** 88 */
    JOB_COMPLETED,
    /** 89 */
    JOB_DELAYED_COMPLETION_INFO,
    /** 90 */
    JOB_DELAYED_FAILURE_INFO,
    /** 91 */
    JOB_DELAYED_COMMAND_FAILURE_INFO,
    /** 92 */
    JOB_DELAYED_COMPLETION_WITH_PRIOR_INFO,
    /** 93 */
    JOB_DELAYED_COMPLETION_WITH_REASON_AND_PRIOR_INFO,
    /** 94 */
    JOB_DELAYED_COMMAND_FAILURE_WITH_PRIOR_INFO,
    /** 95 */
    JOB_FAILED,
    /** 96 */
    JOB_FAILED_AT_COMMAND,
    /** 97 */
    JOB_FAILED_DUE_TO_CONDITION,
    /** 98 */
    JOB_FAILED_DUE_TO_LICENSE,
    /** 99 */
    JOB_FAILED_DUE_TO_INFORMATICA_LICENSE,
    /** 100 */
    JOB_FAILED_DUE_TO_ORACLE_LICENSE,
    /** 101 */
    JOB_FAILED_DUE_TO_SAP_LICENSE,
    /** 102 */
    JOB_FAILED_DUE_TO_UNIVERSAL_CONNECTOR_LICENSE,
    /** 103 */
    JOB_HELD_DUE_TO_FAILURE,
    /** 104 */
    JOB_LOAD_BALANCED_BY_USER,
    /** 105 */
    JOB_SUITE_HELD_DUE_TO_FAILURE,
    /** 106 */
    JOB_HISTORY_RECORD_DELETED,
    /** 107 */
    JOB_HISTORY_RECORD_MISMATCH,
    /** 108 */
    JOB_SUITE_HISTORY_RECORD_DELETED,
    /** 109 */
    JOB_MARKED,
    /** 110 */
    JOB_MONITOR_EVENT_OCCURRED,
    /** 111 */
    JOB_MONITOR_EVENT_OCCURRED_LATE_START,
    /** 112 */
    JOB_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME,
    /** 113 */
    JOB_MOVED_TO_QUEUE,
    /** 114 */
    JOB_QUEUE_CLEARED_BY_USER,
    /** 115 */
    JOB_QUEUE_HELD_BY_USER,
    /** 116 */
    JOB_QUEUE_RELEASED_BY_USER,
    /** 117 */
    JOB_QUEUE_UPDATED,
    /** 118 */
    JOB_QUEUE_UPDATED_XAGENT,
    /** 119 */
    JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED,
    /** 120 */
    JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START,
    /** 121 */
    JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME,
    /** 122 */
    JOB_SUITE_MONITOR_EVENT_OCCURRED,
    /** 123 */
    JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START,
    /** 124 */
    JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME,
    /** 125 */
    JOB_SUITE_SUBMITTED_BY_USER,
    /** 126 */
    JOB_SUBMITTED_BY_USER,
    /** 127 */
    JOB_NOT_SUBMITTED_REACTIVE_TIME_RANGE,
    /** 128 */
    JOB_SUITE_NOT_SUBMITTED_REACTIVE_TIME_RANGE,
    /** 129 */
    JOB_RESTARTED_BY_USER,
    /** 130 */
    JOB_ENDED_BY_USER,
    /** 131 */
    JOB_CANCELED_BY_JOB_MONITOR,
    /** 132 */
    JOB_REMOVED_FROM_QUEUE_BY_USER,
    /** 133 */
    JOB_WAS_HELD,
    /** 134 */
    JOB_WAS_HELD_NTH_TIME,
    /** 135 */
    JOB_WAS_HELD_UNTIL,
    /** 136 */
    JOB_WAS_IGNORED_IN_AGENT_GROUP,
    /** 137 */
    JOB_WAS_IGNORED_UNTIL_IN_AGENT_GROUP,
    /** 138 */
    JOB_WAS_NOT_RUN,
    /** 139 */
    JOB_PRIORITY_CHANGED,
    /** 140 */
    MANAGED_JOB_ENDED_BY_USER,
    /** 141 */
    MANAGED_JOB_REMOVED_BY_USER,
    /** 142 */
    MANAGED_JOB_SUBMITTED_BY_USER,
    /** 143 */
    MANAGED_SUITE_ENDED_BY_USER,
    /** 144 */
    MANAGED_SUITE_SUBMITTED_BY_USER,
    /** 145 */
    SKIPPED_JOB_SUBMITTED_BY_USER,
    /** 146 */
    MISSED_JOB_COMPLETING,
    /** 147 */
    MISSED_SUITE_COMPLETING,
    /** 148 */
    MISSED_JOB_COMPLETING_AN_ADDITIONAL,
    /** 149 */
    MISSED_SUITE_COMPLETING_AN_ADDITIONAL,
    /** 150 */
    MISSED_JOB_IGNORING,
    /** 151 */
    MISSED_SUITE_IGNORING,
    /** 152 */
    MISSED_JOB_IGNORING_AN_ADDITIONAL,
    /** 153 */
    MISSED_SUITE_IGNORING_AN_ADDITIONAL,
    /** 154 */
    MISSED_JOB_MANAGING_EXIST,
    /** 155 */
    MISSED_JOB_MANAGING_EXIST_ONE,
    /** 156 */
    MISSED_JOB_MANAGING,
    /** 157 */
    MISSED_SUITE_MANAGING,
    /** 158 */
    MISSED_JOB_MANAGING_AN_ADDITIONAL,
    /** 159 */
    MISSED_SUITE_MANAGING_AN_ADDITIONAL,
    /** 160 */
    MISSED_JOB_SUBMITTING_FIRST,
    /** 161 */
    MISSED_SUITE_SUBMITTING_FIRST,
    /** 162 */
    MISSED_JOB_SUBMITTING_AN_ADDITIONAL,
    /** 163 */
    MISSED_SUITE_SUBMITTING_AN_ADDITIONAL,
    /** 164 */
    MISSED_JOB_FAILING,
    /** 165 */
    MISSED_SUITE_FAILING,
    /** 166 */
    MISSED_JOB_FAILING_AN_ADDITIONAL,
    /** 167 */
    MISSED_SUITE_FAILING_AN_ADDITIONAL,
    /** 168 */
    MISSED_JOB_PROCESS_STARTED,
    /** 169 */
    MISSED_JOB_PROCESS_COMPLETED,
    /** 170 */
    MISSED_JOB_SUBMITTED,
    /** 171 */
    MISSED_QUEUED_JOB_IGNORED,
    /** 172 */
    MOVE_NON_WORKDAY_RUN_TO_PRIOR_WORKDAY,
    /** 173 */
    MOVE_NON_WORKDAY_RUN_TO_SUBSEQUENT_WORKDAY,
    /** 174 */
    NO_DAILY_CLEANUP_RUNNERS,
    /** 175 */
    NST_CALC_BAD_SCHEDULE_INFO,
    /** 176 */
    NST_CALC_ERROR_MULTIPLE_SYSTEMS,
    /** 177 */
    NST_CALC_RUNTIME_ADJUSTED_DUE_TO_INVALID_DATETIME_DST,
    /** 178 */
    NST_CALC_TIME_DATA_NOT_SAVED,
    /** 179 */
    NST_CALC_UNABLE_TO_DETERMINE,
    /** 180 */
    NST_CALC_UNABLE_TO_DETERMINE_MULTIPLE_SYSTEMS,
    /** 181 */
    NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL,
    /** 182 */
    NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL_JOB_CHANGE,
    /** 183 */
    NST_CALC_UNRECOGNIZED_TIME_ZONE_ID,
    /** 184 */
    ORACLE_LICENSE_INVALID,
    /** 185 */
    ORACLE_LICENSE_VALID,
    /** 186 */
    PREREQUISITE_STATUS_NOT_ACCEPTED_BY_SPECIAL_INSTANCE,
    /** 187 */
    PREREQUISITE_STATUS_FOR_AGENTLESS_EVENT_NOT_ACCEPTED_BY_SPECIAL_INSTANCE,
    /** 188 */
    PREREQ_NOT_MET,
    /** 189 */
    PREREQ_NOT_MET_FOR_MISSED,
    /** 190 */
    PRIMARY_LICENSE_EXPIRING_DAYS,
    /** 191 */
    PURGE_AUDIT_LOG_NAME,
    /** 192 */
    PURGE_AGENT_EVENT_LOG_NAME,
    /** 193 */
    PURGE_JOB_HISTORY_NAME,
    /** 194 */
    PURGE_SAP_INTERCEPTED_JOB_HISTORY_NAME,
    /** 195 */
    PURGE_SAP_INTERCEPTED_JOB_HISTORY,
    /** 196 */
    PURGE_FORECAST_NAME,
    /** 197 */
    PURGE_LOGS,
    /** 198 */
    ROLLUP_PURGE_RUNNER_NAME,
    /** 199 */
    LOG_PURGE_RUNNER_NAME,
    /** 200 */
    PURGE_JOB_MONITOR_EVENTS_NAME,
    /** 201 */
    PURGE_LOG_SKIPPED,
    /** 202 */
    PURGE_OLDER_THAN,
    /** 203 */
    PURGE_DELETED_OVER_DAYS,
    /** 204 */
    PURGE_COMPLETE,
    /** 205 */
    PURGE_REMOTE_HISTORY_NAME,
    /** 206 */
    PURGE_REMOTE_EVENT_HISTORY_NAME,
    /** 207 */
    PURGE_SKYBOT_EVENT_HISTORY_NAME,
    /** 208 */
    PURGE_RUNNER_NAME,
    /** 209 */
    PURGE_SCHEDULE_LOG_NAME,
    /** 210 */
    PURGE_SESSIONS_NAME,
    /** 211 */
    PURGE_SNMP_EVENTS_NAME,
    /** 212 */
    PURGE_SYSTEM_MESSAGES_NAME,
    /** 213 */
    PURGE_FORECAST,
    /** 214 */
    REACTIVE_JOB_NOT_SUBMITTED_OMITTED_PER_DATE_LIST,
    /** 215 */
    REACTIVE_JOB_NOT_SUBMITTED_NON_WORKDAY_RULE,
    /** 216 */
    REACTIVE_JOB_SUITE_NOT_SUBMITTED_OMITTED_PER_DATE_LIST,
    /** 217 */
    REACTIVE_JOB_SUITE_NOT_SUBMITTED_NON_WORKDAY_RULE,
    /** 218 */
    REMOTE_SERVER_APPROVED,
    /** 219 */
    REMOTE_SERVER_CONNECT,
    /** 220 */
    REMOTE_SERVER_DISCONNECT,
    /** 221 */
    REMOTE_SERVER_UNABLE_TO_CONNECT,
    /** 222 */
    REMOTE_SERVER_HAS_NOT_YET_CONNECTED,
    /** 223 */
    REMOTE_SERVER_FORCED_DISCONNECT,
    /** 224 */
    REMOTE_SERVER_DELETED_AND_ACTIVE_CONNECTION,
    /** 225 */
    REMOTE_SERVER_DELETED_AND_NO_ACTIVE_CONNECTION,
    /** 226 */
    REQUEUED_JOBS,
    /** 227 */
    REPORT_ROWS_LIMIT,
    /** 228 */
    REQUEUING_AGENT_QUEUES,
    /** 229 */
    RSI_LICENSE_INVALID,
    /** 230 */
    RSI_LICENSE_VALID,
    /** 231 */
    SAP_COMMAND_BACKLEVEL_AGENT,
    /** 232 */
    SQL_SERVER_JOB_BACKLEVEL_AGENT,
    /** 233 */
    SKYBOT_VARIABLE_SET_BY_API,
    /** 234 */
    SKYBOT_VARIABLE_UNRESOLVED,
    /** 235 */
    SKYBOT_VARIABLE_VALUE_IS_TOO_LONG,
    /** 236 */
    REPLICATION_IS_NOT_ACTIVE_MESSAGE,
    /** 237 */
    REPLICATION_IS_NOT_ACTIVE_SUBJECT,
    /** 238 */
    REPLICATION_HEARTBEAT_INTERVAL,
    /** 239 */
    REPLICATION_HEARTBEAT_TIMEOUT,
    /** 240 */
    REPLICATION_AUTO_STANDBY_TO_MASTER_SETTING,
    /** 241 */
    REPLICATION_STANDBY_HA_AGENT_CHANGE,
    /** 242 */
    REPLICATION_AUTO_MASTER_TO_STANDBY_SETTING,
    /** 243 */
    REPLICATION_MASTER_HA_AGENT_CHANGE,
    /** 244 */
    RUNNER_NAME,
    /** 245 */
    SCHEDULED_INTERVAL_JOB_RUN_OMITTED_FOR_DAY,
    /** 246 */
    SCHEDULED_JOB_RUN_OMITTED,
    /** 247 */
    SCHEDULER_BYPASSED_JOB,
    /** 248 */
    SCHEDULER_DRIVER_STARTED,
    /** 249 */
    SCHEDULER_DRIVER_STARTED_BY_USER,
    /** 250 */
    SCHEDULER_DRIVER_STOPPED_BY_USER,
    /** 251 */
    SERVER_LICENSED_BY_USER,
    /** 252 */
    SKIP_NON_WORKDAY_RUN_DO_NOT_RUN,
    /** 253 */
    SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_OMIT,
    /** 254 */
    SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_RUNDAY,
    /** 255 */
    SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_OMIT,
    /** 256 */
    SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_RUNDAY,
    /** 257 */
    SKYBOT_SCHEDULER_SERVER_NOTICE,
    /** 258 */
    SKYBOT_SCHEDULER_AGENT_DISCONNECT_NOTICE,
    /** 259 */
    SKYBOT_SCHEDULER_SNMP_TRAP_EVENT_NOTICE,
    /** 260 */
    SKYBOT_SCHEDULER_JOB_STATUS_NOTICE,
    /** 261 */
    SKYBOT_SCHEDULER_MEMBER_JOB_STATUS_NOTICE,
    /** 262 */
    SKYBOT_SCHEDULER_MEMBER_JOB_SKIPPED_ON_GROUP_STATUS_NOTICE,
    /** 263 */
    SKYBOT_SCHEDULER_JOB_SUITE_STATUS_NOTICE,
    /** 264 */
    SKYBOT_SCHEDULER_DOES_NOT_HAVE_A_VALID_LICENSE,
    /** 265 */
    SNMP_TRAP_EVENT_OCCURRED,
    /** 266 */
    SNMP_TRAP_EVENT_OCCURRED_HELD,
    /** 267 */
    SNMP_TRAP_EVENT_OCCURRED_TIME_RANGE,
    /** 268 */
    SNMP_TRAP_MONITOR_STARTED,
    /** 269 */
    SNMP_TRAP_MONITOR_STOPPED,
    /** 270 */
    STANDBY_CLOCK_IS_NOT_IN_SYNC_SUBJECT,
    /** 271 */
    STANDBY_CLOCK_IS_NOT_IN_SYNC_MESSAGE,
    /** 272 */
    STARTING_WITH_SCHEDULER_STOPPED,
    /** 273 */
    STARTING_WITH_SCHEDULER_STOPPED_VIA_CONFIG,
    /** 274 */
    SUBMITTED_JOB,
    /** 275 */
    SUBMITTED_SCHEDULED_JOB,
    /** 276 */
    SUITE_ADD_NOTIFICATION,
    /** 277 */
    SUITE_ALREADY_ACTIVE,
    /** 278 */
    SUITE_CHANGE_ERROR,
    /** 279 */
    SUITE_CHANGE_NOTIFICATION,
    /** 280 */
    SUITE_ENDED_BY_USER,
    /** 281 */
    SUITE_ENDED_BY_JOB_MONITOR,
    /** 282 */
    SUITE_MEMBER_AGENT_GROUP_EMPTY,
    /** 283 */
    SUITE_MEMBER_ALL_AGENTS_IGNORED,
    /** 284 */
    SUITE_MEMBER_ENDED,
    /** 285 */
    SUITE_MEMBER_ENDED_VIA_REMOVAL_FROM_QUEUE,
    /** 286 */
    SUITE_MEMBER_NOT_ENDED,
    /** 287 */
    SUITE_MEMBER_CHANGE_NOTIFICATION,
    /** 288 */
    SUITE_MEMBER_CREATE_HISTORY_ERROR,
    /** 289 */
    SUITE_MEMBER_STATUS_CHANGE_ERROR,
    /** 290 */
    SUITE_MEMBER_SUBMITTED,
    /** 291 */
    SUITE_MEMBER_SUBMIT_ERROR,
    /** 292 */
    SUITE_MEMBER_WAS_IGNORED_IN_AGENT_GROUP,
    /** 293 */
    SUITE_MEMBER_WAS_IGNORED_UNTIL_IN_AGENT_GROUP,
    /** 294 */
    SUITE_MEMBER_WAS_SKIPPED_UNTIL_INCLUDED,
    /** 295 */
    SUITE_MEMBER_WAS_SKIPPED_NTH_TIME,
    /** 296 */
    SUITE_MEMBER_WAS_SKIPPED_UNTIL_DATE,
    /** 297 */
    SUITE_MEMBER_WAS_SKIPPED_BY_SPC_INST,
    /** 298 */
    SUITE_PREREQS_NOT_MET,
    /** 299 */
    SUITE_PREREQS_NOT_MET_FOR_MISSED,
    /** 300 */
    SUITE_STARTED,
    /** 301 */
    SUITE_STARTED_SCHEDULED,
    /** 302 */
    SUITE_STATUS_CHANGE_COMPLETED,
    /** 303 */
    SUITE_STATUS_CHANGE_OTHER,
    /** 304 */
    SUITE_WAS_HELD,
    /** 305 */
    SUITE_WAS_HELD_NTH_TIME,
    /** 306 */
    SUITE_WAS_HELD_UNTIL,
    /** 307 */
    TEMPORARY_LICENSE_EXPIRING_DAYS,
    /** 308 */
    UNABLE_TO_PROCESS_COMMAND,
    /** 309 */
    UNSUPPORTED_COMMAND_TYPE,
    /** 310 */
    JOB_PARAMETER_ERROR,
    /** 311 */
    USER_DISABLED,
    /** 312 */
    MINUTES_BASED_CLEANUP_NEXT_WAKEUP,
    /** 313 */
    MINUTES_BASED_CLEANUP_RUNNERS_ERROR_ENCOUNTERED,
    /** 314 */
    NO_MINUTES_BASED_CLEANUP_RUNNERS,
    /** 315 */
    EMAIL_TARGET_ATTACHMENT,
    /** 316 */
    OUTPUT_DISTRIBUTION_HISTORY,
    /** 317 */
    JOB_ERRORED_DUE_TO_COMMAND_PLATFORM_MISMATCH,
    /** 318 */
    JOB_ERRORED_DUE_TO_PROHIBITED_SEQUEL_COMMAND,
    /** 319 */
    MANUALLY_GENERATE_REPORT,
    /** 320 */
    AGENT_TIME_ZONE_CHANGED,
    /** 321 */
    JOB_RUN_IMMEDIATELY_BY_USER,
    /** 322 */
    EXPORT_FILE_CREATED,
    /** 323 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXISTS,
    /** 324 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXIST_ONE,
    /** 325 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_AGENT_STOPPED_BY_USER,
    /** 326 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_DAYS,
    /** 327 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TODAY,
    /** 328 */
    SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TOMORROW,
    /** 329 */
    SKYBOT_SCHEDULER_STANBY_SERVER_NO_LICENSE,
    /** 330 */
    SAP_EVENT_NOT_LICENSED,
    /** 331 */
    SAP_EVENT_HELD,
    /** 332 */
    SAP_EVENT_OUTSIDE_TIME_SCOPE,
    /** 333 */
    SAP_EVENT_OCCURED,
    /** 334 */
    SAP_INITIAL_POLL_START,
    /** 335 */
    SAP_INITIAL_POLL_END,
    /** 336 */
    SAP_INTERCEPT_CRITERIA_SET,
    /** 337 */
    SAP_INTERCEPT_CRITERION_SET,
    /** 338 */
    SAP_INTERCEPT_POLLING_ENABLED,
    /** 339 */
    SAP_INTERCEPT_POLLING_DISABLED,
    /** 340 */
    SAP_JOBS_DELETED,
    /** 341 */
    SAP_LICENSE_INVALID,
    /** 342 */
    SAP_LICENSE_VALID,
    /** 343 */
    INFORMATICA_LICENSE_INVALID,
    /** 344 */
    INFORMATICA_LICENSE_VALID,
    /** 345 */
    SAP_NEXT_REMOVE_POLL_TIME,
    /** 346 */
    SAP_OBSOLETE_JOBS_DELETED,
    /** 347 */
    SAP_POLLING_ENABLED,
    /** 348 */
    SAP_POLLING_DISABLED,
    /** 349 */
    SAP_REMOVER_ENABLED,
    /** 350 */
    SAP_SKYBOT_REGISTERED_WITH_SLD,
    /** 351 */
    SAP_SLD_REGISTRATION_ERROR,
    /** 352 */
    UNIVERSAL_CONNECTOR_LICENSE_INVALID,
    /** 353 */
    UNIVERSAL_CONNECTOR_LICENSE_VALID;

    /**
     * Looks up the raw template for one constant and substitutes nothing. Slot numbers in a
     * template are positions in the caller's argument array, not a running count: a template may
     * skip an index, use one twice, or read them out of order. So the array layout for each
     * constant is fixed by its case text alone and must stay in step with every caller that builds
     * that array. Wherever an apostrophe appears, the string holds two single-quote characters in
     * a row; the backslashes are only Java escapes.
     */
    private static String getMsgText(RosettaMsg rosettaMsg) {
        // Java throws NullPointerException when switching on a null enum value, before any case is
        // compared, so a null constant never reaches the default branch and fails here instead.
        switch (rosettaMsg) {
        case ADMIN_PROFILE_RESET:
            return "The admin profile has been reset.";
        case AGENT_CONNECTED:
            return "Agent {0} has connected.";
        case AGENT_DISCONNECTED:
            return "Agent {0} is disconnecting as expected.";
        case AGENT_DISCONNECTED_WITHOUT_WARNING:
            return "Agent {0} is disconnecting unexpectedly.";
        // The apostrophe in this text is stored as two quote characters. If the public getMsgText
        // is called with a null or empty array the formatter is skipped, so the doubled quotes are
        // returned as they stand.
        case ERROR_ON_AGENT:
            return "An error occurred on agent {0}. Please see that agent\'\'s diagnostic log for details.";
        case PURGE_AUDIT_LOG_NAME:
            return "Audit History";
        case PURGE_FORECAST_NAME:
            return "Forecast";
        // Lock and unlock share one layout: agent at index 0, acting user at index 1. For example
        // the array ("AG1", "userA") puts AG1 in the first slot and userA after "by".
        case AGENT_LOCKED_BY_USER:
            return "Agent {0} was locked by {1}.  No jobs will be sent to this agent.";
        case AGENT_UNLOCKED_BY_USER:
            return "Agent {0} was unlocked by {1}.  Jobs will be sent to this agent.";
        // The count and the noun are separate slots, so the caller supplies the plural word
        // itself. An array ("Q1", "userA", "3", "jobs") fills queue, user, count and noun in that
        // order; nothing in the template adjusts the noun to the count.
        case JOB_QUEUE_CLEARED_BY_USER:
            return "The job queue {0} was cleared by {1} resulting in {2} {3} being canceled.";
        // Slots are read out of text order: index 0 is the queue, index 2 the agent and index 1
        // the schedule. The cross-agent variant below reads only indexes 0 and 1, so an array
        // built for this case also fits that one, with index 2 simply left unread.
        case JOB_QUEUE_UPDATED:
            return "Job queue {0} on agent {2} was updated by job queue schedule {1}.";
        case JOB_QUEUE_UPDATED_XAGENT:
            return "Job queue {0} was updated by job queue schedule {1}.";
        case JOB_QUEUE_HELD_BY_USER:
            return "Job queue {0} was held by {1}.";
        case JOB_QUEUE_RELEASED_BY_USER:
            return "Job queue {0} was released by {1}.";
        // The plain locked case has no slot, while locked-by-user and unlocked-by-user read only
        // the user at index 0.
        case ALL_JOB_QUEUES_LOCKED:
            return "All job queues are locked...no jobs will run.";
        case ALL_JOB_QUEUES_LOCKED_BY_USER:
            return "All job queues were locked by {0}. No jobs will run.";
        case ALL_JOB_QUEUES_UNLOCKED_BY_USER:
            return "All job queues were unlocked by {0}.  Jobs will run on released job queues and unlocked Agents.";
        // Needs five entries. The pairs {0}:{1} and {2}:{3} are joined by a colon that comes from
        // the template, so callers pass the two halves of each pair as separate entries; index 4
        // is the user.
        case AGENT_REPLACED_BY_USER:
            return "A request to replace Agent {0}:{1} with {2}:{3} was initiated by {4}.";
        case AGENT_RESTARTED_BY_USER:
            return "Agent {0} was restarted by {1}.";
        case AGENT_STOPPED_BY_USER:
            return "Agent {0} was stopped by {1}.";
        case AGENT_UPDATE_INITIATED_BY_USER:
            return "An update of Agent {0} was initiated by {1}.";
        case AGENT_UPDATE_FAILED:
            return "The update of Agent {0} initiated by {1} failed.  See the Server diagnostic log for further details.";
        // The agent is printed first but read from index 1, with the job at index 0. The two
        // update-agent requests for specific command kinds further down use the same order; the
        // condition-retry request near the end reverses it.
        case AGENT_UPDATE_REQUIRED:
            return "Please update Agent {1} to support new features found in the job {0}.";
        case AGENT_UPDATE_STARTED:
            return "Agent {0} is updating and will restart when completed.";
        case AUTOMATE_USER_ACCOUNT_NOT_ACTIVE:
            return "Automate User account {0} is not active.";
        case AUTOMATE_USER_ALREADY_LOGGED_IN:
            return "Automate User {0} is already logged in.";
        case AUTOMATE_USER_LOCKED_OUT:
            return "Automate User {0} is locked out.";
        case AUTOMATE_USER_OR_PASSWORD_INCORRECT:
            return "Automate User {0} or password is incorrect.";
        case PURGE_RUNNER_NAME:
            return "{0} Purge Runner";
        case PURGE_AGENT_EVENT_LOG_NAME:
            return "Agent Event Monitor History";
        // Calendar and date-list expiry each come in three forms chosen by the caller. The general
        // form reads a day count at index 1. The today and tomorrow forms use fixed wording with
        // only the name at index 0. The template never derives today or tomorrow from a count.
        case CALENDAR_OBJECT_EXPIRING_DAYS:
            return "The Calendar {0} will expire in {1} days.";
        case CALENDAR_OBJECT_EXPIRING_TODAY:
            return "The Calendar {0} will expire today.";
        case CALENDAR_OBJECT_EXPIRING_TOMORROW:
            return "The Calendar {0} will expire tomorrow.";
        case CALENDAR_OBJECT_CHANGE_MISSING_JOB:
            return "Could not process a Calendar Change event. Calendar was not found with ID: {0}.";
        case CALENDAR_OBJECT_CHANGE_NOTIFICATION:
            return "The scheduler was notified that Calendar {0} changed.";
        // Index 0 is inserted as given, so the caller decides how the threshold is written, unit
        // included.
        case CLOCK_ADJUSTMENT_EXCEEDED_MAX_ALLOWED:
            return "The Scheduler detected a clock adjustment that exceeded {0}. As a safety precaution, the Scheduler was automatically stopped. See the diagnostic log for further details.";
        // This case and the next return the same sentence, so the resulting text alone does not
        // tell which of the two constants produced it.
        case COULDNT_FIND_VALID_LICENSE:
            return "Automate Schedule does not have a valid primary or trial license.";
        case COULDNT_FIND_VALID_PRIMARY_OR_TEMPORARY_LICENSE:
            return "Automate Schedule does not have a valid primary or trial license.";
        case DATE_OBJECT_EXPIRING_DAYS:
            return "The Date List {0} will expire in {1} days.";
        case DATE_OBJECT_EXPIRING_TODAY:
            return "The Date List {0} will expire today.";
        case DATE_OBJECT_EXPIRING_TOMORROW:
            return "The Date List {0} will expire tomorrow.";
        case DATE_OBJECT_CHANGE_MISSING_JOB:
            return "Could not process a Date List Change event. Date List was not found with ID: {0}.";
        case DATE_OBJECT_CHANGE_NOTIFICATION:
            return "The scheduler was notified that Date List {0} changed.";
        case DEFAULT_AGENT_USER_NOT_ALLOWED:
            return "Running job {0} as Agent\'\'s User is not allowed on Agent {1}.";
        // The three driver cases share one slot, index 0, placed after "The", so the caller passes
        // a name that reads correctly in that position.
        case DRIVER_STARTED:
            return "The {0} has started.";
        case DRIVER_ENDED:
            return "The {0} has ended.";
        case DRIVER_ENDED_IN_ERROR:
            return "The {0} has ended in error.";
        case ENTERPRISE_SERVER_SHUTDOWN:
            return "The Automate Schedule Enterprise Server is shutting down.";
        case ENTERPRISE_SERVER_STARTUP:
            return "The Automate Schedule Enterprise Server is starting.";
        case ERROR_CALCULATING_PURGE_DATE:
            return "A fatal error occured calculating purge date.";
        case EXPIRING_CALENDAR_OBJECT_NAME:
            return "Expiring Calendar";
        case EXPIRING_DATE_OBJECT_NAME:
            return "Expiring Date List";
        case EXPIRING_LICENSE_NAME:
            return "Expiring License";
        // The three agent-event cases share a four-entry layout. Index 0 precedes the word Event,
        // index 1 follows it, index 2 is the history id and index 3 the agent. They differ only in
        // the trailing clause, so switching between them needs no change to the array.
        case AGENT_EVENT_OCCURRED:
            return "{0} Event {1} History Id {2} occurred on agent {3}.";
        case AGENT_EVENT_OCCURRED_HELD:
            return "{0} Event {1} History Id {2} occurred on agent {3}; however the Agent Event Monitor is disabled.";
        case AGENT_EVENT_OCCURRED_TIME_RANGE:
            return "{0} Event {1} History Id {2} occurred on agent {3}; however it is outside of the time range specified.";
        case AGENT_LICENSE_ALLOCATIONS_CHANGED_BY_USER:
            return "Agent license allocations have been changed by {0}.";
        case AGENT_LICENSE_DEALLOCATED:
            return "Agent {0} was unlicensed due to insufficient licenses.";
        case FAILED_TO_RUN:
            return "{0} failed to run.";
        // The single form hard-codes the count 1 and takes no slot, while the multiple form reads
        // the count from index 0. Choosing between them by count is left to the caller.
        case FORECAST_CLEANUP_COMPLETE_ONE:
            return "Forecast cleanup process marked 1 inactive forecast as Failed that was Running before the last shutdown.";
        case FORECAST_CLEANUP_COMPLETE_MULTIPLE:
            return "Forecast cleanup process marked {0} inactive forecasts as Failed that were Running before the last shutdown.";
        case FORECAST_GENERATION_STARTED:
            return "Forecast generation has begun for forecast {0}.";
        // Completed and failed take the forecast at index 0 and the start time at index 1. The
        // started case above reads only index 0, so the same array fits all three.
        case FORECAST_GENERATION_COMPLETED:
            return "Forecast generation has completed for forecast {0} that started at {1}.";
        case FORECAST_GENERATION_FAILED:
            return "Forecast generation has failed for forecast {0} that started at {1}.";
        case FORECAST_RANGE_START_IN_PAST:
            return "Forecast {0} did not run. The time range window of the forecast is defined to start {1}, which is in the past.";
        // Both window-move messages read three slots: index 0 the forecast, index 1 the moved
        // value and index 2 the original value shown in brackets.
        case FORECAST_WINDOW_START_TIME_WAS_MOVED:
            return "The starting date/time of the time range window for forecast {0} was moved to {1}, because the original starting time ({2}) is invalid, due to the switch to Daylight Saving Time.";
        case FORECAST_WINDOW_END_TIME_WAS_MOVED:
            return "The ending date/time of the time range window for forecast {0} was moved to {1}, because the original ending time ({2}) is invalid, due to the switch to Daylight Saving Time.";
        // Index 0 is set between "Purging" and "entries", so it carries a label rather than a
        // count.
        case HISTORY_PURGE:
            return "Purging {0} entries.";
        // Count first, then label. With ("42", "Job History"), index 0 takes 42 and index 1 takes
        // the label. The forecast purge-complete case returns this exact template, and the suite
        // variant adds the suite at index 2.
        case HISTORY_PURGE_COMPLETE:
            return "{0} {1} entries were deleted.";
        case INVALID_NST:
            return "An invalid next scheduled time entry was encountered for job {0}. Please see Server History for details.";
        // Reads four entries. Indexes 0 and 2 both name a job, once as the entry's job and once as
        // the defined job, so the caller fills both even when they are the same value. Index 3 is
        // the one agent the job is defined for.
        case INVALID_NST_WRONG_AGENT_FOR_JOB:
            return "An invalid next scheduled time entry was encountered: job = {0}, agent = {1}. Job {2} is currently defined to run on 1 agent and that agent is {3}.";
        // Index 3, the agent group, appears twice and both times takes the same entry. Index 4 is
        // the agent in the last sentence, so the array needs five entries even when indexes 1 and
        // 4 hold the same agent.
        case INVALID_NST_AGENT_NOT_PART_OF_GROUP:
            return "An invalid next scheduled time entry was encountered: job = {0}, agent = {1}. Job {2} is currently defined to run on agent group {3}. Agent {4} is not defined as part of {3}.";
        // Reads indexes 0 to 3 only, with no trailing agent slot, so it takes one entry fewer than
        // the not-part-of-group case above.
        case INVALID_NST_AGENT_SHOULD_BE_UNASSIGNED:
            return "An invalid next scheduled time entry was encountered: job = {0}, agent = {1}. Job {2} is currently defined to run on agent group {3}. For this type of agent group, the agent should be unassigned at this point. That is, the agent ID should be zero.";
        case INVALID_NST_PURGED:
            return "Removed the invalid next scheduled time entry, with job ID = {0} and agent ID = {1}, from the database.";
        // The count sits at index 0, which moves job ID and agent ID to indexes 1 and 2; the
        // singular case above has them at 0 and 1. Switching between the two forms therefore needs
        // the array rebuilt, not just a different constant.
        case INVALID_NST_PURGED_MULTIPLE:
            return "Removed the {0} invalid next scheduled time entries, with job ID = {1} and agent ID = {2}, from the database.";
        case SUITE_HISTORY_PURGE_COMPLETE:
            return "{0} {1} entries were deleted for suite {2}.";
        case FORECAST_PURGE_COMPLETE:
            return "{0} {1} entries were deleted.";
        case JOB_ALREADY_ACTIVE:
            return "Job {0} on agent {1} was not submitted because it is already active.";
        case INVALID_PRIMARY_LICENSE:
            return "The Automate Schedule primary license contains an invalid value, some agents will be disabled until this problem is corrected.";
        case INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_1:
            return "Job {0} has an invalid path of \'\'{1}\'\' specified for the condition.";
        // The completion code is joined on with JobStatusCode.ERROR.name(). That is a method call,
        // not a compile-time constant, so the string is built afresh each time this case runs and
        // follows whatever that status constant is named. Slots 0 to 3 are job, run number, agent
        // and time.
        case INCOMPLETE_PATH_SPECIFIED_FOR_THE_CONDITION_2:
            return "Job {0} with run number {1} was not run on agent {2} and was marked with completion code "
                    + JobStatusCode.ERROR.name() + " at {3}";
        case JOB_CHANGE_ERROR:
            return "Job {0} has changed and a request was made to recalculate the next scheduled time for the job (on all agents that it runs on). However, an error occurred while trying to perform the recalculations.";
        case JOB_CHANGE_MISSING_JOB:
            return "Could not process a Job Change event. Job was not found with ID: {0}.";
        case JOB_ADDED_NOTIFICATION:
            return "The scheduler was notified that job {0} was added.";
        case JOB_CHANGE_NOTIFICATION:
            return "The scheduler was notified that job {0} changed.";
        case JOB_CHANGE_NOTIFICATION_AGENT_CHANGED:
            return "The scheduler was notified that job {0} changed from {1} to {2}.";
        // Job completed, failed, failed-at-command and not-run share one six-entry layout: 0 job,
        // 1 agent, 2 completion code, 3 run number, 4 command sequence, 5 time. Each reads only
        // the indexes it prints. This case leaves 2 and 4 unread, yet the array must still reach
        // index 5.
        case JOB_COMPLETED:
            return "Job {0} with run number {3} completed on agent {1} at {5}.";
        // The delayed-report family shares an eight-entry layout: 0 agent, 1 job, 2 run number, 3
        // status, 4 reason, 5 command sequence, 6 previous status, 7 previous reason. The
        // history-mismatch case reads the same first four. The with-prior-info form that has no
        // reason reads 6 and 7 but skips 4 and 5, so it still needs all eight entries.
        case JOB_DELAYED_COMPLETION_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} ended with status {3}.";
        case JOB_DELAYED_FAILURE_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} ended with status {3} and reason {4}.";
        case JOB_DELAYED_COMMAND_FAILURE_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} ended with status {3} and reason {4} at command sequence {5}.";
        case JOB_DELAYED_COMPLETION_WITH_PRIOR_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} actually ended with status {3}.  The job was previously marked {6} with reason {7}.";
        case JOB_DELAYED_COMPLETION_WITH_REASON_AND_PRIOR_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} actually ended with status {3} and reason {4}.  The job was previously marked {6} with reason {7}.";
        case JOB_DELAYED_COMMAND_FAILURE_WITH_PRIOR_INFO:
            return "Agent {0} is reporting that Job {1} with run number {2} actually ended with status {3} and reason {4} at command sequence {5} .  The job was previously marked {6} with reason {7}.";
        case JOB_FAILED:
            return "Job {0} with run number {3} failed on agent {1} at {5}.";
        case JOB_FAILED_AT_COMMAND:
            return "Job {0} with run number {3} failed on agent {1} at command sequence {4} at {5}.";
        // Unlike the job-failed layout, the condition cases read in order: 0 job, 1 run number, 2
        // agent, 3 time, 4 condition text. The template wraps the condition text in square
        // brackets. The canceled-due-to-condition case uses the identical layout.
        case JOB_FAILED_DUE_TO_CONDITION:
            return "Job {0} with run number {1} failed on agent {2} at {3} due to unsatisfied job condition: [{4}].";
        // The license-failure cases read only indexes 0, 1 and 3 of the shared job layout. The run
        // number must therefore still sit at index 3, so the array needs at least four entries.
        case JOB_FAILED_DUE_TO_LICENSE:
            return "Job {0} with run number {3} failed on agent {1}.  The agent is unlicensed.";
        case JOB_FAILED_DUE_TO_INFORMATICA_LICENSE:
            return "Job {0} with run number {3} failed on agent {1}.  The agent is not licensed for Informatica commands.";
        case JOB_FAILED_DUE_TO_ORACLE_LICENSE:
            return "Job {0} with run number {3} failed on agent {1}.  The agent is not licensed for Oracle commands.";
        case JOB_FAILED_DUE_TO_SAP_LICENSE:
            return "Job {0} with run number {3} failed on agent {1}.  The agent is not licensed for SAP commands.";
        case JOB_FAILED_DUE_TO_UNIVERSAL_CONNECTOR_LICENSE:
            return "Job {0} with run number {3} failed on agent {1}.  The agent is not licensed for Universal Connector commands.";
        case JOB_CANCELED_DUE_TO_CONDITION:
            return "Job {0} with run number {1} was canceled on agent {2} at {3} due to unsatisfied job condition: [{4}].";
        // Reads 0, 1 and 3, like the license cases. The suite variant in the next case uses its
        // own two-entry layout: suite at 0 and run number at 1.
        case JOB_CANCELED_DUE_TO_TIMERANGE:
            return "Job {0} with run number {3} was canceled on agent {1}.  The job was outside the allowable time range.";
        case SUITE_CANCELED_DUE_TO_TIMERANGE:
            return "Job suite {0} with run number {1} was canceled.  The job suite was outside the allowable time range.";
        case JOB_ERRORED_DUE_TO_COMMAND_PLATFORM_MISMATCH:
            return "Job {0} with run number {3} resulted in an error on agent {1}.  The job contains a command that is incompatible with the Agent platform.";
        // Here the run number comes from index 2, not index 3 as in the platform-mismatch case
        // just above, so the two errors need differently built arrays.
        case JOB_ERRORED_DUE_TO_PROHIBITED_SEQUEL_COMMAND:
            return "Job {0} with run number {2} resulted in an error on agent {1}.  The job contains a prohibited IBM i command that is not allowed for a SEQUEL Bundled license.";
        case JOB_HELD_DUE_TO_FAILURE:
            return "Job {0} on agent {1} has been held to prevent further failures.";
        case JOB_SUITE_HELD_DUE_TO_FAILURE:
            return "Job Suite {0} has been held to prevent further failures.";
        // Job history deletion reads 0 run number, 1 job, 2 agent, 3 user. The suite history case
        // drops the agent, which moves the user to index 2.
        case JOB_HISTORY_RECORD_DELETED:
            return "Job History run number {0} for job {1} on Agent {2} was deleted by user {3}.";
        case JOB_HISTORY_RECORD_MISMATCH:
            return "Agent {0} is reporting that Job {1} with run number {2} ended with status {3}.  A matching history record was not found.";
        case JOB_SUITE_HISTORY_RECORD_DELETED:
            return "Job History run number {0} for job {1} was deleted by user {2}.";
        // Run number at index 2 and agent at index 1, a different order from the job-completed
        // layout, where the run number is index 3.
        case JOB_MARKED:
            return "Job {0} with run number {2} was not run on agent {1} and was marked as managed.";
        case SAP_LICENSE_INVALID:
            return "The Automate Schedule Enterprise Server is not licensed for SAP features.";
        case SAP_LICENSE_VALID:
            return "The Automate Schedule Enterprise Server is licensed for SAP features.";
        case INFORMATICA_LICENSE_INVALID:
            return "The Automate Schedule Enterprise Server is not licensed for Informatica features.";
        case INFORMATICA_LICENSE_VALID:
            return "The Automate Schedule Enterprise Server is licensed for Informatica features.";
        case ORACLE_LICENSE_INVALID:
            return "The Automate Schedule Enterprise Server is not licensed for Oracle features.";
        case ORACLE_LICENSE_VALID:
            return "The Automate Schedule Enterprise Server is licensed for Oracle features.";
        // The managed, skipped and plain submitted-by-user job cases all read indexes 0 to 5 in
        // order: job, agent, queue, time, user, run number. The two suite forms drop agent and
        // queue, giving suite, time, user and run number at 0 to 3.
        case MANAGED_JOB_SUBMITTED_BY_USER:
            return "Managed Job {0} was submitted to agent {1} and job queue {2} at {3} by user {4} with run number {5}.";
        case MANAGED_SUITE_SUBMITTED_BY_USER:
            return "Managed Suite {0} was submitted at {1} by user {2} with run number {3}.";
        case SKIPPED_JOB_SUBMITTED_BY_USER:
            return "Skipped Job {0} was submitted to agent {1} and job queue {2} at {3} by user {4} with run number {5}.";
        case JOB_NOT_SUBMITTED_REACTIVE_TIME_RANGE:
            return "Job {0} was not submitted to agent {1} because it is not within the defined reactivity time range.";
        case JOB_SUITE_NOT_SUBMITTED_REACTIVE_TIME_RANGE:
            return "Job Suite {0} was not submitted because it is not within the defined reactivity time range.";
        // Two run numbers are read: index 1 is the run that was restarted and index 5 the new one,
        // with agent, time and user between them.
        case JOB_RESTARTED_BY_USER:
            return "Job {0} with run number {1} was restarted on agent {2} at {3} by user {4} with run number {5}.";
        case JOB_SUITE_SUBMITTED_BY_USER:
            return "Job Suite {0} was submitted at {1} by user {2} with run number {3}.";
        case JOB_SUBMITTED_BY_USER:
            return "Job {0} was submitted to agent {1} and job queue {2} at {3} by user {4} with run number {5}.";
        // Managed removal needs four entries: job, run number, user, time. Here the user precedes
        // the time, while the ended-by-user forms below put the time at 3 and the user at 4.
        case MANAGED_JOB_REMOVED_BY_USER:
            return "Managed Job {0} with run number {1} was deleted by user {2} at {3}.";
        case MANAGED_JOB_ENDED_BY_USER:
            return "Managed Job {0} on agent {1} with run number {2} was ended at {3} by user {4} with a status of {5}.";
        case MANAGED_SUITE_ENDED_BY_USER:
            return "Managed suite {0} with run number {1} was ended at {2} by user {3} with a status of {4}.";
        case JOB_ENDED_BY_USER:
            return "Job {0} on agent {1} with run number {2} was ended at {3} by user {4} with a status of {5}.";
        // Reads only 0 to 3: job, agent, run number and time. These are the same first four
        // entries the ended-by-user layout uses.
        case JOB_CANCELED_BY_JOB_MONITOR:
            return "Job {0} on agent {1} with run number {2} was canceled at {3} by a Job Monitor.";
        case JOB_REMOVED_FROM_QUEUE_BY_USER:
            return "Job {0} on agent {1} with run number {2} was removed from the job queue at {3} by user {4} with a status of {5}.";
        // The held and ignored cases share 0 job, 1 agent, 2 scheduled time. The until forms add
        // the end time at 3. The held-nth-time form reads 3 and 4 as the two counts, so ("J1",
        // "AG1", "t", "2", "5") yields held for 2 of 5 times.
        case JOB_WAS_HELD:
            return "Job {0} on agent {1} was not submitted for scheduled time {2} because it was held.";
        case JOB_WAS_IGNORED_IN_AGENT_GROUP:
            return "Job {0} on agent {1} was not submitted for scheduled time {2} because it was ignored in the agent group.";
        case JOB_WAS_IGNORED_UNTIL_IN_AGENT_GROUP:
            return "Job {0} on agent {1} was not submitted for scheduled time {2} because it was ignored in the agent group until {3}.";
        case JOB_WAS_HELD_NTH_TIME:
            return "Job {0} on agent {1} was not submitted for scheduled time {2} because it was held for {3} of {4} times.";
        case JOB_WAS_HELD_UNTIL:
            return "Job {0} on agent {1} was not submitted for scheduled time {2} because it was held until {3}.";
        case JOB_WAS_NOT_RUN:
            return "Job {0} with run number {3} was not run on agent {1} and was marked with completion code {2} at {5}.";
        // The user is read first, at index 0, unlike most job templates where the job leads. Job,
        // agent and run number follow at 1 to 3, and the old and new priority at 4 and 5.
        case JOB_PRIORITY_CHANGED:
            return "Priority changed by user {0} for job {1} on agent {2} with run number {3} from {4} to {5}.";
        // Job monitor events put the event name at index 0, then job at 1, run number at 2, agent
        // at 3 and scheduled time at 4. The no-runtime late-start form has no run number, so agent
        // and time shift down to 2 and 3.
        case JOB_MONITOR_EVENT_OCCURRED:
            return "{0} Monitor Event occurred for Job {1} with run number {2} on agent {3}.";
        case JOB_MONITOR_EVENT_OCCURRED_LATE_START:
            return "{0} Monitor Event occurred for Job {1} with run number {2} on agent {3} scheduled to run at {4}.";
        case JOB_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME:
            return "{0} Monitor Event occurred for Job {1} on agent {2} scheduled to run at {3}.";
        // Suite-member monitor events follow the job layout and add the suite run number as the
        // next index. That is 4 in the plain form and 5 in the late-start form. It is 4 again in
        // the no-runtime form, where the member's run number is absent.
        case JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED:
            return "{0} Monitor Event occurred for Job Suite Member {1} with run number {2} on agent {3} for suite run number {4}.";
        case JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START:
            return "{0} Monitor Event occurred for Job Suite Member {1} with run number {2} on agent {3} scheduled to run at {4} for suite run number {5}.";
        case JOB_SUITE_MEMBER_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME:
            return "{0} Monitor Event occurred for Job Suite Member {1} on agent {2} scheduled to run at {3} for suite run number {4}.";
        case JOB_SUITE_MONITOR_EVENT_OCCURRED:
            return "{0} Monitor Event occurred for Job Suite {1} with run number {2}.";
        // The suite late-start form reads 0, 1, 2 and 4 and leaves index 3 unread, so the
        // scheduled time is at 4 as in the job late-start form. The no-runtime suite form reads 0,
        // 1 and 3.
        case JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START:
            return "{0} Monitor Event occurred for Job Suite {1} with run number {2} scheduled to run at {4}.";
        case JOB_SUITE_MONITOR_EVENT_OCCURRED_LATE_START_NO_RUNTIME:
            return "{0} Monitor Event occurred for Job Suite {1} scheduled to run at {3}.";
        // Every missed-occurrence job case reads 0 job, 1 agent, 2 scheduled time, and every suite
        // case reads 0 suite, 1 scheduled time. Moving between the first, additional, ignoring,
        // managing, failing and completing variants therefore changes only the constant, never the
        // array.
        case MISSED_JOB_COMPLETING:
            return "Completing the missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_COMPLETING:
            return "Completing the missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_COMPLETING_AN_ADDITIONAL:
            return "Completing an additional missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_COMPLETING_AN_ADDITIONAL:
            return "Completing an additional missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_IGNORING:
            return "Ignoring the missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_IGNORING:
            return "Ignoring the missed occurrence of Suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_IGNORING_AN_ADDITIONAL:
            return "Ignoring an additional missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_IGNORING_AN_ADDITIONAL:
            return "Ignoring an additional missed occurrence of suite {0} which was scheduled to run at {1}";
        // The count form reads index 0, while the single form hard-codes 1 and reads nothing. The
        // server-notice pair near the end repeats this split but spells the single count as a
        // word.
        case MISSED_JOB_MANAGING_EXIST:
            return "{0} missed jobs require user action.";
        case MISSED_JOB_MANAGING_EXIST_ONE:
            return "1 missed job requires user action.";
        case MISSED_JOB_MANAGING:
            return "Managing the missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_MANAGING:
            return "Managing the missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_MANAGING_AN_ADDITIONAL:
            return "Managing an additional missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_MANAGING_AN_ADDITIONAL:
            return "Managing an additional missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_SUBMITTING_FIRST:
            return "Submitting the first missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_SUBMITTING_FIRST:
            return "Submitting the first missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_SUBMITTING_AN_ADDITIONAL:
            return "Submitting an additional missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_SUBMITTING_AN_ADDITIONAL:
            return "Submitting an additional missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_FAILING:
            return "Failing the missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_FAILING:
            return "Failing the missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_FAILING_AN_ADDITIONAL:
            return "Failing an additional missed occurrence of job {0} for agent {1} which was scheduled to run at {2}";
        case MISSED_SUITE_FAILING_AN_ADDITIONAL:
            return "Failing an additional missed occurrence of suite {0} which was scheduled to run at {1}";
        case MISSED_JOB_PROCESS_STARTED:
            return "Processing missed jobs that were scheduled prior to {0}.";
        // Slot order differs from reading order: index 1 is the total and index 0 the cut-off
        // time, followed by five outcome counts at 2 to 6. With ("t", "10", "1", "2", "3", "4",
        // "0"), ignored is 1, failed 2, completed 3, ran 4 and the screen count 0.
        case MISSED_JOB_PROCESS_COMPLETED:
            return "Completed processing {1} missed jobs scheduled prior to {0}. Ignored: {2}, Failed: {3}, Completed: {4}, Ran: {5}, added to Missed Jobs Screen: {6} ";
        case MISSED_JOB_SUBMITTED:
            return "The history record for job {0} with run number {1} was submitted by the missed job process.  It was never fully submitted before the last shutdown.";
        case MISSED_QUEUED_JOB_IGNORED:
            return "The history record for queued job {0} with run number {1} was removed due to the missed job action of ignore.";
        // Both move cases read 0 job, 1 agent, 2 original time, 3 new time. The quoted option
        // names are stored with doubled quote characters.
        case MOVE_NON_WORKDAY_RUN_TO_PRIOR_WORKDAY:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, was moved to {3} because the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest prior workday\'\'.";
        case MOVE_NON_WORKDAY_RUN_TO_SUBSEQUENT_WORKDAY:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, was moved to {3} because the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest subsequent workday\'\'.";
        case NO_DAILY_CLEANUP_RUNNERS:
            return "No daily cleanup runners are registered...";
        // Index 2 is a separate sentence placed before "Details:", and index 3 is the detail text.
        // The not-set-to-null form further down uses the same two trailing slots, with "Cause:"
        // instead.
        case NST_CALC_BAD_SCHEDULE_INFO:
            return "Unable to determine the next scheduled runtime for job {0} on agent {1}, due to corrupted scheduling data. {2} Details: {3}";
        // Index 0, the total number of agents, is printed twice, and index 2 is the number that
        // succeeded. With ("5", "J1", "3", "cause") the sentence reads 3 of 5. The
        // multiple-systems unable-to-determine case below uses the same 0, 1, 2 layout without a
        // cause.
        case NST_CALC_ERROR_MULTIPLE_SYSTEMS:
            return "An error occurred while trying to calculate and update the next scheduled runtimes for all of the {0} agents associated with job {1}. {2} of {0} were successful. Please look for additional detailed messages in this log. Note: This was an unanticipated error and no attempt was made to change or clear the next scheduled runtime, in the database, for the agents that were not processed! Cause: {3}";
        // The original date and time are separate slots, 2 and 3, while the new value is a single
        // slot at 4.
        case NST_CALC_RUNTIME_ADJUSTED_DUE_TO_INVALID_DATETIME_DST:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2} {3}, was moved to {4}, because the originally scheduled date/time is invalid, due to the switch to Daylight Saving Time.";
        case NST_CALC_TIME_DATA_NOT_SAVED:
            return "Unable to save the next scheduled runtime ({0}) for job {1} on agent {2}.";
        case NST_CALC_UNABLE_TO_DETERMINE:
            return "Unable to determine the next scheduled runtime for job {0} on agent {1}. Cause: {2}";
        case NST_CALC_UNABLE_TO_DETERMINE_MULTIPLE_SYSTEMS:
            return "Unable to determine the next scheduled runtimes for all of the {0} agents associated with job {1}. {2} of {0} were successful. Please look for additional detailed messages in this log.";
        case NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL:
            return "Unable to determine the next scheduled runtime for job {0} on agent {1}. {2} Cause: {3}";
        // The job-change form has no agent, so the sentence slot and the cause move down to
        // indexes 1 and 2.
        case NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL_JOB_CHANGE:
            return "Unable to process the job change request for job {0}. {1} Cause: {2}";
        // Index 2, the fallback zone, is printed in brackets. Index 1 may be a job or a suite; the
        // template does not tell them apart.
        case NST_CALC_UNRECOGNIZED_TIME_ZONE_ID:
            return "The time zone ID {0}, for job/suite {1} is unrecognized. The server\'\'s time zone ({2}) will be used instead, for the calculation of the next scheduled time.";
        // The runner name at index 0 sits between "The" and "daily", and index 1 follows two
        // spaces as a further sentence. The minutes-based runner error near the end of the switch
        // uses the same layout.
        case DAILY_CLEANUP_RUNNERS_ERROR_ENCOUNTERED:
            return "The {0} daily cleanup runner encounted an error.  {1}";
        case DAILY_CLEANUP_NEXT_WAKEUP:
            return "The Daily Cleanup process is starting now and will resume on {0}.";
        // Seven entries are read, and the status, printed first, is the last one, index 6. Then
        // come 0, printed before the quoted source name at 1, 2 agent, 3 scheduled time, 4 special
        // instance and 5 reactive job. The agentless form below drops the agent, so time,
        // instance, job and status shift to 2, 3, 4 and 5.
        case PREREQUISITE_STATUS_NOT_ACCEPTED_BY_SPECIAL_INSTANCE:
            return "Prerequisite status \'\'{6}\'\' from {0} \'\'{1}\'\' from agent \'\'{2}\'\' with scheduled time {3} was not accepted by special instance definition \'\'{4}\'\' for reactive job \'\'{5}\'\'.";
        case PREREQUISITE_STATUS_FOR_AGENTLESS_EVENT_NOT_ACCEPTED_BY_SPECIAL_INSTANCE:
            return "Prerequisite status \'\'{5}\'\' from {0} \'\'{1}\'\' with scheduled time {2} was not accepted by special instance definition \'\'{3}\'\' for reactive job \'\'{4}\'\'.";
        // Prerequisite cases for jobs read job, agent and time at 0 to 2. The suite forms further
        // on read suite and time at 0 and 1.
        case PREREQ_NOT_MET:
            return "Prerequisites have not been met for job {0} on agent {1} scheduled at {2}.";
        case PREREQ_NOT_MET_FOR_MISSED:
            return "Prerequisites have not been met for missed job {0} on agent {1} scheduled at {2}.";
        case PRIMARY_LICENSE_EXPIRING_DAYS:
            return "The Automate Schedule primary license will expire on {0}.";
        // Both purge announcements read the label at index 0 and the day count at index 1, for
        // example ("Job History", "30").
        case PURGE_OLDER_THAN:
            return "Purging {0} entries over {1} days old.";
        case PURGE_DELETED_OVER_DAYS:
            return "Purging {0} entries for deleted jobs over {1} days old.";
        // Index 0 is the days-to-keep value and index 1 follows "on". The intercepted-history
        // purge case further down has the same two-slot shape.
        case PURGE_FORECAST:
            return "Purging forecast entries with default days to keep value {0} on {1}";
        // Reads count, then label, then the cut-off at index 2, which the caller supplies already
        // in the form it wants shown.
        case PURGE_COMPLETE:
            return "{0} {1} entries older than {2} were deleted.";
        // The name-only cases from here return bare labels with no slot. Their wording suits index
        // 0 or 1 of the purge templates above, but nothing in this enum links them.
        case PURGE_SUITE_HISTORY_NAME:
            return "Job Suite History";
        case PURGE_JOB_HISTORY_NAME:
            return "Job History";
        case PURGE_REMOTE_HISTORY_NAME:
            return "Remote History";
        case PURGE_REMOTE_EVENT_HISTORY_NAME:
            return "Remote Event History";
        case PURGE_SKYBOT_EVENT_HISTORY_NAME:
            return "Automate Schedule Event History";
        case PURGE_SAP_INTERCEPTED_JOB_HISTORY_NAME:
            return "SAP Intercepted Job History";
        case PURGE_SAP_INTERCEPTED_JOB_HISTORY:
            return "Purging SAP Intercepted Job History entries with days to keep value {0} on {1}.";
        // Index 0 follows "in" and index 1 follows "older than".
        case PURGE_LOGS:
            return "Purging Log files in {0} older than {1}.";
        case SAP_SKYBOT_REGISTERED_WITH_SLD:
            return "Successfully registered Automate Schedule with {0} on {1} to the SAP SLD at {2}.";
        case SAP_SLD_REGISTRATION_ERROR:
            return "Failed to register Automate Schedule with {0} on {1} to the SAP SLD at {2}.  Reason:{3}";
        case ROLLUP_PURGE_RUNNER_NAME:
            return "Purge Rollup Runner";
        case LOG_PURGE_RUNNER_NAME:
            return "Log Purge Runner";
        case PURGE_JOB_MONITOR_EVENTS_NAME:
            return "Job Monitor Event History";
        case PURGE_LOG_SKIPPED:
            return "System Settings do not allow for automatic purging of {0}.";
        case PURGE_SCHEDULE_LOG_NAME:
            return "Server History";
        case PURGE_SESSIONS_NAME:
            return "Sessions";
        case PURGE_SNMP_EVENTS_NAME:
            return "SNMP Trap Monitor Event  History";
        case PURGE_SYSTEM_MESSAGES_NAME:
            return "System Message";
        // Seven entries in order: job, run number, source agent, source queue, target agent,
        // target queue, user.
        case JOB_MOVED_TO_QUEUE:
            return "Job {0} with run number {1} was moved from Agent {2} Queue {3} to Agent {4} Queue {5} by user {6}.";
        case JOB_LOAD_BALANCED_BY_USER:
            return "Job {0} with run number {1} was load balanced from Agent {2} by user {3}.";
        // The job form reads 0 job, 1 agent, 2 date list.
        case REACTIVE_JOB_NOT_SUBMITTED_OMITTED_PER_DATE_LIST:
            return "Reactive job {0} was not submitted to agent {1} because it was omitted per Date List {2}.";
        case REACTIVE_JOB_NOT_SUBMITTED_NON_WORKDAY_RULE:
            return "Reactive job {0} was not submitted to agent {1} because it was a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Do not run\'\'.";
        // Reads index 0 and index 2 and leaves index 1 unread. An array built for the job form
        // just above, with the agent at 1, therefore fits here unchanged.
        case REACTIVE_JOB_SUITE_NOT_SUBMITTED_OMITTED_PER_DATE_LIST:
            return "Reactive job suite {0} was not submitted because it was omitted per Date List {2}.";
        case REACTIVE_JOB_SUITE_NOT_SUBMITTED_NON_WORKDAY_RULE:
            return "Reactive job suite {0} was not submitted because it was a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Do not run\'\'.";
        case REMOTE_SERVER_APPROVED:
            return "Remote server {0} was approved by user {1}.";
        case REMOTE_SERVER_CONNECT:
            return "Remote server {0} has connected.";
        case REMOTE_SERVER_DISCONNECT:
            return "Remote server {0} has disconnected.";
        case REMOTE_SERVER_UNABLE_TO_CONNECT:
            return "Unable to connect to remote server {0}.";
        case REMOTE_SERVER_HAS_NOT_YET_CONNECTED:
            return "Remote server {0} has not yet connected.";
        // Index 1 is printed in brackets after the server name; the two deleted-server cases use
        // the same pair.
        case REMOTE_SERVER_FORCED_DISCONNECT:
            return "A change has been made to the IP address and/or listen port for remote server {0} (ID {1}). If there is an active connection to that remote server, based on the old values, it will be terminated and a new connection will be attempted using the new values.";
        case REMOTE_SERVER_DELETED_AND_ACTIVE_CONNECTION:
            return "The database entry for remote server {0} (ID = {1}) was deleted. There is an active connection to that remote server and it will be ended.";
        case REMOTE_SERVER_DELETED_AND_NO_ACTIVE_CONNECTION:
            return "The database entry for remote server {0} (ID = {1}) was deleted. There is no active connection to that remote server.";
        case REQUEUED_JOBS:
            return "Completed processing missed queued jobs. Re-Queued Jobs: {0}.";
        case REPLICATION_IS_NOT_ACTIVE_MESSAGE:
            return "The Automate Schedule server is not able to access the database replication statistics.  This indicates the standby database is not properly connected.";
        case REPLICATION_IS_NOT_ACTIVE_SUBJECT:
            return "Automate Schedule database replication is not active.";
        // The replication setting cases share value at 0 and user at 1. In the two switchover
        // cases index 0 completes "was {0} by", so it is a word chosen by the caller rather than a
        // number of minutes.
        case REPLICATION_HEARTBEAT_INTERVAL:
            return "Replication heartbeat interval was set to {0} minutes by {1}.";
        case REPLICATION_HEARTBEAT_TIMEOUT:
            return "Replication heartbeat timeout was set to {0} minutes by {1}.";
        case REPLICATION_AUTO_STANDBY_TO_MASTER_SETTING:
            return "Automatic Standby to Master Switchover was {0} by {1}.";
        case REPLICATION_STANDBY_HA_AGENT_CHANGE:
            return "The Standby server HA agent was set to {0} by {1}.";
        case REPLICATION_AUTO_MASTER_TO_STANDBY_SETTING:
            return "Automatic Master to Standby Switchover was {0} by {1}.";
        case REPLICATION_MASTER_HA_AGENT_CHANGE:
            return "The Master server HA agent was set to {0} by {1}.";
        // Index 0 follows "The" and index 1 is the limit, shown in brackets.
        case REPORT_ROWS_LIMIT:
            return "The {0} exceeded the record limit ({1}) for the report";
        case REQUEUING_AGENT_QUEUES:
            return "About to process any missed jobs that were on agent queues prior to last shutdown.";
        case RSI_LICENSE_INVALID:
            return "The Automate Schedule Enterprise Server is not licensed for Robot SCHEDULE features.";
        case RSI_LICENSE_VALID:
            return "The Automate Schedule Enterprise Server is licensed for Robot SCHEDULE features.";
        // Index 0 names the variable, 1 the old value, 2 the new one.
        case SKYBOT_VARIABLE_SET_BY_API:
            return "The value of Automate Schedule Variable {0} is changed from {1} to {2}.";
        case SKYBOT_VARIABLE_UNRESOLVED:
            return "Automate Schedule Variable {0} cannot be resolved.  Reason: {1}";
        // Slots are read out of order: index 2 is the length of the rejected value, 0 the value
        // itself, 1 the variable and 3 the maximum allowed. With ("abc", "V1", "300", "256"), the
        // length 300 appears first in the sentence.
        case SKYBOT_VARIABLE_VALUE_IS_TOO_LONG:
            return "Cannot assign the {2}-character value {0} to Automate Schedule Variable {1}.  The maximum length allowed for a Automate Schedule Variable value is {3} characters.";
        // Wraps index 0 with a suffix, like the purge runner name near the top of the switch.
        case RUNNER_NAME:
            return "{0} Runner";
        case SAP_COMMAND_BACKLEVEL_AGENT:
            return "Please update agent {1} to use the SAP command features in the job {0}.";
        case SQL_SERVER_JOB_BACKLEVEL_AGENT:
            return "Please update agent {1} to use the SQL Server job features in the job {0}.";
        // The initial-poll start and end pair reads the job count at 0 and the system at 1.
        case SAP_INITIAL_POLL_START:
            return "Initial poll of {0} SAP jobs from SAP System {1} has started.";
        case SAP_INITIAL_POLL_END:
            return "Initial poll of {0} SAP jobs from SAP System {1} has completed.";
        case SAP_INTERCEPT_CRITERIA_SET:
            return "SAP Intercept Criteria on SAP System {0} was set with {1} criterions by {2}";
        // The criterion case reads five entries: three criterion fields at 0 to 2, the system at 3
        // and the user at 4.
        case SAP_INTERCEPT_CRITERION_SET:
            return "SAP Intercept Criterion(User:{0}; Job:{1}; Client:{2}) on SAP System {3} set by {4}";
        case SAP_INTERCEPT_POLLING_ENABLED:
            return "Polling Intercepted jobs is enabled for SAP System Definition {0} every {1} minute(s).";
        case SAP_INTERCEPT_POLLING_DISABLED:
            return "Polling Intercepted jobs is disabled for SAP System Definition {0}.";
        // The jobs-deleted case reads count, system definition and user; the obsolete-jobs case
        // below reads only count and system.
        case SAP_JOBS_DELETED:
            return "{0} SAP job(s) were removed from Automate Schedule for the SAP System Definition {1} deleted by {2}.";
        case SAP_NEXT_REMOVE_POLL_TIME:
            return "The next polling of terminal jobs for SAP System {0} will occur at {1}.";
        case SAP_OBSOLETE_JOBS_DELETED:
            return "{0} SAP job(s) were deleted from Automate Schedule that no longer exist on SAP System {1}.";
        case SAP_POLLING_ENABLED:
            return "Polling jobs is enabled for SAP System Definition {0} every {1} minute(s).";
        case SAP_REMOVER_ENABLED:
            return "Polling terminal jobs for SAP System Definition {0} is active.";
        case SAP_POLLING_DISABLED:
            return "Polling jobs is disabled for SAP System Definition {0}.";
        // Reads job, agent, day and date list. The single omitted-run case just below uses the
        // same four positions, with a time at index 2.
        case SCHEDULED_INTERVAL_JOB_RUN_OMITTED_FOR_DAY:
            return "All scheduled runs of Interval job {0} on agent {1} have been omitted for {2}, per Date List {3}.";
        case SCHEDULED_JOB_RUN_OMITTED:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, was omitted per Date List {3}.";
        case SCHEDULER_BYPASSED_JOB:
            return "The Scheduler bypassed the processing of job {0} on agent {1}, scheduled for {2} because it determined that it had already processed this occurrence of the job.";
        case SCHEDULER_DRIVER_STARTED:
            return "The scheduler has started.";
        case SCHEDULER_DRIVER_STARTED_BY_USER:
            return "The scheduler has been started by {0}.";
        case SCHEDULER_DRIVER_STOPPED_BY_USER:
            return "The scheduler has been stopped by {0}...no scheduled jobs will run.";
        case SERVER_LICENSED_BY_USER:
            return "The Server license has been applied by {0}.";
        // The five skip-non-workday cases share 0 job, 1 agent, 2 scheduled time. The four that
        // name a nearest workday put it at 3, and only the two omit forms read a date list at 4.
        case SKIP_NON_WORKDAY_RUN_DO_NOT_RUN:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, will NOT run at that date/time because it falls on a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Do not run\'\'.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE:
            return "Automate Schedule Server Notice";
        case SKYBOT_SCHEDULER_AGENT_DISCONNECT_NOTICE:
            return "The Automate Schedule Agent {0} has disconnected from the server.";
        case SKYBOT_SCHEDULER_SNMP_TRAP_EVENT_NOTICE:
            return "Automate Schedule SNMP Trap {0} Event Notice";
        // Status notices read 0 job, 1 run number, 2 agent, 3 status. The member form keeps 3 as
        // the status but prints it last, after the suite at 4 and the suite run number at 5.
        case SKYBOT_SCHEDULER_JOB_STATUS_NOTICE:
            return "Job {0} with run number {1} on agent {2} entered {3} status.";
        case SKYBOT_SCHEDULER_MEMBER_JOB_STATUS_NOTICE:
            return "Job {0} with run number {1} on agent {2} for job suite {4} with run number {5} entered {3} status.";
        // Reads five entries, with the scheduled time at index 4 though it is printed second: 0
        // member, 1 agent group, 2 suite, 3 suite run number, 4 time.
        case SKYBOT_SCHEDULER_MEMBER_JOB_SKIPPED_ON_GROUP_STATUS_NOTICE:
            return "Job Suite Member {0} on agent group {1} with scheduled time {4} for job suite {2} with run number {3} was skipped.";
        case SKYBOT_SCHEDULER_JOB_SUITE_STATUS_NOTICE:
            return "Job Suite {0} with run number {1} entered {2} status.";
        // Differs by one word from the two could-not-find-license texts near the top, so the three
        // constants do not all yield the same string.
        case SKYBOT_SCHEDULER_DOES_NOT_HAVE_A_VALID_LICENSE:
            return "Automate Schedule does not have a valid primary or temporary license.";
        case SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_OMIT:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, will NOT run at that date/time because it falls on a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest prior workday\'\'. However, the nearest prior workday is {3} and that has been designated an omit date per Date List {4}.";
        case SKIP_NON_WORKDAY_RUN_PRIOR_WORKDAY_IS_RUNDAY:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, will NOT run at that date/time because it falls on a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest prior workday\'\'. However, the nearest prior workday is {3} and there are already 1 or more regularly scheduled times on that day when this job is scheduled to run.";
        case SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_OMIT:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, will NOT run at that date/time because it falls on a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest subsequent workday\'\'. However, the nearest subsequent workday is {3} and that has been designated an omit date per Date List {4}.";
        case SKIP_NON_WORKDAY_RUN_SUBSEQUENT_WORKDAY_IS_RUNDAY:
            return "The scheduled run of job {0} on agent {1}, scheduled for {2}, will NOT run at that date/time because it falls on a non-work day and the \'\'Run on non-work day\'\' option was set to \'\'Run on nearest subsequent workday\'\'. However, the nearest subsequent workday is {3} and there are already 1 or more regularly scheduled times on that day when this job is scheduled to run.";
        // The three trap-event cases read the name at 0 and the id at 1 and differ only in the
        // trailing clause.
        case SNMP_TRAP_EVENT_OCCURRED:
            return "SNMP Trap Event {0} Id {1} occurred.";
        case SNMP_TRAP_EVENT_OCCURRED_HELD:
            return "SNMP Trap Event {0} Id {1} occurred; however the SNMP Trap Monitor is disabled.";
        case SNMP_TRAP_EVENT_OCCURRED_TIME_RANGE:
            return "SNMP Trap Event {0} Id {1} occurred; however it is outside of the time range specified.";
        case SNMP_TRAP_MONITOR_STARTED:
            return "SNMP Trap Monitoring has started.";
        case SNMP_TRAP_MONITOR_STOPPED:
            return "SNMP Trap Monitoring has been stopped.  No SNMP Traps will be processed.";
        case STANDBY_CLOCK_IS_NOT_IN_SYNC_SUBJECT:
            return "Standby server clock is out of sync with the server clock.";
        // Index 0 is the standby clock time and index 1 the master's, each shown in brackets.
        case STANDBY_CLOCK_IS_NOT_IN_SYNC_MESSAGE:
            return "The clock time of the standby server ({0}) is not in synch with the clock time of the master server ({1}).";
        case STARTING_WITH_SCHEDULER_STOPPED:
            return "Starting the server with the scheduler stopped option.";
        case STARTING_WITH_SCHEDULER_STOPPED_VIA_CONFIG:
            return "Starting the server with the scheduler stopped by current settings.";
        // The scheduled form inserts the scheduled time at index 2. That moves agent, submit time
        // and run number from 2, 3, 4 to 3, 4, 5, while the initiation code stays at 1 in both. An
        // array cannot be reused between the two without rebuilding it.
        case SUBMITTED_JOB:
            return "Job {0} on agent {2} was submitted at {3} with initiation code {1} with run number {4}.";
        case SUBMITTED_SCHEDULED_JOB:
            return "Job {0} on agent {3} was submitted at {4} with initiation code {1} with run number {5} with scheduled time {2}.";
        case SUITE_ADD_NOTIFICATION:
            return "The scheduler was notified that suite {0} was added.";
        case SUITE_ALREADY_ACTIVE:
            return "Suite {0} was not started because it is already active.";
        case SUITE_CHANGE_ERROR:
            return "Suite {0} has changed and a request was made to recalculate the next scheduled time for the suite. However, an error occurred while trying to perform the recalculations.";
        case SUITE_CHANGE_NOTIFICATION:
            return "The scheduler was notified that suite {0} was changed.";
        case SUITE_ENDED_BY_USER:
            return "Suite {0} with run number {1} was ended at {2} by user {3} with a status of {4}.";
        case SUITE_ENDED_BY_JOB_MONITOR:
            return "Suite {0} with run number {1} was canceled at {2} by a Job Monitor.";
        // Both no-agent cases read index 0 twice, once as the member and once in the closing
        // sentence, with suite at 1, suite run number at 2 and agent group at 3.
        case SUITE_MEMBER_AGENT_GROUP_EMPTY:
            return "Suite member {0} was not assigned to any agents when it was time to submit it as part of job suite {1} with run number {2}, because agent group {3} was empty. Suite processing continued as if member {0} had completed normally.";
        case SUITE_MEMBER_ALL_AGENTS_IGNORED:
            return "Suite member {0} was not assigned to any agents when it was time to submit it as part of job suite {1} with run number {2}, because all agents in agent group {3} were configured to be ignored. Suite processing continued as if member {0} had completed normally.";
        // Index 3, the status, fills both places it appears, so member and suite are reported with
        // one value. The removal-from-queue form has the same layout.
        case SUITE_MEMBER_ENDED:
            return "Suite member {0} on agent {1} with run number {2} was ended with a status of {3} because the suite that it was running as part of was ended with a status of {3}.";
        case SUITE_MEMBER_ENDED_VIA_REMOVAL_FROM_QUEUE:
            return "Suite member {0} on agent {1} with run number {2} was removed from the agent queue and marked with a status of {3} because the suite that it was running as part of was ended with a status of {3}.";
        case SUITE_MEMBER_NOT_ENDED:
            return "A request was made to terminate suite member {0} with run number {1}, but either the server was unable to contact the agent or an error occurred while the agent was trying to terminate the job.";
        case SUITE_MEMBER_CHANGE_NOTIFICATION:
            return "The scheduler was notified that member job {0} was changed.";
        case SUITE_MEMBER_CREATE_HISTORY_ERROR:
            return "Error while trying to submit Suite member {0} to run on agent {1} as part of job suite {2} with run number {3}. Unable to create the Job History entry.";
        // Reads five entries: member 0, agent 1, new status 2, suite 3, suite run number 4.
        case SUITE_MEMBER_STATUS_CHANGE_ERROR:
            return "Job Suite processing has been notified of a change in the status of member job {0} on agent {1} to {2}. However, an error occurred while trying to record the member status. This also means that the status for suite {3} with run number {4} may not reflect the change of the member status.";
        // Reads six entries in text order: member, agent, time, member run number, suite, suite
        // run number.
        case SUITE_MEMBER_SUBMITTED:
            return "Suite member {0} was submitted to run on agent {1} at {2} with run number {3} as part of job suite {4} with run number {5}.";
        case SUITE_MEMBER_SUBMIT_ERROR:
            return "Error while trying to submit Suite member {0} as part of job suite {1} with run number {2}.";
        case SUITE_MEMBER_WAS_IGNORED_IN_AGENT_GROUP:
            return "Suite member {0} was not submitted on agent {1} as part of job suite {2} with run number {3} because it was marked as ignore in the agent group.";
        case SUITE_MEMBER_WAS_IGNORED_UNTIL_IN_AGENT_GROUP:
            return "Suite member {0} was not submitted on agent {1} as part of job suite {2} with run number {3} because it was marked as ignore in the agent group, until {4}.";
        case SUITE_PREREQS_NOT_MET:
            return "Prerequisites have not been met for suite {0} scheduled at {1}.";
        case SUITE_PREREQS_NOT_MET_FOR_MISSED:
            return "Prerequisites have not been met for missed suite {0} scheduled at {1}.";
        // The skipped-member cases share 0 member, 1 and 2 as the two words after "runs on", 3
        // suite run number and 4 suite. The nth-time form then reads counts at 5 and 6. The
        // until-date and special-instance forms read their own value at 5 and the suite scheduled
        // time at 6.
        case SUITE_MEMBER_WAS_SKIPPED_UNTIL_INCLUDED:
            return "Suite member {0} (which runs on {1} {2}) was skipped for run number {3} of suite {4} because it is skipped until included.";
        case SUITE_MEMBER_WAS_SKIPPED_NTH_TIME:
            return "Suite member {0} (which runs on {1} {2}) was skipped for run number {3} of suite {4} because it was skipped for {5} of {6} times.";
        case SUITE_MEMBER_WAS_SKIPPED_UNTIL_DATE:
            return "Suite member {0} (which runs on {1} {2}) for suite scheduled time {6} was skipped for run number {3} of suite {4} because it is skipped until {5}.";
        case SUITE_MEMBER_WAS_SKIPPED_BY_SPC_INST:
            return "Suite member {0} (which runs on {1} {2}) for suite scheduled time {6} was skipped for run number {3} of suite {4}, per Special Instance {5}.";
        // The member count is index 4, printed last. The scheduled form appends the scheduled time
        // as index 5 rather than inserting it, so it reads the same 0 to 4 plus one entry. The
        // submitted-job pair does the opposite and inserts the scheduled time.
        case SUITE_STARTED:
            return "Suite {0} started at {1} with initiation code {2} with run number {3}. {4} members.";
        case SUITE_STARTED_SCHEDULED:
            return "Suite {0} started at {1} with initiation code {2} with run number {3} with scheduled time {5}. {4} members.";
        case SUITE_STATUS_CHANGE_COMPLETED:
            return "Suite {0} with run number {1} completed at {2}.";
        // The status at index 3 is printed before the time at index 2.
        case SUITE_STATUS_CHANGE_OTHER:
            return "Suite {0} with run number {1} changed to {3} status at {2}.";
        case SUITE_WAS_HELD:
            return "Suite {0} was not started for scheduled time {1} because it was held.";
        // Like the job held layout but without an agent: suite at 0 and scheduled time at 1, then
        // either the two counts at 2 and 3 or the end time at 2.
        case SUITE_WAS_HELD_NTH_TIME:
            return "Suite {0} was not started for scheduled time {1} because it was held for {2} of {3} times.";
        case SUITE_WAS_HELD_UNTIL:
            return "Suite {0} was not started for scheduled time {1} because it was held until {2}.";
        case TEMPORARY_LICENSE_EXPIRING_DAYS:
            return "The Automate Schedule trial license will expire on {0}.";
        case UNABLE_TO_PROCESS_COMMAND:
            return "Unable to process command: {0}";
        // Reads job 0, agent 1, command type 2, with the agent printed first.
        case UNSUPPORTED_COMMAND_TYPE:
            return "Please update Agent {1} to support the command type {2} found in the job {0}.";
        case JOB_PARAMETER_ERROR:
            return "Job parameter error occurred.";
        case USER_DISABLED:
            return "Username {0} has been disabled due to maximum number of invalid login attempts.";
        // Retry-wait reads the condition at 2 and the agent at 3, while run-anyway reads the agent
        // at 2 and the condition at 3. The two therefore need differently ordered arrays even
        // though they name the same things.
        case CONDITIONAL_JOB_ENTER_RETRY_WAIT:
            return "Job {0} with run number {1} on agent {3} entered Condition Retry-Wait status due to unsatisfied job condition: [{2}]";
        case CONDITIONAL_JOB_RUN_ANYWAY:
            return "Job {0} with run number {1} on agent {2} will run despite unsatisfied job condition: [{3}].";
        case CONDITIONAL_JOB_RUN_BY_USER:
            return "Conditional job {0} with run number {1} on agent {2} was manually set to run immediately by user {3}.";
        case CONDITIONAL_JOB_BACKLEVEL_AGENT:
            return "Please update agent {1} to use new job condition options in job {0}.";
        // This retry request reverses the order of the one just above: agent at 0 and job at 1.
        case CONDITIONAL_JOB_BACKLEVEL_AGENT_RETRY:
            return "Please update agent {0} to use condition retry options in job {1}.";
        case EMAIL_TARGET_ATTACHMENT:
            return "Email target attachment";
        case MINUTES_BASED_CLEANUP_RUNNERS_ERROR_ENCOUNTERED:
            return "The {0} minutes based cleanup runner encounted an error.  {1}";
        case MINUTES_BASED_CLEANUP_NEXT_WAKEUP:
            return "The minutes based cleanup process is starting now and will resume on {0}.";
        case NO_MINUTES_BASED_CLEANUP_RUNNERS:
            return "No minutes based cleanup runners are registered...";
        case OUTPUT_DISTRIBUTION_HISTORY:
            return "Output distribution history";
        case MANUALLY_GENERATE_REPORT:
            return "User {0} ran the report: {1}";
        case AGENT_TIME_ZONE_CHANGED:
            return "The Time Zone of Agent {0} has changed from {1} to {2}.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXISTS:
            return "Automate Schedule Server Notice: {0} missed jobs require user action.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXIST_ONE:
            return "Automate Schedule Server Notice: One missed job requires user action.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE_AGENT_STOPPED_BY_USER:
            return "Automate Schedule Server Notice: Agent {0} was stopped by {1}.";
        // The server-notice date-list cases mirror the plain date-list expiry cases near the top:
        // name at 0, with a day count at 1 only in the days form.
        case SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_DAYS:
            return "Automate Schedule Server Notice: The Date List {0} will expire in {1} days.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TODAY:
            return "Automate Schedule Server Notice: The Date List {0} will expire today.";
        case SKYBOT_SCHEDULER_SERVER_NOTICE_DATE_OBJECT_EXPIRING_TOMORROW:
            return "Automate Schedule Server Notice: The Date List {0} will expire tomorrow.";
        case JOB_RUN_IMMEDIATELY_BY_USER:
            return "Job {0} with run number {1} was run immediately on agent {2} at {3} by user {4}.";
        case SKYBOT_SCHEDULER_STANBY_SERVER_NO_LICENSE:
            return "There is no valid license for connected standby server {0}.";
        case EXPORT_FILE_CREATED:
            return "Export file {0} was created by user {1}.";
        // The four event cases from here read event 0, history id 1 and server 2, and differ only
        // in the trailing clause.
        case SAP_EVENT_NOT_LICENSED:
            return "SAP Event {0} History Id {1} occurred on SAP Server {2}; however SAP Module is not licensed.";
        case SAP_EVENT_HELD:
            return "SAP Event {0} History Id {1} occurred on SAP Server {2}; however the SAP Event Monitor is disabled.";
        case SAP_EVENT_OUTSIDE_TIME_SCOPE:
            return "SAP Event {0} History Id {1} occurred on SAP Server {2}; however it is outside of the time range specified.";
        case SAP_EVENT_OCCURED:
            return "SAP Event {0} History Id {1} occurred on SAP Server {2}.";
        case UNIVERSAL_CONNECTOR_LICENSE_INVALID:
            return "The Automate Schedule Enterprise Server is not licensed for Universal Connector features.";
        case UNIVERSAL_CONNECTOR_LICENSE_VALID:
            return "The Automate Schedule Enterprise Server is licensed for Universal Connector features.";
        // Reached only for a constant with no case above. This enum does not override toString, so
        // the marker ends in the constant's declared name. It has no slots, so formatting leaves
        // nothing to fill.
        default:
            return "Text is not defined for: " + rosettaMsg.toString();
        }
    }

    /**
     * The only public way to get text. It takes the arguments as a plain Object array, so values
     * need not be strings, unlike the String-only factories below. A null message throws
     * NullPointerException from the switch on either path.
     */
    public static String getMsgText(RosettaMsg rosettaMsg, Object[] args) {
        // Null and zero length are treated alike and skip formatting, so the raw template comes
        // back. AGENT_CONNECTED with null yields "Agent {0} has connected." with the slot still
        // visible, and any doubled quote characters stay doubled.
        if (args == null || args.length == 0) {
            return getMsgText(rosettaMsg);
        }
        // The template is looked up first and the caller's array is passed on as given. What
        // happens with too few or too many entries is decided by MessageUtil.formatMsg.
        return MessageUtil.formatMsg(getMsgText(rosettaMsg), args);
    }

    /**
     * Each log factory passes this constant to the matching ScheduleLogEntry constructor and adds
     * nothing else; no text is resolved here.
     */
    public ScheduleLogEntry newLogEntry() {
        return new ScheduleLogEntry(this);
    }

    /**
     * Overload resolution prefers this fixed-arity form for a single String, so newLogEntry("x")
     * lands here rather than in the varargs form. A bare null argument matches both this and the
     * varargs form with neither more specific, which the compiler rejects as ambiguous, so a null
     * needs a cast.
     */
    public ScheduleLogEntry newLogEntry(String arg) {
        return new ScheduleLogEntry(this, arg);
    }

    /**
     * A String[] passed directly binds to this varargs parameter as the array itself, and two or
     * more separate strings are collected into one array. A call with no arguments goes to the
     * no-argument form instead.
     */
    public ScheduleLogEntry newLogEntry(String... args) {
        return new ScheduleLogEntry(this, args);
    }

    /**
     * The ids are all long and positional, so swapping sourceId and relateId still compiles. The
     * order here must match the ScheduleLogEntry constructor it calls.
     */
    public ScheduleLogEntry newLogEntry(String[] args, long sourceId) {
        return new ScheduleLogEntry(this, args, sourceId);
    }

    public ScheduleLogEntry newLogEntry(String[] args, long sourceId, long relateId) {
        return new ScheduleLogEntry(this, args, sourceId, relateId);
    }

    public ScheduleLogEntry newLogEntry(String[] args, long sourceId, long relateId, long initRunNumber) {
        return new ScheduleLogEntry(this, args, sourceId, relateId, initRunNumber);
    }

    /**
     * The widest form. The overloads above stop earlier in the same parameter order, so callers
     * add trailing values without moving the earlier ones.
     */
    public ScheduleLogEntry newLogEntry(String[] args, long sourceId, long relateId, long initRunNumber,
            long suiteSchedTime, long suiteMemberId) {
        return new ScheduleLogEntry(this, args, sourceId, relateId, initRunNumber, suiteSchedTime, suiteMemberId);
    }

    /**
     * Passes zero for sourceId, relateId and initRunNumber. suiteRunNumber goes into the sixth
     * constructor position, the one the seven-parameter newLogEntry fills from its suiteSchedTime
     * parameter.
     */
    public ScheduleLogEntry newLogEntryForSuite(String[] args, long suiteRunNumber, long suiteMemberId) {
        return new ScheduleLogEntry(this, args, 0L, 0L, 0L, suiteRunNumber, suiteMemberId);
    }

    /**
     * Same as the three-parameter suite form, with suiteMemberId fixed at zero.
     */
    public ScheduleLogEntry newLogEntryForSuite(String[] args, long suiteRunNumber) {
        return new ScheduleLogEntry(this, args, 0L, 0L, 0L, suiteRunNumber, 0L);
    }

    /**
     * The system-message factories pass this constant, and any strings, straight to SystemMessage
     * constructors.
     */
    public SystemMessage newSystemMessage() {
        return new SystemMessage(this);
    }

    /**
     * There is no varargs form among these factories, so several strings must be passed as an
     * explicit array. A bare null matches both the String and String[] forms and is rejected as
     * ambiguous.
     */
    public SystemMessage newSystemMessage(String arg) {
        return new SystemMessage(this, arg);
    }

    public SystemMessage newSystemMessage(String[] args) {
        return new SystemMessage(this, args);
    }
}
