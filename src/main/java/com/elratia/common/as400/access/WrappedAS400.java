package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class WrappedAS400 extends AS400
{
	private static final Logger logger = Logger.getLogger(WrappedAS400.class);

	private AS400ObjectPool pool;
	protected String sysLibOverride = null;
	protected String rbtsyslib = null;
	protected boolean sysLibInQSYSLIBL = true;
	boolean isClosed;
	private boolean isOneTimeUse;
	private int as400ObjectOverrideCcsid;
	/**
	 * Sometimes we need to be able to keep track of us needing to restore the
	 * Command Server CCSID Attribute (Code for Character Set Identifier) to a previous value
	 * before we return this object to the pool.
	 */
	private int commandServerCcsidToRestore;

	public WrappedAS400(String systemName, String userName)
	{
		super(systemName, userName);
	}

	public void close() throws ResourceUnavailableException
	{
		// Closing twice is a logged no-op, so the object is never returned to the pool twice.
		if (isClosed == true)
		{
			AbstractAS400Manager.logCaller(this, "already closed");
			return;
		}

		// The object is marked closed before it goes back to the pool, so a failed return still
		// leaves it closed.
		isClosed = true;

		// If we are a one-time use connection, just disconnect and we are done.
		if (isOneTimeUse)
		{
			AbstractAS400Manager.logCaller(this, "one-time-use closed");
			this.disconnectAllServices();
			return;
		}

		Throwable failure = null;
		ResourceUnavailableException returnFailure = null;

		try
		{
			AbstractAS400Manager.logCaller(this, "released");
			// Return the AS400 object to the pool.
			pool.returnObject(this);
		}
		catch (Exception ex)
		{

			logger.debug("Unable to return an AS400 object to the pool.", ex);

			// A ResourceUnavailableException is rethrown as it is; any other exception is wrapped
			// in one.
			if (ex instanceof ResourceUnavailableException)
			{
				returnFailure = (ResourceUnavailableException)ex;
			}
			else
			{
				returnFailure = new ResourceUnavailableException("Error returning an AS400 object to the pool.", ex);
			}
		}

		if (returnFailure != null)
		{
			throw returnFailure;
		}

		if (failure != null)
		{
			/*
			 * Errors and unchecked exceptions are rethrown as they are; anything
			 * else is wrapped in a RuntimeException.
			 */
			if (failure instanceof Error)
			{
				throw (Error)failure;
			}
			else if (failure instanceof RuntimeException)
			{
				throw (RuntimeException)failure;
			}
			else
			{
				throw new RuntimeException(failure);
			}
		}
	}

	boolean isOneTimeUse()
	{
		return isOneTimeUse;
	}

	void setOneTimeUse(boolean isOneTimeUse)
	{
		this.isOneTimeUse = isOneTimeUse;
	}

	/**
	 * Apply the library list.
	 * @param libList The new library list.
	 */
	public void setupUserLibl(OS400LibraryList libList) throws ResourceUnavailableException
	{
		ValidationHelper.checkForNull("LibraryList", libList);

		// Construct the library list command.
		String chgLiblCommand;
		// CURLIB(*CRTDFT) is passed along with the new library list.
		chgLiblCommand = "CHGLIBL LIBL(" + libList.getLibrariesAsParameter() + ") CURLIB(*CRTDFT)";

		ResourceUnavailableException chgLiblFailure = null;
		try
		{
			CommandCall commCall = new CommandCall(this);

			// Execute the library list command.
			if (!AbstractAS400Manager.runCommand(chgLiblCommand, commCall))
			{
				StringBuffer buff = new StringBuffer();

				buff.append("Unable to override User Library List: ");
				buff.append(chgLiblCommand);
				buff.append(" \n");

				buff.append(AbstractAS400Manager.messagesToString(AbstractAS400Manager.extractMessages(commCall)));

				chgLiblFailure = new ResourceUnavailableException(buff.toString(), null);
			}
		}
		catch (Exception ex)
		{

			chgLiblFailure = new ResourceUnavailableException("Unable to override User Library List.", ex);
		}

		// The flag is cleared only when cleanSystemLibl gets return code 4, so RSL044 runs only
		// after that case.
		if (!sysLibInQSYSLIBL)
		{
			try
			{

				ProgramCall pc = new ProgramCall(this);

				// The program path is built from rbtsyslib, which cleanSystemLibl sets.
				pc.setProgram("/QSYS.LIB/" + rbtsyslib + ".LIB/RSL044.PGM");

				ProgramParameter[] parms = new ProgramParameter[3];
				parms[0] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm(rbtsyslib));
				parms[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm(sysLibOverride));
				// The third parameter is ten blanks, the fixed 10-byte width that getStringParm
				// produces.
				parms[2] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm("          "));

				pc.setParameterList(parms);

				if (!pc.run())
				{
					StringBuffer buff = new StringBuffer();

					buff.append("Unable to set system library on server job.");
					buff.append(" \n");

					buff.append(AbstractAS400Manager.messagesToString(pc.getMessageList()));

					logger.trace(buff.toString());
				}
			}
			catch (Throwable t)
			{
				// Failures here are only logged, not thrown.
				logger.trace("Error calling program RSL044", t);
			}
		}

		// A library list failure is thrown only after the system library step has been tried, so
		// that step still runs.
		if (chgLiblFailure != null)
		{
			throw chgLiblFailure;
		}
	}

	/**
	 * Apply the ASP Group.
	 * @param aspGrp The name of the ASP Group to set. If this is null then
	 *            *NONE will be used.
	 */
	public void setASPGroup(String aspGrp) throws ResourceUnavailableException
	{
		String aspGrpToUse = aspGrp;
		// A null group means SETASPGRP is run with *NONE.
		if (aspGrpToUse == null)
		{
			aspGrpToUse = "*NONE";
		}

		// Construct the SETASPGRP command.
		String setGroupCommand;
		setGroupCommand = "SETASPGRP ASPGRP(" + aspGrpToUse + ")";

		ResourceUnavailableException setGroupFailure = null;
		try
		{
			CommandCall commCall = new CommandCall(this);

			// Execute the SETASPGRP command.
			if (!AbstractAS400Manager.runCommand(setGroupCommand, commCall))
			{
				StringBuffer buff = new StringBuffer();

				buff.append("Unable to set the ASP Group: ");
				buff.append(setGroupCommand);
				buff.append(" \n");

				buff.append(AbstractAS400Manager.messagesToString(AbstractAS400Manager.extractMessages(commCall)));

				setGroupFailure = new ResourceUnavailableException(buff.toString(), null);
			}
		}
		catch (Exception ex)
		{

			setGroupFailure = new ResourceUnavailableException("An error occurred while trying to set the ASP Group.", ex);
		}

		if (setGroupFailure != null)
		{
			throw setGroupFailure;
		}
	}

	/**
	 * Clean up our System Library List.
	 * @param syslib The name of the system library.
	 * @param instlib The name of the system library override.
	 */
	public void cleanSystemLibl(String syslib, String instlib) throws ResourceUnavailableException
	{
		if (syslib == null)
		{
			throw new NullPointerException("The library name passed in is null.");
		}
		// The library is stored before the call, so it stays set even if RSL042 fails.
		rbtsyslib = syslib;

		ResourceUnavailableException chgLiblFailure = null;
		try
		{

			ProgramCall pc = new ProgramCall(this);

			pc.setProgram("/QSYS.LIB/" + syslib + ".LIB/RSL042.PGM");

			ProgramParameter parms[] = new ProgramParameter[3];
			parms[0] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm(syslib));
			parms[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm(instlib));
			// Unlike the other two, this parameter is declared with 10 bytes of output so the
			// return code can be read back.
			parms[2] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, getStringParm("          "), 10);

			pc.setParameterList(parms);

			if (!pc.run())
			{
				StringBuffer buff = new StringBuffer();

				buff.append("Unable to clean up system library on server job.");
				buff.append(" \n");

				buff.append(AbstractAS400Manager.messagesToString(pc.getMessageList()));

				chgLiblFailure = new ResourceUnavailableException(buff.toString(), null);
			}
			else
			{
				// The output is decoded as 10 characters of text and trimmed before it is
				// compared.
				String returnCode = (String)new AS400Text(10).toObject(parms[2].getOutputData());

				// Code 4 indicates that Robot/SYSLIB is not in QSYSLIBL.
				if (returnCode != null && returnCode.trim().equals("4"))
				{
					sysLibInQSYSLIBL = false;
				}
			}
		}
		catch (ObjectDoesNotExistException ex)
		{
			// A missing program or library is reported as a RobotSyslibUnavailableException, a
			// more specific failure than the generic case below.
			chgLiblFailure = new RobotSyslibUnavailableException("Robot/SYSLIB is not installed or needs to be updated on this system .", ex);

		}
		catch (Exception ex)
		{

			chgLiblFailure = new ResourceUnavailableException("Unable to override the system library list.", ex);
		}

		if (chgLiblFailure != null)
		{
			throw chgLiblFailure;
		}

		// The override is recorded only after a successful call, so setupUserLibl passes it to
		// RSL044 only once this step has worked.
		sysLibOverride = instlib;
	}

	/**
	 * Gets the string as a 10 byte parameter in this object's CCSID.
	 * @param input The string to convert to bytes.
	 */
	private byte[] getStringParm(String input)
	{
		// getCcsid is used, so a nonzero override CCSID wins over the system's.
		int convertTo = getCcsid();
		AS400Text charString = new AS400Text(10, convertTo, this);
		// Output is always exactly 10 bytes, padded or cut to fit the program's fixed-width
		// parameters.
		byte toBytes[] = new byte[10];
		charString.toBytes(input, toBytes, 0);
		return toBytes;
	}

	/**
	 * Sets the pool.
	 * @param pool The pool to set
	 */
	public void setPool(AS400ObjectPool pool)
	{
		this.pool = pool;
	}

	/**
	 * Gets the pool.
	 */
	AS400ObjectPool getPool()
	{
		return pool;
	}

	/**
	 * Set the AS400 Object ccsid.
	 * @param as400ObjectOverrideCcsid The CCSID to use instead of the system's; 0 for none.
	 */
	public void setAs400ObjectOverrideCcsid(int as400ObjectOverrideCcsid)
	{
		this.as400ObjectOverrideCcsid = as400ObjectOverrideCcsid;
	}

	@Override
	public int getCcsid()
	{
		// Zero means no override, so the system CCSID is used.
		if (as400ObjectOverrideCcsid != 0)
		{
			return as400ObjectOverrideCcsid;
		}
		else
		{
			return super.getCcsid();
		}
	}

	public int getCommandServerCcsidToRestore()
	{
		return commandServerCcsidToRestore;
	}

	public void setCommandServerCcsidToRestore(int commandServerCcsidToRestore)
	{
		this.commandServerCcsidToRestore = commandServerCcsidToRestore;
	}

    public String getSysLibrary()
    {
        return rbtsyslib;
    }

    /**
	 * Sets the Robot System library.
	 * @param rbtsyslib The Robot System library to set
	 */
	void setSysLibrary(String rbtsyslib)
	{
		this.rbtsyslib = rbtsyslib;
	}
}
