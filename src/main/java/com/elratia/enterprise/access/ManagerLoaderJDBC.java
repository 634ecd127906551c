/*
 * Creates the JDBC-backed data managers for one database schema and registers them through the
 * inherited registerManager method. The constructor only keeps the JDBC URL and hands the
 * descriptor's schema name to the superclass, so loadAll must be called before any manager exists.
 * loadAll first builds one SQLManagerHelper from a mapping resource, then creates the managers in
 * an order where each one is constructed after every manager it takes as a constructor argument.
 * The URL, the library returned by getLibrary() and the single helper instance are shared by most
 * of the managers created here.
 */
package com.elratia.enterprise.access;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.GenericManagerLoader;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.access.automate.AutoMateBPACommandsDMJdbc;
import com.elratia.enterprise.access.automate.AutoMateCommandsDMJdbc;
import com.elratia.enterprise.access.automate.AutoMateSystemDefinitionsDMJdbc;
import com.elratia.enterprise.access.forecast.ForecastPrerequisitesDMJdbc;
import com.elratia.enterprise.access.ibmi.IBMiAgentEnvironmentDMJdbc;
import com.elratia.enterprise.access.informatica.InformaticaCloudCommandsDMJdbc;
import com.elratia.enterprise.access.informatica.InformaticaCloudServersDMJdbc;
import com.elratia.enterprise.access.informatica.InformaticaRepositoresDMJdbc;
import com.elratia.enterprise.access.informatica.InformaticaWorkflowCommandsDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentEnvironmentDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentEventCountRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentEventHistoryAMJdbc;
import com.elratia.enterprise.access.jdbc.AgentEventHistoryInfoDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentEventMonitorDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentGroupDMJdbc;
import com.elratia.enterprise.access.jdbc.AgentReturnCodeDMJdbc;
import com.elratia.enterprise.access.jdbc.AuditDMJdbc;
import com.elratia.enterprise.access.jdbc.CalendarObjectDMJdbc;
import com.elratia.enterprise.access.jdbc.CommandSetDMJdbc;
import com.elratia.enterprise.access.jdbc.CurrentStatusRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.EmailContactDMJdbc;
import com.elratia.enterprise.access.jdbc.EmailTargetAttachmentDMJdbc;
import com.elratia.enterprise.access.jdbc.EnterpriseLicenseInfoAMJdbc;
import com.elratia.enterprise.access.jdbc.EnterpriseSNMPTrapManagerDMJdbc;
import com.elratia.enterprise.access.jdbc.EventHistoryXRefDMJdbc;
import com.elratia.enterprise.access.jdbc.ImportFileDMJdbc;
import com.elratia.enterprise.access.jdbc.JobConditionDMJdbc;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.access.jdbc.JobInitiationCountRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.JobMonitorDMJdbc;
import com.elratia.enterprise.access.jdbc.JobMonitorEventCountRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.JobMonitorEventsDMJdbc;
import com.elratia.enterprise.access.jdbc.JobQueueScheduleEntryDMJdbc;
import com.elratia.enterprise.access.jdbc.JobQueuesDMJdbc;
import com.elratia.enterprise.access.jdbc.JobStartEndRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.JobStatusCountRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.LanguageCodesDMJdbc;
import com.elratia.enterprise.access.jdbc.NotificationListDMJdbc;
import com.elratia.enterprise.access.jdbc.OutputDistributionDMJdbc;
import com.elratia.enterprise.access.jdbc.OutputDistributionHistoryDMJdbc;
import com.elratia.enterprise.access.jdbc.PersistedJobQueueEntryDMJdbc;
import com.elratia.enterprise.access.jdbc.PrereqEventDMJdbc;
import com.elratia.enterprise.access.jdbc.ReactivityDateObjectDMJdbc;
import com.elratia.enterprise.access.jdbc.ReactivityDayOfPeriodDMJdbc;
import com.elratia.enterprise.access.jdbc.ReactivityDaysDMJdbc;
import com.elratia.enterprise.access.jdbc.ReplicationDMJdbc;
import com.elratia.enterprise.access.jdbc.ReportDMJdbc;
import com.elratia.enterprise.access.jdbc.RoleDMJdbc;
import com.elratia.enterprise.access.jdbc.SNMPTrapEventDMJdbc;
import com.elratia.enterprise.access.jdbc.SNMPTrapMonitorDMJdbc;
import com.elratia.enterprise.access.jdbc.ScheduleJobDMJdbc;
import com.elratia.enterprise.access.jdbc.SessionsDMJdbc;
import com.elratia.enterprise.access.jdbc.SkybotVariableDMJdbc;
import com.elratia.enterprise.access.jdbc.SnmpEventCountRollupDMJdbc;
import com.elratia.enterprise.access.jdbc.SpecialInstanceDMJdbc;
import com.elratia.enterprise.access.jdbc.SystemMessageDMJdbc;
import com.elratia.enterprise.access.jdbc.SystemSetupDMJdbc;
import com.elratia.enterprise.access.jdbc.TranslationDMJdbc;
import com.elratia.enterprise.access.jdbc.UniversalConnectorCommandDMJdbc;
import com.elratia.enterprise.access.jdbc.UserDMJdbc;
import com.elratia.enterprise.access.jdbc.UserFileDMJdbc;
import com.elratia.enterprise.access.logger.ScheduleLogDMImpl;
import com.elratia.enterprise.access.oracle.OracleCRParametersDMJdbc;
import com.elratia.enterprise.access.oracle.OracleConcurrentRequestsDMJdbc;
import com.elratia.enterprise.access.oracle.OracleSystemDefinitionsDMJdbc;
import com.elratia.enterprise.access.rbtschedule.RemoteEventDMJdbc;
import com.elratia.enterprise.access.rbtschedule.RemoteEventHistoryDMJdbc;
import com.elratia.enterprise.access.rbtschedule.SkybotServerHelperDMJdbc;
import com.elratia.enterprise.access.sap.SAPABAPStepSetsDMJdbc;
import com.elratia.enterprise.access.sap.SAPEventHistoryDMJdbc;
import com.elratia.enterprise.access.sap.SAPEventMonitorDMJdbc;
import com.elratia.enterprise.access.sap.SAPEventsDMJdbc;
import com.elratia.enterprise.access.sap.SAPInterceptCriterionsDMJdbc;
import com.elratia.enterprise.access.sap.SAPInterceptedJobsDMJdbc;
import com.elratia.enterprise.access.sap.SAPJobDefinitionsDMJdbc;
import com.elratia.enterprise.access.sap.SAPJobsDMJdbc;
import com.elratia.enterprise.access.sap.SAPPrintParametersDMJdbc;
import com.elratia.enterprise.access.sap.SAPProcessChainsDMJdbc;
import com.elratia.enterprise.access.sap.SAPSystemDefinitionsDMJdbc;
import com.elratia.enterprise.access.sap.SAPSystemEnvironmentsDMJdbc;
import com.elratia.enterprise.access.sap.SAPSystemSetupDMJdbc;
import com.elratia.enterprise.access.sap.SAPVariantActionsDMJdbc;
import com.elratia.enterprise.access.scheduler.CronExpressionsDMJdbc;
import com.elratia.enterprise.access.scheduler.DateObjectDMJdbc;
import com.elratia.enterprise.access.scheduler.ForecastDMJdbc;
import com.elratia.enterprise.access.scheduler.JobDateObjectsDMJdbc;
import com.elratia.enterprise.access.scheduler.JobSuiteDMJdbc;
import com.elratia.enterprise.access.scheduler.PrereqDMJdbc;
import com.elratia.enterprise.access.scheduler.PrerequisitesDMJdbc;
import com.elratia.enterprise.access.scheduler.RuntimeRangesDMJdbc;
import com.elratia.enterprise.access.scheduler.RuntimesDMJdbc;
import com.elratia.enterprise.access.scheduler.ScheduleInfoDMJdbc;
import com.elratia.enterprise.access.scheduler.ScheduledTimeDMJdbc;
import com.elratia.enterprise.access.webservice.WebServiceRequestParameterDMJdbc;
import com.elratia.enterprise.access.webservice.WebServiceRequestPropertyDMJdbc;
import com.elratia.enterprise.access.webservice.WebServiceRequestsDMJdbc;
import com.elratia.enterprise.access.webservice.WebServiceServerDMJdbc;
import com.elratia.enterprise.remoteserver.RemoteDependencyDMJdbc;
import com.elratia.enterprise.remoteserver.RemoteServerDMSkybotImpl;
import com.elratia.enterprise.remoteserver.RemoteServersDMJdbc;
import com.elratia.enterprise.remoteserver.RemoteSkybotServerDMJdbc;
import com.elratia.enterprise.scheduler.ActivityMatcherAMImpl;

