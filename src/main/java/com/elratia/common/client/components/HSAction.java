package com.elratia.common.client.components;

import javax.swing.AbstractAction;

/**
 * An action with named setters for its name, mnemonic and long description.
 */
public abstract class HSAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public HSAction() {
        super();
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    /**
     * Returns null until a name is set.
     */
    public String getName() {
        return (String) getValue(NAME);
    }

    public void setMnemonicKey(int key) {
        // Swing expects an Integer under MNEMONIC_KEY. getMnemonicKey returns null until a key is
        // set.
        putValue(MNEMONIC_KEY, Integer.valueOf(key));
    }

    public Integer getMnemonicKey() {
        return (Integer) getValue(MNEMONIC_KEY);
    }

    /** Also used as the tooltip of buttons made from the action. */
    public void setLongDescription(String text) {
        putValue(LONG_DESCRIPTION, text);
        // Both keys get the same text, so menus and tooltips agree.
        putValue(SHORT_DESCRIPTION, text);
    }
}
