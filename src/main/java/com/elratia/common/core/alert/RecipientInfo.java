/*
 * Serializable description of what a recipient's device supports. The name is fixed at
 * construction, while the protocol code and the two-way and attachment flags are set afterwards
 * and default to 0 and false.
 */
package com.elratia.common.core.alert;

import java.io.Serializable;

/**
 * What the device of a recipient supports.
 */
public class RecipientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final and without a setter, so a RecipientInfo keeps the name it was built with.
     */
    private final String name;
    private int protocol;
    private boolean supportsTwoWay;
    private boolean supportsAttachments;

    public RecipientInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public boolean getSupportsTwoWay() {
        return supportsTwoWay;
    }

    public void setSupportsTwoWay(boolean supportsTwoWay) {
        this.supportsTwoWay = supportsTwoWay;
    }

    public boolean getSupportsAttachments() {
        return supportsAttachments;
    }

    public void setSupportsAttachments(boolean supportsAttachments) {
        this.supportsAttachments = supportsAttachments;
    }
}
