/*
 * Collects the outcome of a command call: whether it succeeded, the command string, the job that
 * ran it and the messages it returned. getMessageList formats each message as one line, and
 * getMessageString joins those lines with newlines.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ResourceBundleHandler;

public class CommandExecutionResponse extends CommonVersionedObject
{
    private static final long serialVersionUID = 5868412127941536011L;
    
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandExecutionResponse.class.getName());

    public static final int                    FORMAT_TEXT_ONLY = 0;
    public static final int                    FORMAT_TEXT_WITH_MSGID = 1;

    /**
     * A response made with the no-argument constructor counts as failed until setSuccessful(true)
     * is called.
     */
    private boolean                            successful = false;
    private String                             command = "";
    private OS400JobDescriptor                 jobInfo = null;
    /**
     * Stays null until setMessages is called; getMessageList treats null and an empty array the
     * same way.
     */
    private CommandExecutionMessage[]          messages = null;

    public CommandExecutionResponse()
    {
    }
    
    public CommandExecutionResponse(boolean successful)
    {
        this.successful = successful;
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }

    public CommandExecutionMessage[] getMessages()
    {
        return messages;
    }

    public void setMessages(CommandExecutionMessage[] messages)
    {
        this.messages = messages;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }

    public OS400JobDescriptor getJobInfo()
    {
        return jobInfo;
    }

    public void setJobInfo(OS400JobDescriptor jobInfo)
    {
        this.jobInfo = jobInfo;
    }

    /**
     * This method returns the messages in formatted text form, one message per
     * line.
     * 
     * @param messageType
     *            FORMAT_TEXT_ONLY for the text alone, FORMAT_TEXT_WITH_MSGID
     *            to prefix each text with its message ID.
     * @return the formatted messages separated by line breaks.
     */
    public String getMessageString(int messageType)
    {
        String result = "";
        // This local array shadows the messages field. It always has at least one entry, because
        // getMessageList substitutes the NoMessages text when there are no messages.
        String[] messages = getMessageList(messageType);

        for(int a = 0; a < messages.length; ++a)
        {
            // The first line is taken as is and each later one gets a leading newline, so lines
            // "A" and "B" give "A\nB" with no trailing break.
            if(a == 0)
                result = messages[a];
            else
                result += "\n" + messages[a];
        }

        return result;
    }

    public String[] getMessageList(int messageType)
    {
        // With no messages, the result is a one-element array holding the bundle's NoMessages
        // text, so callers never see an empty list.
        if(messages == null || messages.length == 0)
            return new String[] { rbh.getMsg("NoMessages") };

        String[] lines = new String[messages.length];

        for(int a = 0; a < messages.length; ++a)
        {
            switch(messageType)
            {
                case FORMAT_TEXT_WITH_MSGID:
                    lines[a] = messages[a].getMessageID() + " - " + messages[a].getText();
                    break;
                // Any messageType other than FORMAT_TEXT_WITH_MSGID, not only FORMAT_TEXT_ONLY,
                // yields bare text. In the ID form, ID "X1" with text "Done" gives "X1 - Done".
                default:
                    lines[a] = messages[a].getText();
                    break;
            }
        }

        return lines;
    }
}
