/*
 * Reads product license records from the RSL8075 program and turns them into LicensedProduct
 * objects. The public method borrows a pooled connection and hands it to a private worker. The
 * worker locks the shared pcml document, points the program at its library path, calls it, and
 * parses the fixed-width licenseInfo output. Entries without a code, with an error status, not
 * installed, or with a license format other than 1 are logged at debug level and skipped; only the
 * rest are returned.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.LicensedProduct;
import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.dm.LicensedProductDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class LicensedProductDMAS400 extends AbstractProgramCallManager implements LicensedProductDM {
    private static final Logger logger = Logger.getLogger(LicensedProductDMAS400.class);
    private static final String PCML_FILE = "com.elratia.common.as400.access.rsl8075";
    /**
     * These fields are static, so every instance calls the same program path.
     */
    private static String library = "*LIBL";
    private static String pgm = "RSL8075";

    public LicensedProductDMAS400(String profile) throws PcmlException {
        super(PCML_FILE, profile);
        this.setName("COMMON.LicensedProductDM");
    }

    @Override
    public LicensedProduct[] getLicensedProducts() throws ResourceUnavailableException {
        WrappedAS400 system = null;
        try {
            system = this.borrowConnection();
            return this.getLicensedProducts(system);
        } finally {
            this.releaseConnection(system);
        }
    }

    private LicensedProduct[] getLicensedProducts(AS400 system) throws ResourceUnavailableException {
        ArrayList<LicensedProduct> licenses = new ArrayList<LicensedProduct>();
        try {
            synchronized (this.pcml) {
                pcml.setSystem(system);
                String path = "/QSYS.LIB/" + library.trim() + ".LIB/" + pgm + ".PGM";
                pcml.setPath(pgm, path);
                logger.trace("Getting license info with: " + path);
                pcml.setValue(pgm + ".hardwareInfo", " ");
                pcml.setValue(pgm + ".licenseInfo", " ");
                this.doCall(pgm);
                String cpuId = (String)pcml.getValue(pgm + ".hardwareInfo");
                logger.debug("Hardware Info: " + cpuId);
                String data = (String)pcml.getValue(pgm + ".licenseInfo");
                logger.debug("License Info: " + data);
                // The license data must be exactly 5000 characters; any other length is rejected
                // after the call.
                if (data.length() == 5000) {
                    int numProducts = 0;
                    try {
                        // The first three characters hold the product count, e.g. "007" gives 7.
                        // Non-digits raise ResourceUnavailableException.
                        numProducts = Integer.parseInt(data.substring(0, 3));
                    } catch (NumberFormatException e) {
                        throw new ResourceUnavailableException("The product count is not valid.", e);
                    }
                    // Counts above 21 are rejected. At 21 entries the layout uses 3 + 21 * 230 =
                    // 4833 characters, which fits within the 5000.
                    if (numProducts > 21) {
                        throw new ResourceUnavailableException("The product count exceeds 20: " + numProducts);
                    }
                    // fixed-width entries of 230 characters follow the 3-digit product count
                    int start = 3;
                    int jump = 230;
                    for (int i = 0; i < numProducts; ++i) {
                        // Entry i starts at 3 + i * 230, e.g. entry 0 covers characters 3..232 and
                        // entry 1 covers 233..462.
                        int idx = start + i * jump;
                        String entry = data.substring(idx, idx + jump);
                        // Field layout within an entry: code 0-2, status 3-4, installed flag 5,
                        // library 6-15, relmod 16-28, license format 29, license data 30-229. All
                        // fields but the license data are trimmed.
                        String code = entry.substring(0, 3).trim();
                        String status = entry.substring(3, 5).trim();
                        String installed = entry.substring(5, 6).trim();
                        String lib = entry.substring(6, 16).trim();
                        String relmod = entry.substring(16, 29).trim();
                        String licenseFormat = entry.substring(29, 30).trim();
                        String licenseData = entry.substring(30, 230);
                        if (code.length() == 0) {
                            logger.debug("A product code was not returned for entry number: " + (i + 1));
                            continue;
                        }
                        // A blank status means success. Any non-blank status skips the entry, as
                        // does an installed flag other than "1".
                        if (status.length() != 0) {
                            logger.debug("Error " + status + " was reported while getting information for " + code);
                            continue;
                        }
                        if (!installed.equals("1")) {
                            logger.debug(code + " is not installed.");
                            continue;
                        }
                        LicensedProduct product = new LicensedProduct();
                        product.setPrdCode(code);
                        product.setLibrary(lib);
                        product.setRelMod(relmod);
                        if (licenseFormat.equals("1")) {
                            // Format 1 license data holds the code type at 0, expiration date at
                            // 1-6, count at 7-12 and license code at 13-67, which is 55 characters
                            // and not trimmed.
                            String s_codeType = licenseData.substring(0, 1);
                            String expirationDate = licenseData.substring(1, 7);
                            int licenseCount = 0;
                            try {
                                licenseCount = Integer.parseInt(licenseData.substring(7, 13));
                            } catch (NumberFormatException e) {
                                // an unparsable count leaves the license count at 0
                            }
                            String licenseCode = licenseData.substring(13, 68);
                            OS400ProductLicense license = new OS400ProductLicense(code);
                            // Code types "1" and "2" are kept; any other character maps to 0.
                            if (s_codeType.equals("1")) {
                                license.setCodeType(1);
                            } else if (s_codeType.equals("2")) {
                                license.setCodeType(2);
                            } else {
                                license.setCodeType(0);
                            }
                            license.setExpirationDate(expirationDate);
                            license.setLicenseCode(licenseCode);
                            license.setLicenseCount(licenseCount);
                            product.setLicense(license);
                            licenses.add(product);
                            continue;
                        }
                        // Reached only for license formats other than "1"; such entries are logged
                        // and not returned.
                        logger.debug("Unknown license format for " + code + ": " + licenseFormat);
                    }
                } else {
                    throw new ResourceUnavailableException("The license info data must be 5000 bytes. It is " + data.length());
                }
            }
        } catch (Exception e2) {
            // ResourceUnavailableException passes through as it is; anything else is wrapped.
            if (e2 instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException)e2;
            }
            throw new ResourceUnavailableException("Unable to retrieve the product license.", e2);
        }
        // Returns an empty array, not null, when no entry qualifies.
        return licenses.toArray(new LicensedProduct[0]);
    }
}
