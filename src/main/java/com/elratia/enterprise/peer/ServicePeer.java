/*
 * Runs one EnterpriseService in its own peer process. main reads the server port, service port and
 * service class from the command line, loads the shared XML configuration, then builds and starts
 * a ServicePeer. It then retries every second until the peer connects to the server. startup opens
 * a JDBC pool for local services, starts services and modules, and installs signal handlers and an
 * event listener. On a connect event the listener registers the server's access managers, copies
 * its logging level and starts the service; it ends the process when a type-6 peer disconnects.
 * Static fields hold the server PeerID, the master descriptor and the listen port, and main and
 * the listener share them.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.event.PeerLoggingLevelUpdatedEvent;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.enterprise.access.EnterpriseDatabase;
import com.elratia.enterprise.core.busobj.EnterpriseService;
import com.elratia.enterprise.core.dm.AgentStatusAM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.SchedulerStatusAM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class ServicePeer extends AgentPeer
{

    /**
     * Key of the log file property: getServerConfig sets it to the service's log file name, and
     * the log section reads it back to find the file to tail.
     */
    private static final String SERVICE_LOG4J_FILENAME_KEY = "log4j.appender.R.File";
    // Setup a log4j Logger for this class
    private static final Logger logger = Logger.getLogger(ServicePeer.class);

    /**
     * Product name for which startup makes sure a module descriptor exists.
     */
    public static final String PRODUCT_NAME = "schent-mp";

    /**
     * Shared by main and the listener: main stores connectToPeer's result, and the listener sets
     * it from a connect event while it is still null, keeping it only when the peer's type is 6.
     * Null means no server has been recorded yet.
     */
    private static PeerID serverPeerID = null;
    /**
     * Set by main through setMaster before connecting; read by the listener's trace logging and by
     * the general HTML section.
     */
    private static PeerDescriptor master = null;
    /**
     * Listen port read from the configuration file before getServerConfig replaces it with -1235;
     * main passes it to a StandbyChecker.
     */
    private static int localServerPort = 0;
    /**
     * Credentials passed to every connectToPeer attempt in main's retry loop.
     */
    private static NotificationCredentials creds = new NotificationCredentials();

    /**
     * This field and jdbcService are set only by startConnectionPool, which runs only for a local
     * service.
     */
    private JdbcServiceDescriptor jdbcSrvDesc;
    /**
     * Assigned by setService after construction; startup reads it, so main must call setService
     * before startup.
     */
    private EnterpriseService service = null;
    private Service jdbcService;

    @Override
    public void startup() throws PeerStartupException
    {
        AgentPeerConfig agentConfig = (AgentPeerConfig)getConfig();
        // Only a local service opens the database pool here; a failure throws a RuntimeException
        // out of startup, which main turns into exit code 2.
        if (service.getLocalService())
        {
            startConnectionPool(agentConfig);
        }

        // Make sure a module descriptor exists for this product
        ModuleDescriptor[] moduleDescriptors = agentConfig.getModuleDescriptorsForProduct(PRODUCT_NAME);
        // When the configuration lists no descriptor for the product, an empty one carrying only
        // the product name is added before services and modules are loaded.
        if (moduleDescriptors.length == 0)
        {
            ModuleDescriptor md = new ModuleDescriptor();
            md.setProductName(PRODUCT_NAME);
            agentConfig.addModuleDescriptor(md);
        }

        System.out.println("about to start services...");
        try
        {
            startServices();
        }
        catch (ServiceException se)
        {
            // Wrapped so that main's catch reports it and exits with code 2.
            throw new PeerStartupException("One of the required services failed to load.", se);
        }

        loadAllDefinedModules();

        // Outside Windows, HUP gets a handler that only logs, so that signal no longer shuts down
        // the JVM; any error while registering it is ignored.
        if (!System.getProperty("os.name").startsWith("Windows"))
        {
            try
            {
                captureSignal("HUP");
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            // On Windows, INT, TERM and ABRT each log, print and call System.exit with status 1.
            SignalHandler exitHandler = new SignalHandler()
            {
                @Override
                public void handle(Signal signal)
                {
                    String msg = signal.getName() + " caught, exiting.";
                    logger.debug(msg);
                    System.out.println(msg);
                    System.out.flush();
                    System.exit(1);
                }
            };
            Signal.handle(new Signal("INT"), exitHandler);
            Signal.handle(new Signal("TERM"), exitHandler);
            Signal.handle(new Signal("ABRT"), exitHandler);
        }

        // Added before main starts connecting, so the connect event from the server reaches it.
        addListener(new ServicePeerListener());
    }

    // Class for receiving PeerListener events.
    private class ServicePeerListener implements SimpleEventListener
    {
        /**
         * Handles disconnect, connect and logging-level events; every Throwable is caught and
         * printed here, so none escapes to the caller.
         */
        @Override
        public void serviceEvent(GenericEvent event)
        {
            try
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("*** ServicePeer is processing Event: " + event.toString());
                    // Reads master, which main sets just before connecting.
                    logger.trace("Our Master Server is " + master.findName());
                }
                if(event instanceof PeerDisconnectEvent)
                {
                    // With no server recorded yet, a disconnect is only logged.
                    if (serverPeerID == null)
                    {
                        PeerID pid = ((PeerDisconnectEvent)event).getPeerID();
                        PeerDescriptor pd = pid.getPeerDescriptor();
                        logger.debug("We received, but did not process the PeerDisconnectEvent " + event + " from PD " + pd.findName());
                        return;
                    }
                    
                    PeerID pid = ((PeerDisconnectEvent)event).getPeerID();

                    // Losing the recorded server ends the process with code 4; exit does not
                    // return.
                    if(pid.equals(serverPeerID))
                    {
                        ServicePeer.exit(4,
                            "Enterprise Server " + serverPeerID.getPeerDescriptor().findName() + " is no longer available.");
                    }

                    PeerDescriptor pd = pid.getPeerDescriptor();
                    // If the disconnected server is not the same
                    // As the server we registered to, then kill ourselves
                    if (pd.getType() == 6)
                    {
                        ServicePeer.exit(5,
                                "Enterprise Server " + pd + " is no longer available.  Service " + service.getServiceName() + ".");
                    }
                    logger.debug("We received, but did not process the PeerDisconnectEvent " + event + " from PD " + pd.findName());
                    return;
                }
                if(event instanceof PeerConnectEvent)
                {
                    PeerID pid = null;
                    // Only the first accepted connect fills serverPeerID, and only from a type-6
                    // peer; later events reuse the recorded ID. This also covers an event handled
                    // before main stores connectToPeer's result.
                    if (serverPeerID == null)
                    {
                        pid = ((PeerConnectEvent)event).getPeerID();
                        PeerDescriptor pd = pid.getPeerDescriptor();
                        logger.debug("Connected to peer " + pd.findName());
                        if (pd.getType() != 6)
                        {
                            logger.debug("Could not register to to peer " + pd.findName());
                            return;
                        }
                        serverPeerID = pid;
                    }

                    // Registers the server's access managers, each found by name prefix on
                    // serverPeerID. This and the steps below run on every connect event once a
                    // server ID is known, not only the first.
                    ManagerRegistry.registerManager(
                        (EnterpriseServerAM)ManagerRegistry.getManagerStartsWith(serverPeerID, "ENTERPRISE.EnterpriseServerAM"));
                    ManagerRegistry.registerManager(
                        (SchedulerStatusAM)ManagerRegistry.getManagerStartsWith(serverPeerID, "ENTERPRISE.SchedulerStatusAM"));
                    ManagerRegistry.registerManager((AgentStatusAM)ManagerRegistry.getManagerStartsWith(serverPeerID,
                                                                                                       "ENTERPRISE.AgentStatusAM"));
                    // SAPEventMonitorProcess asks the server's SAP helper to process event history.
                    ManagerRegistry.registerManager((SAPServerHelperAM)ManagerRegistry.getManagerStartsWith(serverPeerID,
                                                                                                           SAPServerHelperAM.NAME));

                    // Set the initial log level to match current level on Server
                    setLoggingLevel(-1);

                    // Startup is marked complete only after the managers and the log level are in
                    // place, and the service is started last.
                    setStartupComplete(true);

                    service.startService();
                }
                else if(event instanceof PeerLoggingLevelUpdatedEvent)
                {
                    // Applies a level pushed by the server, then marks the event serviced.
                    int loggingLevel = ((PeerLoggingLevelUpdatedEvent)event).getLoggingLevel();

                    setLoggingLevel(loggingLevel);

                    event.setServiced(true);
                }
            }
            catch (Throwable t)
            {
                System.out.println("Service Peer Error: ");
                // Prints the class and message of each cause, outermost first, then the stack of
                // the innermost cause only. For example, a RuntimeException wrapping an
                // SQLException prints two lines and then the SQLException's frames.
                Throwable thisT = t;
                Throwable lastT = null;
                while(thisT != null)
                {
                    lastT = thisT;
                    System.out.println("\t" + thisT.getClass().getName() + ": " + thisT.getMessage());
                    thisT = thisT.getCause();
                    if (thisT == null)
                    {
                        StackTraceElement[] stes = lastT.getStackTrace();
                        for(int i=0; i<stes.length; i++)
                        {
                            System.out.println("\t\t" + stes[i].getClassName() + "." + stes[i].getMethodName() + " [" +
                                               stes[i].getFileName() + ":"+stes[i].getLineNumber()+"]");
                        }
                    }
                }
                // The full throwable is also logged; the listener never rethrows.
                logger.error("Service Peer Error: " + t.getMessage(), t);
            }
        }
    }

    /**
     * -1 means ask the server's PeerInfoManager for its level; any other value is used as given.
     * Level.toLevel maps the int to a log4j level and falls back to DEBUG when none matches. Any
     * failure, such as no server ID yet, is logged at debug and leaves the root level unchanged.
     */
    private void setLoggingLevel(int loggingLevel)
    {
        try
        {
            if(loggingLevel == -1) // then get it from Server
            {
                IPeerInfoManager pim;
                pim = (IPeerInfoManager)ManagerRegistry.getManagerStartsWith(serverPeerID, "PEER.PeerInfoManager");
                loggingLevel = pim.getLoggingLevel();
            }
            Level logLevel = Level.toLevel(loggingLevel);
            Logger.getRootLogger().setLevel(logLevel);
        }
        catch (Throwable t)
        {
            logger.debug("Unable to set logging level to server levels.", t);
        }

    }

    private void setService(EnterpriseService service)
    {
        this.service = service;
    }

    /**
     * Exit codes: 1 for bad arguments or configuration, 2 for a failure creating or starting the
     * peer, 3 for a connection failure; the listener later uses 4 and 5.
     */
    public static void main(String[] args)
    {
        EnterpriseService service = null;
        String serverPort = null;
        String servicePort = null;
        String serviceName = null;

        // Two argument forms are accepted. One is a single 'serverPort:servicePort:class' token,
        // which must split into exactly three parts. The other is three to five separate
        // arguments, where the fourth and fifth are the server address and the administrator
        // password. For example, '9000:0:com.elratia.enterprise.peer.X' gives serverPort 9000 and
        // servicePort 0.
        if (args != null && args.length == 1 && args[0].contains(":"))
        {
            String[] parms = args[0].split(":");
            if (parms.length != 3)
            {
                exit(1, "Please specify the <Enterprise Server port>:<the Service Port>: and the Service <Class> name on the command line.");
            }
            serverPort = parms[0];
            servicePort = parms[1];
            serviceName = parms[2];
        }
        else if (args.length >= 3 && args.length <= 5)
        {
            System.out.println("Processing: " + args[0] + "  " + args[1] + "  " + args[2]);
            serverPort = args[0];
            servicePort = args[1];
            serviceName = args[2];
        }
        else
        {
            String msg = "Please specify the Enterprise Server port, the Service Port, "
                         + " and the Service Class name, and optionally, the Enterprise Server Address and Administrator password on the command line.";
            exit(1, msg);
        }

        int sp = 0;
        try
        {
            sp = Integer.parseInt(serverPort);
        }
        catch(Exception e)
        {
            exit(1, "Invalid server port specified: " + serverPort);
        }

        int sport = 0;
        try
        {
            sport = Integer.parseInt(servicePort);
        }
        catch(Exception e)
        {
            exit(1, "Invalid servicePort specified: " + args[1]);
        }
        // A service port of 0 is replaced by -1234 before it reaches the service and the
        // descriptor, so '9000:0:...' runs with -1234.
        if (sport == 0)
        {
            sport = -1234;
        }

        String esName = null;
        String esPwd = null;

        // Address and password exist only in the separate-argument form; with the single token
        // they stay null.
        if (args.length > 3)
        {
            esName = args[3];

            if (args.length > 4)
            {
                esPwd = args[4];
            }
        }

        String name = serviceName;
        try
        {
            // The prefix test is on the lowercased name, so case is ignored there, but
            // Class.forName below uses the name as given.
            if (!name.toLowerCase().startsWith("com.elratia.enterprise.peer"))
            {
                exit(1, "Class " + serviceName + " is not an EnterpriseService.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            exit(1, "Class " + serviceName + " is not an EnterpriseService.");
        }
        try
        {
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // class that is not an EnterpriseService all exit with code 1.
            Class serviceClass = Class.forName(name);
            service = (EnterpriseService)serviceClass.newInstance();
            service.setServicePort(sport);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            exit(1, "Class " + serviceName + " is not an EnterpriseService.");
        }

        AgentPeerConfig config = null;
        try
        {
            // getServerConfig exits by itself when the file is missing or unreadable, so it
            // returns only a loaded configuration.
            config = getServerConfig(service, sp);
        }
        catch (Exception e)
        {
            exit(1, "Could not find config file...");
        }

        PeerDescriptor myPD = null;
        try
        {
            System.out.println("Creating PeerDescriptor using port: " + service.getServicePort() + "::" + sport + " service type: " +
                               service.getClass());
            // Local descriptor of type 8 on the service port.
            myPD = PeerDescriptor.createLocalPeerDescriptor(sport, 8);
        }
        catch (Throwable ex)
        {
            exit(1, "Could not create peer descriptor...");
        }

        // Register the PeerServer
        ServicePeer serviceServer = null;
        try
        {
            System.out.println("Registering the service " + service.getServiceName() + "...");
            System.out.println(myPD.getPort() + ":" + myPD.getTypeAsString());
            System.out.println(config.getMode());
            // setService has to follow construction and come before startup, which reads the
            // service.
            serviceServer = new ServicePeer(myPD, config);
            serviceServer.setService(service);
        }
        catch (Throwable ex)
        {
            exit(2, "Unable to Register the " + service.getServiceName() + " service peer.", ex);
        }

        // Startup the PeerServer
        try
        {
            System.out.println("Starting the service " + service.getServiceName() + "...");
            serviceServer.startup();
        }
        catch (Throwable ex)
        {
            exit(2, "Unable to start the " + service.getServiceName() + " service peer.", ex);
        }

        // Attempt to connect to the Enterprise Server
        try
        {
            PeerDescriptor serverPD = null;
            // A local service reaches the server through a local descriptor of type 6 on the
            // server port; otherwise the descriptor takes the address from the fourth argument.
            if (service.getLocalService())
            {
                serverPD = PeerDescriptor.createLocalPeerDescriptor(sp, 6);
            }
            else
            {
                serverPD = new PeerDescriptor();
                serverPD.setPort(sp);
                serverPD.setType(6);
                serverPD.addAddress(esName);

                // A StandbyChecker also receives the password, the peer, the string form of
                // getRelMod and the port read from the configuration file.
                if (service instanceof StandbyChecker)
                {
                    ((StandbyChecker)service).setAdminPwd(esPwd);
                    ((StandbyChecker)service).setRelMod(serviceServer.getRelMod().toString());
                    ((StandbyChecker)service).setServicePeer(serviceServer);
                    ((StandbyChecker)service).setLocalServerPort(localServerPort);
                }
            }

            serviceServer.setMaster(serverPD);
            serviceServer.setMaster(serverPD);

            System.out.println("Connecting " + service.getServiceName() + " to " + serverPD.findName() + "...");
            // Retries once a second with no limit until connectToPeer returns an ID; an interrupt
            // during the sleep is ignored.
            do
            {
                serverPeerID = serviceServer.connectToPeer(serverPD, creds);
                if (serverPeerID == null)
                {
                    System.out.println("Waiting to connect " + service.getServiceName() + " to " + serverPD.findName() + "...");
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Throwable e)
                    {

                    }
                }
            }
            while (serverPeerID == null);
            service.registerServiceToServerPeer(serverPeerID);

            // Once connected, a peer whose type is not 6 ends the process with code 3.
            if (serverPeerID.getPeerDescriptor().getType() != 6)
            {
                exit(3, "Unable to connect to the Server.  Service " + service.getServiceName() + " can only be started when Enterprise Server is running.");
            }
            System.out.println("Connected " + service.getServiceName() + " to PEERID " + serverPeerID.toString());

            // Handle the plugins
            ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(serviceServer));
        }
        catch (Throwable t)
        {
            exit(3, "Unable to connect to the Server.", t);
        }
    }

    /**
     * Directory and file come from SERVER_CONFIG_PATH and SERVER_CONFIG_FILE, each falling back to
     * its constant when unset or blank. With neither set, the result is
     * webapps/automate-schedule/WEB-INF/config joined to entServer.xml by the platform separator.
     */
    private static String getAgentPeerConfigPath()
    {
        String configPath = System.getenv("SERVER_CONFIG_PATH");
        if(configPath == null || configPath.trim().length() < 1)
        {
            configPath = SERVER_CONFIG_PATH;
        }
        String configFile = System.getenv("SERVER_CONFIG_FILE");
        if(configFile == null || configFile.trim().length() < 1)
        {
            configFile = SERVER_CONFIG_FILE;
        }
        return configPath + File.separator + configFile;
    }

    private static final String SERVER_CONFIG_PATH = "webapps/automate-schedule/WEB-INF/config";
    private static final String SERVER_CONFIG_FILE = "entServer.xml";

    /**
     * Loads the configuration and turns it into a service configuration. That means service mode,
     * the report-runner type for a ReportRunner, listen port -1235, and a master descriptor of
     * type 6 on the server port. It also adds log4j settings for a rolling file named after the
     * service's log file, 20480KB per file with five backups.
     */
    private static AgentPeerConfig getServerConfig(EnterpriseService service, int serverPort)
    {
        String agentPeerConfigPath = getAgentPeerConfigPath();

        System.out.println("Service Peer is loading config file: " + agentPeerConfigPath);

        AgentPeerConfig agentPeerConfig = null;
        File cfg = new File(agentPeerConfigPath);
        if(cfg.exists())
        {
            try
            {
                agentPeerConfig = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(cfg.getAbsolutePath()));

                // Saved before the listen port is overridden below.
                localServerPort = agentPeerConfig.getListenPort();
            }
            catch(Throwable t)
            {
                // A load error writes details to report_runner_error.log in the working directory,
                // replacing its content, and exits 1 without a console message; errors writing
                // that file are ignored.
                String errorMessage = "Error loading configuration file: " + cfg.getAbsolutePath();
                File errMsg = new File("report_runner_error.log");
                try {
                    FileWriter fw = new FileWriter(errMsg);
                    BufferedWriter buff = new BufferedWriter(fw);
                    buff.write(errorMessage);
                    buff.write("\n");
                    buff.write("Path is: "+cfg.getPath());
                    buff.write("\n");
                    buff.write("Config Path: "+agentPeerConfigPath);
                    buff.close();
                } catch (Exception e)
                {
                }

                System.exit(1);
            }
        }
        else
        {
        	// A missing file is reported into the service's own log file, replacing its content;
        	// exit then prints and logs the message with code 1.
        	String logFileName = service.getServiceLogFileName();
        	File errMsg = new File(logFileName);
            String message = "Configuration file does not exist: " + cfg.getAbsolutePath();
            try {
                FileWriter fw = new FileWriter(errMsg);
                BufferedWriter buff = new BufferedWriter(fw);
                buff.write(message);
                buff.write("\n");
                buff.write("Path is: "+cfg.getPath());
                buff.write("\n");
                buff.write("Config Path: "+agentPeerConfigPath);
                buff.close();
            } catch (Throwable t)
            {
            }

            exit(1, message);
        }

        agentPeerConfig.setMode(AgentPeerConfig.AgentMode.SERVICE);
        if(service instanceof ReportRunner)
            agentPeerConfig.setServiceType(AgentPeerConfig.ServiceType.REPORTRUNNER);

        agentPeerConfig.setListenPort(-1235);

        PeerDescriptor masterPD = new PeerDescriptor();
        masterPD.setType(6);
        masterPD.setPort(serverPort);

        agentPeerConfig.setMaster(masterPD);

        // Root logger at INFO writing to appender R, which appends to its file rather than
        // truncating it.
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.rootLogger", "INFO,R"));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R.Append", "true"));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R", "org.apache.log4j.RollingFileAppender"));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss,SSS} %5p [%t] - %m%n"));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R.MaxBackupIndex", "5"));
        agentPeerConfig.addLog4jSetting(new ObjectPair(SERVICE_LOG4J_FILENAME_KEY, service.getServiceLogFileName()));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R.MaxFileSize", "20480KB"));
        agentPeerConfig.addLog4jSetting(new ObjectPair("log4j.appender.R.layout", "org.apache.log4j.PatternLayout"));

        return agentPeerConfig;
    }

    /**
     * Writes the static master that the listener and the HTML section read.
     */
    private void setMaster(PeerDescriptor serverPD)
    {
        master = serverPD;
    }

    /**
     * Sets the descriptor's type to 8 after the superclass constructor, the same type main created
     * it with.
     */
    private ServicePeer(PeerDescriptor myPD, AgentPeerConfig config) throws PeerStartupException
    {
        super(myPD, config);

        myPD.setType(8);
    }

    private static void exit(int returnCode, String message)
    {
        exit(returnCode, message, null);
    }

    /**
     * Message and stack go to stderr and to the log, then System.exit ends the process, so no
     * caller continues past it; a null message is not printed but is still logged.
     */
    private static void exit(int returnCode, String message, Throwable t)
    {
        if (message != null)
        {
            System.err.println(message);
            System.err.flush();
        }
        if (t != null)
        {
            t.printStackTrace(System.err);
            System.err.flush();
        }

        if (logger != null)
        {
            logger.error(message, t);
        }
        System.exit(returnCode);
    }

    /**
     * Replaces the JVM's handling of the named signal with a debug log only, so that signal no
     * longer ends the process; an unknown name throws from the Signal constructor.
     */
    public static void captureSignal(final String signalName)
    {
        Signal.handle(new Signal(signalName), new SignalHandler()
        {
            @Override
            public void handle(Signal signal)
            {
                logger.debug("I sensed a tremor in the force...  Named: " + signal.getName());
            }
        });
    }

    /**
     * This spins up the connection to the database.
     */
    private void startConnectionPool(AgentPeerConfig config)
    {
    	// The upper-cased RAILS_ENV selects the service descriptor, e.g. 'production' becomes
    	// 'PRODUCTION'; without the variable the key is 'DEVELOPMENT'.
    	String env = getRailsEnvironment();
    	
        logger.debug("Starting Connection Pool . : " + env);
        jdbcSrvDesc = (JdbcServiceDescriptor)config.getServiceDescriptor(env);

        // A missing descriptor for that key, or a database that fails to start, stops startup with
        // a RuntimeException.
        if (jdbcSrvDesc == null)
        {
            String msg = "The JdbcServiceDescriptor was not loaded for the " + env + " rails environment.";
            throw new RuntimeException(msg);
        }

        try
        {
            jdbcService = EnterpriseDatabase.start(jdbcSrvDesc);
        }
        catch (ResourceUnavailableException rue)
        {
            String msg = "Error starting JDBC connection pool.";
            logger.error(msg, rue);
            throw new RuntimeException(msg, rue);
        }
    }
    
    private static String getRailsEnvironment()
    {
    	String environment = System.getenv("RAILS_ENV");
    	if(environment != null)
    		return environment.toUpperCase();
    	else
    		return "DEVELOPMENT";
    }

    @Override
    protected void initLog4j()
    {
        // Without properties, log4j is left as it is.
        Properties log4jProperties = config.getLog4jProperties();
        if(log4jProperties == null || log4jProperties.size() == 0)
        {
            System.out.println("Skipping init log4j...  no Props from you.");
            return;
        }

        // Appenders are cleared first so that configure does not add R beside appenders already on
        // the root logger.
        Logger.getRootLogger().removeAllAppenders();

        PropertyConfigurator.configure(log4jProperties);

        //Roll over all the log files so we get a fresh start
        Enumeration loggers = Logger.getRootLogger().getAllAppenders();
        // Each rolling file appender rolls over at startup, so the run begins with an empty file
        // and the previous file moves to a backup.
        while (loggers.hasMoreElements())
        {
            // This local name shadows the static logger inside the loop only; the info call after
            // the loop uses the static logger again.
            Object logger = loggers.nextElement();
            if (logger instanceof RollingFileAppender)
            {
                ((RollingFileAppender)logger).rollOver();
            }
        }

        logger.info("Logging Configured . . . . : " + log4jProperties.getProperty("log4j.appender.R.File"));
    }

    @Override
    protected String getHtmlSection(String requestedSection)
    {
        // After the parent's general section, adds the service name, a link to the master, the
        // JDBC status, the service's statistics rows and its info.
        if ("general".equals(requestedSection))
        {
            StringBuffer sb = new StringBuffer();
            sb.append(super.getHtmlSection(requestedSection));
            sb.append("<h2>Service Information:</h2>");
            sb.append("<table><tr><td><b>Service Name:</b></td><td>");
            sb.append(service.getServiceName());
            sb.append("</td></tr>");
            sb.append("<tr><td><b>Automate Schedule Server: </b><td>");
            sb.append(makeBasicLink(master));

            sb.append("</td></tr>");
            sb.append("<tr><td><b>JDBC Service Status:</b></td><td>");
            sb.append(Service.getStatusString(jdbcService.getStatus()));
            sb.append("</td></tr>");
            sb.append(service.getServiceStatistics());
            sb.append("</table>\n");
            sb.append("<br>");
            sb.append(service.getServiceInfo());
            return sb.toString();
        }
        else if ("log".equals(requestedSection))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("<h2>Log:</h2>\n");
            // Tails the file named by the log4j setting, passing 5000 to getLogTail.
            sb.append(getLogTail(config.getLog4jProperties().getProperty(SERVICE_LOG4J_FILENAME_KEY), 5000));
            return sb.toString();
        }

        // we're not interested in this request...
        return super.getHtmlSection(requestedSection);
    }

	/**
	 * Null until main or the listener records the server.
	 */
	public PeerID getServerPeerID() {
		return serverPeerID;
	}

}
