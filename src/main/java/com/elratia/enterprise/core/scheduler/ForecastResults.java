package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Outcome of generating a forecast over a date range: the inputs, the events produced, and the
 * per-event failures. The filter is optional.
 */
public class ForecastResults {

	private ForecastedEvent[] forecastedEvents;
	private Map<ForecastableEvent, Exception> errorMap;
	private ForecastableEvent[] forecastableEvents;
	private ForecastFilter forecastFilter;
	private Calendar rangeBegin;
	private Calendar rangeEnd;

	/**
	 * Inputs and range bounds are mandatory. Forecasted events, errors and filter are set
	 * afterwards and stay null until then.
	 */
	public ForecastResults(ForecastableEvent[] forecastableEvents, Calendar startDate, Calendar endDate) {
		ValidationHelper.checkForNull("Forecastable Events", forecastableEvents);
		ValidationHelper.checkForNull("Range Begin", startDate);
		ValidationHelper.checkForNull("Range End", endDate);
		this.forecastableEvents = forecastableEvents;
		this.rangeBegin = startDate;
		this.rangeEnd = endDate;
	}

	/**
	 * Gets the error map. If it is null or empty, then there have been no errors.
	 * 
	 * @return Map of the events that have an error. Key = ForecastableEvent, Value = Exception
	 */
	public Map<ForecastableEvent, Exception> getErrorMap() {
		return this.errorMap;
	}

	/**
	 * Gets a set of ForecastableEvents that failed when attempting to generate a forecast.
	 * 
	 * @return The events with an error, or null if no error map is set.
	 */
	public Set<ForecastableEvent> getEventsWithError() {
		if (errorMap != null) {
			// This is the live key set backed by the error map, not a copy.
			return this.errorMap.keySet();
		}
		return null;
	}

	/**
	 * Gets the ForecastedEvents Array.
	 * 
	 * @return The Array of ForecastedEvents.
	 */
	public ForecastedEvent[] getForecastedEvents() {
		return this.forecastedEvents;
	}

	/**
	 * Gets the ForecastableEvents array.
	 * 
	 * @return The ForecastableEvents array.
	 */
	public ForecastableEvent[] getForecastableEvents() {
		return this.forecastableEvents;
	}

	/**
	 * Gets the ForecastFilter.
	 * 
	 * @return The Forecast filter.
	 */
	public ForecastFilter getForecastFilter() {
		return forecastFilter;
	}

	/**
	 * Gets the beginning calendar of range for forecast.
	 * 
	 * @return The beginning of the forecast range.
	 */
	public Calendar getRangeBegin() {
		return this.rangeBegin;
	}

	/**
	 * Gets the ending calendar of range for forecast.
	 * 
	 * @return The end of the forecast range.
	 */
	public Calendar getRangeEnd() {
		return this.rangeEnd;
	}

	/**
	 * If there are any Errors.
	 * 
	 * @return True if there are Errors. False otherwise.
	 */
	public boolean hasErrors() {
		// A null map and an empty map both mean no errors.
		return (errorMap != null && errorMap.size() > 0);
	}

	/**
	 * Sets the Error Map.
	 * 
	 * @param errorMap
	 *            The Error Map (Key=ForecastableEvent, Value=Exception)
	 */
	public void setErrorMap(Map<ForecastableEvent, Exception> errorMap) {
		// Null is allowed and means no errors recorded.
		this.errorMap = errorMap;
	}

	/**
	 * Sets the ForecastedEvents array.
	 * 
	 * @param forecastedEvents
	 *            The Array of forecastedEvents.
	 */
	public void setForecastedEvents(ForecastedEvent[] forecastedEvents) {
		// Null is rejected here even though the getter returns null before this is called.
		ValidationHelper.checkForNull("Forecasted Events", forecastedEvents);
		this.forecastedEvents = forecastedEvents;
	}

	/**
	 * Sets a ForecastFilter. This filter is to be associated to the forecast run.
	 * 
	 * @param forecastFilter
	 *            The ForecastFilter that is associated to the ForecastRun.
	 */
	public void setForecastFilter(ForecastFilter forecastFilter) {
		this.forecastFilter = forecastFilter;
	}

}
