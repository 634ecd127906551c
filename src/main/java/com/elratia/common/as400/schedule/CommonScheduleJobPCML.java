/*
 * Reads and writes schedule job definitions on an IBM i host by calling host programs through the
 * inherited PCML document, and runs a CL command that sends schedule data. getScheduleJobByXR
 * calls RBT872 to load a job keyed by an application code and a cross-reference value.
 * saveScheduleJob picks RBT873 or RBT875 by the installed release and writes the job. It then
 * reads the job back through getScheduleJobByXR and, when the command has several lines, runs
 * RBTBCHUPD with all of them. Each PCML call borrows a connection, fills the shared pcml object
 * under its lock and releases the connection in finally.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.schedule.CommonScheduleJob;
import com.elratia.common.core.schedule.CommonScheduleJobDM;
import com.elratia.common.core.schedule.SchedulePCMLException;
import com.elratia.common.core.schedule.SendRobotData;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

/**
 * All methods share the one inherited pcml object, so each call sets the system, the program path
 * and every parameter inside synchronized(pcml); otherwise another thread could overwrite them
 * between setValue and callProgram.
 */
public class CommonScheduleJobPCML extends AbstractProgramCallManager implements CommonScheduleJobDM {
	private static final Logger logger = Logger.getLogger(CommonScheduleJobPCML.class);
	
	public CommonScheduleJobPCML(final String product, final String version) throws PcmlException {
		super("com.elratia.common.as400.schedule.commonschedjob", product, version);
		setName("COMMON.CommonScheduleJobDM");
	}

