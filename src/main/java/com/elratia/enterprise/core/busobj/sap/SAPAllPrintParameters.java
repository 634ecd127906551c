/*
 * Holds one private field per PrintParameterField constant for the ALLPRIPAR parameter. Callers
 * never touch these fields by name: setField and setBooleanField pick the private setter by
 * switching on the constant, and getField and getBooleanFieldAsString read the value back in the
 * form sent to SAP. In that form booleans become X or $, some empty strings become $, and list
 * sizes of zero become empty strings. SAP_PRSAP_Setting links the cover page codes to enum
 * constants and readable labels.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.security.InvalidParameterException;

/**
 * This class represents the parameters used by SAP printers, such as the name of the output device (printer)
 * and the name of the spool request.
 * 
 * Note that all the print parameters should be one of these three types:
 * 1) A String - always represented internally as a String.
 * 2) An Integer - always represented internally as an int.
 * 3) A Boolean - always represented internally as a boolean and to SAP as a String which is either "X" for "true" or "$" for "false".
 * 
 * The characteristics of each field are defined by the PrintParameterField enum.
 *
 */
public class SAPAllPrintParameters extends SAPParameters {
    
    private static final long serialVersionUID = -1;
    
    // Constants relating to the print parameters:
    public static final String PARAMETER_NAME = "ALLPRIPAR";
    public static final String STRUCTURE_NAME = "BAPIPRIPAR";
    /**
     * Sent wherever a value would otherwise be empty: for false booleans and for blank PRSAP,
     * PRREC and PRABT contents, through the two private helpers below. SAP_PRSAP_Setting.getName
     * also reads it back as NoCoverPage.
     */
    public static final String SAP_EMPTY_CHARACTER = "$";
    
    /**
     * Record identifier with its own accessor pair; setField and getField never read or write it.
     */
    private long oid;
    
    /**
     * Print Parameter Fields available in the BAPIPRIPAR structure of the ALLPRIPAR parameter type.
     * As with the other parameter field enums, this defines characteristics of the field.
     *
     */
    public static enum PrintParameterField implements SAPField {
        
        /**
         * The constructor arguments are type, minValue, maxValue, default, description and
         * showInReport, so PRCOP declares a range of 1 to 255 with default 1, and each BOOLEAN
         * constant uses 0 to 0 with default false.
         */
        PDEST(ParameterType.STRING, 0, 4, "", "Output Device", true),
        PRCOP(ParameterType.INT, 1, 255, 1, "Number of Copies", true),
        PLIST(ParameterType.STRING, 0, 12, "", "Spool Request Name", true),
        PRTXT(ParameterType.STRING, 0, 68, "", "Spool Request Title", true),
        PRBER(ParameterType.STRING, 0, 12, "", "Authorization", true),
        PRBIG(ParameterType.BOOLEAN, 0, 0, false, "Print Selection Cover Page", true),
        /**
         * The default is the code string of OutputDeviceDependent rather than the enum itself,
         * which agrees with the starting value of printSAPCoverPage.
         */
        PRSAP(ParameterType.STRING, 0, 1, SAP_PRSAP_Setting.OutputDeviceDependent.persistanceCode(), "Print SAP Cover Page", true),
        PRREC(ParameterType.STRING, 0, 12, "", "Cover Page Recipient", true),
        PRABT(ParameterType.STRING, 0, 12, "", "Cover Page Department", true),
        PRUNX(ParameterType.BOOLEAN, 0, 0, false, "Print Host Cover Page", true),
        PRIMM(ParameterType.BOOLEAN, 0, 0, false, "Print Immediately", true),
        PRREL(ParameterType.BOOLEAN, 0, 0, false, "Delete after Printing", true),
        PRNEW(ParameterType.BOOLEAN, 0, 0, false, "New Spool Request", true),
        PEXPI(ParameterType.INT, 1, 9, 8, "Spool Retention Period", true),
        ARMOD(ParameterType.STRING, 1, 3, "1", "Archiving Mode", true),
        SAP_OBJECT(ParameterType.STRING, 0, 10, "", "Archive Object Type", true),
        AR_OBJECT(ParameterType.STRING, 0, 10, "", "Archive Document Type", true),
        INFO(ParameterType.STRING, 0, 3, "", "Archive Information", true),
        ARCTEXT(ParameterType.STRING, 0, 40, "", "Archive Text", true),
        PRDSN(ParameterType.STRING, 0, 6, "", "Name of Spool File", true),
        PRIOT(ParameterType.INT, 1, 9, 5, "Spool Request Priority", true),
        /**
         * LINCT, LINSZ, PAART and PTYPE are the only constants with showInReport set to false.
         * LINCT and LINSZ also declare 0 to 0 with default 0.
         */
        LINCT(ParameterType.INT, 0, 0, 0, "Number of List Lines", false),
        LINSZ(ParameterType.INT, 0, 0, 0, "Characters per List Line", false),
        PAART(ParameterType.STRING, 0, 16, "", "Print Format", false),
        PTYPE(ParameterType.STRING, 0, 12, "", "Type of Spool Request", false),
        ;
        
