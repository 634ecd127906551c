/*
 * Converts date strings by calling the system program RSL019 through a shared PCML document, one
 * method per conversion. All four methods run the same sequence and differ only in the func value
 * sent: borrow a pooled connection, lock the document, point it at the connection and the program
 * path, fill the parameters, call, then return the trimmed date2 output. The connection is
 * released in finally whether the call succeeds or throws.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.DateConversionProgramCallDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.data.PcmlException;

public class DateConversionProgramCallPCML extends AbstractProgramCallManager implements DateConversionProgramCallDM
{
	private static final String DATE_FORMAT_PGM = "RSL019";

	// Fields
	private String library = "*LIBL";

	// Methods

	public DateConversionProgramCallPCML(String as400PoolName) throws PcmlException {
		super("com.elratia.common.as400.access.rsl019", as400PoolName);
		// This is the registry name that CommonPCMLLoader may extend with its suffix.
		setName("COMMON.DateConversionProgramCallDM");
	}

	@Override
	public String getYMDFromSystemFormat(String s) throws ResourceUnavailableException
	{
		WrappedAS400 as400 = borrowConnection();

		try
		{
			// pcml is one document shared by every call on this manager, so the lock keeps another
			// thread from overwriting the system, path or parameters between setting them and
			// reading date2.
			synchronized(pcml)
			{
				pcml.setSystem(as400);
				String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
				pcml.setPath(DATE_FORMAT_PGM,  path);

				pcml.setValue(DATE_FORMAT_PGM + ".date1", s);
				// The output and other fields are reset on each call so values left in the shared
				// document by an earlier call are not sent again.
				pcml.setValue(DATE_FORMAT_PGM + ".date2", "000000");     // result.
				pcml.setValue(DATE_FORMAT_PGM + ".jul", "00000");
				pcml.setValue(DATE_FORMAT_PGM + ".func", "7");           // conversion function.
				pcml.setValue(DATE_FORMAT_PGM + ".err", " ");           // error code.

				doCall(DATE_FORMAT_PGM);

				return ((String)pcml.getValue(DATE_FORMAT_PGM + ".date2")).trim();
			}
		}
		catch (Exception e)
		{
			// A ResourceUnavailableException raised during the call passes through unchanged; PCML
			// and other errors are wrapped.
			if (e instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException)e;
			}

			throw new ResourceUnavailableException("Unable to convert date to YMD", e);
		}
		finally
		{
			releaseConnection(as400);
		}
	}

	/**
	 * Same sequence as getYMDFromSystemFormat with func 8.
	 */
	@Override
	public String getSystemFormatFromYMD(String s) throws ResourceUnavailableException
	{
		WrappedAS400 as400 = borrowConnection();

		try
		{
			synchronized(pcml)
			{
				pcml.setSystem(as400);
				String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
				pcml.setPath(DATE_FORMAT_PGM,  path);

				pcml.setValue(DATE_FORMAT_PGM + ".date1", s);
				pcml.setValue(DATE_FORMAT_PGM + ".date2", "000000");
				pcml.setValue(DATE_FORMAT_PGM + ".jul", "00000");
				pcml.setValue(DATE_FORMAT_PGM + ".func", "8");
				pcml.setValue(DATE_FORMAT_PGM + ".err", " ");

				doCall(DATE_FORMAT_PGM);

				return ((String)pcml.getValue(DATE_FORMAT_PGM + ".date2")).trim();
			}
		}
		catch (Exception e)
		{
			if (e instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException)e;
			}

			throw new ResourceUnavailableException("Unable to convert date to YMD", e);
		}
		finally
		{
			releaseConnection(as400);
		}
	}

	/**
	 * Same sequence with func 6; only the error text differs.
	 */
	@Override
	public String getMDYFormatFromYMDFormat(String s) throws ResourceUnavailableException
	{
		WrappedAS400 as400 = borrowConnection();

		try
		{
			synchronized(pcml)
			{
				pcml.setSystem(as400);
				String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
				pcml.setPath(DATE_FORMAT_PGM,  path);

				pcml.setValue(DATE_FORMAT_PGM + ".date1", s);
				pcml.setValue(DATE_FORMAT_PGM + ".date2", "000000");
				pcml.setValue(DATE_FORMAT_PGM + ".jul", "00000");
				pcml.setValue(DATE_FORMAT_PGM + ".func", "6");
				pcml.setValue(DATE_FORMAT_PGM + ".err", " ");

				doCall(DATE_FORMAT_PGM);

				return ((String)pcml.getValue(DATE_FORMAT_PGM + ".date2")).trim();
			}
		}
		catch (Exception e)
		{
			if (e instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException)e;
			}

			throw new ResourceUnavailableException("Unable to convert date to MDY", e);
		}
		finally
		{
			releaseConnection(as400);
		}
	}

	/**
	 * Same sequence with func 5.
	 */
	@Override
	public String getYMDFormatFromMDYFormat(String s) throws ResourceUnavailableException
	{
		WrappedAS400 as400 = borrowConnection();

		try
		{
			synchronized(pcml)
			{
				pcml.setSystem(as400);
				String path = "/QSYS.lib/" + library.trim() + ".lib/" + DATE_FORMAT_PGM + ".pgm";
				pcml.setPath(DATE_FORMAT_PGM,  path);

				pcml.setValue(DATE_FORMAT_PGM + ".date1", s);
				pcml.setValue(DATE_FORMAT_PGM + ".date2", "000000");
				pcml.setValue(DATE_FORMAT_PGM + ".jul", "00000");
				pcml.setValue(DATE_FORMAT_PGM + ".func", "5");
				pcml.setValue(DATE_FORMAT_PGM + ".err", " ");

				doCall(DATE_FORMAT_PGM);

				return ((String)pcml.getValue(DATE_FORMAT_PGM + ".date2")).trim();
			}
		}
		catch (Exception e)
		{
			if (e instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException)e;
			}

			throw new ResourceUnavailableException("Unable to convert date to YMD", e);
		}
		finally
		{
			releaseConnection(as400);
		}
	}
}
