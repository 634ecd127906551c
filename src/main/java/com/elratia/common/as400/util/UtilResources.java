/*
 * Supplies English texts through the java.util.ResourceBundle lookup. They cover failed host
 * server connections and their recovery steps, the object list, object description, job
 * information and ASP list API wrappers with their parameter classes, and the object name
 * validators. Each key is the class name, then "text" or "msg", then the purpose, so several
 * classes keep their own copy of the same sentence, such as "The system is null." The four
 * recovery steps are separate keys numbered 1 to 4. One validator text holds a line break, so its
 * message lists the valid characters on a second line.
 */
package com.elratia.common.as400.util;

import java.util.ListResourceBundle;

/**
 * Message texts keyed by class and purpose; {0} to {3} are filled in by message formatting. A text
 * that its caller follows with more text (a format name, a field id, an exception) ends with the
 * separator it needs; one that follows a name given by its caller starts with the rest of the
 * sentence.
 */
public class UtilResources extends ListResourceBundle {

    // @formatter:off
    private static final Object[][] contents = new String[][] {
            { "OS400HostServers_msg_recover1", "Check that the system name is correct and that the system can be reached from this computer." },
            { "OS400HostServers_msg_recover2", "Check that the host servers are started on the system (STRHOSTSVR *ALL)." },
            { "OS400HostServers_msg_recover3", "Check that no firewall blocks the host server ports 8471 to 8476." },
            { "OS400HostServers_msg_recover4", "Try the request again after the problem is corrected." },
            { "OS400HostServers_msg_unable_to_connect", "Unable to connect to system {0}." },
            { "OS400HostServers_msg_server_not_started", "The {0} host server is not started on system {1}." },
            { "OS400ObjectListAPI_text_the_system_is_null", "The system is null." },
            { "OS400ObjectListAPI_text_object_list_filter_is_null", "The object list filter is null." },
            { "OS400ObjectListAPI_text_library_object_and_type_filter_value_cannot_all_be_all", "The library, object and type filter values cannot all be *ALL." },
            { "OS400ObjectListAPI_text_object_list_failed", "The object list failed." },
            { "OS400ObjectListAPI_text_error_opening_object_list", "Error opening the object list." },
            { "OS400ObjectListAPI_text_error_closing_the_object_list", "Error closing the object list." },
            { "OS400ObjectListAPI_text_the_list_is_null", "The list is null." },
            { "OS400ObjectListAPI_text_character_converter_error", "Character converter error." },
            { "OS400ObjectListAPI_text_open_list_information_is_null", "The open list information is null." },
            { "OS400ObjectListAPI_text_character_converted_error2", "Character converter error." },
            { "OS400ObjectListAPI_text_unknown_string_field", "Unknown string field ID " },
            { "OS400ObjectListAPI_text_unkown_integer_field", "Unknown integer field ID" },
            { "OS400ObjectListAPI_text_error_processing_object_list_segment", "Error processing the object list segment." },
            { "OS400ObjectListAPI_text_error_closing_object_list", "Error closing the object list." },
            { "OS400ObjectNameValidator_text_name_parameter_is_null", "The name parameter is null." },
            { "OS400ObjectNameValidator_text_cannot_be_blank", "cannot be blank." },
            { "OS400ObjectNameValidator_msg_exceeds_n_characters", "exceeds {0} characters." },
            { "OS400ObjectNameValidator_msg_is_invalid", "{0} {1} is invalid. It must begin with one of the following characters: {2}." },
            { "OS400ObjectNameValidator_msg_contains_an", "{0} {1} contains an invalid character.\nValid characters are: {2}." },
            { "OS400ObjectNameValidator_text_qualified_name_parameter_cannot_be_null", "The qualified name parameter cannot be null." },
            { "OS400ObjectNameValidator_text_exceeds_21_characters", ") exceeds 21 characters." },
            { "OS400ObjectNameValidator_text_does_not_contain", ") does not contain one / between the library and the object name." },
            { "OS400ObjectNameValidator_text_is_not_a_supported", "is not a supported special value for the library." },
            { "OS400ObjectNameValidator_text_library_name_cannot", "The library name cannot be in quotes." },
            { "OS400ObjectDescriptionAPI_text_the_system_is_null", "The system is null." },
            { "OS400ObjectDescriptionAPI_text_object_list_filter_is_null", "The object list filter is null." },
            { "OS400ObjectDescriptionAPI_text_error_retrieving_object_description", "Error retrieving the object description." },
            { "OS400ObjectDescriptionAPI_text_character_converter_error", "Character converter error." },
            { "EBCDICConverter_text_character_converter_error", "Character converter error: " },
            { "QUSRJOBI_API_text_the_system_is_null", "The system is null." },
            { "QUSRJOBI_API_text_error_retriving_job_information", "Error retrieving the job information." },
            { "QUSRJOBI_API_text_character_convert_error", "Character converter error." },
            { "ASPAPI_text_the_list_type_is_not_valid", "The list type is not valid." },
            { "ASPAPI_text_the_system_is_null", "The system is null." },
            { "ASPAPI_text_system_asp_list_filter_is_not_valid", "The system ASP list filter is not valid." },
            { "ASPAPI_text_open_list_information_not_available", "The open list information is not available." },
            { "ASPAPI_text_error_closing_object_list", "Error closing the object list." },
            { "ASPAPI_text_error_processing_object_list_segment", "Error processing the object list segment." },
            { "ASPAPI_text_error_opening_object_list", "Error opening the object list: " },
            { "ASPAPI_text_asp_list_failed", "The ASP list failed." },
            { "ASPAPI_text_character_converter_error", "Character converter error." },
            { "ASPAPI_text_asp_not_available", "The ASP is not available." },
            { "OS400ObjectListParameters_text_the_system_is_null", "The system is null." },
            { "OS400ObjectDescriptionParameters_text_the_system_is_null", "The system is null." },
            { "OS400ObjectDescriptionParameters_text_asp_device_is_not_specified", "The ASP device is not specified." },
            { "OS400ObjectValidator_text_the_name", "The name" },
            { "OS400ObjectValidator_text_the_qual_name", "The qualified name" },
            { "OS400ObjectValidator_text_name_null", "The name is null." },
            { "OS400ObjectValidator_text_qual_name_null", "The qualified name is null." },
            { "OS400ObjectValidator_msg_name_blank", "{0} cannot be blank." },
            { "OS400ObjectValidator_msg_name_too_long", "{0} {1} exceeds max length of {2}." },
            { "OS400ObjectValidator_msg_invalid_letter", "{0} {1} must begin with a letter (A-Z) or $, #, @." },
            { "OS400ObjectValidator_msg_invalid_letter_at", "{0} {1} contains an invalid character {2} at position {3}." },
            { "OS400ObjectValidator_msg_invalid_format", "{0} {1} must be in the form LIBRARY/NAME." },
            { "OS400ObjectValidator_text_no_generics", "A generic library name is not allowed." },
            { "OS400ObjectValidator_msg_invalid_special_value", "{0} is not a valid special value for the library." },
            { "OS400ObjectValidator_text_no_quotes", "The library name cannot be in quotes." },
            { "QUSRJOBI_Parameters_text_the_system_is_null", "The system is null." },
            { "QUSRJOBI_Parameters_text_invalid_format_parameter_for", "Invalid format parameter for QUSRJOBI, the format name must be 8 characters: " },
            { "QUSRJOBI_Parameters_text_invalid_format_parameter_prefix_for", "Invalid format parameter prefix for QUSRJOBI, the format name must begin with JOBI: " },
            { "ListInformation_text_the_system_is_null", "The system is null." },
            { "ListInformation_text_the_list_info_is_null", "The list information is null." },
            { "ListInformation_text_character_converter_error", "Character converter error." },
            { "ASPListParameters_text_the_format_name_is_missing_or_not_supported", "The format name is missing or not supported." },
            { "ASPListParameters_text_the_system_is_null", "The system is null." },
    };
    // @formatter:on

    @Override
    protected Object[][] getContents() {
        // ListResourceBundle copies these pairs into a map on the first lookup and matches keys
        // exactly and case-sensitively, so a caller must use each key as it is spelled here. A key
        // not listed makes getString throw MissingResourceException unless a parent bundle has it.
        // When java.text.MessageFormat fills a text, {0} takes the first argument:
        // OS400ObjectValidator_msg_name_too_long with "The name", "ABCDEFGHIJK" and 10 gives "The
        // name ABCDEFGHIJK exceeds max length of 10." MessageFormat reads an apostrophe as a quote
        // mark, so a text with placeholders must double an apostrophe to show one.
        return contents;
    }
}
