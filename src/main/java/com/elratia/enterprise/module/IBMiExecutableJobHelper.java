package com.elratia.enterprise.module;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.FileTransfer;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.SkybotVariable;
import com.elratia.enterprise.core.busobj.SkybotVariableResolveException;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

class IBMiExecutableJobHelper {

	private final static Logger logger = Logger.getLogger(IBMiExecutableJobHelper.class);

	private CalendarObjectDM calendarObjectDM;

	/**
	 * Builds a job name of at most 10 characters from objectName, upper-cased, with each character
	 * outside A-Z, 0-9, $ # @ _ . replaced by '_'. For example "my-job name" becomes "MY_JOB_NAM".
	 * An empty objectName yields no characters and throws InvalidStateException.
	 */
	public String getValidIBMiJobName(String objectName) throws InvalidStateException {

		String validJobName = "";

		char[] charArray = objectName.toUpperCase().toCharArray();

		for (int i = 0; i < charArray.length; i++) {

			char element = charArray[i];

			if (isValidIBMiCharacter(element)) {
				validJobName += String.valueOf(element);
			} else {
				validJobName += "_";
			}

			// Stop once 10 characters are kept, so any remaining input is dropped rather than
			// checked.
			if (validJobName.length() == 10) {
				break;
			}
		}

		// Only an empty input gets here with no characters, because every other character adds
		// either itself or '_'.
		if (validJobName.length() == 0) {
			throw new InvalidStateException("Unable to convert '" + objectName + "' to a valid IBM i job name.");
		}

		return validJobName;
	}

	/**
	 * Check whether the supplied character is a valid IBM i character for use in an object
	 * name.
	 */
	private boolean isValidIBMiCharacter(char checkMe) {

		if (checkMe >= 'A' && checkMe <= 'Z') {
			return true;
		}

		if (checkMe >= '0' && checkMe <= '9') {
			return true;
		}

		if (checkMe == '$' || checkMe == '#' || checkMe == '@' || checkMe == '_' || checkMe == '.') {
			return true;
		}

		return false;
	}

	public void resolveCommandWithEventDataVariables(CommandSetCommand cse, AgentEventHistoryInfo[] events) {
		String command = cse.getCommandString();

		if (!command.contains("%")) {
			return;  // Can't possibly have any event data stuff in the command if there is no % in it...
		}

		command = getResolvedWithEventDataVariables(command, events);

		cse.setCommandString(command);
	}

	/**
	 * Replaces each %name% with the first matching environment variable among the events. An
	 * unknown or empty name (%%) is left as written. Its closing % is then treated as the opening
	 * of a new variable, so "%a%b%" with only b known becomes "%a" followed by b's value.
	 */
	private String getResolvedWithEventDataVariables(String command, AgentEventHistoryInfo[] events) {

		String resolvedCommand = "";
		String curVariable = null;
		boolean inVariable = false;

		for (char curChar : command.toCharArray()) {

			if (curChar == '%') {
				if (inVariable) {
					inVariable = false;
					curVariable += curChar;

					boolean wasReplaced = false;
					// "%%" has length 2 and holds no name, so it is never looked up.
					if (curVariable.length() > 2) {
						String varToResolve = curVariable.substring(1, curVariable.length() - 1);
						String eventData = getEventDataFromVariable(varToResolve, events);
						if (eventData != null) {
							resolvedCommand += eventData;
							wasReplaced = true;
							logger.debug("Event Data Variable '" + varToResolve + "' was resolved.");
						} else {
							logger.warn("No Event Data Variable found with name '" + varToResolve + "'");
						}
					}

					if (!wasReplaced) {
						// The unmatched closing % is reused as a new opening, and only the text
						// before it is copied out.
						inVariable = true;

						String progressVar = curVariable.substring(0, (curVariable.length() - 1));
						resolvedCommand += progressVar;
						curVariable = String.valueOf(curChar);
					}
				} else {
					// We are starting a variable
					inVariable = true;
					curVariable = String.valueOf(curChar);
				}

			} else if (inVariable) {
				curVariable += curChar;
			} else {
				resolvedCommand += curChar;
			}
		}

		// A variable with no closing % is copied through as written.
		if (inVariable) {
			// Add whatever there is for a variable that was in process...
			resolvedCommand += curVariable;
		}

		return resolvedCommand;
	}

	/**
	 * Events are searched in array order, so the earliest event holding the name wins. Returns
	 * null when no event has it, or when events is empty.
	 */
	private String getEventDataFromVariable(String variableName, AgentEventHistoryInfo[] events) {
		String eventData = null;

		for (int i = 0; i < events.length; i++) {
			eventData = events[i].getEnvironmentVariables().get(variableName);

			if (eventData != null) {
				break;  // We found one, no need to check the rest...
			}
		}

		return eventData;
	}

	public void resolveCommandWithVariables(CommandSetCommand cse, Map<String, String> variables) {
		cse.setCommandString(getResolvedWithVariables(cse.getCommandString(), variables));
	}

