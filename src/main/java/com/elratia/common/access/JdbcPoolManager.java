/*
 * Keeps one process-wide registry of named object pools, each paired with its service descriptor,
 * plus a record of which stack traces currently hold borrowed objects from each pool. Pools and
 * descriptors are stored and removed together under the same name, so getPool and getInfo answer
 * for the same registration. Borrow tracking is separate: connectionBorrowed files a stack under
 * the pool name and object id, connectionReleased drops it, and getBorrowers hands back a
 * snapshot, with all three locking the borrower table.
 */
package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;

import java.util.Collection;
import java.util.Hashtable;

import org.apache.commons.pool.ObjectPool;

public class JdbcPoolManager {

    // Lookup table for Object Pools
    private Hashtable<String, ObjectPool> poolTable;

    // Lookup table for info about the databases/sources
    private Hashtable<String, JdbcServiceDescriptor> infoTable;

    // Holds info regarding who is currently using the connection pool
    // The table holds another table.
    // The key of this subtable is the id of a borrowed object.
    // The value of this sub table is a stack trace element array
    private Hashtable<String, Hashtable<Long, StackTraceElement[]>> borrowerTable;

    private static JdbcPoolManager theInstance;

    /**
     * Assigns the static instance itself, which is how getInstance obtains the object it creates.
     */
    private JdbcPoolManager() {
        theInstance = this;
        poolTable = new Hashtable<String, ObjectPool>();
        infoTable = new Hashtable<String, JdbcServiceDescriptor>();
        borrowerTable = new Hashtable<String, Hashtable<Long, StackTraceElement[]>>();
    }

    public static JdbcPoolManager getInstance() {
    	if (theInstance == null) {
    		new JdbcPoolManager();
    	}
		
		return theInstance;
	}

    public JdbcServiceDescriptor getInfo(String poolName) {
        return infoTable.get(poolName);
    }

    public ObjectPool getPool(String poolName) {
        return poolTable.get(poolName);
    }

    public void registerPool(String poolName, ObjectPool pool, JdbcServiceDescriptor descriptor) {
        if (pool == null) {
            throw new NullPointerException("The pool passed in was null.");
        }

        if (poolName == null) {
            throw new NullPointerException("The name passed in was null.");
        }

        // A second registration under the same name replaces both the pool and its descriptor.
        poolTable.put(poolName, pool);
        infoTable.put(poolName, descriptor);
    }

    public Collection getPoolNames() {
        // Returns the Hashtable key view, which reflects later registrations and removals rather
        // than being a copy.
        return poolTable.keySet();
    }

    public Collection getPools() {
        return poolTable.values();
    }

    public ObjectPool removePool(String poolName) {
        infoTable.remove(poolName);
        return poolTable.remove(poolName);
    }

    public void connectionBorrowed(String poolName, Long objectId, StackTraceElement[] stack) {
        synchronized (borrowerTable) {
            // This local poolTable is the per-pool subtable keyed by object id, not the pool
            // field; it is created on the first borrow recorded for a name.
            Hashtable poolTable = borrowerTable.get(poolName);

            if (poolTable == null) {
                poolTable = new Hashtable();
                borrowerTable.put(poolName, poolTable);
            }

            poolTable.put(objectId, stack);
        }
    }

    public void connectionReleased(String poolName, Long objectId) {
        synchronized (borrowerTable) {
            Hashtable poolTable = borrowerTable.get(poolName);

            if (poolTable != null) {
                // Releasing an unknown pool name or object id does nothing.
                poolTable.remove(objectId);
            }
        }
    }

    public Hashtable<Long, StackTraceElement[]> getBorrowers(String poolName) {
        // The copy is filled under the lock and returned outside it, so callers can iterate while
        // borrows and releases continue; an unknown pool yields an empty table.
        Hashtable<Long, StackTraceElement[]> myTable = new Hashtable<Long, StackTraceElement[]>();

        synchronized (borrowerTable) {
            Hashtable<Long, StackTraceElement[]> borrowers = borrowerTable.get(poolName);

            if (borrowers != null) {
                myTable.putAll(borrowers);
            }
        }

        return myTable;
    }
}
