/*
 * Holds the runner in a lazily created process-wide instance. runUserForecast claims the slot and
 * hands the runner to an executor, clearActiveForecast releases it, and both, plus the ID lookup,
 * hold a private lock.
 */
package com.elratia.enterprise.scheduler;

import java.util.concurrent.ThreadPoolExecutor;

// Tracks the single active forecast.
public class ForecastManager {

	private static ForecastManager mySelf = null;
	
	private Object locker = new Object();
	private ForecastAMImpl.ForecastRunner activeForecast;
	
	public static synchronized ForecastManager getInstance(){
	    if(mySelf == null){
	        mySelf = new ForecastManager();
	    }
	    return mySelf;
	}
	
	private ForecastManager(){}		

	public boolean isForecastActive() {
		return (activeForecast != null);
	}
	
	public void clearActiveForecast() {
		synchronized (locker) {
			if (activeForecast == null) {
				throw new RuntimeException("A forecast is not active.");
			}
			
			activeForecast = null;
		}
	}

	public void runUserForecast(ForecastAMImpl.ForecastRunner forecast, ThreadPoolExecutor executor) {
		synchronized (locker) {
			// A second forecast is refused while one is held, so clearActiveForecast must be
			// called first.
			if (activeForecast != null) {
				long forecastID = activeForecast.getForecastDefinitionID();
				throw new RuntimeException("A forecast is already active for forecast ID: " + forecastID);
			}

			// Set inside the lock before the hand-off, so a concurrent caller cannot submit
			// another runner in between.
			activeForecast = forecast;
			executor.execute(forecast);
		}
	}

	
	public long getActiveForecastDefinitionID() {
		synchronized (locker) {
			// Returns 0 when no runner is held.
			if (activeForecast == null) {
				return 0;
			}
			
			return activeForecast.getForecastDefinitionID();
		}
	}	
}