	public void resolveCommandWithSkybotVariables(CommandSetCommand cse, SkybotVariableDM skybotVariableDM, Calendar jobQueueEntryInRunDate)
			throws SkybotVariableResolveException {

		// Command type 1 carries a file transfer. Only its agent and remote file names are
		// resolved, and the command string is left as it is.
		if (cse.getCommandType() == CommandSetCommand.COMMAND_TYPE_TRANSFER) {
			// File transfer: resolve the agent and remote file names
			FileTransfer ftpInfo = cse.getFileTransfer();
			ftpInfo.setAgentFileName(getResolvedWithSkybotVariables(ftpInfo.getAgentFileName(), skybotVariableDM, jobQueueEntryInRunDate));
			ftpInfo.setRemoteFileName(getResolvedWithSkybotVariables(ftpInfo.getRemoteFileName(), skybotVariableDM, jobQueueEntryInRunDate));

		} else {
			cse.setCommandString(getResolvedWithSkybotVariables(cse.getCommandString(), skybotVariableDM, jobQueueEntryInRunDate));
		}

	}

	/**
	 * Replaces each {name} with its value from variables. A name with no value, or an empty "{}",
	 * is copied through unchanged. A second '{' before the '}' copies out the pending text and
	 * starts over, so "{a{b}" becomes "{a" followed by b's value. A '}' outside a variable is
	 * copied as is, and a trailing unclosed "{..." is copied through as written.
	 */
	private String getResolvedWithVariables(String command, final Map<String, String> variables) {

		if (!command.contains("{")) {
			return command;  // Can't possibly have any runtime variables to replace without a "{"...
		}

		String resolvedCommand = "";
		String curVariable = null;
		boolean inVariable = false;

		for (char curChar : command.toCharArray()) {

			if (curChar == '{') {
				if (inVariable) {
					resolvedCommand += curVariable;
				} else {
					inVariable = true;
				}

				curVariable = String.valueOf(curChar);
			} else if (curChar == '}') {
				if (inVariable) {
					inVariable = false;
					curVariable += curChar;

					boolean wasReplaced = false;
					if (curVariable.length() > 2) {
						String varToResolve = curVariable.substring(1, curVariable.length() - 1);
						String varRes = variables.get(varToResolve);
						if (varRes != null) {
							resolvedCommand += varRes;
							wasReplaced = true;
							logger.debug("Variable or Job Parameter '" + varToResolve + "' was resolved.");
						} else {
							logger.warn("No Variable or Job Parameter found with name '" + varToResolve + "'");
						}
					}

					if (!wasReplaced) {
						resolvedCommand += curVariable;
					}
				} else {
					resolvedCommand += curChar;
				}

			} else if (inVariable) {
				curVariable += curChar;
			} else {
				resolvedCommand += curChar;
			}
		}

		if (inVariable) {
			resolvedCommand += curVariable;
		}

		return resolvedCommand;
	}

	/**
	 * Same bracket scan as getResolvedWithVariables, but names are resolved through
	 * skybotVariableDM. A static variable gives its stored value. Otherwise the value is computed
	 * for jobQueueEntryInRunDate, using the variable's calendar object when it has one. A lookup
	 * failure leaves {name} in the text. Any unclosed trailing "{..." is copied through as written.
	 */
	private String getResolvedWithSkybotVariables(String command, final SkybotVariableDM skybotVariableDM, Calendar jobQueueEntryInRunDate)
			throws SkybotVariableResolveException {

		if (!command.contains("{")) {
			return command;  // Can't possibly have any runtime variables to replace without a "{"...
		}

		String resolvedCommand = "";
		String curVariable = null;
		boolean inVariable = false;

		for (char curChar : command.toCharArray()) {

			if (curChar == '{') {
				if (inVariable) {
					resolvedCommand += curVariable;
				} else {
					inVariable = true;
				}

				curVariable = String.valueOf(curChar);
			} else if (curChar == '}') {
				if (inVariable) {
					inVariable = false;
					curVariable += curChar;

					boolean wasReplaced = false;
					if (curVariable.length() > 2) {
						String varToResolve = curVariable.substring(1, curVariable.length() - 1);

						try {
							SkybotVariable curSkybotVariable = skybotVariableDM.get(varToResolve);

							if (curSkybotVariable.isStaticValue()) {
								String staticVal = curSkybotVariable.getValue();
								resolvedCommand += staticVal;
							} else {
								CalendarObject handler = null;

								Long calendarObjectID = curSkybotVariable.getCalendarObjectID();

								if (calendarObjectID != null) {
									handler = getCalendarObjectDM().get(calendarObjectID);
								}

								String calculated = curSkybotVariable.getValue(handler, jobQueueEntryInRunDate);
								resolvedCommand += calculated;
							}

							wasReplaced = true;
							logger.debug("Automate Schedule Variable '" + varToResolve + "' was resolved.");
						} catch (DataException de) {
							logger.warn("No Automate Schedule Variable found with name '" + varToResolve + "'");
						} catch (ResourceUnavailableException re) {
							logger.error("Error resolving Automate Schedule Variable '" + varToResolve + "'", re);
						}
					}

					if (!wasReplaced) {
						resolvedCommand += curVariable;
					}
				} else {
					resolvedCommand += curChar;
				}

			} else if (inVariable) {
				curVariable += curChar;
			} else {
				resolvedCommand += curChar;
			}
		}

		if (inVariable) {
			resolvedCommand += curVariable;
		}

		return resolvedCommand;
	}

	/**
	 * Fetched from the registry on first use only, and fails if no manager is registered.
	 */
	private CalendarObjectDM getCalendarObjectDM() {

		if (calendarObjectDM == null) {
			calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CalendarObjectDM");
		}

		return calendarObjectDM;

	}

}
