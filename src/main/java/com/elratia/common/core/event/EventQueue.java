package com.elratia.common.core.event;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A simple event queuing utility class.
 */
public class EventQueue implements SimpleEventSubject {

	/**
	 * Shared by the worker thread; all its log output goes to this class's category.
	 */
	private static final Logger logger = Logger.getLogger(EventQueue.class);

	/**
	 * FIFO of pending events; guarded by synchronizing on the list itself, not on lockObject.
	 */
	private ArrayList<GenericEvent> eventQueue;
	private SimpleEventListenerList listenerList;
	private boolean innerThreadRunning;
	/**
	 * Used only for wake-ups: addEvent notifies it and the idle worker waits on it.
	 */
	private Object lockObject = new Object();
	/**
	 * Lets the constructor block until the worker thread has really started.
	 */
	private Object initLockObject = new Object();
	private boolean shutdownWhenQueueIsEmpty;

	private Thread eventQueueThread;

	/**
	 * Instantiates the event queue and then starts it.
	 */
	public EventQueue() {
		super();
		innerThreadRunning = false;

		eventQueue = new ArrayList<GenericEvent>();
		listenerList = new SimpleEventListenerList();
		eventQueueThread = new EventQueueThread();
		// Passing null gives the plain default name; callers may rename later through
		// setThreadName.
		setThreadName(null);

		// Runs above normal priority so listeners are serviced ahead of ordinary threads.
		eventQueueThread.setPriority(Thread.NORM_PRIORITY + 2);

		eventQueueThread.start();

		logger.trace("Our EventQueue is being started.");

		synchronized (initLockObject) {
			try {
				// Checked under initLockObject, so a notify sent before this wait is not lost. An
				// interrupt ends the wait early.
				if (innerThreadRunning == false)
					initLockObject.wait();
			} catch (InterruptedException ignored) {
			}
		}
	}

	/**
	 * Add an event to the event queue.
	 * 
	 * @param event
	 * @param waitForService
	 */
	public void addEvent(GenericEvent event, boolean waitForService) {
		if (logger.isTraceEnabled())
			logger.trace("Event: " + event);

		synchronized (eventQueue) {
			eventQueue.add(event);
		}

		// Not required for correctness, because the worker also polls every 500 ms; it only cuts
		// latency.
		synchronized (lockObject) {
			lockObject.notifyAll();
		}

		if (waitForService) {
			// The flag is checked under the event's monitor, which the worker notifies on, so the
			// notify cannot land between the check and wait(); interrupts are swallowed.
			synchronized (event) {
				while (!event.hasBeenServiced()) {
					try {
						event.wait();
					} catch (InterruptedException ignored) {
					}
				}
			}
		}
	}

	/**
	 * @see com.elratia.common.core.event.SimpleEventSubject#addListener(com.elratia.common.core.event.SimpleEventListener)
	 */
	@Override
	public void addListener(SimpleEventListener listener) {
		synchronized (listenerList) {
			listenerList.addListener(listener);
		}
	}

	/**
	 * Copied out under the listener lock so dispatch can run without holding it.
	 */
	public SimpleEventListener[] getListeners() {
		SimpleEventListener[] list = null;

		synchronized (listenerList) {
			list = listenerList.getListeners();
		}

		return list;
	}

	public String getInfoHTML() {
		return listenerList.getInfoHTML();
	}

	/**
	 * @see com.elratia.common.core.event.SimpleEventSubject#removeListener(com.elratia.common.core.event.SimpleEventListener)
	 */
	@Override
	public SimpleEventListener removeListener(SimpleEventListener listener) {
		// Returns the listener when it was registered, or null when it was not.
		synchronized (listenerList) {
			if (listenerList.removeListener(listener)) {
				return listener;
			} else {
				return null;
			}
		}
	}

	/**
	 * Sets the name of our thread
	 * 
	 * @param name
	 */
	public void setThreadName(String name) {
		String threadName = "EventQueue Thread";

		if (name != null && name.length() > 0) {
			threadName += " - " + name;
		}

		eventQueueThread.setName(threadName);
	}

	/**
	 * Worker thread that drains the queue and hands each event to the
	 * listeners.
	 */
	class EventQueueThread extends Thread {

		@Override
		public void run() {
			GenericEvent event = null;
			SimpleEventListener[] listeners = null;

			// Releases the constructor's wait.
			synchronized (initLockObject) {
				innerThreadRunning = true;
				initLockObject.notifyAll();
			}

			try {
				while (true) {
					event = null;

					synchronized (eventQueue) {
						if (eventQueue.size() > 0) {
							event = eventQueue.get(0);
							eventQueue.remove(0);
						}
					}

					if (event == null) {
						// The queue is empty... if the queue is in shutdown
						// mode, we
						// just quit...
						if (shutdownWhenQueueIsEmpty)
							return;

						// Otherwise wait for the event queue to be notified that
						// it has more stuff in it...
						synchronized (lockObject) {
							try {
								// The 500 ms timeout bounds the delay if a notify is missed and
								// lets the shutdown flag be re-checked.
								lockObject.wait(500);
							} catch (InterruptedException e) {
							}
						}
					} else {
						// Taken fresh for each event, so listener changes apply from the next
						// event on.
						listeners = getListeners();

						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								// One failing listener is logged and skipped; the rest still get
								// the event.
								try {
									listeners[i].serviceEvent(event);
								} catch (Exception e) {
									logger.debug("The Event Listener "
											+ listeners[i]
											+ " threw an exception on event: "
											+ event, e);
								}
							}
						}

						// Set before notifyAll so a waiting addEvent sees true when it wakes.
						event.setServiced(true);

						synchronized (event) {
							event.notifyAll();
						}

						// Events already queued after the ShutdownEvent are still delivered before
						// the thread exits.
						if (event instanceof ShutdownEvent) {
							shutdownWhenQueueIsEmpty = true;
						}
					}
				}
			} catch (Throwable e) {
				logger.error("The EventQueue thread ended in error.", e);
			}
		}
	}
}
