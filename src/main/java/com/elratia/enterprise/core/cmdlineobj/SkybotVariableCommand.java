/*
 * Holds a ROVAR agent command that gets or sets one Automate Schedule variable, built from
 * command-line tokens. parseParameters walks the tokens, sending each -m value through setMode and
 * turning the single other non-empty token into a SkybotVariableValue whose action follows the
 * mode, so the mode must already be set when that token is reached. validate then checks the
 * stored mode and that a variable exists, and hands off to the variable's own check while its
 * status is still pending. getCommandInfo renders the mode and the variable for logging.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

import org.apache.log4j.Logger;

public class SkybotVariableCommand extends AgentCommand {

	private static final long serialVersionUID = 4929011453962245938L;

	private static final Logger logger = Logger.getLogger(SkybotVariableCommand.class);
	
	public static final String COMMAND_NAME = "ROVAR";

	public static final String MODE_GET = "GET";
	public static final String MODE_SET = "SET";
	
	/**
	 * Holds GET or SET once setMode accepts a value, because setMode trims and upper-cases it; it
	 * stays null until then, and validate rejects null.
	 */
	private String mode = null;
	
	// An Automate Schedule Command at most has only one of these
	private SkybotVariableValue skybotVariableValue = null;

	public SkybotVariableCommand() {
		super();
	}

	public SkybotVariableCommand(long request_timestamp) {
		super(request_timestamp);
	}

	public String getCommandName() {
		return COMMAND_NAME;
	}

	protected String getCommandInfo() {
		StringBuffer sb = new StringBuffer();
		String separator = "";

		sb.append(separator + "\"" + skybotVariableValue.getLogDescription() + "\"");
		
		if (separator.length() == 0) {
			separator = " ";
		}

		return ("Mode: " + mode + " Variables: " + sb.toString());
	}

	public void validate() throws ActionFailedException {

		// Checks the field directly, so a command whose mode never went through setMode (still
		// null) fails here with ActionFailedException.
		if (!(MODE_GET.equals(mode) || MODE_SET.equals(mode))) {
			throw new ActionFailedException("Invalid mode: " + mode);
		}
		
		if (skybotVariableValue == null) {
			throw new ActionFailedException("An Automate Schedule Variable must be specified.");
		} else if (skybotVariableValue.isStatusPending()) {
			skybotVariableValue.validate();
		}
	}

	public void parseParameters(String[] strings) throws ActionFailedException {

		for (int position = 0; position < strings.length; position++) {

			logger.trace("Parsing parameter: " + strings[position]);

			// The flag is matched case-insensitively, so -M works too; its value is consumed by
			// advancing position past it.
			if (strings[position].toLowerCase().equals("-m")) {
				if (position + 1 < strings.length) {
					setMode(strings[position + 1]);
					position++;
				} else {
					throw new IllegalArgumentException("A value is required for the mode parameter.");
				}
			} else if (strings[position].length() > 0) {
				if (mode == null) {
					throw new IllegalStateException("Mode must be set before parsing variable names.");
				}
				
				// Only one variable per command: a second name token fails here instead of
				// replacing the first.
				if (skybotVariableValue != null) {
					throw new ActionFailedException("More than one Automate Schedule Variable specified.");
				}
				
				skybotVariableValue = new SkybotVariableValue();
				
				if (SkybotVariableCommand.MODE_SET.equalsIgnoreCase(mode)) {
					skybotVariableValue.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_SET);
					
					int loc = strings[position].indexOf("=");
					// Splits at the first '=': "@@VAR1=VALUE1" gives name @@VAR1 and value VALUE1,
					// and "a=b=c" gives name a and value b=c. Because loc must be above 0, "=23"
					// is not split and the whole token goes to setName.
					if (loc > 0) {
						skybotVariableValue.setName(strings[position].substring(0, loc).trim());
						skybotVariableValue.setValue(strings[position].substring(loc + 1));
					} else {
						skybotVariableValue.setName(strings[position].trim());
					}
				} else {
					skybotVariableValue.setAction(SkybotVariableValue.SKYVAR_ACTION.ACTION_GET);
					skybotVariableValue.setName(strings[position].trim());
				}
			} else {
				// Reached only for an empty token, such as "" after the mode value.
				throw new ActionFailedException("Invalid parameter: " + strings[position]);
			}
		}
	}

	public String getMode() {
		return mode;
	}

	public boolean isGetMode() {
		return MODE_GET.equals(mode);
	}
	
	public boolean isSetMode() {
		return MODE_SET.equals(mode);
	}
	
	public void setMode(String mode) {
		if (mode == null) {
			throw new NullPointerException("Command mode is null.");
		}
		
		// Normalizes input before checking it, so " set " is stored as SET.
		String newMode = mode.trim().toUpperCase();
		if (!(MODE_GET.equals(newMode) || MODE_SET.equals(newMode))) {
			throw new IllegalArgumentException("Command mode is invalid: " + mode);
		}
		
		this.mode = newMode;
	}

	public SkybotVariableValue getSkybotVariableValue() {
		return skybotVariableValue;
	}

	public void setSkybotVariableValue(SkybotVariableValue skybotVariableValue) {
		this.skybotVariableValue = skybotVariableValue;
	}

}
