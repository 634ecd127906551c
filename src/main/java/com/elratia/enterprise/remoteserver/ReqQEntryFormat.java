/*
 * Defines the fixed binary layout of one request-queue entry, which RemoteServerRequestMonitor
 * uses to turn raw entry bytes into a Record. The fields are packed in the order they are added:
 * an 8-byte request key, then 4-byte request type, job type and job ID, for 20 bytes in total.
 */
package com.elratia.enterprise.remoteserver;

import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Bin8;
import com.ibm.as400.access.BinaryFieldDescription;
import com.ibm.as400.access.RecordFormat;

public class ReqQEntryFormat extends RecordFormat {

    public static final String REQUEST_KEY_FEILD_NAME = "RequestKey";
    public static final String REQUEST_TYPE_FIELD_NAME = "RequestType";
    public static final String JOB_TYPE_FIELD_NAME = "JobType";
    public static final String JOB_ID_FIELD_NAME = "JobID";

    /**
     * The field descriptions are static, so all instances share them and differ only in the
     * records built from them.
     */
    private static BinaryFieldDescription requestKey = new BinaryFieldDescription(new AS400Bin8(), REQUEST_KEY_FEILD_NAME);
    private static BinaryFieldDescription requestType = new BinaryFieldDescription(new AS400Bin4(), REQUEST_TYPE_FIELD_NAME);
    private static BinaryFieldDescription jobType = new BinaryFieldDescription(new AS400Bin4(), JOB_TYPE_FIELD_NAME);
    private static BinaryFieldDescription jobID = new BinaryFieldDescription(new AS400Bin4(), JOB_ID_FIELD_NAME);

    /**
     * The order of the additions sets the byte offsets: key 0–7, request type 8–11, job type
     * 12–15, job ID 16–19.
     */
    public ReqQEntryFormat() {
        super("RequestQueue");
        addFieldDescription(ReqQEntryFormat.requestKey);
        addFieldDescription(ReqQEntryFormat.requestType);
        addFieldDescription(ReqQEntryFormat.jobType);
        addFieldDescription(ReqQEntryFormat.jobID);
    }

}
