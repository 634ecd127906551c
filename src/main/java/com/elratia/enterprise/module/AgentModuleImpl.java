/*
 * Builds the agent module's set of managers and registers them in the shared ManagerRegistry when
 * the peer starts, choosing the set from the peer's role: agent client, standby server, primary
 * server, or a service. Startup always loads the common data managers first, through an inner
 * loader that also picks OS-specific file and process managers and stores the process manager for
 * later client wiring. On a primary server many managers are built by hand so they can be
 * cross-wired with setters, and each dependency is read back by name after it is registered.
 * License lookups decide which feature helpers start enabled and which status messages are logged,
 * and shutdown removes every registry entry whose name starts with "ENTERPRISE.".
 */
package com.elratia.enterprise.module;

import com.elratia.common.as400.access.RemoteFileAMAS400;
import com.elratia.common.as400.service.AS400ServiceDescriptor;
import com.elratia.common.as400.service.AS400ServiceStarter;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.GenericManagerLoader;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.SNMPTrapAM;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.util.DaemonThreadFactory;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.server.access.PasswdUserListDM;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.common.server.file.BasicFileAM;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.server.file.WindowsFileAM;
import com.elratia.common.server.snmp.SNMPTrapAMImpl;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleException;
import com.elratia.common.tl.module.ModuleLifecycle;
import com.elratia.enterprise.access.jdbc.AgentEventHistoryInfoDMJdbc;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.access.jdbc.JobMonitorEventsDMJdbc;
import com.elratia.enterprise.access.jdbc.PrereqEventDMJdbc;
import com.elratia.enterprise.access.jdbc.SNMPTrapEventDMJdbc;
import com.elratia.enterprise.access.sap.SAPEventHistoryDMJdbc;
import com.elratia.enterprise.access.scheduler.PrereqDMJdbc;
import com.elratia.enterprise.core.EnterpriseGlobals;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.forecast.ForecastPrerequisitesDM;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.module.exec.AgentConditionHelperAMImpl;
import com.elratia.enterprise.module.exec.AgentLogAMImpl;
import com.elratia.enterprise.module.exec.FilePeerGatewayAMImpl;
import com.elratia.enterprise.module.exec.IBMiJobExecDMImpl;
import com.elratia.enterprise.module.exec.JobCompletionDMImpl;
import com.elratia.enterprise.module.exec.JobExecDMImpl;
import com.elratia.enterprise.module.exec.JobMarkRunningAMImpl;
import com.elratia.enterprise.module.exec.Platform;
import com.elratia.enterprise.module.exec.PlatformFactory;
import com.elratia.enterprise.module.exec.PostJobLogEntryHelperAMImpl;
import com.elratia.enterprise.module.exec.StandbyBackupFileQueueAMImpl;
import com.elratia.enterprise.module.exec.StandbyBackupFileTransferAMImpl;
import com.elratia.enterprise.module.exec.UNIXPlatform;
import com.elratia.enterprise.module.exec.WindowsPlatform;
import com.elratia.enterprise.module.infocloud.SkybotCommandDMImpl;
import com.elratia.enterprise.module.informatica.InformaticaServerHelperAMImpl;
import com.elratia.enterprise.module.oracle.OracleServerHelperAMImpl;
import com.elratia.enterprise.module.reports.ReportsProcessorAMImpl;
import com.elratia.enterprise.module.sap.SAPCommandHelperAMImpl;
import com.elratia.enterprise.module.sap.SAPInterceptedJobMonitorAMImpl;
import com.elratia.enterprise.module.sap.SAPSLDRegistrarAMImpl;
import com.elratia.enterprise.module.sap.SAPServerHelperAMImpl;
import com.elratia.enterprise.module.unix.UnixActiveProcessAM;
import com.elratia.enterprise.module.windows.WindowsActiveProcessAM;
import com.elratia.enterprise.module.windows.WindowsAgentAMImpl;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.ImportCronAMImpl;
import com.elratia.enterprise.remoteserver.RemoteServerAMImpl;
import com.elratia.enterprise.scheduler.ForecastAMImpl;
import com.elratia.enterprise.scheduler.JobSuiteAMImpl;
import com.elratia.enterprise.scheduler.NSTCalculator;
import com.elratia.enterprise.scheduler.ReactivityAMImpl;
import com.elratia.enterprise.scheduler.SchedulerAMImpl;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Module lifecycle for the agent peer; the fields below are set during startup and read by the
 * later loading steps, so startup must run before them.
 */
