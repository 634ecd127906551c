package com.elratia.common.client.components;

import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;

/**
 * A password field that refuses input beyond a maximum length.
 */
public class RestrictedInputPasswordField extends JPasswordField {

    private static final long serialVersionUID = 1L;

    /**
     * @param maxLength the most characters the field holds; 0 for no limit
     * @param sizeToMaxLength true to make the field maxLength columns wide
     */
    public RestrictedInputPasswordField(int maxLength, boolean sizeToMaxLength) {
        super();
        ((AbstractDocument) getDocument()).setDocumentFilter(new RestrictedInputTextField.Restriction(maxLength));
        // Column sizing applies only when there is a real limit.
        if (sizeToMaxLength && maxLength > 0) {
            setColumns(maxLength);
        }
    }
}
