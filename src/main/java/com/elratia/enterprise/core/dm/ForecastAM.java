package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.scheduler.ForecastFilter;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;

import java.util.Calendar;

/**
 * Builds and runs job forecasts. Unlike its neighbours, this interface does not extend
 * IAbstractManager.
 */
public interface ForecastAM {

   public static final String NAME = "ENTERPRISE.ForecastAM";

   /**
    * Takes the id of the forecast the caller is waiting on.
    */
   void regenerateForecast(long waitOnScheduleForecastId);

   /**
    * startingJobID and skippedJobCount tell the process where to resume within an earlier run.
    */
   void restartForecastProcess(long waitOnScheduleForecastId, long startingJobID, long skippedJobCount, ForecastFilter filter);

   /**
    * Returns an id that stopForecastProcess later takes.
    */
   long startForecastProcess(long startAt, long forJobID, ForecastFilter filter);

   void runForecast(long startAt, ForecastFilter filter);

   /**
    * returns a list of completion times for the given list of AgentEventInitiations in a collection
    * 
    * @param waitingEvents
    * @param startAt
    * @param endAt
    */
   ForecastResults forecast(ForecastableEvent[] waitingEvents,
                            Calendar startAt, Calendar endAt);

   /**
    * forecasts an agent list for the given days from the filter
    * 
    * @param waitingEvents
    * @param theSpecs
    */
   ForecastResults forecast(ForecastableEvent[] waitingEvents,
                            ForecastFilter theSpecs, Calendar startAt, Calendar endAt);

   /**
    * The SAM variants take no filter or dates.
    */
   void regenerateSAMForecast();

   /**
    * Kick off the necessary activities to complete a forecast
    * 
    * @return an identifying forecast run id
    */
   long startSAMForecastProcess();

   /**
    * Takes the id returned by startForecastProcess or startSAMForecastProcess.
    */
   void stopForecastProcess(long forecastID);

   /**
    * Returns the expected run time for one job on one agent, as a long.
    */
   long runDuration(long jobId, long agentId);

}
