/*
 * Declares the data manager for notification lists. A list is read by numeric ID, by ID on a
 * caller-supplied Connection, or by name.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.NotificationList;

import java.sql.Connection;

public interface NotificationListDM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.NotificationListDM";

   public NotificationList get(long id) throws NoDataException, BadDataException, ResourceUnavailableException;

   public NotificationList get(long id, Connection customConnection) throws NoDataException, BadDataException, ResourceUnavailableException;

   /**
    * The name lookup shares the ID lookups' failure cases: no data, bad data, or an unavailable
    * resource.
    */
   public NotificationList getNotificationListByName(String name) throws NoDataException, BadDataException, ResourceUnavailableException;

}
