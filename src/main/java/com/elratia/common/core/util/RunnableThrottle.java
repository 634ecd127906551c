/*
 * Runs a loop, meant for a dedicated thread, that takes requests from an unbounded queue in
 * arrival order, takes a semaphore permit for each and hands the request to the runner. Permits
 * come back only through releaseSemaphore, so at most maxRunning started requests are outstanding,
 * and the loop blocks when all permits are out. Callers may queue requests from any thread while
 * the loop runs.
 */
package com.elratia.common.core.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Runs queued requests through a RunnableThrottleRunner with at most a given number running at once. Run it on
 * its own thread; each started piece of work must call releaseSemaphore() when it ends.
 */
public class RunnableThrottle implements Runnable {

    private static final Logger logger = Logger.getLogger(RunnableThrottle.class);

    private final Semaphore semaphore;
    private final String name;
    private final String description;
    private final RunnableThrottleRunner runner;
    private final LinkedBlockingQueue<RunnableThrottleObject> queue = new LinkedBlockingQueue<RunnableThrottleObject>();

    public RunnableThrottle(int maxRunning, String name, String description, RunnableThrottleRunner runner) {
        this.semaphore = new Semaphore(maxRunning);
        this.name = name;
        this.description = description;
        this.runner = runner;
    }

    public void queue(RunnableThrottleObject request) {
        queue.add(request);
    }

    public void releaseSemaphore() {
        semaphore.release();
    }

    @Override
    public void run() {
        Thread.currentThread().setName(name + " throttle");
        while (true) {
            try {
                RunnableThrottleObject request = queue.take();
                // The request is taken before the permit, so a waiting request holds up the loop
                // until some running work releases a permit.
                semaphore.acquire();
                try {
                    runner.startThread(request, this);
                } catch (Throwable t) {
                    // If starting fails, the permit is returned here, since no work exists that
                    // would release it.
                    semaphore.release();
                    logger.error("Unable to start the " + description + " work for " + request, t);
                }
            } catch (InterruptedException e) {
                logger.debug("The " + description + " throttle was interrupted and ends.");
                return;
            }
        }
    }
}
