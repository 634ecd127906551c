package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Reads, saves and verifies the licences of the Autotune, Monitor and LPAR products.
 */
public interface SoftCmdLicenseDM extends IAbstractManager {

    public SoftCmdLicense getLicense(String prodCode, String packageLib) throws ResourceUnavailableException;

    /**
     * save and verify both return a licence object. Take the resulting state from the returned
     * object rather than from the argument.
     */
    public SoftCmdLicense saveLicense(SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException;

    public SoftCmdLicense verifyLicense(SoftCmdLicense scl, String packageLib) throws ResourceUnavailableException;
}
