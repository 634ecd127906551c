/*
 * Holds, releases or moves to the top of its queue a spooled file identified by a proxy, through
 * an AS400 connection created for the given user. The three public operations differ only in the
 * action code they pass to one shared routine, which opens the connection, runs the chosen
 * SpooledFile operation and releases the connection in a finally block.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.SpooledFile;

/**
 * Changes spooled file attributes using an AS400 connection.
 */
public class OS400SpooledFileAMAS400 extends AbstractAS400Manager implements OS400SpooledFileAM {

	private static final int ACTION_HOLD = 0;
	private static final int ACTION_MOVE_TO_TOP = 1;
	private static final int ACTION_RELEASE = 2;

	/**
	 * @param systemName
	 *            The name of the system on which to open connections.
	 * @param managerName
	 *            The name of this manager.
	 */
	public OS400SpooledFileAMAS400(String systemName, String managerName) {
		super(systemName);

		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	/**
	 * Puts a spooled file on hold.
	 */
	public void hold(OS400SpooledFileProxy spooledFileProxy, UserIdentity holdUser) throws ResourceUnavailableException {
		performAction(spooledFileProxy, holdUser, ACTION_HOLD);
	}

	/**
	 * Moves a spooled file to the top of OUTQ.
	 */
	public void moveToTop(OS400SpooledFileProxy spooledFileProxy, UserIdentity moveUser) throws ResourceUnavailableException {
		performAction(spooledFileProxy, moveUser, ACTION_MOVE_TO_TOP);
	}

	/**
	 * Removes a hold on a spooled file.
	 */
	public void release(OS400SpooledFileProxy spooledFileProxy, UserIdentity moveUser) throws ResourceUnavailableException {
		performAction(spooledFileProxy, moveUser, ACTION_RELEASE);
	}

	private void performAction(OS400SpooledFileProxy spooledFileProxy, UserIdentity userIdentity, int action)
			throws ResourceUnavailableException {
		ValidationHelper.checkForNull("OS400SpooledFileProxy", spooledFileProxy);

		String actionString = "accessing";

		// A connection is created for the user rather than borrowed, and the finally block below
		// releases it whether or not the action succeeds.
		WrappedAS400 system = createConnectionForUser(userIdentity);

		try {
			SpooledFile spooledFile = new SpooledFile(system, spooledFileProxy.getSpooledFileName(), spooledFileProxy
					.getSpooledFileNumber(), spooledFileProxy.getJobName(), spooledFileProxy.getJobUser(), spooledFileProxy
					.getJobNumber());

			// An action code that matches no case does nothing, although the connection is still
			// created and released.
			switch (action) {
				case ACTION_HOLD:
					actionString = "holding";
					// The *IMMED argument requests an immediate hold.
					spooledFile.hold("*IMMED");
					break;

				// Each case sets the action word before its call, so a failure names the step that
				// failed; if the SpooledFile constructor fails, the message still says
				// "accessing".
				case ACTION_MOVE_TO_TOP:
					actionString = "moving";
					spooledFile.moveToTop();
					break;

				case ACTION_RELEASE:
					actionString = "releasing";
					spooledFile.release();
					break;
			}
		}
		catch (AS400Exception e) {
			// A host-side error is turned into a message built from the AS400 exception, and the
			// generic action message is used for all other exceptions.
			String errorString = OS400Utilities.convertAS400ExceptionToString(e);
			throw new ResourceUnavailableException(errorString, e);
		}
		catch (Exception e) {
			String errorString = "Error " + actionString + " OS400 spooled file.";
			throw new ResourceUnavailableException(errorString, e);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
	}

}
