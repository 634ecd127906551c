package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.ASPListFilter;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Lists ASPs through the QYASPOL open-list API and fills in their storage statistics. Instances
 * keep each call's results in a field, so they are not reentrant.
 */
public class ASPAPI {

    private static final Logger logger = Logger.getLogger(ASPAPI.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ASPAPI.class.getName());

    /**
     * These values are declared here, but getAsp and getFilter reject numbers outside 1 to 255.
     */
    public static final int ASP_ALL = -1;
    public static final int ASP_ALL_USER = -2;
    public static final int ASP_ALL_IASP = -3;
    private static final String ASP_INFO = "YASP0200";
    private static final String NAME_GROUP = "YASP0100";

    // Unprotected USAGES format
    public static final String UNPR_FMT = "SSTS0200";

    // The program names.
    private static final String PGM = "/QSYS.LIB/QGY.LIB/QYASPOL.PGM";
    private static final String READ_LIST_PGM = "/QSYS.LIB/QGY.LIB/QGYGTLE.PGM";
    private static final String CLOSE_PGM = "/QSYS.LIB/QGY.LIB/QGYCLST.PGM";
    private static final String UNPR_PGM = "/QSYS.LIB/QWCRSSTS.PGM";

    public static final String KEY_INVALID = rbh.getText("the_list_type_is_not_valid");
    public static final String BAD_SYSTEM = rbh.getText("the_system_is_null");
    public static final String BAD_LIST = rbh.getText("system_asp_list_filter_is_not_valid");
    public static final String NO_HEADER = rbh.getText("open_list_information_not_available");
    public static final String CLOSE_ERR = rbh.getText("error_closing_object_list");
    public static final String READ_DATA_ERR = rbh.getText("error_processing_object_list_segment");
    public static final String OPEN_ERROR = rbh.getText("error_opening_object_list");
    public static final String ASP_ERROR = rbh.getText("asp_list_failed");
    public static final String BAD_CONVERTER = rbh.getText("character_converter_error");

    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private CharConverter converter;
    private AS400 as400;
    private final int ccsid;
    private Vector<ASP> asps;

    private final static String NOT_FOUND = rbh.getText("asp_not_available");

    public ASPAPI(AS400 system) {

        if (system == null) {
            throw new NullPointerException(BAD_SYSTEM);
        }

        as400 = system;
        // Text fields in returned records are decoded with the system's CCSID, so an unsupported
        // CCSID fails at construction.
        ccsid = as400.getCcsid();
        // Cleared at the start of each getAspList call.
        asps = new Vector<ASP>(1);

        try {
            converter = new CharConverter(ccsid);
        } catch (Exception e) {
            String msg = BAD_CONVERTER + "  " + e.toString();
            logger.debug(msg);
            throw new RuntimeException(msg);
        }
    }

    public ASP getAsp(int aspNumber) throws ResourceUnavailableException {

        if (aspNumber < 1 || aspNumber > 255) {
            throw new IllegalArgumentException("The ASP number is not supported.  The valid range is 1 to 255.");
        }

        // Only the first entry is returned.
        ASP[] results = getAspList(aspNumber);
        if (results.length < 1) {
            throw new ResourceUnavailableException(NOT_FOUND + " ASP: " + aspNumber, null);
        }

        return results[0];
    }

    public ASP[] getAspList(int number) {
        ASP[] results = null;

        ASPListFilter filter = getFilter(number);

        // Parameter 0 is taken as the receiver buffer and parameter 2 as the list information;
        // buildList and updateASP depend on that order.
        ProgramParameter[] parms = new ASPListParameters(as400).getParms(filter, NAME_GROUP);

        asps.clear();
        try {
            buildList(parms);
            // Statistics are fetched only after the list is built, since updateList walks the
            // entries that buildList added.
            updateList();
        } catch (AS400Exception e) {
            logger.debug(ASP_ERROR, e);
            throw new RuntimeException(ASP_ERROR, e);
        }

        if (!asps.isEmpty()) {
            int size = asps.size();
            results = new ASP[size];

            for (int i = 0; i < asps.size(); i++) {
                results[i] = asps.get(i);
            }
        } else {
            results = new ASP[0];
        }

        return results;
    }

