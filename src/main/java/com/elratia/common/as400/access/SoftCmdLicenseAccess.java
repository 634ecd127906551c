/*
 * Reads, verifies and saves product license codes by calling a host program through a PCML program
 * call document. Each public method loads the document once per instance. Then, holding a lock on
 * the document, it points procedure XX911S at the product's program in the given library, fills
 * six parameters and makes the call. The funcAndOffset input is 0 in getLicense, -3 in
 * verifyLicense and -1 in saveLicense. Its returned value gives two positions in a 32-byte status
 * array, whose bits set validity and type. saveLicense calls verifyLicense, then makes the save
 * call, then reads back with getLicense.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

public class SoftCmdLicenseAccess {
	
	private static final Logger logger = Logger.getLogger(SoftCmdLicenseAccess.class);
	
	private static final String PCML_FILE = "com.elratia.common.as400.access.xx911s";
	
	/**
	 * Program names for product codes AT, MTR and LPR, in that order, as chosen by getProductPgm.
	 */
	private static final String PGM_AT = "AT911S";
	private static final String PGM_RM = "RM911S";
	private static final String PGM_RL = "RL911S";
	
	/**
	 * Loaded lazily by loadPCML and shared by every call on this instance. The synchronized blocks
	 * lock it because the system, path and parameter values are document state that concurrent
	 * calls would otherwise overwrite.
	 */
	protected ProgramCallDocument pcml;

	public SoftCmdLicenseAccess() {
	}
	
	/**
	 * Reads the license stored for prodCode. An unknown product code fails in getProductPgm before
	 * the try, so that ResourceUnavailableException reaches the caller unwrapped. Later failures
	 * are wrapped with the product's display name.
	 */
	public SoftCmdLicense getLicense(AS400 sys, String prodCode, String packageLib) throws ResourceUnavailableException {
		ValidationHelper.checkForNullAndBlank("Library", packageLib);
		ValidationHelper.checkForNullAndBlank("Product Code", prodCode);
		
		String serial = "";
		String licenseCode = "";
		String expDate = "";
		int failure;
		
		String prodPgm = getProductPgm(prodCode);
		
		try {
			loadPCML(sys);
			
			// If loading failed, pcml is still null and this statement throws
			// NullPointerException, which the catch below wraps.
			synchronized (this.pcml) {
				this.pcml.setSystem(sys);
				
				failure = 0;
				
				SoftCmdLicense scl = null;
				
				String procedureName = "XX911S";
				
				String fullPath = "/QSYS.LIB/" + packageLib.trim() + ".LIB/" + prodPgm + ".PGM";
				
				this.pcml.setPath(procedureName, fullPath);
				
				logger.debug("Getting license with: " + fullPath);
				
				this.pcml.setValue(procedureName + ".returnArray", "");
				this.pcml.setValue(procedureName + ".serialNumber", serial);
				this.pcml.setIntValue(procedureName + ".partition", 0);
				this.pcml.setIntValue(procedureName + ".funcAndOffset", failure);
				this.pcml.setValue(procedureName + ".license", licenseCode);
				this.pcml.setValue(procedureName + ".expDate", expDate);
				
				AbstractProgramCallManager.doCallAndReturn(this.pcml, procedureName, null);
				
				byte[] returnArray = (byte[]) this.pcml.getValue(procedureName + ".returnArray");
				licenseCode = ((String) this.pcml.getValue(procedureName + ".license"));
				failure = this.pcml.getIntValue(procedureName + ".funcAndOffset");
				expDate = ((String) this.pcml.getValue(procedureName + ".expDate"));
				
				// Both positions computed below index this array from 1 to 32, so any other length
				// is rejected before any byte is read.
				if (returnArray.length != 32) throw new ResourceUnavailableException("Return array length (" + returnArray.length + ") is not valid (32).");
				
				int valPos1 = 0;
				int valPos2 = 0;
				
				// Each product subtracts its own pair of constants from the returned number. For
				// AT with 80 returned, valPos1 is 13 and valPos2 is 5; for MTR with 100 they are 6
				// and 31; for LPR with 90 they are 17 and 28.
				if (prodCode.equals("AT")) {
					valPos1 = failure - 67;
					valPos2 = failure - 75;
				} else if (prodCode.equals("MTR")) {
					valPos1 = failure - 94;
					valPos2 = failure - 69;
				} else if (prodCode.equals("LPR")) {
					valPos1 = failure - 73;
					valPos2 = failure - 62;
				}
				
				// Only the second position is wrapped, by one turn of 32. AT with 70 returned
				// gives valPos2 -5, which wraps to 27, while valPos1 3 is used as it is. A first
				// position outside 1..32 is rejected.
				if (valPos2 < 1) {
					valPos2 += 32;
				} else if (valPos2 > 32) {
					valPos2 -= 32;
				}
				
				if ((valPos1 < 1) || (valPos1 > 32)) throw new ResourceUnavailableException("Invalid position of status byte one: " + failure);
				if ((valPos2 < 1) || (valPos2 > 32)) throw new ResourceUnavailableException("Invalid position of status byte two: " + failure);
				
				// Create license object
				scl = new SoftCmdLicense();
				
				scl.setProductCode(prodCode);
				scl.setLicenseCode(licenseCode);
				
				// Positions are 1-based, hence the -1. Bit 0x2 of the first status byte sets
				// validity. For a valid license, the same bit of the second byte gives type 1;
				// without it the type is 2 and expDate must be 13 characters long.
				if ((returnArray[(valPos1 - 1)] & 0x2) > 0) {
					scl.setValid(true);
					
					if ((returnArray[(valPos2 - 1)] & 0x2) > 0) {
						scl.setType(1);
					} else {
						scl.setType(2);
						if (expDate.length() != 13) throw new ResourceUnavailableException("Invalid expiration date length: " + expDate);
						// substring(1, 7) keeps the six characters after the first, so
						// "0123456789012" yields "123456".
						scl.setExpirationDate(expDate.substring(1, 7));	
					}
				} else {
					scl.setValid(false);
				}
				return scl;
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error retrieving the " + getProductName(prodCode) + " license.", e);
		}
	}
	
	/**
	 * Saves scl's code only after verifyLicense reports it valid. An invalid code raises
	 * IllegalArgumentException, which the catch turns into ResourceUnavailableException. After the
	 * save call, the license is read back with getLicense and a differing code is reported as not
	 * updated. The object read back is the one returned.
	 */
	public SoftCmdLicense saveLicense(AS400 sys, SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException {
		ValidationHelper.checkForNullAndBlank("Library", packageLib);
		ValidationHelper.checkForNull("License Object",scl);
		
		String serial = "";
		String expDate = "";
		
		String prodCode = scl.getProductCode();
		
		try {
			SoftCmdLicense s = verifyLicense(sys, scl, packageLib);
			if (!s.isValid()) throw new IllegalArgumentException(scl.getLicenseCode() + " is not a valid license code for " + getProductName(prodCode) + ".");

			loadPCML(sys);
			
			synchronized (this.pcml) {
				this.pcml.setSystem(sys);
				
				String prodPgm = getProductPgm(prodCode);
				
				String procedureName = "XX911S";
				
				String fullPath = "/QSYS.LIB/" + packageLib.trim() + ".LIB/" + prodPgm + ".PGM";
				
				this.pcml.setPath(procedureName,fullPath);
				
				logger.debug("Saving license with: " + fullPath);
				logger.debug("Saving license code.");
				
				this.pcml.setValue(procedureName + ".returnArray", "");
				this.pcml.setValue(procedureName + ".serialNumber", serial);
				this.pcml.setIntValue(procedureName + ".partition", 0);
				this.pcml.setIntValue(procedureName + ".funcAndOffset", -1);
				this.pcml.setValue(procedureName + ".license", scl.getLicenseCode());
				this.pcml.setValue(procedureName + ".expDate", expDate);
				
				AbstractProgramCallManager.doCallAndReturn(this.pcml, procedureName, null);
				
				// getLicense locks the same pcml. Java monitors are reentrant, so this nested call
				// runs while the lock is still held and no other call can slip in between.
				SoftCmdLicense scl2 = getLicense(sys, scl.getProductCode(), packageLib);
				
				if (!(scl.getLicenseCode().equals(scl2.getLicenseCode()))) throw new ResourceUnavailableException("The license was not updated. (" + scl.getLicenseCode() + " <--> " + scl2.getLicenseCode() + ")");
				
				return scl2;
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error saving the " + getProductName(prodCode) + " license.", e);
		}
	}
	
	/**
	 * Decodes the reply exactly as getLicense does but sends scl's code with -3, and returns a new
	 * object without modifying scl.
	 */
	public SoftCmdLicense verifyLicense(AS400 sys, SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException {
		ValidationHelper.checkForNullAndBlank("Library", packageLib);
		ValidationHelper.checkForNull("License Object",scl);
		
		String serial = "";
		String licenseCode = "";
		String expDate = "";
		
		int failure;
		
		String prodCode = scl.getProductCode();
		String prodPgm = getProductPgm(prodCode);
		
		try {
			loadPCML(sys);
			
			synchronized (this.pcml) {
				this.pcml.setSystem(sys);
				
				failure = -3;
				
				SoftCmdLicense scl2 = null;
				
				String procedureName = "XX911S";
				
				String fullPath = "/QSYS.LIB/" + packageLib.trim() + ".LIB/" + prodPgm + ".PGM";
				
				this.pcml.setPath(procedureName, fullPath);
				
				logger.debug("Verifying license with: " + fullPath);
				logger.debug("Verifying license code.");
				
				this.pcml.setValue(procedureName + ".returnArray", "");
				this.pcml.setValue(procedureName + ".serialNumber", serial);
				this.pcml.setIntValue(procedureName + ".partition", 0);
				this.pcml.setIntValue(procedureName + ".funcAndOffset", failure);
				this.pcml.setValue(procedureName + ".license", scl.getLicenseCode());
				this.pcml.setValue(procedureName + ".expDate", expDate);
				
				AbstractProgramCallManager.doCallAndReturn(this.pcml, procedureName, null);
				
				byte[] returnArray = (byte[]) this.pcml.getValue(procedureName + ".returnArray");
				licenseCode = ((String) this.pcml.getValue(procedureName + ".license"));
				failure = this.pcml.getIntValue(procedureName + ".funcAndOffset");
				expDate = ((String) this.pcml.getValue(procedureName + ".expDate"));
				
				if (returnArray.length != 32) throw new ResourceUnavailableException("Return array length (" + returnArray.length + ") is not valid (32).");
				
				int valPos1 = 0;
				int valPos2 = 0;
				
				if (prodCode.equals("AT")) {
					valPos1 = failure - 67;
					valPos2 = failure - 75;
				} else if (prodCode.equals("MTR")) {
					valPos1 = failure - 94;
					valPos2 = failure - 69;
				} else if (prodCode.equals("LPR")) {
					valPos1 = failure - 73;
					valPos2 = failure - 62;
				}
				
				if (valPos2 < 1) {
					valPos2 += 32;
				} else if (valPos2 > 32) {
					valPos2 -= 32;
				}
				
				if ((valPos1 < 1) || (valPos1 > 32)) throw new ResourceUnavailableException("Invalid position of status byte one: " + failure);
				if ((valPos2 < 1) || (valPos2 > 32)) throw new ResourceUnavailableException("Invalid position of status byte two: " + failure);
				
				// Create license object
				scl2 = new SoftCmdLicense();
				
				scl2.setProductCode(prodCode);
				scl2.setLicenseCode(licenseCode);
				
				if ((returnArray[(valPos1 - 1)] & 0x2) > 0) {
					scl2.setValid(true);
					
					if ((returnArray[(valPos2 - 1)] & 0x2) > 0) {
						scl2.setType(1);
					} else {
						scl2.setType(2);
						if (expDate.length() != 13) throw new ResourceUnavailableException("Invalid expiration date length: " + expDate);
						scl2.setExpirationDate(expDate.substring(1, 7));	
					}
				} else {
					scl2.setValid(false);
				}
				return scl2;
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error verifying the " + getProductName(prodCode) + " license.", e);
		}
	}
	
	/**
	 * Creates the document only on first use. A load error is logged and leaves pcml null, so the
	 * next call tries to load it again.
	 */
	private void loadPCML(AS400 sys) {
		if (this.pcml == null) {
			try {
				pcml = new ProgramCallDocument(sys, PCML_FILE);
			} catch (Exception e) {
				logger.error("Error loading license access pcml.", e);
			}
		}
	}
	
	/**
	 * Used only in error messages; an unknown code still yields a name that contains the code.
	 */
	private static String getProductName(String prodCode) {
		ValidationHelper.checkForNull("Product Code", prodCode);
		
		if (prodCode.equals("AT")) return "Autotune";
		if (prodCode.equals("MTR")) return "Monitor";
		if (prodCode.equals("LPR")) return "LPAR";
		
		return "Unknown (" + prodCode + ")";
	}
	
	/**
	 * Maps a product code to its program name and throws for any other code, so unknown codes are
	 * stopped before any program call.
	 */
	private static String getProductPgm(String prodCode) throws ResourceUnavailableException {
		ValidationHelper.checkForNullAndBlank("Product Code", prodCode);
		
		if (prodCode.equals("AT")) return PGM_AT;
		if (prodCode.equals("MTR")) return PGM_RM;
		if (prodCode.equals("LPR")) return PGM_RL;
		
		throw new ResourceUnavailableException("Unknown product code: " + prodCode);
	}
}
