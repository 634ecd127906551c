package com.elratia.common.client.util;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs construct() on a new thread and then finished() on the event dispatch thread.
 */
public abstract class HSSwingWorker {

    private static final Logger logger = Logger.getLogger(HSSwingWorker.class);

    /** The work done off the event dispatch thread; its result is not used by this class. */
    public abstract Object construct();

    /** Called on the event dispatch thread once construct() has returned or failed. */
    public void finished() {
    }

    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } catch (Throwable th) {
                    logger.error("Background work failed", th);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }, "HSSwingWorker");
        // Daemon, so unfinished background work does not keep the JVM running at exit.
        t.setDaemon(true);
        t.start();
    }
}
