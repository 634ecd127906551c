/*
 * Calls the system program QUSRJOBI for the current job and turns its receiver variable into a
 * QUSRJOBI_Job with job name, user, number and ASP group. runAPI gets the six parameters from
 * QUSRJOBI_Parameters. callQUSRJOBI runs the call and decodes the output bytes of the first
 * parameter with a CharConverter for the CCSID captured at construction. Errors thrown by the call
 * are wrapped in RuntimeException directly. A false result becomes an AS400Exception, which runAPI
 * wraps in turn.
 */
package com.elratia.common.as400.util;

import com.elratia.common.as400.busobj.QUSRJOBI_Job;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

/**
 * The QUSRJOBI_API class represents the QUSRJOBI API.
 */
public class QUSRJOBI_API {

    private static final Logger logger = Logger.getLogger(QUSRJOBI_API.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QUSRJOBI_API.class);

    private AS400 as400;

    /**
     * Read from the system once, in the constructor, and used to decode every text field of the
     * receiver.
     */
    private final int ccsid;

    public static final int SO_SELECT = 0;

    public static final int SO_OMIT = 1;

    public static final int FLD_ATTR = 202;

    public static final int FLD_TEXT = 203;

    public static final int FLD_ASP = 301;

    public static final int FLD_ASPDEV = 605;

    /**
     * A null system fails here, so later calls can use as400 without checking.
     */
    public QUSRJOBI_API(AS400 as400) {
        if (as400 != null) {
            this.as400 = as400;
        } else {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        ccsid = this.as400.getCcsid();
    }

    /**
     * Runs the QUSRJOBI API and returns the resulting QUSRJOBI_Job object.
     *
     * @return the QUSRJOBI_Job object
     */
    public QUSRJOBI_Job runAPI() {
        // Fresh parameters are built for every run, so output from one call is never read by
        // another.
        QUSRJOBI_Parameters params = new QUSRJOBI_Parameters(as400);
        ProgramParameter[] parms = params.getParms();

        QUSRJOBI_Job job = null;

        try {
            job = callQUSRJOBI(parms);
        } catch (AS400Exception e) {
            String message = rbh.getText("error_retriving_job_information");
            logger.debug(message, e);
            throw new RuntimeException(message, e);
        }

        return job;
    }

    private QUSRJOBI_Job callQUSRJOBI(ProgramParameter[] parms) throws AS400Exception {
        // The parameter order comes from QUSRJOBI_Parameters; the decoding below relies on
        // parms[0] being the receiver.
        ProgramCall pgmCall = new ProgramCall(as400, "/QSYS.LIB/QUSRJOBI.PGM", parms);

        boolean success = false;

        try {
            success = pgmCall.run();
        } catch (Exception ex) {
            String s = "QUSRJOBI api failed.";
            logger.debug(s, ex);
            throw new RuntimeException(s, ex);
        }

        // A false result means the program ran but reported messages. They are logged and then
        // carried by the AS400Exception.
        if (!success) {
            logger.debug("QUSRJOBI was not successful.");
            AS400Message[] msgList = pgmCall.getMessageList();

            for (int i = 0; i < msgList.length; i++) {
                logger.debug(" ** " + msgList[i].getID() + " ** " + msgList[i].getText());
            }

            throw new AS400Exception(msgList);
        } else {
            CharConverter cnv;

            try {
                cnv = new CharConverter(ccsid, as400);
            } catch (Exception e) {
                String message = rbh.getText("character_convert_error");
                logger.debug(message, e);
                throw new RuntimeException(message, e);
            }

            // The receiver is read at fixed offsets: bytes 0 to 3 hold the bytes-returned count, 8
            // to 17 the job name, 18 to 27 the user and 28 to 33 the job number.
            byte[] b = parms[0].getOutputData();

            /*
             * Get the bytes returned field from the API.
             */
            int bytesReturned = BinaryConverter.byteArrayToInt(b, 0);

            /*
             * Get the job name.
             */
            String jobName = cnv.byteArrayToString(b, 8, 10);

            /*
             * Get the job user.
             */
            String jobUser = cnv.byteArrayToString(b, 18, 10);

            /*
             * Get the job number.
             */
            String jobNumber = cnv.byteArrayToString(b, 28, 6);

            /*
             * Get the TS job ASP group
             */

            // Only read the ASP group fields when enough bytes were returned.
            String tsJobASPGroup = "";

            // When fewer bytes were returned, the ASP group stays an empty string. Otherwise the
            // integers at 532 and 536 give the group list offset and the group count. Zero groups
            // yields "*NONE". For two or more groups only the first 10-character name is kept, and
            // the count is logged.
            if (bytesReturned > 522) {
                int aspGroupOffset = BinaryConverter.byteArrayToInt(b, 532);
                int numberASPGroups = BinaryConverter.byteArrayToInt(b, 536);

                if (numberASPGroups == 0) {
                    tsJobASPGroup = "*NONE";
                } else {
                    tsJobASPGroup = cnv.byteArrayToString(b, aspGroupOffset, 10);

                    if (numberASPGroups > 1) {
                        logger.debug(numberASPGroups + " ASP groups were indicated by the QUSRJOBI api!");
                    }
                }
            }

            QUSRJOBI_Job job = new QUSRJOBI_Job();
            job.setJobName(jobName);
            job.setJobUser(jobUser);
            job.setJobNumber(jobNumber);
            job.setAspGroup(tsJobASPGroup);

            return job;
        }
    }

}
