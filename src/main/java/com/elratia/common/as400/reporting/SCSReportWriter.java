package com.elratia.common.as400.reporting;

import com.elratia.common.core.reporting.AbstractReportWriter;
import com.elratia.common.core.reporting.ReportField;
import com.elratia.common.core.reporting.ReportSelectionCriteria;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.PrintParameterList;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.SCS5256Writer;
import com.ibm.as400.access.SpooledFileOutputStream;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class creates Reports using a simple object base writing system. The writing is done using
 * SCS on AS/400.
 *
 *
 * Patterns:
 *
 * Start writeHeader
 * block writeSectionHeading
 * repeat loop until done
 * block:
 * writeTable_Start
 * block writeTable_Entry
 * repeat until done
 * block writeTable_End
 * end loop
 * writeBlankLines or writePageBreak (optional)
 * end block
 * repeat loop until done
 * block writePairedValueTable_Start
 * repeat loop until done
 * writePairedValueTable_Entry
 * end loop
 * writePairedValueTable_End
 * writeBlankLines or writePageBreak (optional)
 * end block
 * writeBlankLines or writePageBreak (optional)
 * end block
 * end loop
 * writeFooter
 * close report
 *
 * Table inner Blocks must be started  & ended in order:
 *   Outer Table
 *     Inner Table (optional)
 *     Row Text (optional)
 *
 * Known Limitations:
 * 1) Inner tables cannot be nested. They are one deep.
 *
 *
 */

