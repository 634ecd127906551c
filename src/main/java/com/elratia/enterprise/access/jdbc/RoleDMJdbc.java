/*
 * Looks up a Role by id through the generic get of AbstractHelpingDatabaseManager. A caller may
 * supply its own connection; otherwise the superclass handles the connection. A role that is not
 * found is turned into NoDataException.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Role;
import com.elratia.enterprise.core.dm.RoleDM;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class RoleDMJdbc extends AbstractHelpingDatabaseManager implements RoleDM
{
   @SuppressWarnings("unused")
   private static final Logger logger = Logger.getLogger(RoleDMJdbc.class);

   
   /**
    * @param dbName
    * @param schema
    * @param sqlHelper
    * @throws ResourceUnavailableException
    */
   public RoleDMJdbc(String dbName, String schema, SQLManagerHelper sqlHelper)
      throws ResourceUnavailableException
   {
      super(dbName, schema, sqlHelper);
      setName("ENTERPRISE.RoleDM");
   }

   
   /*
    * @see com.elratia.enterprise.core.dm.RoleDM#get(long)
    */
   public Role get(long id) throws DataException, ResourceUnavailableException
   {
      // Passing a null connection makes the two-argument get take the superclass path that does
      // not use a caller's connection.
      return get(id, null);
   }

   
   /*
    * @see com.elratia.enterprise.core.dm.RoleDM#get(long, java.sql.Connection)
    */
   public Role get(long id, Connection con)
      throws DataException, ResourceUnavailableException
   {
      // A Role carrying only the id is the lookup key handed to the superclass.
      Role role = new Role();
      role.setId(id);

      Role retrievedRole;
      // A supplied connection is used for the lookup instead of the superclass's own.
      if (con != null)
      {
         retrievedRole = (Role) super.get(con, role);
      }
      else
      {
         retrievedRole = (Role) super.get(role);         
      }
      
      // A null from the superclass becomes NoDataException, so this method never returns null.
      if (retrievedRole == null)
      {
         throw new NoDataException("The requested Role was not found.");
      }

      return retrievedRole;
   }

}
