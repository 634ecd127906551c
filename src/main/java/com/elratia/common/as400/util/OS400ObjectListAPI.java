package com.elratia.common.as400.util;

import com.elratia.common.as400.access.AbstractAS400Manager;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectListFilter;
import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class provides access to QGYOLOBJ.
 */
public class OS400ObjectListAPI {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectListAPI.class);
    private static final Logger logger = Logger.getLogger(OS400ObjectListAPI.class);

    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private AS400 as400 = null;

    private final int ccsid;

    public static final int SO_SELECT = 0;
    public static final int SO_OMIT = 1;

    public static final int FLD_ATTR = 202;
    public static final int FLD_TEXT = 203;
    public static final int FLD_ASP = 301;
    public static final int FLD_ASPDEV = 605;

    /**
     * Constructor for the OS400ObjectListAPI class.
     * @param as400 - An AS400 connection object.
     */
    public OS400ObjectListAPI(AS400 as400) {
        if (as400 == null) {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        this.as400 = as400;
        ccsid = this.as400.getCcsid();
    }

    /**
     * This method will retrieve an OS400 object list.
     *
     * @return - If successful, returns an OS400 object list (OS400Object[])
     * @throws RuntimeException - If the call to QGYOLOBJ failed.
     */
    public OS400Object[] runAPI(OS400ObjectListFilter filter) {
        if (filter == null) {
            throw new NullPointerException(rbh.getText("object_list_filter_is_null"));
        }

        if (filter.getLibrary().equals("*ALL") && filter.getObject().equals("*ALL") && filter.getType().equals("*ALL")) {
            throw new IllegalArgumentException(rbh.getText("library_object_and_type_filter_value_cannot_all_be_all"));
        }

        OS400ObjectListParameters od = new OS400ObjectListParameters(as400);
        ProgramParameter[] parms = od.getParms(filter);

        OS400Object[] results = null;
        boolean resetAspGrp = false;
        QUSRJOBI_Job job = null;

        try {
            try {
                // If necessary, change the ASP group prior to executing the QGYOLOBJ API.
                if (filter.getASPFilterType().equals("*ASPGRP")
                        && filter.isIncludeSysbas()) {

                    // Get Job Info.
                    QUSRJOBI_API usrjobi = new QUSRJOBI_API(as400);
                    // Job info is read before SETASPGRP so the job's prior ASP group is known and
                    // can be restored in the finally block.
                    job = usrjobi.runAPI();

                    // Set the current thread ASP group to the requested one.
                    CommandCall command = new CommandCall(as400);
                    String setAspGrpCommand = "SETASPGRP ASPGRP(" + filter.getASPFilterDevice() + ")";

                    AbstractAS400Manager.runCommand(setAspGrpCommand, command);

                    // Set only after the command returns, so the finally block never tries to
                    // restore a group that was not changed.
                    resetAspGrp = true;
                }
            }
            catch (Exception e) {
                // A failure here is logged and swallowed, so QGYOLOBJ still runs, possibly with
                // the job's existing ASP group.
                logger.debug("Error setting ASP Group.", e);
                // Ignore, move on to QGYOLOBJ...
            }

            // Only an AS400Exception from this call is wrapped below; RuntimeExceptions from the
            // helpers pass through unchanged, and the finally block runs in both cases.
            results = this.callQGYOLOBJ(parms);
        }
        catch (AS400Exception e) {
            String fatal = rbh.getText("object_list_failed");

            logger.debug(fatal, e);

            throw new RuntimeException(fatal, e);
        }
        finally {
            // Now reset the ASP Group.
            if (resetAspGrp && job != null && job.getAspGroup().length() > 0) {
                String resetAspGrpCommand = "SETASPGRP ASPGRP(" + job.getAspGroup() + ")";

                try {
                    AbstractAS400Manager.runCommand(resetAspGrpCommand, new CommandCall(as400));
                }
                catch (Exception e) {
                    logger.debug("Error resetting ASP Group: " + resetAspGrpCommand, e);
                    // Ignore and move on.
                }
            }
        }

        return results;
    }

    /**
     * This method will retrive an OS400 object list.
     *
     * @return - If the object list is successful, it returns an OS400Object mapping of the retrieved object data.
     * @throws AS400Exception - If the call to QGYOLOBJ fails.
     */
    private OS400Object[] callQGYOLOBJ(ProgramParameter[] parameters) throws AS400Exception {
        ArrayList<OS400Object> objectList = new ArrayList<OS400Object>();
        OS400Object[] list = new OS400Object[0];
        OS400ObjectListInformation openInfo = null;

        // The parameters must be in the order built by OS400ObjectListParameters.getParms: index 0
        // is the receiver and index 2 is the list information header used below.
        ProgramCall pc = new ProgramCall(as400, "/QSYS.LIB/QGY.LIB/QGYOLOBJ.PGM", parameters);

        boolean success = false;
        try {
            success = pc.run();
        }
        catch (Exception e) {
            String fatal = rbh.getText("error_opening_object_list");

            logger.debug(fatal, e);

            throw new RuntimeException(fatal, e);
        }

        if (!success) {
            logger.debug("QGYOLOBJ call failed.");

            AS400Message[] messageList = pc.getMessageList();
            for (int i = 0; i < messageList.length; i++) {
                logger.debug(" ** " + messageList[i].getID() + " ** " + messageList[i].getText());
            }
            throw new AS400Exception(messageList);
        }
        else {
            // The receiver from the open call is passed along here, but the loop below replaces
            // it, because the first segment is fetched again with QGYGTLE.
            openInfo = this.getOpenListInfo(as400, parameters[2].getOutputData(), parameters[0].getOutputData());
            if (openInfo.getTotalRecords() < 1) {
                // No objects in the list.
                this.closeIt(as400, openInfo);
                return list;
            }

            // The first fetch starts at record 1: getNextListSegment asks for firstRecordNumber +
            // recordsReturned, which is 1 + 0.
            openInfo.setFirstRecordNumber(1);
            openInfo.setRecordsReturned(0);
        }

        // Get the list contents.
        do {
            // Each pass fetches up to 100 records after the last ones returned and replaces
            // openInfo with the header of that segment.
            openInfo = this.getNextListSegment(as400, openInfo);
            this.processList(as400, openInfo, objectList);
        }
        while (openInfo.getTotalRecords() >= openInfo.getFirstRecordNumber() + openInfo.getRecordsReturned());

        // Close the list and free associated resources.
        this.closeIt(as400, openInfo);

        // Returns the shared empty array when objectList is empty, or a new array sized to the
        // list otherwise.
        return objectList.toArray(list);
    }

    /**
     * Close out the OS400 object list, handle any exceptions.
     *
     * @param openInfo - the information from the open list.
     */
    private void closeIt(AS400 as400, OS400ObjectListInformation openInfo) {
        // Close up the object list.
        try {
            // A close failure is only logged, so results already collected are still returned.
            this.closeOpenList(as400, openInfo.getRequestHandle());
        }
        catch (Exception e) {
            String fatal = rbh.getText("error_closing_the_object_list");

            logger.debug(fatal, e);
        }
    }

    /**
     * This method will return an open list information object.
     * @param headerBytes - byte[], represents the header return from the opened list.
     * @param listBytes A byte[] representing the list details.
     * @return - If successful, an open list details information object.
     */
    private OS400ObjectListInformation getOpenListInfo(AS400 as400, byte[] headerBytes, byte[] listBytes) {
        // listBytes is not checked and may be stored as given.
        if (headerBytes == null) {
            throw new NullPointerException(rbh.getText("the_list_is_null"));
        }

        OS400ObjectListInformation info = new OS400ObjectListInformation();

        byte[] requestHandle;

        CharConverter converter = null;
        try {
            converter = new CharConverter(ccsid, as400);
        }
        catch (Exception e) {
            String fatal = rbh.getText("character_converter_error");

            logger.debug(fatal, e);

            throw new RuntimeException(fatal, e);
        }

        // The header is read at fixed offsets: total records, records returned, a 4-byte request
        // handle, record length, status characters, length returned and first record number, in
        // that order.
        info.setTotalRecords(BinaryConverter.byteArrayToInt(headerBytes, 0));
        info.setRecordsReturned(BinaryConverter.byteArrayToInt(headerBytes, 4));
        requestHandle = new byte[4];
        // The request handle is copied as raw bytes, because it is passed back as-is to QGYGTLE
        // and QGYCLST.
        System.arraycopy(headerBytes, 8, requestHandle, 0, 4);
        info.setRequestHandle(requestHandle);
        info.setRecordLength(BinaryConverter.byteArrayToInt(headerBytes, 12));
        info.setInfoCompleteIndicator(converter.byteArrayToString(headerBytes, 16, 1));
        info.setDateReturned(converter.byteArrayToString(headerBytes, 17, 13));
        info.setListStatus(converter.byteArrayToString(headerBytes, 30, 1));
        info.setLengthReturned(BinaryConverter.byteArrayToInt(headerBytes, 32));
        info.setFirstRecordNumber(BinaryConverter.byteArrayToInt(headerBytes, 36));
        info.setListData(listBytes);

        return info;
    }

    /**
     * This method breaks up the return list byte string into the individual OS400Object(s).
     * @param openInfo - An open OS400ObjectListInformation object which represents the returned list information.
     * @param objects - the list the processed OS400Object(s) are added to.
     */
    private void processList(AS400 as400, OS400ObjectListInformation openInfo, ArrayList<OS400Object> objects) {
        if (openInfo == null) {
            throw new NullPointerException(rbh.getText("open_list_information_is_null"));
        }

        // Every record is assumed to be exactly recordLength bytes, so record i starts at i *
        // recordLength; with an 80-byte length, record 2 starts at byte 160.
        int recordLength = openInfo.getRecordLength();
        byte[] listData = openInfo.getListData();
        // One buffer is reused for every record; processRecord reads it at once and copies out
        // only strings and ints.
        byte[] recordBytes = new byte[recordLength];

        OS400Object object = null;
        for (int i = 0; i < openInfo.getRecordsReturned(); i++) {
            System.arraycopy(listData, (i * recordLength), recordBytes, 0, recordLength);

            // Format as an OS400Object.
            object = this.processRecord(as400, recordBytes);
            objects.add(object);
        }
    }

    private OS400Object processRecord(AS400 as400, byte[] recordBytes) {
        OS400Object object = null;

        // Get the record fixed length fields.
        CharConverter converter = null;
        try {
            converter = new CharConverter(ccsid, as400);
        }
        catch (Exception e) {
            String fatal = rbh.getText("character_converted_error2");

            logger.debug(fatal, e);

            throw new RuntimeException(fatal, e);
        }

        // Object Name
        String name = converter.byteArrayToString(recordBytes, 0, 10).trim();
        // Library name
        String library = converter.byteArrayToString(recordBytes, 10, 10).trim();
        // Object type
        String type = converter.byteArrayToString(recordBytes, 20, 10).trim();
        // Number of optional fields
        int numFields = BinaryConverter.byteArrayToInt(recordBytes, 32);

        object = new OS400Object();
        object.setLibrary(library);
        object.setObject(name);
        object.setType(type);

        // Process the optional fields.
        int currPosition = 36;
        int fieldReturn_Length = 0;
        int field_ID = 0;
        String field_Type = null;
        int fieldLength = 0;

        for (int i = 0; i < numFields; i++) {
            // Field Return length
            fieldReturn_Length = BinaryConverter.byteArrayToInt(recordBytes, currPosition);
            // Field ID
            field_ID = BinaryConverter.byteArrayToInt(recordBytes, (currPosition + 4));
            // Field type
            field_Type = converter.byteArrayToString(recordBytes, (currPosition + 8), 1).trim();
            // Field Length
            fieldLength = BinaryConverter.byteArrayToInt(recordBytes, (currPosition + 12));

            if (field_Type.equals("B")) {
                // A binary number
                setFinderObjectField(field_ID, BinaryConverter.byteArrayToInt(recordBytes, (currPosition + 16)), object);
            }
            else if (field_Type.equals("C")) {
                // A character string
                setFinderObjectField(field_ID, converter.byteArrayToString(recordBytes,
                                                                           (currPosition + 16),
                                                                           fieldLength).trim(), object);
            }

            // Go to the next item.
            currPosition = currPosition + fieldReturn_Length;
        }

        return object;
    }

    /**
     * Field IDs other than those listed are logged and ignored, so asking for an extra field with
     * no case here leaves the object unchanged.
     */
    private void setFinderObjectField(int field, String value, OS400Object object) {
        switch (field) {
            case FLD_ATTR:
                object.setAttribute(value);
                break;

            case FLD_TEXT:
                object.setText(value);
                break;

            case FLD_ASPDEV:
                object.setAspDevice(value);
                break;

            default:
                String unknownStringField = rbh.getText("unknown_string_field");

                logger.debug(unknownStringField + field + " - " + value);
        }
    }

    private void setFinderObjectField(int field, int value, OS400Object object) {
        switch (field) {
            case FLD_ASP:
                object.setAsp(value);
                break;

            default:
                String unknownIntegerField = rbh.getText("unkown_integer_field");

                logger.debug(unknownIntegerField + " " + field + " - " + value);
        }
    }

    /**
     * This method will fetch the next list segment.
     * @param as400
     * @param openListInfo - An OS400ObjectListInformation object containing the currently open list details.
     * @return - An updated OS400ObjectListInformation object.
     * @throws AS400Exception
     */
    private OS400ObjectListInformation getNextListSegment(AS400 as400, OS400ObjectListInformation openListInfo) throws AS400Exception {
        // At most 100 records are asked for per call, and the receiver is sized as exactly 100
        // records, for example 100 * 80 = 8000 bytes.
        int numObjectsToFetch = 100;
        int receiverSize = (numObjectsToFetch * openListInfo.getRecordLength());
        int firstRecordToReturn = openListInfo.getFirstRecordNumber() + openListInfo.getRecordsReturned();

        ProgramParameter[] parameters = new ProgramParameter[7];
        // Receiver variable
        parameters[0] = new ProgramParameter(receiverSize);
        // Length of receiver variable
        parameters[1] = new ProgramParameter(bin4_.toBytes(receiverSize));
        // Request handle
        parameters[2] = new ProgramParameter(openListInfo.getRequestHandle());
        // List information
        final int formatName_EC = 80;
        // An 80-byte output buffer for the list information header that getOpenListInfo reads at
        // fixed offsets.
        parameters[3] = new ProgramParameter(formatName_EC);
        // Number records to return
        parameters[4] = new ProgramParameter(bin4_.toBytes(numObjectsToFetch));
        // First record to return
        parameters[5] = new ProgramParameter(bin4_.toBytes(firstRecordToReturn));
        // Error code
        parameters[6] = new ProgramParameter(bin4_.toBytes(0));

        ProgramCall pc = new ProgramCall(as400, "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM", parameters);

        boolean success = false;
        try {
            success = pc.run();
        }
        catch (Exception e) {
            String fatal = rbh.getText("error_processing_object_list_segment");

            logger.debug(fatal);

            throw new RuntimeException(fatal, e);
        }

        if (!success) {
            logger.debug("QGYGTLE call failed.");
            AS400Message[] messageList = pc.getMessageList();
            for (int i = 0; i < messageList.length; i++) {
                logger.debug(" ** " + messageList[i].getID() + " ** " + messageList[i].getText());
            }
            throw new AS400Exception(messageList);
        }

        // Parameter 3 holds the header of this segment and parameter 0 holds its records.
        return getOpenListInfo(as400, parameters[3].getOutputData(), parameters[0].getOutputData());
    }

    /**
     * This method will close the currently open object list.
     * @param requestHandle
     */
    private void closeOpenList(AS400 as400, byte[] requestHandle) throws AS400Exception {

        ProgramParameter[] parameters = new ProgramParameter[2];
        // Request handle
        parameters[0] = new ProgramParameter(requestHandle);
        // Error code
        parameters[1] = new ProgramParameter(bin4_.toBytes(0));

        ProgramCall pc = new ProgramCall(as400, "/QSYS.LIB/QGY.LIB/QGYCLST.PGM", parameters);

        boolean success = false;
        try {
            success = pc.run();
        }
        catch (Exception e) {
            String fatal = rbh.getText("error_closing_object_list");

            logger.debug(fatal);

            throw new RuntimeException(fatal, e);
        }

        if (!success) {
            logger.debug("QGYCLST call failed.");
            AS400Message[] messageList = pc.getMessageList();
            for (int i = 0; i < messageList.length; i++) {
                logger.debug(" ** " + messageList[i].getID() + " ** " + messageList[i].getText());
            }
            throw new AS400Exception(messageList);
        }
    }

}
