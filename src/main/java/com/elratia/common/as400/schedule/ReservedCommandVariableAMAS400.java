/*
 * Checks a reserved command variable keyword by calling host program RBT503, found through the
 * library list, and returns the value it yields. The keyword counts as valid only when RBT503
 * echoes it back unchanged and reports an empty error code. All host work happens under the shared
 * pcml lock, and the connection is released in finally.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.schedule.ReservedCommandVariableAM;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class ReservedCommandVariableAMAS400 extends AbstractProgramCallManager implements ReservedCommandVariableAM {

	private static Logger logger = Logger.getLogger(ReservedCommandVariableAMAS400.class);
	private static final String PROGRAM_NAME_RESERVE_VARIABLE = "RBT503";

	public ReservedCommandVariableAMAS400(String pcmlFilename, String appCode) throws PcmlException {
		super("com.elratia.common.as400.schedule.ReservedCommandVariableAMAS400", pcmlFilename, appCode);
		setName("COMMON.ReservedCommandVariableAM");
	}

	public String getReserveVariable(String keyword, UserIdentity userId) throws ResourceUnavailableException {
		WrappedAS400 as400 = null;
		String returnValue = null;
		String keywordValue = null;

		// Borrowed outside the try, so a borrow failure reaches the caller directly instead of
		// being wrapped.
		as400 = borrowConnection(userId);
		try {
			
			synchronized (pcml) {

				pcml.setSystem(as400);

				final String callPath = QSYSObjectPathName.toPath("*LIBL", PROGRAM_NAME_RESERVE_VARIABLE, "PGM");
				pcml.setPath(PROGRAM_NAME_RESERVE_VARIABLE, callPath);

				pcml.setValue(PROGRAM_NAME_RESERVE_VARIABLE + ".keyword", keyword);
				// Output fields are reset to a blank so values from an earlier call on the shared
				// pcml object are not read back.
				pcml.setValue(PROGRAM_NAME_RESERVE_VARIABLE + ".returnValue", " ");
				pcml.setValue(PROGRAM_NAME_RESERVE_VARIABLE + ".errorCode", " ");
				
				doCall(PROGRAM_NAME_RESERVE_VARIABLE);
				
				returnValue = (String) pcml.getValue(PROGRAM_NAME_RESERVE_VARIABLE + ".returnValue");
				
				keywordValue = (String) pcml.getValue(PROGRAM_NAME_RESERVE_VARIABLE + ".keyword");
				
				String errorCode = (String) pcml.getValue(PROGRAM_NAME_RESERVE_VARIABLE + ".errorCode");
				
				// Any non-empty error code fails the lookup; the catch below rewraps it with a
				// generic message.
				if (!(errorCode.equals("")) ) {
					String errorMessage = "RBT503 returned error code: " + errorCode;
					throw new ResourceUnavailableException(errorMessage);
				}
			}
			
		} catch (Exception  e) {
			String message = "Error validating Reserve Command Variable.";
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			// Throwing from finally replaces any exception already in flight. If the call fails
			// before the keyword is read back, keywordValue stays null, and the caller sees only
			// "invalid".
			if (as400 != null)
				releaseConnection(as400, true);
			// The program echoes the keyword back only when it is valid
			if (!keyword.equals(keywordValue))
				throw new ResourceUnavailableException("Reserve Command Variable is invalid.");
		}
		
		return returnValue;
	}
}
