/*
 * Looks up the state of IBM i jobs by calling the QUSRJOBI system program once per job over a
 * single signed-on AS400 connection. The public map overload signs on with credentials from
 * IBMiAgent, hands the connection to a private overload that loops over the jobs, and disconnects
 * in a finally block. Each successful call's output buffer is decoded into an IBMiJobInfo with a
 * CharConverter for the system's CCSID. A job-not-found reply stores a null value for that run ID,
 * while any other failure is logged and leaves the run ID out of the result; getStatus contacts
 * nothing.
 */
package com.elratia.enterprise.access.ibmi;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.dm.IBMiJobInfoDM;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobInfo;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class IBMiJobInfoDMImpl implements IBMiJobInfoDM {

	private static final Logger logger = Logger.getLogger(IBMiJobInfoDMImpl.class);

	/**
	 * Sixteen 0x40 bytes, passed unchanged as the fifth QUSRJOBI parameter on every call.
	 */
	private static final byte[] BLANKS16 = { 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40,
			0x40, 0x40, 0x40, 0x40 };

	public IBMiJobInfoDMImpl() {

	}

	/**
	 * Returns null both when the job was not found and when its lookup failed, because the map
	 * lookup gives null for a null value and for a missing key alike.
	 */
	@Override
	public IBMiJobInfo getJobInfo(final long runID, final IBMiJobIdentifier jobIdentifier)
			throws ActionFailedException {

		ValidationHelper.checkForNull("Job Identifier", jobIdentifier);

		final Map<Long, IBMiJobIdentifier> jobsMap = new HashMap<Long, IBMiJobIdentifier>();
		jobsMap.put(runID, jobIdentifier);

		Map<Long, IBMiJobInfo> jobInfoMap = getJobInfo(jobsMap);

		return jobInfoMap.get(runID);
	}

	@Override
	public Map<Long, IBMiJobInfo> getJobInfo(final Map<Long, IBMiJobIdentifier> jobsMap)
			throws ActionFailedException {

		ValidationHelper.checkForNull("Jobs map", jobsMap);

		AS400 as400machine = null;

		// Sign-on failures are rewrapped with a generic message before any connection exists, so
		// the disconnect logic below is not reached for them.
		try {

			as400machine = createAS400ObjectandValidateUser();
		}

		catch (ActionFailedException e) {

			throw new ActionFailedException("Unable to retrieve job information.", e);
		}

		try {

			return getJobInfo(jobsMap, as400machine);
		}

		finally {

			// The disconnect runs whether the lookup returned or threw; errors from disconnecting,
			// and even from logging them, are swallowed so they cannot replace the result or the
			// original exception.
			if (as400machine != null && as400machine.isConnected()) {

				try {

					as400machine.disconnectAllServices();
				}

				catch (Exception e) {
					try {

						logger.error("Error while trying to disconnect. The error will be ignored.", e);
					}

					catch (Exception e1) {
					}
				}
			}
		}
	}

	private Map<Long, IBMiJobInfo> getJobInfo(final Map<Long, IBMiJobIdentifier> jobsMap, final AS400 as400machine) {

		Map<Long, IBMiJobInfo> results = new HashMap<Long, IBMiJobInfo>();

		// Fixed byte lengths of 10 and 6 for the system's text encoding; createQualifiedJobName
		// rejects converters of any other length.
		AS400Text jobNameConvertor = new AS400Text(10, as400machine);
		AS400Text jobNumberConvertor = new AS400Text(6, as400machine);

		CharConverter ichar = null;

		try {

			ichar = new CharConverter(as400machine.getCcsid(), as400machine);
		}

		catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			throw new IllegalArgumentException("");
		}

		final byte[] formatNameToUse = new byte[] { (byte) 0xd1, (byte) 0xd6, (byte) 0xc2, (byte) 0xc9, (byte) 0xf0,
				(byte) 0xf2, (byte) 0xf0, (byte) 0xf0 };

		// The same value is both the size of the output buffer parameter and, as a 4-byte binary
		// int, the buffer length parameter, so the two always agree.
		final int lengthToUse = 226;
		final int outputBufferIndex = 0;
		final int outputBufferLengthIndex = 1;
		final int formatNameIndex = 2;
		final int qualifiedJobNameIndex = 3;
		final int internalJobIdentifiserIndex = 4;

		// One parameter array is shared by all calls in the loop; only the qualified job name slot
		// is replaced per job, and the other four entries are reused as built here.
		ProgramParameter[] parms = new ProgramParameter[5];
		parms[outputBufferIndex] = new ProgramParameter(lengthToUse);
		parms[outputBufferLengthIndex] = new ProgramParameter(BinaryConverter.intToByteArray(lengthToUse));
		parms[formatNameIndex] = new ProgramParameter(formatNameToUse);
		// the qualified job name parm is set within the loop
		parms[internalJobIdentifiserIndex] = new ProgramParameter(BLANKS16);

		ProgramCall pc;

		for (Map.Entry<Long, IBMiJobIdentifier> entry : jobsMap.entrySet()) {

			Long runID = entry.getKey();
			IBMiJobIdentifier jobIdentifier = entry.getValue();

			parms[qualifiedJobNameIndex] = new ProgramParameter(
					createQualifiedJobName(jobIdentifier, jobNameConvertor, jobNumberConvertor));

			pc = new ProgramCall(as400machine, "/QSYS.LIB/QUSRJOBI.PGM", parms);

			try {

				results.put(runID, getJobInfo(pc, ichar));
			}

			catch (AS400Exception e) {

				logger.error(MessageUtil.formatMsg(
						"Unable to retrieve the job information for {0}. Cause: {1}",
						new Object[] { jobIdentifier,
						concatenateAS400Messages(e) }));
			}

			catch (Exception e) {

				logger.error(MessageUtil.formatMsg(
						"Unable to retrieve the job information for {0}.",
						new Object[] { jobIdentifier }),
						e);
			}
		}
		return results;
	}

	/**
	 * When run() reports failure, a lone not-found message yields null and any other message list
	 * is thrown as an AS400Exception; on success, the first parameter's output bytes are decoded.
	 */
	private IBMiJobInfo getJobInfo(final ProgramCall pc, final CharConverter ichar) throws AS400SecurityException,
			ErrorCompletingRequestException, IOException, InterruptedException, ObjectDoesNotExistException {

		AS400Message[] msgs = null;

		// ok holds true when run() returns false.
		boolean ok = pc.run() != true;
		if (ok) {

			msgs = pc.getMessageList();

			if (isJobNotFoundMessage(msgs))
				return null;

			throw new AS400Exception(msgs);
		}

		ProgramParameter[] parmList = pc.getParameterList();
		byte[] data = parmList[0].getOutputData();

		return extractJobInfo(data, ichar);
	}

	@Override
	public IBMiJobStatus getStatus(final IBMiJobIdentifier jobIdentifier) {

		// Always reports the job as active.
		return IBMiJobStatus.ACTIVE;
		
	}

	/**
	 * Formats each message as "ID - text" and joins them with a leading space, then left-trims to
	 * drop the first space; for example, messages A/x and B/y become "A - x B - y".
	 */
	private String concatenateAS400Messages(final AS400Exception e) {

		String messages = "";

		for (AS400Message msg : e.getAS400MessageList()) {
			String message = MessageUtil.formatMsg("{0} - {1}", new Object[] { msg.getID(), msg.getText() });
			messages = messages + " " + message;
		}

		return Convert.trimL(messages);
	}

	private AS400 createAS400ObjectandValidateUser() throws ActionFailedException {

		String systemToUse = IBMiAgent.getAS400SystemName();
		String userNameToUse = IBMiAgent.getAS400UserName();
		String passwordToUse = IBMiAgent.getAS400Password();

		AS400 as400machine = new AS400(systemToUse, userNameToUse, passwordToUse);

		try {

			// Keeps the toolbox from opening sign-on dialogs; a veto is only logged, and
			// validation still proceeds.
			as400machine.setGuiAvailable(false);

		} catch (PropertyVetoException e) {

			logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). GUI prompting may occur.");
		}

		// Called on the class, so the setting applies to every AS400 object in the JVM, not only
		// this one.
		AS400.setPasswordExpirationWarningDays(-1);

		try {

			as400machine.validateSignon();
		}

		catch (IOException e) {

			throw new ActionFailedException("Unable to validate the user ID and password, due to an I/O error.", e);
		}

		catch (AS400SecurityException e) {

			throw new ActionFailedException("Unable to validate the user ID and password.", e);
		}
		return as400machine;
	}

	/**
	 * Builds the 26-byte job name parameter: job name in bytes 0–9, user in bytes 10–19 (written
	 * with the 10-byte name converter), and job number in bytes 20–25, over a buffer prefilled
	 * with 0x40.
	 */
	private byte[] createQualifiedJobName(final IBMiJobIdentifier jobIdentifier, final AS400Text jobNameConvertor,
			final AS400Text jobNumberConvertor) {
		byte[] qualifiedJobName = new byte[] { (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
				(byte) 0x40, (byte) 0x40, (byte) 0x40,
				(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
				(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
				(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40 };

		if (jobNameConvertor.getByteLength() != 10 || jobNumberConvertor.getByteLength() != 6) {

			throw new IllegalArgumentException("Program error: parm length incorrect.");
		}

		jobNameConvertor.toBytes(jobIdentifier.getJobName(), qualifiedJobName);
		jobNameConvertor.toBytes(jobIdentifier.getJobUser(), qualifiedJobName, 10);
		jobNumberConvertor.toBytes(jobIdentifier.getJobNumber(), qualifiedJobName, 20);
		return qualifiedJobName;
	}

	/**
	 * Right-trims bytes 50–59 and maps them through persistanceCodeToEnum; bytes 107–110 are read
	 * as the active status only when the mapped status is ACTIVE, and otherwise that field is left
	 * unset.
	 */
	private IBMiJobInfo extractJobInfo(final byte[] data, final CharConverter ichar) {

		final int jobStatusOffset = 50;
		final int jobStatusLength = 10;
		final int activeJobStatusOffset = 107;
		final int activeJobStatusLength = 4;

		IBMiJobInfo jobInfo = new IBMiJobInfo();

		jobInfo.setJobStatus(IBMiJobStatus.persistanceCodeToEnum(
				Convert.trimR(ichar.byteArrayToString(data, jobStatusOffset, jobStatusLength))));

		if (jobInfo.getJobStatus() == IBMiJobStatus.ACTIVE) {

			jobInfo.setActiveJobStatus(Convert.trimR(ichar.byteArrayToString(data, activeJobStatusOffset, activeJobStatusLength)));
		}

		return jobInfo;
	}

	/**
	 * Two or more messages always give false; a lone message counts as not-found when its trimmed
	 * ID is CPF3C53 or CPF3C55, compared ignoring case.
	 */
	private boolean isJobNotFoundMessage(final AS400Message[] msgs) {

		if (msgs.length > 1)
			return false;

		String messageID = msgs[0].getID().trim();

		if (messageID.equalsIgnoreCase("CPF3C53") || messageID.equalsIgnoreCase("CPF3C55"))
			return true;

		return false;
	}
}
