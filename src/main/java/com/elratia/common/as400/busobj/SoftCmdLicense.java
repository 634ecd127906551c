package com.elratia.common.as400.busobj;

/**
 * The licence of an Autotune, Monitor or LPAR product: a product licence with the validity that
 * the product's own licence program reported. setType takes the TYPE_ constants of
 * OS400ProductLicense.
 */
public class SoftCmdLicense extends OS400ProductLicense {

    private static final long serialVersionUID = 1L;

    /**
     * False until setValid is called. Nothing here derives it from the licence fields.
     */
    private boolean valid;

    public SoftCmdLicense() {
    }

    public void setType(int type) {
        setCodeType(type);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
