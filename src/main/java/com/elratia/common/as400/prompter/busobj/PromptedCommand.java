package com.elratia.common.as400.prompter.busobj;

import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.prompter.parser.CommandTokenizer;
import com.elratia.common.as400.prompter.parser.ParsedParameterList;
import com.elratia.common.core.util.ValidationHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class represents a fully prompted command, populated with all parameter entries.
 * 
 * 
 */
public class PromptedCommand implements Cloneable {
   
   private static final Logger logger = Logger.getLogger(PromptedCommand.class);
   
   protected String commandName;
   protected String libraryName;
   protected String commandDescription;
   protected ArrayList<ParameterEntry> entryList = new ArrayList<ParameterEntry>();
   
   private String helpPanelGroup;
   private String helpID;
   private String productLibrary;
   private String messageFile;
   
   private ArrayList<Dependency> depList = new ArrayList<Dependency>();
   
   private char[] charMap;
   
   private ArrayList<String> parseErrorList = new ArrayList<String>();
   private int positionalLimit;
   
   private OS400CommandInfoDM commandManager;
   private VariableInfo variableInfo;

   private String dateFormat;
   private String dateSeparator;
   private String timeSeparator;
   
   /**
    * This method clones this command and deep-clones all entries in the entry list.
    * 
    * {@inheritDoc}
    */
   @Override
   public Object clone() {
      PromptedCommand command;
      
      try {
         command = (PromptedCommand) super.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException("Unable to clone a PromptedCommand", e);
      }
      
      // A fresh list is required; super.clone() shares entryList, so without this both commands
      // would mutate the same entries. Other lists and fields remain shared with the original.
      command.entryList = new ArrayList<ParameterEntry>();
      ParameterEntry[] entries = getEntries();
      for (int i = 0; i < entries.length; i++) {
         command.entryList.add((ParameterEntry) entries[i].clone());
      }
      
      return command;
   }
   
   
   /**
    * This method adds a parameter entry to this command.  It will be sorted by display position.
    * 
    * @param entry The parameter entry to add.
    */
   public void addEntry(ParameterEntry entry) {
      if (entry == null) {
         throw new NullPointerException("The parameter-entry object passed in is null.");
      }
      
      // The positional index is the insertion order, not the display order, so positional tokens
      // in setCommandString map to entries in the order they were added.
      entry.setPositionalIndex(entryList.size());
      
      if (entryList.size() == 0) {
         entryList.add(entry);
      } else {
         boolean add = false;
         int position = 0;
         // Inserts before the first entry with a strictly greater display position, so entries
         // with equal positions keep insertion order.
         for (int i = 0; i < entryList.size(); i++) {
            position = entryList.get(i).getDisplayPosition();
            if (position > entry.getDisplayPosition()) {
               entryList.add(i, entry);
               add = true;
               break;
            }
         }
         if (!add) {
            entryList.add(entry);
         }
      }
      
      entry.setCommand(this);
   }
   
   
   
   
   /**
    * This method adds a command level dependency rule to the list.
    * 
    * @param dependency The dependency object to add.
    */
   public void addDependency(Dependency dependency) {
      ValidationHelper.checkForNull("Dependency", dependency);
      
      dependency.setCommand(this);
      
      depList.add(dependency);
   }
   
   
   
   
   /**
    * This method tests all the dependencies to verify that all necessary conditions are met.
    * Returns NULL if all dependencies are met; otherwise the message ID of the violated
    * dependency is returned.
    * 
    * @return The message-ID of the violated dependency, or NULL if all dependencies are met.
    */
   public String checkDependencies() {
      Dependency dependency;
      String message;
      Iterator<Dependency> iter;
      
      iter = depList.iterator();
      while (iter.hasNext()) {
         dependency = iter.next();
         if (needToTestDependency(dependency)) {
            message = testSubDependencies(dependency);
            if (message != null) {
               return message;
            }
         }
      }
      
      return null;
   }
   
   
   
   
   /**
    * This method will return a string defining any problems with required values and minimum/maximum ranges.
    * If no problems are to be reported, the method will return null.
    * 
    * @return The error string or NULL if no problems were found.
    */
   public String checkRequiredParameters() {
      ParameterEntry[] entries;
      ParameterEntry entry;
      String message;
      
      entries = this.getEntries();
      for (int i = 0; i < entries.length; i++) {
         entry = entries[i];
         
         // Returns the first problem found in display order; later entries are not checked.
         if (!entry.hasRequiredValues()) {
            return "The parameter " + entry.getKeyword() + " is required.";
         }
         
         message = entry.checkRange();
         if (message != null) {
            return message;
         }
      }
      
      return null;
   }
   
   
   
   
   /** 
    * This method clears all parameter values in all parameters.
    */
   public void clearValues() {
      ParameterEntry[] entries = this.getEntries();
      for (int i = 0; i < entries.length; i++) {
         entries[i].clearValues();
      }
   }
   
   
   
   
   /**
    * This finds the first parameter-entry object with the specified keyword
    * 
    * @param keyword The keyword to find.  Not case-sensitive.
    * @return The first ParameterEntry object with a matching keyword.  When no entry matches
    * the specified keyword, a null value is returned.
    */
   public ParameterEntry findParameter(String keyword) {
      ParameterEntry[] entries;

      entries = this.getEntries();
      for (int i = 0; i < entries.length; i++) {
         // Throws NullPointerException on a null keyword.
         if (keyword.equalsIgnoreCase(entries[i].getKeyword())) {
            return entries[i];
         }
      }

      return null;
   }
   
   
   
   
   /**
    * Returns the command with all currently populated values in the command string format.
    * 
    * @return The command in command string format.
    */
   public String getCommandString() {
      StringBuffer buffer = new StringBuffer();
      String commandStringValue;
      
      // If the library name was not supplied, or it equals *LIBL or QSYS then don't add lib to the command string...
      if (libraryName != null && libraryName.length() > 0 &&
            !"qsys".equalsIgnoreCase(libraryName) && !"__LIBL".equalsIgnoreCase(libraryName) && !"*LIBL".equalsIgnoreCase(libraryName)) {
         buffer.append(libraryName.toUpperCase());
         buffer.append('/');
      }
      
      buffer.append(this.getCommandName());

      ParameterEntry[] entries = this.getEntries();
      for (int i = 0; i < entries.length; i++) {
         commandStringValue = entries[i].getCommandString();
         if (commandStringValue != null && commandStringValue.length() != 0) {
            buffer.append(" ").append(commandStringValue);
         }
      }
      
      // Line breaks are stripped so the result is always a single-line command.
      return buffer.toString().replaceAll("\\r", "").replaceAll("\\n", "");    // Remove any line breaks.
   }
   
   
   
   
   public String getCommandName() {
      return commandName;
   }
   
   
   
   
   public String getDescription() {
      return commandDescription;
   }
   
   
   
   
   public ParameterEntry getEntry(int displayPosition) {
      ParameterEntry entry = null;
      Iterator<ParameterEntry> iter;
      
      // Fast path assumes display positions are 1-based and contiguous, e.g. position 3 at index
      // 2; the loop below covers gaps or duplicates. A displayPosition of 0 or less would make the
      // index negative and throw.
      if ((displayPosition - 1) < entryList.size()) {
         // Optimization for the typical case...
         entry = entryList.get(displayPosition - 1);
         if (entry.getDisplayPosition() == displayPosition) {
            return entry;
         }
      }
      
      // Didn't hit in the optimized case so we'll do the hard way...
      iter = entryList.iterator();
      while (iter.hasNext()) {
         entry = iter.next();
         if (entry.getDisplayPosition() == displayPosition) {
            return entry;
         }
      }
      
      return null;
   }
   
   
   
   
   public ParameterEntry[] getEntries() {
      ParameterEntry[] array = new ParameterEntry[entryList.size()];
      entryList.toArray(array);
      return array;
   }
   
   
   
   
   public int getEntryCount() {
      return entryList.size();
   }


