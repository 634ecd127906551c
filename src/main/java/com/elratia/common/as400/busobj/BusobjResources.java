/*
 * Supplies the English texts of this package as one static table of key and text pairs that
 * ListResourceBundle reads through getContents. Each key is unique, and each numbered family
 * covers a fixed run of codes: jobEnd from -1 to 14, userIdentitySetting 0 to 3, messageReply 0 to
 * 4, function 0 to 11, jobType 0 to 9 and jobSubtype 0 to 8. A code outside its run, such as
 * jobEnd 15, has no entry. For example, a jobEnd code of 3 matches the key "OS400Job_text_jobEnd3"
 * and gives "Ended abnormally". A code of -1 matches the key ending in "jobEnd-1", because the
 * minus sign is part of the key.
 */
package com.elratia.common.as400.busobj;

import java.util.ListResourceBundle;

/**
 * Message texts keyed by class and purpose; {0} and {1} are filled in by message formatting.
 * OS400Job's texts are also read by OS400ActiveJobProxy. Their keys end in a code: jobEnd takes
 * the JOB_END_ codes, userIdentitySetting the JOB_USER_IDENTITY_SETTING_ codes and messageReply the
 * MESSAGE_REPLY_ codes of OS400Job; function, jobType and jobSubtype take the FUNCTION_TYPE_,
 * JOB_TYPE_ and JOB_SUBTYPE_ codes of OS400ActiveJobProxy.
 */
public class BusobjResources extends ListResourceBundle {

