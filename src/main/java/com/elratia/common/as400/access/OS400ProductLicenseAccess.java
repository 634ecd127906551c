package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400ProductLicense_Validated;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

/**
 * Wrapper around invocation of the RSL8072 and RSL8072V product license programs.
 *
 * @see OS400ProductLicense
 */
public class OS400ProductLicenseAccess {
    private static final Logger logger = Logger.getLogger(OS400ProductLicenseAccess.class);

    /**
     * Resource name of the PCML definition that describes both programs' parameters. The DMAS400
     * manager passes the same name to its superclass, so the two must stay in step.
     */
    private static final String PCML_FILE = "com.elratia.common.as400.access.rsl8072";
    private static final String RSL8072 = "RSL8072";
    private static final String RSL8072V = "RSL8072V";
    /**
     * Function codes sent in the functioncode parameter. Reads use GET_LICENSE for both RSL8072
     * and RSL8072V, while save and verify always go through RSL8072.
     */
    private static final int GET_LICENSE = 0;
    private static final int SET_LICENSE = 1;
    private static final int VERIFY_LICENSE = 2;
    // BUG - fix hard-coding of RBTSYSLIB!!!
    private String RBTSYSLIB = "*LIBL";
    /**
     * Built lazily on the first call and then shared by every request made through this instance.
     * Each call resets its system and path inside a synchronized block before using it.
     */
    protected ProgramCallDocument pcml = null;

    /**
     * Builds the document only once. Later calls keep the existing instance even when a different
     * system is passed, because getLicense, saveProductLicense and verifyProductLicense call
     * setSystem on it each time.
     */
    private void loadPCML(AS400 system) {
        if (pcml == null)
            try {
                pcml = new ProgramCallDocument(system, PCML_FILE);
            } catch (Exception e) {
                logger.error("Error loading product license access pcml.", e);
            }
    }

    /**
     * Get the product license information with validation information. The seed is passed to the validated
     * product access program and the key it returns is stored on the result.
     *
     * @param   system
     *                                system on which license validation will occur
     * @param   productCode
     *                                validation/licensing against
     * @param   seed
     *                                for building validated product access call
     * @return                        requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense_Validated getProductLicense_Validated(AS400 system, String productCode,
                    long seed) throws ResourceUnavailableException {
        // An empty library override is passed rather than null, because getLicense rejects a null
        // library but accepts a blank one.
        return getProductLicense_Validated(system, productCode, "", seed);
    }

    /**
     * Get the product license information with validation information. The seed is passed to the validated
     * product access program and the key it returns is stored on the result.
     *
     * @param   system
     *                                system on which license validation will occur
     * @param   productCode
     *                                validation/licensing against
     * @param   prodLibrary
     *                                product library where the program calls are
     * @param   seed
     *                                for building validated product access call
     * @return                        requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense_Validated getProductLicense_Validated(AS400 system, String productCode,
                    String prodLibrary, long seed) throws ResourceUnavailableException {
        // The cast holds because getLicense builds an OS400ProductLicense_Validated whenever
        // licenseReq is true.
        return (OS400ProductLicense_Validated) getLicense(true, system, productCode, prodLibrary, seed);
    }

    /**
     * Get the product license information.
     *
     * @param   system
     *                                system on which license validation will occur
     * @param   productCode
     *                                validation/licensing against
     * @return                        requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense getProductLicense(AS400 system, String productCode)
                    throws ResourceUnavailableException {
        // The empty string is the default library override; null would fail the checkForNull in
        // getLicense.
        return getProductLicense(system, productCode, "");
    }

    /**
     * Get the product license information.
     *
     * @param   system
     *                                system on which license validation will occur
     * @param   productCode
     *                                validation/licensing against
     * @param   prodLibrary
     *                                product library where the program calls are
     * @return                        requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense getProductLicense(AS400 system, String productCode, String prodLibrary)
                    throws ResourceUnavailableException {
        // The seed is ignored when licenseReq is false, so 0 serves only as a placeholder
        // argument.
        return getLicense(false, system, productCode, prodLibrary, 0);
    }

    /**
     * Gets a product license. RSL8072V is used for validated requests, RSL8072 otherwise.
     *
     * @param   licenseReq
     *                                true - used when validated product calls occur
     * @param   system
     *                                system for which validation data retrieved from
     * @param   productCode
     *                                validation data retrieved for
     * @param   prodLibrary
     *                                product library for the desired license
     * @param   seed
     *                                for building validated product access call
     * @return                        requested product license validation data retrieved
     * @exception   ResourceUnavailableException
     */
    private OS400ProductLicense getLicense(boolean licenseReq, AS400 system, String productCode,
                    String prodLibrary, long seed) throws ResourceUnavailableException {
        // Shared read path for both programs. Input is checked before any program call, and every
        // failure reaches the caller as a ResourceUnavailableException.
        String program = null;
        OS400ProductLicense lic = null;
        OS400ProductLicense_Validated lic_val = null;

        // The product code must be non-blank. The library may be empty but not null.
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);
        ValidationHelper.checkForNull("Product Library", prodLibrary);

