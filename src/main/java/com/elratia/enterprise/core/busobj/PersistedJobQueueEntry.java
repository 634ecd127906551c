package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.sql.Timestamp;
import java.util.Calendar;

public class PersistedJobQueueEntry extends EnterpriseProxy
{

    private static final long serialVersionUID = -5995477202287013050L;

    /**
     * An enum representing persisted type values. Each enum holds its persistance code that identifies what the value means to the
     * persistance store.
     */
    public enum Action implements PersistableEnum<Integer>
    {
	/**
	 * The Job has been removed from the job queue.
	 */
	REMOVED_FROM_QUEUE(0),

	/**
	 * The job has been added to the end of the job queue.
	 */
	ADDED_TO_QUEUE(1),

	/**
	 * The job has been moved to the top of the job queue.
	 */
	MOVED_TO_TOP_OF_QUEUE(2),

	/**
	 * The job has been moved up on the job queue.
	 */
	MOVED_UP_ONE_ON_QUEUE(3),

	/**
	 * The integer codes are persisted values and must stay unique and unchanged.
	 */
	SORTED_JOBS_BY_PRIORITY(4);

	private int actionType;

	private Action(int persistanceCode)
	{
	    actionType = persistanceCode;
	}

	public Integer persistanceCode()
	{
	    return actionType;
	}

	/**
	 * Returns the enum constant associated with the specified persistance code.
	 * 
	 * @param persistanceCode
	 *            The value to use in the mapping.
	 * @return The enum constant associated with the specified persistance code.
	 * @see PersistanceCodeToEnumMap
	 */
	public static Action persistanceCodeToEnum(int persistanceCode)
	{

	    // The int is boxed to Integer for the lookup; an unknown code throws below.
	    Action returnValue = map.get(persistanceCode);

	    if (returnValue == null) {
		String errorMessage = MessageUtil.formatMsg(
		    "There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(),
			persistanceCode });
		throw new IllegalStateException(errorMessage);
	    }

	    return returnValue;
	}

	/** Used to map persistance codes to enum constants */
	private static PersistanceCodeToEnumMap<Integer, Action> map = new PersistanceCodeToEnumMap<Integer, Action>(values());

    }

    private long oid;
    private Timestamp createdAt;
    private Action action;
    private long jobHistoryOID;
    private int groupID;
    private long queueEndedTime;

    /**
     * Constructor.
     */
    public PersistedJobQueueEntry() {

	super();

	// Every entry is stamped with the current time at creation; setCreatedAt may replace it when
	// loading.
	setCreatedAt(new Timestamp(Calendar.getInstance().getTimeInMillis()));
    }

    public PersistedJobQueueEntry(long jobHistoryOID, Action action) {
	// The int 0 selects the groupID constructor, so the group is 0.
	this(jobHistoryOID, action, 0);
    }

    public PersistedJobQueueEntry(long jobHistoryOID, Action action, long queueEndedTime) {
	// Passing int 0 chains to the groupID constructor with group 0, then sets the queue end time.
	this(jobHistoryOID, action, 0);

	setQueueEndedTime(queueEndedTime);
    }

    public PersistedJobQueueEntry(long jobHistoryOID, Action action, int groupID) {
	this();

	this.jobHistoryOID = jobHistoryOID;
	this.action = action;
	this.groupID = groupID;
    }

    public Timestamp getCreatedAt() {
	return createdAt;
    }

    public long getJobHistoryOID() {
	return jobHistoryOID;
    }

    public void setJobHistoryOID(long jobHistoryOID) {
	this.jobHistoryOID = jobHistoryOID;
    }

    public void setCreatedAt(Timestamp createdAt) {
	this.createdAt = createdAt;
    }

    public Action getAction() {
	return action;
    }

    public void setAction(Action action) {
	this.action = action;
    }

    public int getAction_asInt() {
	// Throws NullPointerException when no action has been set.
	return action.persistanceCode();
    }

    public void setAction_asInt(int persistanceCode) {
	this.action = Action.persistanceCodeToEnum(persistanceCode);
    }

    public int getGroupID() {
	return groupID;
    }

    public void setGroupID(int groupID) {
	this.groupID = groupID;
    }

    public void setQueueEndedTime(long queueEndedTime) {
	this.queueEndedTime = queueEndedTime;
    }

    public long getQueueEndedTime() {
	return queueEndedTime;
    }

    public long getOID() {
	return oid;
    }

    public void setOID(long oid) {
	this.oid = oid;
    }

    @Override
    public int hashCode() {
	// The sum is cast to int and may overflow; that is fine for hashing. oid is left out, as in
	// equals.
	return (int) (jobHistoryOID + getAction_asInt() + groupID);
    }

    @Override
    public boolean equals(Object obj) {
	if (!(obj instanceof PersistedJobQueueEntry)) {
	    return false;
	}
	PersistedJobQueueEntry other = (PersistedJobQueueEntry) obj;
	// Equality uses only job history, action and group; oid and timestamps are ignored.
	return Equal.isEqual(jobHistoryOID, other.jobHistoryOID) && Equal.isEqual(action, other.action)
	    && Equal.isEqual(groupID, other.groupID);
    }

    @Override
    public String toString() {
	StringBuilder objStr = new StringBuilder();
	objStr.append("\n jobHistoryOID: " + jobHistoryOID);
	objStr.append("\n action: " + action);
	objStr.append("\n groupID: " + groupID);
	return objStr.toString();
    }

}
