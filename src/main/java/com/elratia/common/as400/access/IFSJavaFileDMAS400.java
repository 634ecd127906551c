/*
 * Opens IFS files on an IBM i system under another user profile by way of a profile token.
 * getIFSJavaFile validates the profile name and runs CHKOBJ to check that the pooled connection's
 * user has *USE authority to that profile. It then builds a ProfileTokenCredential for the profile
 * and opens a new AS400 connection to the requested host with it. The pooled connection goes back
 * to the pool in a finally block. The new connection stays with the returned file until
 * closeIFSJavaFile disconnects its services.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IFSJavaFileDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.security.auth.ProfileTokenCredential;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class IFSJavaFileDMAS400 extends AbstractAS400Manager implements IFSJavaFileDM {
    private static final Logger logger = Logger.getLogger(IFSJavaFileDMAS400.class);
    /**
     * Profile names start with a letter, $, # or @, followed by up to nine letters, digits, $, #,
     * @ or underscores, ten characters at most; e.g. QSECOFR and A_1 match, 1ABC does not. The
     * name is checked before it is put into the CHKOBJ command string, so no other characters
     * reach that string.
     */
    private static final Pattern USER_PROFILE_NAME = Pattern.compile("[A-Za-z$#@][A-Za-z0-9$#@_]{0,9}");

    public IFSJavaFileDMAS400(String profile, String name) {
        super(profile);
        this.setName(name);
    }

    @Override
    public File getIFSJavaFile(UserIdentity user, String systemName, String id, String fileName) throws ResourceUnavailableException {
        ProfileTokenCredential ptc = null;
        try {
            ptc = this.getProfileTokenCredential(user, id);
            String host = systemName;
            // A null or blank system name falls back to localhost.
            if (systemName == null || systemName.trim().length() == 0) {
                host = "localhost";
            }
            AS400 system = new AS400(host, ptc);
            return new IFSJavaFile(system, fileName);
        } finally {
            // ptc.getSystem() is the pooled connection set in getProfileTokenCredential, so it
            // goes back to the pool here whether or not the file was created.
            if (ptc != null) {
                super.releaseConnection(ptc.getSystem());
            }
        }
    }

    private ProfileTokenCredential getProfileTokenCredential(UserIdentity user, String id) throws ResourceUnavailableException {
        WrappedAS400 system = null;
        ProfileTokenCredential ptc = null;
        // Token lifetime in seconds; 3600 is one hour.
        int timeout = 3600;
        if (id == null || !USER_PROFILE_NAME.matcher(id).matches()) {
            throw new ResourceUnavailableException("Invalid user profile name: " + id);
        }
        try {
            system = super.borrowConnection(user);
            CommandCall cmdCall = new CommandCall(system);
            cmdCall.setCommand("CHKOBJ OBJ(" + id + ") OBJTYPE(*USRPRF) AUT(*USE)");
            // On failure, the first message text becomes the error detail and all messages are
            // logged at debug level. The inner finally releases the connection and nulls it so the
            // outer catches do not release it a second time. The thrown exception is then caught
            // below and wrapped again with the generic message.
            if (!cmdCall.run()) {
                String error_message = "N/A";
                try {
                    AS400Message[] AS400MsgList = cmdCall.getMessageList();
                    if (AS400MsgList.length > 0) {
                        error_message = AS400MsgList[0].getText();
                        for (int indx = 0; indx < AS400MsgList.length; ++indx) {
                            logger.debug(AS400MsgList[indx].getID() + ": " + AS400MsgList[indx].getText());
                        }
                    }
                    throw new ResourceUnavailableException("Error validating authority to profile " + id + ": " + error_message);
                } finally {
                    super.releaseConnection(system);
                    system = null;
                }
            }
            ptc = new ProfileTokenCredential();
            // The pooled connection becomes the credential's system, so the caller must release it
            // through ptc.getSystem().
            ptc.setSystem(system);
            ptc.setTimeoutInterval(timeout);
            ptc.setTokenType(1);
            ptc.setToken(id, 2);
            return ptc;
        } catch (AS400SecurityException e) {
            String logString = "A Security Exception occurred while creating Profile Token Credential for user id " + id + ".";
            logger.debug(logString, e);
            if (system != null) {
                super.releaseConnection(system);
            }
            throw new ResourceUnavailableException(logString, e);
        } catch (Exception e2) {
            String logString = "An error occurred while creating Profile Token Credential for user id " + id + ".";
            logger.debug(logString, e2);
            if (system != null) {
                super.releaseConnection(system);
            }
            throw new ResourceUnavailableException(logString, e2);
        }
    }

    @Override
    public void closeIFSJavaFile(File file) {
        // Null is ignored. An IFSJavaFile has every service of its AS400 disconnected, and any
        // other File type is rejected with IllegalArgumentException.
        if (file == null) {
            return;
        }
        if (file instanceof IFSJavaFile) {
            AS400 system = ((IFSJavaFile)file).getSystem();
            if (system != null) {
                system.disconnectAllServices();
            }
            return;
        }
        throw new IllegalArgumentException("File to close must be an IFSJavaFile.");
    }
}
