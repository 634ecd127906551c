package com.elratia.common.client.components;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that refuses input beyond a maximum length and, once valid characters are set,
 * any character not among them. Refused characters are dropped (with a beep when typed); this
 * applies to setText and paste as well as to typing.
 */
public class RestrictedInputTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /** Leave the case of the input as typed. */
    public static final int FORCE_NEITHER = 0;

    private final Restriction restriction;

    /** A field with no length limit. */
    public RestrictedInputTextField() {
        // A maxLength of 0 means no limit.
        this(0, false, FORCE_NEITHER);
    }

    /**
     * @param maxLength the most characters the field holds; 0 for no limit
     * @param sizeToMaxLength true to make the field maxLength columns wide
     * @param force the case forcing; FORCE_NEITHER leaves input as typed
     */
    public RestrictedInputTextField(int maxLength, boolean sizeToMaxLength, int force) {
        super();
        restriction = new Restriction(maxLength);
        ((AbstractDocument) getDocument()).setDocumentFilter(restriction);
        if (sizeToMaxLength && maxLength > 0) {
            setColumns(maxLength);
        }
    }

    /**
     * @param chars the only characters accepted from now on; null accepts all
     */
    public void setValidCharacters(String chars) {
        // Applies to later input only; text already in the field is not checked again.
        restriction.validCharacters = chars;
    }

    /**
     * The document filter behind the restricted fields: keeps only valid characters and cuts the
     * text to the maximum length.
     */
    static class Restriction extends DocumentFilter {
        final int maxLength;
        String validCharacters = null;

        Restriction(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                throws BadLocationException {
            // Inserts go through replace, so both paths apply the same rules.
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            // Room is counted after the replaced range is removed. With maxLength 10, replacing 2
            // of 10 characters leaves kept at 8, so 2 may go in.
            String accepted = accept(text, fb.getDocument().getLength() - length);
            // The beep sounds only when characters were dropped. A null text never beeps.
            if (text != null && accepted.length() < text.length()) {
                Toolkit.getDefaultToolkit().beep();
            }
            // Even an empty result still removes the replaced range.
            fb.replace(offset, length, accepted, attrs);
        }

        /** The part of text that may be added to a document already holding kept characters. */
        String accept(String text, int kept) {
            if (text == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (validCharacters == null || validCharacters.indexOf(c) >= 0) {
                    sb.append(c);
                }
            }
            // The cut comes after filtering, so only valid characters count toward the limit. With
            // maxLength 5, kept 3 and 4 accepted characters, the result is cut to 2. If kept is
            // already over the limit, Math.max gives 0.
            if (maxLength > 0 && kept + sb.length() > maxLength) {
                sb.setLength(Math.max(0, maxLength - kept));
            }
            return sb.toString();
        }
    }
}