    // @formatter:off
    private static final Object[][] contents = new String[][] {
            { "OS400SpooledFile_text_invalid_form_feed", "Invalid form feed value." },
            { "OS400SpooledFile_text_invalid_print_quality", "Invalid print quality value." },
            { "OS400SpooledFile_text_page_end_cannot_less_than_one", "Page end cannot be less than one." },
            { "OS400SpooledFile_text_page_start_cannot_less_than_one", "Page start cannot be less than one." },
            { "OS400SpooledFile_text_restart_must_be_greater_than_zero", "Restart printing page must be greater than zero." },
            { "OS400SpooledFile_text_page_end_cannot_greater_than_num_pages", "Page end cannot be greater than the number of pages." },
            { "OS400SpooledFile_text_page_start_cannot_greater_than_page_end", "Page start cannot be greater than page end." },
            { "OS400SpooledFile_text_page_start_cannot_greater_than_num_pages", "Page start cannot be greater than the number of pages." },
            { "OS400SpooledFile_text_page_restart_cannot_less_than_page_start", "Restart page cannot be less than page start." },
            { "OS400SpooledFile_text_page_restart_cannot_greater_than_num_pages", "Restart page cannot be greater than the number of pages." },
            { "OS400QualifiedObjectName_msg_only_one_char", "Only one {0} is allowed in the name {1}." },
            { "OS400QualifiedObjectName_msg_bad_object", "Cannot make a qualified object name from {0}." },
            { "OS400QualifiedObjectName_text_library", "library" },
            { "OS400ObjectListFilter_msg_LFBlank", "The library filter cannot be blank." },
            { "OS400ObjectListFilter_msg_LFGeneric", "The library filter cannot be a generic name." },
            { "OS400ObjectListFilter_msg_LFSpecial", "{0} is not a valid special value for the library filter." },
            { "OS400ObjectListFilter_msg_OFBlank", "The object filter cannot be blank." },
            { "OS400ObjectListFilter_msg_OFSpecial", "{0} is not a valid special value for the object filter." },
            { "OS400ObjectListFilter_msg_TFBlank", "The object type filter cannot be blank." },
            { "OS400ObjectListFilter_msg_TFStartWith", "The object type filter must begin with *." },
            { "OS400ObjectListFilter_msg_ASPDevBlank", "The ASP device cannot be blank." },
            { "OS400ObjectListFilter_msg_ASPDevTooLong", "The ASP device cannot be longer than 10 characters." },
            { "OS400ObjectListFilter_msg_ASPGrpBlank", "The ASP group cannot be blank." },
            { "OS400ObjectListFilter_msg_ASPGrpTooLong", "The ASP group cannot be longer than 10 characters." },
            { "OS400ObjectListFilter_msg_ASPGrpSpecial", "{0} is not a valid ASP special value. Valid values are *, *SYSBAS, *CURASPGRP and *ALLAVL." },
            { "OS400ObjectListFilter_msg_ASPTypeInvalid", "{0} is not a valid ASP type. Valid types are *ASP, *ASPGRP and blank." },
            { "OS400Job_text_jobEnd-1", "Unknown" },
            { "OS400Job_text_jobEnd0", "Not ending" },
            { "OS400Job_text_jobEnd1", "Ended normally" },
            { "OS400Job_text_jobEnd2", "Still on the job queue" },
            { "OS400Job_text_jobEnd3", "Ended abnormally" },
            { "OS400Job_text_jobEnd4", "Controlled end requested" },
            { "OS400Job_text_jobEnd5", "Ended immediately" },
            { "OS400Job_text_jobEnd6", "Ending abnormally" },
            { "OS400Job_text_jobEnd7", "Exceeded CPU limit" },
            { "OS400Job_text_jobEnd8", "Exceeded storage limit" },
            { "OS400Job_text_jobEnd9", "Exceeded message severity" },
            { "OS400Job_text_jobEnd10", "Exceeded disconnect time" },
            { "OS400Job_text_jobEnd11", "Exceeded inactivity time" },
            { "OS400Job_text_jobEnd12", "Device error" },
            { "OS400Job_text_jobEnd13", "Signal" },
            { "OS400Job_text_jobEnd14", "Unhandled error" },
            { "OS400Job_text_userIdentitySetting0", "Unknown" },
            { "OS400Job_text_userIdentitySetting1", "Default" },
            { "OS400Job_text_userIdentitySetting2", "Set by application" },
            { "OS400Job_text_userIdentitySetting3", "Set by system" },
            { "OS400Job_text_messageReply0", "Unknown" },
            { "OS400Job_text_messageReply1", "Not in message wait" },
            { "OS400Job_text_messageReply2", "Waiting for a reply" },
            { "OS400Job_text_messageReply3", "Not waiting for a reply" },
            { "OS400Job_text_messageReply4", "Not in a wait state" },
            // An empty text shows no function: getFunctionAsString appends the function name to
            // any other text.
            { "OS400Job_text_function0", "" },
            { "OS400Job_text_function1", "Command" },
            { "OS400Job_text_function2", "Delay" },
            { "OS400Job_text_function3", "Group" },
            { "OS400Job_text_function4", "Index" },
            { "OS400Job_text_function5", "I/O" },
            { "OS400Job_text_function6", "Log" },
            { "OS400Job_text_function7", "Menu" },
            { "OS400Job_text_function8", "MRT" },
            { "OS400Job_text_function9", "Procedure" },
            { "OS400Job_text_function10", "Program" },
            { "OS400Job_text_function11", "Special" },
            { "OS400Job_text_jobType0", "Unknown" },
            { "OS400Job_text_jobType1", "Autostart" },
            { "OS400Job_text_jobType2", "Batch" },
            { "OS400Job_text_jobType3", "Interactive" },
            { "OS400Job_text_jobType4", "Subsystem monitor" },
            { "OS400Job_text_jobType5", "Spooled reader" },
            { "OS400Job_text_jobType6", "System" },
            { "OS400Job_text_jobType7", "Spooled writer" },
            { "OS400Job_text_jobType8", "SCPF system" },
            { "OS400Job_text_jobType9", "Not valid" },
            { "OS400Job_text_jobSubtype0", "Unknown" },
            { "OS400Job_text_jobSubtype1", "Immediate" },
            { "OS400Job_text_jobSubtype2", "Procedure start request" },
            { "OS400Job_text_jobSubtype3", "Machine server job" },
            { "OS400Job_text_jobSubtype4", "Prestart" },
            { "OS400Job_text_jobSubtype5", "Print driver" },
            { "OS400Job_text_jobSubtype6", "MRT" },
            { "OS400Job_text_jobSubtype7", "Alternate spool user" },
            { "OS400Job_text_jobSubtype8", "None" },
    };
    // @formatter:on

    @Override
    protected Object[][] getContents() {
        // Returns the static array itself, not a copy, so every bundle instance shares the same
        // rows. ListResourceBundle reads these rows to build its key lookup, and a key that
        // appears twice keeps only one of its texts. Because the array was created as String[][],
        // storing any value that is not a String in it would throw ArrayStoreException.
        return contents;
    }
}
