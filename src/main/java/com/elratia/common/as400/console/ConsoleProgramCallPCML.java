/*
 * Runs IBM i programs and commands for the console over a pooled connection. One method calls the
 * QWCCVTDT program through the inherited PCML document to read the current date-time stamp. The
 * other runs the command text that a MessageCenterMessage builds. Each method borrows a connection
 * and returns it in a finally block, and each reports failures as ResourceUnavailableException.
 */
package com.elratia.common.as400.console;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.console.ConsoleProgramCallDM;
import com.elratia.common.core.console.MessageCenterMessage;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class ConsoleProgramCallPCML extends AbstractProgramCallManager implements ConsoleProgramCallDM
{
	private static final Logger logger = Logger.getLogger(ConsoleProgramCallPCML.class);

	// Dependent Resources
	private InstalledProductsDM installedProductsDM = null;

	public ConsoleProgramCallPCML(final String system, final String user, final InstalledProductsDM installedProductsDM) throws PcmlException
	{
		super("com.elratia.common.as400.console.ConsoleProgramCall", system, user);
		setName("COMMON.ConsoleProgramCall");
		this.installedProductsDM = installedProductsDM;
	}

	public String getDateTimeStamp() throws ResourceUnavailableException
	{
		String timeStamp;
		WrappedAS400 as400 = borrowConnection();
		try
		{
			// The pcml object is shared by all callers of this instance. setSystem, setPath, the
			// call and getValue must run as one unit, so that another thread cannot swap in its
			// own connection or read this call's output.
			synchronized (pcml)
			{
				pcml.setSystem(as400);
				pcml.setPath("QWCCVTDT", "/QSYS.lib/QWCCVTDT.pgm");
				doCall("QWCCVTDT");
				timeStamp = ((String) pcml.getValue("QWCCVTDT.CURDTS")).trim();
			}
		}
		catch (Exception e)
		{
			// A ResourceUnavailableException raised inside the block passes through unchanged; any
			// other failure is wrapped.
			if (e instanceof ResourceUnavailableException)
			{
				throw (ResourceUnavailableException) e;
			}
			throw new ResourceUnavailableException("Unable to retrieve CURDTS", e);
		}
		finally
		{
			releaseConnection(as400);
		}

		return timeStamp;
	}

	public String sendMessageToMessageCenter(final MessageCenterMessage message) throws ResourceUnavailableException
	{
		String sndMsgCommand = message.buildSndMsgCommand();

		WrappedAS400 as400 = borrowConnection();
		String results = null;
		try
		{

			logger.trace("SENDMC Command: " + sndMsgCommand);
			CommandExecutionResponse response = runCommand(sndMsgCommand, as400);

			// The command text itself is the return value, and it is set only after the command
			// has run.
			results = sndMsgCommand;
			if (!response.isSuccessful())
			{
				final String errmsg = "An error occurred sending the Console Message.\n" + response.getMessageString(1);
				throw new ResourceUnavailableException(errmsg);
			}

		}
		catch (Exception e)
		{
			// The exception thrown for an unsuccessful response is also caught here, so callers
			// receive it wrapped as the cause of this more general exception.
			logger.debug("An error occurred sending the Console message: " + sndMsgCommand, e);
			throw new ResourceUnavailableException("An error occurred sending the Console message.", e);
		}
		finally
		{
			releaseConnection(as400, true);
		}
		return results;
	}
}
