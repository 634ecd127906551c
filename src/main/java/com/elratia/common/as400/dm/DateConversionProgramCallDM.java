package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * This interface is for converting date between MDY, YMD and the date time used
 * by IBM. The parameter should be String without '/' inside.
 */
public interface DateConversionProgramCallDM extends IAbstractManager {

    /**
     * Registry name for this manager. It must stay identical to the name used when the manager is
     * registered.
     */
    static final public String MANAGER_NAME = "COMMON.DateConversionProgramCallDM";

    /*
     * Convert date format to YYYYMMDD
     */
    public String getYMDFromSystemFormat(String sDate) throws ResourceUnavailableException;

    /*
     * Convert date in YYYYMMDD to system format
     */
    public String getSystemFormatFromYMD(String sDate) throws ResourceUnavailableException;

    /*
     * Convert date format MMDDYY to YYYYMMDD
     */
    public String getYMDFormatFromMDYFormat(String sDate) throws ResourceUnavailableException;

    /*
     * Convert date from date format YYYYMMDD to format MMDDYY
     */
    public String getMDYFormatFromYMDFormat(String sDate) throws ResourceUnavailableException;

}
