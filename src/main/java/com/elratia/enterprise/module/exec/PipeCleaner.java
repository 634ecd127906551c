/*
 * Keeps spawned processes from stalling on full output pipes by reading and discarding whatever
 * their streams hold. A single instance, built when the class loads, starts a minimum-priority
 * thread. Once a second, that thread reads the available bytes from every registered stream, then
 * closes and drops streams registered longer ago than the timeout. The streams live in a map from
 * stream to registration time, guarded by synchronizing on the map. Callers add and remove streams
 * through the static methods.
 */
package com.elratia.enterprise.module.exec;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PipeCleaner
{
    private static final Logger logger = Logger.getLogger(PipeCleaner.class);

    private static final int PIPE_TIMEOUT = 120000; // 2 minutes.

    /**
     * A scratch buffer used only by the cleaner thread. At most 10000 bytes per stream are
     * discarded per pass.
     */
    private byte[] buffer = new byte[10000];
    private HashMap<InputStream,Long> pipeMap = new HashMap<InputStream,Long>();

    private static PipeCleaner instance = new PipeCleaner();

    private PipeCleaner()
    {
        Thread t = new Thread(new Runnable() {
                public void run() {
                    instance.run();
                }
            });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }


    /**************
     * Pass the stdout and stderr pipes of the spawned process
     * to be cleaned regularly.
     *
     ************/
    public static void addPipes(Process p) {
    	instance._addPipes(p);
    }

    private void _addPipes(Process p) {
    	InputStream out = p.getInputStream();
    	InputStream err = p.getErrorStream();
    	addPipe(out);
    	// Avoids registering one stream twice when standard out and standard error are the same
    	// object.
    	if (out != err) addPipe(err);
    }


    public static void addPipe(InputStream is)
    {
        instance._addPipe(is);
    }

    private void _addPipe(InputStream is)
    {
    	synchronized (pipeMap) {
    		pipeMap.put(is, System.currentTimeMillis());
    	}
    }

    private void cleanPipe(InputStream is) throws IOException
    {
    	// Only read when input is pending so the cleaner does not block.
        // A pipe that throws here is dropped from the map by the caller.

        if (is.available() > 0) {
            int count = is.read(buffer);
            if (logger.isTraceEnabled()) logger.trace("PipeCleaner discarding " + count + " byte(s)");
        }
    }

    private void cleanPipes()
    {

    	Object[] pipes = null;

    	// Keys are copied under the lock and read outside it, so registering or removing a pipe
    	// never waits on stream reads.
    	synchronized (pipeMap) {
    		pipes = new InputStream[pipeMap.size()];
    		pipeMap.keySet().toArray((InputStream[])pipes);
    	}

		for (Object oPipe : pipes) {
			try {
				cleanPipe((InputStream)oPipe);
			}
	        catch (Exception e) {
	            // A stream that fails to read is closed and forgotten.
	            removePipe((InputStream)oPipe);
	        }
		}

     } /* cleanPipes */

    private void evictPipes() {

    	final long now = System.currentTimeMillis();

    	synchronized (pipeMap) {

    		Iterator<Map.Entry<InputStream,Long>> pipes = pipeMap.entrySet().iterator();

    		while (pipes.hasNext()) {
    			Map.Entry<InputStream,Long> curPipe = pipes.next();

    			// Age counts from registration, not from last activity. A pipe added at time 0 is
    			// closed on the first pass after 120000 ms, even if it is still producing output.
    			if (curPipe.getValue() + PIPE_TIMEOUT < now) {

    				try {
    					(curPipe.getKey()).close();
    				}
    				catch (Exception e) {
    					logger.debug("Unable to close pipe " + curPipe.getKey() + ", pipe may linger indefinitely.", e);
    				}

    				// Removing through the iterator is needed while walking the entry set.
    				pipes.remove();
    			}
    		}

    	}

    	return;

    }

    public static void removePipe(InputStream is)
    {
        instance._removePipe(is);
    }

    void _removePipe(InputStream is)
    {

    	synchronized (pipeMap) {
    		pipeMap.remove(is);

    		try {
    			is.close();
    		}
    		catch (Exception e) {
    			logger.debug("Unable to close pipe " + is + ", pipe may linger indefinitely.", e);
    		}
    	}
    }

    private void run()
    {
        // The outer loop restarts cleaning after any Throwable, so one failure does not end the
        // thread.
        while (true)
        {
            try
            {
                while (true)
                {
                	updateName();

                	// An interrupted sleep only starts the pass early.
                	try { Thread.sleep(1000); } catch (InterruptedException ignore) {}
                    cleanPipes();
                    evictPipes();
                }
            }
            catch (Throwable t)
            {
                logger.debug("PipeCleaner ignoring an error", t);
            }
        }
    }

    private void updateName() {
    	int mapSize = 0;

    	synchronized (pipeMap) {
    		mapSize = pipeMap.size();
    	}

    	// The thread name shows how many pipes are tracked, for example Process Output Cleanup
    	// (3).
    	Thread.currentThread().setName("Process Output Cleanup (" + mapSize + ")");

    }

}