    private ASPListFilter getFilter(int aspNumber) {

        ASPListFilter filter = new ASPListFilter();
        filter.setAspNumber(aspNumber);

        if (!filter.isValid()) {
            throw new IllegalArgumentException("The ASP number is not supported.  The valid range is 1 to 255.");
        }

        return filter;
    }

    private void updateList() {

        // Get the ASP list...
        int cnt = asps.size();
        for (int i = 0; i < cnt; i++) {
            ASP asp = asps.get(i);

            // The ASP must be available in order to get ASP information.
            int status = asp.getAspStatus();
            // Status 1 is treated as unavailable; such an ASP keeps only its name-group fields.
            if (status == 1) {
                logger.debug("ASP " + asp.getAspNumber() + " is not available for updating statistics.");
                continue;
            }

            getAspInfo(asp);
        }
    }

    private void buildList(ProgramParameter[] parms) throws AS400Exception {

        try {
            ProgramCall pgm = new ProgramCall(as400, PGM, parms);

            if (!pgm.run()) {
                throw new AS400Exception(pgm.getMessageList());
            }
        } catch (Exception e) {
            // Failures, including the AS400Exception raised just above, are rethrown unchecked;
            // only the message text is kept, not the cause.
            throw new RuntimeException(OPEN_ERROR + e.toString());
        }

        // Get the new list's data.
        ListInformation lInfo = new ListInformation();
        lInfo.setList(as400, parms[2].getOutputData(), parms[0].getOutputData());
        int totalRecords = lInfo.getTotalRecords();

        // If there are records, read them
        if (totalRecords > 0) {
            // Reads at most 255 records starting at the first, matching the upper bound of the ASP
            // number range.
            int sizeToRead = 255;
            lInfo = readList(lInfo, sizeToRead);
            processList(lInfo);
        }

        // Close the list
        closeList(lInfo);
    }

    /**
     * Returns the specified ASP information.
     *
     * @param asp the ASP to get the stats for
     * @return ASP with stats.
     */
    public ASP getAspInfo(ASP asp) {
        ASP returned = null;

        int aspNumber = asp.getAspNumber();
        ASPListFilter filter = getFilter(aspNumber);
        ASPListParameters aspParms = new ASPListParameters(as400);

        try {
            ProgramParameter[] parms = aspParms.getParms(filter, ASP_INFO);
            updateASP(parms, asp);
            returned = asp;
        } catch (AS400Exception e) {
            logger.debug(ASP_ERROR, e);
            throw new RuntimeException(ASP_ERROR, e);
        }
        return returned;
    }

    private ASP updateASP(ProgramParameter[] parms, ASP asp) throws AS400Exception {

        try {
            ProgramCall pgm = new ProgramCall(as400, PGM, parms);

            if (!pgm.run()) {
                throw new AS400Exception(pgm.getMessageList());
            }
        } catch (Exception e) {
            throw new RuntimeException(OPEN_ERROR + e.toString());
        }

        // Get the new list's data.
        ListInformation lInfo = new ListInformation();
        lInfo.setList(as400, parms[2].getOutputData(), parms[0].getOutputData());
        int totalRecords = lInfo.getTotalRecords();

        // If there are records, read them
        if (totalRecords > 0) {
            // A single-ASP filter yields one record, so only that record is read.
            int sizeToRead = 1;
            lInfo = readList(lInfo, sizeToRead);
            processRecord(lInfo, asp);
        }

        // Close the list
        closeList(lInfo);

        // ASP 1 has its unprotected figures replaced from QWCRSSTS when that call reports a
        // positive total.
        if (asp.getAspNumber() == 1) {
            getUnprotected(asp);
        }

        return asp;
    }

