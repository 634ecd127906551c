/*
 * A DBCP connection factory that runs two stored procedures, RSL317 and RSL863, from the library
 * set by setRobotSystemLibraryName on every new physical connection before the pool gets it. The
 * library name has to be set before the first connection is made, as JdbcServiceStarter does.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.AbstractDatabaseManager;

import java.sql.CallableStatement;
import java.sql.Connection;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;

public class RBTUSERPoolableConnectionFactory extends PoolableConnectionFactory {

	private String rbtsyslib;

	public String getRobotSystemLibraryName() {
		return rbtsyslib;
	}

	public RBTUSERPoolableConnectionFactory(ConnectionFactory conxFactory,
			                            ObjectPool objectpool,
			                            KeyedObjectPoolFactory keyedobjectpoolfactory,
			                            String validationQuery,
			                            boolean defaultReadOnly,
			                            boolean defaultAutoCommit) throws Exception {
		super(conxFactory, objectpool, keyedobjectpoolfactory, validationQuery, defaultReadOnly, defaultAutoCommit);
	}


	public Object makeObject() throws Exception {
		// The connection comes from the parent factory, already set up for read-only and
		// auto-commit.
		Connection c = (Connection)super.makeObject();

		CallableStatement cs = null;

		try {
			cs = c.prepareCall("CALL " + rbtsyslib + ".RSL317");
			cs.execute();
			cs.close();

			cs = c.prepareCall("CALL " + rbtsyslib + ".RSL863");
			cs.execute();
			cs.close();

		} catch (Exception e) {
			// On any failure the new connection is closed and the error rethrown, so the pool
			// never receives a connection on which the calls did not both run.
			AbstractDatabaseManager.closeEm(c, null, null);

			throw e;
		}

		return c;
	}

	public void setRobotSystemLibraryName(String rbtsyslib) {
		this.rbtsyslib = rbtsyslib;
	}
}
