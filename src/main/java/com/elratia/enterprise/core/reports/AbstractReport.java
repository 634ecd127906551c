/*
 * Provides the shared machinery behind concrete reports: resource bundle lookup, an in-memory run
 * log, naming of the per-user output and log files, rendering, emailing and copying of the result.
 * A subclass supplies parseParameters, initializeReportRender and the remaining Report methods.
 * renderReport first hands the stored params to parseParameters, then creates the renderer on
 * demand and calls it. The output file is named lazily on the first getDestinationFile call, and
 * getLogFile, sendReport and copyfile work from that file. sendReport registers the report as a
 * listener on the email component, so serviceEvent can raise the systemExit flag once its own
 * message is reported sent or failed.
 */
package com.elratia.enterprise.core.reports;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.enterprise.core.busobj.CustomMailMessage;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.MailSentEvent;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.dm.UserDM;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.OutputDistributionSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: AbstractReport.
 * </p>
 * <p>
 * Description: This class implements the Report interface and provides the
 * skeletal implemenation that is used for most reports.
 * </p>
 * 
 */
public abstract class AbstractReport extends EnterpriseVersionedObject implements Report, SimpleEventListener {

	private static final Logger logger = Logger.getLogger(AbstractReport.class);
	/**
	 * Stays null until setReportLocale is called, and getBundle needs it set.
	 */
	protected Locale locale = null;
	/**
	 * Must be set before the destination or log file is named, because both take their extension
	 * from it.
	 */
	protected ReportOutput.OutputType outputType = null;
	private String resourceBundle = null;
	protected Map<String, Object> parameters = new HashMap<String, Object>();
	protected String runAsUser;
	/**
	 * Raw arguments kept by setParams and handed to parseParameters on every renderReport call.
	 */
	private Object[] params;
	/**
	 * Created together with stringWriter on first use, so log text collects in memory unless an
	 * outside writer is injected.
	 */
	protected transient PrintWriter logWriter = null;
	protected transient StringWriter stringWriter = null;
	private File reportOutputFile;
	private File reportLogFile;
	private String reportFileName;
	private String reportLogFileName;
	/**
	 * Raised when a send attempt ends: a send error, no recipients, or a matching MailSentEvent.
	 */
	private boolean systemExit = false;
	private ReportRenderer renderer;
	/**
	 * Stays 0 if the constructor cannot read system setup, and then any non-empty attachment
	 * counts as oversized.
	 */
	private int maxEmailAttachmentSizeInBytes = 0;

	/**
	 * Resolved when the object is constructed, so the setup manager must already be registered at
	 * that point.
	 */
	private final SystemSetupDM systemSetupDM = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");

	/**
	 * Holds the messages this report queued, so serviceEvent reacts only to its own mail events.
	 */
	private List<CustomMailMessage> mailList;

	public AbstractReport() {

		// get max file size from system setup
		try {
			int maxEmailAttachmentSize = systemSetupDM.get().getMaxEmailAttachmentSize();
			// Scales the setup value by 1024 * 1024, so a setting of 10 gives 10,485,760 bytes.
			this.maxEmailAttachmentSizeInBytes = maxEmailAttachmentSize * 1024 * 1024;
			mailList = new ArrayList<CustomMailMessage>();
		} catch (DataException e) {
			logger.error(e.getMessage(), e);
		} catch (ResourceUnavailableException e) {
			logger.error(e.getMessage(), e);
		}
	}

