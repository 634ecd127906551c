/*
 * Ends, holds and releases IBM i jobs on behalf of a user. The overloads taking OS400Job or
 * OS400ActiveJobProxy only read the job name, user and number and delegate to the String forms.
 * Each String form opens a one-time-use connection for the user, acts on a Job built from those
 * three parts and releases the connection in finally. An AS400Exception becomes a
 * ResourceUnavailableException whose text lists the server messages.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.dm.OS400JobAM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.Job;

public class OS400JobAMAS400 extends AbstractAS400Manager implements OS400JobAM {

	/**
	 * endType is passed to Job.end unchanged, so any other int given to end reaches Job.end as
	 * well.
	 */
	public static final int END_IMMED = 0;
	public static final int END_CONTROLLED = -1;

	public OS400JobAMAS400(String systemName, String name) {
		super(systemName);

		ValidationHelper.checkForNull("Manager Name", name);
		setName(name);
	}

	/**
	 * A null job fails with NullPointerException before any connection is made.
	 */
	@Override
	public void end(UserIdentity userID, OS400Job job, int endType) throws ResourceUnavailableException {
		this.end(userID, job.getJobName(), job.getJobUser(), job.getJobNumber(), endType);
	}
	
	@Override
	public void end(UserIdentity userID, OS400ActiveJobProxy job, int endType) throws ResourceUnavailableException {
		this.end(userID, job.getJobName(), job.getJobUser(), job.getJobNumber(), endType);
	}
	
	@Override
	public void hold(UserIdentity userID, OS400Job job, boolean applyHold) throws ResourceUnavailableException {
		this.hold(userID, job.getJobName(), job.getJobUser(), job.getJobNumber(), applyHold);
	}
	
	@Override
	public void hold(UserIdentity userID, OS400ActiveJobProxy job, boolean applyHold) throws ResourceUnavailableException {
		this.hold(userID, job.getJobName(), job.getJobUser(), job.getJobNumber(), applyHold);
	}
	
	@Override
	public void release(UserIdentity userID, OS400Job job) throws ResourceUnavailableException {
		this.release(userID, job.getJobName(), job.getJobUser(), job.getJobNumber());
	}
	
	@Override
	public void release(UserIdentity userID, OS400ActiveJobProxy job) throws ResourceUnavailableException {
		this.release(userID, job.getJobName(), job.getJobUser(), job.getJobNumber());
	}

	@Override
	public void end(UserIdentity userID, String name, String user, String number, int endType) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		as400 = createOneTimeUseConnection(userID);
    	Job job = new Job(as400, name, user, number);

    	try {
			job.end(endType);
		} catch (AS400Exception e) {
			String message = getAS400MessageText(e, "ending");
			throw new ResourceUnavailableException(message, e);
		} catch (Exception e) {
			String message = "Error ending job " + number + "/" + user + "/" + name + ".";
			throw new ResourceUnavailableException(message, e);
		} finally {
			if (as400 != null)
				releaseConnection(as400);
		}
	}

	@Override
	public void hold(UserIdentity userID, String name, String user, String number, boolean applyHold) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		as400 = createOneTimeUseConnection(userID);
    	Job job = new Job(as400, name, user, number);

    	try {
			// applyHold is passed unchanged to Job.hold.
			job.hold(applyHold);
		} catch (AS400Exception e) {
			String message = getAS400MessageText(e, "holding");
			throw new ResourceUnavailableException(message, e);
		} catch (Exception e) {
			String message = "Error holding job " + number + "/" + user + "/" + name + ".";
			throw new ResourceUnavailableException(message, e);
		} finally {
			if (as400 != null)
				releaseConnection(as400);
		}
	}

	@Override
	public void release(UserIdentity userID, String name, String user, String number) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		as400 = createOneTimeUseConnection(userID);
    	Job job = new Job(as400, name, user, number);

    	try {
			job.release();
		} catch (AS400Exception e) {
			String message = getAS400MessageText(e, "releasing");
			throw new ResourceUnavailableException(message, e);
		} catch (Exception e) {
			String message = "Error releasing job " + number + "/" + user + "/" + name + ".";
			throw new ResourceUnavailableException(message, e);
		} finally {
			if (as400 != null)
				releaseConnection(as400);
		}
	}

	/**
	 * Puts each server message on its own line as "ID - text" and trims the final line break. With
	 * no messages it falls back to the exception's trimmed message, then to "Error <action> job.",
	 * e.g. "Error holding job."
	 */
	private String getAS400MessageText(AS400Exception e, String erroringActionName) {
		AS400Message[] messages = e.getAS400MessageList();
		StringBuffer biggerMessage = new StringBuffer();
		String NL = System.getProperty("line.separator");
		for (int i = 0; i < messages.length; i++) {
			String tempID = messages[i].getID();
			String tempMsg = messages[i].getText();
			biggerMessage.append(tempID + " - " + tempMsg + NL);
		}
		String ret = biggerMessage.toString().trim();
		if (ret.length() > 0) {
			return ret;
		}
		String excMessage = e.getMessage();
		if (excMessage != null && excMessage.trim().length() > 0) {
			return excMessage.trim();
		}
		return "Error " + erroringActionName + " job.";
	}
}
