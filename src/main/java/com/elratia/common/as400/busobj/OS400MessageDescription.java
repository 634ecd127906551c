/*
 * Holds the definition of a message kept in a message file: texts, severity, reply rules,
 * substitution variables, dump entries and creation and change details, all filled through setters
 * with no checks. Two derived tests read the reply fields: isReplyDecimalPositions looks at the
 * reply type, and isRangeReply treats replies as bounded by a range when no list of valid replies
 * was set but both bounds were. getName and getDescription build identity text from the message id
 * and the message file's library and name. Arrays and the map are kept and handed back as the same
 * references the caller passed in.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

import java.util.Date;
import java.util.HashMap;

public class OS400MessageDescription extends Proxy {

   private static final long serialVersionUID = -3822430994001721622L;

   // Easy stuff first, just name, library, and severity and text(s).
   private String messageId;
   private String messageFileName;
   private String messageFileLibrary;
   private String defaultReply;
   private String firstLevelText;
   private String secondLevelText;
   /**
    * -1 marks a severity that was never set; the other int fields start at 0.
    */
   private int severity = -1;

   private byte messageData[];
   private String validReplies[];
   /**
    * Raw map whose key and value types are decided by whoever fills it; getSpecialReplies returns
    * this same instance, so callers share it.
    */
   private HashMap specialReplies;
   /**
    * Package-private, unlike the other fields, so classes in this package can read and write it
    * without the accessors.
    */
   boolean logProblem;
   private String alertOption;
   private Date messageCreationDate;
   private int messageCreationLevel;
   private Date messageModificationDate;
   private int messageModificationLevel;
   private int ccsid;

   private String defaultProgramName;
   private String defaultProgramLibraryName;

   private String dumpEntries[];

   // Message substitution variables.
   private MessageSubstitutionVariable messageSubstitutionVariables[];
   // Reply data.
   private String replyType;
   /**
    * Length and decimal positions read 0 when never set; isReplyDecimalPositions tells whether the
    * decimal positions apply to the reply type.
    */
   private int replyLength;
   private int replyDecimalPositions;
   /**
    * Both bounds are kept as text, and isRangeReply needs both of them non-null.
    */
   private String lowerReplyRange;
   private String upperReplyRange;


   public String getAlertOption() {
      return alertOption;
   }


   public int getCCSID() {
      return ccsid;
   }


   public String getDefaultProgramLibraryName() {
      return defaultProgramLibraryName;
   }


   public String getDefaultProgramName() {
      return defaultProgramName;
   }


   public String getDefaultReply() {
      return defaultReply;
   }


   public String[] getDumpEntries() {
      return dumpEntries;
   }


   public Date getMessageCreationDate() {
      return messageCreationDate;
   }


   public int getMessageCreationLevel() {
      return messageCreationLevel;
   }


   public Date getMessageModificationDate() {
      return messageModificationDate;
   }


   public int getMessageModificationLevel() {
      return messageModificationLevel;
   }


   public String getMessageId() {
      return messageId;
   }


   public MessageSubstitutionVariable[] getMessageSubstitutionVariables() {
      return messageSubstitutionVariables;
   }


   public String getLibraryName() {
      return messageFileLibrary;
   }


   /**
    * What severity does this message have?
    * 
    * @return the severity of this message.
    */
   public int getSeverity() {
      return severity;
   }


   /**
    * The entire message record
    * 
    * @return byte array
    */
   public byte[] getMessageData() {
      return messageData;
   }


   public String getMessageFileName() {
      return messageFileName;
   }


   public String getFirstLevelText() {
      return firstLevelText;
   }


   public String getSecondLevelText() {
      return secondLevelText;
   }


   public String getName() {
      return messageId;
   }


   public String getDescription() {
      // Joins library and file as "LIB/FILE"; a null part appears as the text "null".
      return messageFileLibrary + '/' + messageFileName;
   }


   public int getReplyDecimalPositions() {
      return replyDecimalPositions;
   }


   public int getReplyLength() {
      return replyLength;
   }


   public String getReplyType() {
      return replyType;
   }


   public HashMap getSpecialReplies() {
      return specialReplies;
   }


   public String[] getValidReplies() {
      return validReplies;
   }


   /**
    * Paired with setUpperReplyRange, and getLowerRangeReply with setLowerReplyRange; the getter
    * and setter names differ.
    */
   public String getUpperRangeReply() {
      return upperReplyRange;
   }


   public String getLowerRangeReply() {
      return lowerReplyRange;
   }


   public boolean isLogProblem() {
      return logProblem;
   }


   public boolean isReplyDecimalPositions() {
      // Exact, case-sensitive match on "*DEC", so a null reply type or "*dec" gives false.
      if (replyType != null && replyType.equals("*DEC")) {
         return true;
      } else {
         return false;
      }
   }


   public boolean isRangeReply() {
      // An empty validReplies array still counts as a list and makes this false; only a null list
      // with both bounds set gives true.
      if (this.validReplies == null && this.upperReplyRange != null && this.lowerReplyRange != null) {
         return true;
      } else {
         return false;
      }
   }


   public void setAlertOption(String alertOption) {
      this.alertOption = alertOption;
   }


   public void setCCSID(int ccsid) {
      this.ccsid = ccsid;
   }


   public void setDefaultProgramLibraryName(String defaultProgramLibraryName) {
      this.defaultProgramLibraryName = defaultProgramLibraryName;
   }


   public void setDefaultProgramName(String defaultProgramName) {
      this.defaultProgramName = defaultProgramName;
   }


   public void setDefaultReply(String defaultReply) {
      this.defaultReply = defaultReply;
   }


   public void setDumpEntries(String[] dumpEntries) {
      this.dumpEntries = dumpEntries;
   }


   public void setLogProblem(boolean logProblem) {
      this.logProblem = logProblem;
   }


   public void setMessageCreationDate(Date messageCreationDate) {
      this.messageCreationDate = messageCreationDate;
   }


   public void setMessageCreationLevel(int messageCreationLevel) {
      this.messageCreationLevel = messageCreationLevel;
   }


   public void setMessageModificationDate(Date messageModificationDate) {
      this.messageModificationDate = messageModificationDate;
   }


   public void setMessageModificationLevel(int messageModificationLevel) {
      this.messageModificationLevel = messageModificationLevel;
   }


   public void setMessageFileLibrary(String messageFileLibrary) {
      this.messageFileLibrary = messageFileLibrary;
   }


   public void setSeverity(int severity) {
      this.severity = severity;
   }


   public void setMessageData(byte[] messageData) {
      this.messageData = messageData;
   }


   public void setMessageFileName(String messageFileName) {
      this.messageFileName = messageFileName;
   }


   public void setMessageSubstitutionVariables(MessageSubstitutionVariable[] messageSubstitutionVariables) {
      this.messageSubstitutionVariables = messageSubstitutionVariables;
   }


   public void setReplyDecimalPositions(int replyDecimalPositions) {
      this.replyDecimalPositions = replyDecimalPositions;
   }


   public void setReplyLength(int replyLength) {
      this.replyLength = replyLength;
   }


   public void setReplyType(String replyType) {
      this.replyType = replyType;
   }


   public void setFirstLevelText(String firstLevelText) {
      this.firstLevelText = firstLevelText;
   }


   public void setSecondLevelText(String secondLevelText) {
      this.secondLevelText = secondLevelText;
   }


   public void setMessageId(String messageId) {
      this.messageId = messageId;
   }


   public void setSpecialReplies(HashMap specialReplies) {
      this.specialReplies = specialReplies;
   }


   public void setValidReplies(String[] validReplies) {
      // Passing null here, with both bounds set, is what makes isRangeReply return true.
      this.validReplies = validReplies;
   }


   public void setUpperReplyRange(String upperReplyRange) {
      this.upperReplyRange = upperReplyRange;
   }


   public void setLowerReplyRange(String lowerReplyRange) {
      this.lowerReplyRange = lowerReplyRange;
   }
}
