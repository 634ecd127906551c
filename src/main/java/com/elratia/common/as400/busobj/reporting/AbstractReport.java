/*
 * Holds the settings shared by reports (name, title, program, library and the Robot/SCHEDULE job
 * fields) and checks each value as it is set. The name and description live in the Proxy base
 * class, and the title is stored as the description. Subclasses supply only the run command.
 * getSubmitCommand wraps that command in an SBMJOB command string, names the job after the report
 * and sends output to a queue path built by getOutqPath.
 */
package com.elratia.common.as400.busobj.reporting;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public abstract class AbstractReport extends Proxy implements Report {

	private static final long serialVersionUID = -5931732701340713992L;
	private static final Logger logger = Logger.getLogger(AbstractReport.class);

	private String programName;
	private String library;

	private String scheduleXRKey;
	private String scheduleJobName;
	private String scheduleJobDescription;
	private String scheduleJobApplicationName;

	protected AbstractReport() {
	}

	/**
	 * Every value goes through its setter, so the same null, blank and length checks apply here as
	 * on later updates. The library is not set here and stays null until setLibrary is called.
	 */
	public AbstractReport(String name, String title, String programName, String scheduleXRKey, String scheduleJobName,
			String scheduleJobDescription, String scheduleJobApplicationName) {
		setName(name);
		setTitle(title);
		setProgramName(programName);
		setScheduleXRKey(scheduleXRKey);
		setScheduleJobName(scheduleJobName);
		setScheduleJobDescription(scheduleJobDescription);
		setScheduleJobApplicationName(scheduleJobApplicationName);
	}

	@Override
	public String getTitle() {
		// The title has no field of its own; it is read back from the description.
		return getDescription();
	}

	@Override
	public String getLibrary() {
		return library;
	}

	/** The command that runs the report with the given parameters. */
	protected abstract String getRunCommand(String parameters);

	/**
	 * Example: if getRunCommand returns CALL PGM(X), the name is RPT1, outq is PRT01 and the
	 * library is QUSRSYS, the result is SBMJOB CMD(CALL PGM(X)) JOB(RPT1) OUTQ(QUSRSYS/PRT01)
	 * INLLIBL(*CURRENT) USER(*CURRENT).
	 */
	@Override
	public String getSubmitCommand(final String parameters, final String outq, final String outqLibrary) {
		final String reportCmd = getRunCommand(parameters);
		final String command = MessageFormat.format(
				"SBMJOB CMD({0}) JOB({1}) OUTQ({2}) INLLIBL(*CURRENT) USER(*CURRENT)", reportCmd, getName(),
				(getOutqPath(outq, outqLibrary)));

		logger.trace("Report submit command: " + command);

		return command;
	}

	@Override
	public String getProgramName() {
		return this.programName;
	}

	@Override
	public String getScheduleXRKey() {
		return scheduleXRKey;
	}

	@Override
	public String getScheduleJobName() {
		return scheduleJobName;
	}

	@Override
	public String getScheduleJobDescription() {
		return scheduleJobDescription;
	}

	@Override
	public String getScheduleJobApplicationName() {
		return scheduleJobApplicationName;
	}

	@Override
	public String getOutqPath(final String outq, final String library) {
		String outqPath;
		// A null queue gives *JOBD. A queue without a library is used as given, untrimmed. With a
		// library both parts are trimmed, so outq PRT01 and library " QUSRSYS " give
		// QUSRSYS/PRT01.
		if (outq != null) {
			if (library != null) {
				outqPath = library.trim() + "/" + outq.trim();
			} else {
				outqPath = outq;
			}
		} else {
			outqPath = "*JOBD";
		}
		return outqPath;
	}

	@Override
	public void setName(final String name) {
		ValidationHelper.checkForNullAndBlank("Report Name", name);
		// Names longer than 10 characters fail validation here, before the Proxy base stores them.
		ValidationHelper.validateLength("Report Name", 10, name);
		super.setName(name);
	}

	@Override
	public void setTitle(final String title) {
		// Going through setDescription puts the title under the same null, blank and 128-character
		// checks.
		setDescription(title);
	}

	@Override
	public void setDescription(final String description) {
		ValidationHelper.checkForNullAndBlank("Report Title", description);
		ValidationHelper.validateLength("Report Title", 128, description);
		super.setDescription(description);
	}

	@Override
	public void setLibrary(final String library) {
		ValidationHelper.checkForNullAndBlank("Report Library", library);
		ValidationHelper.validateLength("Report Library", 10, library);
		this.library = library;
	}

	@Override
	public void setProgramName(final String programName) {
		ValidationHelper.checkForNullAndBlank("Report Program Name", programName);
		ValidationHelper.validateLength("Report Program Name", 10, programName);
		this.programName = programName;
	}

	@Override
	public void setScheduleXRKey(final String scheduleXRKey) {
		ValidationHelper.checkForNullAndBlank("Robot/SCHEDULE XR Key", scheduleXRKey);
		ValidationHelper.validateLength("Robot/SCHEDULE XR Key", 50, scheduleXRKey);
		this.scheduleXRKey = scheduleXRKey;
	}

	@Override
	public void setScheduleJobName(final String scheduleJobName) {
		ValidationHelper.checkForNullAndBlank("Robot/SCHEDULE Job Name", scheduleJobName);
		ValidationHelper.validateLength("Robot/SCHEDULE Job Name", 10, scheduleJobName);
		this.scheduleJobName = scheduleJobName;
	}

	@Override
	public void setScheduleJobDescription(final String scheduleJobDescription) {
		ValidationHelper.checkForNullAndBlank("Robot/SCHEDULE Job Description", scheduleJobDescription);

		// A description over 25 characters is cut to a prefix instead of being rejected, so this
		// setter has no length failure.
		if (scheduleJobDescription.length() > 25) {
			this.scheduleJobDescription = scheduleJobDescription.substring(0, 24);
		} else {
			this.scheduleJobDescription = scheduleJobDescription;
		}
	}

	@Override
	public void setScheduleJobApplicationName(final String scheduleJobApplicationName) {
		// Only null is checked here, so a blank application name is accepted, unlike the other
		// schedule fields.
		ValidationHelper.checkForNull("Robot/SCHEDULE Application Name", scheduleJobApplicationName);
		ValidationHelper.validateLength("Robot/SCHEDULE Application Name", 10, scheduleJobApplicationName);
		this.scheduleJobApplicationName = scheduleJobApplicationName;
	}

	@Override
	public void validate() {
	}
}