	/**
	 * Returns a job built from RBT872's output parameters, using the caller's jobName and jobDesc
	 * where RBT872 returns them empty. A failed call surfaces as SchedulePCMLException carrying
	 * each host message text. Any other error, including a non-empty message id, reaches the
	 * caller as a RuntimeException.
	 */
	public CommonScheduleJob getScheduleJobByXR(String pAppl, String pXref, String jobName, String jobDesc, String scheduleJobApplicationName, UserIdentity userId)
	throws SchedulePCMLException {
		// Kept rather than thrown at once, so the connection is released in finally before the
		// exception leaves the method.
		SchedulePCMLException scheduleException = null;
		validateApp(pAppl);
		validateXR(pXref);		
		WrappedAS400 as400 = null;
		
		CommonScheduleJob cmnScheduleJob = null;
		try {
			cmnScheduleJob = new CommonScheduleJob();
			as400 = borrowConnection(userId);
			synchronized (pcml) {
				pcml.setSystem(as400);
				// The program is looked up in the product library set up by the base class, not in
				// the library list.
				final String callPath = QSYSObjectPathName.toPath(productLibrary, "RBT872", "PGM");
				pcml.setPath("RBT872", callPath);
				pcml.setValue("RBT872.p1xref", pXref);
				pcml.setValue("RBT872.p1appl", pAppl);
				// callProgram returns false when the program ends with error messages; their texts
				// become the exception's detail array in the same order.
				if (!pcml.callProgram("RBT872")) {
					final AS400Message messages[] = pcml.getMessageList("RBT872");
					final String errors[] = new String[messages.length];
					String msgId, msgText;
					for (int i = 0; i < messages.length; i++) {
						errors[i] = messages[i].getText();
						msgId = messages[i].getID();
						msgText = messages[i].getText();
						logger.debug("   "+msgId + "  -  " + msgText);	
					}
					scheduleException = new SchedulePCMLException("Error calling RBT872.", errors);
				}
				else {
					// RBT872 reports logical errors in p1msid even when the call itself succeeds;
					// RB85301 and RB85302 get a "Not authorized" text. Both throws are caught by
					// the catch at the end of this method and rewrapped.
					String errorCode = (String) pcml.getValue("RBT872.p1msid");
					if (errorCode.length() != 0) {
						if(errorCode.equals("RB85301") || errorCode.equals("RB85302")){
							throw new RuntimeException(errorCode + " - Not authorized.");
						}else{
							throw new RuntimeException(errorCode);
						}
					}
					
					// Set the job name
					String name = (String) pcml.getValue("RBT872.p1jbnm");
					// An empty name from RBT872 means no stored job, so the name the caller
					// proposed is used instead.
					if(name.length() > 0){
						cmnScheduleJob.setJobName(name);						
					}else{
						// Fall back to the supplied job name
						cmnScheduleJob.setJobName(jobName);
					}
					
					// Set the job description 
					String desc = (String) pcml.getValue("RBT872.p1desc");
					if(desc.length() > 0){
						cmnScheduleJob.setDescription(desc);						
					}else{
						// Fall back to the supplied description
						cmnScheduleJob.setDescription(jobDesc);
					}
					
					// Set the Job number
					cmnScheduleJob.setJobNumber((String)pcml.getValue("RBT872.p1jbnb"));
					
					// Set the job type to 'C'
					cmnScheduleJob.setJobType("C");
					
					// Set the time values into the job
					int[] times = new int[8];
					
					// Eight run-time slots are read in order p1tim1 to p1tim8; saveJobInSchedule
					// writes the same eight slots back.
					times[0] = pcml.getIntValue("RBT872.p1tim1");
					times[1] = pcml.getIntValue("RBT872.p1tim2");
					times[2] = pcml.getIntValue("RBT872.p1tim3");
					times[3] = pcml.getIntValue("RBT872.p1tim4");
					times[4] = pcml.getIntValue("RBT872.p1tim5");
					times[5] = pcml.getIntValue("RBT872.p1tim6");
					times[6] = pcml.getIntValue("RBT872.p1tim7");
					times[7] = pcml.getIntValue("RBT872.p1tim8");
					
					cmnScheduleJob.setRunTimes(times);
					
					// Set the day values
					String tmp = (String)pcml.getValue("RBT872.p1mon");
					char[] runDays = new char[7];
					
					if(tmp.length() > 0){
						runDays[0] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1tue");
					if(tmp.length() > 0){
						runDays[1] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1wed");
					if(tmp.length() > 0){
						runDays[2] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1thur");
					if(tmp.length() > 0){
						runDays[3] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1fri");
					if(tmp.length() > 0){
						runDays[4] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1sat");
					if(tmp.length() > 0){
						runDays[5] = tmp.charAt(0);
					}
					
					tmp = (String)pcml.getValue("RBT872.p1sun");
					if(tmp.length() > 0){
						runDays[6] = tmp.charAt(0);
					}
					
					cmnScheduleJob.setRunDays(runDays);
					
					// A non-blank job number means the job exists on the host, so it is marked
					// persistent. A new job instead carries the caller's schedule job application
					// name, which saveJobInSchedule sends as p1schappl.
					if(cmnScheduleJob.getJobNumber().trim().length() > 0){
						cmnScheduleJob.setPersistent(true);						
					}else{						
						// No job number yet, so carry the schedule job application name
						cmnScheduleJob.setScheduleJobApplicationName(scheduleJobApplicationName);						
						cmnScheduleJob.setPersistent(false);
					}
				}
			}
		}catch (Exception e) {
			// This catch also wraps the RuntimeExceptions thrown for p1msid. It does not touch
			// scheduleException, which is only stored inside the try.
			String errorMsg = "Error retrieving Robot job.";
			throw new RuntimeException(errorMsg, e);
		}
		finally {
			releaseConnection(as400, true);
		}
		
		if (scheduleException != null) {
			throw scheduleException;
		}
		return cmnScheduleJob;
	}

	/**
	 * Validates the application code, the cross-reference and the job itself before any host call,
	 * then sends the job to the save program that matches the installed release.
	 */
	public boolean saveScheduleJob(String appl, String xRef, CommonScheduleJob cmnJob, UserIdentity userId) throws SchedulePCMLException {
		boolean rc = false;

		validateApp(appl);
		validateXR(xRef);
		cmnJob.validate();
  
		ProductIID scheduleIID = ProductIID.DIRECT_CONNECT;
	    InstalledProducts ip = InstalledProducts.getInstance();
	    String appl1 = InstalledProduct.getApplCode(1);
	    InstalledProduct scheduleProd = ip.getInstalledProduct(appl1, scheduleIID);
	    
	    String relMod = scheduleProd.getRelMod().trim();
	    // Release strings compare character by character: "R09M05" is not above "R09M99" and uses
	    // RBT873, while "R10M00" is above it because '1' > '0', so it uses RBT875.
	    if (relMod.compareTo("R09M99") <= 0) {
	    	rc = saveJobInSchedule9(appl, xRef, cmnJob, userId);
	    }else {
	    	rc = saveJobInSchedule(appl, xRef, cmnJob, userId);
	    }
	    return rc;
	}
	
	/**
	 * Writes the job with RBT875 and, on success, reads it back to get its job number. When the
	 * command has more than one line, it runs RBTBCHUPD to store all of them. Returns true only
	 * when that whole path completes.
	 */
	private boolean saveJobInSchedule(String appl, String xRef, CommonScheduleJob cmnJob, UserIdentity userId) throws SchedulePCMLException {
		boolean rc = false;
		SchedulePCMLException scheduleException = null;
		// Validate the job name
	    CcsidManager ccsidMgr = new CcsidManager();		
	    // The job name is checked before a connection is borrowed, so an invalid name costs no
	    // host call.
	    PlatformSpecificNameValidator nameValidator = new CommonNameValidatorCHECKVN(ccsidMgr);		
		nameValidator.validateName("Schedule Job Name", cmnJob.getJobName());
		
		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection(userId);
			synchronized (pcml) {
				pcml.setSystem(as400);
				final String callPath = QSYSObjectPathName.toPath(productLibrary, "RBT875", "PGM");
				pcml.setPath("RBT875", callPath);				
				String[] cmds = cmnJob.getCommandStr();
				// Only the first command line goes to the program; any further lines are stored
				// later through RBTBCHUPD.
				pcml.setValue("RBT875.p1cmd", cmds[0]);				
				pcml.setValue("RBT875.p1jbnb", cmnJob.getJobNumber());
				pcml.setValue("RBT875.p1jbnm", cmnJob.getJobName());
				pcml.setValue("RBT875.p1xref", xRef);
				pcml.setValue("RBT875.p1appl", appl);
				pcml.setValue("RBT875.p1jobd", cmnJob.getJobD());
				pcml.setValue("RBT875.p1jobdlib", cmnJob.getJobDLib());
				pcml.setValue("RBT875.p1outq", cmnJob.getOutQ());
				pcml.setValue("RBT875.p1outqlib", cmnJob.getOutQLib());
				pcml.setValue("RBT875.p1desc", cmnJob.getDescription());
				String notes = cmnJob.getNotes();
				// A null note is sent as one blank rather than passed to setValue.
				if (notes == null)
					notes = " ";
				pcml.setValue("RBT875.p1note", notes);

				int[] times = cmnJob.getRunTimes();
				pcml.setIntValue("RBT875.p1time1", times[0]);
				pcml.setIntValue("RBT875.p1time2", times[1]);
				pcml.setIntValue("RBT875.p1time3", times[2]);
				pcml.setIntValue("RBT875.p1time4", times[3]);
				pcml.setIntValue("RBT875.p1time5", times[4]);
				pcml.setIntValue("RBT875.p1time6", times[5]);
				pcml.setIntValue("RBT875.p1time7", times[6]);
				pcml.setIntValue("RBT875.p1time8", times[7]);

				// A blank run day is sent as "N"
				String sBlank = " ";
				Character[] days = new Character[7];				
				// Each run-day char is sent as a one-character string; only a blank is turned into
				// "N", and any other char passes through unchanged.
				char[] cruds = cmnJob.getRunDays();
				for (int i = 0; i < cruds.length; i++)
					days[i] = new Character(cruds[i]);
				
				String tmp = days[0].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1mon", tmp);
				tmp = days[1].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1tue", tmp);
				tmp = days[2].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1wed", tmp);
				tmp = days[3].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1thur", tmp);
				tmp = days[4].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1fri", tmp);
				tmp = days[5].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1sat", tmp);
				tmp = days[6].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT875.p1sun", tmp);			

				//Add the schedule job application name to the call
				pcml.setValue("RBT875.p1schappl", cmnJob.getScheduleJobApplicationName());
				
				if (!pcml.callProgram("RBT875")) {
					final AS400Message messages[] = pcml.getMessageList("RBT875");
					final String errors[] = new String[messages.length];					
					for (int i = 0; i < messages.length; i++) {						
						String msgId, msgText;
						msgId = messages[i].getID();
						msgText = messages[i].getText();
						errors[i] = messages[i].getText();
						logger.debug(msgId + " - " + msgText);						
					}
					scheduleException = new SchedulePCMLException("Error calling RBT875.", errors);
				}else {
					// get the common job attributes
					String[] cmd = cmnJob.getCommandStr();
					
					// get the schedule job that was just inserted
					CommonScheduleJob job = getScheduleJobByXR(appl, xRef, cmnJob.getJobName(), 
							cmnJob.getDescription(), cmnJob.getScheduleJobApplicationName(), userId);
		
					// The read-back runs inside this synchronized block; Java monitors are
					// reentrant, so the nested lock does not block. It borrows its own connection
					// and supplies the job number RBTBCHUPD needs.
					job.setCommandStr(cmd);
					
					rc = true;			
		
					logger.debug("PCML call to RBT875 succeeded.");
					logger.debug("Retrieving job info for app:" + appl + " xrField:" + xRef);
					logger.debug("Got job info...job name [" + job.getJobName()+ "] description [" + job.getDescription() + "]");
					logger.debug("Command is " + cmd);
							
					// Update the job with the right info					
					if (cmd != null && cmd.length > 1) {
					
						// For cmd {"CALL PGM(A)", "SNDMSG MSG('hi')"} the loop builds CMD('CALL
						// PGM(A)' 'SNDMSG MSG(''hi'')'), one quoted, trimmed argument per line
						// separated by single blanks.
						StringBuffer cmdBuf = new StringBuffer(
								"RBTBCHUPD JOBNAME(" + job.getJobName()
								+ ") JOBNUMBER(" + job.getJobNumber() + ") CMD(");
					
						for (int i = 0; i < cmd.length; i++) {
							if (i > 0)
								cmdBuf.append(" ");
							// Each line is wrapped in single quotes, so quotes inside it are
							// doubled first to keep the CL string intact.
							cmdBuf.append("'" + doubleQuotes(cmd[i].trim()) + "'");
						}
					
						cmdBuf.append(")");					
						
						logger.trace(cmdBuf);
		
						try {
							if (as400 == null) {
								as400 = borrowConnection(userId);
							}
							CommandCall cmdCall = new CommandCall(as400);						
							// Runs through the base class helper. Its message list is only logged
							// here, and any exception from this block is rewrapped twice: first as
							// an update error, then as a save error.
							runCommand(cmdBuf.toString(), cmdCall);						
							
							AS400Message[] ms = cmdCall.getMessageList();
					    	for (int i = 0; i < ms.length; i++) {
					    		logger.debug(ms[i].getText());
					    	}
						}catch(Exception e) {
							String errorMsg = "Error updating the schedule job object.";
							throw new RuntimeException(errorMsg, e);
						}						
					}							
				}
			}
		}catch (Exception e) {
			String errorMsg = "Error saving Robot job.";
			throw new RuntimeException(errorMsg, e);
		}
		finally {
			releaseConnection(as400, true);
		}
		
		if (scheduleException != null) {
			throw scheduleException;
		}
		return rc;
	}

	/**
	 * Same flow as saveJobInSchedule but against RBT873, for releases up to R09M99. It does no
	 * job-name validation and sends no p1schappl. It runs RBTBCHUPD directly through CommandCall.
	 */
	private boolean saveJobInSchedule9(String appl, String xRef, CommonScheduleJob cmnJob, UserIdentity userId) throws SchedulePCMLException {
		boolean rc = false;
		SchedulePCMLException scheduleException = null;
		WrappedAS400 as400 = null;
		try {
			as400 = borrowConnection(userId);
			synchronized (pcml) {
				pcml.setSystem(as400);
				final String callPath = QSYSObjectPathName.toPath(productLibrary, "RBT873", "PGM");
				pcml.setPath("RBT873", callPath);				
				String[] cmds = cmnJob.getCommandStr();
				pcml.setValue("RBT873.p1cmd", cmds[0]);				
				pcml.setValue("RBT873.p1jbnb", cmnJob.getJobNumber());
				pcml.setValue("RBT873.p1jbnm", cmnJob.getJobName());
				pcml.setValue("RBT873.p1xref", xRef);
				pcml.setValue("RBT873.p1appl", appl);
				pcml.setValue("RBT873.p1jobd", cmnJob.getJobD());
				pcml.setValue("RBT873.p1jobdlib", cmnJob.getJobDLib());
				pcml.setValue("RBT873.p1outq", cmnJob.getOutQ());
				pcml.setValue("RBT873.p1outqlib", cmnJob.getOutQLib());
				pcml.setValue("RBT873.p1desc", cmnJob.getDescription());
				String notes = cmnJob.getNotes();
				if (notes == null)
					notes = " ";
				pcml.setValue("RBT873.p1note", notes);

				int[] times = cmnJob.getRunTimes();
				pcml.setIntValue("RBT873.p1time1", times[0]);
				pcml.setIntValue("RBT873.p1time2", times[1]);
				pcml.setIntValue("RBT873.p1time3", times[2]);
				pcml.setIntValue("RBT873.p1time4", times[3]);
				pcml.setIntValue("RBT873.p1time5", times[4]);
				pcml.setIntValue("RBT873.p1time6", times[5]);
				pcml.setIntValue("RBT873.p1time7", times[6]);
				pcml.setIntValue("RBT873.p1time8", times[7]);

				// A blank run day is sent as "N"
				String sBlank = " ";
				Character[] days = new Character[7];				
				char[] cruds = cmnJob.getRunDays();
				for (int i = 0; i < cruds.length; i++)
					days[i] = new Character(cruds[i]);
				
				String tmp = days[0].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1mon", tmp);
				tmp = days[1].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1tue", tmp);
				tmp = days[2].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1wed", tmp);
				tmp = days[3].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1thur", tmp);
				tmp = days[4].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1fri", tmp);
				tmp = days[5].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1sat", tmp);
				tmp = days[6].toString(); 
				if(tmp.equals(sBlank)){
					tmp = "N";
				}
				pcml.setValue("RBT873.p1sun", tmp);			

				// A failed call leaves rc false and stores the message texts, which are thrown
				// only after the connection is released.
				if (!pcml.callProgram("RBT873")) {
					final AS400Message messages[] = pcml.getMessageList("RBT873");
					final String errors[] = new String[messages.length];					
					for (int i = 0; i < messages.length; i++) {						
						String msgId, msgText;
						msgId = messages[i].getID();
						msgText = messages[i].getText();
						errors[i] = messages[i].getText();
						logger.debug(msgId + " - " + msgText);						
					}
					scheduleException = new SchedulePCMLException("Error calling RBT873.", errors);
				}else {
					// get the common job attributes
					String[] cmd = cmnJob.getCommandStr();
					
					// get the schedule job that was just inserted
					CommonScheduleJob job = getScheduleJobByXR(appl, xRef, cmnJob.getJobName(), 
					cmnJob.getDescription(), cmnJob.getScheduleJobApplicationName(), userId);
		
					job.setCommandStr(cmd);
					
					rc = true;			
		
					logger.debug("PCML call to RBT873 succeeded.");
					logger.debug("Retrieving job info for app:" + appl + " xrField:" + xRef);
					logger.debug("Got job info...job name [" + job.getJobName()+ "] description [" + job.getDescription() + "]");
					logger.debug("Command is " + cmd);
							
					// Update the job with the right info					
					if (cmd != null && cmd.length > 1) {
					
						StringBuffer cmdBuf = new StringBuffer(
								"RBTBCHUPD JOBNAME(" + job.getJobName()
								+ ") JOBNUMBER(" + job.getJobNumber() + ") CMD(");
					
						for (int i = 0; i < cmd.length; i++) {
							if (i > 0)
								cmdBuf.append(" ");
							cmdBuf.append("'" + doubleQuotes(cmd[i].trim()) + "'");
						}
					
						cmdBuf.append(")");					
						
						logger.trace(cmdBuf);
		
						try {
							if (as400 == null) {
								as400 = borrowConnection(userId);
							}
							CommandCall cmdCall = new CommandCall(as400);						
							// When the command fails, the first host message text, or a fixed text
							// if there is none, becomes the error. It is then wrapped by the catch
							// below.
							if (!cmdCall.run(cmdBuf.toString())) {
								AS400Message[] failMs = cmdCall.getMessageList();
								throw new RuntimeException(failMs.length > 0 ? failMs[0].getText() : "RBTBCHUPD failed.");
							}
							
							AS400Message[] ms = cmdCall.getMessageList();
					    	for (int i = 0; i < ms.length; i++) {
					    		logger.debug(ms[i].getText());
					    	}
						}catch(Exception e) {
				              String errorMsg = "Error updating the schedule job object.";
				              throw new RuntimeException(errorMsg, e);
						}						
					}							
				}
			}	
		}catch (Exception e) {
			String errorMsg = "Error saving Robot job.";
			throw new RuntimeException(errorMsg, e);
		}
		finally {
			releaseConnection(as400, true);
		}
		
		if (scheduleException != null) {			
			throw scheduleException;
		}
			return rc;
	}
	
	// Doubles single quotes, leaving already doubled ones as they are
	private String doubleQuotes(String input) {
		StringBuffer result = new StringBuffer();				
		char singleQuote = "'".charAt(0);
		
		// Input without any single quote is returned as it is, untrimmed.
		int start = input.indexOf(singleQuote);		
		if ( start == -1 ) {			
			return input;
		}
		
		// The loop bound is the length after trimming, while the loop indexes the untrimmed
		// string.
		int length = input.trim().length();	
		
		// The text before the first quote is copied unchanged.
		result.append(input.substring(0, start));			
		
		// Trace "a'''b": the first quote is followed by a quote, so both are copied and the second
		// is skipped. The third quote is followed by 'b', so it gets an added quote. The result is
		// "a''''b", and "it's" becomes "it''s".
		for ( int i = start; i < length; i++)   {
			result.append(input.charAt(i)); 			
			if ( input.charAt(i) == singleQuote) {
				
				int j = i+1;
				
				if ( j < length && input.charAt(j) == singleQuote ) {
					i = j;
					result.append(input.charAt(i));
				}
				else 
					result.append(singleQuote);
			}
		}
	  
		// Trailing blanks are dropped from the result.
		return result.toString().trim();
	}
	
	/**
	 * Accepts any non-null code whose trimmed length is at most 3, so " AB " passes while "ABCD"
	 * fails.
	 */
	private void validateApp(String app) {
		if (app == null)
			throw new RuntimeException("Robot Job Application cannot be null.");
		if (app.trim().length() > 3)
			throw new RuntimeException("Robot Job Application length cannot exceed 3 chartacters.");
	}

	/**
	 * Accepts any non-null value whose trimmed length is at most 50; an empty string passes.
	 */
	private void validateXR(String xr) {
		if (xr == null)
			throw new RuntimeException("Robot Job XR field cannot be null.");
		if (xr.trim().length() > 50)
			throw new RuntimeException("Robot Job XR field length cannot exceed 50 chartacters.");
	}

	/**
	 * Builds the command from srData, runs it on a connection not tied to a user, and returns the
	 * command text on success.
	 */
	public String sendRobotData(SendRobotData srData) throws ResourceUnavailableException {
		String command = srData.buildSndMsgCommand();
		WrappedAS400 as400 = borrowConnection();
		try {
			logger.trace("SNDRBTDTA Command: " + command);
			CommandExecutionResponse response = runCommand(command, as400);
			// This exception is caught by the catch below and replaced by one whose message
			// includes the command text, with the first one as its cause.
			if (!response.isSuccessful()) {
				String message = "An error occurred sending the Robot/SCHEDULE Data.\n"
						+ response.getMessageString(1);
				throw new ResourceUnavailableException(message);
			}
		}
		catch (Exception e) {
			String message = "An error occurred sending the Robot/SCHEDULE data: " + command;
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			// Released whether the command succeeded or not.
			releaseConnection(as400, true);
		}
		
		return command;
	}
}
