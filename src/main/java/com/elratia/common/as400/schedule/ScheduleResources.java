/*
 * Supplies message templates for name-validation errors through a ListResourceBundle, keyed by a
 * validator prefix plus a message kind. Each template uses MessageFormat-style placeholders, so
 * callers fill {0}, {1} and, where present, {2} when they format the text.
 */
package com.elratia.common.as400.schedule;

import java.util.ListResourceBundle;

public class ScheduleResources extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * The array is static and shared, and getContents hands back this same array each time. The
     * invalid-character texts contain a newline, so they render on two lines. The RsvCmdVar prefix
     * has no must_begin_with key, so looking that key up throws MissingResourceException unless a
     * parent bundle supplies it.
     */
    private static final Object[][] contents = { { "CommonNameValidatorCHECKVN_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." }, { "CommonNameValidatorCHECKVN_msg_contains_an_invalid_character", "{0} {1} contains an invalid character.\nValid characters are {2}." },
            { "CommonNameValidatorCHECKVN_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." }, { "CommonNameValidatorCHECKVN_msg_must_begin_with", "{0} {1} must begin with an uppercase letter (A-Z) or $, #, @." },
            { "CommonNameValidatorRBTVALNAM_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." }, { "CommonNameValidatorRBTVALNAM_msg_contains_an_invalid_character", "{0} {1} contains an invalid character.\nValid characters are: {2}." }, { "CommonNameValidatorRBTVALNAM_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." },
            { "CommonNameValidatorRBTVALNAM_msg_must_begin_with", "{0} {1} is invalid. It must begin with one of the following characters: {2}." }, { "CommonNameValidatorRsvCmdVar_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." },
            { "CommonNameValidatorRsvCmdVar_msg_contains_an_invalid_character", "{0} {1} contains an invalid character.\nValid characters are: {2}." }, { "CommonNameValidatorRsvCmdVar_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." } };

}
