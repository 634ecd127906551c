/*
 * A running service that exposes its pooling driver URL and shows pool figures in toString.
 * toString takes the last colon-separated part of the URL as the pool name, so
 * "jdbc:apache:commons:dbcp:main" gives "main". It looks that pool up in JdbcPoolManager and
 * prints active/total/maxActive/maxIdle/minEvictableIdleTimeMillis.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.core.service.Service;

import org.apache.commons.pool.impl.GenericObjectPool;

public class JdbcService extends Service {

	protected String jdbcUrl;

	/**
	 * Gives null whenever the status is not 1, even if a URL was set.
	 */
	public String getJdbcUrl() {
		// status 1 means the service is running
		if (getStatus() == 1)
			return this.jdbcUrl;
		else
			return null;
	}

	public void setJdbcUrl(String url) {
		this.jdbcUrl = url;
	}


	public String toString() {
		if (jdbcUrl == null) return "(no details)";

		String[] parts = jdbcUrl.split(":");
		// split drops trailing empty strings, so a URL of only colons yields no parts.
		if (parts.length == 0) return "(no details)";

		String poolName = parts[parts.length-1];
		GenericObjectPool dbcpPool = (GenericObjectPool)JdbcPoolManager.getInstance().getPool(poolName);
		if (dbcpPool == null) return "(no details)";

		// "x" is shown for any figure that is not filled in.
		String actual = "x";
		String current = "x";
		String max = "x";
		String maxIdle = "x";
		String evictable = "x";

		if (dbcpPool != null) {
			actual = Integer.toString(dbcpPool.getNumActive() + dbcpPool.getNumIdle());
			current = Integer.toString(dbcpPool.getNumActive());
			max = Integer.toString(dbcpPool.getMaxActive());
			maxIdle = Integer.toString(dbcpPool.getMaxIdle());
			evictable = Long.toString(dbcpPool.getMinEvictableIdleTimeMillis());
		}

		StringBuffer sb = new StringBuffer();
		sb.append(" (");
		sb.append(current);
		sb.append("/");
		sb.append(actual);
		sb.append("/");
		sb.append(max);
		sb.append("/");
		sb.append(maxIdle);
		sb.append("/");
		sb.append(evictable);
		sb.append(") ");

		return sb.toString();
	}
}
