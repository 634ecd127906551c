/*
 * Holds one message returned by a command run on the system: when it was sent, its message file
 * and library, its ID, severity and type, and its first and second level text. The type is an int
 * that matches one of the constants below, and getTypeText turns it into a localized label from
 * this class's resource bundle. The string fields start as empty strings and the int fields at -1,
 * so a message that was never filled in reads as empty rather than null.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ResourceBundleHandler;

public class CommandExecutionMessage extends CommonVersionedObject
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandExecutionMessage.class.getName());
    
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -926998333920640380L;

    /**
     * Message type codes. The numbers are not contiguous, so any value outside this set, including
     * the default -1, falls to the "undefined" label in getTypeText.
     */
    public static final int                    COMPLETION = 1;
    public static final int                    DIAGNOSTIC = 2;
    public static final int                    INFORMATIONAL = 4;
    public static final int                    INQUIRY = 5;
    public static final int                    SENDERS_COPY = 6;
    public static final int                    REQUEST = 8;
    public static final int                    REQUEST_WITH_PROMPTING = 10;
    public static final int                    NOTIFY = 14;
    public static final int                    ESCAPE = 15;
    public static final int                    NOTIFY_NOT_HANDLED = 16;
    public static final int                    ESCAPE_NOT_HANDLED = 17;
    public static final int                    REPLY_NOT_VALIDITY_CHECKED = 21;
    public static final int                    REPLY_VALIDITY_CHECKED = 22;
    public static final int                    REPLY_MESSAGE_DEFAULT_USED = 23;
    public static final int                    REPLY_SYSTEM_DEFAULT_USED = 24;
    public static final int                    REPLY_FROM_SYSTEM_REPLY_LIST = 25;

    /**
     * Sent time as a long; it stays 0 until setDateTimeSent is called.
     */
    private long                               dateTimeSent;
    private String                             messageFile = "";
    private String                             messageFileLib = "";
    private String                             messageID = "";
    /**
     * Both stay at -1 until set, which marks a severity or type that was never filled in.
     */
    private int                                severity = -1;
    private int                                type = -1;
    private String                             text = "";
    private String                             secondLevelText = "";

    public long getDateTimeSent()
    {
        return dateTimeSent;
    }

    public void setDateTimeSent(long dateTimeSent)
    {
        this.dateTimeSent = dateTimeSent;
    }

    public String getMessageFile()
    {
        return messageFile;
    }

    public void setMessageFile(String messageFile)
    {
        this.messageFile = messageFile;
    }

    public String getMessageFileLib()
    {
        return messageFileLib;
    }

    public void setMessageFileLib(String messageFileLib)
    {
        this.messageFileLib = messageFileLib;
    }

    public String getMessageID()
    {
        return messageID;
    }

    public void setMessageID(String messageID)
    {
        this.messageID = messageID;
    }

    /**
     * The only getter that maps null to ""; text, messageID and the message file fields return
     * null if a caller stored null.
     */
    public String getSecondLevelText()
    {
        if(secondLevelText == null)
            return "";
        
        return secondLevelText;
    }

    public void setSecondLevelText(String secondLevelText)
    {
        this.secondLevelText = secondLevelText;
    }

    public int getSeverity()
    {
        return severity;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Maps a type code to a label looked up by key in the bundle. For example, ESCAPE (15) reads
     * the key "escape", while REPLY_FROM_SYSTEM_REPLY_LIST (25) reads
     * "reply_system_reply_last_used", so bundle files must define the keys exactly as written
     * here.
     */
    public static final String getTypeText(int type)
    {
        switch(type)
        {
            case COMPLETION:
                return rbh.getMsg("completion");
            case DIAGNOSTIC:
                return rbh.getMsg("diagnostic");
            case INFORMATIONAL:
                return rbh.getMsg("informational");
            case INQUIRY:
                return rbh.getMsg("inquiry");
            case SENDERS_COPY:
                return rbh.getMsg("senders_copy");
            case REQUEST:
                return rbh.getMsg("request");
            case REQUEST_WITH_PROMPTING:
                return rbh.getMsg("request_with_prompting");
            case NOTIFY:
                return rbh.getMsg("notify");
            case ESCAPE:
                return rbh.getMsg("escape");
            case NOTIFY_NOT_HANDLED:
                return rbh.getMsg("notify_not_handled");
            case ESCAPE_NOT_HANDLED:
                return rbh.getMsg("escape_not_handled");
            case REPLY_NOT_VALIDITY_CHECKED:
                return rbh.getMsg("reply_not_validity_checked");
            case REPLY_VALIDITY_CHECKED:
                return rbh.getMsg("reply_validity_checked");
            case REPLY_MESSAGE_DEFAULT_USED:
                return rbh.getMsg("reply_message_default_used");
            case REPLY_SYSTEM_DEFAULT_USED:
                return rbh.getMsg("reply_system_default_used");
            case REPLY_FROM_SYSTEM_REPLY_LIST:
                return rbh.getMsg("reply_system_reply_last_used");
            // Any code not listed, such as 3 or -1, gets the "undefined" text instead of an
            // exception.
            default: return rbh.getMsg("undefined");
        }
    }
}
