/*
 * Collects the parameters for sending a message: type, id, message file and library, substitution
 * data, and where the message should go. The text setters pass their input through cleanString,
 * which trims every value except the message data and turns null into an empty string, except for
 * the three send-to fields, which keep null. Getters for the two library fields fall back to
 * "*LIBL" when nothing usable was stored.
 */
package com.elratia.common.as400.busobj;

public class OS400MessageSendInfo {

   public static final String LIBL = "*LIBL";

   /**
    * These type codes are numbered on their own and differ from OS400Message's (there
    * INFORMATIONAL is 4 and INQUIRY 5), so a code cannot be carried between the two classes
    * unchanged.
    */
   public static final int TYPE_COMPLETION = 1;
   public static final int TYPE_DIAGNOSTIC = 2;
   public static final int TYPE_INFORMATIONAL = 3;
   public static final int TYPE_INQUIRY = 4;

   /**
    * Named flags for cleanString's two boolean parameters, so each setter call shows which rules
    * it applies.
    */
   private static final boolean TRIMMED = true;
   private static final boolean NOT_TRIMMED = false;

   private static final boolean ALLOW_NULL = true;
   private static final boolean NOT_ALLOW_NULL = false;


   /**
    * Public, so it can be changed without setMsgType, and nothing keeps it among the TYPE_ codes.
    */
   public int msgType = TYPE_INFORMATIONAL;
   private String msgID = "";
   private String msgFile = "";
   private String msgFileLib = "";
   private String msgData = "";

   private boolean sendToHistoryLog = false;
   private boolean sendToQSYSOPR = false;
   private String sendToUser = null;
   private String sendToMsgQueue = null;
   private String sendToMsgQueueLib = null;


   public int getMsgType() {
      return msgType;
   }


   public void setMsgType(int msgType) {
      this.msgType = msgType;
   }


   public String getMsgID() {
      return msgID;
   }


   public void setMsgID(String value) {
      msgID = cleanString(value, TRIMMED, NOT_ALLOW_NULL);
   }


   public String getMsgData() {
      return msgData;
   }


   public void setMsgData(String value) {
      // Left untrimmed so leading and trailing blanks in the substitution data are kept as given;
      // only null is replaced, by "".
      msgData = cleanString(value, NOT_TRIMMED, NOT_ALLOW_NULL);
   }


   public String getMsgFile() {
      return msgFile;
   }


   public void setMsgFile(String value) {
      msgFile = cleanString(value, TRIMMED, NOT_ALLOW_NULL);
   }


   public String getMsgFileLib() {
      // setMsgFileLib never stores null but can store "", e.g. setMsgFileLib("  ") trims to "" and
      // this then returns "*LIBL".
      if (msgFileLib == null || msgFileLib.length() == 0) {
         return LIBL;
      }

      return msgFileLib;
   }


   public void setMsgFileLib(String value) {
      msgFileLib = cleanString(value, TRIMMED, NOT_ALLOW_NULL);
   }


   public boolean isSendToHistoryLog() {
      return sendToHistoryLog;
   }


   public void setSendToHistoryLog(boolean sendToHistoryLog) {
      this.sendToHistoryLog = sendToHistoryLog;
   }


   public boolean isSendToQSYSOPR() {
      return sendToQSYSOPR;
   }


   public void setSendToQSYSOPR(boolean sendToQSYSOPR) {
      this.sendToQSYSOPR = sendToQSYSOPR;
   }


   public String getSendToUser() {
      return sendToUser;
   }


   public void setSendToUser(String value) {
      // Allows null, so an unset user stays null, while a blank value still trims to "".
      sendToUser = cleanString(value, TRIMMED, ALLOW_NULL);
   }


   public String getSendToMsgQueue() {
      return sendToMsgQueue;
   }


   public void setSendToMsgQueue(String value) {
      sendToMsgQueue = cleanString(value, TRIMMED, ALLOW_NULL);
   }


   public String getSendToMsgQueueLib() {
      // Null and empty both map to "*LIBL", so setSendToMsgQueueLib(null) and
      // setSendToMsgQueueLib(" ") read back the same.
      if (sendToMsgQueueLib == null || sendToMsgQueueLib.length() == 0) {
         return LIBL;
      }

      return sendToMsgQueueLib;
   }


   public void setSendToMsgQueueLib(String value) {
      sendToMsgQueueLib = cleanString(value, TRIMMED, ALLOW_NULL);
   }


   /**
    * Null becomes null or "" depending on allowNull; otherwise the value is trimmed only when trim
    * is set, e.g. " ABC " with trim gives "ABC".
    */
   private String cleanString(String value, boolean trim, boolean allowNull) {
      if (value == null) {
         if (allowNull) {
            return null;
         } else {
            return "";
         }
      }

      if (trim) {
         return value.trim();
      } else {
         return value;
      }
   }
}
