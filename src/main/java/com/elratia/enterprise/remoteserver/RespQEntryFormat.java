/*
 * Defines the layout of one keyed response-queue entry that RemoteServerRequestMonitor fills for
 * start, item and end records. The fields are laid out in the order the constructor adds them, not
 * the order they are declared: 4-byte request type, response type and job type, an 8-byte job ID,
 * two 256-byte text fields for job name and status list, and a 4-byte count, for 536 bytes in
 * total.
 */
package com.elratia.enterprise.remoteserver;

import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Bin8;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryFieldDescription;
import com.ibm.as400.access.CharacterFieldDescription;
import com.ibm.as400.access.RecordFormat;

public class RespQEntryFormat extends RecordFormat {

    public static final String REQUEST_TYPE_FIELD_NAME = "RequestType";
    public static final String RESPONSE_TYPE_FIELD_NAME = "ResponseType";
    public static final String JOB_TYPE_FIELD_NAME = "JobType";
    public static final String JOB_ID_FIELD_NAME ="JobID";
    public static final String JOB_NAME_FIELD_NAME ="JobName";
    public static final String STATUS_LIST_FIELD_NAME = "StatusList";
    public static final String RESPONSE_COUNT_FIELD_NAME = "ResponseCount";

    /**
     * Values of the response type field that mark each record's role: the opening record, a data
     * record, or the closing record that carries the count.
     */
    public final static int START_OF_RESPONSE           = 0;
    public final static int REMOTE_EVENT_ITEM           = 1;
    public final static int END_OF_RESPONSE             = 2;

    private static BinaryFieldDescription responseType = new BinaryFieldDescription(new AS400Bin4(), RESPONSE_TYPE_FIELD_NAME);
    private static BinaryFieldDescription requestType = new BinaryFieldDescription(new AS400Bin4(), REQUEST_TYPE_FIELD_NAME);
    private static BinaryFieldDescription jobType = new BinaryFieldDescription(new AS400Bin4(), JOB_TYPE_FIELD_NAME);
    private static BinaryFieldDescription jobID = new BinaryFieldDescription(new AS400Bin8(), JOB_ID_FIELD_NAME);
    /**
     * Fixed at 256 bytes of text, which bounds the job name and the joined status list the monitor
     * can send in one record.
     */
    private static CharacterFieldDescription jobName = new CharacterFieldDescription(new AS400Text(256), JOB_NAME_FIELD_NAME);
    private static CharacterFieldDescription statusList = new CharacterFieldDescription(new AS400Text(256), STATUS_LIST_FIELD_NAME);
    private static BinaryFieldDescription responseCount = new BinaryFieldDescription(new AS400Bin4(), RESPONSE_COUNT_FIELD_NAME);

    /**
     * The requestType field is added before responseType even though it is declared after it, so
     * request type occupies bytes 0–3 and response type bytes 4–7.
     */
    public RespQEntryFormat() {
        super("ResponseQueue");
        addFieldDescription(RespQEntryFormat.requestType);
        addFieldDescription(RespQEntryFormat.responseType);
        addFieldDescription(RespQEntryFormat.jobType);
        addFieldDescription(RespQEntryFormat.jobID);
        addFieldDescription(RespQEntryFormat.jobName);
        addFieldDescription(RespQEntryFormat.statusList);
        addFieldDescription(RespQEntryFormat.responseCount);
    }

}
