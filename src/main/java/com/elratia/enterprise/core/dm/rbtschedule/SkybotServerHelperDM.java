/*
 * Declares queries for the event statuses worth notifying on and the job list for a given job
 * type, plus the notifiable event types as integers.
 */
package com.elratia.enterprise.core.dm.rbtschedule;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.rbtschedule.SkybotJob;

import java.util.List;

public interface SkybotServerHelperDM extends IAbstractManager {

	public final static String NAME = "ENTERPRISE.SkybotServerHelper";

	public List<String> getNotifiableEventStatuses(JobType type);

	/**
	 * The only method here that declares checked exceptions; the other two declare none.
	 */
	public List<SkybotJob> getEventList(JobType type) throws DataException, ResourceUnavailableException;

	public List<Integer> getNotifiableEventTypeList();

}
