package com.elratia.enterprise.boot;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.enterprise.access.EnterpriseDatabase;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.dm.ForecastAM;
import com.elratia.enterprise.core.dm.JobQueuePersisterAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.module.JobQueueScheduleDriver;
import com.elratia.enterprise.module.reports.ReportSubmitterAMImpl;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.EnterpriseServerDriver;
import com.elratia.enterprise.peer.ReportRunnerWatcher;
import com.elratia.enterprise.peer.ServicePeerMonitor;
import com.elratia.enterprise.scheduler.Driver;
import com.elratia.enterprise.scheduler.ReactivityDriver;
import com.elratia.enterprise.scheduler.SchedulerDriver;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;
import com.elratia.enterprise.scheduler.executors.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Starts the scheduler server: its configuration (${SERVER_CONFIG_DIR}/entServer.xml), logging,
 * the database, the server peer, the scheduling drivers, the internal forecast process and the
 * executors, in that order; stop() ends them in reverse order. A configuration in STANDBY mode
 * starts only the standby server peer.
 */
public class EnterpriseServer {

    private static final Logger logger = Logger.getLogger(EnterpriseServer.class);
    /**
     * Bound on the wait for each Driver thread in stop(). Every driver that does not end adds at
     * most 10 s to the time stop() takes.
     */
    private static final long STOP_WAIT_MILLIS = 10000;

    /**
     * Kept in step with threads: threads.get(i) runs processes.get(i). Both lists take new entries
     * at the front, so index 0 is always the latest started.
     */
    private final List<InterruptibleProcess> processes = new ArrayList<InterruptibleProcess>();
    private final List<Thread> threads = new ArrayList<Thread>();
    private final List<CleanupExecutor> executors = new ArrayList<CleanupExecutor>();
    private final MessageQueueManager messageQueueManager = new MessageQueueManager();
    private JdbcServiceDescriptor jdbcServiceDescriptor;
    private Service database;
    private EnterpriseServerDriver serverDriver;

    public static void main(String[] args) throws Exception {
        final EnterpriseServer server = new EnterpriseServer();
        // Registered before start(), so a start that fails partway still has its threads and
        // database stopped when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "Server shutdown"));
        try {
            server.start();
        } catch (Exception e) {
            // Threads already started would keep the process alive; exiting runs stop() through the hook.
            logger.fatal("The server did not start.", e);
            System.exit(1);
        }
    }