        /*
         * Create a program call document with program RSL8072.
         */
        loadPCML(system);

        // The validated request keeps two references to one object. lic feeds the common parsing,
        // and lic_val is used afterwards to attach the seed and return key.
        if (licenseReq) {
            lic_val = new OS400ProductLicense_Validated(productCode);
            lic_val.setSeed(seed);
            lic = lic_val;
            program = RSL8072V;
        } else {
            lic = new OS400ProductLicense(productCode);
            program = RSL8072;
        }

        // Every exception raised from here on, including the length and version checks, is wrapped
        // as ResourceUnavailableException below.
        try {
            // Holding the lock across set, call and read stops another thread from overwriting
            // this call's system, path or parameter values on the shared document.
            synchronized (pcml) {
                pcml.setSystem(system);

                String pgmPath = "/" + "QSYS.LIB" + "/" + RBTSYSLIB.trim() + ".LIB" + "/" + program + ".PGM";
                // set the name and path for the program to be called
                pcml.setPath(program, pgmPath);
                logger.trace("Getting license with: " + pgmPath);

                // set program parameters
                int LICDATALENGTH = 256;

                // Initialize the stringbuffer with blanks. The length must match the functional version.
                StringBuffer sb = new StringBuffer(LICDATALENGTH);

                // The block is padded to exactly 256 blanks so fixed offsets can be overwritten in
                // place. replace() on a shorter buffer would shift later fields.
                for (int ii = 0; ii < LICDATALENGTH; ii++)
                    sb.append(' ');

                // Set the functional version.
                String licFuncVer = "00200";
                // Positions 0 to 4 carry the layout version "00200". The reply is parsed only when
                // it echoes back this same version.
                sb.replace(0, licFuncVer.length(), licFuncVer);

                // Mark the end of the license data.
                String licDataLength = "X";
                // Position 255 is the last of the 256 characters. The "X" fills it so the block
                // keeps its full length.
                sb.replace(255, 255 + licDataLength.length(), licDataLength);

                // A get request sends only the version and end marker. The program fills in the
                // remaining fields.
                pcml.setValue(program + ".licensedata", sb.toString());
                pcml.setValue(program + ".productcode", productCode);
                pcml.setValue(program + ".productlibovr", prodLibrary);
                pcml.setIntValue(program + ".functioncode", GET_LICENSE);

                // Only RSL8072V has a seed parameter, which is passed as decimal text.
                if (licenseReq)
                    pcml.setValue(program + ".seed", String.valueOf(seed));

                // The output fields read below are valid only after this call has returned.
                AbstractProgramCallManager.doCallAndReturn(pcml, program, null);

                // traverse output for main structure
                String data = (String) pcml.getValue(program + ".licensedata");

                // The fixed offsets parsed in load_00200_license need all 256 characters. A
                // shorter reply would make substring throw further on.
                if (data.length() != LICDATALENGTH)
                    throw new RuntimeException("Invalid license data length: " + data.length());

                // Get/Set any error/informational message.
                String countMsg = (String) pcml.getValue(program + ".countmessage");
                // The messages are stored before the version check, so they are set even when the
                // layout turns out to be unsupported.
                String msg = (String) pcml.getValue(program + ".message");
                lic.setCountMessage(countMsg);
                lic.setMessage(msg);

                // Get the license functional version.
                String licFuncV = data.substring(0, 5);

                // Only layout 00200 is understood. Any other version is rejected rather than
                // parsed at the wrong offsets.
                if (licFuncV.equals(licFuncVer))
                    load_00200_license(lic, data);
                else
                    throw new RuntimeException("Unsupported license data version: " + licFuncV);

                // Read last, after the license data has parsed without error.
                if (licenseReq)
                    lic_val.setReturnKey((String) pcml.getValue(program + ".returnkey"));
            }
        } catch (Exception e) {
            // ResourceUnavailableExceptions pass through unchanged so they are not wrapped twice.
            if (e instanceof ResourceUnavailableException)
                throw (ResourceUnavailableException) e; // re-throw
            else
                throw new ResourceUnavailableException("Unable to retrieve the product license.", e);
        }

