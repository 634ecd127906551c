/*
 * Supplies English texts for this package's exception and command result classes through the
 * java.util.ResourceBundle lookup. Each text is stored under a key made of the class name, "msg"
 * and a purpose. The CommandExecutionMessage entries give one label per message type and end with
 * an Undefined label. The remaining entries are full sentences for a failed command call, a
 * security failure, a missing job and a command response with no messages.
 */
package com.elratia.common.as400.ex;

import java.util.ListResourceBundle;

/**
 * Message texts keyed by class and purpose. CommandExecutionMessage's texts name the message
 * types of its type codes; {0} of JobNotFoundException's second text takes the job.
 */
public class ExResources extends ListResourceBundle {

    // @formatter:off
    private static final Object[][] contents = new String[][] {
            { "CommandExecutionMessage_msg_completion", "Completion" },
            { "CommandExecutionMessage_msg_diagnostic", "Diagnostic" },
            { "CommandExecutionMessage_msg_informational", "Informational" },
            { "CommandExecutionMessage_msg_inquiry", "Inquiry" },
            { "CommandExecutionMessage_msg_senders_copy", "Sender's copy" },
            { "CommandExecutionMessage_msg_request", "Request" },
            { "CommandExecutionMessage_msg_request_with_prompting", "Request with prompting" },
            { "CommandExecutionMessage_msg_notify", "Notify" },
            { "CommandExecutionMessage_msg_escape", "Escape" },
            { "CommandExecutionMessage_msg_notify_not_handled", "Notify, not handled" },
            { "CommandExecutionMessage_msg_escape_not_handled", "Escape, not handled" },
            { "CommandExecutionMessage_msg_reply_not_validity_checked", "Reply, not validity checked" },
            { "CommandExecutionMessage_msg_reply_validity_checked", "Reply, validity checked" },
            { "CommandExecutionMessage_msg_reply_message_default_used", "Reply, message default used" },
            { "CommandExecutionMessage_msg_reply_system_default_used", "Reply, system default used" },
            { "CommandExecutionMessage_msg_reply_system_reply_last_used", "Reply, from system reply list" },
            { "CommandExecutionMessage_msg_undefined", "Undefined" },
            { "CommandExecutionResponse_msg_NoMessages", "No messages." },
            { "CommandCallException_msg_Exception", "The command call failed." },
            { "CommandCallSecurityException_msg_SecurityException", "The command call failed because of a security error." },
            { "JobNotFoundException_msg_job_not_found1", "The job was not found." },
            { "JobNotFoundException_msg_job_not_found2", "Job {0} was not found." },
    };
    // @formatter:on

    @Override
    protected Object[][] getContents() {
        // ListResourceBundle reads this array on the first lookup and copies its pairs into a map,
        // so each row must hold a key and then its text. A repeated key would keep only one text.
        // A key not listed here makes getString throw MissingResourceException unless a parent
        // bundle has that key.
        return contents;
    }
}
