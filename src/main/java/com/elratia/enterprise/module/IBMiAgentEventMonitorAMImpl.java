/*
 * Registers under the agent event monitor manager name but makes every operation a no-op: events
 * are dropped, monitors are neither stored nor returned, and it never reports a data transfer.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;

public class IBMiAgentEventMonitorAMImpl extends AbstractManager implements AgentEventMonitorAM
{
	public IBMiAgentEventMonitorAMImpl()
	{
		setName("ENTERPRISE.AgentEventMonitorAM");
	}

	@Override
	public void fireEvent(AgentEventMonitor monitor, char updateType, String message)
	{
		return;
	}

	@Override
	public AgentEventMonitor[] getMonitors()
	{
		// Returns null rather than an empty array.
		return null;
	}

	@Override
	public boolean isTransferringData()
	{
		return false;
	}

	@Override
	public void setMonitors(AgentEventMonitor[] monitors)
	{
		return;
	}

	@Override
	public void setMonitors(AgentEventMonitor[] monitors, long interval)
	{
		return;
	}
}