        return lic;
    }

    /**
     * Save the product License. The product code is provided for the license to be stored against.
     *
     * @param   system
     *                                system on which license will occur
     * @param   licData
     *                                license information
     * @param   productCode
     *                                to store the license against
     * @return                        OS400ProductLicense object with 'current' information from OS/400 stored to it
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense saveProductLicense(AS400 system, OS400ProductLicense licData,
                    String productCode) throws ResourceUnavailableException {
        // Uses an empty library override instead of null, which the validation would reject.
        return saveProductLicense(system, licData, productCode, "");
    }

    /**
     * Save the product License. The product code is provided for the license to be stored against.
     *
     * @param   system
     *                                system on which license will occur
     * @param   licData
     *                                license information
     * @param   productCode
     *                                to store the license against
     * @param   prodLibrary
     *                                product library for where product is
     * @return                        OS400ProductLicense object with 'current' information from OS/400 stored to it
     * @exception   ResourceUnavailableException
     */
    public OS400ProductLicense saveProductLicense(AS400 system, OS400ProductLicense licData,
                    String productCode, String prodLibrary) throws ResourceUnavailableException {

        // The product code and the license code must both be non-blank, and the library must not
        // be null. All three are checked before any program call.
        ValidationHelper.checkForNullAndBlank("Product Code", productCode);
        ValidationHelper.checkForNull("Product Library", prodLibrary);

        String licCode = licData.getLicenseCode();

        ValidationHelper.checkForNullAndBlank("License code", licCode);

        loadPCML(system);

        // The body mirrors getLicense but always targets RSL8072 with SET_LICENSE. The license
        // code is also placed into the outgoing block.
        try {
            // The lock keeps the shared document's state consistent from setPath through to
            // reading the output.
            synchronized (pcml) {
                pcml.setSystem(system);

                String pgmPath = "/" + "QSYS.LIB" + "/" + RBTSYSLIB.trim() + ".LIB" + "/" + "RSL8072.PGM";
                // set the name and path for the program to be called
                pcml.setPath("RSL8072", pgmPath);
                logger.trace("Saving license with: " + pgmPath);

                // set program parameters
                int LICDATALENGTH = 256;
                // Initialize the stringbuffer with blanks. The length must match the functional version.
                StringBuffer sb = new StringBuffer(LICDATALENGTH);

                for (int ii = 0; ii < LICDATALENGTH; ii++)
                    sb.append(' ');

                // Set the functional version.
                String licFuncVer = "00200";
                sb.replace(0, licFuncVer.length(), licFuncVer);

                // Set the license code.
                if (licCode.length() > 55)
                    throw new IllegalArgumentException("The license code exceeds 55 characters.");

                // The license field runs from position 5 to 59, which is 55 characters. A shorter
                // code leaves blanks after it, and a longer one is rejected above before it can
                // overrun the next field.
                sb.replace(5, 5 + licCode.length(), licCode);

                // Mark the end of the license data.
                String licDataLength = "X";
                // Keeps the block at exactly 256 characters, with the marker at the last position.
                sb.replace(255, 255 + licDataLength.length(), licDataLength);

                pcml.setValue("RSL8072.licensedata", sb.toString());
                pcml.setValue("RSL8072.productcode", productCode);
                pcml.setValue("RSL8072.productlibovr", prodLibrary);
                pcml.setIntValue("RSL8072.functioncode", SET_LICENSE);
                // The same licData object is updated in place from the reply and then returned.
                AbstractProgramCallManager.doCallAndReturn(pcml, "RSL8072", null);

                // traverse output for main structure
                String data = (String) pcml.getValue("RSL8072.licensedata");

                // load_00200_license reads up to position 112, so a short reply is rejected here
                // first.
                if (data.length() != LICDATALENGTH)
                    throw new RuntimeException("Invalid license data length: " + data.length());

                // Get/Set any error/informational message.
                String countMsg = (String) pcml.getValue("RSL8072.countmessage");
                String msg = (String) pcml.getValue("RSL8072.message");
                licData.setCountMessage(countMsg);
                licData.setMessage(msg);

                // Get the license functional version.
                String licFuncV = data.substring(0, 5);

                // The license fields on licData are overwritten with what the program returned,
                // which may differ from what was sent.
                if (licFuncV.equals(licFuncVer))
                    load_00200_license(licData, data);
                else
                    throw new RuntimeException("Unsupported license data version: " + licFuncV);
            }
        } catch (Exception e) {
            if (e instanceof ResourceUnavailableException)
                throw (ResourceUnavailableException) e; // re-throw
            else
                throw new ResourceUnavailableException("Error saving product License.", e);
        }

        return licData;
    }

    /**
     * Verify the product license. The product code and license code are passed to RSL8072 in the license data
     * structure. This OS400ProductLicense object is modified with the returned values and messages.
     *
     * @param   system
     *                                system on which product to verify against
     * @param   licData
     *                                license information to verify
     * @param   productCode
     *                                to verify
     * @return                        the given license updated with the verified information
     * @exception   ResourceUnavailableException
     *                                  an error occurs
     */
    public OS400ProductLicense verifyProductLicense(AS400 system, OS400ProductLicense licData,
                    String productCode) throws ResourceUnavailableException {
        // Empty library override as the default; null would fail validation.
        return verifyProductLicense(system, licData, productCode, "");
    }

    /**
     * Verify the product license. The product code, library and license code are passed to RSL8072. This
     * OS400ProductLicense object is modified with the returned values and messages.
     *
     * @param   system
     *                                system on which product to verify against
     * @param   licData
     *                                license information to verify
     * @param   productCode
     *                                to verify
     * @param   prodLibrary
     *                                product library for verify on
     * @return                        the given license updated with the verified information
     * @exception   ResourceUnavailableException
     *                                  an error occurs
     */
    public OS400ProductLicense verifyProductLicense(AS400 system, OS400ProductLicense licData,
                    String productCode, String prodLibrary) throws ResourceUnavailableException {

        // The input rules are the same as for save. Only the function code differs.
        ValidationHelper.checkForNullAndBlank("Product code", productCode);
        ValidationHelper.checkForNull("Product Library", prodLibrary);

        String licCode = licData.getLicenseCode();

        ValidationHelper.checkForNullAndBlank("License code", licCode);

        loadPCML(system);

        // The block layout matches saveProductLicense, with the function code set to
        // VERIFY_LICENSE.
        try {
            synchronized (pcml) {
                pcml.setSystem(system);

                String pgmPath = "/" + "QSYS.LIB" + "/" + RBTSYSLIB.trim() + ".LIB" + "/" + "RSL8072.PGM";
                // set the name and path for the program to be called
                pcml.setPath("RSL8072", pgmPath);
                logger.trace("Verifying license with: " + pgmPath);

                // set program parameters
                int LICDATALENGTH = 256;
                // Initialize the stringbuffer with blanks. The length must match the functional version.
                StringBuffer sb = new StringBuffer(LICDATALENGTH);

                for (int ii = 0; ii < LICDATALENGTH; ii++)
                    sb.append(' ');

                // Set the functional version.
                String licFuncVer = "00200";
                sb.replace(0, licFuncVer.length(), licFuncVer);

                // Set the license code.
                if (licCode.length() > 55)
                    throw new IllegalArgumentException("The license code exceeds 55 characters.");

                // The code occupies positions 5 to 59, and the length check above guarantees it
                // stays within those 55 characters.
                sb.replace(5, 5 + licCode.length(), licCode);

                // Mark the end of the license data.
                String licDataLength = "X";
                sb.replace(255, 255 + licDataLength.length(), licDataLength);

                pcml.setValue("RSL8072.licensedata", sb.toString());
                pcml.setValue("RSL8072.productcode", productCode);
                pcml.setValue("RSL8072.productlibovr", prodLibrary);
                pcml.setIntValue("RSL8072.functioncode", VERIFY_LICENSE);
                // The caller's licData object is refreshed in place with the verified values.
                AbstractProgramCallManager.doCallAndReturn(pcml, "RSL8072", null);

                // traverse output for main structure
                String data = (String) pcml.getValue("RSL8072.licensedata");

                if (data.length() != LICDATALENGTH)
                    throw new RuntimeException("Invalid license data length: " + data.length());

                // Get/Set any error/informational message.
                String countMsg = (String) pcml.getValue("RSL8072.countmessage");
                String msg = (String) pcml.getValue("RSL8072.message");
                licData.setCountMessage(countMsg);
                licData.setMessage(msg);

                // Get the license functional version.
                String licFuncV = data.substring(0, 5);

                if (licFuncV.equals(licFuncVer))
                    load_00200_license(licData, data);
                else
                    throw new RuntimeException("Unsupported license data version: " + licFuncV);
            }
        } catch (Exception e) {
            if (e instanceof ResourceUnavailableException)
                throw (ResourceUnavailableException) e; // re-throw
            else
                throw new ResourceUnavailableException("Error verifying product License.", e);
        }

        return licData;
    }

    // Get the license data for functional version 00200.
    private void load_00200_license(OS400ProductLicense licData, String data) {
        // Field layout for version 00200, with start inclusive and end exclusive: code 5–60, type
        // 60–69, expiry date 69–75, days to expire 75–84, count 84–93, processor limit 93–102,
        // processor type 102, last over-limit date 103–109, days over 109–112, and the
        // system-specific flag at 112.
        String licCode = data.substring(5, 60);
        String licTypeStr = data.substring(60, 69);
        int licType = 0;

        try {
            // The type field is not trimmed and has no blank default, so nine blanks or padded
            // digits fail here.
            licType = Integer.parseInt(licTypeStr);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Invalid license type: " + licTypeStr);
        }

        // Kept as the raw six characters, without parsing or trimming.
        String expDate = data.substring(69, 75);
        int expDays = 0;
        String expDaysStr = null;

        try {
            expDaysStr = data.substring(75, 84).trim();

            // From here on, numeric fields are trimmed and a blank field counts as 0. For example,
            // "       12" gives 12.
            if (expDaysStr.length() > 0)
                expDays = Integer.parseInt(expDaysStr);
            else
                expDays = 0;
        } catch (Exception e) {
            throw new RuntimeException("Invalid days to expire: " + expDaysStr, e);
        }

        int lCount = 0;
        String lCountStr = null;

        try {
            lCountStr = data.substring(84, 93).trim();

            if (lCountStr.length() > 0)
                lCount = Integer.parseInt(lCountStr);
            else
                lCount = 0;
        } catch (Exception e) {
            throw new RuntimeException("Invalid license count: " + lCountStr, e);
        }

        int pLimit = 0;
        String pLimitStr = null;

        try {
            pLimitStr = data.substring(93, 102).trim();

            if (pLimitStr.length() > 0)
                pLimit = Integer.parseInt(pLimitStr);
            else
                pLimit = 0;
        } catch (Exception e) {
            throw new RuntimeException("Invalid processor limit: " + pLimitStr, e);
        }

        // May become an empty string when the position holds a blank.
        String pType = data.substring(102, 103).trim();
        int lastDate = 0;
        String lastDateStr = null;

        try {
            lastDateStr = data.substring(103, 109).trim();

            if (lastDateStr.length() > 0)
                lastDate = Integer.parseInt(lastDateStr);
            else
                lastDate = 0;
        } catch (Exception e) {
            throw new RuntimeException("Invalid last date over processor limit: " + lastDateStr, e);
        }

        int daysOver = 0;
        String daysOverStr = null;

        try {
            daysOverStr = data.substring(109, 112).trim();

            if (daysOverStr.length() > 0)
                daysOver = Integer.parseInt(daysOverStr);
            else
                daysOver = 0;
        } catch (Exception e) {
            throw new RuntimeException("Invalid days over processor limit: " + daysOverStr, e);
        }

        boolean sysSpecLic = false;

        try {
            // Only "1" sets the flag. A blank or any other character leaves it false.
            if ("1".equals(data.substring(112, 113).trim()))
                sysSpecLic = true;
        } catch (Exception e) {
            throw new RuntimeException("Invalid indicator for serial specific temp license.", e);
        }

        // Set the license information.
        licData.setLicenseCode(licCode);
        licData.setCodeType(licType);
        licData.setExpirationDate(expDate);
        licData.setDaysToExpire(expDays);
        licData.setLicenseCount(lCount);

        // A zero or negative count turns off use of the license count.
        if (lCount > 0)
            licData.setUseLicenseCount(true);
        else
            licData.setUseLicenseCount(false);

        licData.setProcessorLimit(pLimit);
        licData.setProcessorType(pType);
        licData.setLastDateOverPrcLimit(lastDate);
        licData.setDaysOverPrcLimit(daysOver);
        licData.setSystemSpecificTempCode(sysSpecLic);
    }
}
