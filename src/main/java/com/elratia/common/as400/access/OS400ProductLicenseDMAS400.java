package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400ProductLicense_Validated;
import com.elratia.common.as400.dm.OS400ProductLicenseDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.data.PcmlException;

/**
 * Retrieves the product license data from a server.
 *
 * @see OS400ProductLicense
 */

public class OS400ProductLicenseDMAS400 extends AbstractProgramCallManager implements OS400ProductLicenseDM {
    private static final String PCML_FILE = "com.elratia.common.as400.access.rsl8072";
    /**
     * Holds the shared PCML document lock, so calls made through this manager to the license
     * programs run one at a time.
     */
    OS400ProductLicenseAccess os400PLA = new OS400ProductLicenseAccess();

    /**
     * Creates the manager for the given system.
     */
    public OS400ProductLicenseDMAS400(String systemId) throws PcmlException {
        // The PCML resource name given here matches the one in OS400ProductLicenseAccess.
        super(PCML_FILE, systemId);
        setName("COMMON.OS400ProductLicenseDM");
    }

    /**
     * Get the product license information.
     *
     * @param   productCode
     *                            validation/licensing against
     * @return                    requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense getProductLicense(String productCode) throws ResourceUnavailableException {
        // The empty string is the default library override, which the access class accepts,
        // whereas null would fail validation.
        return getProductLicense(productCode, "");
    }

    /**
     * Get the product license information.
     *
     * @param   productCode
     *                            validation/licensing against
     * @param   productLibrary
     *                            product library where the program calls are
     * @return                    requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense getProductLicense(String productCode, String productLibrary)
                    throws ResourceUnavailableException {

        // Each method borrows a pooled connection for the length of one call and hands it back in
        // finally, even when the call throws.
        OS400ProductLicense retval = null;

        WrappedAS400 sys = null;

        try {
            // If borrowConnection throws, sys remains null and that null is what gets passed to
            // releaseConnection.
            sys = borrowConnection();
            retval = os400PLA.getProductLicense(sys, productCode, productLibrary);
        } finally {
            releaseConnection(sys);
        }

        return retval;
    }

    /**
     * Get the product license information with validation information. The seed is passed to the validated
     * product access program and the key it returns is stored on the result.
     *
     * @param   productCode
     *                            validation/licensing against
     * @param   seed
     *                            for building validated product access call
     * @return                    requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense_Validated getProductLicense_Validated(String productCode, long seed)
                    throws ResourceUnavailableException {
        // Uses the empty library override as the default.
        return getProductLicense_Validated(productCode, "", seed);
    }

    /**
     * Get the product license information with validation information. The seed is passed to the validated
     * product access program and the key it returns is stored on the result.
     *
     * @param   productCode
     *                            validation/licensing against
     * @param   productLibrary
     *                            product library where the program calls are
     * @param   seed
     *                            for building validated product access call
     * @return                    requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense_Validated getProductLicense_Validated(String productCode,
                    String productLibrary, long seed) throws ResourceUnavailableException {
        OS400ProductLicense_Validated retval = null;

        WrappedAS400 sys = null;

        try {
            sys = borrowConnection();
            // The returned object carries the seed that was sent and the key returned by RSL8072V.
            retval = os400PLA.getProductLicense_Validated(sys, productCode, productLibrary, seed);
        } finally {
            releaseConnection(sys);
        }

        return retval;
    }

    /**
     * Save the product License. The product code is provided for the license to be stored against.
     *
     * @param   licData
     *                            license information to be saved
     * @param   productCode
     *                            to store the license for
     * @return                    OS400ProductLicense object with 'current' information from OS/400 stored to it
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense saveProductLicense(OS400ProductLicense licData, String productCode)
                    throws ResourceUnavailableException {
        // Uses the empty library override as the default.
        return saveProductLicense(licData, productCode, "");
    }

    /**
     * Save the product License. The product code is provided for the license to be stored against.
     *
     * @param   licData
     *                            license information to be saved
     * @param   productCode
     *                            to store the license for
     * @param   prodLibrary
     *                            product library of where to save to
     * @return                    OS400ProductLicense object with 'current' information from OS/400 stored to it
     * @exception   ResourceUnavailableException
     */
    @Override
    public OS400ProductLicense saveProductLicense(OS400ProductLicense licData, String productCode,
                    String prodLibrary) throws ResourceUnavailableException {
        WrappedAS400 sys = null;
        OS400ProductLicense retval = null;

        try {
            sys = borrowConnection();
            // The same licData instance is updated and returned by the access class.
            retval = os400PLA.saveProductLicense(sys, licData, productCode, prodLibrary);
        } finally {
            releaseConnection(sys);
        }

        return retval;
    }

    /**
     * Verify the product license. The given OS400ProductLicense object is modified with the returned values and
     * messages.
     *
     * @param   licData
     *                            license information to verify
     * @param   productCode
     *                            to verify
     * @return                    the given license updated with the verified information
     * @exception   ResourceUnavailableException
     *                              an error occurs
     */
    @Override
    public OS400ProductLicense verifyProductLicense(OS400ProductLicense licData, String productCode)
                    throws ResourceUnavailableException {
        // Uses the empty library override as the default.
        return verifyProductLicense(licData, productCode, "");
    }

    /**
     * Verify the product license. The given OS400ProductLicense object is modified with the returned values and
     * messages.
     *
     * @param   licData
     *                            license information to verify
     * @param   productCode
     *                            to verify
     * @param   prodLibrary
     *                            product library of where to check
     * @return                    the given license updated with the verified information
     * @exception   ResourceUnavailableException
     *                              an error occurs
     */
    @Override
    public OS400ProductLicense verifyProductLicense(OS400ProductLicense licData, String productCode,
                    String prodLibrary) throws ResourceUnavailableException {
        WrappedAS400 sys = null;
        OS400ProductLicense retval = null;

        try {
            sys = borrowConnection();
            // licData is changed in place, and the same object is returned.
            retval = os400PLA.verifyProductLicense(sys, licData, productCode, prodLibrary);
        } finally {
            releaseConnection(sys);
        }

        return retval;
    }
}
