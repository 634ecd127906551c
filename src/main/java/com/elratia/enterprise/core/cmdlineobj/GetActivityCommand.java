/*
 * Agent command GETACTIVITY, which selects the activity lists the agent should report: jobs, event
 * monitors and file transfers. parseParameters sets one flag for each -j, -m or -t option, or all
 * three flags when it gets no options, and rejects anything else. getCommandInfo renders the flags
 * for logging and treats all-false as all-true, so a command that was never parsed still logs as a
 * request for everything.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.Convert;

/**
 * Command line command that requests the agent's current jobs, event
 * monitors and file transfers. No parameters means all of them.
 */

public class GetActivityCommand
	extends AgentCommand
{
	private static final long serialVersionUID = 7132815282236243665L;

	public static final String COMMAND_NAME = "GETACTIVITY";

	private boolean jobListRequested = false;
	private boolean eventListRequested = false;
	private boolean fileTransfersRequested = false;


	@Override
	protected String getCommandInfo(){
		// Showing no flags as all three requested matches what parseParameters does with an empty
		// array.
		if (!jobListRequested && ! eventListRequested && !fileTransfersRequested){
			return getCommandInfoHelper( true, true, true );
		} else {
			return getCommandInfoHelper( jobListRequested, eventListRequested, fileTransfersRequested );
		}
	}

	/**
	 * The parameters shadow the fields, so the text reflects the arguments passed in, not
	 * necessarily the stored flags.
	 */
	private String getCommandInfoHelper( boolean jobListRequested, boolean eventListRequested, boolean fileTransfersRequested ){
		return "Job List: " + Convert.booleanToYesNo( jobListRequested ) +
			   " Event List: " + Convert.booleanToYesNo( eventListRequested ) +
			   " File Transfers: " + Convert.booleanToYesNo( fileTransfersRequested );
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#getCommandName()
	 */
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#parseParameters(java.lang.String[])
	 */
	@Override
	public void parseParameters(String[] parms) throws ActionFailedException {
		// A non-empty array sets only the flags it names. It never clears a flag, so one already
		// set by a setter stays true.
		if (parms.length == 0){
			setEventListRequested(true);
			setFileTransfersRequested(true);
			setJobListRequested(true);
		} else {
			for (int count = 0; count < parms.length; count++) {
				// Options are trimmed and case-insensitive, so " -M " counts as -m. Blank entries
				// are skipped without error, and repeated options are harmless.
				String parm = parms[count].toLowerCase().trim();

				if (parm.equals("-m")) {
					setEventListRequested(true);
				} else if (parm.equals("-t")) {
					setFileTransfersRequested(true);
				} else if (parm.equals("-j")) {
					setJobListRequested(true);
				} else if (parm.length() != 0) {
					// The message quotes the original parameter, before trimming and lowercasing.
					throw new ActionFailedException("Invalid parameter: " + parms[count]);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#validate()
	 */
	@Override
	public void validate() throws ActionFailedException {
		// Nothing is checked: every combination of flags, including none, is accepted.
		return;
	}

	public boolean isJobListRequested() {
		return jobListRequested;
	}

	public void setJobListRequested(boolean jobListRequested) {
		this.jobListRequested = jobListRequested;
	}

	public boolean isEventListRequested() {
		return eventListRequested;
	}

	public void setEventListRequested(boolean eventListRequested) {
		this.eventListRequested = eventListRequested;
	}

	public boolean isFileTransfersRequested() {
		return fileTransfersRequested;
	}

	public void setFileTransfersRequested(boolean fileTransfersRequested) {
		this.fileTransfersRequested = fileTransfersRequested;
	}



}
