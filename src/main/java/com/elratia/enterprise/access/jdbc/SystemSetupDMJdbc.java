/*
 * Reads and saves the single system setup record through the inherited search and save. get
 * searches with no criteria and uses the first row found. Before returning that row, it decodes a
 * non-empty stored email password into the plain field. If no row exists, get throws
 * NoDataException rather than returning null.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.util.HashMap;

public class SystemSetupDMJdbc extends AbstractHelpingDatabaseManager implements SystemSetupDM
{
	public SystemSetupDMJdbc(String jdbcPoolUrl, String jdbcLibrary, SQLManagerHelper sqlManagerHelper) throws ResourceUnavailableException
	{
		super(jdbcPoolUrl, jdbcLibrary, sqlManagerHelper);

		// The manager name is fixed here rather than supplied by the caller.
		setName("ENTERPRISE.SystemSetupDM");
	}

	@Override
	public SystemSetup get() throws DataException, ResourceUnavailableException
	{
		// An empty criteria map matches every stored setup row; only results[0] is used.
		Object[] results = search(new SystemSetup(), new HashMap<String, Object>());

		if (results.length > 0)
		{
			SystemSetup sysSetup = (SystemSetup) results[0];

			// A null or empty stored password is left alone, and the plain password field is then
			// not set by this method.
			if (sysSetup.getEncryptedEmailServerLoginPassword() != null && sysSetup.getEncryptedEmailServerLoginPassword().length() > 0)
			{
				// decrypt the previously encrypted mail login password
				sysSetup.setEmailServerLoginPassword(decryptPassword(sysSetup.getEncryptedEmailServerLoginPassword()));
			}

			return sysSetup;
		}

		// Reached only when the search returned no rows.
		throw new NoDataException("No System Setup present");
	}

	private String decryptPassword(String encryptedPassword) throws BadDataException, ResourceUnavailableException
	{
		String decryptedPassword = null;

		// This repeats the caller's non-empty check, so a direct call with null or empty input
		// returns null.
		if (encryptedPassword != null && encryptedPassword.length() > 0)
		{
			try
			{
				decryptedPassword = UnacodeMash.unMash(encryptedPassword);
			}
			catch (Exception e)
			{
				// Any decoding failure is reported as ResourceUnavailableException and not as
				// BadDataException.
				throw new ResourceUnavailableException("Unable to decode password.", e);
			}
		}

		return decryptedPassword;
	}

	@Override
	public void save(SystemSetup systemSetup) throws ResourceUnavailableException, DataException
	{
		// Saving passes straight to the inherited save, with no re-encoding of the password here.
		super.save(systemSetup);
	}
}
