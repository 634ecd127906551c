/*
 * Holds one message as plain data: setters fill it and getters read it back, with no checks or
 * conversion on the way in. Type and severity are int codes meant to be among the constants
 * declared here, and getTypeString turns the type code into a readable label. getName and
 * getDescription build their results from the message id and the message file's library and name,
 * so they follow whatever those setters last stored. Byte arrays are stored and returned as the
 * same reference the caller passed, so editing one edits this object's data.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.IMessage;
import com.elratia.common.core.busobj.Proxy;

import java.util.Date;

public class OS400Message extends Proxy implements IMessage {

   /**
    * Kept fixed, because changing it makes streams written with the old value fail to deserialize.
    */
   private static final long serialVersionUID = 2071201306388047730L;

   // Message types.
   public static final int COMPLETION = 1;
   /**
    * The codes are not contiguous: 3, 7, 9, 11 to 13 and 18 to 20 have no constant, and
    * getTypeString gives an empty label for those and for any other code without a case.
    */
   public static final int DIAGNOSTIC = 2;
   public static final int INFORMATIONAL = 4;
   public static final int INQUIRY = 5;
   public static final int SENDERS_COPY = 6;
   public static final int REQUEST = 8;
   public static final int REQUEST_WITH_PROMPTING = 10;
   public static final int NOTIFY = 14;
   public static final int ESCAPE = 15;
   public static final int NOTIFY_NOT_HANDLED = 16;
   public static final int ESCAPE_NOT_HANDLED = 17;
   public static final int REPLY_NOT_VALIDITY_CHECKED = 21;
   public static final int REPLY_VALIDITY_CHECKED = 22;
   public static final int REPLY_MESSAGE_DEFAULT_USED = 23;
   public static final int REPLY_SYSTEM_DEFAULT_USED = 24;
   public static final int REPLY_FROM_SYSTEM_REPLY_LIST = 25;

   // Message severities.
   public static final int SEVERITY_INFORMATION = 00;
   /**
    * Severities step by 10 from 0 to 90, with 99 as the top value; SEVERITY_INFORMATION above is
    * written 00, which Java reads as an octal literal equal to plain 0.
    */
   public static final int SEVERITY_WARNING = 10;
   public static final int SEVERITY_ERROR = 20;
   public static final int SEVERITY_SEVERE_ERROR = 30;
   public static final int SEVERITY_ABNORMAL_END_OF_PROGRAM = 40;
   public static final int SEVERITY_ABNORMAL_END_OF_JOB = 50;
   public static final int SEVERITY_SYSTEM_STATUS = 60;
   public static final int SEVERITY_DEVICE_INTEGRITY = 70;
   public static final int SEVERITY_SYSTEM_ALERT = 80;
   public static final int SEVERITY_SYSTEM_INTEGRITY = 90;
   public static final int SEVERITY_ACTION = 99;

   /**
    * Text forms of the severities in ascending order, built with String.valueOf, so the first
    * entry is "0" rather than "00" and the list reads "0", "10", up to "90", then "99".
    */
   public static String[] SEVERITIES = new String[] { String.valueOf(SEVERITY_INFORMATION),
      String.valueOf(SEVERITY_WARNING), String.valueOf(SEVERITY_ERROR), String.valueOf(SEVERITY_SEVERE_ERROR),
      String.valueOf(SEVERITY_ABNORMAL_END_OF_PROGRAM), String.valueOf(SEVERITY_ABNORMAL_END_OF_JOB),
      String.valueOf(SEVERITY_SYSTEM_STATUS), String.valueOf(SEVERITY_DEVICE_INTEGRITY),
      String.valueOf(SEVERITY_SYSTEM_ALERT), String.valueOf(SEVERITY_SYSTEM_INTEGRITY), String.valueOf(SEVERITY_ACTION) };

   /**
    * Returned by both getMessageId and getName.
    */
   private String messageId;
   private String messageFileName;
   private String messageFileLibrary;
   private String defaultReply;
   private String firstLevelText;
   private String secondLevelText;

   // type and severity must be explicitly set to valid values!
   private int type = -1;
   /**
    * -1 matches none of the type or severity constants, so an object whose setters were never
    * called gets an empty label from getTypeString and a severity below SEVERITY_INFORMATION.
    */
   private int severity = -1;

   /**
    * Holds the caller's own array, since setMessageData does not copy it.
    */
   private byte messageData[];
   private String system;
   private String messageQueue;
   private String messageQueueLibrary;
   private Date messageDate;
   /**
    * The sender, user, alert and reply-status fields start as empty strings, so reading them
    * before any setter runs gives ""; the setters still accept null and store it unchanged.
    */
   private String sendingProgram = "";
   private String sendingJobName = "";
   private String sendingUser = "";
   private String sendingJobNumber = "";
   private String currentUser = "";
   /**
    * Stored and returned as the same array reference, like messageData.
    */
   private byte messageKey[];
   private String alertOption = "";

   // Reply Status.
   private String replyStatus = "";


   public String getDefaultReply() {
      return defaultReply;
   }


   public String getMessageId() {
      return messageId;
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


   /**
    * Describes the message type.
    * 
    * @return the type name, or an empty string for an unknown type.
    */
   public String getTypeString() {
      // Starts empty so the default branch, taken for -1 and for any code without a case, returns
      // "".
      String result = "";
      // Reads through getType rather than the field, so a subclass that overrides getType changes
      // the label as well.
      switch (getType()) {
         case COMPLETION:
            result = "Completion";
            break;
         case DIAGNOSTIC:
            result = "Diagnostic";
            break;
         case INFORMATIONAL:
            result = "Informational";
            break;
         case INQUIRY:
            result = "Inquiry";
            break;
         case SENDERS_COPY:
            result = "Senders copy";
            break;
         case REQUEST:
            result = "Request";
            break;
         case REQUEST_WITH_PROMPTING:
            result = "Request with prompting";
            break;
         case NOTIFY:
            result = "Notify";
            break;
         case ESCAPE:
            result = "Escape";
            break;
         case NOTIFY_NOT_HANDLED:
            result = "Notify not handled";
            break;
         case ESCAPE_NOT_HANDLED:
            result = "Escape not handled";
            break;
         case REPLY_NOT_VALIDITY_CHECKED:
            result = "Reply not validity checked";
            break;
         case REPLY_VALIDITY_CHECKED:
            result = "Reply validity checked";
            break;
         case REPLY_MESSAGE_DEFAULT_USED:
            result = "Reply message default used";
            break;
         case REPLY_SYSTEM_DEFAULT_USED:
            result = "Reply system default used";
            break;
         case REPLY_FROM_SYSTEM_REPLY_LIST:
            result = "Reply from system reply list";
            break;
         default:
      }

      return result;
   }


   public int getType() {
      return type;
   }


   public String getCurrentUser() {
      return currentUser;
   }


   public String getMessageFileName() {
      return messageFileName;
   }


   public String getFirstLevelText() {
      return firstLevelText;
   }


   public String getSendingJobNumber() {
      return sendingJobNumber;
   }


   public String getSendingProgram() {
      return sendingProgram;
   }


   public String getSendingJobName() {
      return sendingJobName;
   }


   public String getSendingUser() {
      return sendingUser;
   }


   public Date getMessageDate() {
      return messageDate;
   }


   public String getReplyStatus() {
      return replyStatus;
   }


   public String getSystem() {
      return system;
   }


   /**
    * @return Returns the messageKey.
    */
   public byte[] getMessageKey() {
      return messageKey;
   }


   public String getMessageQueueLibrary() {
      return messageQueueLibrary;
   }


   public String getSecondLevelText() {
      return secondLevelText;
   }


   public String getMessageQueue() {
      return messageQueue;
   }


   /**
    * @return Returns the alertOption.
    */
   public String getAlertOption() {
      return alertOption;
   }


   /**
    * Same value as getMessageId; the message id doubles as this object's name.
    */
   public String getName() {
      return messageId;
   }


   public String getDescription() {
      // Joins library and file as "LIB/FILE"; a null part is concatenated as the text "null", e.g.
      // "null/MSGF" when only the file name is set.
      return messageFileLibrary + '/' + messageFileName;
   }


   public void setDefaultReply(String defaultReply) {
      this.defaultReply = defaultReply;
   }


   public void setMessageFileLibrary(String messageFileLibrary) {
      this.messageFileLibrary = messageFileLibrary;
   }


   public void setSeverity(int severity) {
      // No range check: any int is stored, including values between or beyond the SEVERITY_
      // constants.
      this.severity = severity;
   }


   public void setMessageData(byte[] messageData) {
      // Keeps the given array itself, so later changes the caller makes to it show through
      // getMessageData.
      this.messageData = messageData;
   }


   public void setType(int type) {
      // No check against the type constants; an unknown code is stored and later labelled "" by
      // getTypeString.
      this.type = type;
   }


   public void setCurrentUser(String currentUser) {
      this.currentUser = currentUser;
   }


   public void setMessageFileName(String messageFileName) {
      this.messageFileName = messageFileName;
   }


   public void setFirstLevelText(String firstLevelText) {
      this.firstLevelText = firstLevelText;
   }


   public void setSendingJobNumber(String sendingJobNumber) {
      this.sendingJobNumber = sendingJobNumber;
   }


   public void setSendingProgram(String sendingProgram) {
      this.sendingProgram = sendingProgram;
   }


   public void setSendingJobName(String sendingJobName) {
      this.sendingJobName = sendingJobName;
   }


   public void setSendingUser(String sendingUser) {
      this.sendingUser = sendingUser;
   }


   public void setMessageDate(Date messageDate) {
      this.messageDate = messageDate;
   }


   public void setReplyStatus(String replyStatus) {
      this.replyStatus = replyStatus;
   }


   public void setSystem(String system) {
      this.system = system;
   }


   /**
    * @param messageKey The messageKey to set.
    */
   public void setMessageKey(byte[] messageKey) {
      this.messageKey = messageKey;
   }


   public void setMessageQueueLibrary(String messageQueueLibrary) {
      this.messageQueueLibrary = messageQueueLibrary;
   }


   public void setSecondLevelText(String secondLevelText) {
      this.secondLevelText = secondLevelText;
   }


   public void setMessageQueue(String messageQueue) {
      this.messageQueue = messageQueue;
   }


   public void setMessageId(String messageId) {
      this.messageId = messageId;
   }


   /**
    * @param alertOption The alertOption to set.
    */
   public void setAlertOption(String alertOption) {
      this.alertOption = alertOption;
   }
}
