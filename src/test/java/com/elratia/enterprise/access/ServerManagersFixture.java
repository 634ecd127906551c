package com.elratia.enterprise.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.dm.SNMPTrapAM;
import com.elratia.common.server.snmp.SNMPTrapAMImpl;
import com.elratia.enterprise.access.jdbc.AgentEventHistoryInfoDMJdbc;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.access.jdbc.JobMonitorEventsDMJdbc;
import com.elratia.enterprise.access.jdbc.PrereqEventDMJdbc;
import com.elratia.enterprise.access.jdbc.SNMPTrapEventDMJdbc;
import com.elratia.enterprise.access.scheduler.PrereqDMJdbc;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapManagerDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.forecast.ForecastPrerequisitesDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerAM;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.module.EnterpriseEmailAMImpl;
import com.elratia.enterprise.module.EnterpriseServerAMImpl;
import com.elratia.enterprise.module.EnterpriseSNMPTrapAMImpl;
import com.elratia.enterprise.module.JobMonitorManagerAMImpl;
import com.elratia.enterprise.module.JobQueueScheduleAMImpl;
import com.elratia.enterprise.module.JobTrackerAMImpl;
import com.elratia.enterprise.scheduler.ForecastAMImpl;
import com.elratia.enterprise.scheduler.JobSuiteAMImpl;
import com.elratia.enterprise.scheduler.NSTCalculator;
import com.elratia.enterprise.scheduler.ReactivityAMImpl;
import com.elratia.enterprise.scheduler.ReactivityDriver;
import com.elratia.enterprise.scheduler.SchedulerAMImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Starts the development pool against the local PostgreSQL and loads the server's data managers
 * as the server does (EnterpriseDatabase.start, ManagerLoaderJDBC.loadAll), once for a test run;
 * plus plain SQL for a test's own checks and clean up.
 */
public class ServerManagersFixture {

    /**
     * Each field marks one stage as done: descriptor the pool, nstCalculator the server managers,
     * reactivityThread the driver. They are only written inside synchronized methods.
     */
    private static JdbcServiceDescriptor descriptor;
    private static NSTCalculator nstCalculator;
    private static Thread reactivityThread;

