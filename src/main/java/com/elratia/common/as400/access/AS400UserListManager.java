/*
 * Lists user profile names on the host by calling list APIs with raw ProgramCall parameters.
 * getUsers borrows a connection for the given identity and releases it in finally. getUserList
 * then makes three calls in order. First, getList opens the list and returns its list-information
 * block. Next, the get-entries program fetches every record using the count and handle from that
 * block. Finally, closeList releases the handle. Each private step is synchronized on the manager
 * instance.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManager;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

/**
 * Generates a list of all the users
 */
public class AS400UserListManager extends AbstractAS400Manager implements IUserListManager {

    private static final String CLOSE_PGM = "/QSYS.LIB/QGY.LIB/QGYCLST.PGM";
    private static final String LIST_API_PGM = "/QSYS.LIB/QGY.LIB/QGYOLAUS.PGM";
    private static final String GET_LIST_PGM = "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM";
    /**
     * Stride between records in the returned entries; each name is read from the first 10 bytes of
     * its record.
     */
    private static final int F_SIZE = 12;

    public AS400UserListManager(String poolName, String applicationName) {
        super(poolName);
        this.setName(applicationName);
    }

    /**
     * Gets a list of users
     */
    public String[] getUsers(UserIdentity userIdentity, String thePattern) throws ResourceUnavailableException {

        WrappedAS400 ws = null;
        try {
            ws = this.borrowConnection(userIdentity);
            return getUserList(ws, thePattern);
        }
        catch (Exception e) {
            throw new ResourceUnavailableException("Unable to retrieve a list of users.", e);
        }
        finally {
            if (ws != null) {
                this.releaseConnection(ws);
            }
        }
    }

    private synchronized String[] getUserList(AS400 system, String thePattern) throws Exception {
        // Set up the list
        byte[] listHandle = new byte[4];
        String[] userList = new String[0];

        byte[] list = getList(system, thePattern);
        // Bytes 8 to 11 of the list information hold the list handle used by the later calls.
        System.arraycopy(list, 8, listHandle, 0, 4);

        if (list == null) {
            return userList;
        }

        // The first 4 bytes give the record count; for example, 5 records need a receiver of 5 *
        // 12 = 60 bytes.
        int recordCount = BinaryConverter.byteArrayToInt(list, 0);
        int outputSize = recordCount * F_SIZE;

        ProgramParameter[] parmList = new ProgramParameter[7];
        parmList[0] = new ProgramParameter(outputSize); // Receiver Variable
        parmList[1] = new ProgramParameter(BinaryConverter.intToByteArray(outputSize)); // Length of Receiver Variable
        parmList[2] = new ProgramParameter(listHandle); // List handle
        // An 80-byte output buffer, the same size as the list information that getList reads back.
        parmList[3] = new ProgramParameter(80);
        // Requests all recordCount records, starting from record 1 as set in the next parameter.
        parmList[4] = new ProgramParameter(BinaryConverter.intToByteArray(recordCount));
        parmList[5] = new ProgramParameter(BinaryConverter.intToByteArray(1));
        parmList[6] = new ProgramParameter(BinaryConverter.intToByteArray(0));

        ProgramCall rpc = new ProgramCall(system, GET_LIST_PGM, parmList);
        // A false result means the host reported messages, and those messages become the
        // exception.
        if (!rpc.run()) {
            throw new AS400Exception(rpc.getMessageList());
        }

        CharConverter converter = new CharConverter();
        byte[] dataStream = parmList[0].getOutputData();

        userList = new String[recordCount];
        int counter = 0;
        int userOffset = 0;
        while (counter < userList.length) {
            // Names are read at offsets 0, 12, 24 and so on, then converted and trimmed.
            userList[counter] = converter.byteArrayToString(dataStream, userOffset, 10).trim();
            counter++;
            userOffset += F_SIZE;
        }

        // Now close the list
        closeList(system, listHandle);

        // return the list of users
        return userList;
    }

    private synchronized byte[] getList(AS400 system, String thePattern) throws Exception {
        byte[] filterBytes = null;
        int numOfParms = 8;
        // A pattern that is only whitespace counts as none, and the optional ninth filter
        // parameter is left off.
        if (thePattern != null && thePattern.trim().length() > 0) {
            numOfParms = 9;
            filterBytes = CharConverter.stringToByteArray(system, thePattern);
        }
        ProgramParameter[] parmList = new ProgramParameter[numOfParms];

        // The receiver has zero length, so this call returns no entries, only the list information
        // in parameter 2.
        parmList[0] = new ProgramParameter(0);
        parmList[1] = new ProgramParameter(BinaryConverter.intToByteArray(0));
        parmList[2] = new ProgramParameter(80);
        parmList[3] = new ProgramParameter(BinaryConverter.intToByteArray(-1));
        parmList[4] = new ProgramParameter(CharConverter.stringToByteArray(system, "AUTU0100")); // Format
        parmList[5] = new ProgramParameter(CharConverter.stringToByteArray(system, "*ALL      "));
        parmList[6] = new ProgramParameter(CharConverter.stringToByteArray(system, "*NONE     "));
        parmList[7] = new ProgramParameter(BinaryConverter.intToByteArray(0));
        if (numOfParms == 9) {
            parmList[8] = new ProgramParameter(filterBytes); // Filter
        }

        // Get the list
        ProgramCall rpc = new ProgramCall(system, LIST_API_PGM, parmList);
        if (!rpc.run()) {
            throw new AS400Exception(rpc.getMessageList());
        }
        // This is the list-information block that getUserList parses for the record count and
        // handle.
        return parmList[2].getOutputData();
    }

    private synchronized void closeList(AS400 system, byte[] listHandle) throws Exception {
        ProgramParameter[] parmList = new ProgramParameter[2];
        parmList[0] = new ProgramParameter(listHandle); // List handle
        parmList[1] = new ProgramParameter(new byte[8]);

        // Close the list
        ProgramCall rpc = new ProgramCall(system, CLOSE_PGM, parmList);
        // The close call fails with the host's messages, as the other calls do.
        if (!rpc.run()) {
            throw new AS400Exception(rpc.getMessageList());
        }
    }
}