        /**
         * Per-constant metadata set once at declaration and exposed read-only through the SAPField
         * getters.
         */
        private ParameterType parameterType;
        private int maxValue;
        private int minValue;
        private Object defaultValue;
        private String description;
        private boolean showInReport;
        
        private PrintParameterField(ParameterType parameterType, int minValue, int maxValue, Object defaultValue, String description, boolean showInReport) {
            this.parameterType = parameterType;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.defaultValue = defaultValue;
            this.description = description;
            this.showInReport = showInReport;
        }
        
        public ParameterType getParameterType() {
            return this.parameterType;
        }

        public int getMinValue() {
            return this.minValue;
        }

        public int getMaxValue() {
            return this.maxValue;
        }

        public Object getDefaultValue() {
            return this.defaultValue;
        }
        
        /**
         * Returns the declared identifier of the constant, e.g. "PDEST" or "SAP_OBJECT", rather
         * than its description.
         */
        public String getName() {
            return this.name();
        }
        
        public String getDescription() {
            return this.description;
        }
        
        public boolean getShowInReport() {
            return this.showInReport;
        }
    }
    
    public static enum SAP_PRSAP_Setting implements PersistableEnum<String> {
		/**
		 * NoCoverPage's code is the empty string, which getField sends as $, and getName maps $
		 * back to NoCoverPage. That round trip is why $ needs no entry of its own in the map.
		 */
		StandardCoverPage("X"), OutputDeviceDependent("D"), NoCoverPage("");

		private String persistenceCode;

		/**
		 * Filled from values() when the enum class initializes, and used only by
		 * persistanceCodeToEnum.
		 */
		private static PersistanceCodeToEnumMap<String, SAP_PRSAP_Setting> map = new PersistanceCodeToEnumMap<String, SAP_PRSAP_Setting>(
				values());

		SAP_PRSAP_Setting(String persistanceCode) {
			this.persistenceCode = persistanceCode;
		}

		public String persistanceCode() {
			return persistenceCode;
		}

        public static SAP_PRSAP_Setting persistanceCodeToEnum(String persCode) {
            SAP_PRSAP_Setting the = map.get(persCode);

            // Any code outside X, D and the empty string, e.g. "Y", raises IllegalStateException
            // instead of returning null.
            if (the == null)
                throw new IllegalStateException(MessageUtil.formatMsg(
                        "There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(),
                        persCode}));

            return the;
        }

