package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandCallSecurityException;
import com.elratia.common.as400.ex.CommandExecutionMessage;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.InvalidIdentityException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.MissingIdentityException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.EncryptUtilAM;
import com.elratia.common.core.dm.UserIdentityAM;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.pool.ObjectPool;
import org.apache.log4j.Logger;

/**
 * Superclass that takes care of handling connections to the AS/400.
 *
 */
public abstract class AbstractAS400Manager extends AbstractManager {

    private static final Logger logger = Logger.getLogger(AbstractAS400Manager.class);

    /**
     * Product library added to the library list when no default library
     * list has been set for this manager.
     */
    protected String productLibrary = null;

    /**
     * This is the default library list for this manager.  When set, it is used
     * in place of the product library; libraries from the user identity are
     * appended after it.
     */
    private OS400LibraryList libraryList = null;

    private int commandServerOverrideCcsid;

    /**
     * If this variable is true, then each connection borrowed from the
     * pool will be checked to verify that the CCSID of the connection
     * object and the CCSID of the default user are equal. If they are
     * not equal, then they will be forced to be equal. Note: this conversion
     * occurs on the Client side, not on the Host side.
     */
    private boolean overrideAS400ObjectCcsid;

    protected String poolName;

    /**
     * @param poolName name of the connection pool to use
     */
    public AbstractAS400Manager (String poolName){
        this(poolName, (String)null);
    }
    /**
     * @param poolName name of the connection pool to use
     * @param library product library, or null
     */
    public AbstractAS400Manager(String poolName, String library) {
        super();
        this.poolName = poolName;
        if (library != null) {
            productLibrary = library.trim().toUpperCase();
            if (productLibrary.length() > 0) {
                logger.trace("PCML Product Library was specified: "+productLibrary);
            }
        } else {
            productLibrary = null;
        }
    }

    public void setLibraryList(OS400LibraryList libraryList) {
        this.libraryList = libraryList;
    }

    public OS400LibraryList getLibraryList() {
        return libraryList;
    }

    private boolean isOverrideAS400ObjectCcsid() {
        return overrideAS400ObjectCcsid;
    }

    /**
     * Borrows a connection from the pool without swapping to another user
     * profile, adjusts its CCSIDs if needed and sets up the manager's
     * library list on it.
     *
     * @return
     * @throws ResourceUnavailableException
     */
    protected WrappedAS400 borrowConnection() throws ResourceUnavailableException {

        ObjectPool pool = AS400PoolManager.getInstance().getPool(poolName);
        if (pool == null) {
            throw new ResourceUnavailableException("Could not connect to "+
                                                   " the AS400 Object Pool: "+poolName, null);
        }
        WrappedAS400 as400 = null;
        try {

            as400 = (WrappedAS400) pool.borrowObject();

            if (logger.isTraceEnabled()) {
                logCaller(as400, "borrowed");
            }
            // A pooled connection may carry the closed flag from its previous use, so it is
            // cleared before the connection is handed out.
            as400.isClosed = false;

        } catch (Exception e) {
            throw new ResourceUnavailableException("Could not retrieve a connection from pool: "+poolName, e);
        }

        boolean ready = false;
        try {
            // CCSID adjustments run before the library list is set up, so that commands sent on this
            // connection are encoded with the corrected CCSID.
            performCcsidAdjustments(as400);

            // A bare borrow has no identity libraries. Only the product library or the default library
            // list is applied.
            setupUserLibl(as400, null);
            ready = true;
        } finally {
            if (!ready) {
                try { as400.close(); } catch (Exception e1){}
            }
        }

        return as400;

    }

    /**
     * Determines whether or not there is a need for the CCSID of
     * the provided AS400 object to be adjusted and make the necessary
     * adjustments.
     *
     * Note: Since no changes may need to be made, regardless of the
     *       values set in the member variables <code>overrideAS400ObjectCcsid</code>
     *       and <code>commandServerOverrideCcsid</code>, this method should be
     *       called every time a connection is borrowed from the pool.
     *
     * @param as400
     */
    private void performCcsidAdjustments(WrappedAS400 as400) {

        // Must make sure the Command Server is connected.
        validateCommandServerConnection(as400);

        //------------------------------------------------------
        // Make adjustments for the AS400 object.
        as400.setAs400ObjectOverrideCcsid(0);

        // The object CCSID override was reset to 0 above, so a value left by an earlier borrower
        // never carries over. It is set again only when the user's CCSID differs.
        if (isOverrideAS400ObjectCcsid()) {

            int ccsidOfUser = CcsidManager.ccsidOfUser();
            int as400Ccsid = as400.getCcsid();

            // Only override when the CCSIDs differ.
            if (ccsidOfUser != as400Ccsid) {
                as400.setAs400ObjectOverrideCcsid(ccsidOfUser);
            }

        }

        //------------------------------------------------------
        // Make adjustments for the Command Server.
        if (commandServerOverrideCcsid != 0) {
            // Runs only after the AS400 object's CCSID has been adjusted, because the CHGJOB
            // command text is converted using that CCSID.
            overrideCommandServerCcsidIfNecessary(as400); // Must run after the AS400 object's CCSID has been adjusted.

        } else if (as400.getCommandServerCcsidToRestore() != 0) {

            // With no override configured, a job left changed by an earlier borrower of this
            // pooled connection is returned to its original CCSID.
            restoreCommandServerCcsid(as400);

        }

    }