   public int getPositionalLimit() {
      return positionalLimit;
   }

   
   public void setPositionalLimit(int positionalLimit) {
      this.positionalLimit = positionalLimit;
   }

   
   public ParameterEntry getPositionalEntry(int positionalIndex) {
      ParameterEntry result = null;
      
      // Throws rather than returning null, so callers must check the limit first, as
      // setCommandString does.
      if (positionalIndex >= positionalLimit) {
         throw new ArrayIndexOutOfBoundsException("Positional index " + positionalIndex + " exceeds maximum of " + positionalLimit);
      }
      
      Iterator<ParameterEntry> iter = entryList.iterator();
      while (iter.hasNext()) {
         ParameterEntry entry = iter.next();
         if (entry.getPositionalIndex() == positionalIndex) {
            result = entry;
            break;
         }
      }
      
      return result;
   }
   
   
   
   
   /**
    * This method sets the command string value and parses and populates all parameter values for all
    * parameter entries.
    * 
    * @param cmdstring The fully populated command string to parse.
    */
   public void setCommandString(String cmdstring) {
      String keyword;
      ParsedParameterList nextToken;
      ParameterEntry entry;
      CommandTokenizer tokenizer;
      int nextPositionalIndex;
      String errorMessage;

      // Null or empty clears values but leaves any earlier parse errors in the list.
      if (cmdstring == null || cmdstring.length() == 0) {
         // If the string is set to nothing, clear all the parameters.
         for (ParameterEntry entry2 : entryList) {
            entry2.clearValues();
         }
         return;
      }
      
      // Line breaks are stripped before tokenizing so a value split over lines is read as one
      // token.
      cmdstring = cmdstring.replaceAll("\\r", "").replaceAll("\\n", ""); // Remove any line breaks.

      // This tokenizer will break the string up into tokens consisting of command keywords and / or values.
      tokenizer = new CommandTokenizer(cmdstring) ;
      
      nextPositionalIndex = 0;
      while (true) {
         nextToken = tokenizer.nextValue();
         if (nextToken == null) {
            break;
         }
         
         logger.trace("Processing token: " + nextToken);
         
         entry = null;

         keyword = nextToken.getKeyword();
         if (keyword == null) {
            // We need a positional token so get the next one out of our entry list.
            if (nextPositionalIndex >= getPositionalLimit()) {
               errorMessage = "Positional parameter " + nextToken + " exceeds limit of " + getPositionalLimit();
               // Parse errors accumulate across calls and are never cleared in this class.
               parseErrorList.add(errorMessage);
               continue;
            }
            
            entry = getPositionalEntry(nextPositionalIndex);
            nextPositionalIndex++;
            
            // Label the token with the proper keyword if we were able to find an entry...
            if (entry != null) {
               keyword = entry.getKeyword();
               nextToken.setKeyword(keyword);
            }
         } else {
            // The token was keyword qualified so the next positional index becomes irrelevant...
            entry = findParameter(keyword);
            nextPositionalIndex = -1;
         }

         if (entry != null) {
            entry.parseParameterValue(nextToken);
         } else {
            // Log an error.
            if (keyword == null) {
               errorMessage = "No keyword specified for parameter value " + nextToken;
               parseErrorList.add(errorMessage);
            } else {
               errorMessage = "Keyword " + keyword + " not valid for this command.";
               parseErrorList.add(errorMessage);
            }
         }
      }
   }
   
   
   