        /**
         * Turns a stored code into a label. For example, "X" gives "Standard Cover Page", "D"
         * gives "Depends on output device", and both "$" and "" give "No Cover Page". A null code
         * throws NullPointerException at the equalsIgnoreCase call, and an unknown code throws
         * from persistanceCodeToEnum.
         */
        public static String getName(String code) {
            SAP_PRSAP_Setting setting;
            // $ is checked before the map lookup because it is not the code of any constant and
            // would otherwise be rejected.
            if (code.equalsIgnoreCase("$"))
                setting = NoCoverPage;
            else
                setting = persistanceCodeToEnum(code);
            String rv = "";
            switch (setting) {
            case StandardCoverPage:
                rv = "Standard Cover Page";
                break;
            case OutputDeviceDependent:
                rv = "Depends on output device";
                break;
            case NoCoverPage:
                rv = "No Cover Page";
                break;
            default:
                throw new InvalidParameterException("Undefined Cover Page: " + setting);
            }
            return rv;
        }
    }
    // The Print Parameter Fields:
    private String outputDevice = "";
    /**
     * These starting values mirror the defaults in PrintParameterField: 1 copy, archiving mode 1,
     * priority 5, and the cover page set by the device. spoolRetentionPeriod likewise starts at
     * the PEXPI default of 8.
     */
    private int numberOfCopies = 1;
    private String spoolRequestName = "";
    private String coverPageText = "";
    /**
     * The boolean flags start false, so until one is set getBooleanFieldAsString sends $ for it.
     */
    private boolean printImmediately;
    private boolean deleteAfterPrinting;
    private boolean newSpoolRequest;
    private int spoolRetentionPeriod = 8;
    /**
     * Zero means no value for both list sizes, and getField sends it as an empty string instead of
     * 0.
     */
    private int pageLengthOfList;
    private int lineWidthOfList;
    private String printFormat = "";
    private boolean printSelectionCoverPage; //SELECTION COVER PAGE
    /**
     * Stored as the enum, not its code, so a PRSAP value passed to setField must already be a
     * SAP_PRSAP_Setting.
     */
    private SAP_PRSAP_Setting printSAPCoverPage = SAP_PRSAP_Setting.OutputDeviceDependent; //SAP COVER PAGE
    private String recipient = "";
    private String coverPageDepartment = "";
    private String authorization = "";
    private String nameOfSpoolFile = "";
    private String typeOfSpoolRequest = "";
    private int archivingMode = 1;
    private int spoolRequestPriority = 5;
    private boolean printHostCoverPage;
    private String sapObject = "";
    private String arObject = "";
    private String arcText = "";
    private String info = "";
    
    public SAPAllPrintParameters() {
        super();
    }
    
    /**
     * Goes through setField so each argument is converted as a generic write would be.
     * numberOfCopies arrives as a String and reaches the int field only through
     * getIntegerFromValue.
     */
    public SAPAllPrintParameters(String outputDevice, String spoolRequestName, String numberOfCopies) {
        super();
        setField(PrintParameterField.PDEST,  outputDevice);
        setField(PrintParameterField.PLIST,  spoolRequestName);
        setField(PrintParameterField.PRCOP,  numberOfCopies);
    }
    
    /**
     * Returns the value for every STRING and INT constant, boxed as Integer for numeric fields.
     * The five BOOLEAN constants are not handled here and fall to the default exception, so
     * callers must use getBooleanFieldAsString for those.
     */
    public Object getField(SAPField field) {
        
        // The cast means a SAPField implementation other than PrintParameterField fails with
        // ClassCastException before the switch.
        PrintParameterField printParameterField = (PrintParameterField) field;
        
        switch (printParameterField) {
            case PDEST:
                return getOutputDevice();
            case PLIST:
                return getSpoolRequestName();
            case PRTXT:
                return getCoverPageText();
            case PRCOP:
                return getNumberOfCopies();
            case PEXPI:
                return getSpoolRetentionPeriod();
            case LINCT:
                // A list length of 65 comes back as Integer 65, while 0 or a negative value comes
                // back as the String "", so the caller may get either type.
                if(getPageLengthOfList() > 0)
                    return getPageLengthOfList();
                return "";
            case LINSZ:
                if(getLineWidthOfList() > 0)    
                    return getLineWidthOfList();
                return "";
            case PAART:
                return getPrintFormat();
            case PRSAP:
                // The enum is converted to its code first, so NoCoverPage's empty code is sent as
                // $, StandardCoverPage as X and the default as D.
                return getContentsOrDollarSign(getPrintSAPCoverPage().persistanceCode());
            case PRREC:
                // Only PRSAP, PRREC and PRABT go through the $ substitution. Other empty strings,
                // such as a blank PDEST, are returned unchanged.
                return getContentsOrDollarSign(getRecipient());
            case PRABT:
                return getContentsOrDollarSign(getCoverPageDepartment());
            case PRBER:
                return getAuthorization();
            case PRDSN:
                return getNameOfSpoolFile();
            case PTYPE:
                return getTypeOfSpoolRequest();
            case ARMOD:
                // Returned as an int, e.g. 3, even though the ARMOD constant declares its default
                // as the string "1".
                return getArchivingMode();
            case PRIOT:
                return getSpoolRequestPriority();
            case SAP_OBJECT:
                return getSapObject();
            case AR_OBJECT:
                return getArObject();
            case INFO:
                return getInfo();
            case ARCTEXT:
                return getArcText();
            default:
                throw new InvalidParameterException("The field " + printParameterField + " is not one of the known non-Boolean fields for the parameter " + PARAMETER_NAME + ".");
        }
    }
    
    /**
     * Counterpart of getField for the five BOOLEAN constants, returning X for true and $ for
     * false. Any other constant throws InvalidParameterException.
     */
    public String getBooleanFieldAsString(SAPField field) {
        
        // Like getField, an SAPField that is not a PrintParameterField fails with
        // ClassCastException at this cast.
        PrintParameterField printParameterField = (PrintParameterField) field;
        
        switch (printParameterField) {
            case PRUNX:
                return getSAPSelectStringForBoolean(isPrintHostCoverPage());
            case PRBIG:
                return getSAPSelectStringForBoolean(isPrintSelectionCoverPage());  
            case PRIMM:
                return getSAPSelectStringForBoolean(isPrintImmediately());
            case PRREL:
                return getSAPSelectStringForBoolean(isDeleteAfterPrinting());
            case PRNEW:
                return getSAPSelectStringForBoolean(isNewSpoolRequest());
            default:
                throw new InvalidParameterException("The field " + printParameterField + " is not one of the known Boolean fields for the parameter " + PARAMETER_NAME + ".");
        }
    }
    
    // Any change to how the boolean values within the print parameters are represented
    // (X versus $ for true versus false) can be made here.
    private String getSAPSelectStringForBoolean(boolean value) {
        // Every boolean sent to SAP passes through here, so the X and $ encoding lives in one
        // place.
        String sapSelectStringForBoolean;
        
        if(value) {
            sapSelectStringForBoolean = "X";
        } else {
            sapSelectStringForBoolean = SAP_EMPTY_CHARACTER;
        }
        return sapSelectStringForBoolean;
    }
    
    /**
     * Substitutes $ for an empty value, so SAP receives a visible character instead of nothing.
     */
    private String getContentsOrDollarSign(String fieldContents) {
        String sapEmptyCharacterValue;

        // Both null and zero-length count as empty. A string of spaces is not empty here and is
        // returned as it is.
        if (fieldContents == null || fieldContents.length() == 0) {
            sapEmptyCharacterValue = SAP_EMPTY_CHARACTER;
        } else {
            sapEmptyCharacterValue = fieldContents;
        }
        return sapEmptyCharacterValue;
    }
    
    /**
     * Accepts only the five BOOLEAN constants and throws InvalidParameterException for any other,
     * mirroring getBooleanField.
     */
    public void setBooleanField(PrintParameterField field, boolean newValue) {
        switch (field) {
            case PRUNX:
                setPrintHostCoverPage(newValue);
                break;
            case PRBIG:
                setPrintSelectionCoverPage(newValue);
                break;
            case PRIMM:
                setPrintImmediately(newValue);
                break;
            case PRREL:
                setDeleteAfterPrinting(newValue);
                break;
            case PRNEW:
                setNewSpoolRequest(newValue);
                break;
            default:
                throw new InvalidParameterException("The field " + field + " is not a known Boolean field for the parameter " + PARAMETER_NAME + ".");
        }
    }

    /**
     * Converts the value with getStringFromValue or getIntegerFromValue according to the field's
     * stored kind. BOOLEAN constants are not handled here; they reach the default, whose message
     * calls the field neither a String nor an Integer.
     */
    public void setField(PrintParameterField field, Object newValue) {
        
        switch (field) {
            case PDEST:
                setOutputDevice(getStringFromValue(newValue, field));
                break;
            case PLIST:
                setSpoolRequestName(getStringFromValue(newValue, field));
                break;
            case PRTXT:
                setCoverPageText(getStringFromValue(newValue, field));
                break;
            case PRCOP:
                setNumberOfCopies(getIntegerFromValue(newValue, field));
                break;
            case PEXPI:
                setSpoolRetentionPeriod(getIntegerFromValue(newValue, field));
                break;
            case LINCT:
                setPageLengthOfList(getIntegerFromValue(newValue, field));
                break;
            case LINSZ:
                setLineWidthOfList(getIntegerFromValue(newValue, field));
                break;
            case PAART:
                setPrintFormat(getStringFromValue(newValue, field));
                break;
            case PRSAP:
                // PRSAP is cast directly, so passing a code string such as "X" raises
                // ClassCastException; convert it with persistanceCodeToEnum first. A null is
                // stored as it is and later makes getField throw when it reads the code.
                setPrintSAPCoverPage((SAP_PRSAP_Setting) newValue);
                break;
            case PRREC:
                setRecipient(getStringFromValue(newValue, field));
                break;
            case PRABT:
                setCoverPageDepartment(getStringFromValue(newValue, field));
                break;
            case PRBER:
                setAuthorization(getStringFromValue(newValue, field));
                break;
            case PRDSN:
                setNameOfSpoolFile(getStringFromValue(newValue, field));
                break;
            case PTYPE:
                setTypeOfSpoolRequest(getStringFromValue(newValue, field));
                break;
            case ARMOD:
                setArchivingMode(getIntegerFromValue(newValue, field));
                break;
            case PRIOT:
                setSpoolRequestPriority(getIntegerFromValue(newValue, field));
                break;
            case SAP_OBJECT:
                setSapObject(getStringFromValue(newValue, field));
                break;
            case AR_OBJECT:
                setArObject(getStringFromValue(newValue, field));
                break;
            case INFO:
                setInfo(getStringFromValue(newValue, field));
                break;
            case ARCTEXT:
                setArcText(getStringFromValue(newValue, field));
                break;
            default:
                throw new InvalidParameterException("The field " + field + " is not a String or an Integer.");
        }
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }
    
    /**
     * The per-field accessors are private, so outside code reaches the values only through the
     * methods that switch on PrintParameterField.
     */
    private String getOutputDevice() {
        return outputDevice;
    }

    private void setOutputDevice(String outputDevice) {
        this.outputDevice = outputDevice;
    }

    private int getNumberOfCopies() {
        return numberOfCopies;
    }

    private void setNumberOfCopies(int integerValue) {
        this.numberOfCopies = integerValue;
    }

    private String getSpoolRequestName() {
        return spoolRequestName;
    }

    private void setSpoolRequestName(String spoolRequestName) {
        this.spoolRequestName = spoolRequestName;
    }

    private String getCoverPageText() {
        return coverPageText;
    }
    
    private void setCoverPageText(String coverPageText) {
        this.coverPageText = coverPageText;
    }

    private boolean isPrintImmediately() {
        return printImmediately;
    }

    private void setPrintImmediately(boolean printImmediately) {
        this.printImmediately = printImmediately;
    }

    private boolean isDeleteAfterPrinting() {
        return deleteAfterPrinting;
    }

    private void setDeleteAfterPrinting(boolean deleteAfterPrinting) {
        this.deleteAfterPrinting = deleteAfterPrinting;
    }

    private boolean isNewSpoolRequest() {
        return newSpoolRequest;
    }

    private void setNewSpoolRequest(boolean newSpoolRequest) {
        this.newSpoolRequest = newSpoolRequest;
    }

    private int getSpoolRetentionPeriod() {
        return spoolRetentionPeriod;
    }

    private void setSpoolRetentionPeriod(int integerValue) {
        this.spoolRetentionPeriod = integerValue;
    }

    private int getPageLengthOfList() {
        return pageLengthOfList;
    }

    private void setPageLengthOfList(int pageLengthOfList) {
        this.pageLengthOfList = pageLengthOfList;
    }

    private int getLineWidthOfList() {
        return lineWidthOfList;
    }

    private void setLineWidthOfList(int lineWidthOfList) {
        this.lineWidthOfList = lineWidthOfList;
    }

    private String getPrintFormat() {
        return printFormat;
    }

    private void setPrintFormat(String printFormat) {
        this.printFormat = printFormat;
    }

    private boolean isPrintSelectionCoverPage() {
        return printSelectionCoverPage;
    }

    private void setPrintSelectionCoverPage(boolean printSelectionCoverPage) {
        this.printSelectionCoverPage = printSelectionCoverPage;
    }

    private SAP_PRSAP_Setting getPrintSAPCoverPage() {
        return printSAPCoverPage;
    }

    private void setPrintSAPCoverPage(SAP_PRSAP_Setting printSAPCoverPage) {
        this.printSAPCoverPage = printSAPCoverPage;
    }

    private String getRecipient() {
        return recipient;
    }

    private void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    private String getCoverPageDepartment() {
        return coverPageDepartment;
    }

    private void setCoverPageDepartment(String coverPageDepartment) {
        this.coverPageDepartment = coverPageDepartment;
    }

    private String getAuthorization() {
        return authorization;
    }

    private void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    private String getNameOfSpoolFile() {
        return nameOfSpoolFile;
    }

    private void setNameOfSpoolFile(String nameOfSpoolFile) {
        this.nameOfSpoolFile = nameOfSpoolFile;
    }

    private String getTypeOfSpoolRequest() {
        return typeOfSpoolRequest;
    }

    private void setTypeOfSpoolRequest(String typeOfSpoolRequest) {
        this.typeOfSpoolRequest = typeOfSpoolRequest;
    }

    private int getArchivingMode() {
        return archivingMode;
    }

    private void setArchivingMode(int integerValue) {
        this.archivingMode = integerValue;
    }
    
    /**
     * True for mode 2 (archive) or mode 3 (print and archive), matching getArchivingModeAsString.
     * The default mode 1, like any other number, gives false.
     */
    public boolean isArchiving() {
        return (archivingMode == 2 || archivingMode == 3);
    }

    private int getSpoolRequestPriority() {
        return spoolRequestPriority;
    }

    private void setSpoolRequestPriority(int spoolRequestPriority) {
        this.spoolRequestPriority = spoolRequestPriority;
    }

    private boolean isPrintHostCoverPage() {
        return printHostCoverPage;
    }

    private void setPrintHostCoverPage(boolean printHostCoverPage) {
        this.printHostCoverPage = printHostCoverPage;
    }

    private String getSapObject() {
        return sapObject;
    }

    private void setSapObject(String sapObject) {
        this.sapObject = sapObject;
    }

    private String getArObject() {
        return arObject;
    }

    private void setArObject(String arObject) {
        this.arObject = arObject;
    }

    private String getArcText() {
        return arcText;
    }

    private void setArcText(String arcText) {
        this.arcText = arcText;
    }

    private String getInfo() {
        return info;
    }

    private void setInfo(String info) {
        this.info = info;
    }
    
    /**
     * Returns the stored boolean itself, not the X or $ form, for the same five constants that
     * setBooleanField accepts.
     */
    public boolean getBooleanField(PrintParameterField field) {
        switch (field) {
            case PRIMM:
                return isPrintImmediately();
            case PRREL:
                return isDeleteAfterPrinting();
            case PRNEW:
                return isNewSpoolRequest();
            case PRUNX:
                return isPrintHostCoverPage();
            case PRBIG:
                return isPrintSelectionCoverPage();
            default:
                throw new InvalidParameterException("The field " + field + " is not one of the known Boolean fields for the parameter " + PARAMETER_NAME + ".");
        }
    }
    
    /**
     * Labels the priority passed in, not the stored one. For example, 5 gives "5 - Medium". Only 1
     * through 9 have labels, the same range PRIOT declares, and anything else such as 0 or 10
     * throws InvalidParameterException.
     */
    public String getSpoolRequestPriorityAsString(int spoolPriority) {
        String spoolPriorityStr = "";
        
        switch (spoolPriority) {
        case 1:
            spoolPriorityStr = "1 - Very High";
            break;
        case 2:
            spoolPriorityStr = "2 - High";
            break;
        case 3:
            spoolPriorityStr = "3 - High";
            break;
        case 4:
            spoolPriorityStr = "4 - Medium";
            break;
        case 5:
            spoolPriorityStr = "5 - Medium";
            break;
        case 6:
            spoolPriorityStr = "6 - Medium";
            break;
        case 7:
            spoolPriorityStr = "7 - Low";
            break;
        case 8:
            spoolPriorityStr = "8 - Low";
            break;
        case 9:
            spoolPriorityStr = "9 - Very Low";
            break;
        default:
            throw new InvalidParameterException("Invalid value for Spool Request Priority: " + spoolPriority);
        }
        return spoolPriorityStr;
    }
    
    /**
     * Labels the mode passed in, not the stored one: 1, 2 and 3 give Print, Archive and Print and
     * Archive, and anything else throws InvalidParameterException.
     */
    public String getArchivingModeAsString(int archivingMode) {
        String archivingModeStr = "";
        
        switch (archivingMode) {
        case 1:
            archivingModeStr = "Print";
            break;
        case 2:
            archivingModeStr = "Archive";
            break;
        case 3:
            archivingModeStr = "Print and Archive";
            break;
        default:
            throw new InvalidParameterException("Invalid value for the archive mode: " + archivingMode);
        }
        return archivingModeStr;
    }
}