public class SCSReportWriter extends AbstractReportWriter {
 
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SCSReportWriter.class);
   private static final Logger logger = Logger.getLogger(SCSReportWriter.class);

   private String fileName = null;
   private SCS5256Writer scsWriter = null;
   private int cpr = 132;
   private int padding = 2;
   private int maxLines = 68;
   private int overFlowLine = 64;
   private int currentInset = 0;
   private int pageNumber = 1;
   private int linesPrinted = 0;
   private String reportTitle = null;
   private ReportSelectionCriteria[] reportFilters = null;
   private String reportSysName = null;
   private String reportPgmName = null;
   private Date runDate = null;
   // Paired value section state variables.
   private boolean activePVTable = false;
   private String pvHeader = null;
   /**
    * The value 3 is a case format other than 1, so the heading text is printed unchanged.
    */
   private int pvHeaderSize = 3;
   // Table section state variables.
   private boolean activeTable = false;
   private String tableHeader = null;
   private int tableHeaderSize = 3;
   private String[] tableColumns = null;
   private int[] tableColumnSizes = null;

   // Inner table section state variables.
   private int itInset = 2;
   private boolean activeInnerTable = false;
   private String innerTableHeader = null;
   private int innerTableHeaderSize = 3;
   private String[] innerTableColumns = null;
   private int[] innerTableColumnSizes = null;

   // Row Text state
   private boolean activeRowText = false;


   /***********************************************************************************************
    * Constructor
    *
    * @param outqLibrary - String - Library qualifier of the output queue to write the data to.
    * @param outqName - String - Output queue name to write the data to.
    * @param fileName - String - Spooled file name and user data of the spooled file.
    * @param cpr - int - Number of characters per row used to lay out the report.
    **********************************************************************************************/
   public SCSReportWriter(String outqLibrary, String outqName, String fileName, int cpr) {
      scsWriter = getSCSWriter(null, outqLibrary, outqName, fileName);
      // The report is marked open only after the spooled file writer was created. A failure in
      // getSCSWriter throws before the report counts as open.
      super.setReportOpen();
      this.cpr = cpr;
      this.fileName = fileName;
   }

   /***********************************************************************************************
    * Constructor
    *
    * @param as400 - AS400 - The AS400 instance used to create the writer.
    * @param outqLibrary - String - Library qualifier of the output queue to write the data to.
    * @param outqName - String - Output queue name to write the data to.
    * @param fileName - String - Spooled file name and user data of the spooled file.
    * @param cpr - int - Number of characters per row used to lay out the report.
    **********************************************************************************************/
   public SCSReportWriter(AS400 as400, String outqLibrary, String outqName, String fileName, int cpr) {
      scsWriter = getSCSWriter(as400, outqLibrary, outqName, fileName);
      super.setReportOpen();
      this.cpr = cpr;
      this.fileName = fileName;
   }

   /***********************************************************************************************
    * This method returns the file name given when the report was created.
    **********************************************************************************************/
   public String getFileName(){
      return fileName;
   }

   /***********************************************************************************************
    * This method close the writer and closes the report.
    **********************************************************************************************/
   @Override
   public void closeReport() {
      if (scsWriter != null) {
         try {
            // Flush before close so buffered SCS data reaches the spooled file. Any failure is
            // rethrown unchecked, and in that case super.closeReport is not reached.
            scsWriter.flush();
            scsWriter.close();
         } catch (Exception e) {
            throw new RuntimeException("Error closing SCS writer.", e);
         }
      }
      super.closeReport();
   }

   /***********************************************************************************************
    * This method creates the SCS writer on a new spooled file.
    *
    * @param as400 - AS400 - The system to use; a new AS400 instance is created when null.
    * @param outqLibrary - String - Library qualifier of the output queue to write the data to.
    * @param outqName - String - Output queue name to write the data to.
    * @param userData - String - Spooled file name and user data of the spooled file.
    * @return SCS5256Writer - The writer on the new spooled file.
    *
    **********************************************************************************************/
   private SCS5256Writer getSCSWriter(AS400 as400, String outqLibrary, String outqName, String userData) {
      // Local variables for tailoring the creation of the spooled file.
      float cpi = 15f;
      float lpi = 8f;
      float length = 68f;
      float width = 132f;
      int oflowRow = 64;

      AS400 sysObj = as400;

      // When no system is given, a new AS400 object is created with no connection details.
      if (sysObj == null) {
         sysObj = new AS400();
      }

      // Library and queue names are trimmed because padded names would produce an invalid QSYS
      // path.
      QSYSObjectPathName ifsName = new QSYSObjectPathName(outqLibrary.trim(), outqName.trim(), "OUTQ");
      // Spooled file attributes, keyed by print object attribute id.
      PrintParameterList printParms = new PrintParameterList();
      // The user data string is used both as the spooled file name and as the user data.
      printParms.setParameter(PrintObject.ATTR_OUTPUT_QUEUE, ifsName.getPath());
      printParms.setParameter(PrintObject.ATTR_PAGELEN, length);
      printParms.setParameter(PrintObject.ATTR_PAGEWIDTH, width);
      printParms.setParameter(PrintObject.ATTR_OVERFLOW, oflowRow);
      printParms.setParameter(PrintObject.ATTR_CPI, cpi);
      printParms.setParameter(PrintObject.ATTR_LPI, lpi);
      printParms.setParameter(PrintObject.ATTR_SPOOLFILE, userData);
      printParms.setParameter(PrintObject.ATTR_USERDATA, userData);

      try {
         SpooledFileOutputStream spoolFile = new SpooledFileOutputStream(sysObj, printParms, null, null);
         int ccsid = sysObj.getCcsid();
         // A CCSID outside 1 to 65534 is treated as unusable and replaced with 37. The SCS writer
         // always gets a valid code page.
         if (ccsid < 1 || ccsid > 65534) {
            logger.debug("Overriding unexpected ccsid to 37: " + ccsid);
            ccsid = 37;
         } else {
            logger.debug("Creating spooled file using ccsid: " + ccsid);
         }
         return new SCS5256Writer(spoolFile, ccsid, sysObj);
      } catch (Exception e) {
         throw new RuntimeException("Error opening spooled file writer.", e);
      }
   }

   /***********************************************************************************************
    * This method returns the current page number being written to.
    *
    * @return int - Current page number.
    **********************************************************************************************/
   public int getCurrentPage() {
      return pageNumber;
   }

   /***********************************************************************************************
    * This method returns the current line number that is next to printed.
    *
    * @return int - Next line number to be printed.
    **********************************************************************************************/
   public int getNextLine() {
      // Line numbers are 1-based, so a fresh page reports 1.
      return linesPrinted + 1;
   }

   /***********************************************************************************************
    * This method writes the report header lines from the form instance.
    *
    * @param _reportTitle - String - Data to populate the report title.
    * @param _reportFilters - ReportSelectionCriteria[] - Selection criteria printed below the title.
    * @param _reportSysName - String - System name.
    * @param _reportPgmName - String - User class name used to create the report.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeHeader(String _reportTitle, ReportSelectionCriteria[] _reportFilters,
            String _reportSysName, String _reportPgmName) throws IOException {
      // Remember the run date and header values so the header can be repeated on each page.
      runDate = new Date(System.currentTimeMillis());
      reportTitle = _reportTitle;
      reportFilters = _reportFilters;
      reportSysName = _reportSysName;
      reportPgmName = _reportPgmName;

      writeHeader_internal();
   }



   /***********************************************************************************************
    * This method writes the report header lines from the stored header values.
    *
    * @throws IOException
    **********************************************************************************************/
   private void writeHeader_internal() throws IOException {

      String pageWord = rbh.getText("page");


      // print Title Line
      String rDate = DateTranslator.formatShortDate(runDate);
      String rTime = DateTranslator.formatTime(runDate);
      StringBuffer dateLine = getEmptyLine(cpr);
      dateLine.replace(2, 2 + rDate.length(), rDate);
      // The title is centered over the full line that already holds the date. With cpr 132 and a
      // 20 character title, it starts at 66 - 10 = 56.
      StringBuffer titleLine = alignCenterInSB(dateLine, reportTitle);
      // The system and program names sit at fixed columns 108 and 119. This assumes a line of at
      // least about 132 characters. A longer name extends the buffer rather than being cut.
      titleLine.replace(108, 108 + reportSysName.length(), reportSysName);
      titleLine.replace(119, 119 + reportPgmName.length(), reportPgmName);

      // Note: using trimR instead of trim as trim was eating the left side spaces.
      write(Convert.trimR(titleLine.toString()));

      // Print Time Line with page word & number
      StringBuffer timeLine = getEmptyLine(cpr);
      timeLine.replace(2, 2 + rTime.length(), rTime);
      timeLine = insertIntoSBLocation(timeLine, pageWord, 119, pageWord.length(), 0);
      // The page number is right justified in a 5 wide field at column 124, after the page word at
      // column 119.
      timeLine = insertIntoSBLocation(timeLine, String.valueOf(pageNumber), 124, 5, 2);
      // Note: using trimR instead of trim as trim was eating the left side spaces.
      write(Convert.trimR(timeLine.toString()));
      // Blank line
      write("");

      // Print any report filter information.
      if (reportFilters != null && reportFilters.length > 0) {

         // Write header (left aligned)
         writeSectionHeading(rbh.getText("selection_criteria"), 0, 3);

         for (int i = 0; i < reportFilters.length; i++) {
            // Each filter line has the label plus colon left justified in 30 columns starting at
            // 2. The value is in 70 columns starting at 34, and text longer than a field is cut to
            // fit.
            StringBuffer rvs = insertIntoSBLocation(
                  insertIntoSBLocation(getEmptyLine(cpr - currentInset),
                                 addColon(reportFilters[i].getLabel()), 2, 30, 0),
                  reportFilters[i].getValue(), 34, 70, 0);

            // Note: using trimR instead of trim as it was eating the left side spaces.
            write(getInsetString() + Convert.trimR(rvs.toString()));
         }
         // Insert a blank line to separate this from subsequent sections.
         write("");
      }
   }

   /***********************************************************************************************
    * This method writes the report footer.
    *
    * NOTE: This method is not implemented at this time.
    * @throws IOException
    **********************************************************************************************/
   public void writeFooter() throws IOException {
   }

   /***********************************************************************************************
    * This method ends the current page and starts a new page.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writePageBreak() throws IOException {
      try {
         // The SCS page must end before the counters reset. linesPrinted returns to 0 before the
         // header is rewritten, so the header lines count against the new page.
         scsWriter.endPage();
         pageNumber++;
         linesPrinted = 0;
         // The header is repeated on every page from the values saved by writeHeader. writeHeader
         // must therefore have run before the first page break, or the saved title and names are
         // still null.
         writeHeader_internal();
      } catch (Exception e) {
         throw new RuntimeException("Error writing page break.", e);
      }
   }

   /***********************************************************************************************
    * This method writes a specified number of blank lines.
    *
    * @param numberToWrite - int - Number of blank lines to write.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeBlankLines(int numberToWrite) throws IOException {
      // Loop to write the requested number of blank lines.
      for (int i = 0; i < numberToWrite; i++) {
         // If the needed space is more than the available space on the current page then start a
         // new page.
         if (isPageFull()) {
            writePageBreak();
         } else
            write("");
      }
   }

   /***********************************************************************************************
    * This method writes a section heading.
    *
    * @param heading - String - The section heading string.
    * @param alignment - int - 1 = Align Center, 2 = Align Right, anything else = Align Left.
    * @param nameCase - int - 1 = Upper Case, anything else leaves the heading unchanged.
    *
    * @throws IOException
    **********************************************************************************************/

   public void writeSectionHeading(String heading, int alignment, int nameCase) throws IOException {
      // If the space needed for the section is more than the space that is available then go to
      // a new page.
      if (isPageAlmostFull()) {
         writePageBreak();
      }

      // Adjust the case if needed.
      String displayHeader = heading;

      // Create a blank line.
      StringBuffer displayLine = getEmptyLine(cpr - currentInset);

      // Only 1 changes the case. Any other value prints the heading as given.
      switch (nameCase) {
         case 1: // upper case
            displayHeader = heading.toUpperCase();
            break;
      }

      // Replace the blank column with the alignment requested.
      switch (alignment) {
         case 2: // right
            displayLine = alignRightInSB(displayLine, displayHeader);
            break;
         case 1: // center
            displayLine = alignCenterInSB(displayLine, displayHeader);
            break;
         default:
            displayLine = alignLeftInSB(displayLine, displayHeader);
      }
      // Update the last used spool row for the new line.
      write(getInsetString() + Convert.trimR(displayLine.toString()));
   }

   /***********************************************************************************************
    * This method writes a single line of data to the report.
    *
    * @param text - String - Data string to be written to the report.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeFormattedLine(String text) throws IOException {

      // If the page is full then create a page break.
      if (isPageFull()) {
         writePageBreak();
      }

      StringBuffer displayLine = getEmptyLine(cpr - currentInset);

      // Add the text to the new line.
      displayLine = alignLeftInSB(displayLine, text);

      // Write the new line to the report.
      write(getInsetString() + Convert.trimR(displayLine.toString()));
   }

   /***********************************************************************************************
    * This method starts a new paired value table on the report without a heading.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writePairedValueTable_Start() throws IOException {
      // If there is a currently active paired value table then exit.
      if (activePVTable) {
         throw new RuntimeException("A paired value table is already active.");
      }

      // If the page is full or won't hold a full section then go to a new page.
      if (isPageAlmostFull()) {
         writePageBreak();
      }
      startPairedValueTable();
   }

   /***********************************************************************************************
    * This method starts a new paired value table on the report.
    *
    * @param heading - String - Heading for the new paired value table.
    * @param headingFormat - int - Heading case format.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writePairedValueTable_Start(String heading, int headingFormat) throws IOException {
      // If there is a currently active paired value table then exit.
      if (activePVTable) {
         throw new RuntimeException("A paired value table is already active.");
      }

      // If the page is full or won't hold a full section then go to a new page.
      if (isPageAlmostFull()) {
         writePageBreak();
      }

      // Paired value headings are always left aligned. headingFormat only controls case.
      writeSectionHeading(heading, 0, headingFormat);

      startPairedValueTable();

      // Set heading values in case we need to rewrite the heading if they page breaks while
      // writing the 2 value pairs.
      pvHeader = heading;
      pvHeaderSize = headingFormat;
   }

   private void startPairedValueTable() throws IOException {
      // Update the paired value table state.
      activePVTable = true;
   }

   /***********************************************************************************************
    * This method writes an entry to a paired value table.
    *
    * @param label - String - The label of value pair.
    * @param value - String - The value of the value pair.
    * @param columnSizes - int[] - Array of the length of the data fields.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writePairedValueTable_Entry(String label, String value, int[] columnSizes) throws IOException {
      // If there currently isn't an active paired value table exit.
      if (!activePVTable) {
         throw new RuntimeException("A paired value table must be active.");
      }

      // If the column sizes haven't been defined then exit.
      if (columnSizes == null || columnSizes.length != 2) {
         throw new RuntimeException("A size array with 2 values must be provided.");
      }

      // If the page is full then create a page break and rewrite the Paired Value Table Header.
      if (isPageFull()) {
         writePageBreak();

         // If a paired value heading exists then make sure it is written.
         if (pvHeader != null) {
            writeSectionHeading(pvHeader, 0, pvHeaderSize);
         }
      }

      int label_pos = padding; // number of spaces between left border and the label column.
      // The label starts after padding. The value starts after the label width plus padding. With
      // sizes {20, 40} the label is at 2 and the value at 24.
      int value_pos = label_pos + columnSizes[0] + padding;

      // Populate a new line.
      StringBuffer displayLine = getEmptyLine(cpr - currentInset);
      displayLine = insertIntoSBLocation(displayLine, addColon(label), label_pos, columnSizes[0], 0);
      displayLine = insertIntoSBLocation(displayLine, value, value_pos, columnSizes[1], 0);

      // Write the new line to the report.
      // Note: using trimR instead of trim as it was eating the left side spaces.
      write(getInsetString() + Convert.trimR(displayLine.toString()));
   }

   /***********************************************************************************************
    * This method ends a paired value table.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writePairedValueTable_End() throws IOException {
      // If there is not an active paired value table exit.
      if (!activePVTable) {
         logger.debug("WARNING: A paired value table must be active for ending.");
         return;
      }

      // Write a blank line and end the paired value table.
      write("");

      // Update the paired value header state.
      activePVTable = false;
      // Since we are no longer using the heading we should reset it to null.
      pvHeader = null;
   }

   /***********************************************************************************************
    * This method creates a new insert level for any subsequent new lines (not replaced lines).
    *
    * @throws IOException
    **********************************************************************************************/
   public void addInset() throws IOException {
      addInset(1);
   }

   /***********************************************************************************************
    * This method creates a new insert level for any subsequent new lines (not replaced lines).
    *
    * @param insetAmount - int - Number of spaces to inset any subsequent new lines.
    *
    * @throws IOException
    **********************************************************************************************/
   public void addInset(int insetAmount) throws IOException {
      currentInset = (currentInset + insetAmount);
   }

   /***********************************************************************************************
    * This method removes one space of inset.
    *
    * @throws IOException
    **********************************************************************************************/
   public void removeInset() throws IOException {
      removeInset(1);
   }

   /***********************************************************************************************
    * This method removes the requested amount of inset. If less inset exists than requested the
    * inset is reset to 0.
    *
    * @param insetAmount - int - Number of spaces to remove from the current inset number.
    *
    * @throws IOException
    **********************************************************************************************/
   public void removeInset(int insetAmount) throws IOException {
      // Make sure there is an inset level that can be removed.
      if (currentInset < 1) {
         logger.debug("WARNING: There is not inset to remove.");
         currentInset = 0;
         return;
      } else if (insetAmount > currentInset) {
         logger.debug("WARNING: There is less inset than requested to be remove.");
         currentInset = 0;
      } else {
         // Reduce the current inset by the amount needed to be removed.
         currentInset = (currentInset - insetAmount);
      }
   }

   /***********************************************************************************************
    * This method is a convenience method for the getInsetString(insetAmount) method.
    *
    * @return String - Inset string for the current inset value.
    **********************************************************************************************/
   private String getInsetString() {
      return getInsetString(0);
   }

   /***********************************************************************************************
    * This method returns a string of spaces that can be pre-pended to any text written so that the
    * new text is indented inset spaces.
    *
    * If the resulting inset is not positive then an empty string is returned.
    *
    * @param additionalSpaces - int - Additional number of spaces to pre-pend to the spool string.
    *
    * @return String - Inset string that can be placed in front of other strings.
    **********************************************************************************************/
   private String getInsetString(int additionalSpaces) {
      int insetSpaces = currentInset + additionalSpaces;

      // If there is not inset then return a blank string.
      if (insetSpaces > 0) {
         return getEmptyLine(insetSpaces).toString();
      } else
         return "";
   }

   /***********************************************************************************************
    * This method starts a new form section of type table and establishes the data columns and
    * column sizes.
    *
    * @param columns - String[] - Array of column heading and data labels.
    * @param columnSizes - int[] - Array of data column width.
    * @param heading - String - The section header to print.
    * @param headingFormat - int - The section header case format used to print the header.
    * @param innerTable - boolean - Flag to specify if this is an inner table in another table.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeTable_Start(String[] columns, int[] columnSizes, String heading, int headingFormat, boolean innerTable) throws IOException {

      // Validate the table type before writing.
      validateTable(innerTable);

      // If the page is full or won't hold a full section then go to a new page.
      if (isPageAlmostFull()) {
         writePageBreak();
      }

      writeSectionHeading(heading, 0, headingFormat);

      if (innerTable) {
         // If this is an inner table make sure to add its heading.
         innerTableHeader = heading;
         innerTableHeaderSize = headingFormat;
         startTable(columns, columnSizes, innerTable);

         // Update the inner table state.
         activeInnerTable = true;

      } else {
         tableHeader = heading;
         tableHeaderSize = headingFormat;
         startTable(columns, columnSizes, innerTable);

         // Update the table state.
         activeTable = true;
      }
   }

   /***********************************************************************************************
    * This method starts a new form section of type table and establishes the data columns and
    * column sizes.
    *
    * @param columns - String[] - Array of column heading and data labels.
    * @param columnSizes - int[] - Array of data column width.
    * @param innerTable - boolean - Flag to specify if this is an inner table in another table.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeTable_Start(String[] columns, int[] columnSizes, boolean innerTable) throws IOException {

      // Validate the table type before writing.
      validateTable(innerTable);

      // If the page is full or won't hold a full section then go to a new page.
      if (isPageAlmostFull()) {
         writePageBreak();
      }

      if (innerTable) {
         // This table has no heading.
         innerTableHeader = null;
         innerTableHeaderSize = 3;
         startTable(columns, columnSizes, innerTable);

         // Update the inner table state.
         activeInnerTable = true;
      } else {
         tableHeader = null;
         tableHeaderSize = 3;
         startTable(columns, columnSizes, innerTable);

         // Update the table state.
         activeTable = true;
      }
   }

   /**
    * This method is designed to make sure both new and inner tables can be correctly written to the
    * form.
    *
    * @param innerTable
    */
   private void validateTable(boolean innerTable) {
      if (innerTable) {
         // If thre is a currently active inner table then exit.
         if (activeInnerTable) {
            throw new RuntimeException("An inner table is already active.");
         }

         // If there is not a normal table to insert the inner table into then exit.
         if (!activeTable) {
            throw new RuntimeException("A table must be active when starting an inner table.");
         }

      } else {
         // If there is a currently active normal then exit.
         if (activeTable) {
            throw new RuntimeException("A table is already active.");
         }
      }
   }

   /**
    * This method performs the tasks common to both the start of a new table and the start of an
    * inner table.
    *
    * @param columns
    * @param columnSizes
    * @param innerTable
    * @throws IOException
    */
   private void startTable(String[] columns, int[] columnSizes, boolean innerTable) throws IOException {

      // If no column names were passed in then exit.
      if (columns.length < 1) {
         throw new RuntimeException("No columns defined for the table heading.");
      }

      // If the number of column sizes doesn't match the number of columns then exit.
      if (columnSizes.length != columns.length) {
         throw new RuntimeException("Number of column sizes (" + columnSizes.length
                        + ") does not match the number of columns (" + columns.length + ").");
      }

      // Loop thru the table columns and add up the total length of each row of detail lines.
      int rowWidth = 0;
      int ivOffset = 0;

      if (innerTable) {
         ivOffset = itInset;
      }

      for (int colWidth : columnSizes) {
         // Each column counts its own width plus padding, including the last one. Sizes {10, 20}
         // with padding 2 give a row width of 34.
         rowWidth += (colWidth + padding);
      }

      // If the row length is greater than the line length then exit.
      int maxRowWidth = cpr - (currentInset + ivOffset);
      if (rowWidth > maxRowWidth) {
         throw new RuntimeException("The row width (" + rowWidth + ") exceeds the maximum available row width (" + maxRowWidth + ").");
      }

      // When creating or inserting inner tables the inner table inset is the difference between the
      // creation column (left position). Remove that length for the line.
      StringBuffer headingLine1 = getEmptyLine(maxRowWidth);
      StringBuffer headingLine2 = getEmptyLine(maxRowWidth);
      StringBuffer dashLine = getEmptyLine(maxRowWidth);

      // Create working string array for 2 line headings.
      String hLine1[] = new String[columns.length];
      String hLine2[] = new String[columns.length];

      // Parse the columns that need to be split between two lines.
      boolean splitCols = false;

      for (int i = 0; i < columns.length; i++) {
         // Only columns whose raw text is wider than their size are considered for a two line
         // heading.
         if (columns[i].length() > columnSizes[i]) {
            // Parse out the column text into two parts.
            String colName = columns[i].trim();

            // A heading wider than its column is split at the space closest to its middle, with
            // ties going to the earlier space. Example: "Job Queue Name" has length 14, so the
            // midpoint is 7 and the spaces are at 3 and 9. The distance 7 - 3 = 4 is greater than
            // 9 - 7 = 2, so the break is at 9, giving "Job Queue" over "Name".
            int midPoint = (colName.length() / 2);
            int breakCol1 = -1;
            int breakCol2 = colName.indexOf(" ");

            // Loop thru trying to break the string where a space is found. The goal is to
            // get the split line close to the middle while breaking where there is a space.
            while (breakCol2 > -1) {
               if (breakCol2 == midPoint) {
                  // Found exactly at the midpoint so just exit.
                  breakCol1 = breakCol2;
                  break;
               } else if (breakCol2 <= midPoint) {
                  // This is as close or closer to the midpoint so update the break point and
                  // continue.
                  breakCol1 = breakCol2;
                  breakCol2 = colName.indexOf(" ", breakCol2 + 1);
               } else {
                  // If the previous break point is before the midpoint and this is after it
                  // then check which one is closer to the midpoint while biasing for the one
                  // before the midpoint.
                  if ((midPoint - breakCol1) > (breakCol2 - midPoint)) {
                     breakCol1 = breakCol2;
                  }

                  // The correct break point is found so exit the loop.
                  break;
               }
            }

            // With no space in the name, the whole text goes on the second line.
            // insertIntoSBLocation then cuts it to the column width.
            if (breakCol1 > -1) {
               hLine1[i] = colName.substring(0, breakCol1).trim();
               hLine2[i] = (colName.substring(breakCol1)).trim();
               splitCols = true;
            } else {
               // This will brake in the middle of a word to get it to fit.
               hLine1[i] = "";
               hLine2[i] = colName;
            }
         } else {
            hLine1[i] = "";
            hLine2[i] = columns[i];
         }
      }

      // Populate the three lines that make up a heading.
      int colPos = 0;

      for (int i = 0; i < columns.length; i++) {
         // Heading text is centered, the dash line is left aligned.
         headingLine1 = insertIntoSBLocation(headingLine1, hLine1[i], colPos, columnSizes[i], 1);
         headingLine2 = insertIntoSBLocation(headingLine2, hLine2[i], colPos, columnSizes[i], 1);
         dashLine = insertIntoSBLocation(dashLine, getUnderline(columnSizes[i]), colPos, columnSizes[i], 0);
         colPos = colPos + padding + columnSizes[i];
      }

      // Write the heading lines to the report.
      if (splitCols) {
         // Include the first line of the split column header only if needed.
         write(getInsetString(ivOffset) + Convert.trimR(headingLine1.toString()));
      }
      write(getInsetString(ivOffset) + Convert.trimR(headingLine2.toString()));
      write(getInsetString(ivOffset) + Convert.trimR(dashLine.toString()));

      // The arrays are kept by reference and reused to redraw the heading after a page break.
      // Changing them later changes the layout.
      if (innerTable) {
         // Store the column sizes for the table for use by subsequent writes.
         innerTableColumnSizes = columnSizes;
         innerTableColumns = columns;
      } else {
         // Store the column sizes for the table for use by subsequent writes.
         tableColumnSizes = columnSizes;
         tableColumns = columns;
      }
   }


   private void rewriteTableHeading() throws IOException {

      // While an inner table is active, only its heading is redrawn after a page break, not the
      // outer table's heading.
      if (activeInnerTable) {
         if (innerTableHeader != null) {
            writeSectionHeading(innerTableHeader, 0, innerTableHeaderSize);
         }

         // Re-start the inner table
         startTable(innerTableColumns, innerTableColumnSizes, true);
      } else {
         if (tableHeader != null) {
            writeSectionHeading(tableHeader, 0, tableHeaderSize);
         }

         // Re-start the table.
         startTable(tableColumns, tableColumnSizes, false);
      }
   }

   /***********************************************************************************************
    * This method writes a table data row to the form being written.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeTable_Entry(ReportField[] fields, boolean innerTable) throws IOException {

      // Check that the fields is not null.
      if (fields == null || fields.length < 1) {
         // If no fields were passed in then just exit.
         throw new RuntimeException("No fields for the table row.");
      }

      // The field count must equal the stored column count, so the stored sizes can be indexed by
      // field position.
      if (innerTable) {
         // If an inner table is not currently started then exit.
         if (!activeInnerTable) {
            throw new RuntimeException("An inner table is not currently started.");
         }

         // If the number of fields doesn't match the number of columns then exit.
         if (fields.length != innerTableColumnSizes.length) {
            throw new RuntimeException("The number of fields (" + fields.length + ") does not match the number of columns (" +
                           innerTableColumnSizes.length + ") for the active inner table.");
         }
      } else {
         // If a table is not currently started then exit.
         if (!activeTable) {
            throw new RuntimeException("A table is not currently started.");
         }

         // If the number of fields doesn't match the number of columns then exit.
         if (fields.length != tableColumnSizes.length) {
            throw new RuntimeException("The number of fields (" + fields.length + ") does not match the number of columns (" +
                           tableColumnSizes.length + ") for the active table.");
         }
      }

      // If the page is full then trigger a page break to write the current line.
      if (isPageFull()) {
         writePageBreak();

         // After a page break mid-table, the page header and then the table heading are rewritten,
         // so every page shows column titles.
         rewriteTableHeading();
      }

      // Get the column widths available.
      int maxWidth = cpr - currentInset;

      // If the table is an inner table then subtract off the inner table inset to create the
      // maximum row length.
      if (innerTable) {
         maxWidth = maxWidth - itInset;
      }

      // Prepare the line.
      StringBuffer displayLine = getEmptyLine(maxWidth);

      int colPos = 0; // index pointer for table columns.

      // Add current row of column values.
      for (int i = 0; i < fields.length; i++) {
         int fWidth = 0;
         if (innerTable) {
            fWidth = innerTableColumnSizes[i];
         } else {
            fWidth = tableColumnSizes[i];
         }

         // Each field is placed at the running column position. Positions advance by the width
         // plus padding, which matches the heading layout from startTable.
         displayLine = insertIntoSBLocation(displayLine, fields[i].getValue(), colPos, fWidth, fields[i].getAlignment());
         colPos = colPos + padding + fWidth;
      }

      // Write the new line to the report.
      if (innerTable) {
         // Inner rows are shifted right by itInset beyond the current inset, to sit under the
         // inner heading.
         write(getInsetString(itInset) + Convert.trimR(displayLine.toString()));
      } else {
         write(getInsetString() + Convert.trimR(displayLine.toString()));
      }
   }

   /***********************************************************************************************
    * This method ends the currently active table.
    *
    * @param innerTable - boolean - Flag used to specify if this is an inner table in another table.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeTable_End(boolean innerTable) throws IOException {
      // Validate the logic on what table is currently active so we can exit after the last
      // table is ended.

      if (innerTable) {
         if (!activeInnerTable) {
            throw new RuntimeException("An inner table is not active to be ended.");
         }

         // Update the inner tables state.
         activeInnerTable = false;
         innerTableHeader = null;
         innerTableColumns = null;
         innerTableColumnSizes = null;
      } else {
         // Since this is the end of a normal table we should make sure if we need to close an
         // inner table we get an error message.
         if (activeInnerTable) {
            throw new RuntimeException("An inner table is active. It must be ended before the normal table is ended.");
         }

         // Ending a table that is not open only logs, unlike starting one twice, which throws.
         if (!activeTable) {
            logger.debug("WARNING: A table is not active to be ended.");
            return;
         }

         // Normal table ending.

         // Write a blank line and end the table.
         write("");

         // Update the normal table state.
         activeTable = false;
         tableHeader = null;
         tableColumns = null;
         tableColumnSizes = null;
      }
   }

   /***********************************************************************************************
    * This method begins a Row Text for a Data table.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeRowText_Start() throws IOException {
      // If an a data table is not active then exit.
      if (!activeTable) {
         throw new RuntimeException("An table must be active to start Row Text.");
      }

      // If row text is already active then exit.
      if (activeRowText) {
         throw new RuntimeException("Row Text is already active.");
      }

      activeRowText = true;
   }

   /***********************************************************************************************
    * This method writes a Table Row Text to the page being written to.
    *
    * @param rowText - String - Row text to be added to the form being written.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeRowText_Entry(String rowText) throws IOException {
      // If row text is not active then exit.
      if (!activeRowText) {
         throw new RuntimeException("Row Text is not active.");
      }

      // If the page is full then trigger a page break to write the current line.
      if (isPageFull()) {
         writePageBreak();

         // Row text sits inside the outer table, so after a page break the table heading is
         // redrawn before the text continues.
         rewriteTableHeading();
      }

      StringBuffer displayLine = getEmptyLine(cpr - currentInset);

      // Add the line to the report.
      displayLine = alignLeftInSB(displayLine, rowText);

      // Write the new line to the report.
      write(getInsetString() + Convert.trimR(displayLine.toString()));
   }

   /***********************************************************************************************
    * This method ends writing a Table Row Text to the form being written.
    *
    * @throws IOException
    **********************************************************************************************/
   public void writeRowText_End() throws IOException {
      // Warn if row text is not active.
      if (!activeRowText) {
         logger.debug("WARNING: Row Text is not active.");
      }

      // The flag is cleared even when row text was not active, so the end call can be repeated.
      activeRowText = false;

   }

   /***********************************************************************************************
    * This method performs a write/newLine method on the scsWriter.
    *
    * @param line - String - Text to be written.
    * @throws IOException
    **********************************************************************************************/
   private void write(String line) throws IOException {
      checkReportStatus();

      // Guard against writing past the physical page. Paging triggers at the overflow line (64),
      // so up to 68 lines allows a few lines of headroom. Those lines cover a table heading
      // redrawn after a break. Reaching 68 means paging was skipped and the write fails instead of
      // spilling onto the next form.
      if (linesPrinted == maxLines) {
         throw new RuntimeException("Maximum spooled file page length (" + maxLines + ") exceeded.");
      }

      scsWriter.write(line);
      scsWriter.newLine();
      linesPrinted++;
   }

   /***********************************************************************************************
    * This method creates a blank line used to write to the spool file.
    *
    * @param length - int - The length of the new string variable (line).
    * @return StringBuffer - A blank line with the length provided.
    **********************************************************************************************/
   private StringBuffer getEmptyLine(int length) {
      // The buffer is filled with spaces so that replace() at any position below length overwrites
      // text instead of inserting it.
      StringBuffer newLine = new StringBuffer(length);

      for (int i = 0; i < length; i++) {
         newLine.append(" ");
      }

      return newLine;
   }

   /***********************************************************************************************
    * This method aligns the text in a StringBuffer by centering the text.
    *
    * @param displayLine - StringBuffer - StringBuffer that is receiving the update.
    * @param text - String - The text that is to be modified.
    * @return - StringBuffer - The string array containing the updated text.
    **********************************************************************************************/
   private StringBuffer alignCenterInSB(StringBuffer displayLine, String text) {
      // Get the maximum length of the field (what is currently the column length).
      int fWidth = displayLine.length();

      // Get the width of the trimmed text.
      int newTextWidth = text.trim().length();

      // If the string text width is more than the length of the field then just trim it to
      // that length.
      // Assuming the empty line length is the correct overall length of a spool line.
      if (newTextWidth >= fWidth) {
         displayLine.replace(0, fWidth, text.trim().substring(0, fWidth));
      } else {
         // Since the string will fit then get the starting location of the field and insert the
         // value.
         int colStart = (fWidth / 2) - ((newTextWidth + 1) / 2);
         displayLine.replace(colStart, colStart + newTextWidth, text.trim());
      }

      return displayLine;
   }

   /***********************************************************************************************
    * This method aligns the text in a StringBuffer by right justifying the text.
    *
    * @param displayLine - StringBuffer - StringBuffer that is receiving the update.
    * @param text - String - The text that is to be modified.
    * @return - StringBuffer - The string array containing the updated text.
    **********************************************************************************************/
   private StringBuffer alignRightInSB(StringBuffer displayLine, String text) {
      // Get the maximum length of the field (what is currently the column length).
      int fWidth = displayLine.length();

      // Get the width of the trimmed text.
      int newTextWidth = text.trim().length();

      // If the string text width is more than the length of the field then just trim it to
      // that length.
      // Assuming the empty line length is the correct overall length of a spool line.
      if (newTextWidth > fWidth) {
         displayLine.replace(0, fWidth, text.trim().substring(0, fWidth));
      } else {
         // Since the string will fit then get the starting location of the field and insert the
         // value.
         int colStart = fWidth - newTextWidth;
         displayLine.replace(colStart, colStart + newTextWidth, text.trim());
      }
      return displayLine;
   }

   /***********************************************************************************************
    * This method aligns the text in a StringBuffer by left justifying the text.
    *
    * @param displayLine - StringBuffer - StringBuffer that is receiving the update.
    * @param text - String - The text that is to be modified.
    * @return - StringBuffer - The string array containing the updated text.
    **********************************************************************************************/
   private StringBuffer alignLeftInSB(StringBuffer displayLine, String text) {
      // Get the maximum length of the field (what is currently the column length).
      int fWidth = displayLine.length();

      // NOTE: using trimR instead of trim as trim was eating the left side spaces.
      String newText = Convert.trimR(text);
      int newTextWidth = newText.length();

      // If the string text width is more than the length of the field then just trim it to
      // that length.
      // Assuming the empty line length is the correct overall length of a spool line.
      if (newTextWidth > fWidth) {
         displayLine.replace(0, fWidth, newText.substring(0, fWidth));
      } else {
         // Since the string will fit then get the starting location of the field and insert the
         // value.
         displayLine.replace(0, newTextWidth, newText);
      }

      return displayLine;
   }

   /***********************************************************************************************
    * This method inserts a string into the passed in StringBuffer at the location and field
    * length given. This method returns the updated StringBuffer.
    *
    * @param line - StringBuffer - The string array that is to be modified.
    * @param text - String - The text that is to be inserted.
    * @param start - int - The starting location of the field.
    * @param length - int - The length of the field.
    * @param justify - (int)[0] = Left, [1] = Center, [2] = Right
    * @return StringBuffer - The StringBuffer that has been updated.
    **********************************************************************************************/
   private StringBuffer insertIntoSBLocation(StringBuffer line, String text, int start, int length, int justify) {

      // Remove trailing spaces from the text.
      String newText = Convert.trimR(text);
      int newTextWidth = newText.length();

      // If the string text is wider than the current field then trim it to that field size.
      if (newTextWidth >= length) {
         // Simply drop any characters having to do with justification since this will fill the
         // entire field.
         line.replace(start, start + length, newText.substring(0, length));
      } else {
         // Find out how the user wants to justify the text.
         switch (justify) {
            case 1: // center
               // Center example: a field at 10 with length 8 and text of length 3 starts at 10 + 4
               // - 2 = 12.
               int colStart = start + (length / 2) - ((newTextWidth + 1) / 2);
               line.replace(colStart, colStart + newTextWidth, newText);
               break;
            case 2: // right
               // Right justified text ends at the last column of the field, start + length - 1.
               int colEnd = start + length - newTextWidth;
               line.replace(colEnd, colEnd + newTextWidth, newText);
               break;
            default: // left
               line.replace(start, start + newTextWidth, newText);
               break;
         }
      }

      return line;
   }

   /***********************************************************************************************
    * This method creates a string holding the number of dashes requested.
    *
    * @param length - int - Number of dashes.
    * @return String - The dash string.
    **********************************************************************************************/
   private String getUnderline(int length) {
      StringBuffer dashes = new StringBuffer();

      for (int i = 0; i < length; i++) {
         dashes.append("-");
      }

      return dashes.toString();
   }

   /***********************************************************************************************
    * This method tests to see if the report form is full and the next line would extend past the
    * bottom of the page. In this case the next step would be to create a page break.
    *
    * This method compares the lines printed to the overflow line.
    *
    * @return boolean - True means the page is full and you can't write the next line to it.
    **********************************************************************************************/
   private boolean isPageFull() {
      // The page is full once more lines than the overflow line have been printed.
      if (linesPrinted > overFlowLine) {
         return true;
      } else {
         return false;
      }
   }

   /***********************************************************************************************
    * This method tests to see if the report form is almost full and 1 or more of the next lines
    * would extend past the bottom of the page. In this case the next step would be to create a
    * page break.
    *
    * This method compares the lines printed to the overflow line, leaving room for 2 lines.
    *
    * @return boolean - True means the page is almost full.
    **********************************************************************************************/
   private boolean isPageAlmostFull() {
      // If the page is almost full then return true.
      if (linesPrinted > (overFlowLine - 2)) {
         return true;
      } else {
         return false;
      }
   }

   /***********************************************************************************************
    * This method adds a : to the end of a string if one doesn't already exist.
    *
    * @param label - String - String to appended to.
    * @return String - String with : appended to it.
    **********************************************************************************************/
   private String addColon(String label) {

      // Remove any surrounding space and test if the text already has a colon at the end.
      if (label.trim().endsWith(":")) {
         return label;
      } else {
         return label.trim() + ":";
      }
   }
}