   public void setCommandName(String name) {
      commandName = name;
   }


   public void setLibraryName(String libraryName) {
      this.libraryName = libraryName;
   }


   public void setDescription(String description) {
      this.commandDescription = description;
   }
   
   
   
   
   public String getHelpPanelGroup() {
      return helpPanelGroup;
   }
   
   
   
   
   public void setHelpPanelGroup(String helpPanelGroup) {
      this.helpPanelGroup = helpPanelGroup;
   }
   
   
   
   
   public String getHelpID() {
      return helpID;
   }
   
   
   
   
   public void setHelpID(String helpID) {
      this.helpID = helpID;
   }
   
   
   
   
   public String getProductLibrary() {
      return productLibrary;
   }


   
   
   public void setProductLibrary(String productLibrary) {
      this.productLibrary = productLibrary;
   }


   
   
   public String getMessageFile() {
      return messageFile;
   }


   
   
   public void setMessageFile(String messageFile) {
      this.messageFile = messageFile;
   }
   
   
   
   
   public char[] getCharMap() {
      return charMap;
   }
   
   
   
   
   public void setCharMap(char[] charMap) {
      this.charMap = charMap;
   }
   
   
   
   
   public boolean isValidVariableName(String name) {
      if (variableInfo == null) {
         return false;
      }
            
      if (name == null || name.length() == 0) {
         return false;
      }
      
      return variableInfo.isValid(name);
   }
   
   
   
   
   public VariableInfo getVariableInfo() {
      return variableInfo;
   }
   
   
   
   
   public void setVariableInfo(VariableInfo variableInfo) {
      this.variableInfo = variableInfo;
   }
   
   
   
   
   public String getDateFormat() {
      return dateFormat;
   }
   
   
   
   
   public void setDateFormat(String dateFormat) {
      this.dateFormat = dateFormat;
   }
   
   
   
   
   public String getDateSeparator() {
      return dateSeparator;
   }
   
   
   
   
   public void setDateSeparator(String dateSeparator) {
      this.dateSeparator = dateSeparator;
   }
   
   
   
   
   /**
    * This method determines if the date value passed in is a valid date for this command's date format.
    * 
    * @param value The date value to validate.
    * @return true if the value is a valid date, or if no usable date format is set; otherwise false
    */
   public boolean isValidDate(String value) {
      if (value == null) {
         return false;
      }
      
      // Forget about it if we don't have a proper date format.
      SimpleDateFormat format = makeDateFormat("yy");
      if (format == null) {
         return true;
      }
      
      // Digits only, no separator
      String[] parts = null;
      // Compact digits only: 6 digits are read as three 2-digit parts in file order, e.g. "251231"
      // gives "25","12","31"; 8 digits give a 4-digit year part, so dateFormat must be three
      // letters from Y, M and D (makeDateFormat returning non-null already guarantees length 3).
      if (value.matches("[0-9]{6,8}")) {
         if (value.length() == 6) {
            parts = new String[3];
            parts[0] = value.substring(0, 2);
            parts[1] = value.substring(2, 4);
            parts[2] = value.substring(4);
         } else if (value.length() == 7) {  // 7-digit dates do not exist
            return false;
         } else {
            parts = new String[3];
            int x = 0;
            // Widths follow dateFormat, e.g. "YMD" with "20251231" gives "2025","12","31"; a
            // letter other than Y, M or D leaves that part null and later fails parseInt.
            for (int i = 0; i < 3; i++) {
               switch(dateFormat.charAt(i)) {
               case 'Y':
                  parts[i] = value.substring(x, x + 4);
                  x += 4;
                  break;
               case 'M':
               case 'D':
                  parts[i] = value.substring(x, x + 2);
                  x += 2;
                  break;
               }
            }
         }
      } else {
         // Try a standard date format
         try {
            // The parse only screens the shape against the separator pattern; SimpleDateFormat is
            // lenient by default, so the per-part range checks below still decide validity.
            format.parse(value);
         } catch (ParseException e) {
            // Or try the 4-digit long year style
            DateFormat format2 = makeDateFormat("yyyy");
            try {
               format2.parse(value);
            } catch (ParseException e2) {
               logger.trace("Invalid date: " + value, e2);
               return false;
            }
         }
   
         // The separator is quoted because it may be a regex metacharacter such as "." or "/".
         parts = value.split(Pattern.quote(dateSeparator));
      }
      
      // Day is only checked against 1..31, so a value like 31 in February passes.
      if (parts != null && parts.length == 3) {
         // Do the parts individually to make sure the values make sense.
         for (int i = 0; i < 3; i++) {
            int n;
            char element = dateFormat.charAt(i);
            
            try {
               n = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
               return false;
            }
            
            switch(element) {
            case 'Y':
               if (parts[i].length() != 2 && parts[i].length() != 4) {
                  return false;
               }
               if (n < 0) {
                  return false;
               }
               break;
            case 'M':
               if (n < 1 || n > 12) {
                  return false;
               }
               break;
            case 'D':
               if (n < 1 || n > 31) {
                  return false;
               }
               break;
            }
         }
         
         // Should theoretically run the rules for February now.  Not going to
         // do that for the time being though...
         return true;
      }
      
      return false;
   }
   
   
   
   
   public String getDateFormatAsString() {
      String string;

      SimpleDateFormat format = makeDateFormat("yy");
      if (format == null) {
         string = dateFormat;
      } else {
         string = format.toPattern().toUpperCase();
      }

      return string;
   }
   
   
   
   
   private SimpleDateFormat makeDateFormat(String yearFormat) {
      SimpleDateFormat format = null;
      String patternString;
      
      // Only three-letter orders such as "MDY" or "YMD" build a pattern; "JUL", a null separator
      // or a null format return null, which callers treat as "do not validate".
      if (dateSeparator == null || dateFormat == null || dateFormat.equals("JUL") || dateFormat.length() != 3) {
         return null;
      }
      
      // E.g. "MDY" with "/" and "yy" gives "M/D/Y", then "MM/dd/yy". D is replaced before M so the
      // inserted "dd" is not touched again; Y is replaced last.
      patternString = dateFormat.charAt(0) + dateSeparator + dateFormat.charAt(1) + dateSeparator + dateFormat.charAt(2);
      patternString = patternString.replaceAll("D", "dd");
      patternString = patternString.replaceAll("M", "MM");
      patternString = patternString.replaceAll("Y", yearFormat);

      try {
         format = new SimpleDateFormat(patternString);
      } catch (Exception e) {
         logger.debug("Unable to create a date format: " + patternString, e);
      }
      
      return format;
   }



   
   public String getTimeSeparator() {
      return timeSeparator;
   }
   
   
   
   
   public void setTimeSeparator(String timeSeparator) {
      this.timeSeparator = timeSeparator;
   }
   
   
   
   
   /**
    * This method attempts to validate a time value.
    * 
    * @param value The time value to validate, such as "07:23" or "1102"
    * @return true if the value is a valid time; otherwise false
    */
   public boolean isValidTime(String value) {
      String hourString;
      String minuteString;
      String secondString;
      
      if (value == null) {
         return false;
      }
      
      if (timeSeparator == null) {
         // Ignore the editing...
         return true;
      }
      
      hourString = minuteString = secondString = null;

      String separator = Pattern.quote(timeSeparator);
      // Four digits are HHMM with seconds 0, six are HHMMSS; five digits are rejected.
      if (value.matches("[0-9]{4,6}")) {
         if (value.length() == 5) {
            return false;
         }
         hourString = value.substring(0, 2);
         minuteString = value.substring(2, 4);
         if (value.length() == 6) {
            secondString = value.substring(4);
         } else {
            secondString = "0";
         }
      } else if (value.matches("[0-9]{1,2}" + separator + "[0-9]{2}")) {
         String[] vals = value.split(separator);
         hourString = vals[0];
         minuteString = vals[1];
         secondString = "0";
      } else if (value.matches("[0-9]{1,2}" + separator + "[0-9]{2}" + separator + "[0-9]{2}")) {
         String[] vals = value.split(separator);
         hourString = vals[0];
         minuteString = vals[1];
         secondString = vals[2];
      } else {
         return false;
      }
      
      if (!testBoundedNumber(hourString, 0, 23)) {
         return false;
      }
      
      if (!testBoundedNumber(minuteString, 0, 59)) {
         return false;
      }
      
      if (!testBoundedNumber(secondString, 0, 59)) {
         return false;
      }
      
      return true;
   }
   
   
   
   
   private boolean testBoundedNumber(String value, int min, int max) {
      try {
         int n = Integer.parseInt(value);
         
         if (n < min || n > max) {
            return false;
         }
      } catch (NumberFormatException e) {
         return false;
      }
      
      return true;
   }
   
   
   
   
   public String getTimeFormatAsString() {
      String useTimeSeparator = timeSeparator;
      if (useTimeSeparator == null) {
         useTimeSeparator = "";
      }
      
      // Only hours and minutes are shown, although isValidTime also accepts seconds.
      return "HH" + useTimeSeparator + "MM";
   }
   
   
   
   
   public String[] getMessageIDs() {
      Iterator<Dependency> iter;
      List<String> list = new ArrayList<String>();
      
      iter = depList.iterator();
      while (iter.hasNext()) {
         Dependency dep = iter.next();
         
         String messageID = dep.getMessageID();
         // Duplicate message IDs are listed once, in first-seen order.
         if (!list.contains(messageID)) {
            list.add(messageID);
         }
      }
      
      String[] retVal = new String[list.size()];
      list.toArray(retVal);
      return retVal;
   }
   
   
   
   
   public String[] getParseErrors() {
      String[] array = new String[parseErrorList.size()];
      parseErrorList.toArray(array);
      return array;
   }
   
   
   
   
   /**
    * This method allows a PromptedCommand to associate itself with an OS400CommandInfoDM object that can be used
    * to do things like call a prompt control program.
    * 
    * @param mgr The OS400CommandInfoDM object associated with this PromptedCommand
    */
   public void setCommandManager(OS400CommandInfoDM mgr) {
      commandManager = mgr;
   }

   
   
   
   private boolean needToTestDependency(Dependency dependency) {
      ParameterEntry entry;
      ParameterValueList allValues;
      AbstractParameterValue[] valueArray;
      String keyword;
      String compareValue;
      String inValue;
      String outValue;
      int operation;

      operation = dependency.getOperator();
      
      // If the operator is "do not compare" (12), then the dependency is automatically successful
      // without performing the comparison.
      if (operation == 12) {
         return true;
      }
      
      keyword = (dependency.getKeyword());
      
      // Find the keyword field in the command...
      entry = findParameter(keyword);
      if (entry == null) {
         throw new NullPointerException("Could not test dependency for parameter " + keyword);
      }
      
      allValues = entry.getAllParameterValues();
      valueArray = null;
      if (allValues != null) {
         valueArray = allValues.getValues();
      }
      
      // Get the default value...
      String defaultValue = entry.getDefaultValue();
      
      // If the parameter's type is numeric, and the default value is null, set the default value to 0.
      if (defaultValue == null) {
         // A missing default is normalised to "" first so the numeric check below also turns a
         // null default into "0".
         defaultValue = "";
      }
      if (entry.isNumeric() && "".equals(defaultValue)) {
         defaultValue = "0";
      }
      
      // Use the first parameter value, or the default value when none is specified.
      inValue = null;
      if (valueArray != null && valueArray.length > 0) {
         inValue = valueArray[0].toString();
         if (inValue == null) {
            inValue = "";
         }
      }
      
      // An empty first value falls back to the default just like no value at all.
      if (inValue == null || inValue.equals("")) {
         inValue = defaultValue;
      }
      
      // inValue is unmapped before given to the Prompt Control Program!!
      outValue = PromptControlEvaluator.unmapVariableIfNecessary(entry, inValue);

      // Possibly invoke the validation program on the unmapped value.
      String tempVal = callPromptControl(entry, outValue);
      
      // A null from prompt control (invalid value, call failure or a system-state program) means
      // the dependency is skipped, not violated.
      if (tempVal == null) {
         return false;
      }
      
      outValue = tempVal;
      
      // Do the comparison...
      // Compare compareValue, unEBCDICed, to the value found...
      compareValue = unEBCDIC(dependency.getCompareValue());
      
      return PromptControlEvaluator.compare(outValue, compareValue, operation, entry.isValueSpecified(), this);
   }
   
   
   
   
   /**
    * Calls the prompt control component of a ParameterEntry if this entry has one that matches
    * particular parameters which will cause it to be called.
    * 
    * @param entry The ParameterEntry that contains and determines prompt control behavior.
    * @param outValue The value to validate
    * @return The value after validation, or null if the value was invalid.
    */
   String callPromptControl(ParameterEntry entry, String outValue) {
      String pgmLibrary = entry.getPromptControlLibrary();
      String pgmName = entry.getPromptControlProgram();
      
      // This marker is set after an MCH6801 failure so the program is not called again for this
      // entry.
      if ("_System_State_Program_".equals(pgmName)) {
         return null;
      }
      
      // The *LIBL does not communicate the correct library, so we'll have to that here.
      if ("*LIBL".equals(pgmLibrary)) {
         pgmLibrary = libraryName;
      }
      
      String tempVal = outValue;   // tempVal will hold a value that passed validation by all prompt programs that acted upon it...
   
      // Without both names or without a command manager the value passes unchanged.
      if (pgmName != null && pgmLibrary != null) {
         // Validate the value if we have a validation program.
         if (commandManager != null) {
            try {
               tempVal = commandManager.callPromptControl(pgmLibrary, pgmName, getCommandName(), entry.getKeyword(), outValue);
            } catch (Exception e) {
               // Invalid...
               logger.debug("Error calling prompt control program for " + entry.getKeyword(), e);
               tempVal = null;
               String message = e.getMessage();
               if (message != null) {
                  // After MCH6801 in the error text the entry is marked so later calls return null
                  // at once.
                  if (message.indexOf("MCH6801") > -1) {
                     // If we can't run programs then turn off trying.
                     entry.setPromptControlProgram("_System_State_Program_");
                  }
               }
            }
         }
      }
      
      return tempVal;
   }
   
   
   
   
   private String testSubDependencies(Dependency dependency) {
      boolean result;
      String inValue;     String tmpCompareValue;
      String outValue;    String compareValue;
      ParameterEntry entry;
      String keyword;
      int operation;
      String compareKeyword;
      ParameterValueList allValues;
      int trueCount;
      DependencyControl subdependency;
      DependencyControl[] rules;
      int i;
      
      rules = dependency.getRules();
      trueCount = 0;
      
      for (i = 0; i < rules.length; i++) {
         subdependency = rules[i];
         
         keyword = subdependency.getKeyword();
         operation = 0;
         tmpCompareValue = subdependency.getCompareValue();
         
         compareKeyword = subdependency.getCompareKeyword();
         // When a compare keyword is given, the compared value comes from that other parameter
         // instead of the fixed compare value.
         if (compareKeyword != null) {
            entry = findParameter(compareKeyword);    // Search the whole command if necessary.
            
            // Default values...
            allValues = entry.getAllParameterValues();
            
            String value = "";
            if (allValues.size() == 0) {
               // There are no values...go ahead and use a default
               value = entry.getDefaultValue();
               if (entry.isNumeric() && (value == null || "".equals(value))) {
                  value = "0";
               }
            } else {
               value = allValues.toString();
            }
            
            tmpCompareValue = PromptControlEvaluator.unmapVariableIfNecessary(entry, value);
         }
         
         // EBCDIC this value back to a binary representation...
         compareValue = unEBCDIC(tmpCompareValue);
         
         /////// Start the test....
         
         // Find the keyword field in the command...
         entry = findParameter(keyword);
         if (entry == null) {
            throw new NullPointerException("Could not test dependency rule for parameter " + keyword);
         }
         
         operation = subdependency.getOperator();
         
         // Need to get the current value that the user has provided in this command if there
         // is a parameter value.
         allValues = entry.getAllParameterValues();
         
         inValue = "";
         if (allValues.size() > 0) {
            inValue = allValues.toString();
            if (inValue == null) {
               inValue = "";
            }
         }
         
         // Otherwise use the default value; if the parameter's type is numeric and there is no default, use 0...
         if (inValue.equals("")) {
            inValue = entry.getDefaultValue();
            if (inValue == null) {
               inValue = "";
            }
            if (entry.isNumeric() && "".equals(inValue)) {
               inValue = "0";
            }
         }
         
         // inValue is unmapped before given to the Prompt Control Program!!
         outValue = PromptControlEvaluator.unmapVariableIfNecessary(entry, inValue);
         
         result = PromptControlEvaluator.compare(outValue, compareValue, operation, entry.isValueSpecified(), this);
         if (result) {
            trueCount = trueCount + 1;
         }
      }     
      
      // Test the number true...
      result = PromptControlEvaluator.compare(trueCount, dependency.getNumberTrue(), dependency.getNumberTrueOperator());
      if (result) {
         return null;
      }
      
      return dependency.getMessageID();
   }
   
   
   
   
   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      StringBuffer buffer;
      String ls;
      
