/*
 * Stores and reads license rows in the database's licenses table and turns them into license
 * business objects: license_type 1 rows are primary licenses and type 2 rows are trial licenses.
 * getLicenseCodeList is the shared query behind the other lookups. getLicenseInfo and
 * getValidatedLicenseInfo sort the primaries, pick the first one valid for the hardware key
 * reported by the registered EnterpriseServerAM, and fall back to blank licenses built from an
 * empty code when nothing usable is found. getValidatedLicenseInfo also derives a numeric key from
 * a seed, and the notify_date column is read and updated per license type.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo_Validated;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class EnterpriseLicenseInfoAMJdbc extends AbstractDatabaseManager implements EnterpriseLicenseInfoAM {

    private static final Logger logger = Logger.getLogger(EnterpriseLicenseInfoAMJdbc.class);
    private static final String TABLE = "licenses";
    /**
     * Fully qualified name "database.licenses", fixed in the constructor and concatenated into
     * every SQL string in this class.
     */
    private String table;

    public EnterpriseLicenseInfoAMJdbc(String server, String database) throws ResourceUnavailableException {
        super(server);
        setName("ENTERPRISE.EnterpriseLicenseInfoAM");

        table = database + "." + TABLE;
    }

    /**
     * Retrieves and returns the last notified date from the database
     */
    public String getLastNotifiedDate(int licenseType) throws ActionFailedException, ResourceUnavailableException {
        String lastNotifiedDate = null;
        PreparedStatement stmt = getDefaultPreparedStmt("SELECT notify_date FROM " + table + " WHERE license_type=?");
        try {
            stmt.setInt(1, licenseType);

            ResultSet resultSet = stmt.executeQuery();
            // Every row of the type is read and each overwrites the previous value, so the last
            // row returned wins; with no rows the result stays null. A failure reading one row is
            // only logged at debug level.
            while (resultSet.next()) {
                try {
                    lastNotifiedDate = resultSet.getString("notify_date");
                } catch (Exception e) {
                    logger.debug("Error while retrieving the last notification date.", e);
                }
            }
        } catch (Exception e) {
            // Any other failure, including a SQLException, leaves as an unchecked RuntimeException
            // rather than one of the declared exceptions.
            String errMsg = "Error while retrieving the last notification date." ;
            logger.debug(errMsg, e);
            throw new RuntimeException(errMsg, e);
        } finally {
            if (stmt != null)
                closeConnection(stmt);
        }
        return lastNotifiedDate;
    }

    public EnterpriseLicenseInfo getLicenseInfo() throws ActionFailedException, ResourceUnavailableException {
        EnterpriseLicenseInfo licenseInfo = new EnterpriseLicenseInfo();
        EnterpriseProductLicense licenseSet = null;
        EnterpriseProductLicense trial = null;
        // The primaries are loaded once and used twice: as the full list on the result and as the
        // input for choosing the active primary license.
        EnterpriseProductLicense[] allPrimaryLicenses = getAllPrimaryLicenses();
        licenseInfo.setAllPrimaryLicenses(allPrimaryLicenses);

        licenseSet = getMasterLicenseCode(getLicenseSetFromArray(allPrimaryLicenses));

        try {
            // A missing trial row (NoDataException) and any other error are both only logged,
            // leaving trial null for the fallback below.
            trial = getTrialLicenseCode();
        } catch (NoDataException e) {
            logger.debug("Temporary license code does not exist.");
        } catch (Exception e) {
            logger.debug("Error while retrieving the temporary license code.", e);
        }

        if (trial == null) {
            try {
                trial = new EnterpriseProductLicense("");
                logger.debug("Setting blank Temporary license key - Unlicensed.");
            } catch (Exception e2) {
                logger.error(e2);
            }
        }

        licenseInfo.setPrimaryLicense(licenseSet);
        licenseInfo.setTrialLicense(trial);
        return licenseInfo;
    }

    /**
     * Orders licenses by key version from highest to lowest, then by update time from newest to
     * oldest. For example, versions 3 and 2 give diff = 2 - 3 = -1, so version 3 sorts first. Any
     * version below -1 is clamped to -1, so versions -5 and -1 tie and are then ordered by time.
     */
    private TreeSet<EnterpriseProductLicense> getLicenseSetFromArray(EnterpriseProductLicense[] primaries) {
        TreeSet<EnterpriseProductLicense> licenseSet = new TreeSet<EnterpriseProductLicense>(new Comparator<EnterpriseProductLicense>() {
            @Override
            public int compare(EnterpriseProductLicense o1, EnterpriseProductLicense o2) {
                int version1 = o1.getLicenseKeyVersion();
                int version2 = o2.getLicenseKeyVersion();
                if (version1 < -1) {
                    version1 = -1;
                }
                if (version2 < -1) {
                    version2 = -1;
                }
                int diff = version2 - version1;
                if (diff == 0) {
                    // When version and updatedMS are both equal, compare returns 0 and the TreeSet
                    // treats the two licenses as duplicates, keeping only the one added first.
                    diff = Long.compare(o2.getUpdatedMS(), o1.getUpdatedMS());
                }
                return diff;
            }
        });

        for (int i = 0; i < primaries.length; i++) {
            licenseSet.add(primaries[i]);
        }
        return licenseSet;
    }

    private EnterpriseProductLicense getMasterLicenseCode(TreeSet<EnterpriseProductLicense> licenseSet) {
        EnterpriseProductLicense license = null;
        // getManagerOrFail is used, so the hardware key comes from the registered server manager
        // on every call.
        String hwKey = ((EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM")).getHardwareKey();
        Iterator<EnterpriseProductLicense> it = licenseSet.iterator();
        while (it.hasNext()) {
            EnterpriseProductLicense curLicense = it.next();
            // Returns the first license in comparator order that passes isValidAndValidOn for this
            // hardware, which is the highest version, most recently updated valid license.
            if (curLicense.isValidAndValidOn(hwKey)) {
                return curLicense;
            }
        }

        if (license == null) {
            // If no license qualifies, a blank license from an empty code is returned; if even
            // that constructor throws, the error is logged and null is returned.
            try {
                license = new EnterpriseProductLicense("");
            } catch (Exception e) {
                logger.error("Error setting blank license.", e);
            }
            logger.debug("Setting blank Permanent license key - Unlicensed.");
        }
        return license;
    }

    private EnterpriseProductLicense[] getAllPrimaryLicenses() {
        EnterpriseProductLicense[] allPrimaryLicenses = new EnterpriseProductLicense[]{};
        LicenseCodeRecord[] permLicenses;
        try {
            // NoDataException leaves the initial empty array. Other errors are logged, and the
            // array built so far is returned.
            permLicenses = getLicenseCodeList(1);
            allPrimaryLicenses = new EnterpriseProductLicense[permLicenses.length];

            for (int i = 0; i < permLicenses.length; i++) {
                allPrimaryLicenses[i] = new EnterpriseProductLicense(permLicenses[i].id, permLicenses[i].updatedMS, permLicenses[i].licenseCode);
            }
        } catch (NoDataException e) {
            // no data, just use an empty list
        } catch (Exception e) {
            logger.error("Error obtaining all Primary Licenses.", e);
        }
        return allPrimaryLicenses;
    }

    public EnterpriseLicenseInfo getStandbyLicenseInfo() throws ActionFailedException, ResourceUnavailableException {
        EnterpriseProductLicense license = null;
        try {
            // getStandbyLicenseCode returns null when every primary row passes the hardware check,
            // and that case also falls through to the blank license below.
            LicenseCodeRecord licenseCode = getStandbyLicenseCode();
            if (licenseCode != null) {
                license = new EnterpriseProductLicense(licenseCode.id, licenseCode.updatedMS, licenseCode.licenseCode);
            }
        } catch (NoDataException e) {
            logger.debug("Primary license code does not exist for standby.");
        } catch (Exception e) {
            logger.debug("Error while retrieving the primary license code for standby.", e);
        }

        // If we couldn't get a real license, set a blank one so we can still return an EnterpriseLicenseInfo object.
        if (license == null) {
            try {
                license = new EnterpriseProductLicense("");
            } catch (Exception e2) {
                logger.error("Error setting blank license.", e2);
            }
        }

        EnterpriseLicenseInfo licenseInfo = new EnterpriseLicenseInfo();
        licenseInfo.setPrimaryLicense(license);

        return licenseInfo;
    }

    /**
     * Builds the same primary and trial licenses as getLicenseInfo. It then derives one key string
     * from licenseSeed and stores it as both the primary key and the trial key.
     */
    public EnterpriseLicenseInfo_Validated getValidatedLicenseInfo(long licenseSeed) throws ActionFailedException, ResourceUnavailableException {
        EnterpriseLicenseInfo_Validated licenseInfo = new EnterpriseLicenseInfo_Validated();

        EnterpriseProductLicense licenseSet = null;
        EnterpriseProductLicense trial = null;

        EnterpriseProductLicense[] allPrimaryLicenses = getAllPrimaryLicenses();
        licenseInfo.setAllPrimaryLicenses(allPrimaryLicenses);

        licenseSet = getMasterLicenseCode(getLicenseSetFromArray(allPrimaryLicenses));

        try {
            trial = getTrialLicenseCode();
        } catch (NoDataException e) {
            logger.debug("Temporary license code does not exist.");

        } catch (Exception e) {
            logger.debug("Error while retrieving the temporary license code.", e);
        }

        if (trial == null) {
            try {
                trial = new EnterpriseProductLicense("");
            } catch (Exception e2) {
                logger.error("Error setting blank license.", e2);
            }
        }

        // Digits are walked from the last to the first. Traced for seed 1234: digit 4 at index 3
        // (odd) adds 4*10^1 to firstSum, 3 at index 2 adds 3*10^1 to secondSum, 2 at index 1 adds
        // 2 to firstSum, and 1 at index 0 adds 1 to secondSum. The result is firstSum 42,
        // secondSum 31, and fourthSum 10. A negative seed makes parseLong throw on the minus sign.
        char[] seedChars = String.valueOf(licenseSeed).toCharArray();
        long firstSum = 0;
        long secondSum = 0;
        long thirdSum = 0;
        long fourthSum = 0;
        long temp;
        int posVal;
        String posChar;
        for (int i = 0; i < seedChars.length; i++) {
            temp = seedChars.length - 1 - i;
            posChar = String.valueOf(seedChars[(int) temp]);
            fourthSum += Long.parseLong(posChar);
            if (temp % 2 == 1) {
                posVal = Integer.parseInt(posChar);
                // temp / 2 is long integer division, so indexes 2 and 3 both weigh 10^1. Math.pow
                // yields a double, which the compound += narrows back to long.
                firstSum += posVal * Math.pow(10, (temp / 2));
            } else {
                posVal = Integer.parseInt(posChar);
                secondSum += posVal * Math.pow(10, (temp / 2));
            }
        }

        // thirdSum is never changed and stays 0. For seed 1234 this gives (42 + 31 + 0) *
        // reverseNumber(10) = 73 * 1 = 73, and the key becomes reverseNumber(73) = "37".
        long licenseNum = (firstSum + secondSum + thirdSum) * reverseNumber(fourthSum);

        String prodLic = String.valueOf(reverseNumber(licenseNum));

        licenseInfo.setLicenseSeed(licenseSeed);
        licenseInfo.setPrimaryLicenseKey(prodLic);
        licenseInfo.setPrimaryLicense(licenseSet);
        licenseInfo.setTrialLicenseKey(prodLic);
        licenseInfo.setTrialLicense(trial);
        return licenseInfo;
    }

    /**
     * Reverses the decimal digits of num. Trailing zeros disappear after parsing (120 gives "021",
     * which parses to 21), and a negative number puts '-' last, so parseLong throws
     * NumberFormatException.
     */
    private static final long reverseNumber(long num) {
        char[] numChars = String.valueOf(num).toCharArray();
        char[] revNumChars = new char[numChars.length];
        for (int i = 0; i < numChars.length; i++)
            revNumChars[numChars.length - 1 - i] = numChars[i];

        return Long.parseLong(String.valueOf(revNumChars));
    }

    /**
     * Holds one licenses row: its id, updated_at in epoch milliseconds, and the license code text.
     */
    private class LicenseCodeRecord {
        private long id;
        private long updatedMS;
        private String licenseCode;

        LicenseCodeRecord(long id, long updatedMS, String licenseCode) {
            this.id = id;
            this.updatedMS = updatedMS;
            this.licenseCode = licenseCode;
        }
    }

    private LicenseCodeRecord[] getLicenseCodeList(int licenseCodeType) throws NoDataException, ResourceUnavailableException {
        ArrayList<LicenseCodeRecord> recordList = new ArrayList<LicenseCodeRecord>();

        // Rows are ordered by id, so index 0 is always the lowest-id row of the requested type.
        PreparedStatement stmt = getDefaultPreparedStmt("SELECT id, updated_at, license_code FROM " + table + " WHERE license_type=? ORDER BY id");
        ResultSet rs;
        try {
            stmt.setInt(1, licenseCodeType);

            rs = stmt.executeQuery();

            long id;
            Timestamp updated_at;
            String licenseCode;
            while (rs.next()) {
                id = rs.getLong("id");
                updated_at = rs.getTimestamp("updated_at");
                licenseCode = Convert.trimR(rs.getString("license_code"));
                // A null updated_at would throw NullPointerException here; that is not a
                // SQLException, so it is not wrapped below.
                recordList.add(new LicenseCodeRecord(id, updated_at.getTime(), licenseCode));
            }

            // An empty result becomes NoDataException, so any array this method returns has at
            // least one element.
            if (recordList.isEmpty()) {
                String errorMsg = MessageUtil.formatMsg("License code for type {0} was not found.", new Object[]{licenseCodeType});
                throw new NoDataException(errorMsg);
            } else {
                return recordList.toArray(new LicenseCodeRecord[recordList.size()]);
            }
        } catch (SQLException e) {
            String errorMsg = MessageUtil.formatMsg("SQL error while retrieving license code for type {0}.", new Object[]{licenseCodeType});
            throw new ResourceUnavailableException(errorMsg, e);
        } finally {
            // The statement is closed through closeConnection whether the query succeeds, finds
            // nothing, or fails.
            closeConnection(stmt);
        }
    }

    public void saveLastNotifiedDate(int licenseType, Date dt) throws ActionFailedException, ResourceUnavailableException {
        int rows = 0;
        // Only the calendar date is stored, as text in yyyy-MM-dd form using the JVM's default
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String notifyDate = dateFormat.format(dt);

        PreparedStatement stmt =
            getDefaultPreparedStmt("UPDATE " + table + " SET notify_date=? WHERE license_type=?");
        try {
            stmt.setString(1, notifyDate);
            stmt.setInt(2, licenseType);
            rows = stmt.executeUpdate();

            // Exactly one row per license type is expected: zero rows or several rows are both
            // reported as ResourceUnavailableException.
            if (rows != 1) {
                String errorMsg =
                    MessageUtil.formatMsg("License Type {0} was not found while updating the last notification date.",
                        new Object[]{licenseType});
                throw new ResourceUnavailableException(errorMsg);
            }
        } catch (ResourceUnavailableException e) {
            // Rethrown as is, so the generic handler below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            String errorMsg = MessageUtil.formatMsg("Error updating last notification date for license type {0}.", new Object[]{licenseType});
            throw new ResourceUnavailableException(errorMsg, e);
        } finally {
            closeConnection(stmt);
        }
    }

    public EnterpriseProductLicense getTrialLicenseCode() throws Exception {
        LicenseCodeRecord[] temps = null;
        // NoDataException propagates when no trial row exists. Otherwise the lowest-id trial row
        // is used, and the array is never empty.
        temps = getLicenseCodeList(2);

        return new EnterpriseProductLicense(temps[0].id, temps[0].updatedMS, temps[0].licenseCode);
    }

    /**
     * Returns the first primary row, in id order, whose license fails isValidAndValidOn for this
     * server's hardware key. Returns null when every row passes, and NoDataException propagates
     * when there are no primary rows.
     */
    public LicenseCodeRecord getStandbyLicenseCode() throws Exception {
        LicenseCodeRecord[] lics = getLicenseCodeList(1);
        EnterpriseProductLicense prod = null;
        String hwKey = ((EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM")).getHardwareKey();

        for (int i = 0; i < lics.length; i++) {
            prod = new EnterpriseProductLicense(lics[i].id, lics[i].updatedMS, lics[i].licenseCode);
            if (!prod.isValidAndValidOn(hwKey)) {
                return lics[i];
            }
        }

        return null;
    }

    /**
     * Checks the primary rows against the given serverID instead of the local hardware key and
     * returns true at the first match. NoDataException propagates when there are no primary rows.
     */
    public boolean hasValidLicenseForHardware(String serverID) throws Exception {
        LicenseCodeRecord[] lics = getLicenseCodeList(1);
        EnterpriseProductLicense prod = null;

        for (int i = 0; i < lics.length; i++) {
            prod = new EnterpriseProductLicense(lics[i].id, lics[i].updatedMS, lics[i].licenseCode);
            if (prod.isValidAndValidOn(serverID)) {
                return true;
            }
        }

        return false;
    }
}
