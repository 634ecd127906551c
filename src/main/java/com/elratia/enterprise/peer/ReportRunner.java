/*
 * Runs one queued report per service start and then ends the JVM. startService launches a daemon
 * thread whose ReportProcessor, holding the ReportSubmitterAM.ReportQueue lock, checks the durable
 * report queue, pops one ReportCommand and has the ReportsProcessorAM generate it; run then calls
 * System.exit with 0 or 1. Each queue access opens a new DurableQueue on the cached canonical
 * queue path and closes it after one operation. The same object renders HTML for the queue listing
 * and the statistics, reading currentCommand and numberReportsProcessed, which the processing
 * thread writes.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EnterpriseService;
import com.elratia.enterprise.core.busobj.ServicePeerDefinition;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;
import com.elratia.enterprise.core.dm.ReportSubmitterAM;
import com.elratia.enterprise.core.dm.ReportsProcessorAM;
import com.elratia.enterprise.core.reports.Report;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.util.OutputDistributionSetup;
import com.elratia.enterprise.core.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

class ReportRunner implements InterruptibleProcess, EnterpriseService {
    private static final long serialVersionUID = 3577570090558761303L;
    private static Logger logger = Logger.getLogger(ReportRunner.class);
    private static final String SERVICE_NAME = "Report Runner";
    private boolean isShutdown = false;

    // This is actually the path to the Report Queue.
    private String dqName;
    /**
     * Written by the processing thread and read by getServiceStatistics; after a successful pop it
     * keeps that command, being cleared only when the pop returns null.
     */
    private ReportCommand currentCommand = null;
    /**
     * Incremented only when generateReport returns a report.
     */
    private long numberReportsProcessed = 0;
    private static ReportRunner singleton = null;
    /**
     * Shared formatter; getFormattedNumber reapplies its grouping pattern on every call.
     */
    private static DecimalFormat df =
	(DecimalFormat) NumberFormat.getInstance();
    public static final String THREAD_NAME = "Report Runner thread";

    /**
     * Only makes sure the static singleton exists; the object built here is a separate instance
     * with its own fields.
     */
    public ReportRunner() {
	getInstance();
    }

    /**
     * The int argument only gives this constructor a signature distinct from the public one.
     */
    private ReportRunner(int p) {
	this.numberReportsProcessed = 0;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ReportRunner getInstance() {
	if (ReportRunner.singleton == null) {
	    ReportRunner.singleton = new ReportRunner(1);
	}
	return ReportRunner.singleton;
    }


    public void setServicePort(int myPort) {
    }

    public int getServicePort() {
	// Fixed value matching the port number set in getServicePeerDefinition; setServicePort above
	// ignores its argument.
	return -1235;
    }

    public void registerServiceToServerPeer(PeerID startedByPeerID) {
	this.serverPeerID = startedByPeerID;
    }

    public String getServiceName() {
	return ReportRunner.SERVICE_NAME;
    }

    public String getServiceLogFileName() {
	return OutputDistributionSetup.REPORT_RUNNER_LOG_FILE_NAME;
    }

    public String getServiceInfo() {
	StringBuffer sb = new StringBuffer();
	sb.append(this.getFullServiceInfo());
	return sb.toString();
    }

    private String getFullServiceInfo() {
	StringBuffer fullInfo = new StringBuffer();
	fullInfo.append(this.getListing());
	return fullInfo.toString();
    }

    /**
     * Lists queued commands as an HTML table of name, user, submission time and output type. An
     * IOException from listQueue replaces the table with an error line; an empty queue yields one
     * row spanning all four columns.
     */
    private Object getListing() {
	StringBuffer sb = new StringBuffer();
	sb.append("<H2>Report Queue:</h2>");
	ArrayList<ReportCommand> commands = new ArrayList<ReportCommand>();
	try {
	    commands = this.getDQ().listQueue();
	} catch (IOException e) {
	    sb.append("<BR>");
	    sb.append("Unable to retrieve Report Queue listing.");
	    sb.append(e.getStackTrace());
	    return sb.toString();
	}
	sb.append("<table border=2 CELLPADDING=4><tr>");
	sb.append("<th BGCOLOR=\"#99CCFF\">Report Name</th>");
	sb.append("<th BGCOLOR=\"#99CCFF\">Run as user</th>");
	sb.append("<th BGCOLOR=\"#99CCFF\">Date Submitted</th>");
	sb.append("<th BGCOLOR=\"#99CCFF\">Output Type</th></tr>");
	if (commands.isEmpty()) {
	    sb.append("<tr><td COLSPAN=4 align=\"center\">");
	    sb.append("No reports queued.");
	    sb.append("</td><tr></table>");
	    return sb.toString();
	} else {
	    for (ReportCommand rc : commands) {
		sb.append("<tr>");
		sb.append("<td>");
		sb.append(StringUtilities.getHumanizedText(rc.getReportName()));
		sb.append("</td>");
		sb.append("<td>");
		sb.append(rc.getRunAsUserName());
		sb.append("</td>");
		sb.append("<td>");
		sb.append(new Date(rc.getRequestTimestamp()).toString());
		sb.append("</td>");
		sb.append("<td>");
		sb.append(rc.getOutputType().toString());
		sb.append("</td>");
	    }
	    sb.append("</table>");
	    return sb.toString();
	}
    }

    /**
     * Resolves the queue path once and caches it in dqName; if the canonical path cannot be found,
     * the JVM exits with status 1.
     */
    private String getDataQueueFileName() {
	if (this.dqName == null) {
	    File actualFile = null;
	    try {
		actualFile =
		    new File(OutputDistributionSetup.getReportQueueName());
		this.dqName = actualFile.getCanonicalPath();
	    } catch (IOException e) {
		logger.debug("Unable to get the actual path to the report data queue.", e);
		System.exit(1);
	    }
	}
	return this.dqName;
    }

    private ReportsProcessorAM getAM() {
	if (reportProcessorAM == null) {
	    reportProcessorAM =
		(ReportsProcessorAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportsProcessorAM");
	}
	return reportProcessorAM;
    }

    public void startService() {
	this.startThread();
    }

    private Thread startThread() {
	Runnable r = new ReportProcessor();
	Thread t = new Thread(r);
	t.setName("ReportRunner Thread");
	// As a daemon, this thread would not keep the JVM up by itself; run ends the JVM through
	// System.exit.
	t.setDaemon(true);
	System.out.println("Starting thread: " + t.getName());
	t.start();
	return t;
    }

    /**
     * Wrapper method for creating a new DataQueue object.
     * 
     * @return the Report Queue
     */
    private DurableQueue getDQ() {
	// A new queue object is opened on every call, so each caller must close the one it gets; on
	// IOException the JVM exits with status 1.
	DurableQueue dq = null;
	try {
	    dq = new DurableQueue(this.getDataQueueFileName());
	} catch (IOException e) {
	    logger.error("Unable connect to the Report Queue.", e);
	    System.exit(1);
	    return null;
	}
	return dq;
    }

    public void interrupt() {
	this.isShutdown = true;
	try {
	    // This interrupts whichever thread calls interrupt, not the report thread started by
	    // startThread.
	    Thread.currentThread().interrupt();
	} catch (Exception e) {

	}
    }

    public boolean isInterruptible() {
	return true;
    }

    public boolean wasInterrupted() {
	return this.isShutdown;
    }

    private ReportsProcessorAM reportProcessorAM = null;

    private PeerID serverPeerID = null;

    class ReportProcessor implements Runnable {
	Report report = null;

	/**
	 * Returns the exit code for run: 0 when the queue is empty, when the pop yields nothing, or
	 * when a report is produced; 1 when generateReport returns null or throws. For example, a
	 * queue holding one command whose generation returns a report gives 0 and raises the processed
	 * count by one.
	 */
	public int processReport() {
	    if (dataQueueHasData()) {
		if (logger.isTraceEnabled()) {
		    logger.trace("Looking for next report...");
		}
		// Read out the first command from the queue.
		try {
		    // If the pop throws, currentCommand is not reassigned, so the check below sees its
		    // earlier value.
		    currentCommand = this.getReport();
		} catch (Exception e) {
		    logger.debug("Interrupted waiting for reports.", e);
		}
		if (currentCommand != null) {
		    // Reset so that run sees null, and exits at once, if generation fails.
		    report = null;
		    try {
			logger.info("Starting to process ReportCommand.");
			String message =
			    "Processing ReportCommand: " +
			    currentCommand.toString();
			System.out.println(message);
			logger.debug(message);
			report =
			    ReportRunner.this.getAM().generateReport(currentCommand.getReportID(),
								     currentCommand.getOutputType(),
								     currentCommand.getRunAsUserName(),
								     currentCommand.getUserFileRecordId(),
								     currentCommand.getParams());

			if (report != null) {
			    String resultMessage =
				"Finished processing Report.  Report output to: " +
				report.getReportOuputLocation();
			    System.out.println(resultMessage);
			    logger.info(resultMessage);
			    ReportRunner.this.numberReportsProcessed++;
			    return 0;
			} else {
			    String resultMessage =
				"Unable to process Report.  Report " +
				currentCommand.toString() +
				" cannot be established.";
			    System.out.println(resultMessage);
			    logger.info(resultMessage);
			    return 1;
			}
		    } catch (ReportException e) {
			String message = "Problem with generating report...";
			System.out.println(message);
			logger.error(message, e);
			return 1;
		    } catch (Throwable e) {
			String message =
			    "Problem with generating report ";
			System.out.println(message);
			logger.error(message, e);
			return 1;
		    }
		} else {
		    String message = "No reports to process.  Exiting...";
		    System.out.println(message);
		    logger.debug(message);
		    currentCommand = null;
		    return 0;
		}
	    } else {
		String message = "No reports to process.  Exiting...";
		System.out.println(message);
		logger.debug(message);
		return 0;
	    }
	}

	/**
	 * This method returns true if the Report Queue is not empty.
	 * 
	 * @return boolean
	 */
	private boolean dataQueueHasData() {
	    boolean hasData = false;
	    DurableQueue dq = getDQ();
	    if (dq == null) {
		logger.debug("Unable to check if ReportQueueu has reports.");
		hasData = false;
	    } else {
		// The emptiness check and the later pop use separate queue objects; the ReportQueue lock
		// taken in run spans both steps.
		synchronized (dq) {
		    boolean isEmpty = dq.isEmpty();
		    // Close DataQueue
		    try {
			dq.close();
		    } catch (IOException io) {
			logger.debug("Unable to close DataQueue.", io);
		    }
		    hasData = !isEmpty;

		}
	    }
	    return hasData;
	}

	private ReportCommand getReport() throws IOException {
	    DurableQueue dq = getDQ();
	    ReportCommand command = null;

	    synchronized (dq) {
		// May return null; processReport then takes the same path as for an empty queue.
		command = (ReportCommand) dq.pop();
		// Close DataQueue
		dq.close();
	    }
	    return command;
	}


	public void run() {
	    int finalExitCode = 0;
	    try {
		// Holds the submitter's queue lock through the whole check, pop and generation.
		synchronized (ReportSubmitterAM.ReportQueue) {
		    finalExitCode = processReport();
		}
	    } catch (Throwable e) {
		logger.error("Report Runner has encounted an error running the report.", e);
		finalExitCode = 1;
	    }

	    if (this.report == null) {
		System.exit(finalExitCode);
	    } else {
		if (this.report.isSystemExit()) {
		    System.exit(finalExitCode);
		} else {
		    // Polls once a second until the report's isSystemExit returns true; an interrupt
		    // during the sleep exits at once with the same code.
		    while (!this.report.isSystemExit()) {
			try {
			    Thread.sleep(1000);
			} catch (InterruptedException e) {
			    System.exit(finalExitCode);
			}

		    }
		    System.exit(finalExitCode);
		}
	    }
	}
    }

    private static String getFormattedNumber(long number) {
	// Groups digits in threes, so 1234567 becomes 1,234,567 with the default locale's separator.
	df.applyPattern("###,###,###,###,###,###");
	return df.format(number);
    }

    public boolean getLocalService() {
	return true;
    }


    /**
     * Builds two HTML table rows; a count of zero and a missing current command both show None.
     */
    public String getServiceStatistics() {
	StringBuffer sb = new StringBuffer();
	sb.append("<tr><td><b>Number Reports processed:</b></td><td>");
	if (this.numberReportsProcessed == 0) {
	    sb.append("None");
	} else {
	    // Format the number with commas.
	    sb.append(getFormattedNumber(this.numberReportsProcessed));
	}
	sb.append("</td></tr>");
	sb.append("<tr><td><b>Processing Report: </b></td><td>");
	if (this.currentCommand == null) {
	    sb.append("None");
	} else {
	    sb.append(StringUtilities.getHumanizedText(currentCommand.getReportName()));
	}
	sb.append("</td></tr>");
	return sb.toString();
    }

    public static ServicePeerDefinition getServicePeerDefinition() {
	// The peer is defined with no arguments and the same fixed port, -1235, that getServicePort
	// returns.
	String[] arguments = new String[] {  };

	ServicePeerDefinition servicePeerDefinition =
	    new ServicePeerDefinition();

	servicePeerDefinition.setName(ReportRunner.SERVICE_NAME);
	servicePeerDefinition.setDescription("The Report Runner Service.");
	servicePeerDefinition.setClassName(ReportRunner.class.getName());
	servicePeerDefinition.setPortNumber(-1235);
	servicePeerDefinition.setArguments(arguments);

	return servicePeerDefinition;
    }

}