import java.io.IOException;

/**
 * Subclass of GenericManagerLoader whose loadAll builds the managers with the JDBC URL given at
 * construction, and whose interface version is a fixed value rather than one read from the
 * database.
 */
public class ManagerLoaderJDBC extends GenericManagerLoader {
	/**
	 * Classpath resource path for the SQL mapping, resolved through the class loader of the
	 * runtime class when loadAll builds the helper.
	 */
	public static final String XML_MAPPING_RESOURCENAME = "com/elratia/enterprise/access/dbmap.xml";
	/**
	 * Set once by the constructor and passed unchanged as the first argument to each manager built
	 * in loadAll.
	 */
	protected String url;
	/**
	 * Remains null until loadAll runs. Managers built with it all receive the same instance, so a
	 * second loadAll call replaces the field but not the reference already held by earlier
	 * managers.
	 */
	private SQLManagerHelper sqlHelper;

	public ManagerLoaderJDBC(String jdbcUrl, JdbcServiceDescriptor sd) {
		// Both superclass arguments are the same schema name taken from the descriptor. sd is
		// dereferenced here before anything else, so a null descriptor fails at once with a
		// NullPointerException.
		super(sd.getSchemaName(), sd.getSchemaName());
		
		this.url = jdbcUrl;
	}

	/*
	 * hardcoded interface version
	 */
	protected RelMod retrieveInterfaceVersion() throws ResourceUnavailableException {
		// Issues no query and uses neither the URL nor the schema, so the result is 99.99 for
		// every database. The declared ResourceUnavailableException is never thrown by this body.
		return new RelMod(99, 99);
	}
	
