/*
 * Declares access to license details: the current and standby EnterpriseLicenseInfo, a validated
 * form selected by a long epv, a check for a hardware ID, and, per license type, the last date a
 * notice was recorded.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo_Validated;

import java.util.Date;

public interface EnterpriseLicenseInfoAM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.EnterpriseLicenseInfoAM";

    /**
     * Date pattern for SimpleDateFormat-style formatting: a four-digit year, a two-digit month and
     * a two-digit day joined by hyphens, with no time part.
     */
    public final static String ISO_PATTERN = "yyyy-MM-dd";
    
    /**
     * The int values 0 and 1 are the license type codes taken by getLastNotifiedDate and
     * saveLastNotifiedDate.
     */
    public static final int LICENSE_TYPE_TEMPORARY = 0; //Temporary licenses
	public static final int LICENSE_TYPE_PRIMARY = 1; //Primary (non-temporary) licenses
    
    public EnterpriseLicenseInfo getLicenseInfo() throws ActionFailedException,
                                                         ResourceUnavailableException;
    
    public EnterpriseLicenseInfo getStandbyLicenseInfo() throws ActionFailedException,
                                                         ResourceUnavailableException;
    
    public EnterpriseLicenseInfo_Validated getValidatedLicenseInfo(long epv) throws ActionFailedException,
                                                                         ResourceUnavailableException;
    
    /**
     * Returns the stored date as a String while saveLastNotifiedDate takes a Date, so callers
     * going from one to the other must convert through an agreed format.
     */
    public String getLastNotifiedDate(int licenseType) throws ActionFailedException, ResourceUnavailableException;
    
    public void saveLastNotifiedDate(int licenseType, Date date) throws ActionFailedException, ResourceUnavailableException;
    
    public boolean hasValidLicenseForHardware(String hardwareID) throws Exception;
}
