/*
 * Builds a Driver around the ReactivityMonitor held by the registered ReactivityAM, checking that
 * the monitor exists and has the expected type before the driver is created.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReactivityAM;

public class ReactivityDriver extends Driver {

	public final static String THREAD_NAME = ReactivityDriver.class.getSimpleName();

	/**
	 * Return driver for reactivity monitor.
	 * 
	 * @return driver object.
	 */
	public static ReactivityDriver getReactivityDriver() {

		ReactivityAM reactivityAM = (ReactivityAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReactivityAM");
		Object mon = reactivityAM.getReactivityMonitor();

		// A null monitor raises NullPointerException and a wrong type raises
		// IllegalArgumentException, both before any driver is constructed.
		if (mon == null) {
			throw new NullPointerException("The Reactivity Monitor is null.");
		}

		ReactivityMonitor reactivityMonitor = null;

		if (!(mon instanceof ReactivityMonitor)) {
			throw new IllegalArgumentException("The object returned is not a Reactivity Monitor.");
		} else {
			reactivityMonitor = (ReactivityMonitor) mon;
		}

		// Create the driver.
		return new ReactivityDriver(reactivityMonitor);
	}

	/**
	 * Private constructor
	 * 
	 * @param reactivityMonitor
	 */
	private ReactivityDriver(ReactivityMonitor reactivityMonitor) {
		super(reactivityMonitor);
	}
}
