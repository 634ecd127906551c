/*
 * Action event asking for a set of job runs, given by job history IDs, to run at once, with action
 * code 1009.
 */
package com.elratia.enterprise.core.busobj.actions;

public class RunJobsImmediatelyEvent extends ActionEvent
{
    private static final long serialVersionUID = 8282766983259475869L;
    public static final String CMD_NAME = "RUN_JOBS_IMMEDIATELY";

    /**
     * The array is stored and returned as given, with no copy, so changes the caller makes later
     * show through the event. It is null after the no-argument constructor.
     */
    private long[] jobHistoryIdList;

    public RunJobsImmediatelyEvent()
    {
    }

    public RunJobsImmediatelyEvent(String user, String guid, long[] jobHistoryIdList)
    {
        super(user, guid);
        this.jobHistoryIdList = jobHistoryIdList;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The ID list plays no part in equality; only the GUID and action request do.
        if (obj instanceof RunJobsImmediatelyEvent)
        {
            RunJobsImmediatelyEvent rs = (RunJobsImmediatelyEvent) obj;
            return rs.getGUID().equals(this.getGUID()) && rs.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(1009);
    }

    @Override
    public String getActionString()
    {
        return "RunJobsImmediatelyEvent";
    }

	public long[] getJobHistoryIdList() {
		return jobHistoryIdList;
	}

	public void setJobHistoryIdList(long[] jobHistoryIdList) {
		this.jobHistoryIdList = jobHistoryIdList;
	}

}
