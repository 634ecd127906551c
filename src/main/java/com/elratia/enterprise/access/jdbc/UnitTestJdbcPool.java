/*
 * Gives tests one shared JDBC connection pool. getJdbcPool creates a single static instance on
 * first use and starts its pool if it is not running yet, then returns a fixed pool URL. The pool
 * is built from the development descriptor, renamed to the name used inside that URL, with
 * encryption applied through UnacodeMash. releaseJdbcPool stops the service when an instance
 * exists.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.service.JdbcService;
import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;
import com.elratia.enterprise.access.EnterpriseDatabase;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.util.UnacodeMash;

public class UnitTestJdbcPool
{
	private String JDBC_POOL_NAME = "JDBC_POOL";
	/**
	 * The URL ends with the pool name that getJdbcServiceDescriptor sets, so the two must change
	 * together.
	 */
	private String JDBC_POOL_URL = "jdbc:apache:commons:dbcp:" + JDBC_POOL_NAME;
	
	/**
	 * This holds the started service; while it is non-null, startJdbcPool does not start another.
	 */
	private Service jdbcPool;
	private JdbcServiceStarter jdbcPoolStarter = new JdbcServiceStarter();
	
	/**
	 * Shared by all callers of the static methods, and not synchronized.
	 */
	private static UnitTestJdbcPool defaultPool;
	
	
	/**
	 * The private constructor keeps creation inside getJdbcPool.
	 */
	private UnitTestJdbcPool()
	{
		
	}
	
	public Service startJdbcPool() throws ResourceUnavailableException
	{
		if(jdbcPool == null)
		{
			// Encryption is configured on the starter before startService, and only on the first
			// start.
			jdbcPoolStarter.useEncryption(UnacodeMash.getForDataManagers());
			try
			{
				jdbcPool = jdbcPoolStarter.startService(getJdbcServiceDescriptor());
			}
			catch (ServiceException e)
			{
				throw new ResourceUnavailableException("Error starting up the JDBC Connection Pool.", e);
			}
		}
			
		return jdbcPool;
	}
	
	private JdbcServiceDescriptor getJdbcServiceDescriptor()
	{
		
		JdbcServiceDescriptor jdbcServiceDescriptor = EnterpriseDatabase.createDefaultJDBCServiceDescriptor(JDBC_Descriptor_ID.DEVELOPMENT);
		
		// Renaming the descriptor is what makes the pool reachable under JDBC_POOL_URL.
		jdbcServiceDescriptor.setName(JDBC_POOL_NAME);
		
		return jdbcServiceDescriptor;
	}
	
	public void stopJdbcPool() throws ResourceUnavailableException
	{
		try
		{
			// A new JdbcService is passed to stopService rather than the stored jdbcPool, and
			// jdbcPool keeps its reference afterwards.
			jdbcPoolStarter.stopService(new JdbcService());
		}
		catch (ServiceException e)
		{
			throw new ResourceUnavailableException("Error stopping the JDBC Connection Pool.", e);
		}
	}
	
	String getPoolUrl()
	{
		return JDBC_POOL_URL;
	}
	
	public static String getJdbcPool() throws ResourceUnavailableException
	{
		if(defaultPool == null)
		{
			defaultPool = new UnitTestJdbcPool();
		}
		
		// This runs on every call, but it only starts the pool when jdbcPool is still null.
		defaultPool.startJdbcPool();
		return defaultPool.getPoolUrl();
	}
	
	public static void releaseJdbcPool() throws ResourceUnavailableException
	{
		if(defaultPool != null)
		{
			defaultPool.stopJdbcPool();
		}
	}
	
	
}
