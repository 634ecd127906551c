/*
 * Reports whether a SQLException is a duplicate key error by checking the connection's SQLSTATE
 * convention and comparing the state code.
 */
package com.elratia.common.access;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JDBCErrorChecker {

	private static final Logger logger = Logger.getLogger(JDBCErrorChecker.class);

	public static boolean isDuplicateKeyError(Connection con,
			SQLException exception) {
		boolean isDuplicateKeyError = false;

		try {
			DatabaseMetaData databaseMetaData = con.getMetaData();

			if (databaseMetaData.getSQLStateType() == DatabaseMetaData.sqlStateSQL99) {
				// Only SQL99-style states are compared with "23505"; any other convention, a
				// failure reading metadata, or a null state yields false.
				isDuplicateKeyError = exception.getSQLState().equals("23505");
			}
		} catch (Exception e) {
			logger.debug("Exception thrown while getting meta data.", e);
			isDuplicateKeyError = false;
		}

		return isDuplicateKeyError;
	}
}
