package com.elratia.common.tl.module;

import java.io.Serializable;

/**
 * Names a module that a heavyweight peer loads (by product name, e.g. "schent-mp").
 */
public class ModuleDescriptor implements Serializable {
    /**
     * Kept fixed, so serialized descriptors still read after changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; toString then shows "Module null".
     */
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "Module " + productName;
    }
}
