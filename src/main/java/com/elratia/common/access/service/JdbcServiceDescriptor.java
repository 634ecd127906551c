/*
 * Holds the settings for one pooled JDBC connection source, which JdbcServiceStarter reads to
 * build and configure the pool. getStarterClassname names that starter class, and doNotInvoke
 * returns that getter's name as its single entry.
 */
package com.elratia.common.access.service;

import com.elratia.common.core.service.ServiceDescriptor;

public class JdbcServiceDescriptor extends ServiceDescriptor {
	private static final long serialVersionUID = -8951422671341041568L;
	protected boolean autoCommit;
	protected String url;
	protected String jdbcDriverClassname;
	protected String username;
	/**
	 * The starter decodes this only after an EncryptUtil has been given to it; otherwise the value
	 * is passed to the driver unchanged.
	 */
	protected String encryptedPassword;
	/**
	 * When it is non-null, the starter turns on testing on borrow and while idle, with an eviction
	 * run every minute.
	 */
	protected String testQuery;
	protected int maxConnections;
	/**
	 * When true, the starter builds an RBTUSERPoolableConnectionFactory instead of the plain DBCP
	 * factory.
	 */
	protected boolean swapToRBTUSER;
	protected int retryCount;
	protected int retryDelay;
	/**
	 * Passed straight to the pool, where a negative maxIdle puts no limit on idle connections.
	 */
	protected int maxIdleConnections = -1;
	/**
	 * A non-positive value stops the pool from evicting connections for idle time alone.
	 */
	protected long minEvictableIdleTimeMillis = -1;
	protected String schemaName = "";

	public JdbcServiceDescriptor() {
		super();
		// Becomes the pool's maxActive, so by default at most three connections are lent at once.
		this.maxConnections = 3;
	}

	public String[] doNotInvoke() {
		String[] str = new String[1];
		str[0] = "getStarterClassname";
		return str;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public String getDriverClassname() {
		return jdbcDriverClassname;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public String getStarterClassname() {
		return JdbcServiceStarter.class.getName();
	}

	public boolean getSwapToRBTUSER() {
		return swapToRBTUSER;
	}

	public String getTestQuery() {
		return testQuery;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public void setAutoCommit(boolean value) {
		autoCommit = value;
	}

	public void setEncryptedPassword(String value) {
		encryptedPassword = value;
	}

	public void setDriverClassname(String value) {
		jdbcDriverClassname = value;
	}

	public void setMaxConnections(int value) {
		maxConnections = value;
	}

	public void setRetryCount(int value) {
		retryCount = value;
	}

	public void setRetryDelay(int value) {
		retryDelay = value;
	}

	public void setSwapToRBTUSER(boolean b) {
		swapToRBTUSER = b;
	}

	public void setTestQuery(String value) {
		testQuery = value;
	}

	public void setUrl(String value) {
		url = value;
	}

	public void setUsername(String value) {
		username = value;
	}

	public int getMaxIdleConnections() {
		return maxIdleConnections;
	}

	public void setMaxIdleConnections(int maxIdleConnections) {
		this.maxIdleConnections = maxIdleConnections;
	}

	public long getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
}
