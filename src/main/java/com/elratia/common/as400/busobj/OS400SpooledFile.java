/*
 * Holds the print attributes of one spooled file, extending OS400SpooledFileProxy. Setters for
 * attributes kept in the superclass (copies left, form type, output priority, output queue and
 * library, user data) check their argument with ValidationHelper and only then call the superclass
 * setter. Attributes declared here are stored as given, except form feed, print quality, page
 * range start and end, and restart page, whose setters reject codes outside their allowed set.
 * Integer-coded attributes have AsString getters that turn the code into a special-value string,
 * the plain number, or "Unknown". validate() then checks page range and restart page against
 * getTotalPages(), which the single-value setters cannot do.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Serializable;
import java.util.Date;

/*
 * OS400SpooledFile validates the data passed to its setters. Calling the setters
 * of the super class directly bypasses that validation.
 */
public class OS400SpooledFile extends OS400SpooledFileProxy {

    private static final long serialVersionUID = 8617256773522910274L;

    /**
     * One static bundle, looked up by this class's full name, supplies the localized text of every
     * IllegalArgumentException thrown here; being static it is not part of an instance's
     * serialized state.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler
                                                       .getHandler(OS400SpooledFile.class
                                                               .getName());

    /**
     * Lower and upper limits handed to ValidationHelper.validateBounds by setCopiesLeftToPrint.
     */
    public static final int COPIES_LEFT_TO_PRINT_MINIMUM = 1;

    public static final int COPIES_LEFT_TO_PRINT_MAXIMUM = 255;

    /**
     * Maximum string lengths handed to ValidationHelper.validateLength by setUserData,
     * setOutputQueue, setOutputQueueLibrary and setFormType.
     */
    public static final int USER_DATA_LENGTH_MAXIMUM = 10;

    public static final int OUTPUT_QUEUE_NAME_LENGTH_MAXIMUM = 10;

    public static final int LIBRARY_NAME_LENGTH_MAXIMUM = 10;

    public static final int FORM_TYPE_LENGTH_MAXIMUM = 10;

    public static final int OUTPUT_PRIORITY_MINIMUM = 1;

    public static final int OUTPUT_PRIORITY_MAXIMUM = 9;

    /**
     * Codes held in fileBecomesAvailable; getFileBecomesAvailableAsString turns 0, 1 and 2 into
     * *IMMED, *FILEEND and *JOBEND, though setFileBecomesAvailable stores any int.
     */
    public static final int FILE_BECOMES_AVAILABLE_IMMEDIATE = 0;

    public static final int FILE_BECOMES_AVAILABLE_FILE_END = 1;

    public static final int FILE_BECOMES_AVAILABLE_JOB_END = 2;

    /**
     * Form feed codes 0 to 4, the only values setFormFeed accepts.
     */
    public static final int FORM_FEED_CONTINUOUS = 0;

    public static final int FORM_FEED_CONTINUOUS_SECOND = 1;

    public static final int FORM_FEED_CUT = 2;

    public static final int FORM_FEED_AUTOCUT = 3;

    public static final int FORM_FEED_DEVICE = 4;

    /**
     * Page range end 0 stands for the last page, start -1 for the end page, and start 1 for the
     * first page; validatePageRange skips its numeric checks for these.
     */
    public static final int PAGE_RANGE_END_LAST_PAGE = 0;

    public static final int PAGE_RANGE_START_END_PAGE = -1;

    public static final int PAGE_RANGE_START_FIRST_PAGE = 1;

    /**
     * Codes for pageSizeMeasurementMethod, shown as *ROWCOL or *UOM.
     */
    public static final int PAGE_SIZE_MEASUREMENT_METHOD_ROW_COLUMN = 0;

    public static final int PAGE_SIZE_MEASUREMENT_METHOD_UNIT_OF_MEASURE = 1;

