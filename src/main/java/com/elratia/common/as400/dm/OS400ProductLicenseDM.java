/*
 * Declares the manager that reads, saves and checks product licenses, keyed by a product
 * abbreviation and optionally a user name. The PRODUCT_ABBREV constants are the abbreviations
 * callers pass in. Most of them are resolved from InstalledProduct.getApplCode when the interface
 * is initialized, so their values depend on that method. The validated lookups also take a long
 * version, and AS400MRHelper finds the implementation by MANAGER_NAME.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400ProductLicense_Validated;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;

public interface OS400ProductLicenseDM extends IAbstractManager
{

    final public static String MANAGER_NAME = "COMMON.OS400ProductLicenseDM";

    /**
     * This value is computed once, when the interface is initialized; if getApplCode throws, the
     * interface fails to initialize and every later use of it fails.
     */
    final public static String PRODUCT_ABBREV_ALERT = InstalledProduct.getApplCode(2);
    
    final public static String PRODUCT_ABBREV_CONSOLE = InstalledProduct.getApplCode(3);
    
    final public static String PRODUCT_ABBREV_CLIENT = InstalledProduct.getApplCode(28);
    
    final public static String PRODUCT_ABBREV_CPA = InstalledProduct.getApplCode(4);

    final public static String PRODUCT_ABBREV_EZVIEW = InstalledProduct.getApplCode(5);
    
    /**
     * This one, PRODUCT_ABBREV_NET_NODE and PRODUCT_ABBREV_SYSLIB are fixed literals rather than
     * values read from InstalledProduct.
     */
    final public static String PRODUCT_ABBREV_NET_HOST = "RBN";
    
    final public static String PRODUCT_ABBREV_NET_NODE = "RNN";
    
    final public static String PRODUCT_ABBREV_REPLAY = InstalledProduct.getApplCode(19);
    
    final public static String PRODUCT_ABBREV_REPORTS = InstalledProduct.getApplCode(20);

    final public static String PRODUCT_ABBREV_SAVE = InstalledProduct.getApplCode(23);
    
    final public static String PRODUCT_ABBREV_SCHEDULE = InstalledProduct.getApplCode(1);

    final public static String PRODUCT_ABBREV_SCHEDULE_JDE = InstalledProduct.getApplCode(33);

    final public static String PRODUCT_ABBREV_SPACE = InstalledProduct.getApplCode(25);

    final public static String PRODUCT_ABBREV_SYSLIB = "SYS";

    final public static String PRODUCT_ABBREV_TRANSFORM = InstalledProduct.getApplCode(32);

    final public static String PRODUCT_ABBREV_TRAPPER = InstalledProduct.getApplCode(31);
    
    final public static String PRODUCT_ABBREV_UPS = InstalledProduct.getApplCode(27);



    public OS400ProductLicense getProductLicense(String productAbbrev) throws ResourceUnavailableException;

    public OS400ProductLicense getProductLicense(String productAbbrev, String username) throws ResourceUnavailableException;

    public OS400ProductLicense_Validated getProductLicense_Validated(String productAbbrev, long version) throws ResourceUnavailableException;

    public OS400ProductLicense_Validated getProductLicense_Validated(String productAbbrev, String username, long version) throws ResourceUnavailableException;

    /**
     * Save and verify each take the license key apart from pl and return an OS400ProductLicense.
     * Each has an overload that also takes a username, mirroring the two getProductLicense forms.
     */
    public OS400ProductLicense saveProductLicense(OS400ProductLicense pl, String licenseKey) throws ResourceUnavailableException;

    public OS400ProductLicense saveProductLicense(OS400ProductLicense pl, String username, String licenseKey) throws ResourceUnavailableException;

    public OS400ProductLicense verifyProductLicense(OS400ProductLicense pl, String licenseKey) throws ResourceUnavailableException;

    public OS400ProductLicense verifyProductLicense(OS400ProductLicense pl, String username, String licenseKey) throws ResourceUnavailableException;

}
