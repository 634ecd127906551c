/*
 * Checks that addEvent with waitForService true returns even when the worker services the event
 * between the caller's serviced check and its wait. After each false result, the event's
 * hasBeenServiced sleeps 300 ms to widen that gap, and the listener's 50 ms delay lets the check
 * run first. The caller runs on a daemon thread, so a hang fails the join instead of blocking the
 * test run.
 */
package com.elratia.common.core.event;

import junit.framework.TestCase;

/**
 * EventQueue.addEvent with waitForService returns once the worker has serviced the event.
 */
public class EventQueueTest extends TestCase {

    public void testWaitForServiceReturnsWhenServicedBetweenCheckAndWait() throws Exception {
        final EventQueue queue = new EventQueue();
        queue.addListener(new SimpleEventListener() {
            public void serviceEvent(GenericEvent event) {
                sleep(50);
            }
        });
        // Slow after a false check, so the worker services the event before the caller waits.
        final GenericEvent event = new GenericEvent() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean hasBeenServiced() {
                boolean serviced = super.hasBeenServiced();
                if (!serviced)
                    sleep(300);
                return serviced;
            }
        };
        Thread caller = new Thread() {
            @Override
            public void run() {
                queue.addEvent(event, true);
            }
        };
        caller.setDaemon(true);
        caller.start();
        // A caller still alive after five seconds means addEvent never returned.
        caller.join(5000);
        assertFalse(caller.isAlive());
        // Queued without waiting, so the test itself cannot block here.
        queue.addEvent(new ShutdownEvent(), false);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
