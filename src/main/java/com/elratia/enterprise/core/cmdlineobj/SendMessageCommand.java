/*
 * Holds one message request in one of four modes, EMAIL, SKYBOT, TRAP or SNDMSG, plus the values
 * of the -r, -t, -c, -j and -s flags. parseParameters walks the command line as flag/value pairs
 * and stores each value through its setter. validate is then run on the filled object and checks
 * that the fields the chosen mode requires are non-blank. The mode, and in SKYBOT and TRAP modes
 * the -c value, are normalised to trimmed upper case as they pass these checks.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

import org.apache.log4j.Logger;

/**
 * Model object (in its non-Persistent form) required by the agent to send an email or to resume a skybot job.
 *
 */
public class SendMessageCommand extends AgentCommand {

	private static final long serialVersionUID = 3256083069659294284L;
	private static final Logger logger = Logger.getLogger(SendMessageCommand.class);
	public static final String COMMAND_NAME = "SENDMSG";
	public static final String MODE_EMAIL = "EMAIL";
	public static final String MODE_SKYBOT = "SKYBOT";
	public static final String MODE_TRAP = "TRAP";
	public static final String MODE_SNDMSG = "SNDMSG";
	/**
	 * Same codes that validateTrapMsg accepts for -c.
	 */
	public static final String TRAP_SEVERITY_ATTN = "AT";
	public static final String TRAP_SEVERITY_WARN = "WR";
	public static final String TRAP_SEVERITY_INFO = "IN";


	/**
	 * Stays null until setMode succeeds; validate rejects a null mode with ActionFailedException.
	 */
	private String mode = null;
	private String r_parm = null;
	private String t_parm = null;
	private String c_parm = null;
	private String j_parm = null;
	private String s_parm = null;

	public SendMessageCommand() {
		super();
	}