    /**
     * Every test calls this in setUp; only the first call in a run starts the pool.
     */
    public static synchronized void start() throws Exception {
        if (descriptor == null) {
            // Configures log4j only when nothing else has, and at WARN to keep test output short.
            if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
                BasicConfigurator.configure();
                Logger.getRootLogger().setLevel(Level.WARN);
            }
            JdbcServiceDescriptor d = EnterpriseDatabase.createDefaultJDBCServiceDescriptor(JDBC_Descriptor_ID.DEVELOPMENT);
            // The server's threads (reactivity monitor, missed jobs) hold several connections at
            // once: the pool gets the server's size, 5 is too few.
            d.setMaxConnections(new PostgresqlDB(JDBC_Descriptor_ID.PRODUCTION).getMaxConnections());
            EnterpriseDatabase.start(d);
            // Set only after start succeeds, so a start that throws is tried again by the next
            // caller.
            descriptor = d;
        }
    }

    /**
     * Also builds the server managers in the order and way of AgentModuleImpl.loadAgentServerManagers,
     * with no server peer (null): those that only use the peer to reach agents (server, job
     * tracker) are built; those that need it at once are left out.
     */
    public static synchronized void startServerManagers() throws Exception {
        start();
        // nstCalculator is set only at the very end, so a build that throws part way is not
        // counted as done.
        if (nstCalculator != null) {
            return;
        }
        EnterpriseServerAMImpl enterpriseServer = new EnterpriseServerAMImpl(null);
        ManagerRegistry.registerManager(enterpriseServer);
        ManagerRegistry.registerManager(new SNMPTrapAMImpl("127.0.0.1"));
        // Looks up COMMON.SNMPTrapAM, so it has to come after the SNMPTrapAMImpl registration
        // above.
        ManagerRegistry.registerManager(new EnterpriseSNMPTrapAMImpl(
                (EnterpriseSNMPTrapManagerDM) manager("ENTERPRISE.EnterpriseSNMPTrapManagerDM"),
                (SNMPTrapAM) manager("COMMON.SNMPTrapAM")));
        ManagerRegistry.registerManager(new EnterpriseEmailAMImpl((SystemSetupDM) manager("ENTERPRISE.SystemSetupDM")));
        // A registered proxy, so a lookup by this name finds a manager instead of failing.
        ManagerRegistry.registerManager(peerBound(RemoteServerAM.class, "ENTERPRISE.RemoteServerAM"));
        // Must be registered before the lookup of ENTERPRISE.JobMonitorManagerAM below, which
        // fails on a missing name.
        ManagerRegistry.registerManager(new JobMonitorManagerAMImpl());

        ScheduleInfoDM scheduleInfoDM = (ScheduleInfoDM) manager("ENTERPRISE.ScheduleInfoDM");
        ScheduledTimeDM scheduledTimeDM = (ScheduledTimeDM) manager("ENTERPRISE.ScheduledTimeDM");
        ScheduleJobDM scheduleJobDM = (ScheduleJobDM) manager("ENTERPRISE.ScheduleJobDM");
        AgentDM agentDM = (AgentDM) manager("ENTERPRISE.AgentDM");
        AgentGroupDM agentGroupDM = (AgentGroupDM) manager("ENTERPRISE.AgentGroupDM");
        JobMonitorManagerAM jobMonitorManagerAM = (JobMonitorManagerAM) manager("ENTERPRISE.JobMonitorManagerAM");
        // The same calculator later goes to ForecastAMImpl and is handed out by nstCalculator().
        NSTCalculator calculator = new NSTCalculator(scheduleInfoDM, scheduledTimeDM, scheduleJobDM, agentDM,
                jobMonitorManagerAM, agentGroupDM);
        SchedulerAMImpl scheduler = new SchedulerAMImpl(calculator, scheduleJobDM, scheduledTimeDM, scheduleInfoDM);
        ManagerRegistry.registerManager(scheduler);
        enterpriseServer.setAgentGroupChangeNotifier(scheduler);
        scheduleInfoDM.setCalendarObjectChangeNotifier(scheduler);

        ManagerRegistry.registerManager(peerBound(OutputDistributionAM.class, "ENTERPRISE.OutputDistributionAM"));
        JobTrackerAMImpl jobTracker = new JobTrackerAMImpl(null);
        ManagerRegistry.registerManager(jobTracker);
        PrereqDMJdbc prereqDM = (PrereqDMJdbc) manager("ENTERPRISE.PrereqDM");
        JobSuiteAMImpl jobSuite = new JobSuiteAMImpl((JobSuiteDM) manager("ENTERPRISE.JobSuiteDM"), jobTracker, prereqDM,
                jobMonitorManagerAM, (ActivityMatcherAM) manager("ENTERPRISE.ActivityMatcherAM"), scheduleJobDM);
        ManagerRegistry.registerManager(jobSuite);
        ReactivityAMImpl reactivityAM = new ReactivityAMImpl((PrereqEventDMJdbc) manager("ENTERPRISE.PrereqEventDM"), prereqDM);
        ManagerRegistry.registerManager(reactivityAM);
        ManagerRegistry.registerManager(new JobQueueScheduleAMImpl());
        JobHistoryDMJdbc jobHistoryDM = (JobHistoryDMJdbc) manager("ENTERPRISE.JobHistoryDM");
        // Set after construction because the reactivity and job suite managers are built after the
        // job history manager was loaded.
        jobHistoryDM.setReactivityAM(reactivityAM);
        jobHistoryDM.setJobSuiteAM(jobSuite);
        jobSuite.setReactivityAM(reactivityAM);
        ((AgentEventHistoryInfoDMJdbc) manager("ENTERPRISE.AgentEventHistoryInfoDM")).setReactivityAM(reactivityAM);
        ((JobMonitorEventsDMJdbc) manager("ENTERPRISE.JobMonitorEventsDM")).setReactivityAM(reactivityAM);
        ((SNMPTrapEventDMJdbc) manager("ENTERPRISE.SNMPTrapEventDM")).setReactivityAM(reactivityAM);

        ForecastAMImpl forecastAM = new ForecastAMImpl((ForecastDM) manager("ENTERPRISE.ForecastDM"),
                (ForecastPrerequisitesDM) manager("ENTERPRISE.ForecastPrerequisitesDM"), scheduleInfoDM, calculator,
                jobHistoryDM, agentGroupDM, scheduleJobDM, agentDM);
        // Every kind of change the forecasts report goes to the scheduler.
        forecastAM.setJobChangeNotifier(scheduler);
        forecastAM.setMemberChangeNotifier(scheduler);
        forecastAM.setSuiteChangeNotifier(scheduler);
        forecastAM.setAgentGroupChangeNotifier(scheduler);
        forecastAM.setAgentTimeZoneChangeNotifier(scheduler);
        forecastAM.setCalendarObjectChangeNotifier(scheduler);
        forecastAM.setDateListChangeNotifier(scheduler);
        ManagerRegistry.registerManager(forecastAM);
        jobTracker.setForecastAM(forecastAM);
        jobSuite.setForecastAM(forecastAM);
        nstCalculator = calculator;
    }

    /**
     * A manager that needs the server peer at once (remote servers; output distribution, whose job
     * completion manager names the peer): answers its name, fails on any other call.
     */
    private static IAbstractManager peerBound(Class<? extends IAbstractManager> type, final String name) {
        // The proxy implements only the given interface. hashCode, equals and toString also go
        // through the handler and throw, so the proxy must not be hashed or compared.
        return (IAbstractManager) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getName")) {
                            return name;
                        }
                        throw new UnsupportedOperationException(name + " needs the server peer");
                    }
                });
    }

    /** Starts the reactivity monitor on its driver thread, as the server does, once for a run. */
    public static synchronized void startReactivityDriver() throws Exception {
        // The managers must exist before the driver thread starts.
        startServerManagers();
        if (reactivityThread == null) {
            reactivityThread = new Thread(ReactivityDriver.getReactivityDriver(), ReactivityDriver.THREAD_NAME);
            // A daemon thread, so the reactivity driver does not keep the JVM alive after the
            // tests end.
            reactivityThread.setDaemon(true);
            reactivityThread.start();
        }
    }

    /** The NST calculator the scheduler and the forecasts share. */
    public static NSTCalculator nstCalculator() {
        return nstCalculator;
    }

    /** A calendar whose every day is a workday; its id. */
    public static long insertCalendar(String name) throws Exception {
        // All seven workday flags are true.
        return ((Number) value("insert into calendars (name, description, fiscal, notify_before_expiration, workday_mon,"
                + " workday_tue, workday_wed, workday_thu, workday_fri, workday_sat, workday_sun)"
                + " values (?, '', false, false, true, true, true, true, true, true, true) returning id", name)).longValue();
    }

    /** An agent in the server's time zone, saved as the server saves a new agent; its id. */
    public static long insertAgent(String name) throws Exception {
        Agent agent = new Agent();
        agent.setName(name);
        agent.setHardwareHash("TESTHASH");
        agent.setIPAddress("127.0.0.1");
        agent.setPort(7471);
        // The JVM's default zone serves as the server's time zone.
        agent.setTimeZone(java.util.TimeZone.getDefault().getID());
        return ((AgentDM) manager("ENTERPRISE.AgentDM")).save(agent).getOid();
    }

    /**
     * A plain job run on the agent, scheduled by scheduleType (a ScheduleType code) in server time
     * with the calendar; its id. Tests set the columns of their schedule type themselves.
     */
    public static long insertJob(String name, String scheduleType, long agentID, long calendarID) throws Exception {
        // Parameters bind in order: name, scheduleType, agentID, calendarID.
        return ((Number) value("insert into jobs (name, description, job_type, schedule_type, target_type, target_id, timezone_type,"
                + " calendar_id, day_type, non_workday_option, update_counter, late_start_monitor_selected, hold)"
                + " values (?, '', 0, ?, 'Agent', ?, 'S', ?, 'A', 'R', 1, false, 0) returning id", name, scheduleType, agentID,
                calendarID)).longValue();
    }

    /** Removes the job, its next scheduled times and its cron expression. */
    public static void deleteJob(long jobID) throws Exception {
        // The next scheduled times and the cron expression go before the job they belong to.
        update("delete from next_scheduled_times where job_id = ?", jobID);
        update("delete from cron_expressions where job_id = ?", jobID);
        update("delete from jobs where id = ?", jobID);
    }

    /** The pool URL the managers use. */
    public static String url() {
        // Needs start() first, because descriptor is null until then.
        return "jdbc:apache:commons:dbcp:" + descriptor.getName();
    }

    public static String library() {
        return descriptor.getSchemaName();
    }

    public static Object manager(String name) {
        return ManagerRegistry.getManagerOrFail(name);
    }

    public static Connection connection() throws Exception {
        // A connection from the pool that start() set up; closing it hands it back to the pool.
        return DriverManager.getConnection(url());
    }

    /** Runs an insert, update or delete with the given parameters; the count of rows. */
    public static int update(String sql, Object... params) throws Exception {
        Connection c = connection();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are numbered from 1.
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } finally {
            c.close();
        }
    }

    /** The first column of the first row of a query (a count, an id), or null when no row. */
    public static Object value(String sql, Object... params) throws Exception {
        Connection c = connection();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            // A SQL NULL in the first column also gives null, so it cannot be told apart from no
            // row at all.
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            c.close();
        }
    }

    /** A name no other test or run uses. */
    public static String unique(String prefix) {
        // The nanoTime in base 36, upper case. For example, a nanoTime of 1295 gives "DBMAP_ZZ".
        // Names differ as long as nanoTime has moved between calls.
        return prefix + "_" + Long.toString(System.nanoTime(), 36).toUpperCase();
    }
}
