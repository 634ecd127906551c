package com.elratia.enterprise.core.scheduler;

/**
 * Each implementer needs to have an ProductIID set in order to
 * be able to function correctly.
 * 
 *
 */
public abstract class AbstractBusinessObject extends ScheduleProxy
{
	private static final long serialVersionUID = -9175052417251544188L;
	
	/**
	 * Only changed through setUpdateCounter; nextUpdateCounter reads it and never stores the
	 * result.
	 */
	private int updateCounter;
	private boolean persistent = false;
	
	public AbstractBusinessObject()
	{
		// default the ProductIID to DIRECT_CONNECT, this may
		// be overridden in a subclass.
		setIdentifier(com.elratia.common.core.network.ProductIID.DIRECT_CONNECT);
	}
	
	public int getUpdateCounter()
	{
		return updateCounter;
	}
	
	public boolean isPersistent()
	{
		return persistent;
	}
	
	public void setUpdateCounter(int updateCounter)
	{
		this.updateCounter = updateCounter;
	}
	
	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
	}
	
	/**
	 * Gives the value a save should carry without changing this object; at Integer.MAX_VALUE it
	 * wraps to 0 instead of overflowing to a negative number, e.g. 2147483647 yields 0.
	 */
	public int nextUpdateCounter()
	{
		if (this.updateCounter < Integer.MAX_VALUE)
		{
			return updateCounter + 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * The identifier object set via setIdentifier must be
	 * present and must be an instance of ProductIID.
	 * We will throw an IllegalStateException if the identifier
	 * is null or not an instance of ProductIID.
	 */
	protected void validateProductIID()
	{
		com.elratia.common.core.busobj.BasicIdentifier i = getIdentifier();
		// The null check is redundant with instanceof, but it keeps the rule explicit: any
		// non-ProductIID identifier fails.
		if (i != null && i instanceof com.elratia.common.core.network.ProductIID)
			return;
		
		throw new IllegalStateException("The ProductIID is invalid");
	}
}
