/*
 * Builds the data for a Jasper security report that lists the selected roles and what each role
 * may do. parseParameters fills the filter. buildReportData then loads the matching roles through
 * the report data manager and writes a table-of-contents row. For every role it then writes a
 * General row and a Secured Areas row, and for non-administrator roles also Secured Actions and
 * Secured Objects rows. Each top-level row carries a GROUPING name plus its own sub-report data
 * source and parameters. A role's space-separated permission string is parsed once into a
 * key-to-level map that the section builders share.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Role;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.RoleDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.SecurityReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SecurityReportFilterParser;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class SecurityReport extends AbstractJasperReport implements Serializable {

	public static final String REPORT_NAME = "SecurityReport";
	public static final String HEADER_DATE = "HEADER_DATE";
	public static final String FIELD_GROUPING = "GROUPING";
	public static final String END_OF_REPORT = "END_OF_REPORT";
	public static final String NO_DATA_EXISTS = "NO_DATA_EXISTS";
	public static final String ONELINEFIELD = "ONELINEFIELD";
	public static final String FIELD_SHOW_COLUMN_BACK_COLOR = "SHOW_COLUMN_BACK_COLOR";
	/**
	 * Top-level report parameters: header date, version, host name and report name.
	 * buildReportData fills them, hands them to the title helper and finally to the
	 * JasperReportData.
	 */
	final Map<String, Object> parentParams = new HashMap<String, Object>();
	public static final String NAMEFIELD = "NAMEFIELD";
	public static final String VALUEFIELD = "VALUEFIELD";
	private RoleDM roleDM = null;

	private static final Logger logger = Logger.getLogger(SecurityReport.class);

	/**
	 * Populated by parseParameters; its role name list decides which roles buildReportData loads.
	 */
	private SecurityReportFilter filter = new SecurityReportFilter();

	/**
	 * Rows returned by reportDM.getRolesList. Each map is read for "ROLE" (a Long id),
	 * "ROLE_MEMBER" and "ROLE_NAME". It is set in buildReportData before the table of contents
	 * iterates it.
	 */
	private ArrayList<HashMap<String, Object>> securityListToShow;

	/**
	 * Values written to the GROUPING field of each top-level row, so the template can tell which
	 * section a row holds.
	 */
	private static enum Groupings {
		TABLE_OF_CONTENT, GENERAL, STEPS, SECUREDACTIONS, SECUREDOBJECTS, Empty
	}

	/**
	 * Each entry, lowercased, is both the key looked up in a role's permission map and the suffix
	 * of a "secured_area." translation key. Array order is the order in which rows appear under
	 * Secured Areas.
	 */
	private String[] securedAreas = new String[] { "AgentEventHistories", "Audits", "AutomateScheduleVariables", "Dashboards", "Log_Manager", "ImportFile",
			"JobHistories", "JobMonitorEvents", "SchedulerControl", "ManagedJobHistory", "Notification_List", "OutputDistributionHistories", "Sap",
			"ScheduleActivityMonitor", "SnmpTrapEvents", "SystemMessage", "SystemSettings", "Tag_Manager", "UniversalConnector", "UsersRoles" };

	/**
	 * Used the same way as securedAreas, but for the Secured Actions section.
	 */
	private String[] securedActions = new String[] { "AgentEventHistoryReports", "AuditHistoryReports", "CreateAgentEnvironments",
			"CreateAgentEventMonitors", "CreateAgentGroups", "CreateAutomateSystemDefinitions", "CreateCalendars", "CreateCommandSets", "CreateDateObjects",
			"CreateFileTransferSystems", "CreateForecastDefinitions", "CreateIbmiAgentEnvironments", "CreateIbmiCommandSets", "CreateInformaticaCloudServers",
			"CreateInformaticaRepositories", "CreateJobFlowGraphs", "CreateJobQueues", "CreateJobSuites", "CreateJobs", "CreateOracleSystemDefinitions",
			"CreateRemoteServers", "CreateReturnCodes", "CreateSapAbapStepSets", "CreateSapJobDefinitions", "CreateSapSystemDefinitions",
			"CreateSnmpTrapMonitors", "CreateSqlServerDefinitions", "CreateWebServerDefinitions", "ForecastReports", "GoodMorningReports", "JobHistoryReports",
			"JobMonitorHistoryReports", "JobSetupReports", "LockUnlockJobQueue", "OutputDistributionHistoryReports", "SapAbapStepSetReports",
			"SapInterceptedJobHistoryReports", "SapJobDefinitionReports", "SapSystemDefinitionReports", "SecurityReports", "ServerHistoryReports",
			"SNMPTrapMonitorHistoryReports" };

	/**
	 * A constant's name, lowercased, is its permission key (JOBQUEUES gives "jobqueues"). Its
	 * table name is passed with the derived permission name to fetch per-object grants. Several
	 * constants share a table name.
	 */
	public static enum SecuredObjects {
		AGENTENVIRONMENTS("agent_environments"), AGENTEVENTMONITORS("agent_event_monitors"), AGENTGROUPS("agent_groups"), AGENTS("agents"),
		AUTOMATESYSTEMDEFINITIONS("automate_system_definitions"), CALENDARS("calendars"), COMMANDSETS("command_sets"), DATEOBJECTS("date_objects"),
		FILETRANSFERSYSTEMS("file_transfer_systems"), FORECASTDEFINITIONS("forecast_definitions"), IBMIAGENTENVIRONMENTS("ibmi_agent_environments"), IBMICOMMANDSETS(
				"command_sets"), INFORMATICACLOUDSERVERS("informatica_cloud_servers"), INFORMATICAREPOSITORIES("informatica_repositories"), JOBFLOWGRAPHS(
				"job_flow_graphs"), JOBQUEUES("job_queues"), JOBSUITES("jobs"), JOBS("jobs"), MEMBERJOBS("jobs"), ORACLESYSTEMDEFINITIONS(
				"oracle_system_definitions"), REMOTESERVERS("remote_servers"), RETURNCODES("return_codes"), SAPABAPSTEPSETS("sap_abap_step_sets"), SAPJOBDEFINITIONS(
				"sap_job_definitions"), SAPSYSTEMDEFINITIONS("sap_system_definitions"), SNMPTRAPMONITORS("snmp_trap_monitors"), SQLSERVERDEFINITIONS(
				"sql_server_definitions"), WEBSERVERDEFINITIONS("web_server_definitions");

		private String tableName;

		private SecuredObjects(final String tableName) {
			this.tableName = tableName;
		}

		public String getTableName() {
			return tableName;
		}
	}

	/**
	 * Looks up the report and role data managers by name from ManagerRegistry; the build steps
	 * below use both.
	 */
	public SecurityReport(final Locale locale, final ReportOutput.OutputType outputType, final String outputFile, final Object... params) {
		super(locale, outputType, outputFile, params);
		reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
		roleDM = (RoleDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RoleDM");
	}

	@Override
	public int getReportID() {
		return Reports.ReportType.SECURITY_REPORT.getReportID();
	}

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}

	@Override
	JasperReportData buildReportData() throws ReportException {

		// This one builder receives the table-of-contents row first, then every section row of
		// every role, in that order.
		final ReportDataBuilder builder = createReportDataBuilder();
		final String[] rolesNameList = filter.getRolesNameList();
		// Must run before buildTableOfContentData, which iterates this list.
		securityListToShow = reportDM.getRolesList(rolesNameList);
		parentParams.put(HEADER_DATE, ReportHelper.getFormatedDate(new Date()));
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
		parentParams.put("REPORT_NAME", REPORT_NAME);
		// A data failure in the table of contents or the parameter section is only logged, so the
		// report still goes on to the role sections.
		try {
			buildTableOfContentData(builder);
			buildParameterReport(parentParams);
		} catch (final DataException e) {
			logger.error(e.getMessage(), e);
		} catch (final ResourceUnavailableException e) {
			logger.error(e.getMessage(), e);
		}
		// With no roles, the output is the table-of-contents row plus one row carrying the no-data
		// message.
		if (securityListToShow.size() == 0) {
			builder.nextRow();
			builder.setFieldValue(NO_DATA_EXISTS, "No Security records.");
		} else {
			for (int i = 0; i < securityListToShow.size(); i++) {

				final String roleKey = "ROLE";
				final Map<String, Object> hsData = securityListToShow.get(i);
				// The stored value must be a Long, otherwise the cast to long fails with a
				// ClassCastException.
				final long roleID = (long) hsData.get(roleKey);

				try {
					// A failure to fetch the role here aborts the whole report as a
					// ReportException. Failures inside buildData are only logged.
					buildData(builder, hsData, roleDM.get(roleID));
				} catch (final DataException e) {
					throw new ReportException("Unable check permission", e);
				} catch (final ResourceUnavailableException e) {
					throw new ReportException("Unable check permission", e);
				}
			}
			// Set on the current row, which is the last section row of the last role, rather than
			// on a new row.
			builder.setFieldValue(END_OF_REPORT, "*** End of Report ***");
		}

		final JasperReportData reportData = new JasperReportData();
		reportData.setParameters(parentParams);
		reportData.setData(builder.toJRDataSource());
		logger.trace("Security Report has been built.");

		return reportData;
	}

	/**
	 * Any argument that starts with "-" and is not exactly "-" has every "-" replaced by "val_".
	 * For example "-x" becomes "val_x" and "-a-b" becomes "val_aval_b". Each argument must be a
	 * String, or the cast fails.
	 */
	@Override
	protected void replaceIfNotAKey(final Object... args) {
		for (int i = 0; i < args.length; i++) {
			final String arg = (String) args[i];
			if (!isEqualToKey(arg) && !arg.equals("-") && arg.startsWith("-")) {
				args[i] = arg.replaceAll("-", "val_");
			}
		}
	}

	/**
	 * Returns false for every input, so replaceIfNotAKey exempts no argument as a key.
	 */
	@Override
	protected boolean isEqualToKey(final String keyToCompare) {
		return false;
	}

	/**
	 * Parses the raw parameters into the filter, then copies its email recipients and saved-file
	 * name and path into the base report's settings.
	 */
	@Override
	protected void parseParameters(final Object... params) {
		final SecurityReportFilterParser parser = new SecurityReportFilterParser();
		parser.parseParameters(filter, params);
		setEmailToAddress(filter.getEmailToAddress());
		setEmailToNotificationList(filter.getEmailToNotificationList());
		setEmailToCurrentUser(filter.isEmailToCurrentUser());
		setSavedReportFileName(filter.getReportFileName());
		setSavedReportFilePath(filter.getReportPath());
	}

	/**
	 * Writes one top-level TABLE_OF_CONTENT row whose sub-report has one NAMEFIELD row per role,
	 * in list order. Each role is fetched by id again, and a lookup failure propagates to the
	 * caller. subReportParams stays empty.
	 */
	private void buildTableOfContentData(final ReportDataBuilder builder) throws DataException, ResourceUnavailableException {

		final HashMap<String, Object> subReportParams = new HashMap<String, Object>();
		final ReportDataBuilder subReportBuilder = createReportDataBuilder();

		builder.nextRow();

		for (int i = 0; i < securityListToShow.size(); i++) {
			final long roleID = (long) securityListToShow.get(i).get("ROLE");
			final Role role = roleDM.get(roleID);

			subReportBuilder.nextRow();
			subReportBuilder.setFieldValue(NAMEFIELD, role.getName());
		}
		builder.setFieldValue(FIELD_GROUPING, Groupings.TABLE_OF_CONTENT.name());
		builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subReportParams);
		builder.setFieldValue("GROUP_SUBREPORT_DATA", subReportBuilder.toJRDataSource());
		logger.trace("The Table of Content data has been built.");

	}

	/**
	 * Hands the parameter map, a fresh builder and the filter to ReportTitleHelper.
	 */
	private String buildParameterReport(final Map<String, Object> paramkey) {

		final ReportDataBuilder builder = createReportDataBuilder();
		return ReportTitleHelper.getInstance().buildReportParameter(paramkey, builder, filter);
	}

	/**
	 * Adds the role's General row. If the role row has any entries, it then parses the permission
	 * string and adds the remaining sections. A data failure in any section is logged and the rest
	 * of that role's sections are skipped, while the next role is still built.
	 */
	private void buildData(final ReportDataBuilder builder, final Map<String, Object> hsData, final Role role) {
		final ReportDataBuilder builderParent = builder;
		try {
			buildGeneralData(hsData, builderParent, role);

			if (hsData.size() != 0) {
				final String[] permission = role.getPermissions().split(" ");
				final Map<String, String> permissionMap = new HashMap<String, String>();

				// Tokens come from splitting on single spaces. When two tokens give the same key,
				// the later one's level overwrites the earlier.
				for (int i = 0; i < permission.length; i++) {
					final String permissionKey = permission[i];
					// The part before the first underscore is the access level and the rest,
					// lowercased, is the area, action or object key; for example "read_JobQueues"
					// maps "jobqueues" to "read". An empty token or one with no underscore is
					// skipped.
					final String rawkey = permissionKey.split("_")[0];
					if (rawkey.length() < permissionKey.length()) {
						final String key = permissionKey.substring(rawkey.length() + 1, permissionKey.length()).toLowerCase();
						permissionMap.put(key, rawkey);
					}
				}

				buildStepsData(permissionMap, builderParent, role);

				// Administrator roles show only the fixed Security Settings text; their secured
				// actions and objects are not listed.
				if (!role.isAdminRole()) {
					buildSecuredActionsData(permissionMap, builderParent);
					buildSecuredObjectData(permissionMap, builderParent, role);
				}
			}
			logger.trace("Security Report " + hsData.get("ROLE_NAME") + " has been built.");
		} catch (final DataException e) {
			logger.error(e.getMessage(), e);
		} catch (final ResourceUnavailableException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Writes one GENERAL row holding the role name. Its sub-report, titled "General", lists name,
	 * description and members as label/value pairs. ROLE_MEMBER must be non-null, or toString
	 * throws.
	 */
	private void buildGeneralData(final Map<String, Object> hsData, final ReportDataBuilder builderParent, final Role role) throws DataException,
			ResourceUnavailableException {
		final Map<String, Object> subReportParams = new HashMap<String, Object>();
		final ReportDataBuilder subReportBuilder = createReportDataBuilder();
		builderParent.nextRow();
		builderParent.setFieldValue(FIELD_GROUPING, Groupings.GENERAL.name());
		builderParent.setFieldValue("ROLE_NAME", role.getName());
		subReportParams.put("HEADER_NAME", role.getName());
		subReportParams.put("JLR_SUB_TITLE", "General");
		subReportBuilder.nextRow();
		subReportBuilder.setFieldValue(NAMEFIELD, "Name:");
		subReportBuilder.setFieldValue(VALUEFIELD, role.getName());
		subReportBuilder.nextRow();
		subReportBuilder.setFieldValue(NAMEFIELD, "Description:");
		subReportBuilder.setFieldValue(VALUEFIELD, role.getDescription());
		subReportBuilder.nextRow();
		subReportBuilder.setFieldValue(NAMEFIELD, "Role members:");
		subReportBuilder.setFieldValue(VALUEFIELD, hsData.get("ROLE_MEMBER").toString());
		builderParent.setFieldValue("GROUP_SUBREPORT_PARAMS", subReportParams);
		builderParent.setFieldValue("GROUP_SUBREPORT_DATA", subReportBuilder.toJRDataSource());
		logger.trace("The general report data has been built.");
	}

	/**
	 * Writes a STEPS row. For admin roles it is titled "Security Settings" with a single
	 * ONELINEFIELD sentence. Otherwise it is titled "Secured Areas", with one row per securedAreas
	 * entry on which the role holds a level.
	 */
	private void buildStepsData(final Map<String, String> permissionMap, final ReportDataBuilder builderParent, final Role role) throws DataException,
			ResourceUnavailableException {
		final Map<String, Object> subReportParams = new HashMap<String, Object>();
		final ReportDataBuilder subReportBuilder = createReportDataBuilder();
		builderParent.nextRow();

		if (role.isAdminRole()) {
			subReportParams.put("JLR_SUB_TITLE", "Security Settings");
			subReportBuilder.nextRow();
			subReportBuilder.setFieldValue(ONELINEFIELD, "The Administrator role grants authority to all parts of the product and cannot be altered. ");
		} else {
			final TranslationDM translationDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
			subReportParams.put("JLR_SUB_TITLE", "Secured Areas");

			for (int i = 0; i < securedAreas.length; i++) {
				final String key = securedAreas[i].toLowerCase();
				final String getPermission = permissionMap.get(key);
				// A translation is fetched for every area, even one without a permission. It must
				// not be null, since indexOf is called on it.
				String translation = translationDM.getTranslation("secured_area." + key);
				// The &reg; entity is swapped for char 174, so the report shows the registered
				// sign instead of the entity text.
				if (translation.indexOf("&reg;") != -1) {
					translation = ReportHelper.replace(translation, "&reg;", new Character((char) 174).toString());
				}
				if (getPermission != null) {
					subReportBuilder.nextRow();
					subReportBuilder.setFieldValue(NAMEFIELD, translation);
					// The level is capitalised and prefixed with one space: "read" becomes "
					// Read".
					subReportBuilder.setFieldValue(VALUEFIELD, " " + getPermission.substring(0, 1).toUpperCase() + getPermission.substring(1));
				}
			}
		}

		builderParent.setFieldValue(FIELD_GROUPING, Groupings.STEPS.name());
		builderParent.setFieldValue("GROUP_SUBREPORT_PARAMS", subReportParams);
		builderParent.setFieldValue("GROUP_SUBREPORT_DATA", subReportBuilder.toJRDataSource());
		logger.trace("The report data of security settings has been built!");
	}

	/**
	 * Writes a SECUREDACTIONS row titled "Secured Actions", with one row per securedActions entry
	 * the role has a level for. It uses the same "secured_area." translation prefix as the areas.
	 */
	private void buildSecuredActionsData(final Map<String, String> permissionMap, final ReportDataBuilder builderParent) throws DataException,
			ResourceUnavailableException {
		final Map<String, Object> subReportParams = new HashMap<String, Object>();
		final ReportDataBuilder subReportBuilder = createReportDataBuilder();
		builderParent.nextRow();
		final TranslationDM translationDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		subReportParams.put("JLR_SUB_TITLE", "Secured Actions");

		for (int i = 0; i < securedActions.length; i++) {
			final String key = securedActions[i].toLowerCase();
			final String getPermission = permissionMap.get(key);
			String translation = translationDM.getTranslation("secured_area." + key);
			if (translation.indexOf("&reg;") != -1) {
				translation = ReportHelper.replace(translation, "&reg;", new Character((char) 174).toString());
			}
			if (getPermission != null) {
				subReportBuilder.nextRow();
				subReportBuilder.setFieldValue(NAMEFIELD, translation);
				// Here the level is prefixed with two spaces, for example "  Read".
				subReportBuilder.setFieldValue(VALUEFIELD, "  " + getPermission.substring(0, 1).toUpperCase() + getPermission.substring(1));
			}
		}

		builderParent.setFieldValue(FIELD_GROUPING, Groupings.SECUREDACTIONS.name());
		builderParent.setFieldValue("GROUP_SUBREPORT_PARAMS", subReportParams);
		builderParent.setFieldValue("GROUP_SUBREPORT_DATA", subReportBuilder.toJRDataSource());
		logger.trace("The report data of security settings has been built!");
	}

	/**
	 * Writes a SECUREDOBJECTS row. For each SecuredObjects constant it adds a type-level row when
	 * the role has that key. It then adds one row per individual object grant returned by
	 * reportDM, whether or not the type-level row was added.
	 */
	private void buildSecuredObjectData(final Map<String, String> permissionMap, final ReportDataBuilder builderParent, final Role role) throws DataException,
			ResourceUnavailableException {
		final Map<String, Object> subReportParams = new HashMap<String, Object>();
		final ReportDataBuilder subReportBuilder = createReportDataBuilder();
		builderParent.nextRow();

		final TranslationDM translationDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		subReportParams.put("JLR_SUB_TITLE", "Secured Objects");

		for (final SecuredObjects item : SecuredObjects.values()) {
			final String key = item.toString().toLowerCase();
			final String getPermission = permissionMap.get(key);
			String translation = translationDM.getTranslation("secured_area." + key);
			if (translation.indexOf("&reg;") != -1) {
				translation = ReportHelper.replace(translation, "&reg;", new Character((char) 174).toString());
			}
			if (getPermission != null) {
				subReportBuilder.nextRow();
				subReportBuilder.setFieldValue(NAMEFIELD, translation);
				subReportBuilder.setFieldValue(VALUEFIELD, " " + getPermission.substring(0, 1).toUpperCase() + getPermission.substring(1));
			}

			// The per-object permission name is the key minus its last letter, so "jobqueues"
			// gives "jobqueue". Dropping the last letter of "informaticarepositories" would give
			// "informaticarepositorie", so that key is mapped explicitly. The explicit
			// cloud-server name matches what trimming would give.
			String permissionName;

			if (key.equalsIgnoreCase("informaticarepositories")) {
				permissionName = "informaticarepository";
			} else if (key.equalsIgnoreCase("informaticacloudservers")) {
				permissionName = "informaticacloudserver";
			} else {
				permissionName = key.substring(0, key.length() - 1);
			}

			// The query runs for every constant. Constants that share a table, such as JOBS and
			// MEMBERJOBS, each query it with their own permission name.
			final ArrayList<HashMap<String, Object>> securedObjectList = reportDM.getSecuredObjectRecordsList(role.getId(), permissionName, item.getTableName());
			for (int j = 0; j < securedObjectList.size(); j++) {
				final Map<String, Object> securedObjectMap = securedObjectList.get(j);
				final String securingPermission = securedObjectMap.get("ROLE_PERMISSION").toString();
				// ROLE_SECURABLE_ID must parse as an int. A NumberFormatException is not caught in
				// buildData and escapes up through buildReportData.
				final int roleSecurableID = Integer.parseInt(securedObjectMap.get("ROLE_SECURABLE_ID").toString());
				if (securingPermission != null) {
					subReportBuilder.nextRow();
					String securedObjectName = securedObjectMap.get("ROLE_SECURABLE_TYPE").toString();
					// Job queue rows get the owning agent's name appended in parentheses when the
					// lookup returns one, for example "QueueName (AgentName)".
					if (key.equalsIgnoreCase("jobqueues")) {
						final String agentName = reportDM.getAgentNameByJobQueueId(roleSecurableID);
						if (agentName != null) {
							securedObjectName += " (" + agentName + ")";
						}
					}
					// Three leading spaces indent each object under its type-level row.
					subReportBuilder.setFieldValue(NAMEFIELD, "   " + securedObjectName);
					subReportBuilder.setFieldValue(VALUEFIELD, " " + securingPermission.substring(0, 1).toUpperCase() + securingPermission.substring(1));
				}
			}

		}

		builderParent.setFieldValue(FIELD_GROUPING, Groupings.SECUREDOBJECTS.name());
		builderParent.setFieldValue("GROUP_SUBREPORT_PARAMS", subReportParams);
		builderParent.setFieldValue("GROUP_SUBREPORT_DATA", subReportBuilder.toJRDataSource());
		logger.trace("The report data of security settings has been built!");
	}
}