	/**
	 * Registration follows dependency order: a manager that receives another manager must come
	 * after it, so moving a block upward can break compilation or the wiring.
	 */
	@Override
	public void loadAll() throws ResourceUnavailableException {
		// Only the helper construction is guarded. If the mapping cannot be read, the IOException
		// becomes a ResourceUnavailableException before any manager is created, so nothing is
		// registered on failure.
		try {
			// Initialize SQL helper
			sqlHelper = new SQLManagerHelper(XML_MAPPING_RESOURCENAME, true, this.getClass().getClassLoader());

		} catch (IOException e) {
			throw new ResourceUnavailableException("Error loading SQL Helper.", e);
		}

		// Managers constructed with a null helper would receive null here, which is why the helper
		// is created first.
		registerManager(new CurrentStatusRollupDMJdbc(url, getLibrary(), sqlHelper));
		// Kept in a variable because the same AgentGroup instance is passed later to PrereqDM,
		// AgentEventHistoryAM, ForecastDM, ScheduleInfoDM and PrerequisitesDM.
		AgentGroupDMJdbc agDM = new AgentGroupDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(agDM);
		// The same instance is reused by AgentEventHistoryAM and ScheduledTimeDM further down.
		AgentDMJdbc agntDM = new AgentDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(agntDM);
		registerManager(new JobQueuesDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new JobQueueScheduleEntryDMJdbc(url, getLibrary(), sqlHelper));		

		// Needed afterwards by PrereqDM and AgentEventHistoryInfoDM, so it must be created before
		// both.
		AgentEventMonitorDMJdbc aemDM = new AgentEventMonitorDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(aemDM);		
		// Receives a string identifier in place of the shared helper. Several later managers take
		// an identifier of this "ENTERPRISE.<name>" form, and some take both an identifier and the
		// helper.
		registerManager(new PrereqEventDMJdbc(url, getLibrary(), "ENTERPRISE.PrereqEventDM"));
		// Shared by three later managers: PrereqDM, AgentEventHistoryInfoDM and SAPEventHistoryDM.
		EventHistoryXRefDMJdbc ehDM = new EventHistoryXRefDMJdbc(url, getLibrary(), sqlHelper,
				"ENTERPRISE.EventHistoryXRefDM");
		registerManager(ehDM);
		AgentReturnCodeDMJdbc arcDM = new AgentReturnCodeDMJdbc(url, getLibrary());
		registerManager(arcDM);

		// CommandSetDM needs AgentReturnCodeDM but is needed by ScheduleJobDM
		CommandSetDMJdbc commandSetDM = new CommandSetDMJdbc(url, getLibrary(), arcDM);
		registerManager(commandSetDM);

		// ScheduleJobDM needs CommandSetDM but is needed by JobSuiteDM and PrereqDM
		ScheduleJobDMJdbc sjDM = new ScheduleJobDMJdbc(url, getLibrary(), commandSetDM);
		registerManager(sjDM);
		
		// JobSuiteDM needs ScheduleJobDM but is needed by PrereqDM
		JobSuiteDMJdbc jsDM = new JobSuiteDMJdbc(url, getLibrary(), "ENTERPRISE.JobSuiteDM", sjDM, sqlHelper);
		registerManager(jsDM);
		
		// PrereqDM needs EventHistoryXRefDM, ScheduleJobDM, AgentGroupDM, AgentEventMonitorDM and JobSuiteDM
		PrereqDMJdbc preqDM = new PrereqDMJdbc(url, getLibrary(), "ENTERPRISE.PrereqDM", ehDM, sjDM, agDM, aemDM, jsDM);
		registerManager(preqDM);
		
		// This DM needs 'aemDM', 'preqDM' and 'ehDM'
		AgentEventHistoryInfoDMJdbc aeDM = new AgentEventHistoryInfoDMJdbc(url, getLibrary(), sqlHelper, aemDM, preqDM, ehDM);
		registerManager(aeDM);
		
		// Unlike most managers, it gets no library argument; it is built from the URL plus four
		// managers created above.
		registerManager(new AgentEventHistoryAMJdbc(url, agntDM, agDM, aeDM, aemDM));
		
		registerManager(new PersistedJobQueueEntryDMJdbc(url, getLibrary(), sqlHelper));
		
		registerManager(new SystemSetupDMJdbc(url, getLibrary(), sqlHelper));

		// Calendar Object
		CalendarObjectDMJdbc calObjDM = new CalendarObjectDMJdbc(url, getLibrary(), "ENTERPRISE.CalendarObjectDM");		
		registerManager(calObjDM);
		
		// Date Object
		DateObjectDMJdbc dateObjDM = new DateObjectDMJdbc(url, getLibrary(),  "ENTERPRISE.DateObjectDM");		
		registerManager(dateObjDM);
		
		// Special Instance DM
		SpecialInstanceDMJdbc specialInstanceDM = new SpecialInstanceDMJdbc(url, getLibrary());		
		registerManager(specialInstanceDM);
		
		// Forecast DM and Activity Matcher AM
		ForecastDMJdbc forecastDM = new ForecastDMJdbc(url, getLibrary(), "ENTERPRISE.ForecastDM", specialInstanceDM, agDM);
		registerManager(forecastDM);
		// The matcher is built from the ForecastDM alone and is passed to JobHistoryDMJdbc further
		// down.
		ActivityMatcherAMImpl actMatcherAM = new ActivityMatcherAMImpl(forecastDM);
		registerManager(actMatcherAM);
		
		// Job/Date Objects DM
		JobDateObjectsDMJdbc jobDateObjDM = new JobDateObjectsDMJdbc(url, getLibrary(),  "ENTERPRISE.JobDateObjectsDM", dateObjDM);		
		registerManager(jobDateObjDM);
		
		// Loads the Job Monitor DM
		registerManager(new JobMonitorDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads the Schedule Log DM
		registerManager(new ScheduleLogDMImpl(url, "ENTERPRISE.ScheduleLogDM", sqlHelper, getLibrary()));

		// Loads the Reactivity DMs
		registerManager(new ReactivityDaysDMJdbc(url, getLibrary()));
		// Reuses the DateObject instance created for JobDateObjectsDM instead of building a new
		// one.
		registerManager(new ReactivityDateObjectDMJdbc(url, getLibrary(),  dateObjDM));
		registerManager(new ReactivityDayOfPeriodDMJdbc(url, getLibrary()));
		
		// Loads the System Message DM
		registerManager(new SystemMessageDMJdbc(url, "ENTERPRISE.SystemMessageDM", sqlHelper, getLibrary()));
		
		// Loads the Sessions DM
		registerManager(new SessionsDMJdbc(url, "ENTERPRISE.SessionsDM", sqlHelper, getLibrary()));

		// Loads the Audit DM
		registerManager(new AuditDMJdbc(url, getLibrary(), sqlHelper));

		// Loads the SNMP Trap Manager DM
		registerManager(new EnterpriseSNMPTrapManagerDMJdbc(url, getLibrary(), sqlHelper));

		// Shares the SpecialInstance instance that ForecastDM also received.
		registerManager(new ForecastPrerequisitesDMJdbc(url, getLibrary(), "ENTERPRISE.ForecastPrerequisitesDM",
				specialInstanceDM));

		// The ScheduleInfoDM requires these DMs; they are not registered themselves
		RuntimesDMJdbc runtimesDM = new RuntimesDMJdbc(url, getLibrary(), "ENTERPRISE.RuntimesDM");
		// Like the Runtimes manager above it, this one exists only as a constructor argument of
		// ScheduleInfoDM in this method and is never passed to registerManager.
		RuntimeRangesDMJdbc runtimeRangesDM = new RuntimeRangesDMJdbc(url, getLibrary(), "ENTERPRISE.RuntimeRangesDM");
		CronExpressionsDMJdbc cronExpDM = new CronExpressionsDMJdbc(url, getLibrary(), "ENTERPRISE.CronExpressionsDM");

		// This DM needs the Runtimes, RuntimeRanges, CalendarObject, JobDateObjects, CronExpressions and AgentGroup DMs
		registerManager(new ScheduleInfoDMJdbc(url, getLibrary(), "ENTERPRISE.ScheduleInfoDM", runtimesDM, runtimeRangesDM,
				calObjDM, jobDateObjDM, cronExpDM, agDM));
		
		// This DM needs the Agnt and SchedJob DMs
		registerManager(new ScheduledTimeDMJdbc(url, getLibrary(), "ENTERPRISE.ScheduledTimeDM", sjDM, agntDM));

		// This DM needs the Prereq, SchedJob, and AgentGroup DMs
		registerManager(new PrerequisitesDMJdbc(url, getLibrary(), "ENTERPRISE.PrerequisitesDM", preqDM, sjDM, agDM));

		// This DM needs the ActMatchAM.
		registerManager(new JobHistoryDMJdbc(url, getLibrary(), sqlHelper, actMatcherAM));

		// Loads DMs for server-side rollups.
		registerManager(new JobStartEndRollupDMJdbc(url, getLibrary(), sqlHelper));
		// None of the rollup managers in this group receives another manager; each one gets only
		// the URL, the library and the shared helper.
		registerManager(new JobStatusCountRollupDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new JobInitiationCountRollupDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new JobMonitorEventCountRollupDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new AgentEventCountRollupDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SnmpEventCountRollupDMJdbc(url, getLibrary(), sqlHelper));

		registerManager(new ImportFileDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new JobMonitorEventsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new JobConditionDMJdbc(url, getLibrary(), sqlHelper));

		// The trap monitor manager is created first because SNMPTrapEventDM receives it as an
		// argument.
		SNMPTrapMonitorDMJdbc trapMonDM = new SNMPTrapMonitorDMJdbc(url, getLibrary());
		registerManager(trapMonDM);
		registerManager(new SNMPTrapEventDMJdbc(url, getLibrary(), sqlHelper, trapMonDM));
		
		registerManager(new SAPSystemSetupDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPEventMonitorDMJdbc(url, getLibrary()));
		// Receives the EventHistoryXRef instance created near the top of loadAll, so that instance
		// must still be built before this line.
		registerManager(new SAPEventHistoryDMJdbc(url, getLibrary(), sqlHelper, ehDM));

		// The AgentEnvironment DM needs the Skybot variable DM
		SkybotVariableDMJdbc sbVarDM = new SkybotVariableDMJdbc(url, getLibrary());
		registerManager(sbVarDM);
		registerManager(new AgentEnvironmentDMJdbc(url, getLibrary(), sbVarDM));
		
		registerManager(new IBMiAgentEnvironmentDMJdbc(url, getLibrary()));
		
		// Held in a variable, together with the email contact manager below, for
		// NotificationListDM.
		UserDMJdbc userDM = new UserDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(userDM);
		registerManager(new RoleDMJdbc(url, getLibrary(), sqlHelper));
		EmailContactDMJdbc emDM = new EmailContactDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(emDM);
		
		// This requires the User and Email Contact DMs
		registerManager(new NotificationListDMJdbc(url, getLibrary(), userDM, emDM));
		
		// Loads the Enterprise license info DM
		registerManager(new EnterpriseLicenseInfoAMJdbc(url, getLibrary()));
		
		// Loads Distribution Related DMs
		registerManager(new EmailTargetAttachmentDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new OutputDistributionDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new OutputDistributionHistoryDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads the Report DM
		registerManager(new ReportDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads the UserFileDM
		registerManager(new UserFileDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads the Translation DM
		registerManager(new TranslationDMJdbc(url, getLibrary(), sqlHelper));		
		
		// Loads the SAP related DMs
		SAPABAPStepSetsDMJdbc abapSSDM = new SAPABAPStepSetsDMJdbc(url, getLibrary(), sqlHelper);
		// The ABAP step set instance is registered and also handed to SAPJobDefinitionsDM on the
		// next line.
		registerManager(abapSSDM);
		registerManager(new SAPJobDefinitionsDMJdbc(url, getLibrary(), sqlHelper, abapSSDM));
		registerManager(new SAPJobsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPEventsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPSystemDefinitionsDMJdbc(url, getLibrary(), sqlHelper));
		// The language code manager is created first because SAPSystemEnvironmentsDM receives it.
		LanguageCodesDMJdbc lcDM = new LanguageCodesDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(lcDM);
		registerManager(new SAPSystemEnvironmentsDMJdbc(url, getLibrary(), sqlHelper, lcDM));
		registerManager(new SAPPrintParametersDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPInterceptedJobsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPInterceptCriterionsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPVariantActionsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new SAPProcessChainsDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads Informatica related DMs
		registerManager(new InformaticaRepositoresDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new InformaticaWorkflowCommandsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new InformaticaCloudCommandsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new InformaticaCloudServersDMJdbc(url, getLibrary(), sqlHelper));
		
		// Loads the Oracle related DMs
		registerManager(new OracleSystemDefinitionsDMJdbc(url, getLibrary(), sqlHelper));
		// Created ahead of the concurrent requests manager, which takes it as its last argument.
		OracleCRParametersDMJdbc oraCRParDM = new OracleCRParametersDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(oraCRParDM);
		registerManager(new OracleConcurrentRequestsDMJdbc(url, getLibrary(), sqlHelper, oraCRParDM));		
		
		// Loads the Remote Servers DM and all the necessary related DMs
		RemoteServersDMJdbc remSN = new RemoteServersDMJdbc(url, getLibrary(), "ENTERPRISE.RemoteServersDM");
		registerManager(remSN);
		RemoteDependencyDMJdbc remDepDM = new RemoteDependencyDMJdbc(url, getLibrary(), "ENTERPRISE.RemoteDependencyDM");
		registerManager(remDepDM);
		RemoteEventDMJdbc remEvDM = new RemoteEventDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(remEvDM);
		RemoteEventHistoryDMJdbc remEvHistDM = new RemoteEventHistoryDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(remEvHistDM);
		registerManager(new SkybotServerHelperDMJdbc(url, getLibrary(), sqlHelper));
		// Its arguments are the four remote managers created just above, in the order servers,
		// dependency, event history, event.
		registerManager(new RemoteServerDMSkybotImpl(url, getLibrary(), "ENTERPRISE.RemoteServerDM",
				remSN, remDepDM, remEvHistDM, remEvDM));
		registerManager(new RemoteSkybotServerDMJdbc(url, getLibrary(), "ENTERPRISE.RemoteSkybotServerDM"));

		// Loads the Web Service DMs
		registerManager(new WebServiceServerDMJdbc(url, getLibrary(), sqlHelper));

		// Like the parameter manager that follows, this one is registered and also passed to
		// WebServiceRequestsDM, which must therefore come after both.
		WebServiceRequestPropertyDMJdbc wsrPropDM = new WebServiceRequestPropertyDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(wsrPropDM);
		WebServiceRequestParameterDMJdbc wsrParamDM = new WebServiceRequestParameterDMJdbc(url, getLibrary(), sqlHelper);
		registerManager(wsrParamDM);
		registerManager(new WebServiceRequestsDMJdbc(url, getLibrary(), sqlHelper, wsrPropDM, wsrParamDM));
		
		// Loads the AutoMate related DMs
		registerManager(new AutoMateSystemDefinitionsDMJdbc(url, getLibrary(), sqlHelper));
		// The AutoMate managers receive no other manager, so they depend only on the helper being
		// ready.
		registerManager(new AutoMateCommandsDMJdbc(url, getLibrary(), sqlHelper));
		registerManager(new AutoMateBPACommandsDMJdbc(url, getLibrary(), sqlHelper));

		// Loads the Universal Connector related DM
		registerManager(new UniversalConnectorCommandDMJdbc(url, getLibrary(), "ENTERPRISE.UniversalConnectorCommandDM"));
		
		// Loads the replication DM
		registerManager(new ReplicationDMJdbc(url, getLibrary()));
	}
}
