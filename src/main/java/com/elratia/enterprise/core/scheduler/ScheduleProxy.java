package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.busobj.Proxy;

/**
 * ScheduleProxy.
 */
public abstract class ScheduleProxy extends Proxy
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 7120923728516034425L;
}