    /**
     * Process the records in the ListInformation and build the vector of ASPs.
     *
     * @param lInfo The object list information
     */
    private void processList(ListInformation lInfo) {

        // Get the entry length.
        int entryLength = lInfo.getRecordLength();

        // Process the data returned.
        byte[] data = lInfo.getListData();
        byte[] entry = new byte[entryLength];

        // For every ASP...
        for (int i = 0; i < lInfo.getRecordsReturned(); i++) {

            // Records are fixed length and packed back to back. With a length of 36, record 2
            // starts at byte 72.
            System.arraycopy(data, i * entryLength, entry, 0, entryLength);

            // Put it in the asp storage.
            asps.addElement(getFormat100(entry));
        }
    }

    /**
     * Process the first record in the ListInformation and update the given ASP with it.
     *
     * @param lInfo The object list information
     */
    private ASP processRecord(ListInformation lInfo, ASP asp) {

        // Get the entry length.
        int entryLength = lInfo.getRecordLength();

        // Process the data returned.
        byte[] data = lInfo.getListData();
        byte[] entry = new byte[entryLength];
        System.arraycopy(data, 0, entry, 0, entryLength);

        // Update the ASP.
        asp = getFormat200(entry, asp);

        return asp;
    }

    private ASP getFormat100(byte[] buf) {

        // ASP number
        int aspNumber = BinaryConverter.byteArrayToInt(buf, 0);

        // ASP group
        String aspGroup = converter.byteArrayToString(buf, 4, 10).trim();

        // ASP device
        String aspDevice = converter.byteArrayToString(buf, 14, 10).trim();

        int aspUsage = 0;
        int aspStatus = 0;
        // Usage and status are read only from records of at least 36 bytes; shorter records leave
        // both at 0.
        if (buf.length >= 36) {
            // ASP usage
            aspUsage = BinaryConverter.byteArrayToInt(buf, 28);

            // ASP status
            aspStatus = BinaryConverter.byteArrayToInt(buf, 32);
        }

        ASP asp = new ASP();
        asp.setAspNumber(aspNumber);
        asp.setAspGroup(aspGroup);
        asp.setAspDevice(aspDevice);
        asp.setAspUsage(aspUsage);
        asp.setAspStatus(aspStatus);

        return asp;
    }

    private ASP getFormat200(byte[] buf, ASP retAsp) {

        ASP asp = retAsp;

        // ASP number
        int aspNumber = BinaryConverter.byteArrayToInt(buf, 0);

        // Total size
        int tsize = BinaryConverter.byteArrayToInt(buf, 8);

        // Total free
        int tfree = BinaryConverter.byteArrayToInt(buf, 12);

        // Total size of protected storage
        int pSize = BinaryConverter.byteArrayToInt(buf, 16);

        // Total size of free protected storage
        int pFree = BinaryConverter.byteArrayToInt(buf, 20);

        // Total size of unprotectedstorage
        int uSize = BinaryConverter.byteArrayToInt(buf, 24);

        // Total size of free unprotectedstorage
        int uFree = BinaryConverter.byteArrayToInt(buf, 28);

        // A new ASP is created when none is passed in; otherwise the given ASP is updated in place
        // and keeps its other fields.
        if (asp == null) {
            asp = new ASP();
        }

        asp.setAspNumber(aspNumber);
        asp.setTotalSize(tsize);
        asp.setTotalFree(tfree);
        asp.setProtectedTotal(pSize);
        asp.setProtectedFree(pFree);
        asp.setUnprotectedTotal(uSize);
        asp.setUnprotectedFree(uFree);

        return asp;
    }