public class AgentModuleImpl implements ModuleLifecycle {
    /**
     * Name under which the local IBM i connection pool is started; the same name is handed to the
     * IBM i remote file manager so it draws connections from that pool.
     */
    public static final String IBMI_LOCAL_POOL_NAME = "IBMI_LOCAL_POOL";

    private static Logger logger = Logger.getLogger(AgentModuleImpl.class);

    /**
     * Cast from the peer passed to startup; an exception is thrown there if the peer is not an
     * AgentPeer.
     */
    private AgentPeer peer;
    private AgentPeerConfig config;

    /**
     * Holds the loader built in loadDataManagers; it is kept here but not read again in this
     * class.
     */
    private ManagerLoader osDMLoader;

    /**
     * Set by GenericAgentDMLoader.loadAll according to the OS and later passed to
     * AgentEventMonitorAMImpl, so it is null until loadDataManagers has run.
     */
    private ActiveProcessAM processAM;

    /**
     * Loads the common data managers, then exactly one role-specific group chosen by client, then
     * server (standby or primary), else service; startup is marked complete only if no
     * ModuleException escaped from any of these steps.
     */
    @Override
    public void startup(HeavyweightPeer myPeer, ModuleDescriptor descriptor) throws ModuleException {
        logger.debug("The Automate Schedule Module is starting up...");

        // The config is read from the peer right away because isStandby and
        // loadServerServiceManagers depend on it.
        peer = (AgentPeer) myPeer;
        config = (AgentPeerConfig) peer.getConfig();

        // Version info is filled in before any manager is built, so objects created during loading
        // can already use it.
        EnterpriseVersionedObject.staticFillInVersion(peer.getVersionInfo());

        // Must run first: it registers the data managers that the server loaders fetch with
        // getManagerOrFail, and it sets processAM for the client loader.
        loadDataManagers();

        if (peer.isClient()) {
            loadAgentClientManagers();
        } else if (peer.isServer()) {
            // A standby server gets only a small set of managers; the startup log entry is written
            // for a primary server only.
            if (isStandby()) {
                loadStandbyServerManagers();
            } else {
                ScheduleLogger.write(RosettaMsg.ENTERPRISE_SERVER_STARTUP.newLogEntry());
                loadAgentServerManagers();
            }
        } else {
            loadServerServiceManagers();
        }

        // Only reached when every loading step above returned normally.
        peer.setStartupComplete(true);
        logger.debug("The Automate Schedule Module startup has completed.");
    }

    /**
     * Compares with the STANDBY constant as the receiver, so a null mode gives false rather than
     * an exception.
     */
    public boolean isStandby() {
        return AgentPeerConfig.AgentMode.STANDBY.equals(config.getMode());
    }

    /**
     * Removes only managers whose names start with "ENTERPRISE."; managers under other prefixes,
     * such as "COMMON.", stay registered.
     */
    @Override
    public void shutdown() throws ModuleException {
        // Ensure enterprise managers are removed
        Vector<String> names = new Vector<String>();
        // Names are gathered first and removed in a second loop, so the registry is not changed
        // while its collection of managers is being walked.
        for (IAbstractManager manager : (Collection<IAbstractManager>) (Collection) ManagerRegistry.getManagers()) {
            String name = manager.getName();
            if (name.startsWith("ENTERPRISE.")) {
                names.add(name);
            }
        }
        for (String name : names) {
            ManagerRegistry.removeManager(name);
        }
    }

    /**
     * Builds the generic loader and runs it; the OS name is read here only to build the error
     * message.
     */
    protected void loadDataManagers() throws ModuleException {
        logger.trace("AgentModuleImpl: loadDataManagers");
        final String osName = System.getProperty("os.name").toUpperCase();

        osDMLoader = new GenericAgentDMLoader();
        if (osDMLoader == null) {
            throw new ModuleException("The operating system type " + osName + " is not supported.");
        }

        // Any ResourceUnavailableException from the loader, for example a failed IBM i pool start,
        // comes out of here as a ModuleException and aborts startup.
        loadManagers(osDMLoader);
    }

