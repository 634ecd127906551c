/*
 * Immutable pair of forecast run and queue durations, fixed in the constructor.
 */
package com.elratia.enterprise.core.forecast;

public class ForecastDurations {
	
	private long runDuration;
	private long queueDuration;
	
	public ForecastDurations(long runDuration, long queueDuration) {
		this.runDuration = runDuration;
		this.queueDuration = queueDuration;
	}
	
	public long getRunDuration() {
		return runDuration;
	}
	
	public long getQueueDuration() {
		return queueDuration;
	}
	
	@Override
	public String toString() {
		// For run 5000 and queue 200 this yields "run=5000 | queue=200".
		StringBuilder rval = new StringBuilder();
		rval.append("run=");
		rval.append(runDuration);
		rval.append(" | queue=");
		rval.append(queueDuration);
		return rval.toString();
	}
}