    private ListInformation readList(ListInformation lInfo, int recordsToRead) throws AS400Exception {

        // Get the length and amount of data to read
        int newLength = recordsToRead * lInfo.getRecordLength();

        // Set the start position
        int start = 1;

        // Build the parms to pass to the program.
        ProgramParameter[] parms = new ProgramParameter[7];

        // Length of return data/output buffer
        parms[0] = new ProgramParameter(newLength);
        // The same length goes in twice: once as the output buffer size and once as a 4-byte
        // binary length parameter.
        parms[1] = new ProgramParameter(bin4_.toBytes(newLength));

        // Handle given by the open to get the list information
        parms[2] = new ProgramParameter(lInfo.getRequestHandle());

        // List information
        parms[3] = new ProgramParameter(80);

        // Number of records to return
        parms[4] = new ProgramParameter(bin4_.toBytes(recordsToRead));

        // Start position
        parms[5] = new ProgramParameter(bin4_.toBytes(start));

        // Zero is passed as the 4-byte error code length, so API errors surface as exceptions and
        // are caught below.
        parms[6] = new ProgramParameter(bin4_.toBytes(0));

        try {
            ProgramCall pgm = new ProgramCall(as400, READ_LIST_PGM, parms);

            if (!pgm.run()) {
                throw new AS400Exception(pgm.getMessageList());
            }
        } catch (Exception e) {
            String msg = READ_DATA_ERR + "  " + e.toString();
            throw new RuntimeException(msg);
        }

        // Get the new list's data.
        ListInformation newList = new ListInformation();
        newList.setList(as400, parms[3].getOutputData(), parms[0].getOutputData());

        return newList;
    }

    private void closeList(ListInformation lInfo) {

        // Create the list close parms
        ProgramParameter[] parms2 = new ProgramParameter[2];
        parms2[0] = new ProgramParameter(lInfo.getRequestHandle());
        // The error code is passed as length zero here as well.
        parms2[1] = new ProgramParameter(bin4_.toBytes(0));

        try {
            new ProgramCall(as400, CLOSE_PGM, parms2).run();
        } catch (Exception e) {
            // Since the open and read succeeded, a failed close is ignored.
        }
    }

    private void getUnprotected(ASP asp) {

        ASPListParameters aspParms = new ASPListParameters(as400);

        // Size of the receiver variable
        byte[] retBytes = new byte[76];

        // Error code buffer
        byte[] lengthBuff = new byte[128];

        // Bytes provided for the error code
        BinaryConverter.intToByteArray(lengthBuff.length, lengthBuff, 0);
        ProgramParameter[] parms = new ProgramParameter[5];

        // Receiver variable
        parms[0] = new ProgramParameter(retBytes.length);

        // Length of receiver variable
        parms[1] = new ProgramParameter(bin4_.toBytes(retBytes.length));

        // Format name
        parms[2] = aspParms.getFormat(UNPR_FMT);

        // *NO is passed blank-padded to 10 characters.
        parms[3] = aspParms.getString("*NO", 10);

        // Error code
        parms[4] = new ProgramParameter(lengthBuff);

        // Failures are ignored and leave the existing unprotected values unchanged, as does a
        // total that is not positive.
        try {
            ProgramCall pgm = new ProgramCall(as400, UNPR_PGM, parms);

            if (!pgm.run()) {
                throw new AS400Exception(pgm.getMessageList());
            }
        } catch (Exception e) {
            // See above closeList exception. The receiver holds no data after a failure.
            return;
        }

        // Unprotected storage used and total
        int used = BinaryConverter.byteArrayToInt(parms[0].getOutputData(), 60);
        // Used and total are read from bytes 60 and 64 of the 76-byte receiver; free is total
        // minus used, so a total of 100 with 40 used gives 60 free.
        int total = BinaryConverter.byteArrayToInt(parms[0].getOutputData(), 64);
        if (total > 0) {
            asp.setUnprotectedTotal(total);
            asp.setUnprotectedFree(total - used);
        }
    }

}
