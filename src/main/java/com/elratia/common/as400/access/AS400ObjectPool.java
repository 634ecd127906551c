/*
 * Extends the commons-pool generic pool to lend out WrappedAS400 connections and track the host
 * job behind each one. borrowObject tags each connection with this pool and records the
 * number/user/name of its command job. invalidateObject drops that entry, and getJobs returns a
 * snapshot of the recorded values. Every access to the job map is synchronized on the map itself.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.service.AS400ServiceDescriptor;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * This extends the generic pool. It has a factory associated with it. The factory that it is associated with
 * determines how an objects behave in the underlying pool.
 */
public class AS400ObjectPool extends GenericObjectPool {

    private AS400ConnectionFactory factory;
    /**
     * Keyed by connection. Entries added on borrow are removed only on invalidate, so connections
     * that have been returned stay listed.
     */
    private Map<WrappedAS400, String> jobMap;
    private AS400ServiceDescriptor descriptor;

    public AS400ObjectPool(AS400ConnectionFactory factory) {
        super(factory);
        this.factory = factory;
        jobMap = new HashMap<WrappedAS400, String>();
    }

    /**
     * @see org.apache.commons.pool.ObjectPool#borrowObject()
     */
    public Object borrowObject() throws Exception {
        WrappedAS400 ws = (WrappedAS400) super.borrowObject();
        ws.setPool(this);
        Job[] jobs = ws.getJobs(AS400.COMMAND);
        // Recorded only when exactly one command job exists; otherwise nothing is added for this
        // borrow.
        if (jobs != null && jobs.length == 1) {
            synchronized (jobMap) {
                jobMap.put(ws, jobs[0].getNumber() + "/" + jobs[0].getUser() + "/" + jobs[0].getName());
            }
        }
        return ws;
    }

    /**
     * @see org.apache.commons.pool.impl.GenericObjectPool#invalidateObject(java.lang.Object)
     */
    public void invalidateObject(Object obj) throws Exception {
        synchronized (jobMap) {
            jobMap.remove(obj);
        }
        super.invalidateObject(obj);
    }

    public String[] getJobs() {
        String[] array;
        synchronized (jobMap) {
            // Copied under the lock so callers get an array that later borrows cannot change.
            array = new String[jobMap.size()];
            jobMap.values().toArray(array);
        }
        return array;
    }

    public AS400ConnectionFactory getFactory() {
        return factory;
    }

    public AS400ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(AS400ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}
