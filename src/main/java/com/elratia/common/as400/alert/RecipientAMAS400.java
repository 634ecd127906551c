/*
 * Works with alert recipients on an IBM i system. It checks that a recipient exists with program
 * RSL035 from the library list, reads its capabilities with RBA822 from the library of a matching
 * installed product, and sends messages by running the command text the message object builds. The
 * program calls share one inherited pcml document, so each binds it to a borrowed connection,
 * fills parameters, calls and reads results while holding that document's lock, and every method
 * releases its own connection in a finally block.
 */
package com.elratia.common.as400.alert;

import com.elratia.common.as400.access.AbstractAS400Manager;
import com.elratia.common.as400.access.AbstractProgramCallManager;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.ex.CommandCallException;
import com.elratia.common.as400.ex.CommandExecutionResponse;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertMessageInfo;
import com.elratia.common.core.alert.RecipientAM;
import com.elratia.common.core.alert.RecipientInfo;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.data.PcmlException;

import org.apache.log4j.Logger;

public class RecipientAMAS400 extends AbstractProgramCallManager implements RecipientAM {

	private static Logger logger = Logger.getLogger(RecipientAMAS400.class);
	private static final String VALIDATION_PROGRAM_NAME = "RSL035";
	private static final String RBA822 = "RBA822";
	private InstalledProductsDM installedProductsDM = null;

	public RecipientAMAS400(String user, String password, InstalledProductsDM installedProductsDM) throws PcmlException {
		super("com.elratia.common.as400.alert.RecipientAMAS400", user, password);
		this.setName("COMMON.RecipientAM");
		this.installedProductsDM = installedProductsDM;
	}

	public boolean validateRecipient(String recipientName) throws ResourceUnavailableException {

		boolean valid;
		WrappedAS400 wrappedAS400 = borrowConnection();

		try {
			// The pcml document is shared by every caller of this manager, so setting the system,
			// path and values and reading the result must not interleave with another thread's
			// call.
			synchronized (pcml) {
				pcml.setSystem(wrappedAS400);
				String pStringPath = QSYSObjectPathName.toPath("*LIBL", VALIDATION_PROGRAM_NAME, "PGM");
				pcml.setPath(VALIDATION_PROGRAM_NAME, pStringPath);
				pcml.setValue(VALIDATION_PROGRAM_NAME + ".recipientName", recipientName);
				// Seeds the output with a blank; only an exact "00" afterwards counts as valid, so
				// any other code, the untouched blank included, yields false.
				pcml.setValue(VALIDATION_PROGRAM_NAME + ".returnValue", " ");
				this.doCall(VALIDATION_PROGRAM_NAME);
				valid = ((String) pcml.getValue(VALIDATION_PROGRAM_NAME + ".returnValue")).equals("00");

			}

		}
		catch (Exception e) {
			// Any failure is logged at debug level and rethrown as ResourceUnavailableException
			// with the cause kept.
			String msg = "Error validating recipient.";
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			if (wrappedAS400 != null) {
				releaseConnection(wrappedAS400, true);
			}
		}
		return valid;
	}

	@Override
	public RecipientInfo getRecipientInfo(String recipientName) throws NoDataException, ResourceUnavailableException {

		RecipientInfo recipientInfo = new RecipientInfo(recipientName);
		WrappedAS400 wrappedAS400 = borrowConnection();

		try {
			synchronized (pcml) {

				// Find the Alert library
				String pStringPath;
				// The first installed product whose code equals the one from getApplCode(2)
				// supplies the library; later matches are ignored.
				String applCode = InstalledProduct.getApplCode(2);
				InstalledProduct[] installedProducts = installedProductsDM.getInstalledProducts();
				String alertLib = null;

				for (int i = 0; i < installedProducts.length; i++) {
					InstalledProduct instProd = installedProducts[i];
					if (instProd.getApplCode().equals(applCode)) {
						alertLib = instProd.getLibraryName();
						break;

					}
				}

				if (alertLib == null) {
					// Thrown inside the try, so the catch below rewraps this and the next
					// exception under the generic retrieval message, keeping each as the cause.
					throw new ResourceUnavailableException("Robot/ALERT is not installed.");
				}

				// Validate the Recipient
				if (!validateRecipient(recipientName)) {
					throw new ResourceUnavailableException("Robot/ALERT device is not defined.");
				}

				// validateRecipient borrows a second connection and binds pcml to it; the lock is
				// reentrant for this thread, and the system must be rebound to this method's
				// connection here, after that call.
				pcml.setSystem(wrappedAS400);

				pStringPath = QSYSObjectPathName.toPath(alertLib, RBA822, "PGM");
				pcml.setPath(RBA822, pStringPath);
				pcml.setValue(RBA822 + ".p1topg", recipientName);
				// The output flags start blank and each is compared to one exact value: two-way
				// needs "2", protocol 1 and attachments need "1"; any other reply gives false or
				// protocol 0.
				pcml.setValue(RBA822 + ".p1twwy", " ");
				pcml.setValue(RBA822 + ".p1prot", " ");
				pcml.setValue(RBA822 + ".p1alwy", " ");

				this.doCall(RBA822);

				if (((String) pcml.getValue(RBA822 + ".p1twwy")).equals("2")) {
					recipientInfo.setSupportsTwoWay(true);
				}
				else {
					recipientInfo.setSupportsTwoWay(false);
				}

				if (((String) pcml.getValue(RBA822 + ".p1prot")).equals("1")) {
					recipientInfo.setProtocol(1);
				}
				else {
					recipientInfo.setProtocol(0);
				}

				if (((String) pcml.getValue(RBA822 + ".p1alwy")).equals("1")) {
					recipientInfo.setSupportsAttachments(true);
				}
				else {
					recipientInfo.setSupportsAttachments(false);
				}
			}
		}
		catch (Exception e) {
			String msg = "Error retreiving recipient info.";
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			if (wrappedAS400 != null) {
				releaseConnection(wrappedAS400, true);
			}
		}

		return recipientInfo;
	}

	@Override
	public void sendAlertMessage(AlertMessageInfo messageInfo) throws ResourceUnavailableException {

		String sndMsgCommand = "";
		WrappedAS400 wrappedAS400 = borrowConnection();

		try {
			CommandCall commandCall = new CommandCall(wrappedAS400);
			sndMsgCommand = messageInfo.buildSndMsgCommand();
			logger.trace("RBASNDMSG Command: " + sndMsgCommand);
			// A command that runs but reports failure becomes ResourceUnavailableException
			// carrying message string 1; a CommandCallException is logged with the full command
			// text and wrapped below.
			CommandExecutionResponse response = AbstractAS400Manager.runCommand(commandCall, sndMsgCommand);

			if (!response.isSuccessful()) {
				String msg = "An error occurred sending the Alert Message.\n" + response.getMessageString(1);
				throw new ResourceUnavailableException(msg);
			}
		}
		catch (CommandCallException ccex) {
			logger.debug("An error occurred sending the Alert message: " + sndMsgCommand, ccex);
			throw new ResourceUnavailableException("An error occurred sending the Alert message.", ccex);
		}
		finally {
			// Released without the null check the other methods make.
			releaseConnection(wrappedAS400, true);
		}

	}
}