	protected ResourceBundle getBundle() {
		// setResourceBundle and setReportLocale must be called first, since
		// ResourceBundle.getBundle rejects a null name or locale.
		return ResourceBundle.getBundle(resourceBundle, locale, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Method log.
	 * 
	 * @param message
	 *            String
	 */
	@Override
	public void log(String message) {

		// Any failure drops the message and leaves only a debug entry in the class logger.
		try {
			this.getReportLogWriter().println(message);
		} catch (Exception e) {
			logger.debug("Unable to log message to Report Log Writer:" + message);
		}
	}

	/**
	 * Method log.
	 * 
	 * @param message
	 *            String
	 * @param throwable
	 *            Throwable
	 */
	@Override
	public void log(String message, Throwable throwable) {

		// Runs first because getReportLogWriter creates logWriter lazily, and the stack trace
		// below is written straight into that field.
		log(message);

		try {
			throwable.printStackTrace(logWriter);
		} catch (Exception e) {
			logger.debug("Unable to print stack trace for message to Log Writer: " + message, e);
		}
	}

	@Override
	public StringWriter getReportLogWriters() {

		// Returns null until getReportLogWriter has built the default pair, and also when an
		// outside writer was injected through setReportLogWriter.
		return stringWriter;
	}

	/**
	 * Method getReportLogWriter.
	 * 
	 * @return PrintWriter
	 */
	@Override
	public PrintWriter getReportLogWriter() {

		if (logWriter == null) {
			this.stringWriter = new StringWriter();
			this.logWriter = new PrintWriter(this.stringWriter);
		}

		return logWriter;
	}

	/**
	 * Method setReportLogWriter.
	 * 
	 * @param logWriter
	 *            PrintWriter
	 */
	public void setReportLogWriter(PrintWriter logWriter) {

		this.logWriter = logWriter;
	}

	/**
	 * Method setReportLocale.
	 * 
	 * @param locale
	 *            Locale
	 */
	public void setReportLocale(Locale locale) {

		if (locale == null) {
			// A null locale falls back to US so that bundle lookups always have a locale.
			this.locale = Locale.US;
		} else {
			this.locale = locale;
		}
	}

	/**
	 * Method getReportLocale.
	 * 
	 * @return Locale
	 */
	@Override
	public Locale getReportLocale() {

		return this.locale;
	}

	/**
	 * Method getResourceBundle.
	 * 
	 * @return String
	 */
	public String getResourceBundle() {

		return resourceBundle;
	}

	/**
	 * Method setResourceBundle.
	 * 
	 * @param resourceBundle
	 *            String
	 */
	public void setResourceBundle(String resourceBundle) {

		this.resourceBundle = resourceBundle;
	}

	/**
	 * Method getParameters.
	 * 
	 * @return Map<String,Object>
	 */
	@Override
	public Map<String, Object> getParameters() {

		return parameters;
	}

	/**
	 * Method setParameters.
	 * 
	 * @param parameters
	 *            Map<String,Object>
	 */
	public void setParameters(Map<String, Object> parameters) {

		this.parameters = parameters;
	}

	/**
	 * Method getOutputType.
	 * 
	 * @return ReportOutput.OutputType
	 */
	@Override
	public ReportOutput.OutputType getOutputType() {

		return outputType;
	}

	/**
	 * Method setOutputType.
	 * 
	 * @param outputType
	 *            ReportOutput.OutputType
	 */
	public void setOutputType(ReportOutput.OutputType outputType) {

		this.outputType = outputType;
	}

	/**
	 * Method getRunAsUserName.
	 * 
	 * @return String
	 */
	@Override
	public String getRunAsUserName() {

		return runAsUser;
	}

	/**
	 * Method setRunAsUserName.
	 * 
	 * @param runAs
	 *            String
	 */
	public void setRunAsUserName(String runAs) {

		if (runAs == null) {
			// Null becomes an empty string, which getRunAsUserID then treats as "admin".
			this.runAsUser = "";
		} else {
			this.runAsUser = runAs;
		}

	}

	/**
	 * Method getReportDefinitionPath.
	 * 
	 * @return URL
	 */
	protected URL getReportDefinitionPath() {

		// A report named X with extension .ext resolves to
		// com/elratia/enterprise/module/reports/X/X.ext on the context class loader.
		StringBuilder sb = new StringBuilder();
		sb.append("com/elratia/enterprise/module/reports/");
		sb.append(getReportName());
		sb.append("/");
		sb.append(getReportName());
		sb.append(getReportDefinitionExtension());

		if (logger.isTraceEnabled()) {
			this.log("Loading report resource: " + sb.toString());
		}

		// ClassLoader.getResource returns null when no such resource exists, and the null is
		// passed straight back.
		URL url = Thread.currentThread().getContextClassLoader().getResource(sb.toString());

		if (logger.isTraceEnabled()) {
			this.log("Found Resource: " + url);
		}

		return url;
	}

	/**
	 * Method getDestinationFile.
	 * 
	 * @return File
	 */
	@Override
	public File getDestinationFile() {

		// The name is built once and cached; after setDestinationFile the naming step never runs,
		// so reportFileName and reportLogFileName stay null.
		if (this.reportOutputFile == null) {
			setReportOutputFile();
		}

		return this.reportOutputFile;
	}

	@Override
	public void setDestinationFile(File destinationFile) {

		this.reportOutputFile = destinationFile;
	}

	@Override
	public File getUserReportDir() {

		String reportBaseDir = OutputDistributionSetup.getUserFilesDirName();

		long userID = getRunAsUserID();

		// The directory is the user files base directory plus the numeric user ID, so ID 42 gives
		// base/42.
		File userReportDir = new File(reportBaseDir, String.valueOf(userID));

		logger.debug("Returning file: " + userReportDir.toString());

		return userReportDir;
	}

	private void setReportOutputFile() {

		logger.debug("Setting Report Ouput File Destination.");

		File reportOutputDir = this.getUserReportDir();
		// Creates any missing parent folders; the boolean result is not checked.
		reportOutputDir.mkdirs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		StringBuffer outFilePrefix = new StringBuffer();
		outFilePrefix.append(this.getReportName());
		outFilePrefix.append("_");
		outFilePrefix.append(sdf.format(new Date()));
		String reportBaseName = outFilePrefix.toString();

		// name of the output file
		reportFileName = reportBaseName + outputType.getReportTypeExtension();

		// name of the log file
		reportLogFileName = reportBaseName + LOG_EXTENSION;

		this.reportOutputFile = new File(reportOutputDir, reportFileName);

		if (reportOutputFile.exists()) {
			logger.debug("Report output file " + reportOutputFile.getAbsolutePath()
					+ " exists.  Creating rolling file.");
			// The file name is changed only when the timestamped name already exists;
			// reportFileName keeps the unrolled name.
			String rollingReportName = FileHandler.generateIncrementFileName(reportOutputFile);
			reportOutputFile = new File(reportOutputDir, rollingReportName);
			logger.debug("Report output file is " + reportOutputFile.getAbsolutePath() + ".");
		}

	}

	@Override
	public String getReportFileName() {

		return reportFileName;
	}

	@Override
	public String getReportLogFileName() {

		return reportLogFileName;
	}

	private void setReportLogFile() {

		String fileLocation = this.reportOutputFile.getAbsolutePath();
		String extension = outputType.getReportTypeExtension();
		// Swaps the output extension for the log extension inside the full path, so /dir/R_x.pdf
		// becomes /dir/R_x.log; reportOutputFile must already be set.
		String logFile = fileLocation.replaceAll(extension, LOG_EXTENSION);

		if (logger.isTraceEnabled()) {
			logger.debug("Logger file is: " + logFile);
		}

		this.reportLogFile = new File(logFile);
	}

	@Override
	public File getLogFile() {

		// Cached after the first call, so a later setDestinationFile does not change the log file.
		if (this.reportLogFile == null) {
			setReportLogFile();
		}

		return this.reportLogFile;
	}

	@Override
	public void renderReport() throws ReportException {

		// Parameters are parsed before the renderer is created, so initializeReportRender can see
		// them.
		parseParameters(this.getParams());

		if (renderer == null) {
			// Runs only when no renderer was injected through setReportRenderer.
			initializeReportRender();
		}

		renderer.render();
	}

	@Override
	public void setReportRenderer(ReportRenderer renderer) {

		this.renderer = renderer;
	}

	@Override
	public String getReportOuputLocation() {

		return this.getDestinationFile().getAbsolutePath();
	}

	protected abstract void parseParameters(Object... object);

	public void setParams(Object[] objects) {

		this.params = objects;
	}

	public Object[] getParams() {

		return params;
	}

	@Override
	public void sendReport(String[] emailAddresses, EnterpriseEmailAM emailAM) {

		String[] files;
		// Uses reportOutputFile directly, so getDestinationFile or setDestinationFile must have
		// set it before sending.
		String attachement = reportOutputFile.getAbsolutePath();

		// Registering here lets serviceEvent receive the MailSentEvent for this message.
		emailAM.addEventListener(this);

		StringBuilder sb = new StringBuilder(reportOutputFile.getName());
		sb.append((char) 32);
		sb.append(" report");

		files = new String[] { attachement };

		CustomMailMessage emailMessage = new CustomMailMessage(-1, sb.toString(), "", null);
		emailMessage.setType(CustomMailMessage.ATTACHMENT_TYPE);
		emailMessage.setAttachmentNameList(files);

		// The message is recorded before sending so that its completion event can be matched in
		// serviceEvent.
		mailList.add(emailMessage);

		// check file size
		long fileSize = FileHandler.getFileSizeInBytes(attachement);

		// Compared in bytes; a 12,000,000-byte file against a 10,485,760-byte limit is sent with
		// no attachment and an explanatory body.
		if (fileSize > maxEmailAttachmentSizeInBytes) {

			String report = bigAttachmentReport(attachement, fileSize);
			logger.info(report);

			// the oversized file is not attached and is kept after sending
			emailMessage.setDeleteWhenFinished(false);
			doSend(emailAddresses, sb.toString(), report, null, emailMessage, emailAM);
		} else {
			doSend(emailAddresses, sb.toString(), "", files, emailMessage, emailAM);
		}
	}

	private void doSend(String[] mailTo, String subject, String body, String[] files, Object mailObject,
			EnterpriseEmailAM emailAM) {

		// A null or empty array sends nothing and sets systemExit immediately. A failed send
		// also sets systemExit.
		if (mailTo != null) {
			if (mailTo.length > 0) {
				try {
					// A successful hand-off does not set systemExit here; that waits for the
					// matching MailSentEvent in serviceEvent.
					emailAM.sendMessage(mailTo, subject, body, files, mailObject);
				} catch (ResourceUnavailableException e1) {
					systemExit = true;
					logger.error("Error sending email", e1);
				} catch (ActionFailedException e1) {
					systemExit = true;
					logger.error("Error sending email", e1);
				}
			} else {
				systemExit = true;
				logger.debug("Recipient list is empty");
			}
		} else {
			systemExit = true;
			logger.debug("Recipient list is empty");
		}
	}

	private String bigAttachmentReport(String attachment, long fileSize) {

		// Builds text such as "/dir/R.pdf file is not attached to mail as it's size is 12000000
		// which is greater than max email size:10485760".
		StringBuilder text = new StringBuilder(attachment);
		text.append(" file is not attached to mail as it's size is ");
		text.append(fileSize);
		text.append(" which is greater than max email size:");
		text.append(maxEmailAttachmentSizeInBytes);

		return text.toString();
	}

	/**
	 * Copies report to required location on disk.
	 * 
	 * @param fileLocation
	 *            - Absolute path of the file location.
	 * @param fileName
	 *            - File name with or without extension.
	 */
	@Override
	public void copyfile(String fileLocation, String fileName) {

		try {

			String location = "";
			String fName = "";
			if (fileLocation != null) {
				location = fileLocation.trim();
			}

			if (fileName != null) {
				fName = fileName.trim();
			}

			int locationLength = location.length();
			int fileNameLength = fName.length();

			// With both arguments null nothing is copied; a name with a blank location is logged
			// as an error; a blank location with a blank name returns silently.
			if (fileLocation == null && fileName == null) {
				return;
			} else if ((fileLocation == null || locationLength == 0) && fileNameLength > 0) {
				logger.error("Unable to copy the report, the destination file path is not specified.");
				return;
			} else if ((fileLocation != null && locationLength == 0 && fileLocation != null && fileNameLength == 0)) {
				return;
			} else if (reportOutputFile == null) {
				logger.error("Unable to copy the report, the report output file is null.");
				return;
			}

			File destDir = new File(fileLocation);
			// The target directory must already exist, because it is not created here.
			if (!(destDir.exists() && destDir.isDirectory())) {
				logger.error("Unable to copy the report. The directory " + fileLocation + " does not exist.");

				return;
			}

			// A blank name falls back to the generated output file name.
			if (fileName == null || fileNameLength == 0) {
				fileName = reportOutputFile.getName();
			}

			String ext = extension(fileName);
			// The extension is compared with the enum name, ignoring case, so for PDF output "Q3"
			// becomes "Q3.pdf", "Q3.PDF" is kept, and "Q3.csv" becomes "Q3.csv.pdf".
			if (!ext.equalsIgnoreCase(this.outputType.toString())) {
				fileName = fileName + this.outputType.getReportTypeExtension();
			}

			File destFile = new File(fileLocation, fileName);
			InputStream in = new FileInputStream(reportOutputFile);
			// FileOutputStream overwrites any existing file of the same name.
			OutputStream out = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int len;

			// read returns -1 at end of stream, which ends the loop; the bytes are copied 1024 at
			// a time.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			in.close();
			out.close();

		} catch (FileNotFoundException e) {
			logger.error("Unable to copy report " + fileName + " into the directory " + fileLocation, e);
		} catch (IOException e) {
			logger.error("Unable to copy report " + fileName + " into the directory " + fileLocation, e);
		}
	}

	public String extension(String filePath) {

		String fileName = filePath;
		// With no dot, lastIndexOf gives -1, so the whole name is returned; "a.b.pdf" gives "pdf".
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	@Override
	public long getRunAsUserID() {

		// Returned unchanged if the lookup throws for any reason.
		long userID = 1;
		String user = this.getRunAsUserName();

		// A null or blank run-as name is looked up as "admin".
		if (user == null || user.trim().length() < 1) {
			user = "admin";
		}

		UserDM userDM = (UserDM) ManagerRegistry.getManager("ENTERPRISE.UserDM");

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Looking for user path for " + user);
			}
			userID = userDM.getUserByNameOrAdmin(user).getID();
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder("Unable to find the passed in user name:");
			sb.append(user);
			sb.append(", so admin id is used, i.e.:");
			sb.append(userID);
			logger.info(sb.toString(), e);
		}

		return userID;
	}

	@Override
	public void serviceEvent(GenericEvent event) {

		if (event != null) {
			if (event instanceof MailSentEvent) {
				MailSentEvent mse = (MailSentEvent) event;
				Object mailObject = mse.getMailObject();
				// Events for mail that this report did not queue are ignored.
				if (mailList.contains(mailObject)) {
					if (mailObject instanceof CustomMailMessage) {
						switch (mse.getSentStatus()) {
						case SUCCESS_SENT_STATUS:
						case MIXED_SENT_STATUS:
						case FAILED_SENT_STATUS:
							// Any of the three statuses ends the wait; any other status leaves the
							// flag unchanged.
							systemExit = true;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Polled by callers to learn that the send step for this report has finished.
	 */
	@Override
	public boolean isSystemExit() {

		return systemExit;
	}

	@Override
	public void setSystemExit(boolean systemExit) {

		this.systemExit = systemExit;
	}
}
