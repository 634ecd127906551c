/*
 * Keeps a process-wide registry of named connection pools and builds temporary single-connection
 * pools. getInstance creates the singleton lazily, and pools are registered, looked up and removed
 * by name in a Hashtable. createTempPool signs on one connection at once and wraps it in
 * TempAS400ObjectPool, which lends that same connection to every borrower. It then registers the
 * pool under the upper-cased system name followed by the current time in milliseconds.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Collection;
import java.util.Hashtable;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;

public class AS400PoolManager {

    private Hashtable<String, ObjectPool> poolTable;
    private static AS400PoolManager theInstance;

    private AS400PoolManager() {
        // The constructor assigns itself to theInstance, which is why getInstance can discard the
        // result of new.
        theInstance = this;
        this.poolTable = new Hashtable<String, ObjectPool>();
    }

    public static AS400PoolManager getInstance() {
        if (theInstance == null) {
            new AS400PoolManager();
        }
        return theInstance;
    }

    public ObjectPool getPool(String name) {
        return this.poolTable.get(name);
    }

    public void registerPool(String theName, ObjectPool pool) {
        if (pool == null) {
            throw new NullPointerException("The pool passed in was null.");
        }

        if (theName == null) {
            throw new NullPointerException("The name passed in was null.");
        }

        // Registering an existing name replaces the earlier pool without closing it.
        this.poolTable.put(theName, pool);
    }

    public Collection getPoolNames() {
        // Returns the table's live key view, not a copy.
        return this.poolTable.keySet();
    }

    public Collection getPools() {
        return this.poolTable.values();
    }

    public ObjectPool removePool(String name) throws Exception {
        ObjectPool toDestroy = this.poolTable.remove(name);
        // close is called on whatever remove returns, so the name must already be registered.
        toDestroy.close();
        return toDestroy;
    }

    /**
     * Returns the name of the temp pool created. The pool returns a single connection.
     * 
     * @param systemName
     * @param userName
     * @param password
     * @return The name of the registered pool.
     * @throws ResourceUnavailableException
     */
    public static String createTempPool(String systemName, String userName, String password) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("System name", systemName);
        ValidationHelper.checkForNull("User name", userName);
        ValidationHelper.checkForNull("User password", password);

        AS400ConnectionFactory factory = new AS400ConnectionFactory(systemName, userName, password);
        try {
            ValidationHelper.checkForNull("Factory name", factory);
            // Signs on immediately, so bad credentials fail here, before any pool is registered.
            WrappedAS400 w400 = (WrappedAS400) factory.makeObject();
            ValidationHelper.checkForNull("Wrapped w400", w400);
            TempAS400ObjectPool pool = new TempAS400ObjectPool(w400);

            ValidationHelper.checkForNull("Pool", pool);

            w400.setPool(pool);

            // For example, system "sys1" at 12345 ms gives the name "SYS112345".
            String poolName = systemName.toUpperCase() + System.currentTimeMillis();
            AS400PoolManager.getInstance().registerPool(poolName, pool);
            return poolName;
        }
        catch (Exception ex) {
            // Already the declared type, so it is rethrown rather than wrapped again.
            if (ex instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException) ex;
            }
            throw new ResourceUnavailableException("Unable to create a connection pool.", ex);
        }
    }

    // An inner class to implement a pool that exists just to return a temp connection when borrowed.
    static class TempAS400ObjectPool extends AS400ObjectPool {

        /**
         * The one connection lent to every borrower for the life of the pool.
         */
        WrappedAS400 as400;

        TempAS400ObjectPool(WrappedAS400 obj) {
            // Passing a null is fine: this pool hands out the same connection for life.
            super(null);
            as400 = obj;
        }

        public void addObject() {
            throw new UnsupportedOperationException("Not implemented.");
        }

        @Override
        public Object borrowObject() {
            // The same instance is returned every time; concurrent borrowers share it.
            return as400;
        }

        public void clear() {
            throw new UnsupportedOperationException("Not implemented.");
        }

        @Override
        public void close() {
            // Closing the pool disconnects the shared connection.
            as400.disconnectAllServices();
        }

        @Override
        public int getNumActive() {
            // Fixed counts report one connection that is always in use.
            return 1;
        }

        @Override
        public int getNumIdle() {
            return 0;
        }

        @Override
        public void invalidateObject(Object obj) {
            throw new UnsupportedOperationException("Not implemented.");
        }

        /**
         * Returning does nothing, so the connection stays open until close.
         */
        @Override
        public void returnObject(Object obj) {
        }

        public void setFactory(PoolableObjectFactory factory) {
            throw new UnsupportedOperationException("Not implemented.");
        }
    }
}