    /**
     * Changes the CCSID of the AS400 object's Command Server Job to the
     * configured override CCSID, unless the job already uses a compatible one.
     *
     * @param as400
     */
    private void overrideCommandServerCcsidIfNecessary(WrappedAS400 as400) {

        CommandCall call = new CommandCall(as400);
        Job commandServerJob = getCommandServerJob(call);

        try {
            int commandServerJobCcsid = commandServerJob.getCodedCharacterSetID();

            // No need to change?
            switch (commandServerOverrideCcsid) {
            case 37:

                // 37 and 65535 are treated as compatible with each other here, so a job already on
                // either one is left alone. Any other job CCSID, for example 500, is changed to
                // 37.
                if ((commandServerJobCcsid != commandServerOverrideCcsid) && (commandServerJobCcsid != 65535)) {
                    changeCmdServerJobCcsid(call, commandServerOverrideCcsid);
                }

                break;

            case 65535:

                // This is the mirror of the 37 case: a job already on 37 or 65535 is not changed.
                if ((commandServerJobCcsid != commandServerOverrideCcsid) && (commandServerJobCcsid != 37)) {
                    changeCmdServerJobCcsid(call, commandServerOverrideCcsid);
                }

                break;

            default:

                // Any other override value needs an exact match. A job on 37 with an override of
                // 273 is changed.
                if (commandServerJobCcsid != commandServerOverrideCcsid) {
                    changeCmdServerJobCcsid(call, commandServerOverrideCcsid);
                }

                break;
            }

        } catch (Exception e) {

            String logMsg = MessageUtil.formatMsg("Error while attempting to change the CCSID of Job {0}.", new Object[]{ commandServerJob.toString() });
            throw new RuntimeException(logMsg, e);
        }

    }

    /**
     * Changes the CCSID of the given call's AS400 Object's Command
     * Server Job. It is assumed that the supplied AS400 Object's current
     * job environment is appropriate for the Command Server Job to be
     * changed. Example:
     *
     * Across the socket, the AS400 object tells the remote Command Server to
     * run the CHGJOB CCSID() Command. For this command to be recognized properly,
     * the AS400 object's default CCSID must be correct.
     *
     * @param call
     * @param newCcsid
     *
     * @throws Exception
     */
    private void changeCmdServerJobCcsid(CommandCall call, int newCcsid) throws Exception {

        Job commandServerJob = getCommandServerJob(call);
        int origCcsid = commandServerJob.getCodedCharacterSetID();
        WrappedAS400 wrappedAS400 = (WrappedAS400)call.getSystem();

        logger.trace(MessageUtil.formatMsg("Changing the CCSID of Remote Command Server Job {0} from {1} to {2}.",
                                           new Object[]{ commandServerJob.toString(), Integer.toString(origCcsid), Integer.toString(newCcsid) }));
        runCommand(MessageUtil.formatMsg("CHGJOB CCSID({0})", new Object[]{ Integer.toString(newCcsid) }), call);
        // The original CCSID is recorded only after CHGJOB has run. A later borrow with no
        // override configured uses it to restore the job. If the command throws, nothing is
        // recorded.
        wrappedAS400.setCommandServerCcsidToRestore(origCcsid);
    }

    /**
     * Restores the CCSID of the AS400 object's Command Server Job using the
     * CCSID value that was stored off in the AS400 Object when the Command
     * Server Job's CCSID was initially changed. After the CCSID has been
     * restored, the value in the AS400 object will be updated to 0.
     *
     * @param as400
     */
    private void restoreCommandServerCcsid(WrappedAS400 as400) {

        CommandCall call = new CommandCall(as400);

        try {
            runCommand(MessageUtil.formatMsg("CHGJOB CCSID({0})", new Object[]{ Integer.toString(as400.getCommandServerCcsidToRestore()) }), call);
            // Resetting to 0 marks the job as back to its original CCSID, so later borrows will
            // not restore it again. This is skipped if the restore command throws.
            as400.setCommandServerCcsidToRestore(0);

        } catch (Exception e) {

            Job commandServerJob = getCommandServerJob(call);

            String logMsg = MessageUtil.formatMsg("Error while attempting to change the CCSID of Job {0}.", new Object[]{ commandServerJob.toString() });
            throw new RuntimeException(logMsg, e);
        }

    }

