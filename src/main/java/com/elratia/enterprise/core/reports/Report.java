package com.elratia.enterprise.core.reports;

import com.elratia.enterprise.core.dm.EnterpriseEmailAM;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;

public interface Report {
	/**
	 * Suffix used for report log files in place of the output type's extension.
	 */
	static final String LOG_EXTENSION = ".log";

	int getReportID();

	String getReportName();

	ReportOutput.OutputType getOutputType();

	String getRunAsUserName();

	PrintWriter getReportLogWriter();

	Locale getReportLocale();

	String getReportFileName();

	String getReportLogFileName();

	/**
	 * Called by renderReport when no renderer has been set. It must assign one through
	 * setReportRenderer, or render will hit a null renderer.
	 */
	void initializeReportRender() throws ReportException;

	/**
	 * Method getParameters.
	 * 
	 * @return Map<String,Object>
	 */
	Map<String, Object> getParameters();

	/**
	 * Method getReportDefinitionExtension.
	 * 
	 * @return String
	 */
	String getReportDefinitionExtension();

	/**
	 * Method log.
	 * 
	 * @param message
	 *            String
	 */
	void log(String message);

	/**
	 * Method log.
	 * 
	 * @param message
	 *            String
	 * @param throwable
	 *            Throwable
	 */
	void log(String message, Throwable throwable);

	File getDestinationFile();

	void setDestinationFile(File destinationFile);

	File getLogFile();

	/**
	 * Method getUserReportDir.
	 * 
	 * @return File
	 */
	File getUserReportDir();

	void renderReport() throws ReportException;

	void setReportRenderer(ReportRenderer renderer);

	String getReportOuputLocation();

	StringWriter getReportLogWriters();

	void setEmailToAddress(String[] list);

	/**
	 * Becomes true once the report's mail has reached a final status, or when there were no
	 * recipients.
	 */
	boolean isSystemExit();

	void setSystemExit(boolean systemExit);

	String[] getEmailToAddress();

	String[] getEmailToNotificationList();

	void setEmailToNotificationList(String[] list);

	boolean isEmailToCurrentUser();

	String getSavedReportFilePath();

	void setSavedReportFilePath(String filePath);

	String getSavedReportFileName();

	void setSavedReportFileName(String savedReportFileName);

	void setEmailToCurrentUser(boolean b);

	/**
	 * Method sendReport.
	 * 
	 * @param emailAddresses
	 *            String[]
	 * @param emailAM
	 *            EnterpriseEmailAM
	 */
	void sendReport(String[] emailAddresses, EnterpriseEmailAM emailAM);

	/**
	 * Copies report to required location on disk.
	 * 
	 * @param fileLocation
	 *            - Absolute path of the file location.
	 * @param fileName
	 *            - File name with or without extension.
	 */
	void copyfile(String fileLocation, String fileName);

	/**
	 * Method getRunAsUserID.
	 * 
	 * @return long
	 */
	long getRunAsUserID();
}