    /**
     * Runs the loader's loadAll and converts its checked failure into a ModuleException carrying
     * the same message and the failure's own cause.
     */
    private void loadManagers(ManagerLoader loader) throws ModuleException {
        try {
            loader.loadAll();
        } catch (final ResourceUnavailableException e) {
            throw new ModuleException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Registers the managers an agent client needs to run jobs; IBM i agents get a dedicated job
     * executor, while all other agents get the general executor plus command, SAP and user-list
     * managers.
     */
    private void loadAgentClientManagers() throws ModuleException {
        ManagerRegistry.registerManager(new AgentConfigAMImpl(peer));
        ManagerRegistry.registerManager(new FilePeerGatewayAMImpl(peer));
        ManagerRegistry.registerManager(peer.new LocalAgentTranslationDMImpl());

        // Reuses the file manager registered under "COMMON.RemoteFileAM" by the data loader; a new
        // BasicFileAM is used only when no manager is found under that name.
        RemoteFileAM fileAM = (RemoteFileAM) ManagerRegistry.getManager("COMMON.RemoteFileAM");
        if (fileAM == null) {
            fileAM = new BasicFileAM();
        }

        try {
            // processAM here is the instance chosen by GenericAgentDMLoader for this OS.
            ManagerRegistry.registerManager(new AgentEventMonitorAMImpl(peer, fileAM, processAM));
        } catch (final IOException e) {
            throw new ModuleException("Unable to start the AgentEventMonitorAMImpl", e);
        }

        // The IBM i decision comes from a system property or a runtime OS check, as worked through
        // in isIBMi.
        if (isIBMi()) {
            logger.debug("This agent will be considered an IBM i agent.");
            ManagerRegistry.registerManager(new IBMiJobExecDMImpl(peer));
        } else {
            logger.debug("This agent will be considered a non IBM i agent.");
            try {
                ManagerRegistry.registerManager(new JobExecDMImpl(peer));
            } catch (final Exception e) {
                throw new ModuleException("Unable to start the JobExecDM. No jobs can be run on this agent system.", e);
            }

            try {
                ManagerRegistry.registerManager(new SkybotCommandDMImpl(peer));
            } catch (final Exception e) {
                throw new ModuleException("Unable to start the SkybotCommandDM.", e);
            }
            ManagerRegistry.registerManager(new SAPCommandHelperAMImpl(peer));

            final Platform platform = PlatformFactory.getPlatform();
            // Only logs a warning; jobs as root are not blocked here, the message records why they
            // cannot run.
            if (platform != null && platform instanceof UNIXPlatform && "root".equals(System.getProperty("user.name"))) {
                logger.warn("This agent is running as 'root' and will not be able to run any jobs as 'root' because the 'su' command will not prompt for the password.");
            }

            // The interactive command processor is started only on a Windows platform, never on
            // UNIX or IBM i.
            if (platform != null && platform instanceof WindowsPlatform) {
                InteractiveCommandProcessor.startProcessor(peer); // Start our WindowsPlatform (non-IBM i) specific processor.
            }

            // The existence of /etc/passwd picks the user list source: PasswdUserListDM where the
            // file exists, AllUserListDM otherwise.
            if (new File("/etc/passwd").exists()) {
                ManagerRegistry.registerManager(new PasswdUserListDM());
            } else {
                ManagerRegistry.registerManager(new AllUserListDM());
            }
        }
    }

    /**
     * A standby server registers only backup file transfer, email and peer info managers; nothing
     * here throws a checked exception.
     */
    private void loadStandbyServerManagers() {
        ManagerRegistry.registerManager(new StandbyBackupFileTransferAMImpl(peer));
        ManagerRegistry.registerManager(new EnterpriseEmailAMImpl(MRHelper.getSystemSetupDM()));
        ManagerRegistry.registerManager(new SkybotPeerInfoAMImpl(peer));
    }

    /**
     * Registers and wires the primary server's managers, where order matters: every
     * getManagerOrFail lookup below must come after the registration it reads, and an IOException
     * from any constructor aborts the whole group as a ModuleException.
     */
    private void loadAgentServerManagers() throws ModuleException {
        try {
            // WARNING: if you add new managers that you are going to reference from other managers make sure you get an instance and hold a reference.
            ManagerRegistry.registerManager(new StandbyBackupFileQueueAMImpl());
            ManagerRegistry.registerManager(new JobCompletionDMImpl(peer));
            ManagerRegistry.registerManager(new AgentEventRefreshAMImpl(peer));
            ManagerRegistry.registerManager(new AgentCommandAMImpl(peer));

            // Kept in a local because the scheduler is later attached to it as the agent group
            // change notifier, and it is passed to the job queue persister.
            EnterpriseServerAMImpl enterpriseServer = new EnterpriseServerAMImpl(peer);
            ManagerRegistry.registerManager(enterpriseServer);

            ManagerRegistry.registerManager(new AgentStatusAMImpl(peer));
            ManagerRegistry.registerManager(new SNMPTrapAMImpl(peer.getPeerDescriptor().findIPAddress()));
            ManagerRegistry.registerManager(new AgentLogAMImpl());

            // These 2 managers are used by the EnterpriseSNMPTrapAMImpl.
            EnterpriseSNMPTrapManagerDM enterpriseSNMPTrapManagerDM = (EnterpriseSNMPTrapManagerDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseSNMPTrapManagerDM");
            // Read back right after SNMPTrapAMImpl was registered above; moving that registration
            // below this line would make the lookup fail.
            SNMPTrapAM snmpTrapAM = (SNMPTrapAM) ManagerRegistry.getManagerOrFail("COMMON.SNMPTrapAM");
            ManagerRegistry.registerManager(new EnterpriseSNMPTrapAMImpl(enterpriseSNMPTrapManagerDM, snmpTrapAM));

            SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
            ManagerRegistry.registerManager(new EnterpriseEmailAMImpl(systemSetupDM));

            RemoteServersDM remoteServersDM = (RemoteServersDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
            ManagerRegistry.registerManager(new RemoteServerAMImpl(remoteServersDM, peer));
            ManagerRegistry.registerManager(new ImportCronAMImpl());

            ManagerRegistry.registerManager(new JobMonitorManagerAMImpl());
            ManagerRegistry.registerManager(new AgentWorkManagerAMImpl(peer));

            // Fetched by name after EnterpriseEmailAMImpl was registered above; both output
            // distribution and reports processing share this one instance.
            EnterpriseEmailAM emailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
            ManagerRegistry.registerManager(new OutputDistributionAMImpl(peer, emailAM));
            ManagerRegistry.registerManager(new ReportsProcessorAMImpl(peer, emailAM));

            ScheduleInfoDM scheduleInfoDM = (ScheduleInfoDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleInfoDM");
            ScheduledTimeDM scheduledTimeDM = (ScheduledTimeDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
            ScheduleJobDM scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
            AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
            AgentGroupDM agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
            JobMonitorManagerAM jobMonitorManagerAM = (JobMonitorManagerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorManagerAM");
            // One NSTCalculator instance is shared by the scheduler here and the forecast manager
            // below; the JobMonitorManagerAM it needs was registered a few lines earlier.
            NSTCalculator nstCalculator = new NSTCalculator(scheduleInfoDM, scheduledTimeDM, scheduleJobDM, agentDM, jobMonitorManagerAM, agentGroupDM);
            SchedulerAMImpl scheduler = new SchedulerAMImpl(nstCalculator, scheduleJobDM, scheduledTimeDM, scheduleInfoDM);
            ManagerRegistry.registerManager(scheduler);

            // The scheduler is registered first and then set as change notifier on the server and
            // the schedule info manager.
            enterpriseServer.setAgentGroupChangeNotifier(scheduler);
            scheduleInfoDM.setCalendarObjectChangeNotifier(scheduler);

            // The job tracker is built before the job suite because the suite takes it as a
            // constructor argument.
            JobTrackerAMImpl jobTracker = new JobTrackerAMImpl(peer);
            ManagerRegistry.registerManager(jobTracker);

            PrereqDMJdbc prereqDM = (PrereqDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");
            JobSuiteDM jobSuiteDM = (JobSuiteDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteDM");
            ActivityMatcherAM activityMatcherAM = (ActivityMatcherAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ActivityMatcherAM");
            JobSuiteAMImpl jobSuite = new JobSuiteAMImpl(jobSuiteDM, jobTracker, prereqDM, jobMonitorManagerAM, activityMatcherAM, scheduleJobDM);
            ManagerRegistry.registerManager(jobSuite);

            PrereqEventDMJdbc prereqEventDM = (PrereqEventDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqEventDM");
            // One reactivity manager is built and then set on the job history, job suite and four
            // event data managers below, so all of them report to the same instance.
            ReactivityAMImpl reactivityAM = new ReactivityAMImpl(prereqEventDM, prereqDM);
            ManagerRegistry.registerManager(reactivityAM);

            ManagerRegistry.registerManager(new JobQueueScheduleAMImpl());

            JobHistoryDMJdbc jobHistoryDM = (JobHistoryDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
            // Job history is wired after both reactivity and job suite exist, since it needs
            // references to each.
            jobHistoryDM.setReactivityAM(reactivityAM);
            jobHistoryDM.setJobSuiteAM(jobSuite);

            jobSuite.setReactivityAM(reactivityAM);

            AgentEventHistoryInfoDMJdbc aehi = (AgentEventHistoryInfoDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEventHistoryInfoDM");
            aehi.setReactivityAM(reactivityAM);

            JobMonitorEventsDMJdbc jmed = (JobMonitorEventsDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorEventsDM");
            jmed.setReactivityAM(reactivityAM);

            SNMPTrapEventDMJdbc snmped = (SNMPTrapEventDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.SNMPTrapEventDM");
            snmped.setReactivityAM(reactivityAM);

            SAPEventHistoryDMJdbc sapehd = (SAPEventHistoryDMJdbc) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPEventHistoryDM");
            sapehd.setReactivityAM(reactivityAM);

            // "Manually" instantiate the forecast so we can then use it to set things like changeNotifiers.
            ForecastDM forecastDM = (ForecastDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ForecastDM");
            ForecastPrerequisitesDM forecastPrereqDM = (ForecastPrerequisitesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ForecastPrerequisitesDM");
            // The forecast is built here, not by a loader, because the scheduler has to be
            // attached to it through seven setters before registration.
            ForecastAMImpl forecastAM = new ForecastAMImpl(forecastDM, forecastPrereqDM, scheduleInfoDM, nstCalculator, jobHistoryDM, agentGroupDM, scheduleJobDM, agentDM);
            forecastAM.setJobChangeNotifier(scheduler);
            forecastAM.setMemberChangeNotifier(scheduler);
            forecastAM.setSuiteChangeNotifier(scheduler);
            forecastAM.setAgentGroupChangeNotifier(scheduler);
            forecastAM.setAgentTimeZoneChangeNotifier(scheduler);
            forecastAM.setCalendarObjectChangeNotifier(scheduler);
            forecastAM.setDateListChangeNotifier(scheduler);
            ManagerRegistry.registerManager(forecastAM);

            ((JobTrackerAMImpl) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM")).setForecastAM(forecastAM);

            ((JobSuiteAMImpl) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobSuiteAM")).setForecastAM(forecastAM);

            // The persister takes the job tracker and the enterprise server held in locals above.
            ManagerRegistry.registerManager(new JobQueuePersisterAMImpl(scheduleJobDM, jobHistoryDM, jobTracker, enterpriseServer, agentGroupDM));
            ManagerRegistry.registerManager(new SNMPTrapMonitorAMImpl());

            ManagerRegistry.registerManager(new SchedulerStatusAMImpl());
            ManagerRegistry.registerManager(new JobMarkRunningAMImpl());
            ManagerRegistry.registerManager(new PostJobLogEntryHelperAMImpl());
            ManagerRegistry.registerManager(new FilePeerGatewayAMImpl(peer));

            ManagerRegistry.registerManager(new UserFileAMImpl());

            // License info is read once and shared by all feature checks below; it is null if
            // reading failed, and then every feature counts as unlicensed.
            final EnterpriseLicenseInfo licenseInfo = getLicenseInfo();
            loadSAPAgentServerManagers(licenseInfo);
            ManagerRegistry.registerManager(new InformaticaServerHelperAMImpl(peer));
            postInformaticaLicenseStatus(licenseInfo);
            loadOracleAgentServerManagers(licenseInfo);
            postRSILicenseStatus(licenseInfo);
            postUniversalConnectorLicenseStatus(licenseInfo);
        } catch (final IOException e) {
            throw new ModuleException("Unable to start the server managers", e);
        }

        // Started only after every server manager above loaded without error; its single daemon
        // thread does not keep the JVM alive.
        ScheduledThreadPoolExecutor refreshRunnerExecutor = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory("RefreshRunnerThread"));  // $NON-NLS-1$
        // First poll after 59 * 60 = 3540 seconds, then each next run starts 60 * 60 = 3600
        // seconds after the previous one ends, so runs drift later when a poll takes time.
        refreshRunnerExecutor.scheduleWithFixedDelay(new RefreshRunner(), 59 * 60, 60 * 60, TimeUnit.SECONDS);
    }

    /**
     * Logs whether the universal connector feature is licensed; nothing is registered here.
     */
    private void postUniversalConnectorLicenseStatus(final EnterpriseLicenseInfo licenseInfo) {
        ScheduleLogEntry le = null;
        if (isLicensedForFeature(licenseInfo, EnterpriseProductLicense.FEATURE.UNIVERSAL_CONNECTOR)) {
            le = RosettaMsg.UNIVERSAL_CONNECTOR_LICENSE_VALID.newLogEntry();
        } else {
            le = RosettaMsg.UNIVERSAL_CONNECTOR_LICENSE_INVALID.newLogEntry();
        }
        ScheduleLogger.write(le);
    }

    private void postInformaticaLicenseStatus(final EnterpriseLicenseInfo licenseInfo) {
        ScheduleLogEntry le = null;
        if (isLicensedForFeature(licenseInfo, EnterpriseProductLicense.FEATURE.INFORMATICA)) {
            le = RosettaMsg.INFORMATICA_LICENSE_VALID.newLogEntry();
        } else {
            le = RosettaMsg.INFORMATICA_LICENSE_INVALID.newLogEntry();
        }
        ScheduleLogger.write(le);
    }

    private void postRSILicenseStatus(final EnterpriseLicenseInfo licenseInfo) {
        ScheduleLogEntry le = null;
        if (isLicensedForFeature(licenseInfo, EnterpriseProductLicense.FEATURE.RSI)) {
            le = RosettaMsg.RSI_LICENSE_VALID.newLogEntry();
        } else {
            le = RosettaMsg.RSI_LICENSE_INVALID.newLogEntry();
        }
        ScheduleLogger.write(le);
    }

    /**
     * Returns null instead of throwing when reading the license fails, after logging the error;
     * only a missing license manager throws, through getManagerOrFail.
     */
    private EnterpriseLicenseInfo getLicenseInfo() {
        final EnterpriseLicenseInfoAM licenseInfoAM = (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
        EnterpriseLicenseInfo licenseInfo = null;
        try {
            licenseInfo = licenseInfoAM.getLicenseInfo();
        } catch (final Exception e) {
            logger.error("Error obtaining license information.", e);   //$NON-NLS-1$
        }
        return licenseInfo;
    }

    /**
     * Logs the SAP license state and always registers the three SAP managers, passing the license
     * result so each knows if SAP is enabled.
     */
    private void loadSAPAgentServerManagers(final EnterpriseLicenseInfo licenseInfo) {
        final boolean sapEnabled = isLicensedForFeature(licenseInfo, EnterpriseProductLicense.FEATURE.SAP);
        ScheduleLogEntry le = null;
        if (sapEnabled) {
            le = RosettaMsg.SAP_LICENSE_VALID.newLogEntry();
        } else {
            le = RosettaMsg.SAP_LICENSE_INVALID.newLogEntry();
        }
        ScheduleLogger.write(le);

        ManagerRegistry.registerManager(new SAPServerHelperAMImpl(peer, sapEnabled));
        ManagerRegistry.registerManager(new SAPInterceptedJobMonitorAMImpl(sapEnabled));
        ManagerRegistry.registerManager(new SAPSLDRegistrarAMImpl(sapEnabled));
    }

    /**
     * Gives false for a null license and logs an error on every call, so a failed read leads to
     * five such errors during server startup, one per feature checked.
     */
    private boolean isLicensedForFeature(final EnterpriseLicenseInfo licenseInfo, final EnterpriseProductLicense.FEATURE feature) {
        if (licenseInfo == null) {
            logger.error("Error obtaining license information.");   //$NON-NLS-1$
            return false;
        }

        // The remote peer's hardware key is upper-cased before the lookup, so license matching
        // sees one casing whatever case the key was reported in.
        final String hardwareKey = peer.getRemotePeerID().getHardwareKey().toUpperCase();
        return licenseInfo.isLicensedForFeature(feature, hardwareKey);
    }

    /**
     * The Oracle helper is registered whether or not the license is valid; only the logged message
     * depends on it.
     */
    private void loadOracleAgentServerManagers(final EnterpriseLicenseInfo licenseInfo) {
        ScheduleLogEntry le = null;

        if (isLicensedForFeature(licenseInfo, EnterpriseProductLicense.FEATURE.ORACLE)) {
            le = RosettaMsg.ORACLE_LICENSE_VALID.newLogEntry();
        } else {
            le = RosettaMsg.ORACLE_LICENSE_INVALID.newLogEntry();
        }
        ScheduleLogger.write(le);

        ManagerRegistry.registerManager(new OracleServerHelperAMImpl(peer));
    }

    /**
     * Loads managers for a peer that is neither client nor server; only the REPORTRUNNER service
     * type gets any, and other types just log that nothing was loaded.
     */
    private void loadServerServiceManagers() throws ModuleException {
        if (config.getServiceType() == AgentPeerConfig.ServiceType.REPORTRUNNER) {
            logger.info("Loading ReportRunner managers for the service.");
            // Uses getManager rather than getManagerOrFail, so this lookup does not stop startup
            // by itself when the name is not registered.
            SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManager("ENTERPRISE.SystemSetupDM");
            ManagerRegistry.registerManager(new EnterpriseEmailAMImpl(systemSetupDM));

            // Reads back the email manager registered on the line above so the reports processor
            // receives the registered instance.
            EnterpriseEmailAM enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseEmailAM");
            ManagerRegistry.registerManager(new ReportsProcessorAMImpl(peer, enterpriseEmailAM));
        } else {
            logger.info("No managers were loaded for the service.");
        }
    }

    /**
     * Inner loader that registers the managers common to all roles and picks OS-specific file and
     * process managers, storing the process manager in the outer class's processAM field.
     */
    class GenericAgentDMLoader extends GenericManagerLoader {

        GenericAgentDMLoader() {
            // The name and second argument are fixed values passed to the base loader, since this
            // subclass does all registration itself in loadAll.
            super("bogus", null);
        }

        /**
         * Registers three agent managers on every OS, then the file manager for the detected OS
         * under "COMMON.RemoteFileAM", then the process manager.
         */
        @Override
        public void loadAll() throws ResourceUnavailableException {
            registerManager(new AgentAMImpl(peer));
            registerManager(new WindowsAgentAMImpl(peer));
            registerManager(new AgentConditionHelperAMImpl(peer));
            // Lower-cased so the checks below ignore case.
            final String osName = System.getProperty("os.name").toLowerCase();
            // Worked case: "Windows 10" becomes "windows 10", which starts with "win" and takes
            // this branch; "Linux" matches neither test and falls to the last branch.
            if (osName.startsWith("win")) {
                processAM = new WindowsActiveProcessAM();
                final BasicFileAM fileAM = new WindowsFileAM();
                fileAM.setName("COMMON.RemoteFileAM");
                registerManager(fileAM);
            } else if (osName.indexOf("400") > -1) {
                processAM = new UnixActiveProcessAM();
                startIBMiLocalConnectionPool(IBMI_LOCAL_POOL_NAME);
                registerManager(new RemoteFileAMAS400(IBMI_LOCAL_POOL_NAME, "COMMON.RemoteFileAM"));
            } else {
                processAM = new UnixActiveProcessAM();
                final BasicFileAM fileAM = new BasicFileAM();
                fileAM.setName("COMMON.RemoteFileAM");
                registerManager(fileAM);
            }

            // Each branch above assigns processAM, and the cast assumes both process manager
            // classes extend AbstractManager.
            if (processAM != null) {
                registerManager((AbstractManager) processAM);
            }
        }

        /**
         * Reports the product release level as this loader's interface version.
         */
        protected RelMod retrieveInterfaceVersion() {
            return EnterpriseGlobals.PRODUCT_RELMOD;
        }
    }

    /**
     * Starts a connection pool to the local IBM i system under the given name, passing "*CURRENT"
     * as both user name and password value and allowing at most 15 connections; a start failure
     * becomes a ResourceUnavailableException.
     */
    public static void startIBMiLocalConnectionPool(final String localPoolName) throws ResourceUnavailableException {
        final String name = localPoolName;
        final String ipAddress = "localhost";
        final String username = "*CURRENT";
        final String encryptedPassword = "*CURRENT";
        final int maxConnections = 15;
        final AS400ServiceDescriptor descriptor = new AS400ServiceDescriptor();
        descriptor.setIPAddress(ipAddress);
        descriptor.setUsername(username);
        descriptor.setEncryptedPassword(encryptedPassword);
        descriptor.setName(name);
        // Auto startup is off and the pool is started explicitly below, so it exists before the
        // file manager that uses it is registered.
        descriptor.setAutoStartup(false);
        descriptor.setMaxConnections(maxConnections);
        descriptor.setCleanSystemLibraryList(false);
        final AS400ServiceStarter as400ServiceStarter = new AS400ServiceStarter();
        try {
            // A ServiceException is wrapped so that, through loadManagers, it ends startup with a
            // ModuleException.
            as400ServiceStarter.startService(descriptor);
        } catch (final ServiceException e) {
            throw new ResourceUnavailableException("Error starting up AS400 Object pool.", e);
        }
    }

    /**
     * Periodic task run by the executor made in loadAgentServerManagers to poll agents.
     */
    class RefreshRunner implements Runnable {
        @Override
        public void run() {
            // Renames the pool thread on each run, replacing the name given by the thread factory.
            Thread.currentThread().setName("RefreshRunner");

            try {
                // Every exception is caught and only logged at debug level, because an exception
                // escaping a task scheduled with fixed delay would stop all later runs.
                peer.pollAgents(false);
            } catch (final Exception e) {
                logger.debug("Unable to poll active agents", e);
            }
        }
    }

    /**
     * Decides if this agent runs as IBM i: the system property wins when set, otherwise the OS is
     * checked at runtime; a SecurityException on reading leaves the value null, so the runtime
     * check is used.
     */
    private boolean isIBMi() {
        final String systemPropertyName = "force.agent.type.to.IBMi"; // The system property name
        String systemPropertyValue = null; // The system property value

        try {
            systemPropertyValue = System.getProperty(systemPropertyName);
        } catch (final SecurityException accessException) {
            logger.error(MessageUtil.formatMsg("Unable to access the JVM system property '{0}'.", new Object[]{systemPropertyName}), accessException);
        }

        // Worked cases: " TRUE " trims and lower-cases to "true" and gives true, "yes" gives
        // false, and an absent property falls through to IBMiAgent.isIBMiOS().
        if (systemPropertyValue != null) {
            // If the system property has been set to a specific value, then respect that - value should only be true
            final String systemPropertyValueToUse = systemPropertyValue.trim().toLowerCase();
            return systemPropertyValueToUse.equals("true");
        } else {
            // No system property set - do runtime check for IBM i OS
            return IBMiAgent.isIBMiOS();
        }
    }
}
