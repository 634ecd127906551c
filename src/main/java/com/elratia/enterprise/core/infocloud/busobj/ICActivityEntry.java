package com.elratia.enterprise.core.infocloud.busobj;

/**
 * An abstract class for all Informatica Cloud activity-related data structures, specifically the activity monitoring web services.
 * 
 */
public abstract class ICActivityEntry extends ICObject {

}
