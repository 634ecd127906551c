package com.elratia.enterprise.boot;

import com.elratia.enterprise.core.logger.Log4jID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Use this JUnit test to verify that log4j is init'd properly in
 * an <b>initialized</b> workspace that has been converted to Enterprise.
 * The log files should then contain lines that look like this:
 * <br><code>
 * <pre>
 * Message Number: 1 Thread: thr_SCHEDULER
 * </pre>
 * </code><br>
 *
 *
 */
public class Log4jSetupTest extends TestCase
{
    /**
     * The main thread sleeps MSG_INTERVAL * COUNT * 3 = 3000 ms, three times the roughly 1000 ms
     * each runner spends sending its 10 messages, so both threads normally finish before the files
     * are read.
     */
    public static final int COUNT = 10;
    public static final int MSG_INTERVAL = 100;

    /**
     * This needs a real, initialized workspace and writes real log files; it fails if the server
     * config file cannot be found.
     */
    public void testInit()
    {
        // A workspace must exist and have been initialized properly
        // for this test to succeed.
        Log4jSetup.init(ServerConfig.getAgentPeerConfig());
        
        Thread thr1 = new Thread(new LoggerRunner(
                                        Log4jID.SCHEDULER),
                                        "thr_" + Log4jID.SCHEDULER.name());
                                        
        Thread thr2 = new Thread(new LoggerRunner(
                                        Log4jID.SERVER),
                                        "thr_" + Log4jID.SERVER.name());

        thr1.start();
        thr2.start();
        
        try
            {
            // The threads are never joined, so a slow machine can still be writing when
            // verification starts.
            Thread.sleep(MSG_INTERVAL * COUNT * 3);
            }
        catch(Throwable t) {} // Do nothing
        

        // The following is just a visual verification of some lines
        // written to the logs.
        // It does not do an automated verification.
        System.out.println();
        System.out.println("** Starting verification....");
        System.out.println();
        
        Log4jID[] ids = Log4jID.values();
        for (Log4jID id : ids)
            {
            // Every Log4jID must have produced a log file, including ids no runner wrote to, or
            // the assertion fails.
            verifyLogFile(id);
            }
    }
    
    private void verifyLogFile(Log4jID id)
    {
        String path = id.getLogFilePath();
        
        System.out.println();
        System.out.println("Manually verify " + id + " log file: " + path);
            
        File f = new File(path);
        // Only the file's existence is asserted; its contents are just printed for a person to
        // check.
        assertTrue("The log file was not created: " + f.getAbsolutePath(),f.exists());
            
        FileReader fr = null;
        BufferedReader br = null;
            
        try
            {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            String line = br.readLine();
            while (line != null)
                {
                System.out.println("--> " + line);
                line = br.readLine();
                }
            }
         catch (IOException ioe)
            {
            ioe.printStackTrace();
            fail("Error verifying log file.");
            }
         finally
            {
            if (br != null) try { br.close(); } catch (IOException ioe) {}
            if (fr != null) try { fr.close(); } catch (IOException ioe) {}
            }
    }

    /**
     * Each runner sets its own MDC value, which is per thread, so its messages go only to the
     * matching appender's file.
     */
    private static class LoggerRunner implements Runnable
    {
        Log4jID log4jID = null;

        public LoggerRunner(Log4jID id)
        {
            log4jID = id;
        }
    
        public void run()
        {
            // Set the MDC key
            MDC.put("MDC_LOG_ID", log4jID.getMDCKeyValue());
            
            LoggerExample le = new LoggerExample(log4jID);
        
            for (int i = 1; i <= COUNT; i++)
                {
                le.sendLogMsg(i);
                try
                    {
                    Thread.sleep(MSG_INTERVAL);
                    }
                catch(Throwable t) {} // Do nothing
                }
        }
    }
    
    private static class LoggerExample
    {
        Logger logger = Logger.getLogger(LoggerExample.class);
        Log4jID log4jID = null;

        LoggerExample(Log4jID id)
        {
            log4jID = id;
        }
    
        public void sendLogMsg(int msgCount)
        {
            String msg = "Message Number: " + msgCount +
                         " Thread: " + Thread.currentThread().getName() +
                         " Logger ID: " + log4jID.name();

            logger.info(msg);
        }
    }
}
