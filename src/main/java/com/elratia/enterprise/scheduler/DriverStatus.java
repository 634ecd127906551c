/*
 * Driver lifecycle states, each with a fixed integer code from getValue.
 */
package com.elratia.enterprise.scheduler;

public enum DriverStatus {

	STARTING(0), RUNNING(1), ENDED(2), FAILED(3), END_REQUESTED(4); 

	private int value;

	private DriverStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
