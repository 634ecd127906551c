/*
 * Holds one named variable of an agent environment: its oid, its parent's oid, raw variable text,
 * and an optional SkybotVariable that setResolvedValue turns into the resolved value. Setters for
 * name, variable and parentOid raise the modified flag only when the value changes, while setOid
 * and setSkybotVariable leave it alone. Equality and hashing go by oid only. setResolvedValue must
 * run before getResolvedValue, which otherwise throws.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AgentEnvironmentVariable extends EnterpriseProxy {

	private static Logger logger = Logger.getLogger(AgentEnvironmentVariable.class);

	private static final long		serialVersionUID	= -978942508814262031L;
    
	private long					parentOid;
	private long					oid;
	private String					variable			= "";
	private String					resolvedValue		= null;
	private SkybotVariable			skybotVariable;

	private boolean					modified;

	public AgentEnvironmentVariable()
	{
		// Add a few methods that clients can't invoke.
		this.addDoNotInvoke("getWorkingOID");
	}

	public void setName(final String name)
	{
		// A null name makes name.equals throw NullPointerException, and an unchanged name leaves
		// modified as it was.
		if(!name.equals(getName()))
		{
			super.setName(name);
			modified = true;
		}
	}

	public String getVariable()
	{
		return (this.variable);
	}
	/**
	 * @return the parentOid
	 */
	public long getParentOid() {
		return parentOid;
	}

	/**
	 * @param parentOid the parentOid to set
	 */
	public void setParentOid(final long parentOid) {
		if(parentOid != this.parentOid)
		{
			this.parentOid = parentOid;
			modified = true;
		}

	}

	/**
	 * @return the oid
	 */
	public long getOid() {
		return oid;
	}

	/**
	 * @param oid the oid to set
	 */
	public void setOid(final long oid) {
		this.oid = oid;
	}
	public void setVariable(final String variable)
	{
		if(!variable.equals(this.variable))
		{
			this.variable = variable;
			modified = true;
		}
	}

	public SkybotVariable getSkybotVariable() {
		return skybotVariable;
	}

	public void setSkybotVariable(SkybotVariable var) {
		skybotVariable = var;
	}

	public boolean wasModified()
	{
		return(modified);
	}

	public void resetModifiedFlag()
	{
		modified = false;
	}

	public boolean equals(Object obj)
	{
		if(obj instanceof AgentEnvironmentVariable)
		{
			AgentEnvironmentVariable	aev	= (AgentEnvironmentVariable)obj;
			return(this.oid == aev.getOid());
		}

		return(false);
	}

	public int hashCode()
	{
		// The decimal text of oid is hashed (1234 gives "1234".hashCode()), so equal oids always
		// give equal hashes, matching equals.
		return(String.valueOf(oid).hashCode());
	}

	public AgentEnvironmentVariable clone()
	{
		AgentEnvironmentVariable	aev = new AgentEnvironmentVariable();
		aev.setOid(getOid());
		aev.setParentOid(getParentOid());
		aev.setVariable(getVariable());
		aev.setName(getName());
		// The flag is copied after the setters because they set modified whenever a value differs
		// from the new object's defaults. The clone gets no SkybotVariable and no resolved value.
		aev.modified = this.modified;
		return(aev);
	}

	public String getResolvedValue() {
		if(resolvedValue == null)
			throw new IllegalStateException("Environment variable value has not been resolved for " + getName() + ".");

		return resolvedValue;
	}

	public void setResolvedValue(CalendarObject job, long referenceTimeInMillis, String timeZone) throws SkybotVariableResolveException {
		// Three cases: with no SkybotVariable the raw text is the value, a static one supplies its
		// own value, and otherwise the value is computed from the job and a Calendar set to the
		// reference time.
		if(skybotVariable == null)
			resolvedValue = getVariable();
		else if(skybotVariable.isStaticValue())
			resolvedValue = skybotVariable.getValue();
		else{
			Calendar cal = Calendar.getInstance();
			// A null or blank time zone keeps the default zone.
			if(timeZone != null && timeZone.trim().length() > 0){
				try{
					cal.setTimeZone(TimeZone.getTimeZone(timeZone.trim()));
				}catch(Exception e){
					logger.error("Error loading timezone (" + timeZone + ") for Agent Environment Variable.", e);
				}
			}
			cal.setTimeInMillis(referenceTimeInMillis);
			resolvedValue = skybotVariable.getValue(job, cal);
		}
	}
}