    /**
     * Retrieves the Command Server Job associated with the specified Command Call object's AS400 object.
     *
     * @param call
     *
     * @return
     */
    private static Job getCommandServerJob(CommandCall call) {

        Job commandServerJob = null;

        validateCommandServerConnection(call.getSystem());

        try {
            commandServerJob = call.getServerJob();

        } catch (Exception e) {

            String logMsg = MessageUtil.formatMsg("Error while attempting to retrieve the Command Server Job information associated with {0}.", new Object[]{ call.getSystem().toString() });
            throw new RuntimeException(logMsg, e);
        }

        return commandServerJob;

    }

    /**
     * Checks to see if the given AS400 object is connected to the
     * command service. If not, forces it to form a connection.
     *
     * @param as400
     */
    private static void validateCommandServerConnection(AS400 as400) {

        if (! as400.isConnected(AS400.COMMAND)) {

            try {
                as400.connectService(AS400.COMMAND);

            } catch (Exception e) {

                String logMsg = MessageUtil.formatMsg("{0} has no connection to a Command Server.",
                                                      new Object[]{ as400.toString() });
                throw new IllegalStateException(logMsg, e);
            }

        }

    }

    /**
     * Sets up the user's library list to the AS/400.  Order:
     * product library (only when no default library list is set),
     * default library list, libraries from the user identity
     *
     * @param as400 Connection object
     * @param extraLibrariesFromIdentity libraries to append, or null
     */
    private void setupUserLibl(WrappedAS400 as400, OS400LibraryList extraLibrariesFromIdentity) throws ResourceUnavailableException {

        OS400LibraryList libl = new OS400LibraryList();

        // Add the product library, if it was specified
        if (libraryList == null && productLibrary != null) {
            libl.addLibrary(productLibrary);
        }

        // Add the default libraries
        if (libraryList != null) {
            libl.appendLibraryList(libraryList);
        }

        // Add follower libraries from the UserIdentity, if present
        if (extraLibrariesFromIdentity != null) {
            libl.appendLibraryList(extraLibrariesFromIdentity);
        }

        as400.setupUserLibl(libl);
    }

    /**
     * Retrieves a connection to the AS/400 with the supplied user profile
     * swapped on.  If the specified profile does not exist or the system's
     * value QUSEADPAUT does not allow the swap to this user profile, a
     * one-time use connection is used with the specified identity profile.
     *
     * If the AS400ObjectPool that this Manager is using prohibits user
     * swapping, a new connection is created for the user instead.
     *
     * @param identity
     * @return
     * @throws ResourceUnavailableException
     */
    protected WrappedAS400 borrowConnection(UserIdentity identity) throws ResourceUnavailableException {
        WrappedAS400 as400;

        ValidationHelper.checkForNull("UserIdentity", identity);

        // Check to see if we need to swap to another profile
        String prof = null;
        char[] pwd = null;
        UserIdentity useToSwapTo = identity;
        AS400ObjectPool pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);

        // Profile swapping is skipped for a direct-connect pool or when no user is specified. In
        // either case, prof stays null and no swap is attempted below.
        if (!identity.equals(UserIdentity.NO_USER_SPECIFIED) && !pool.getDescriptor().getDirectConnectPool()) {
            useToSwapTo = findIdentity(identity);
            prof = useToSwapTo.getName().toUpperCase();
            pwd = decodePassword(useToSwapTo);
        }

        // If this pool is set up to not allow swapping at all,
        // then just create a one-time use connection
        if (pool.getDescriptor().getProhibitSwapping()) {
            logger.trace("AS400 user swapping is prohibited, creating a new connection for a user.");
            // When no swap is wanted, useToSwapTo is still the caller's identity, and
            // createConnectionForUser falls back to a pooled borrow for NO_USER_SPECIFIED or a
            // direct-connect pool.
            return setupLiblAndASP(createConnectionForUser(useToSwapTo), useToSwapTo);
        }

