/*
 * User record carrying id, role id, email, username, password salt and crypted password, a
 * notification flag and a login count, all set and read through plain accessors on top of
 * EnterpriseProxy.
 */
package com.elratia.enterprise.core.busobj;

public class User extends EnterpriseProxy {

	public static final String ADMIN = "admin";
	public static final int ADMIN_ID = 1;
	private static final long serialVersionUID = -501970152541505514L;

	private long id;
	private boolean notifyOfSystemEvents;
	private String emailAddress;
	private String username;
	private long roleId;
	/**
	 * Salt and crypted password are held as opaque strings; this class never hashes or compares
	 * them, it only stores what callers set.
	 */
	private String passwordSalt;
	private String cryptedPassword;
	/**
	 * Plain counter with no increment method here; callers must read, change and write it back
	 * through the setter.
	 */
	private int loginCount;

	public long getID() {
		return id;
	}
	
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * Delegates to isNotifyOfSystemEvents, so both the get- and is-style accessors read the same
	 * field and always agree.
	 */
	public boolean getNotifyOfSystemEvents() {
		return isNotifyOfSystemEvents();
	}

	public boolean isNotifyOfSystemEvents() {
		return notifyOfSystemEvents;
	}

	public void setNotifyOfSystemEvents(boolean notifyOfSystemEvents) {
		this.notifyOfSystemEvents = notifyOfSystemEvents;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public long getRoleId() {
		return roleId;
	}

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}
	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	public String getPasswordSalt() {
		return passwordSalt;
	}

	public void setCryptedPassword(String cryptedPassword) {
		this.cryptedPassword = cryptedPassword;
	}

	public String getCryptedPassword() {
		return cryptedPassword;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

}
