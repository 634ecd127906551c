package com.elratia.enterprise.core.busobj;

/**
 * Application level defaults for the whole application.
 */
public class EnterpriseSystemDefaults extends EnterpriseVersionedObject {
	private static final long serialVersionUID = -5871726146480837394L;

	/**
	 * Applies until a caller sets another value; the setter accepts any int, including zero and
	 * negatives, without checks.
	 */
	private int defaultAgtEvtHistoryRetention = 15;

	/**
	 * New instances purge by default, so turning purging off takes an explicit
	 * setAutoPurgeAgtEvtHistory(false).
	 */
	private boolean autoPurgeAgtEvtHistory = true;

	private boolean verbosePurge = false;

	/**
     * @return the defaultAgtEvtHistoryRetention
     */
    public int getDefaultAgtEvtHistoryRetention() {
    	return defaultAgtEvtHistoryRetention;
    }

	/**
     * @param defaultAgtEvtHistoryRetention the defaultAgtEvtHistoryRetention to set
     */
    public void setDefaultAgtEvtHistoryRetention(int defaultAgtEvtHistoryRetention) {
    	this.defaultAgtEvtHistoryRetention = defaultAgtEvtHistoryRetention;
    }

	/**
     * @return the autoPurgeAgtEvtHistory
     */
    public boolean isAutoPurgeAgtEvtHistory() {
    	return autoPurgeAgtEvtHistory;
    }

	/**
     * @return the autoPurgeAgtEvtHistory
     */
    public boolean getAutoPurgeAgtEvtHistory() {
    	return isAutoPurgeAgtEvtHistory();
    }

	/**
     * @param autoPurgeAgtEvtHistory the autoPurgeAgtEvtHistory to set
     */
    public void setAutoPurgeAgtEvtHistory(boolean autoPurgeAgtEvtHistory) {
    	this.autoPurgeAgtEvtHistory = autoPurgeAgtEvtHistory;
    }

	/**
     * @return the verbosePurge
     */
    public boolean isVerbosePurge() {
    	return verbosePurge;
    }

	/**
     * @return the verbosePurge
     */
    public boolean getVerbosePurge() {
    	return isVerbosePurge();
    }

	/**
     * @param verbosePurge the verbosePurge to set
     */
    public void setVerbosePurge(boolean verbosePurge) {
    	this.verbosePurge = verbosePurge;
    }

}
