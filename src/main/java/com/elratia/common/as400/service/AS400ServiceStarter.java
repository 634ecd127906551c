/*
 * Turns an AS400ServiceDescriptor into a running AS400Service. It first optionally turns on JT400
 * tracing, then validates the descriptor and resolves the credentials. Next it proves a sign-on
 * with a throwaway connection, builds and configures an AS400ObjectPool, borrows once to check the
 * pool works, and registers the pool with AS400PoolManager under the service name. A decoder given
 * through useEncryption affects only the services started after that call. stopService closes the
 * pool held by the service.
 */
package com.elratia.common.as400.service;

import com.elratia.common.as400.access.AS400ConnectionFactory;
import com.elratia.common.as400.access.AS400ObjectPool;
import com.elratia.common.as400.access.AS400PoolManager;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;
import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.core.util.OutputStreamLogger;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Trace;

import java.io.PrintWriter;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

public class AS400ServiceStarter implements ServiceStarter {

    private static final Logger logger = Logger.getLogger(AS400ServiceStarter.class);

    /**
     * Stays null until useEncryption is called. While null, the descriptor's password is used as
     * plain text.
     */
    private EncryptUtil decoder = null;

    public Service startService(ServiceDescriptor sd) throws ServiceException {
        // A null descriptor fails this instanceof test, so callers of startService get a
        // ServiceException rather than the NullPointerException further down.
        if (sd instanceof AS400ServiceDescriptor) {
            return startAS400Service((AS400ServiceDescriptor) sd);
        }
        throw new ServiceException("The service descriptor passed in is incompatible with this ServiceStarter.");
    }

    protected Service startAS400Service(AS400ServiceDescriptor osd) throws ServiceException {

        // Tracing is switched on before any validation, so it also covers a start that later
        // fails. JT400 Trace output goes to a PrintWriter over an OutputStreamLogger built from
        // this class's logger, and a failure to enable it is only logged at debug level.
        if (HSJvmProperties.isJT400TraceEnabled()) {
            Logger jtopenLogger = Logger.getLogger("jtopen");
            OutputStreamLogger jtopenOsl = new OutputStreamLogger("jtopen", logger);
            PrintWriter jtopenPw = new PrintWriter(jtopenOsl);

            try {
                Trace.setPrintWriter(jtopenPw);
                Trace.setTraceAllOn(true);
                Trace.setTraceOn(true);
            } catch (Exception e) {
                logger.debug("Unable to activate JT400 logging.", e);
            }
        }

        if (osd == null) {
            throw new NullPointerException("The service descriptor passed in is null.");
        }

        String name = osd.getName();
        if (name == null) {
            throw new ServiceException("An AS400 service descriptor is missing a name.");
        }

        String ipaddress = osd.getIPAddress();
        if (ipaddress == null) {
            throw new ServiceException("The IP Address within the descriptor " + name + " is null.");
        }

        String username = osd.getUsername();
        String encryptedPass = osd.getEncryptedPassword();
        String password = null;

        if (ipaddress.equalsIgnoreCase("localhost")) {
            username = System.getProperty("user.name");
            if (username == null || username.trim().length() == 0 || username.trim().equalsIgnoreCase("unknown")) {
                username = "*CURRENT";
            }
            password = "*CURRENT";

        } else {
            if (username == null) {
                throw new ServiceException("The username within the descriptor " + osd.getName() + " is null.");
            }

            if (encryptedPass == null) {
                throw new ServiceException("The password within the descriptor " + osd.getName() + " is null.");
            }

            // A decoding failure is rethrown as a ServiceException with the service name, so a bad
            // key stops the start before any connection is attempted.
            if (decoder != null) {
                try {
                    password = decoder.decode(encryptedPass);
                } catch (Exception e) {
                    throw new ServiceException("Unable to decrypt the AS400 password for service " + osd.getName(), e);
                }
            } else {
                // We're either not using an encrypted password, or the password
                // was encrypted but no decoder was set...
                password = encryptedPass;
            }

        }

        Exception caughtException = null;
        boolean connected = false;
        AS400 testConnection = null;
        try {
            testConnection = new AS400(ipaddress);
            // Localhost counts as connected as soon as the AS400 object exists, with no sign-on
            // check.
            if (ipaddress.equalsIgnoreCase("localhost")) {
                connected = true;
            } else {
                connected = testConnection.validateSignon(username, password);
            }
        } catch (Exception e) {
            caughtException = e;
            connected = false;
        } finally {
            // If the AS400 constructor threw, testConnection is still null, and the empty catch
            // also absorbs that NullPointerException.
            try {
                testConnection.disconnectAllServices();
            } catch (Exception e) {
            }
        }

        if (!connected) {
            // caughtException is null when validateSignon simply returned false, so the
            // ServiceException then has no cause.
            throw new ServiceException("Unable to connect to the server " + ipaddress + " using the username " + username, caughtException);
        }

        // The factory receives the decoded password, so pooled connections sign on exactly as the
        // test connection did.
        AS400ConnectionFactory factory = new AS400ConnectionFactory(ipaddress, username, password);
        factory.setSysLibrary(osd.getSysLibrary());
        factory.setSyslibOverride(osd.getSyslibOverride());
        factory.setCleanSystemLibraryList(osd.getCleanSystemLibraryList());
        AS400ObjectPool connPool = new AS400ObjectPool(factory);
        // Under GenericObjectPool rules: -1 for maxIdle sets no idle cap, a borrow blocks up to
        // 3000 ms once maxActive connections are out, and a non-positive
        // minEvictableIdleTimeMillis never evicts for idleness alone. Evictor runs every 60 s keep
        // at least one idle connection, and connections are validated on borrow, on return and
        // while idle.
        connPool.setMaxActive(osd.getMaxConnections());
        connPool.setMaxIdle(-1);
        connPool.setMinIdle(1);
        connPool.setMaxWait(3 * 1000);
        connPool.setMinEvictableIdleTimeMillis(-1);
        connPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_BLOCK);
        connPool.setTestOnBorrow(true);
        connPool.setTestOnReturn(true);
        connPool.setTestWhileIdle(true);
        connPool.setTimeBetweenEvictionRunsMillis(60 * 1000);
        connPool.setDescriptor(osd);

