package com.elratia.enterprise.core.util;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.dm.JobHistoryDM;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Class which reads the environment variables and sets up the directories for
 * locating, searching, storing, and classifying JobHistory output on the file
 * system.
 */
public class OutputDistributionSetup {
	private static Logger logger = Logger.getLogger(OutputDistributionSetup.class);

	public static final String DEFAULT_OUTPUT_DIR_NAME = "output";
	public static final String IMPORT_DIR_NAME = "import";
	public static final String EXPORT_DIR_NAME = "export";
	public static final String UC_IMPORT_DIR_NAME = "uc_import";
	public static final String UC_EXPORT_DIR_NAME = "uc_export";
	public static final String REPORTS_QUEUE = "reports.dq";
	public static final String STANDBY_BACKUP_FILE_QUEUE = "standbyBackupFileQueue.dq";
	public static final String JASPER_TEMP_DIR_NAME = "temp";
	public static final int DATE_FOLDER_DEEPNESS = 4;

	/**
	 * Read once when the class loads, so later changes to the environment are not seen.
	 */
	public static String ENV_OUTPUT_DIR = System.getenv("OUTPUT_DIR");
	public static String SERVER_DIRECTORY = System.getenv("SERVER_PATH");
	/**
	 * Built from SERVER_DIRECTORY alone; when that is unset this is "temp" relative to the working
	 * directory, not under the output directory.
	 */
	public static final File JASPER_TEMP_DIR = getJasperTempDirName();

	/**
	 * Static fields initialise in textual order, so each one below may read only the fields
	 * declared above it; OUTPUT_DIR needs OUTPUT_DIR_NAME, and every output subdirectory needs
	 * OUTPUT_DIR.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy" + File.separator + "MM" + File.separator + "dd");
	public static final String OUTPUT_DIR_NAME = getOutputDirName();
	private static final File OUTPUT_DIR = getOutputDir();
	public static final File ATTACHMENTS_DIR = getAttachmentsDir();
	public static final String REPORTS_QUEUE_NAME = getReportQueueName();
	public static final String REPORT_RUNNER_LOG_FILE_NAME = getLogFileName();
	public static final File REPORTS_QUEUE_DIR = getReportQueueDir();
	public static final File STANDBY_BACKUP_FILE_QUEUE_DIR = getStandbyBackupFileQueueDir();
	public static final File IMPORT_DIR = getImportDir();
	public static final File EXPORT_DIR = getExportDir();
	public static final File UC_IMPORT_DIR = getUcImportDir();
	public static final File UC_EXPORT_DIR = getUcExportDir();

	/**
	 * Declared after all directory fields so that OUTPUT_DIR is already assigned when this runs.
	 */
	public static final String OUTPUT_ABSOLUTE_PATH = OUTPUT_DIR.getAbsolutePath();

	static {
		// Runs after every static field above is assigned, so none of the mkdir calls sees a null
		// File.
		init();
	}

	/**
	 * mkdir creates only the last path element, so OUTPUT_DIR must come first and its parent must
	 * already exist; a failed mkdir returns false and is not checked.
	 */
	public static void init() {
		OUTPUT_DIR.mkdir();
		ATTACHMENTS_DIR.mkdir();
		REPORTS_QUEUE_DIR.mkdir();
		STANDBY_BACKUP_FILE_QUEUE_DIR.mkdir();
		IMPORT_DIR.mkdir();
		EXPORT_DIR.mkdir();
		UC_IMPORT_DIR.mkdir();
		UC_EXPORT_DIR.mkdir();
		JASPER_TEMP_DIR.mkdir();
	}

	private static String getLogFileName() {
		StringBuffer sb = new StringBuffer("entlogs");
		sb.append(File.separator);
		sb.append("Enterprise");
		sb.append(File.separator);
		sb.append("report_runner.log");
		// A null SERVER_DIRECTORY makes this path relative to the working directory.
		return new File(SERVER_DIRECTORY, sb.toString()).getAbsolutePath();
	}

	public static String getReportQueueName() {
		StringBuffer sb = new StringBuffer(OUTPUT_DIR.getAbsolutePath());
		sb.append(File.separator);
		sb.append("report_queue");
		sb.append(File.separator);
		sb.append(REPORTS_QUEUE);
		return new File(sb.toString()).getAbsolutePath();
	}

	public static String getStandbyBackupFileQueueName() {
		StringBuffer sb = new StringBuffer(OUTPUT_DIR.getAbsolutePath());
		sb.append(File.separator);
		sb.append("standby_backup_file_queue");
		sb.append(File.separator);
		sb.append(STANDBY_BACKUP_FILE_QUEUE);
		return new File(sb.toString()).getAbsolutePath();
	}


	/**
	 * Also writes the default back into ENV_OUTPUT_DIR, so after class loading that field is never
	 * null.
	 */
	private static String getOutputDirName() {
		if (ENV_OUTPUT_DIR == null) {
			ENV_OUTPUT_DIR = DEFAULT_OUTPUT_DIR_NAME;
		}
		return ENV_OUTPUT_DIR;
	}

