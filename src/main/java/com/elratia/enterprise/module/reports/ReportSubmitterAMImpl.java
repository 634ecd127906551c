/*
 * Submits report commands to a durable report queue and records each report as a user file owned
 * by the requesting user. putReport opens the queue named by OutputDistributionSetup, saves the
 * user-file record, stores its ID on the command and pushes the command. It then wakes threads
 * waiting on ReportQueue. User IDs and the user-file data manager are resolved through
 * ManagerRegistry.
 */
package com.elratia.enterprise.module.reports;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.enterprise.core.busobj.UserFile;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;
import com.elratia.enterprise.core.dm.ReportSubmitterAM;
import com.elratia.enterprise.core.dm.UserDM;
import com.elratia.enterprise.core.dm.UserFileDM;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.util.OutputDistributionSetup;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ReportSubmitterAMImpl extends AbstractManager implements ReportSubmitterAM{

	private static Logger logger = Logger.getLogger(ReportSubmitterAMImpl.class);
	
	private UserFileDM userFileDM = null;

	public ReportSubmitterAMImpl() {
		setName("ENTERPRISE.ReportSubmitterAM");
	}

	@Override
	public synchronized void putReport(ReportCommand r) throws ActionFailedException {
		
		if(r == null){
			logger.debug("ReportRunner is attempting to push a null Report");
			return;
		}

		DurableQueue reportQueue = null;


		try {
			String reportQueueName = OutputDistributionSetup.getReportQueueName();
			logger.debug("Placing report " + r.getReportName() + " on the Report Queue " + reportQueueName);

			reportQueue = new DurableQueue(reportQueueName);

		} catch (IOException e) {
			throw new ActionFailedException("Unable to submit report " + r.getReportName() + ".", e);
		}

		synchronized(ReportQueue) {
			try {
				// The record is saved before the push so the queued command carries its user-file
				// ID.
				UserFile userFileRecord = addReportFileRecord(r);

				r.setUserFileRecordId(userFileRecord.getOid());

				reportQueue.push(r);
				reportQueue.close();
			} catch(IOException e){
				String message = "Unable to submit report " + r.getReportName() + ".";
				logger.error(message, e);
				throw new ActionFailedException(message, e);
			}
			finally {
				// Runs in finally so waiters are woken whether or not the push succeeded.
				ReportQueue.notifyAll();
			}
		}
	}

	private UserFile addReportFileRecord(ReportCommand r) {


		UserFile uf = new UserFile();

		UserFile savedReport = null;

		// The owner is the user named in the report parameters, falling back to the run-as user.
		String owner = Reports.getUserName(r.getParams());

		if (owner == null) {
			owner = r.getRunAsUserName();
		}

		uf.setFileName(Reports.getReportNameByID(r.getReportID()));
		uf.setStatus(4); // report file status
		uf.setStoredLocation(r.getReportName());
		uf.setUserId(getUserID(owner));

		if(logger.isTraceEnabled())
			logger.trace("Creating Report User File record: " + r.getReportName());

		// A failed save is logged and null is returned.
		try {
			savedReport = getDM().save(uf);
		}
		catch(Exception e) {
			logger.debug("Unable to create User File record for report " + r.getReportName());
			e.printStackTrace();
		}

		return savedReport;
	}

	private long getUserID(String userName) {
		long userID = 1; // assuming the admin user has an ID of 1
		UserDM userDM = (UserDM) ManagerRegistry.getManager("ENTERPRISE.UserDM");
		try {
			// Any lookup failure keeps the default of 1 and is logged at info level.
			userID = userDM.getUserByNameOrAdmin(userName).getID();
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder("Unable to find the passed in user name:");
			sb.append(userName).append(", so admin id is used, i.e.:").append(userID);
			logger.info(sb.toString(), e);
		}
		return userID;
	}

	private UserFileDM getDM() {

		// Resolved once with getManagerOrFail and cached for later calls.
		if(userFileDM == null)
		userFileDM = (UserFileDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.UserFileDM");

		return userFileDM;
	}
}
