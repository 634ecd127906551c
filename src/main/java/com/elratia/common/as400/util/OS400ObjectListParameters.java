package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

/**
 * Builds the QGYOLOBJ parameter list in the positional order the API expects; OS400ObjectListAPI
 * reads the output of indexes 0 and 2.
 */
public class OS400ObjectListParameters {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectListParameters.class);
    private static final Logger logger = Logger.getLogger(OS400ObjectListParameters.class);
    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private AS400 as400 = null;
    private final int ccsid;

    /**
     * Stays 0.0 when the version cannot be read, so getParms then falls back to the shorter
     * pre-V5R2 list.
     */
    double verRel = 0.0;

    /**
     * Constructor for the OS400ObjectListParameters class.
     * @param as400 - An AS400 connection object.
     */
    public OS400ObjectListParameters(AS400 as400) {
        if (as400 == null) {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        this.as400 = as400;
        ccsid = this.as400.getCcsid();

        // Get the system V.R
        try {
            int version = as400.getVersion();
            int release = as400.getRelease();
            // Built as text, so a release of 10 or more would parse as a smaller number; for
            // example 5 and 10 give 5.1, which is below 5.2.
            verRel = new Double(version + "." + release);
        }
        catch (Exception e) {
            logger.debug("Error getting system Version/Release.", e);
            // Ignore
        }
    }

    public ProgramParameter[] getParms(OS400ObjectListFilter filter) {
        // The open call's receiver only needs room for a small amount of data, because all records
        // are fetched later with QGYGTLE.
        int bufferSize = 1 * 120;
        ProgramParameter[] parameters = null;

        // Before V5R2 the job ID and ASP parameters, and the ASP device field, are left out, and
        // parameter count 12 tells the API which form is used.
        if (verRel < 5.2) {
            // Load pre-V5R2 parameters.
            logger.trace("Loading pre-V5R2 parameter list...");

            int[] fieldIDs = new int[3];
            fieldIDs[0] = OS400ObjectListAPI.FLD_ATTR;
            fieldIDs[1] = OS400ObjectListAPI.FLD_TEXT;
            fieldIDs[2] = OS400ObjectListAPI.FLD_ASP;

            parameters = new ProgramParameter[12];
            parameters[0] = new ProgramParameter(bufferSize);    // Receiver variable
            parameters[1] = new ProgramParameter(bin4_.toBytes(bufferSize));    // Receiver variable length
            parameters[2] = new ProgramParameter(80);    // List information
            parameters[3] = this.getRecordCountParm();    // Record count
            parameters[4] = this.getSortParm();    // Sort information
            parameters[5] = this.getObjectLibraryParm(filter);    // Object and library name
            parameters[6] = this.getObjectTypeParm(filter);    // Object type
            parameters[7] = this.getAuthorityControlParm(filter.getLibAutList(), filter.getObjAutList());    // Authority control
            parameters[8] = this.getSelectionControlParm();    // Selection control
            parameters[9] = this.getFieldsCountParm(fieldIDs);    // Fields count
            parameters[10] = this.getFieldsParm(fieldIDs);    // Fields
            parameters[11] = this.getErrorParm();    // Error code
        }
        else {
            // Load V5R2 parameters.
            logger.trace("Loading V5R2 parameter list...");

            int[] fieldIDs = new int[4];
            fieldIDs[0] = OS400ObjectListAPI.FLD_ATTR;
            fieldIDs[1] = OS400ObjectListAPI.FLD_TEXT;
            fieldIDs[2] = OS400ObjectListAPI.FLD_ASP;
            fieldIDs[3] = OS400ObjectListAPI.FLD_ASPDEV;

            parameters = new ProgramParameter[15];
            parameters[0] = new ProgramParameter(bufferSize);    // Receiver variable
            parameters[1] = new ProgramParameter(bin4_.toBytes(bufferSize));    // Receiver variable length
            parameters[2] = new ProgramParameter(80);    // List information
            parameters[3] = this.getRecordCountParm();    // Record count
            parameters[4] = this.getSortParm();    // Sort information
            parameters[5] = this.getObjectLibraryParm(filter);    // Object and library name
            parameters[6] = this.getObjectTypeParm(filter);    // Object type
            parameters[7] = this.getAuthorityControlParm(filter.getLibAutList(), filter.getObjAutList());    // Authority control
            parameters[8] = this.getSelectionControlParm();    // Selection control
            parameters[9] = this.getFieldsCountParm(fieldIDs);    // Fields count
            parameters[10] = this.getFieldsParm(fieldIDs);    // Fields
            parameters[11] = this.getErrorParm();    // Error code
            parameters[12] = this.getJobIDInfoParm();    // Job ID Information
            parameters[13] = this.getFormatOfJobIDInfoParm();    // Format of Job ID Information
            parameters[14] = this.getASPControlParm(filter);    // ASP Information
        }

        return parameters;
    }

    /**
     * This method will return the record count parameter.
     * @return - If successful, returns the record count parameter.
     */
    private ProgramParameter getRecordCountParm() {
        // -1 is passed as the record count instead of a positive number.
        return new ProgramParameter(bin4_.toBytes(-1));
    }

    /**
     * This method will return the sort parameter.
     * @return - If successful, returns the sort parameter.
     */
    private ProgramParameter getSortParm() {
        ProgramParameter sortParm = null;

        sortParm = new ProgramParameter(bin4_.toBytes(0));

        return sortParm;
    }

    /**
     * This method will return the library and object parameter.
     * @return - if successful, returns a ProgramParameter containing the object filter and library filter.
     */
    private ProgramParameter getObjectLibraryParm(OS400ObjectListFilter filter) {
        // Each name is padded or cut to a 10-character field in the job CCSID: object in bytes 0-9
        // and library in bytes 10-19.
        AS400Text biText = new AS400Text(10, ccsid, as400);
        byte[] bytes = new byte[20];

        // Object names
        biText.toBytes(filter.getObject(), bytes, 0);
        // Object library
        biText.toBytes(filter.getLibrary(), bytes, 10);

        return new ProgramParameter(bytes);
    }

    /**
     * This method will return the object type parameter.
     * @return - if successful, returns a ProgramParameter containing the object type filter.
     */
    private ProgramParameter getObjectTypeParm(OS400ObjectListFilter filter) {
        AS400Text biText = new AS400Text(10, ccsid, as400);
        byte[] bytes = new byte[10];

        // Object type
        biText.toBytes(filter.getType(), bytes, 0);

        return new ProgramParameter(bytes);
    }

    /**
     * This method will return the authority control parameter.
     * @return - if successful, returns the authority control structure.
     */
    private ProgramParameter getAuthorityControlParm(String[] libAutList, String[] objAutList) {
        AS400Text strBinText = new AS400Text(10, ccsid, as400);

        // Offsets and counts
        int totalLength = 28;
        int currOffset = 0;
        int objectListOffset = totalLength;

        // Both arrays must be non-null; an empty array gives a count of 0 and no entries.
        int numObjects = objAutList.length;
        int libOffset = (totalLength + (numObjects * 10));
        int numLibs = libAutList.length;
        int fillerLen = 0;

        // A 28-byte header followed by 10-byte entries; for 2 objects and 1 library the total is
        // 28 + 20 + 10 = 58, and the library list starts at offset 48.
        totalLength = (totalLength + (numObjects * 10)) + (numLibs * 10);

        byte[] authControlParms = new byte[totalLength];

        // Total length of the authorization control structure.
        BinaryConverter.intToByteArray(totalLength, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Always zero
        BinaryConverter.intToByteArray(0, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Offset to the object list
        BinaryConverter.intToByteArray(objectListOffset, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Number of entries in the object list
        BinaryConverter.intToByteArray(numObjects, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Offset to the library list
        BinaryConverter.intToByteArray(libOffset, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Number of entries in the library list
        BinaryConverter.intToByteArray(numLibs, authControlParms, currOffset);
        currOffset = currOffset + 4;
        // Filler
        BinaryConverter.intToByteArray(fillerLen, authControlParms, currOffset);
        currOffset = currOffset + 4;

        // Object and library list entries.
        for (int i = 0; i < objAutList.length; i++) {
            // The offset is recomputed from the list start each time, so the running value from
            // the header is not used here.
            currOffset = objectListOffset + i * 10;
            logger.debug("Object authority list item #" + (i + 1) + ": " + objAutList[i]);
            strBinText.toBytes(objAutList[i], authControlParms, currOffset);
        }

        for (int i = 0; i < libAutList.length; i++) {
            currOffset = libOffset + (i * 10);
            logger.debug("Library authority list item #" + (i + 1) + ": " + libAutList[i]);
            strBinText.toBytes(libAutList[i], authControlParms, currOffset);
        }

        return new ProgramParameter(authControlParms);
    }

    /**
     * This method will return the API selection control parameter structure.
     * Note, we will decide to include objects rather than omit objects in our
     * selection key. So, the selection value
     * is set to A (All).
     * @return - if successful, returns the selection control structure.
     */
    private ProgramParameter getSelectionControlParm() {
        AS400Text strBinText = new AS400Text(1, ccsid, as400);

        // Providing a selection value of A means select all objects and omit none.
        final int totalLen = 21;
        final int lengthOfEntry = 1;
        final int offsetToSelectionValue = 20;
        final int numPairs = 1;
        final int filler = 0;
        final String OBJECT_OMISSION_BY_VALUE = "A";

        int currOffset = 0;
        byte[] token = new byte[totalLen];

        // Total length of the selection control parameter
        BinaryConverter.intToByteArray(totalLen, token, currOffset);
        currOffset = currOffset + 4;

        // Length of the entry
        BinaryConverter.intToByteArray(lengthOfEntry, token, currOffset);
        currOffset = currOffset + 4;

        // Offset to the selection value
        BinaryConverter.intToByteArray(offsetToSelectionValue, token, currOffset);
        currOffset = currOffset + 4;

        // Number of key-type pairs
        BinaryConverter.intToByteArray(numPairs, token, currOffset);
        currOffset = currOffset + 4;

        // Filler
        BinaryConverter.intToByteArray(filler, token, currOffset);
        currOffset = currOffset + 4;

        // Selection value
        strBinText.toBytes(OBJECT_OMISSION_BY_VALUE, token, currOffset);

        return new ProgramParameter(token);
    }

    /**
     * This method will return the fields count parameter.
     * @return - if successful, returns the fields count parameter.
     */
    private ProgramParameter getFieldsCountParm(int[] fieldIDs) {
        return new ProgramParameter(bin4_.toBytes(fieldIDs.length));
    }

    /**
     * This method will return the fields parameter.
     * @return - if successful, returns a ProgramParameter containing the fields parameter.
     */
    private ProgramParameter getFieldsParm(int[] fieldIDs) {
        // One 4-byte ID per field, in the order given; the count in parameter 9 must match, which
        // is why both are built from the same array.
        byte[] fields = new byte[4 * fieldIDs.length];

        int currOffset = 0;
        for (int i = 0; i < fieldIDs.length; i++) {
            BinaryConverter.intToByteArray(fieldIDs[i], fields, currOffset);
            currOffset = currOffset + 4;
        }

        return new ProgramParameter(fields);
    }

    /**
     * This method will return the error parameter.
     * @return - if successful, returns the error parameter.
     */
    private ProgramParameter getErrorParm() {
        return new ProgramParameter(bin4_.toBytes(0));
    }

    /**
     * This method will return the Job ID information.
     * @return - if successful, returns a ProgramParameter containing the job ID information.
     */
    private ProgramParameter getJobIDInfoParm() {
        AS400Text biText = new AS400Text(10, ccsid, as400);
        byte[] bytes = new byte[10];

        // Job ID information
        biText.toBytes("*", bytes, 0);

        return new ProgramParameter(bytes);
    }

    /**
     * This method will return the format of Job ID information.
     * @return - if successful, returns a ProgramParameter containing the format of Job ID information.
     */
    private ProgramParameter getFormatOfJobIDInfoParm() {
        AS400Text biText = new AS400Text(8, ccsid, as400);
        byte[] bytes = new byte[8];

        // Format name
        biText.toBytes("JIDF0000", bytes, 0);

        return new ProgramParameter(bytes);
    }

    /**
     * This method will return the ASP Control Parameter
     * @return - if successful, returns a ProgramParameter containing the ASP Control Parameter.
     */
    private ProgramParameter getASPControlParm(OS400ObjectListFilter filter) {
        String aspFilterType = filter.getASPFilterType();
        String aspFilterDevice = filter.getASPFilterDevice();
        boolean sysbas = filter.isIncludeSysbas();

        logger.trace("Setting ASP Control Parameter: " + aspFilterDevice + "/" + aspFilterType + "/" + sysbas);

        // Handle the special case of using *ASPGRP and including *SYSBAS: the filter type is set to
        // a blank value and the device to *.
        if (aspFilterType.equals("*ASPGRP")
                && sysbas) {
            logger.trace("Overriding QGYOLOBJ ASP control parameter.");
            aspFilterType = "";
            aspFilterDevice = "*";
        }

        AS400Text biText = new AS400Text(10, ccsid, as400);
        // 4-byte length, then a 10-byte device and a 10-byte type, giving 4 + 10 + 10 = 24.
        int byteArrLength = 24;
        byte[] bytes = new byte[byteArrLength];
        int offset = 0;

        // Length of ASP Control Parameter
        BinaryConverter.intToByteArray(byteArrLength, bytes, offset);
        offset = offset + 4;

        // ASP Device
        biText.toBytes(aspFilterDevice, bytes, offset);
        offset = offset + 10;

        // ASP Group or *SYSBAS
        biText.toBytes(aspFilterType, bytes, offset);

        return new ProgramParameter(bytes);
    }
}