    public void start() throws Exception {
        AgentPeerConfig config = ServerConfig.getAgentPeerConfig();
        Log4jSetup.init(config);

        // The database descriptor is chosen by RAILS_ENV, DEVELOPMENT when it is unset.
        String env = System.getenv("RAILS_ENV");
        // A set value is upper-cased, so "production" selects the descriptor named PRODUCTION.
        env = env == null ? JDBC_Descriptor_ID.DEVELOPMENT.toString() : env.toUpperCase();
        // A descriptor of another class under that name throws ClassCastException here.
        jdbcServiceDescriptor = (JdbcServiceDescriptor) config.getServiceDescriptor(env);
        if (jdbcServiceDescriptor == null) {
            throw new IllegalStateException("The configuration holds no database descriptor named " + env + ".");
        }
        database = EnterpriseDatabase.start(jdbcServiceDescriptor);

        serverDriver = new EnterpriseServerDriver(ServerConfig.getAgentPeerConfigPath());
        Thread serverThread = startThread(serverDriver, EnterpriseServerDriver.THREAD_NAME);
        // Polls every 200 ms. start() blocks until the peer reports startup complete or its thread
        // has ended.
        while (!serverDriver.isStartupComplete()) {
            // Completion is read again after isAlive(), so a peer that completed and then ended is
            // not taken as a failure.
            if (!serverThread.isAlive() && !serverDriver.isStartupComplete()) {
                throw new IllegalStateException("The server peer did not start.");
            }
            Thread.sleep(200);
        }
        // Standby returns before the drivers, the forecast process and the cleanup executors are
        // set up. stop() then has only the server peer and the database to end.
        if (AgentPeerConfig.AgentMode.STANDBY.equals(config.getMode())) {
            logger.info("Standby server started.");
            return;
        }

        JobQueuePersisterAM persister = (JobQueuePersisterAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuePersisterAM");
        // The persister starts before the scheduler driver is made, because its missed agent jobs
        // are handed to that driver.
        Set<MissedAgentJob> missedAgentJobs = persister.start();
        // Both drivers are stored in static fields of SchedulerStatusAMImpl before their threads
        // start.
        SchedulerStatusAMImpl.scheduleDriver = SchedulerDriver.getSchedulerDriver(missedAgentJobs, false, null);
        SchedulerStatusAMImpl.reactivityDriver = ReactivityDriver.getReactivityDriver();
        startThread(SchedulerStatusAMImpl.scheduleDriver, SchedulerDriver.THREAD_NAME);
        startThread(SchedulerStatusAMImpl.reactivityDriver, ReactivityDriver.THREAD_NAME);
        startThread(JobQueueScheduleDriver.getDriver(), JobQueueScheduleDriver.THREAD_NAME);
        startForecastProcess();

        DailyCleanupExecutor daily = newDailyCleanupExecutor();
        for (Runnable runner : new Runnable[] { new AgentEventPurgeRunner(), new AuditPurgeRunner(),
                new EmailTargetAttachmentPurgeRunner(), new ForecastPurgeRunner(), new JobHistoryPurgeRunner(),
                new JobMonitorPurgeRunner(), new LogPurgeRunner(), new OutputDistributionHistoryPurgeRunner(),
                new RemoteHistoryPurgeRunner(), new RollupPurgeRunner(), new SAPInterceptedJobHistoryPurgeRunner(),
                new SNMPTrapPurgeRunner(), new ScheduleLogPurgeRunner(), new SystemMessagePurgeRunner(),
                new CalendarObjectExpirationRunner(), new DateObjectExpirationRunner() }) {
            daily.addRunner(runner);
        }
        MinuteBasedCleanupExecutor minutes = new MinuteBasedCleanupExecutor(15);
        minutes.addRunner(new SessionsPurgeRunner());
        // Held so that stop() can interrupt their services' threads.
        Collections.addAll(executors, daily, minutes);

        boolean windows = System.getProperty("os.name").toLowerCase().contains("windows");
        startThread(new ServicePeerMonitor(serverDriver.getServerPeer(), windows, config.getListenPort()),
                ServicePeerMonitor.THREAD_NAME);
        // Report requests (an agent's REPORT command, the report screens) are queued for the report runner.
        ManagerRegistry.registerManager(new ReportSubmitterAMImpl());
        startThread(serverDriver.getReportRunnerWatcher(), ReportRunnerWatcher.THREAD_NAME);
        logger.info("Server started.");
    }

    /**
     * The internal forecast process is made when there is none and brought up to date otherwise;
     * forecasts of definitions that were running when the server stopped are marked failed.
     */
    private void startForecastProcess() throws Exception {
        ForecastDM forecastDM = (ForecastDM) ManagerRegistry.getManagerOrFail(ForecastDM.NAME);
        ForecastAM forecastAM = (ForecastAM) ManagerRegistry.getManagerOrFail(ForecastAM.NAME);
        // Runs before the check below, so forecasts left running are failed whether the process is
        // then regenerated or made anew.
        forecastDM.failInactiveForecasts();
        try {
            // Called only for its NoDataException, which means no internal forecast process exists
            // yet.
            forecastDM.getInternalForecastProcessID();
            forecastAM.regenerateSAMForecast();
        } catch (NoDataException e) {
            forecastAM.startSAMForecastProcess();
        }
    }

    /** The daily cleanup at system_settings.time_to_purge (hhmm), at 00:05 when the settings cannot be read. */
    static DailyCleanupExecutor newDailyCleanupExecutor() {
        // Defaults used when reading fails. If reading the minutes throws after the hour was read,
        // the read hour is kept with minute 5.
        int hr = 0, min = 5;
        try {
            SystemSetup setup = MRHelper.getSystemSetupDM().get();
            hr = setup.getHourToPurge();
            min = setup.getMinutesToPurge();
        } catch (Exception e) {
            logger.warn("Unable to read the time to purge from the system settings.", e);
        }
        return new DailyCleanupExecutor(hr, min);
    }

    private Thread startThread(InterruptibleProcess process, String name) {
        // Added at the front of both lists together so they stay aligned. stop() therefore reaches
        // the server peer, started first, last.
        processes.add(0, process);
        // The process must also be a Runnable.
        Thread thread = new Thread((Runnable) process, name);
        threads.add(0, thread);
        thread.start();
        return thread;
    }

    /**
     * Synchronized so the shutdown hook and a direct call cannot overlap. A second call finds the
     * lists empty and the database null, and does nothing.
     */
    public synchronized void stop() {
        for (CleanupExecutor executor : executors) {
            // CleanupExecutor.interrupt() does nothing; the runner's thread ends when interrupted.
            executor.getService().interrupt();
        }
        executors.clear();
        // A driver's thread is also woken from its wait and awaited, so the drivers end (and log
        // that they ended) before the server peer, started first, is shut down last.
        for (int i = 0; i < processes.size(); i++) {
            try {
                // A process that is not a Driver gets only interrupt(); its thread is neither
                // interrupted nor awaited.
                processes.get(i).interrupt();
                if (processes.get(i) instanceof Driver) {
                    threads.get(i).interrupt();
                    // A driver still running after the wait is left behind, and stopping goes on.
                    threads.get(i).join(STOP_WAIT_MILLIS);
                }
            } catch (RuntimeException e) {
                logger.warn("Unable to stop " + processes.get(i), e);
            } catch (InterruptedException e) {
                // The flag is restored and the loop goes on. Every later join() then throws at
                // once, so the remaining drivers are interrupted but not awaited.
                Thread.currentThread().interrupt();
            }
        }
        processes.clear();
        threads.clear();
        try {
            if (database != null) {
                EnterpriseDatabase.stop(jdbcServiceDescriptor, database);
                // Nulled so that a later stop() does not stop the database twice.
                database = null;
            }
        } catch (Exception e) {
            logger.warn("Unable to stop the database service.", e);
        }
    }

    public EnterpriseServerDriver getServerDriver() {
        return serverDriver;
    }

    /** Collects the messages that server actions send back to their requester. */
    public MessageQueueManager getMessageQueueManager() {
        return messageQueueManager;
    }
}
