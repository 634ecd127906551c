package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;

public class SpecificInstance extends AbstractBusinessObject {

    private static final long serialVersionUID = 5314670331078611329L;

   /**
    * Holds no state; every instance behaves the same.
    */
   public SpecificInstance() {// Default constructor
    }

   /**
    * Returns <code>true</code> if the specified date matches the specific instance
    * criteria for this schedule; currently always <code>true</code>.
    * @param consideredAt The specified date and time.
    * @return <code>true</code>
    */
   public boolean matchesSpecificInstanceCriteria(Calendar consideredAt) {
      // No criteria are checked, so every date matches.
      return true;
   }

}