	public SendMessageCommand(long commandID) {
		super(commandID);
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	protected String getCommandInfo() {
		// Null fields appear as the text "null".
		return "Mode: " + mode + " R-Parm: " + r_parm + " T-Parm: " + t_parm + " C-Parm: " + c_parm  + " J-Parm: " + j_parm + " S-Parm: " + s_parm;
	}

	/*
	 * Validate the state of *this* object. No cmd-line flag parsing should go here.
	 */
	@Override
	public void validate() throws ActionFailedException {

		// mode can only hold one of the four upper-case constants or null, because setMode stores
		// the normalised form.
		if (MODE_EMAIL.equals(mode)) { validateEmailMsg(); }
		else if (MODE_SKYBOT.equals(mode)) { validateSkybotMsg(); }
		else if (MODE_TRAP.equals(mode)) { validateTrapMsg(); }
		else if (MODE_SNDMSG.equals(mode)) { validateUserMsg(); }
		else {
			throw new ActionFailedException("Invalid Mode: " + mode);
		}
	}

	/**
	 * EMAIL needs non-blank -r, -s and -t values, checked in that order, so only the first missing
	 * one is reported.
	 */
	private void validateEmailMsg() throws ActionFailedException {

		if (r_parm == null || r_parm.trim().length() == 0) {
			throw new ActionFailedException("A to-recipient must be specified with the '-r' parameter.");
		}

		if (s_parm == null || s_parm.trim().length() == 0) {
			throw new ActionFailedException("A subject must be specified with the '-s' parameter.");
		}

		if (t_parm == null || t_parm.trim().length() == 0) {
			throw new ActionFailedException("Message text must be specified with the '-t' parameter.");
		}

		return;
	}

	private void validateSkybotMsg() throws ActionFailedException {

		// Either the -r or the -j value is enough; the check fails only when both are blank.
		if ((r_parm == null || r_parm.trim().length() == 0) && (j_parm == null || j_parm.trim().length() == 0)) {
			throw new ActionFailedException("An Automate Schedule job name (-r parameter) or job number (-j parameter) must be specified.");
		}

		if (c_parm == null || c_parm.trim().length() == 0) {
			throw new ActionFailedException("An Automate Schedule completion code must be specified with the '-c' parameter.");
		}

		// The code is trimmed and upper-cased before the check, so " c " is stored back as "C". A
		// code outside the list raises RuntimeException rather than ActionFailedException.
		String tmp = c_parm.trim().toUpperCase();
		if (    tmp.equals("B") || tmp.equals("C") || tmp.equals("D")
			 || tmp.equals("K") || tmp.equals("P") || tmp.equals("R")
			 || tmp.equals("S") || tmp.equals("T")														) {
			c_parm = tmp;
		}
		else {
			throw new RuntimeException("Automate Schedule completion code for the '-c' parameter must be B, C, D, K, P, R, S, or T.");
		}
		return;
	}

	private void validateTrapMsg() throws ActionFailedException {
		if (c_parm == null || c_parm.trim().length() == 0) {
			throw new ActionFailedException("A severity code must be specified with the '-c' parameter.");
		}

		// Message text is checked only after the severity code is accepted, so a bad code is
		// reported first even when -t is also missing.
		String tmp = c_parm.trim().toUpperCase();
		if (    tmp.equals("WR") || tmp.equals("AT") || tmp.equals("IN") ) {
			c_parm = tmp;

			if (t_parm == null || t_parm.trim().length() == 0) {
				throw new ActionFailedException("Message text must be specified with the '-t' parameter.");
			}
		}
		else {
			throw new RuntimeException("Severity code for the '-c' parameter must be AT, WR, or IN.");
		}
		return;
	}

	private void validateUserMsg() throws ActionFailedException {

		if (r_parm == null || r_parm.trim().length() == 0) {
			throw new ActionFailedException("An user profile must be specified with the '-r' parameter.");
		}

		if (t_parm == null || t_parm.trim().length() == 0) {
			throw new ActionFailedException("Message text must be specified with the '-t' parameter.");
		}

		return;
	}

	@Override
	public void parseParameters(String[] parameters) throws ActionFailedException {

		String name = null;
		String value = null;
		int i = 0;

		// Every option consumes the following element as its value, '-f' included, whose value is
		// skipped, and a repeated option overwrites the earlier value. For {-m, email, -r, ops,
		// -s, Hi, -t, Body}, the loop runs four times and leaves mode EMAIL.
		while (i < parameters.length) {

			logger.trace("Parsing parameter: " + parameters[i]);

			// Option names are trimmed and lower-cased, so '-M' matches; values are stored
			// untrimmed.
			name = parameters[i].trim().toLowerCase();
			value = null;
			// A trailing element with no value fails here, even when it is not a known option.
			if ((i + 1) < parameters.length) {
				value = parameters[i+1];

				try {
					if (name.equals("-m")) {
						this.setMode(value);
						i++;
					}
					else if (name.equals("-r")) {
						this.setR_parm(value);
						i++;
					}
					else if (name.equals("-t")) {
						this.setT_parm(value);
						i++;
					}
					else if (name.equals("-c")) {
						this.setC_parm(value);
						i++;
					}
					else if (name.equals("-j")) {
						this.setJ_parm(value);
						i++;
					}
					else if (name.equals("-s")) {
						this.setS_parm(value);
						i++;
					}
					else if (name.equals("-f")) {
						i++;
					}
					else {
						throw new ActionFailedException("Invalid option parameter: " + name);
					}
				}
				catch (IllegalArgumentException pve) {
					// Converts the IllegalArgumentException that setMode throws for an unknown
					// mode.
					throw new ActionFailedException(pve.getMessage(), pve);
				}
			}
			else {
				throw new ActionFailedException("A value is required for the " + name + " parameter.");
			}

			i++;
		}

		return;
	}

	/**
	 * @return The mode.
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		// Trims and upper-cases the value, so " email " is stored as EMAIL; anything but the four
		// modes throws IllegalArgumentException.
		if (mode == null) {
			throw new NullPointerException("Command mode is null.");
		}

		String compare = mode.trim().toUpperCase();
		if (    MODE_EMAIL.equals(compare)
			 || MODE_SKYBOT.equals(compare)
			 || MODE_TRAP.equals(compare)
			 || MODE_SNDMSG.equals(compare) ) {
			this.mode = compare;
		}
		else {
			throw new IllegalArgumentException("Command mode is invalid: " + mode);
		}
	}

	/**
	 * @return Returns the r_parm.
	 */
	public String getR_parm() {
		return r_parm;
	}

	/**
	 * @param r_parm The r_parm to set.
	 */
	public void setR_parm(String r_parm) {
		this.r_parm = r_parm;
	}

	/**
	 * @return Returns the t_parm.
	 */
	public String getT_parm() {
		return t_parm;
	}

	/**
	 * @param t_parm The t_parm to set.
	 */
	public void setT_parm(String t_parm) {
		this.t_parm = t_parm;
	}

	/**
	 * @return Returns the c_parm.
	 */
	public String getC_parm() {
		return c_parm;
	}

	/**
	 * @param c_parm The c_parm to set.
	 */
	public void setC_parm(String c_parm) {
		this.c_parm = c_parm;
	}

	/**
	 * @return Returns the j_parm.
	 */
	public String getJ_parm() {
		return j_parm;
	}

	/**
	 * @param j_parm The j_parm to set.
	 */
	public void setJ_parm(String j_parm) {
		this.j_parm = j_parm;
	}

	/**
	 * @return Returns the s_parm.
	 */
	public String getS_parm() {
		return s_parm;
	}

	/**
	 * @param s_parm The s_parm to set.
	 */
	public void setS_parm(String s_parm) {
		this.s_parm = s_parm;
	}
}
