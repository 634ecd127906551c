/*
 * Builds the six ProgramParameter values that QUSRJOBI_API passes to QUSRJOBI. They are a
 * 1024-byte output receiver, its length as a 4-byte binary, the format name JOBI0400, a
 * 26-character job field holding "*" for the current job, a 16-character internal job ID and a
 * zero error-code field. Text fields are encoded with AS400Text in the system CCSID read at
 * construction.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class QUSRJOBI_Parameters {
    private static final Logger logger = Logger.getLogger(QUSRJOBI_Parameters.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QUSRJOBI_Parameters.class);

    private static final AS400Bin4 bin4_ = new AS400Bin4();

    private AS400 as400;

    private final int ccsid;

    public QUSRJOBI_Parameters(AS400 as400) {
        if (as400 != null) {
            this.as400 = as400;
        } else {
            throw new NullPointerException(rbh.getText("the_system_is_null"));
        }

        ccsid = this.as400.getCcsid();
    }

    public ProgramParameter[] getParms() {

        AS400Text oasName = new AS400Text(10, ccsid, as400);

        int bufferLength = 1024;

        // The order matters: the caller reads the receiver output from index 0.
        ProgramParameter[] parms = new ProgramParameter[6];
        parms[0] = new ProgramParameter(bufferLength);
        // The length passed must match the size of the parms[0] receiver; both come from
        // bufferLength.
        parms[1] = new ProgramParameter(bin4_.toBytes(bufferLength));
        parms[2] = getFormatParm("JOBI0400");
        parms[3] = getCurrentJobParm();
        parms[4] = getInternalJobIDParm("");
        parms[5] = getErrorParm();

        return parms;
    }

    /**
     * Converts the format name to a 8-byte array.
     *
     * @param format
     * @return
     */
    private ProgramParameter getFormatParm(String format) {
        // The trimmed, uppercased form must be exactly 8 characters and begin with "JOBI", or an
        // IllegalArgumentException naming it is thrown.
        String checkedFormat = format.trim().toUpperCase();

        if (checkedFormat.length() != 8) {
            throw new IllegalArgumentException(rbh.getText("invalid_format_parameter_for") + checkedFormat);
        }

        if (!checkedFormat.startsWith("JOBI")) {
            throw new IllegalArgumentException(rbh.getText("invalid_format_parameter_prefix_for") + checkedFormat);
        }

        AS400Text as400Text = new AS400Text(8, ccsid, as400);
        byte[] bytes = new byte[8];
        as400Text.toBytes(format, bytes, 0);

        return new ProgramParameter(bytes);
    }

    /**
     * Returns a 26-character byte array containing the parameter to tell QUSRJOBI to return information about the current job.
     *
     * @return
     */
    private ProgramParameter getCurrentJobParm() {
        AS400Text as400Text_26 = new AS400Text(26, ccsid, as400);
        byte bytes26[] = new byte[26];
        // AS400Text writes the single "*" and pads it out to fill the 26-byte field.
        as400Text_26.toBytes("*", bytes26, 0);

        return new ProgramParameter(bytes26);
    }

    /**
     * Converts the internal job ID to a 16-byte array parameter for QUSRJOBI.
     *
     * @param internalJobID
     *
     * @return
     */
    private ProgramParameter getInternalJobIDParm(String internalJobID) {
        AS400Text as400Text_16 = new AS400Text(16, ccsid, as400);
        byte bytes16[] = new byte[16];
        as400Text_16.toBytes(internalJobID, bytes16, 0);

        return new ProgramParameter(bytes16);
    }

    /**
     * Generate an empty 4-byte integer.
     *
     * @return
     */
    private ProgramParameter getErrorParm() {
        return new ProgramParameter(bin4_.toBytes(0));
    }
}