        // Try to get one object out of the pool to make sure the pool is working.
        testPool(connPool, osd.getName());

        // The pool is registered only after testPool succeeds, so a pool that cannot hand out a
        // connection is never published.
        AS400PoolManager.getInstance().registerPool(name, connPool);

        logger.debug("AS400ServiceStarter service has started: " + osd.getName());

        AS400Service serv = new AS400Service();
        serv.setDescriptor(osd);
        serv.setStatus(1);
        serv.setConnectionPool(connPool);

        return serv;
    }

    public void stopService(Service serv) throws ServiceException {
        if (!(serv instanceof AS400Service)) {
            throw new ServiceException("The service passed in is incompatible with this ServiceStarter.");
        }

        AS400Service asserv = (AS400Service) serv;
        // A null pool is skipped and close errors are swallowed, so stopping never fails for a
        // compatible service.
        GenericObjectPool oop = asserv.getConnectionPool();
        try {
            if (oop != null) {
                oop.close();
            }
        } catch (Exception e) {
            // Ignore any exceptions at this point..
        }
    }

    /**
     * Borrows one connection and returns it at once. The ServiceException for a null connection is
     * itself caught below and wrapped, so callers always see the "Error getting a connection"
     * message.
     */
    protected void testPool(GenericObjectPool pool, String name) throws ServiceException {
        try {
            AS400 as400 = (AS400) pool.borrowObject();
            if (as400 == null) {
                throw new ServiceException("Unable to get a connection from the AS/400 pool " + name);
            }
            pool.returnObject(as400);
            return;
        } catch (Exception e) {
            throw new ServiceException("Error getting a connection from the AS/400 pool " + name, e);
        }
    }

    /**
     * Passing null turns decoding back off.
     */
    public void useEncryption(EncryptUtil decoder) {
        this.decoder = decoder;
    }
}
