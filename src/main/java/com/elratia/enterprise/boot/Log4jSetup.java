package com.elratia.enterprise.boot;

import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.tl.HeavyweightPeerConfig;
import com.elratia.enterprise.core.logger.ContextFilter;
import com.elratia.enterprise.core.logger.Log4jID;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

/**
 * The <code>Log4jSetup</code> class is used to configure log4j for JobLogic
 * Enterprise. It should only be configured once for a running process.
 * Classes in enterprise should set their logger instance as follows:
 * 
 * <p><code>
 * private static final Logger logger = Logger.getLogger(ClassNameHere.class);
 * </code><p>
 *
 *
 */
public class Log4jSetup
{
    public static final String HS_LOG_LEVEL_KEY = "elratia.loglevel.";

    private static boolean configured = false;
    
    /**
     * Configure logging using properties contained within the <code>
     * AgentPeerConfig</code> passed as a parameter. Creates directories as 
     * necessary to store log files.
     * 
     * @param config Instance of <code>AgentPeerConfig</code> configured for Enterprise
     */
    public static synchronized void init(AgentPeerConfig config)
    {
        // A second call only logs an error and keeps the first configuration; the flag is reset
        // nowhere.
        if (configured)
            {
            Logger.getLogger(Log4jSetup.class)
                  .error("Logging was already configured."); 
            return;
            }
        
        // The cast assumes the config is a HeavyweightPeerConfig and throws ClassCastException
        // otherwise.
        Properties props =
            ((HeavyweightPeerConfig)config).getLog4jProperties();
                
        // If there are no properties, then initialization fails.
        if (props == null || props.size() == 0)
            {
            // Empty or missing properties leave configured false, so a later call can still
            // succeed.
            return;
            }
        
        // Create the Enterprise log directory -- if needed
        File f = new File("entlogs/Enterprise");
        // The return value is ignored; if the directory cannot be made, file appenders fail later
        // instead of here.
        f.mkdirs();
            
        // Remove any appenders that were originally attached when the
        // logger class was instantiated.
        Logger.getRootLogger().removeAllAppenders();
            
        // Configuring after removing the root appenders keeps appenders from any earlier setup
        // from lingering beside the new ones.
        PropertyConfigurator.configure(props);
        
        // Force any existing log files to roll-over
        Logger rootLogger = Logger.getRootLogger();
        Log4jID[] ids = Log4jID.values();
        // Only appenders named exactly as a Log4jID constant are rolled over or filtered; other
        // appenders in the properties are left untouched.
        for (Log4jID id : ids)
            {
            Appender ap = rootLogger.getAppender(id.name());
            if (ap != null)
                {
                if (ap instanceof RollingFileAppender)
                    {
                    RollingFileAppender rfa = (RollingFileAppender)ap;
                    // Rolling over only when the file exists starts each run in a fresh file
                    // without creating empty backups.
                    if (new File(rfa.getFile()).exists())
                        {
                        rfa.rollOver();
                        }
                    }
                
                // Add filter to the appender ... all appenders get an
                // associated filter -- except for the "root" appender.
                if (!ap.getName().equals(Log4jID.ROOT.name()))
                    {
                    // Each appender gets a filter keyed on the MDC_LOG_ID context value, so a
                    // thread's messages reach only the appender that matches its id.
                    ContextFilter filter = new ContextFilter();
                    filter.setContextKey("MDC_LOG_ID");
                    filter.setValue(id.getMDCKeyValue());
                    ap.addFilter(filter);
                    }
                }
            } // for
        
        if (HSJvmProperties.isRuntimeModeDevelopment())
            {
            rootLogger.debug("Configuring logging in development mode.");
            
            // Add a console appender.
            Appender apCon = rootLogger.getAppender("CONSOLE");
            // An existing CONSOLE appender from the properties is reused, so console output is not
            // doubled.
            if (apCon == null)
                {
                // Write all logging to the console
                apCon = 
                    new ConsoleAppender(
                        new PatternLayout("%d %5p [%t] (%F:%L) - %m%n"));
                rootLogger.addAppender(apCon);
                rootLogger.info("Console logging appender was configured " +
                                "for development mode.");
                }
            else
            	{
                rootLogger.debug("A CONSOLE logger appender was previously configured.");
            	}
        }
        
        // This is the only place that (re)sets this flag
        configured = true;

        // Mark logging as initialized
        Log4jInit.setInitialized(true);
    }
}
