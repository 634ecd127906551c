/*
 * Builds the subject and body of a schedule notification email from a default pair and optional
 * overrides. Overrides win when non-empty. The replace*Variables methods fill {NAME}-style
 * placeholders in the overrides and turn line breaks in the override body into <br> tags, so they
 * should run after the setters. getFinalBody then places the override text above a delimited copy
 * of the default body.
 */
package com.elratia.enterprise.module;

import com.elratia.enterprise.core.logger.ScheduleLogger;

public class EmailInformation {

	/**
	 * HTML line break used both for converted newlines and for the separators that getFinalBody
	 * adds.
	 */
	private static final String EOL = "<br>";

	private static final String DELIMITER = "=======================================";

	private static final String VARNAME_NAME = "{NAME}";
	private static final String VARNAME_AGENT_NAME = "{AGENTNAME}";
	private static final String VARNAME_RUN_ID = "{RUNID}";
	private static final String VARNAME_STATUS = "{STATUS}";
	private static final String VARNAME_SCHEDULED_TIMESTAMP = "{SCHEDTIME}";

	/**
	 * subject and body are the defaults; the override fields start null and only hold text once
	 * set.
	 */
	protected String subject = null;
	protected String body = null;
	protected String overrideSubject = null;
	protected String overrideBody = null;

	public EmailInformation(String subject, String body) {
		this.subject = subject;
		this.body = body;
	}

	public boolean hasOverrideSubject() {
		// An empty string counts as no override, so getFinalSubject falls back to the default
		// subject.
		if (overrideSubject != null && overrideSubject.length() > 0) {
			return true;
		}

		return false;
	}

	public void setOverrideSubject(String overrideSubject) {
		this.overrideSubject = overrideSubject;
	}

	public boolean hasOverrideBody() {
		if (overrideBody != null && overrideBody.length() > 0) {
			return true;
		}

		return false;
	}

	public void setOverrideBody(String overrideBody) {
		this.overrideBody = overrideBody;
	}

	public void replaceJobVariables(String name, String agentName, long runId, String status, long scheduledTime) {
		// Only the overrides are substituted, and only the body also gets its line breaks
		// converted. A second call finds no placeholders left to fill.
		overrideSubject = replaceJobVariables(overrideSubject, name, agentName, runId, status, scheduledTime);
		overrideBody = replaceJobVariables(overrideBody, name, agentName, runId, status, scheduledTime);
		overrideBody = replaceEOL(overrideBody);
	}

	protected String replaceJobVariables(String text, String name, String agentName, long runId, String status,
			long scheduledTime) {
		if (text != null) {
			// Replacement runs in sequence, so a name that contains {RUNID} would itself be
			// replaced by the next step. When text is non-null, name, agentName and status must be
			// non-null, since String.replace throws NullPointerException on a null replacement.
			String finalString = text.replace(VARNAME_NAME, name) //
					.replace(VARNAME_AGENT_NAME, agentName) //
					.replace(VARNAME_RUN_ID, String.valueOf(runId)) //
					.replace(VARNAME_STATUS, status)
					.replace(VARNAME_SCHEDULED_TIMESTAMP, ScheduleLogger.formatTimeStampSecs(scheduledTime));
			return finalString;
		}

		return null;
	}

	public void replaceJobSuiteVariables(String name, long runId, String status, long scheduledTime) {
		overrideSubject = replaceJobSuiteVariables(overrideSubject, name, runId, status, scheduledTime);
		overrideBody = replaceJobSuiteVariables(overrideBody, name, runId, status, scheduledTime);
		overrideBody = replaceEOL(overrideBody);
	}

	/**
	 * Suite variant: {AGENTNAME} is not replaced and stays in the text literally.
	 */
	private String replaceJobSuiteVariables(String text, String name, long runId, String status, long scheduledTime) {
		if (text != null) {
			String finalString = text.replace(VARNAME_NAME, name) //
					.replace(VARNAME_RUN_ID, String.valueOf(runId)) //
					.replace(VARNAME_STATUS, status).replace(VARNAME_SCHEDULED_TIMESTAMP,
							ScheduleLogger.formatTimeStampSecs(scheduledTime));
			return finalString;
		}

		return null;
	}

	public void replaceJobMonitorVariables(String status, String agentName, String name, long runId,
			long scheduledTime) {
		overrideSubject = replaceJobMonitorVariables(overrideSubject, status, agentName, name, runId, scheduledTime);
		overrideBody = replaceJobMonitorVariables(overrideBody, status, agentName, name, runId, scheduledTime);
		overrideBody = replaceEOL(overrideBody);
	}

	private String replaceJobMonitorVariables(String text, String status, String agentName, String name, long runId,
			long scheduledTime) {
		if (text != null) {
			// Same placeholders as the job variant, applied in a different order, which only
			// matters when a substituted value itself contains a placeholder.
			String finalString = text.replace(VARNAME_NAME, name).replace(VARNAME_RUN_ID, String.valueOf(runId))
					.replace(VARNAME_STATUS, status).replace(VARNAME_AGENT_NAME, agentName)
					.replace(VARNAME_SCHEDULED_TIMESTAMP, ScheduleLogger.formatTimeStampSecs(scheduledTime));

			return finalString;
		}

		return null;
	}

	public String replaceEOL(String text) {
		String cr = "\r";
		String lf = "\n";
		String crlf = cr + lf;
		String lfcr = lf + cr;

		if (text != null) {
			// Two-character pairs go first so each pair counts as one break: "a\r\nb" becomes
			// "a<br>b", whereas replacing \r first would give "a<br><br>b".
			return text.replace(crlf, EOL).replace(lfcr, EOL).replace(cr, EOL).replace(lf, EOL);
		}

		return null;
	}

	public String getFinalSubject() {
		if (hasOverrideSubject()) {
			return overrideSubject;
		}

		return subject;
	}

	public String getFinalBody() {
		// Example: override "Failed" with default "Job ran" yields "Failed<br><br>Automate
		// Schedule Message<br>====...<br>Job ran", while with no override the result is "Job
		// ran<br>".
		boolean hasOverrideBody = hasOverrideBody();

		StringBuffer buffer = new StringBuffer();

		if (hasOverrideBody) {
			buffer.append(overrideBody);
		} else {
			buffer.append(body);
		}

		buffer.append(EOL);

		if (hasOverrideBody) {
			buffer.append(EOL);
			buffer.append("Automate Schedule Message").append(EOL);
			buffer.append(DELIMITER).append(EOL);
			buffer.append(body);
		}

		return buffer.toString();
	}

}
