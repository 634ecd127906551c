package com.elratia.enterprise.core.forecast;

/**
 * Holds the run ID of a forecasted object.  Only a positive ID is treated as an actual run.
 */
public class ForecastedObjectRunID
{
   private long actualID;

   public long getActualID()
   {
      return actualID;
   }

   public boolean isActual()
   {
      // Zero and negative IDs are treated as not yet being an actual run.
      return this.actualID > 0;
   }

   public void setActualID(long actualID)
   {
      this.actualID = actualID;
   }

   @Override
   public boolean equals(Object rawOther)
   {
      if (rawOther == null || rawOther.getClass() != this.getClass())
      {
         return false;
      }
      else
      {
         ForecastedObjectRunID runObjectID = (ForecastedObjectRunID) rawOther;
         return runObjectID.actualID == this.actualID;
      }
   }
}