	private static File getAttachmentsDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), "attachments");
	}

	public static String getAttachmentsDirName() {
		return new File(OUTPUT_DIR.getAbsolutePath(), "attachments").getAbsolutePath();
	}

	/*
	 * Uses the server directory when it is set, otherwise the output directory
	 * name relative to the working directory.
	 */
	private static File getOutputDir() {
		File outputDirFile = null;
		// A server path of one character or less after trimming is treated as unset and the output
		// directory falls back to the working directory.
		if (SERVER_DIRECTORY != null && SERVER_DIRECTORY.trim().length() > 1) {
			outputDirFile = new File(SERVER_DIRECTORY, OUTPUT_DIR_NAME);
			logger.debug("SRV_DIR: " + SERVER_DIRECTORY);

		} else {
			outputDirFile = new File(OUTPUT_DIR_NAME);
		}
		logger.debug("Using DIR: " + outputDirFile);
		return outputDirFile;
	}

	/**
	 * This will create a hierarchical directory structure based on the job
	 * history passed in: date / job ID / job history ID / run sequence, below
	 * the ATTACHMENTS_DIR. The run sequence will appear as the lowest
	 * subdirectory.
	 * 
	 * @param jobHistoryId
	 * @param runSequence
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public static String createDirForJobRun(long jobHistoryId, long runSequence) throws DataException, ResourceUnavailableException {
		// The date folder is yyyy/MM/dd, so the run directory sits DATE_FOLDER_DEEPNESS levels
		// deep: date parts plus job ID, then history ID and run sequence below that.
		JobHistoryDM jobHistDM = (JobHistoryDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.JobHistoryDM");

		/*
		 * first, create the run's dir based on the server initiated time of the
		 * job history.
		 */
		JobHistory jobHist = jobHistDM.get(jobHistoryId);
		Date distributionDate = new Date(jobHist.getServerInitiatedTime());
		// SimpleDateFormat is not thread safe and DATE_FORMAT is shared, so formatting goes through
		// formatDate, which serialises access.
		StringBuilder sb = new StringBuilder(formatDate(distributionDate));
		sb.append(File.separator);

		sb.append(jobHist.getJobID());
		sb.append(File.separator);
		sb.append(jobHistoryId);
		sb.append(File.separator);
		sb.append(runSequence);
		File jobDir = new File(ATTACHMENTS_DIR.getAbsolutePath(), sb.toString());
		try {
			// mkdirs reports failure by returning false rather than throwing, so this catch covers
			// only runtime exceptions.
			jobDir.mkdirs();
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to create directory: " + jobDir.getAbsolutePath(), e);
		}
		// Returns the path as built from ATTACHMENTS_DIR's absolute path, so it is absolute.
		return jobDir.getPath();
	}

	/**
	 * This is to get the name of the directory that was created for a job
	 * history specified by jobHistoryId. The date part comes from the server
	 * initiated time of the job history.
	 * 
	 * @param jobHistoryId
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public static String getOutputDirName(long jobHistoryId) throws DataException, ResourceUnavailableException {
		JobHistoryDM jobHistDM = (JobHistoryDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.JobHistoryDM");

		// first, create the job hist dir's name based on the date
		JobHistory jobHist = jobHistDM.get(jobHistoryId);
		Date distributionDate = new Date(jobHist.getServerInitiatedTime());

		// Same layout as createDirForJobRun without the run sequence, so this is the parent of
		// every run directory for the job history.
		StringBuilder sb = new StringBuilder(ATTACHMENTS_DIR.getAbsolutePath());
		sb.append(File.separator);
		sb.append(formatDate(distributionDate));
		sb.append(File.separator);
		sb.append(jobHist.getJobID());
		sb.append(File.separator);
		sb.append(jobHistoryId);
		return sb.toString();
	}

	private static String formatDate(Date date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	public static File getReportQueueDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), "report_queue");
	}

	public static File getStandbyBackupFileQueueDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), "standby_backup_file_queue");
	}

	public static String getReportQueueDirName() {
		return REPORTS_QUEUE_DIR.getAbsolutePath();
	}

	public static String getReportQueueLogFileName() {
		File logFile = new File(getReportQueueDirName(), "report_queue.log");
		return logFile.getAbsolutePath();
	}

	public static String getUserFilesDirName() {
		return new File(OUTPUT_DIR.getAbsolutePath(), "userfiles").getAbsolutePath();
	}

	/**
	 * Relative to the server directory, unlike getUserFilesDirName, which is absolute.
	 */
	public static String getUserFileRelativeName() {
		return OUTPUT_DIR_NAME + File.separator + "userfiles";
	}

	public static File getJasperTempDirName() {
		return new File(SERVER_DIRECTORY, JASPER_TEMP_DIR_NAME);
	}

	public static File getImportDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), IMPORT_DIR_NAME);
	}

	public static File getExportDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), EXPORT_DIR_NAME);
	}

	/**
	 * Lives in the same output directory structure as the other directories.
	 */
	public static File getUcImportDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), UC_IMPORT_DIR_NAME);
	}

	public static File getUcExportDir() {
		return new File(OUTPUT_DIR.getAbsolutePath(), UC_EXPORT_DIR_NAME);
	}

}