        // We must determine whether to swap or not
        as400 = null;
        try {
            as400 = borrowConnection();

            // If this is a direct connect pool, then all we wanted from the identity in
            // the first place was the library list and ASP group.
            if (pool.getDescriptor().getDirectConnectPool()) {
                return setupLiblAndASP(as400, useToSwapTo);
            }

            if (prof != null) {
                // borrowConnection() does not log on anyone; we must do that!
                if (!PCMLUtil.swap(as400, PCMLUtil.generateToken(as400, prof, pwd))) {
                    as400.close();
                    throw new ResourceUnavailableException("Could not swap to user "+prof+" on server "+useToSwapTo.getSystem(), null);
                }
                // Mark the identity's password as valid
                useToSwapTo.setPasswordState(1);
                if (logger.isTraceEnabled()) {
                    logger.trace("Swapped AS400 connection to user "+prof);
                }
            }

            return setupLiblAndASP(as400, useToSwapTo);

        } catch (Exception e) {
            // Any failure, including a failed swap, ends in a one-time connection for the user
            // instead of an exception. Only a failure in that fallback reaches the caller.
            if (as400 != null) {
                try { as400.close(); } catch (Exception e1){}
            }
            logger.debug("Unable to swap to user " + prof + " on server " + useToSwapTo.getSystem(), e);
            return setupLiblAndASP(createConnectionForUser(useToSwapTo), useToSwapTo);
        }
    }

    /**
     * This method should be called any time it can be established that the user profile
     * of the connection is accurate.  It checks for the library list and ASP group special
     * attributes in the UserIdentity and sets them up on the connection.
     *
     * @param as400
     * @param identity
     * @return
     */
    private WrappedAS400 setupLiblAndASP(WrappedAS400 as400, UserIdentity identity) throws ResourceUnavailableException {
        // Append any libraries that the caller got from the additional attributes,
        if (identity != null) {
            // The library list and ASP group are read from the identity's attributes. When the
            // library list is missing, only the product library or the default list is applied.
            OS400LibraryList libl = (OS400LibraryList)identity.getAttribute("os400.library_list");
            as400.setASPGroup((String)identity.getAttribute("os400.asp_group"));
            setupUserLibl(as400, libl);
        }

        return as400;
    }

    /**
     * Looks up the full user identity for the supplied one and, if its
     * password state is unknown, validates the password against the system.
     *
     * @param identity
     * @return
     * @throws ResourceUnavailableException
     */
    protected final UserIdentity findIdentity(UserIdentity identity) throws ResourceUnavailableException {
        UserIdentity useToSwapTo = identity;

        UserIdentityAM identityManager = (UserIdentityAM) ManagerRegistry.getManagerOrFail("COMMON.UserIdentityAM");
        try {
            useToSwapTo = identityManager.findIdentity(useToSwapTo, this.poolName);
        } catch (ActionFailedException e) {
            throw new ResourceUnavailableException("An error occurred while looking up the user identity.", e);
        }

        // A null lookup result means no stored identity exists. The exception names the local
        // system, or "localhost" if its name cannot be retrieved.
        if (useToSwapTo == null) {
            // No identity was found for this system.
            String systemName = "localhost";
            try {
                systemName = ((AS400CommonPCMLManager) ManagerRegistry.getManagerOrFail("COMMON.IAS400CommonPCMLManager")).retrieveSystemName();
            } catch (Exception e) {
                logger.debug("Unable to look up the local system's name", e);
            }
            throw new MissingIdentityException(systemName);
        }

        // Upper-case the user name
        String prof = useToSwapTo.getName().toUpperCase();

        // Validate the password against the system when its state is unknown.
        if (useToSwapTo.getPasswordState() == 0) {
            char[] pwd = decodePassword(useToSwapTo);

            AS400LoginHandlerAM loginHandler = new AS400LoginHandlerAM("localhost");

            try {
                // A null result from validateUser is taken as success. Any other result marks the
                // password invalid.
                if (loginHandler.validateUser(prof, pwd) == null) {
                    // That went well
                    useToSwapTo.setPasswordState(1);
                } else {
                    useToSwapTo.setPasswordState(-1);
                }
            } catch (Exception e){}
        }

        if (useToSwapTo.getPasswordState() == -1) {
            throw new InvalidIdentityException(useToSwapTo);
        }

        return useToSwapTo;
    }

    private final char[] decodePassword(UserIdentity useToSwapTo) throws ResourceUnavailableException {
        EncryptUtilAM encrypter = (EncryptUtilAM) ManagerRegistry.getManagerOrFail("COMMON.EncryptUtilAM");
        try {
            return encrypter.decodeBase64ToChar(useToSwapTo.getEncryptedPassword());
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to decode the password for user "+useToSwapTo.getName()+
                                                   " for server "+useToSwapTo.getSystem(), e);
        }
    }

    /**
     * Creates a new connection to the AS/400 signed on with the supplied
     * user profile.  The returned AS400 object should be closed after its
     * task is complete.
     *
     * @param identity
     * @return
     * @throws ResourceUnavailableException
     */
    protected WrappedAS400 createOneTimeUseConnection(UserIdentity identity) throws ResourceUnavailableException {

        UserIdentity useToSwapTo = identity;
        ValidationHelper.checkForNull("UserIdentity", useToSwapTo);

        // Check to see if we need to swap to another profile
        String prof = null;
        char[] pwd = null;

        // With no specific user, a plain pooled connection is returned. It is not marked as
        // one-time use, so it goes back to the pool when released.
        if (useToSwapTo.equals(UserIdentity.NO_USER_SPECIFIED)) {
            return borrowConnection();
        }

        AS400ObjectPool pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);

        // If this is a pool of direct connections, a random connection from the pool
        // is as good as anyone.
        if (pool.getDescriptor().getDirectConnectPool()) {
            return borrowConnection();
        }

        useToSwapTo = findIdentity(identity);
        prof = useToSwapTo.getName().toUpperCase();
        pwd = decodePassword(useToSwapTo);

        String serverName = pool.getFactory().getServerAddress();

        WrappedAS400 as400 = new WrappedAS400(serverName, prof);
        as400.setPassword(new String(pwd));

        // Force socket connections when the AS400 object CCSID is overridden.
        if (isOverrideAS400ObjectCcsid()) {
            as400.setMustUseSockets(true);
        }

        // Validate the credentials before handing out the connection
        try {
            as400.validateSignon();
        } catch (Exception e) {
            String logMsg = MessageUtil.formatMsg("Error trying to create a one-time use connection for user {0}"
                                                        + " on server {1}. Unable to validate the user.",
                                                  new Object[]{ prof, useToSwapTo.getSystem() });
            throw new ResourceUnavailableException(logMsg, e);
        }

        try {
            as400.setGuiAvailable(false);
        } catch (PropertyVetoException e) {}

        // Disable password expiration warnings.
        AS400.setPasswordExpirationWarningDays(-1);

        // Marking the object as one-time use will prevent it from
        // being returned to the connection pool.
        as400.setOneTimeUse(true);

        logCaller(as400, "one-time-use created");
        return as400;
    }

    protected WrappedAS400 createConnectionForUser(UserIdentity identity) throws ResourceUnavailableException {

        UserIdentity useToSwapTo = identity;
        ValidationHelper.checkForNull("UserIdentity", useToSwapTo);

        // Check to see if we need to swap to another profile
        String prof = null;
        char[] pwd = null;

        if (useToSwapTo.equals(UserIdentity.NO_USER_SPECIFIED)) {
            return borrowConnection();
        }

        AS400ObjectPool pool = (AS400ObjectPool) AS400PoolManager.getInstance().getPool(this.poolName);

        // If this is a pool of direct connections, a random connection from the pool
        // is as good as anyone.
        if (pool.getDescriptor().getDirectConnectPool()) {
            return borrowConnection();
        }

        useToSwapTo = findIdentity(identity);
        prof = useToSwapTo.getName().toUpperCase();
        pwd = decodePassword(useToSwapTo);

        AS400ConnectionFactory factory = ((AS400ObjectPool)
                AS400PoolManager.getInstance().getPool(this.poolName)).getFactory();
        WrappedAS400 as400 = null;
        try {
            String password = new String(pwd);
            // The connection is made by the pool's factory but flagged as one-time use, so it is
            // never returned to the pool.
            as400 = (WrappedAS400) factory.makeObject(prof, password);
            as400.setOneTimeUse(true);
            logCaller(as400, "one-time-use created");
            return as400;

        } catch (Exception e) {
            if (as400 != null) {
                try { as400.close(); } catch (Exception e1){}
            }
            throw new ResourceUnavailableException("Unable to swap to user "+prof+" on server "+useToSwapTo.getSystem(), e);
        }
    }

    /**
     * Releases the connection without removing the product library.
     *
     * @param as400
     */
    protected void releaseConnection(AS400 as400) {

        releaseConnection(as400, false);
    }

    /**
     * @param as400 connection to release
     * @param removeLib whether to remove the product library first
     */
    protected void releaseConnection(AS400 as400, boolean removeLib) {
        if (as400 == null) {
            return;
        }

        // Try to pull the product PCML file library
        if (removeLib) {
            // RMVLIBLE runs only when removeLib is true and the product library is not blank. A
            // failure is logged at trace level only, and the connection is still released.
            if (productLibrary != null && productLibrary.trim().length() > 0) {
                try {
                    // If this fails, a log entry will get written
                    String cmd = "RMVLIBLE LIB("+productLibrary+")";
                    CommandCall call = new CommandCall(as400, cmd);
                    call.run();
                } catch (Exception e) {
                    String msg = "Error removing product library ("+productLibrary+") when releasing connection: " + e.getMessage();
                    logger.trace(msg);
                }
            }
        }

        try {
            ( (WrappedAS400) as400).close();
        } catch (Exception e) {
            logger.debug("Exception thrown when releasing an AS400 connection to pool: " +
            		poolName, e);
        }

    }

    static void logCaller(WrappedAS400 as400, String type) {

        if (!logger.isTraceEnabled()) {
            return;
        }

        StringBuffer logmsg = new StringBuffer();
        boolean recording = false;

        StackTraceElement[] elements;

        int i=0, numtoi=0, numactive=0, maxactive=0;

        Throwable t = new Throwable("Stack trace");

        elements = t.getStackTrace();

        // Log the first caller outside of this class and WrappedAS400
        for (i=0; i<elements.length; i++) {
            String className = elements[i].getClassName();

            // Stack frames are skipped until the first frame of this class is seen. Frames from
            // this class and WrappedAS400 are also skipped, so the frame logged is the first
            // outside caller.
            if (className.indexOf("AbstractAS400Manager") > -1) {
                recording = true;
            }

            if ((className.indexOf("AbstractAS400Manager") > -1)
                    || (className.indexOf("WrappedAS400") > -1)
                    || (recording == false)) {
                continue;
            }

            AS400ObjectPool pool = as400.getPool();
            if (pool == null) {
                numtoi = 0;
                numactive = 0;
                maxactive = 0;
            } else {
                // The log shows active/total/max counts. For example, 3 active and 2 idle with a
                // max of 10 logs as (3/5/10).
                numtoi = pool.getNumActive()+pool.getNumIdle();
                numactive = pool.getNumActive();
                maxactive = pool.getMaxActive();

            }

            String jobnum = "Unavailable";
            String jobname = "Unavailable";
            String jobuser = "Unavailable";
            try {
                Job[] jobs = as400.getJobs(AS400.COMMAND);
                // Getting the job details may open a command-server connection just for logging.
                // Any failure leaves the job fields as "Unavailable".
                if (jobs.length == 0) {
                    as400.connectService(AS400.COMMAND);
                    jobs = as400.getJobs(AS400.COMMAND);
                }

                Job job = jobs[0];
                jobname = job.getName();
                jobnum = job.getNumber();
                jobuser = job.getUser();
            } catch (Exception e) {}

            logmsg.append("AS400 Connection ");
            logmsg.append(System.identityHashCode(as400));
            logmsg.append(" ").append(type);
            logmsg.append(" (").append(numactive).append("/");
            logmsg.append(numtoi).append("/");
            logmsg.append(maxactive).append(") ");
            logmsg.append("Job ");
            logmsg.append(jobnum).append("/");
            logmsg.append(jobuser).append("/");
            logmsg.append(jobname);
            logmsg.append("\n\t");
            logmsg.append(elements[i].toString());
            logger.trace(logmsg.toString());
            break;
        }

    }

    /**
     * Static reference to invoke CL commands directly using the given
     * CommandCall object.
     *
     * @param cmd
     * @param call
     * @return
     * @throws AS400SecurityException
     * @throws ErrorCompletingRequestException
     * @throws IOException
     * @throws InterruptedException
     */
    public static boolean runCommand(String cmd, CommandCall call) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException {

        ValidationHelper.checkForNullAndBlank("Command", cmd);
        ValidationHelper.checkForNull("Command Call", call);

        // The command is converted to bytes using the system's CCSID, so it follows any object
        // CCSID override set when the connection was borrowed.
        byte[] cmdInBytes = CharConverter.stringToByteArray(call.getSystem(), cmd);
        try {
            return call.run(cmdInBytes);

        } catch (PropertyVetoException e) {
            throw new RuntimeException("A PropertyVetoException occurred while attempting to run a command.", e);
        }
    }

    /**
     * Static reference to invoke CL commands directly.
     *
     * @param cmd
     * @param conn
     * @return
     * @throws CommandCallException
     * @throws CommandCallSecurityException
     */
    public static CommandExecutionResponse runCommand(String cmd, AS400 conn)
            throws CommandCallException, CommandCallSecurityException {

        ValidationHelper.checkForNullAndBlank("Command", cmd);

        ValidationHelper.checkForNull("AS400 object", conn);

        CommandCall call = new CommandCall(conn);
        CommandExecutionResponse resp = new CommandExecutionResponse(false);
        resp.setCommand(cmd);

        try {
            Job job = call.getServerJob();
            if (job != null) {
                resp.setJobInfo(new OS400JobDescriptor(job.getName(), job.getUser(), job.getNumber()));
            }
            resp.setSuccessful(call.run(CharConverter.stringToByteArray(conn, cmd)));
        } catch (AS400SecurityException e) {
            throw new CommandCallSecurityException(resp, e);
        } catch (Exception e){
            throw new CommandCallException(resp, e);
        } finally {
            // Messages are attached in finally, so they are present on the response even when the
            // call throws.
            resp.setMessages(extractMessages(call));
        }

        return resp;
    }

    /**
     * Runs a given command on the given CommandCall Object's AS400 connection using the
     * the given CommandCall object to handle the call and returns the result in a
     * CommandExecutionResponse object.
     *
     * @param callToUse
     * @param cmd
     *
     * @return
     *
     * @throws CommandCallException
     * @throws CommandCallSecurityException
     */
    public static CommandExecutionResponse runCommand(CommandCall callToUse, String cmd)
            throws CommandCallException, CommandCallSecurityException {

        if (callToUse == null) {
            throw new NullPointerException("The command call object cannot be null.");
        }

        // A blank command is reported as a NullPointerException, the same as a null one.
        if ((cmd == null) || (cmd.trim().length() == 0)) {
            throw new NullPointerException("A command is required.");
        }

        CommandCall call = callToUse;
        CommandExecutionResponse resp = new CommandExecutionResponse(false);
        resp.setCommand(cmd);

        logger.debug("Executing command: " + cmd);
        try {
            Job job = call.getServerJob();
            if (job != null) {
                resp.setJobInfo(new OS400JobDescriptor(job.getName(), job.getUser(), job.getNumber()));
            }

            // Unlike the other overloads, this one passes the command as a String, so the
            // CommandCall does its own conversion.
            resp.setSuccessful(call.run(cmd));
        } catch (AS400SecurityException e) {
            throw new CommandCallSecurityException(resp, e);
        } catch (Exception e) {
            throw new CommandCallException(resp, e);
        } finally {
            logger.debug("Command completed successfully: " + resp.isSuccessful());

            // Attach the messages, if there are any
            AS400Message[] as400Messages = call.getMessageList();
            CommandExecutionMessage[] messages = new CommandExecutionMessage[as400Messages.length];
            for (int i=0; i<as400Messages.length; i++) {
                CommandExecutionMessage msg = new CommandExecutionMessage();
                Calendar time = as400Messages[i].getDate();
                if (time != null) {
                    msg.setDateTimeSent(time.getTimeInMillis());
                }

                msg.setMessageID(as400Messages[i].getID());
                msg.setMessageFile(as400Messages[i].getFileName());
                msg.setMessageFileLib(as400Messages[i].getLibraryName());
                msg.setText(as400Messages[i].getText());
                msg.setSecondLevelText(as400Messages[i].getHelp());
                msg.setSeverity(as400Messages[i].getSeverity());
                msg.setType(as400Messages[i].getType());

                messages[i] = msg;

                logger.debug("  Message ID: " + msg.getMessageID() + "  Sev: " +
                            msg.getSeverity() + "  Type: " +
                            CommandExecutionMessage.getTypeText(msg.getType()) + "  Text: " +
                            msg.getText());
            }
            resp.setMessages(messages);
        }

        return resp;
    }

    /**
     * Retrieves the messages associated with the most recently retrieved
     * call from the given CommandCall object.
     *
     * @param call The CommandCall object to extract the messages from.
     *
     * @return An array of command execution messages associated with
     * the most recently retrieved call from the provided CommandCall
     * object.
     */
    public static CommandExecutionMessage[] extractMessages(CommandCall call) {

        CharConverter jobConverter = null;
        CharConverter systemConverter = null;
        int systemCcsid = call.getSystem().getCcsid();

        try {
            Job job = getCommandServerJob(call);
            int jobCcsid = job.getCodedCharacterSetID();

            // Don't translate unless we need to.
            if ((jobCcsid != 65535) && (jobCcsid != systemCcsid)) {
                jobConverter = new CharConverter(jobCcsid);
                systemConverter = new CharConverter(systemCcsid);
            }

        } catch (Exception e) {
            // Default to no conversion.
            logger.debug("Error in extractMessages.", e);
        }

        // Attach the messages, if there are any
        AS400Message[] as400Messages = call.getMessageList();
        CommandExecutionMessage[] messages = new CommandExecutionMessage[as400Messages.length];

        for (int i = 0; i < as400Messages.length; i++) {
            CommandExecutionMessage msg = new CommandExecutionMessage();
            Calendar time = as400Messages[i].getDate();

            if (time != null) {
                msg.setDateTimeSent(time.getTimeInMillis());
            }

            msg.setMessageID(as400Messages[i].getID());
            msg.setMessageFile(convertText(as400Messages[i].getFileName(), jobConverter, systemConverter));
            msg.setMessageFileLib(convertText(as400Messages[i].getLibraryName(), jobConverter, systemConverter));
            msg.setText(convertText(as400Messages[i].getText(), jobConverter, systemConverter));
            msg.setSecondLevelText(convertText(as400Messages[i].getHelp(), jobConverter, systemConverter));
            msg.setSeverity(as400Messages[i].getSeverity());
            msg.setType(as400Messages[i].getType());
            messages[i] = msg;

            String logMsg = MessageUtil.formatMsg("  Message ID: {0}  Sev: {1}  Type: {2}  Text: {3}", 
                                                  new Object[]{ msg.getMessageID(),
                                                                Integer.toString(msg.getSeverity()),
                                                                CommandExecutionMessage.getTypeText(msg.getType()),
                                                                msg.getText() });
            logger.debug(logMsg);
        }

        return messages;
    }

    private static String convertText(String text, CharConverter jobConverter, CharConverter systemConverter) {

        if ((text != null) && (jobConverter != null) && (systemConverter != null)) {
            // The text is first encoded with the job's CCSID and then decoded with the system's
            // CCSID. This re-maps characters that were decoded under the wrong code page.
            return systemConverter.byteArrayToString(jobConverter.stringToByteArray(text));
        }

        // No conversion needed.
        return text;
    }

    public static void runProgram(ProgramCall program) throws ResourceUnavailableException {

        ValidationHelper.checkForNull("Program", program);

        // Make sure we won't have any inquiries
        try {
            // A command-server connection is opened if none exists, so that inquiry messages on
            // the job are answered with the default reply and the program does not stall. Any
            // failure here is logged and does not stop the program from running.
            Job[] jobs = program.getSystem().getJobs(AS400.COMMAND);
            if (jobs.length == 0) {
                program.getSystem().connectService(AS400.COMMAND);
                jobs = program.getSystem().getJobs(AS400.COMMAND);
            }

            Job job = jobs[0];
            job.setInquiryMessageReply("*DFT");
            // Job attribute changes are committed explicitly only when the job caches changes.
            // Otherwise they take effect immediately.
            if (job.getCacheChanges()) {
                job.commitChanges();
            }
        } catch (Exception e) {
            logger.debug("Unable to set job/message preferences.", e);
        }

        boolean success;
        try {
            success = program.run();
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to run program "+
                    " " + program.getProgram(), e);
        }

        // A false result carries the system messages in the exception text. A thrown exception is
        // wrapped without them.
        if (success == false) {
            // Get the messages from the program so they can
            // be attached to the exception
            AS400Message[] messageList = program.getMessageList();
            String messageString = messagesToString(messageList);
            throw new ResourceUnavailableException("Error running program "+
                    " " + program.getProgram()+": " + messageString, null);
        }

    }

    /**
     * Produces a string with each formatted message on a separate line.
     * @param as400MessageList
     * @return
     */
    public static String messagesToString(AS400Message[] as400MessageList) {
        if (as400MessageList == null || as400MessageList.length == 0) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        String NEWLINE = System.getProperty("line.separator");
        for (int i=0; i<as400MessageList.length; i++) {
            String id = as400MessageList[i].getID();
            String text = as400MessageList[i].getText();
            // Each line has the form "ID - text" followed by a space and the platform line
            // separator. Null IDs or text appear as "null".
            buffer.append(id).append(" - ").append(text).append(' ').append(NEWLINE);
        }

        return buffer.toString();
    }

    /**
     * Produces a string with each formatted message on a separate line.
     * @param commandMessageList
     * @return
     */
    public static String messagesToString(CommandExecutionMessage[] commandMessageList) {
        if (commandMessageList == null || commandMessageList.length == 0) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        String NEWLINE = System.getProperty("line.separator");
        for (int i=0; i<commandMessageList.length; i++) {
            String id = commandMessageList[i].getMessageID();
            String text = commandMessageList[i].getText();
            buffer.append(id).append(" - ").append(text).append(' ').append(NEWLINE);
        }

        return buffer.toString();
    }

    /**
     * @param overrideAS400ObjectCcsid the overrideAS400ObjectCcsid to set
     */
    public void setOverrideAS400ObjectCcsid(boolean overrideAS400ObjectCcsid) {
        this.overrideAS400ObjectCcsid = overrideAS400ObjectCcsid;
    }

    /**
     * @param overrideCommandServerCcsid the overrideCommandServerCcsid to set
     */
    public void setCommandServerOverrideCcsid(int overrideCommandServerCcsid) {
        this.commandServerOverrideCcsid = overrideCommandServerCcsid;
    }

}