    /**
     * Codes 0 to 5 for printerDeviceType; the setter does not restrict them, so other values read
     * back as "Unknown".
     */
    public static final int PRINTER_DEVICE_TYPE_SCS = 0;

    public static final int PRINTER_DEVICE_TYPE_IPDS = 1;

    public static final int PRINTER_DEVICE_TYPE_AFPDS = 2;

    public static final int PRINTER_DEVICE_TYPE_LINE = 3;

    public static final int PRINTER_DEVICE_TYPE_AFPDSLINE = 4;

    public static final int PRINTER_DEVICE_TYPE_ASCII = 5;

    /**
     * Print quality codes 0 to 4, the only values setPrintQuality accepts.
     */
    public static final int PRINT_QUALITY_STANDARD = 0;

    public static final int PRINT_QUALITY_DRAFT = 1;

    public static final int PRINT_QUALITY_NEAR_LETTER_QUALITY = 2;

    public static final int PRINT_QUALITY_DEVICE_DESCRIPTION = 3;

    public static final int PRINT_QUALITY_FAST_DRAFT = 4;

    /**
     * Record length -1 reads back as *RCDFMT and 0 as "Page Width"; any other value is a plain
     * length.
     */
    public static final int RECORD_LENGTH_RECORD_FORMAT = -1;

    public static final int RECORD_LENGTH_PAGE_WIDTH = 0;

    /**
     * Negative restart codes; setRestartPrinting accepts these three or any page number of 1 or
     * more.
     */
    public static final int RESTART_PRINTING_START_PAGE = -1;

    public static final int RESTART_PRINTING_END_PAGE = -2;

    public static final int RESTART_PRINTING_NEXT_PAGE = -3;

    /**
     * Negative source drawer codes; non-negative values read back as a drawer number.
     */
    public static final int SOURCE_DRAWER_ENVELOPE = -1;

    public static final int SOURCE_DRAWER_FORM_DEFINITION = -2;

    /**
     * Codes for unitOfMeasure, shown as *INCH or *CM.
     */
    public static final int UNIT_OF_MEASURE_INCH = 0;

    public static final int UNIT_OF_MEASURE_CM = 1;

    private String accountingCode;

    private boolean alignPage;

    private float charactersPerInch;

    private Date dateFileLastUsed;

    private String deviceType;

    private int fileBecomesAvailable;

    private int formFeed;

    private boolean holdBeforeWritten;

    private int lastPagePrinted;

    private float linesPerInch;

    private int overflowLineNumber;

    private boolean pageCountEstimate;

    private int pageRangeStart;

    private int pageRangeEnd;

    private float pageSizeLenth;

    private float pageSizeWidth;

    private int pageSizeMeasurementMethod;

    private int printerDeviceType;

    private String printerFile;

    private int printQuality;

    private String programThatOpenedFile;

    private int recordLength;

    private int restartPrinting;

    private boolean saveAfterWritten;

    private int sourceDrawer;

    private String systemCreatedOn;

    private int totalCopies;

    private int unitOfMeasure;

    /**
     * Gets the accounting code
     */
    public String getAccountingCode() {
        return accountingCode;
    }

    public void setAccountingCode(String accountingCode) {
        this.accountingCode = accountingCode;
    }

    public boolean isAlignPage() {
        return alignPage;
    }

    public void setAlignPage(boolean alignPage) {
        this.alignPage = alignPage;
    }

    public float getCharactersPerInch() {
        return charactersPerInch;
    }

    public void setCharactersPerInch(float charactersPerInch) {
        this.charactersPerInch = charactersPerInch;
    }

    /**
     * 
     * See class constants for copies left to print minimum and maximum values.
     */
    @Override
    public void setCopiesLeftToPrint(int copiesLeftToPrint) {
        // The check runs before the superclass setter, so a value outside 1..255 by the class
        // bounds never reaches the stored state.
        ValidationHelper.validateBounds("Copies ", COPIES_LEFT_TO_PRINT_MINIMUM, COPIES_LEFT_TO_PRINT_MAXIMUM, copiesLeftToPrint);
        super.setCopiesLeftToPrint(copiesLeftToPrint);
    }

