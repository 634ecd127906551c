/*
 * Wraps an open JDBC ResultSet as a forward-only SimpleList whose items are built by a
 * BusinessObjectGenerator. Callers alternate next, which moves the cursor, and get, which builds
 * an object from the current row, then call close. close releases the result set and its
 * statement, and also the connection unless it is marked shared. Failures other than bad data
 * close the list, and after that next and get throw IllegalStateException.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.SimpleList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ResultSetSimpleList<T> implements SimpleList<T>
{
   private ResultSet rs;
   private BusinessObjectGenerator generator;
   /**
    * When true, close leaves the connection open so its owner can keep using it.
    */
   boolean isSharedConnection;
   
   /**
    * Defaults to an unshared connection, so close also closes the connection behind the result
    * set.
    */
   public ResultSetSimpleList(ResultSet rs, BusinessObjectGenerator generator)
   {
      this(rs, generator, false);
   }
   
   public ResultSetSimpleList(ResultSet rs, BusinessObjectGenerator generator, boolean isSharedConnection)
   {
      ValidationHelper.checkForNull("Result Set", rs);
      ValidationHelper.checkForNull("Business Object Generator", generator);
      this.rs = rs;
      this.generator = generator;
      this.isSharedConnection = isSharedConnection;
   }
   
   public boolean next() throws ResourceUnavailableException
   {
      // A closed list has a null rs, so this check keeps later calls off a null reference.
      if (isClosed())
      {
         throw new IllegalStateException("The list is closed.");
      }
      
      try
      {
         return rs.next();
      }
      catch (SQLException e)
      {
         String msg = "SQL error while positioning to the next item in the list.";
         // The list closes itself before throwing, so the caller needn't close it after a
         // positioning error.
         close();
         throw new ResourceUnavailableException(msg, e);
      }
   }

   public T get() throws ResourceUnavailableException, BadDataException
   {
      if (isClosed())
      {
         throw new IllegalStateException("The list is closed.");
      }
      
      try
      {
         @SuppressWarnings("unchecked")
         T objToGet = (T) generator.generateObject(rs);
         return objToGet;
      }
      catch (BadDataException e)
      {
         throw e; // leave it open, the data at the current position is what gave us the error
      }
      catch(SQLException e)
      {
         // Database errors close the list, unlike bad data, since reading further rows is not
         // expected to work.
         close();
         throw new ResourceUnavailableException("Error getting object.", e);
      }
      catch(ResourceUnavailableException e)
      {
         close();
         throw e;
      }
   }

   public void close()
   {
      if (rs != null)
      {
         try
         {
            // The statement comes from the result set, so closing needs no other reference to it.
            Statement stmt = rs.getStatement();
            if (isSharedConnection)
            {
               AbstractDatabaseManager.closeEm(null, stmt, rs);
            }
            else
            {
               AbstractDatabaseManager.closeEm(stmt.getConnection(), stmt, rs);
            }
         }
         catch (SQLException ignore)
         {
         }
         
         // rs is nulled even if closing threw, so the list counts as closed and another close does
         // nothing.
         rs = null;
      }
   }
   
   public boolean isClosed()
   {
      return rs == null;
   }
}
