/*
 * Looks up English display text by key, from the translations and audit_file_translations tables.
 * Both lookups open a pooled connection, run one parameterised query and return the first row.
 * Neither method throws. Connection or SQL errors are only logged, and the input string itself is
 * returned as the fallback.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.TranslationDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TranslationDMJdbc extends AbstractHelpingDatabaseManager implements TranslationDM
{
	public TranslationDMJdbc(String jdbcPoolUrl, String jdbcLibrary, SQLManagerHelper sqlManagerHelper)
	{
		super(jdbcPoolUrl, jdbcLibrary, sqlManagerHelper);

		setName("ENTERPRISE.TranslationDM");
	}

	/**
	 * Errors are logged at debug in getTranslation but at error in getAuditFileTranslation.
	 */
	private static Logger logger = Logger.getLogger(TranslationDMJdbc.class);

	private static final String TABLE_TRANSLATIONS = "translations";
	private static final String TABLE_AUDIT_FILE_TRANS = "audit_file_translations";

	@Override
	public String getTranslation(String translationKey)
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// The language is fixed to 'en', so only English rows are ever matched.
			String sql = "SELECT translation" + " FROM " + TABLE_TRANSLATIONS + " WHERE translation_key = ?" + " AND language = 'en'";
			logger.trace("SQL: " + sql);

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setString(1, translationKey);
			rs = ps.executeQuery();

			// Only the first matching row is read; any further rows for the same key are ignored.
			if (rs.next())
			{
				return rs.getString("translation");
			}
		}
		catch (ResourceUnavailableException e)
		{
			//TODO internalize this
			logger.debug("Error Getting Connection ", e);
		}
		catch (SQLException e)
		{
			//TODO internalize this
			logger.debug("Error Selecting translation for audit data", e);
		}
		finally
		{
			// Resources are closed only if a connection was obtained, which also covers the early
			// return inside the try.
			if (conn != null)
				closeEm(conn, ps, rs);
		}

		// For example, a call with key "ABC" and no matching row returns "ABC", the same result as
		// a failed query.
		return translationKey;
	}

	@Override
	public String getAuditFileTranslation(String fileType)
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// This selects the translation key for an auditable type, not the translated text, and
			// uses locale = 'en' as the filter.
			String sql = "SELECT " + TABLE_AUDIT_FILE_TRANS + ".translation_key" + " FROM " + TABLE_AUDIT_FILE_TRANS + " WHERE "
					+ TABLE_AUDIT_FILE_TRANS + ".auditable_type = ? " + " AND locale = 'en'";
			logger.trace("SQL: " + sql);

			conn = getConnectionOrFail();
			ps = conn.prepareStatement(sql);
			ps.setString(1, fileType);
			rs = ps.executeQuery();

			if (rs.next())
			{
				return rs.getString("translation_key");
			}
		}
		catch (ResourceUnavailableException e)
		{
			logger.error("Error Getting Connection ", e);
		}
		catch (SQLException e)
		{
			logger.error("Error Selecting translation for audit field data", e);
		}
		finally
		{
			if (conn != null)
			{
				closeEm(conn, ps, rs);
			}
		}

		// The message is logged whenever no row was returned, including after a connection or SQL
		// error.
		logger.debug("*** Audit type: " + fileType + " do NOT have translation key in " + TABLE_AUDIT_FILE_TRANS + " table***");

		// Like getTranslation, this falls back to the caller's own value.
		return fileType;
	}
}