    public Date getDateFileLastUsed() {
        return dateFileLastUsed;
    }

    public void setDateFileLastUsed(Date dateFileLastUsed) {
        this.dateFileLastUsed = dateFileLastUsed;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getFileBecomesAvailable() {
        return fileBecomesAvailable;
    }

    /**
     * Switches on the literal values of the FILE_BECOMES_AVAILABLE constants; any other stored
     * code, which the plain setter allows, yields "Unknown".
     */
    public String getFileBecomesAvailableAsString() {
        String text = null;

        switch (fileBecomesAvailable) {
        case 0:
            text = "*IMMED";
            break;
        case 1:
            text = "*FILEEND";
            break;
        case 2:
            text = "*JOBEND";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    public void setFileBecomesAvailable(int fileBecomesAvailable) {
        this.fileBecomesAvailable = fileBecomesAvailable;
    }

    public int getFormFeed() {
        return formFeed;
    }

    public String getFormFeedAsString() {
        String text = null;

        switch (formFeed) {
        case 0:
            text = "*CONT";
            break;
        case 1:
            text = "*CONT2";
            break;
        case 2:
            text = "*CUT";
            break;
        case 3:
            text = "*AUTOCUT";
            break;
        case 4:
            text = "*DEVD";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    /**
     * Unlike most int setters here, this one rejects codes outside 0..4 with a localized message
     * and leaves the previous value in place.
     */
    public void setFormFeed(int formFeed) {
        switch (formFeed) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            this.formFeed = formFeed;
            break;
        default:
            throw new IllegalArgumentException(rbh.getText("invalid_form_feed"));
        }
    }

    @Override
    public void setFormType(String formType) {
        // Only the length is checked, so null or blank form types are passed through to the
        // superclass unless validateLength itself refuses them.
        ValidationHelper.validateLength("Form Type", FORM_TYPE_LENGTH_MAXIMUM, formType);
        super.setFormType(formType);
    }

    public boolean isHoldBeforeWritten() {
        return holdBeforeWritten;
    }

    public void setHoldBeforeWritten(boolean holdBeforeWritten) {
        this.holdBeforeWritten = holdBeforeWritten;
    }

    public int getLastPagePrinted() {
        return lastPagePrinted;
    }

    public void setLastPagePrinted(int lastPagePrinted) {
        this.lastPagePrinted = lastPagePrinted;
    }

    public float getLinesPerInch() {
        return linesPerInch;
    }

    public void setLinesPerInch(float linesPerInch) {
        this.linesPerInch = linesPerInch;
    }

    public int getOverflowLineNumber() {
        return overflowLineNumber;
    }

    public void setOverflowLineNumber(int overflowLineNumber) {
        this.overflowLineNumber = overflowLineNumber;
    }

    @Override
    public void setOutputPriority(int outputPriority) {
        ValidationHelper.validateBounds("Output Priority", OUTPUT_PRIORITY_MINIMUM, OUTPUT_PRIORITY_MAXIMUM, outputPriority);
        super.setOutputPriority(outputPriority);
    }

    @Override
    public void setOutputQueue(String outputQueue) {
        // The null/blank check comes before the length check, and both come before the superclass
        // call, so a rejected name leaves the stored queue unchanged.
        ValidationHelper.checkForNullAndBlank("Output Queue", outputQueue);
        ValidationHelper.validateLength("Output Queue", OUTPUT_QUEUE_NAME_LENGTH_MAXIMUM, outputQueue);
        super.setOutputQueue(outputQueue);
    }

    @Override
    public void setOutputQueueLibrary(String outputQueueLibrary) {
        ValidationHelper.checkForNullAndBlank("Output Queue Library", outputQueueLibrary);
        ValidationHelper.validateLength("Output Queue Library", LIBRARY_NAME_LENGTH_MAXIMUM, outputQueueLibrary);
        super.setOutputQueueLibrary(outputQueueLibrary);
    }

    public boolean isPageCountEstimate() {
        return pageCountEstimate;
    }

    public void setPageCountEsimate(boolean pageCountEstimate) {
        this.pageCountEstimate = pageCountEstimate;
    }

    public float getPageSizeLenth() {
        return pageSizeLenth;
    }

    public void setPageSizeLenth(float pageSizeLenth) {
        this.pageSizeLenth = pageSizeLenth;
    }

    public int getPageSizeMeasurementMethod() {
        return pageSizeMeasurementMethod;
    }

    public String getPageSizeMeasurementMethodAsString() {
        String text = null;

        switch (pageSizeMeasurementMethod) {
        case 0:
            text = "*ROWCOL";
            break;
        case 1:
            text = "*UOM";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    public void setPageSizeMeasurementMethod(int pageSizeMeasurementMethod) {
        this.pageSizeMeasurementMethod = pageSizeMeasurementMethod;
    }

    public float getPageSizeWidth() {
        return pageSizeWidth;
    }

    public void setPageSizeWidth(float pageSizeWidth) {
        this.pageSizeWidth = pageSizeWidth;
    }

    public int getPageRangeEnd() {
        return pageRangeEnd;
    }

    /**
     * End 0 becomes "*END"; any other value prints as its number, for example 25 gives "25".
     */
    public String getPageRangeEndAsString() {
        String text = null;

        switch (pageRangeEnd) {
        case 0:
            text = "*END";
            break;
        default:
            text = Integer.toString(pageRangeEnd);
        }

        return text;
    }

    public void setPageRangeEnd(int pageRangeEnd) {
        // Accepts 0 for the last page or any page of 1 or more, so -5 throws; whether the end fits
        // within the file's page count is left to validate().
        if (pageRangeEnd != 0 && pageRangeEnd < 1) {
            throw new IllegalArgumentException(rbh.getText("page_end_cannot_less_than_one"));
        }

        this.pageRangeEnd = pageRangeEnd;
    }

    public int getPageRangeStart() {
        return pageRangeStart;
    }

    public String getPageRangeStartAsString() {
        String text = null;

        // Only -1 has a special name; the first-page code 1 prints as "1".
        switch (pageRangeStart) {
        case -1:
            text = "*ENDPAGE";
            break;
        default:
            text = Integer.toString(pageRangeStart);
        }

        return text;
    }

    public void setPageRangeStart(int pageRangeStart) {
        // Accepts -1 for the end page or any value of 1 or more; 0 and every other negative number
        // throw.
        if (pageRangeStart != -1 && pageRangeStart != 1 && pageRangeStart < 1) {
            throw new IllegalArgumentException(rbh.getText("page_start_cannot_less_than_one"));
        }

        this.pageRangeStart = pageRangeStart;
    }

    public int getPrinterDeviceType() {
        return printerDeviceType;
    }

    public String getPrinterDeviceTypeAsString() {
        String text = null;

        switch (printerDeviceType) {
        case 0:
            text = "*SCS";
            break;
        case 1:
            text = "*IPDS";
            break;
        case 2:
            text = "*AFPDS";
            break;
        case 3:
            text = "*LINE";
            break;
        case 4:
            text = "*AFPDSLINE";
            break;
        case 5:
            text = "*USERASCII";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    public void setPrinterDeviceType(int printerDeviceType) {
        this.printerDeviceType = printerDeviceType;
    }

    public String getPrinterFile() {
        return printerFile;
    }

    public void setPrinterFile(String printerFile) {
        this.printerFile = printerFile;
    }

    public int getPrintQuality() {
        return printQuality;
    }

    public String getPrintQualityAsString() {
        String text = null;

        switch (printQuality) {
        case 0:
            text = "*STD";
            break;
        case 1:
            text = "*DRAFT";
            break;
        case 2:
            text = "*NLQ";
            break;
        case 3:
            text = "*DEVD";
            break;
        case 4:
            text = "*FASTDRAFT";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    public void setPrintQuality(int printQuality) {
        switch (printQuality) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            this.printQuality = printQuality;
            break;
        default:
            throw new IllegalArgumentException(rbh.getText("invalid_print_quality"));
        }
    }

    public String getProgramThatOpenedFile() {
        return programThatOpenedFile;
    }

    public void setProgramThatOpenedFile(String programThatOpenedFile) {
        this.programThatOpenedFile = programThatOpenedFile;
    }

    public int getRecordLength() {
        return recordLength;
    }

    /**
     * For example 0 gives "Page Width", -1 gives "*RCDFMT" and 132 gives "132".
     */
    public String getRecordLengthAsString() {
        String text = null;

        switch (recordLength) {
        case 0:
            text = "Page Width";
            break;
        case -1:
            text = "*RCDFMT";
            break;
        default:
            text = Integer.toString(recordLength);
        }

        return text;
    }

    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    public int getRestartPrinting() {
        return restartPrinting;
    }

    public String getRestartPrintingAsString() {
        String text = null;

        // The three negative restart codes map to *STRPAGE, *ENDPAGE and *NEXT; a real page number
        // is printed as is.
        switch (restartPrinting) {
        case -1:
            text = "*STRPAGE";
            break;
        case -2:
            text = "*ENDPAGE";
            break;
        case -3:
            text = "*NEXT";
            break;
        default:
            text = Integer.toString(restartPrinting);
        }

        return text;
    }

    public void setRestartPrinting(int restartPrinting) {
        // Accepts the codes -1, -2 and -3 or any page of 1 or more, so 0 and -4 throw; the
        // relation to page range and total pages is checked later by validate().
        if (restartPrinting != -1 && restartPrinting != -2 && restartPrinting != -3 && restartPrinting < 1) {
            throw new IllegalArgumentException(rbh.getText("restart_must_be_greater_than_zero"));
        }

        this.restartPrinting = restartPrinting;
    }

    public boolean isSaveAfterWritten() {
        return saveAfterWritten;
    }

    public void setSaveAfterWritten(boolean saveAfterWritten) {
        this.saveAfterWritten = saveAfterWritten;
    }

    public int getSourceDrawer() {
        return sourceDrawer;
    }

    public String getSourceDrawerAsString() {
        String text = null;

        // -1 maps to *E1 and -2 to *FORMDF; any other value is shown as the drawer number.
        switch (sourceDrawer) {
        case -1:
            text = "*E1";
            break;
        case -2:
            text = "*FORMDF";
            break;
        default:
            text = Integer.toString(sourceDrawer);
        }

        return text;
    }

    public void setSourceDrawer(int sourceDrawer) {
        this.sourceDrawer = sourceDrawer;
    }

    public String getSystemCreatedOn() {
        return systemCreatedOn;
    }

    public void setSystemCreatedOn(String systemCreatedOn) {
        this.systemCreatedOn = systemCreatedOn;
    }

    public int getTotalCopies() {
        return totalCopies;
    }

    public void setTotalCopies(int totalCopies) {
        this.totalCopies = totalCopies;
    }

    public int getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public String getUnitOfMeasureAsString() {
        String text = null;

        switch (unitOfMeasure) {
        case 0:
            text = "*INCH";
            break;
        case 1:
            text = "*CM";
            break;
        default:
            text = "Unknown";
        }

        return text;
    }

    public void setUnitOfMeasure(int unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    @Override
    public void setUserData(String userData) {
        ValidationHelper.validateLength("User Data", USER_DATA_LENGTH_MAXIMUM, userData);
        super.setUserData(userData);
    }

    /**
     * Cross-field check meant to run once total pages, page range and restart page are all set,
     * since each setter sees only its own value. The page range is checked first, so a bad range
     * is reported before any restart problem.
     */
    public void validate() {

        validatePageRange();
        validateRestartPrinting();
    }

    private void validatePageRange() {
        // Total page count comes from the superclass and is the ceiling for both range ends.
        int numPages = getTotalPages();
        int startPage = getPageRangeStart();
        int endPage = getPageRangeEnd();
        boolean isSpecialStart = false;
        boolean isSpecialEnd = false;

        // Start 1 is grouped with the end-page code, so it skips the start-versus-end and
        // start-versus-total comparisons below.
        if (startPage == PAGE_RANGE_START_END_PAGE || startPage == PAGE_RANGE_START_FIRST_PAGE) {
            isSpecialStart = true;
        }

        if (endPage == PAGE_RANGE_END_LAST_PAGE) {
            isSpecialEnd = true;
        }

        // A numeric end beyond the file is refused: with 10 pages, end 12 throws, while end 0
        // (last page) is skipped.
        if (!isSpecialEnd && endPage > numPages) {
            throw new IllegalArgumentException(rbh.getText("page_end_cannot_greater_than_num_pages"));
        }

        // Only two numeric bounds are compared, so start 5 with end 3 throws, but start 5 with end
        // 0 passes this test.
        if (!isSpecialStart && !isSpecialEnd && startPage > endPage) {
            throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_page_end"));
        }

        // Runs even when the end is the last-page code, so with 10 pages start 11 and end 0 still
        // throws.
        if (!isSpecialStart && startPage > numPages) {
            throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_num_pages"));

        }
    }

    private void validateRestartPrinting() {

        // The named restart codes refer to positions rather than page numbers, so they bypass
        // every numeric check.
        if (restartPrinting != RESTART_PRINTING_START_PAGE && restartPrinting != RESTART_PRINTING_END_PAGE && restartPrinting != RESTART_PRINTING_NEXT_PAGE) {

            int numPages = getTotalPages();
            int startPage = getPageRangeStart();
            int endPage = getPageRangeEnd();
            int page = getRestartPrinting();

            // Compared against the raw start value, so with start 3 a restart of 2 throws; with
            // the end-page start code -1, any restart page of 1 or more passes here.
            if (page < startPage) {
                throw new IllegalArgumentException(rbh.getText("page_restart_cannot_less_than_page_start"));
            }

            // A numeric end bounds the restart page, for example end 8 with restart 9 throws; when
            // the end is the last-page code the total page count is the bound instead.
            if (endPage != PAGE_RANGE_END_LAST_PAGE) {
                if (page > endPage) {
                    throw new IllegalArgumentException(rbh.getText("page_start_cannot_greater_than_page_end"));
                }

            } else if (page > numPages) {
                throw new IllegalArgumentException(rbh.getText("page_restart_cannot_greater_than_num_pages"));
            }
        }

    }

    /**
     * Builds a new array on each call, so a caller may change its copy without affecting later
     * calls; entries match getStatusValues position for position.
     */
    public static String[] getStatusDescriptions() {
        String[] statusStrings = { "*CLOSED", "*DEFERRED", "*HELD", "*MESSAGE", "*OPEN", "*PENDING", "*PRINTER", "*READY", "*SAVED", "*SENDING", "*WRITING" };

        return statusStrings;
    }

    /**
     * Same status strings in the same order as getStatusDescriptions, typed as Serializable so
     * index i of each array describes the same status.
     */
    public static Serializable[] getStatusValues() {
        Serializable[] statusValues = { "*CLOSED", "*DEFERRED", "*HELD", "*MESSAGE", "*OPEN", "*PENDING", "*PRINTER", "*READY", "*SAVED", "*SENDING", "*WRITING" };

        return statusValues;
    }

}
