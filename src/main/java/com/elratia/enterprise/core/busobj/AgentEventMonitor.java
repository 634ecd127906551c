/*
 * Adds schedule, history retention and notification settings to the monitor fields of
 * AgentEventMonitorProxy. The retention setter bounds its input, and clone copies through the
 * setters, so copied values are bounded too. isDifferentThan and equals both compare monitors but
 * check different sets of fields. isDifferentThan reads inherited values through getters, while
 * equals uses super.equals and then this class's fields.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;

public class AgentEventMonitor extends AgentEventMonitorProxy {

	private static final long 	serialVersionUID 	= -2894915749048288489L;

	/**
	 * Defaults for a new monitor: enabled, cycle 60, from and to times 0, retention DFT_RETENTION,
	 * and both notifications off.
	 */
	private boolean 		disabled 				= false;
	private int 			cycle 					= 60;
	private int			 	fromTime 				= 0;
	private int 			toTime 					= 0;
	private int 			daysToRetainHistory		= DFT_RETENTION;
	/**
	 * No initializer, so it starts false, like notificationListID starts at 0.
	 */
	private boolean 		useDefaultsForHistoryPurge;
	private boolean			sendSNMPTrap			= false;
	private boolean			sendEmail				= false;
	private long 			notificationListID;

	public long getNotificationListID() {
		return notificationListID;
	}

	public void setNotificationListID(long notificationListID) {
		this.notificationListID = notificationListID;
	}

	public boolean getDisabled() {
		return disabled;
	}
	
	/**
	 * The is-form and get-form accessors return the same field. isDifferentThan and clone use the
	 * is-form.
	 */
	public boolean isDisabled() {
		return getDisabled();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public int getFromTime() {
		return fromTime;
	}

	public void setFromTime(int time) {
		fromTime = time;
	}

	public int getToTime() {
		return toTime;
	}

	public void setToTime(int time) {
		toTime = time;
	}

	public int getDaysToRetainHistory() {
		return daysToRetainHistory;
	}

	/**
	 * A value below MIN_RETENTION (1), zero included, falls back to 15 days and values above 99999
	 * are capped at 99999.
	 */
	public void setDaysToRetainHistory(int daysToRetainHistory) {
		// A value below the minimum is replaced by the default rather than raised to the minimum.
		if (daysToRetainHistory < MIN_RETENTION) {
			daysToRetainHistory = DFT_RETENTION;
		} else if (daysToRetainHistory > MAX_RETENTION) {
			daysToRetainHistory = MAX_RETENTION;
		}
		this.daysToRetainHistory = daysToRetainHistory;
	}

	public boolean getSendSNMPTrap() {
		return sendSNMPTrap;
	}
	
	public boolean isSendSNMPTrap() {
		return getSendSNMPTrap();
	}

	public void setSendSNMPTrap(boolean state) {
		this.sendSNMPTrap = state;
	}

	public boolean getSendEmail() {
		return sendEmail;
	}
	
	public boolean isSendEmail() {
		return getSendEmail();
	}

	public void setSendEmail(boolean state) {
		this.sendEmail = state;
	}

	public boolean getUseDefaultsForHistoryPurge() {
		return useDefaultsForHistoryPurge;
	}

	public boolean isUseDefaultsForHistoryPurge() {
		return this.useDefaultsForHistoryPurge;
	}

	public void setUseDefaultsForHistoryPurge(boolean useDefaultsForHistoryPurge) {
		this.useDefaultsForHistoryPurge = useDefaultsForHistoryPurge;
	}

	/**
	 * Returns true at the first field that differs, and true for null. The names and descriptions
	 * are compared with equals, so this monitor's values must be non-null. The time zone type and
	 * target type are checked here, but equals does not list them in its own checks.
	 */
	public boolean isDifferentThan(AgentEventMonitor oTemp) {
		if (oTemp == null)
			return true;

		if (getOID() != oTemp.getOID())
			return true;
		if (!getName().equals(oTemp.getName()))
			return true;
		if (!getDescription().equals(oTemp.getDescription()))
			return true;
		if (getTargetID() != oTemp.getTargetID())
			return true;
		if (getType() != oTemp.getType())
			return true;
		if (getFromTime() != oTemp.getFromTime())
			return true;
		if (getToTime() != oTemp.getToTime())
			return true;
		if (getCycle() != oTemp.getCycle())
			return true;
		if (getDaysToRetainHistory() != oTemp.getDaysToRetainHistory())
			return true;
		if (isUseDefaultsForHistoryPurge() != oTemp.isUseDefaultsForHistoryPurge())
			return true;
		if (isDisabled() != oTemp.isDisabled())
			return true;
		if (isSendSNMPTrap() != oTemp.isSendSNMPTrap())
			return true;
		if (isSendEmail() != oTemp.isSendEmail())
			return true;
		if (getNotificationListID() != oTemp.getNotificationListID())
			return true;
		// Compared with !=, which for object types compares references, not contents.
		if (getTimeZoneType() != oTemp.getTimeZoneType())
			return true;
		if (getTargetType() != oTemp.getTargetType())
			return true;
		
		return false;
	}

	/**
	 * Any object that is not an AgentEventMonitor, null included, gives false. Otherwise
	 * super.equals must hold, then the target id and every field of this class.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AgentEventMonitor)) {
			return false;
		}

		AgentEventMonitor aem = (AgentEventMonitor) obj;
		
		return super.equals(aem)
				&& Equal.isEqual(getTargetID(), aem.getTargetID())
				&& Equal.isEqual(disabled, aem.disabled)
				&& Equal.isEqual(cycle, aem.cycle)
				&& Equal.isEqual(daysToRetainHistory, aem.daysToRetainHistory)
				&& Equal.isEqual(useDefaultsForHistoryPurge, aem.useDefaultsForHistoryPurge)
				&& Equal.isEqual(fromTime, aem.fromTime)
				&& Equal.isEqual(toTime, aem.toTime)
				&& Equal.isEqual(notificationListID, aem.notificationListID)
				&& Equal.isEqual(sendSNMPTrap, aem.sendSNMPTrap)
				&& Equal.isEqual(sendEmail, aem.sendEmail)
		;
	}

	/**
	 * Copies all settings from the given monitor into this one.
	 *
	 * @param aem
	 */
	public void clone(AgentEventMonitor aem) {
		// The base class copies its fields first, then each local setting is set through its
		// setter.
		super.clone(aem);
		
		setDisabled(aem.isDisabled());
		setFromTime(aem.getFromTime());
		setToTime(aem.getToTime());
		setCycle(aem.getCycle());
		// The value passes through the bounding setter again. Any value already in range is copied
		// unchanged.
		setDaysToRetainHistory(aem.getDaysToRetainHistory());
		setUseDefaultsForHistoryPurge(aem.isUseDefaultsForHistoryPurge());
		setSendSNMPTrap(aem.isSendSNMPTrap());
		setSendEmail(aem.isSendEmail());
		setNotificationListID(aem.getNotificationListID());
		setTimeZoneType(aem.getTimeZoneType());
		setTargetType(aem.getTargetType());
	}
}
