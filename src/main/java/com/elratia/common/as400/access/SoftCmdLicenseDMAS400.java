/*
 * Exposes SoftCmdLicenseAccess as a SoftCmdLicenseDM. Each method borrows a pooled connection,
 * passes it on to the access object and releases it in a finally block, so the connection goes
 * back whether the call succeeds or throws.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.as400.dm.SoftCmdLicenseDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.data.PcmlException;

public class SoftCmdLicenseDMAS400 extends AbstractProgramCallManager implements SoftCmdLicenseDM {

	private static final String PCML_FILE = "com.elratia.common.as400.access.xx911s";

	/**
	 * One access object per manager, so its lazily loaded document and its lock are shared by all
	 * calls made through this instance.
	 */
	private SoftCmdLicenseAccess scla;

	/**
	 * The superclass gets the same PCML resource name that SoftCmdLicenseAccess loads for itself.
	 */
	public SoftCmdLicenseDMAS400(String systemName) throws PcmlException {
		super(PCML_FILE, systemName);
		this.scla = new SoftCmdLicenseAccess();
		setName("COMMON.SoftCmdLicenseDM");
	}

	public SoftCmdLicense getLicense(String prodCode, String packageLib) throws ResourceUnavailableException {
		WrappedAS400 sys = null;
		try {
			sys = borrowConnection();
			return this.scla.getLicense(sys, prodCode, packageLib);
		} finally {
			releaseConnection(sys);
		}
	}

	public SoftCmdLicense saveLicense(SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException {
		WrappedAS400 sys = null;
		try {
			sys = borrowConnection();
			return this.scla.saveLicense(sys, scl, packageLib);
		} finally {
			releaseConnection(sys);
		}
	}

	public SoftCmdLicense verifyLicense(SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException {
		WrappedAS400 sys = null;
		try {
			sys = borrowConnection();
			return this.scla.verifyLicense(sys, scl, packageLib);
		} finally {
			releaseConnection(sys);
		}
	}

}
