/*
 * Immutable record of one forecast run: its process ID, when processing began, and the begin and
 * end of the forecast window, all fixed at construction.
 */
package com.elratia.enterprise.core.forecast;

public class ForecastProcessInfo {

	private long forecastProcessID;
	private long processBegin;
	private long windowBegin, windowEnd;
	
	/**
	 * All four values are plain longs kept exactly as passed, with no conversion.
	 */
	public ForecastProcessInfo(long forecastProcessID, long processBegin, long windowBegin, long windowEnd) {
		this.forecastProcessID = forecastProcessID;
		this.processBegin = processBegin;
		this.windowBegin = windowBegin;
		this.windowEnd = windowEnd;
	}
	
	public long getForecastProcessID() {
		return forecastProcessID;
	}
	
	public long getProcessBegin() {
		return processBegin;
	}
	
	public long getWindowBegin() {
		return windowBegin;
	}
	
	public long getWindowEnd() {
		return windowEnd;
	}
}