      ls = System.getProperty("line.separator");
      
      buffer = new StringBuffer();
      buffer.append(commandName);
      buffer.append(": ");
      buffer.append(commandDescription);
      buffer.append(ls);
      
      if (entryList.size() == 0) {
         buffer.append("No parameter entries.");
      } else {
         for (int i = 0; i < entryList.size(); i++) {
            buffer.append("\t");
            buffer.append(entryList.get(i).toString());
            buffer.append(ls);
         }
      }
      
      return buffer.toString();
   }
   
   
   
   
   /**
    * This method converts a value in EBCDIC hex form to characters.  Hex values are noted by a
    * leading X followed by a single quote.  For example, X'C1C2C3' converts to 3 characters
    * using the EBCDIC char map stored in this class.  Other values are returned unchanged.
    * 
    * @param val The string to process.
    * @return The converted string, or the original string if it is not in X'' format.
    */
   String unEBCDIC(String val)
   {
      String str;
      StringBuffer outStr;
      int i;
      int temp;
      
      str = val;
      if (str == null || str.length() == 0)
      {
         return val;
      }
      
      // Only values beginning with X' are converted; anything else is returned unchanged.
      if (!str.startsWith("X'"))
      {
         return str;
      }
      
      // The value must be in X'' format so let's continue...
      if (charMap == null)
      {
         throw new NullPointerException("The EBCDIC char map is null.");
      }
      
      // Create a list of byte digits...
      str = str.substring(2, str.length() - 1);
      
      outStr = new StringBuffer();
      
      for (i = 0; i < str.length(); i = i + 2)
      {
         temp = Integer.parseInt(str.substring(i, i + 2), 16);
         // Each hex byte 0..255 indexes charMap, so the map must hold at least 256 entries.
         outStr.append(charMap[temp]);
      }
      
      return outStr.toString();
   }
   
}
