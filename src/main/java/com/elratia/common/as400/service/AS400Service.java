/*
 * Wraps a started service together with the commons-pool connection pool that AS400ServiceStarter
 * builds for it, and reports the pool's counts in toString.
 */
package com.elratia.common.as400.service;

import com.elratia.common.core.service.Service;

import org.apache.commons.pool.impl.GenericObjectPool;

public class AS400Service extends Service {

    private GenericObjectPool connectionPool;

    public AS400Service() {
    }

    public GenericObjectPool getConnectionPool() {
        return connectionPool;
    }

    /**
     * Package-private, so only classes in this package can attach the pool, such as the starter
     * once its test borrow has succeeded.
     */
    void setConnectionPool(GenericObjectPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    public String toString() {
        String results = "(no details)";

        if (connectionPool == null) {
            results = "(no details)";
        } else {
            int cnt = 0;
            int idleCount = 0;
            int inUseCount = 0;

            // Despite its name, idleCount holds every pooled object, active plus idle. For
            // example, 2 active, 1 idle and a maxActive of 3 render as " (2/3/3) ".
            idleCount = connectionPool.getNumActive() + connectionPool.getNumIdle();
            inUseCount = connectionPool.getNumActive();
            cnt = connectionPool.getMaxActive();

            StringBuffer sb = new StringBuffer();
            sb.append(" (").append(inUseCount).append("/").append(idleCount).append("/").append(cnt).append(") ");

            results = sb.toString();
        }

        return results;
    }
}
