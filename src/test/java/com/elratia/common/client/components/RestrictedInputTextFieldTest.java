package com.elratia.common.client.components;

import junit.framework.TestCase;

/**
 * The restricted input fields refuse characters outside their valid set and text beyond their
 * maximum length, whether the text is set or typed.
 */
public class RestrictedInputTextFieldTest extends TestCase {

    protected void setUp() throws Exception {
        // Set before any Swing component is built, so the fields can be made without a display.
        System.setProperty("java.awt.headless", "true");
    }

    public void testRefusesCharactersOutsideTheValidSet() {
        RestrictedInputTextField port = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
        port.setValidCharacters("0123456789");
        port.setText("7a4-71");
        // Only the refused characters are dropped, and the rest keep their order.
        assertEquals("7471", port.getText());
    }

    public void testRefusesTextBeyondTheMaximumLength() throws Exception {
        RestrictedInputTextField port = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
        port.setText("1234567");
        // Text over the limit is cut to its first five characters, not refused as a whole.
        assertEquals("12345", port.getText());
        // Typing into a full field adds nothing.
        port.getDocument().insertString(2, "9", null);
        assertEquals("12345", port.getText());
    }

    public void testPasswordFieldRefusesTextBeyondTheMaximumLength() {
        RestrictedInputPasswordField password = new RestrictedInputPasswordField(4, false);
        password.setText("secret");
        // The password field cuts at its maximum of four in the same way.
        assertEquals("secr", new String(password.getPassword()));
    }
}
