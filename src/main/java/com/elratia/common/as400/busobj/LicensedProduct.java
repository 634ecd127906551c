/*
 * Serializable holder for one installed product's code, library, release and modification level,
 * and licence object, filled in one field at a time through its setters. Each field stays null
 * until its setter runs.
 */
package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * An installed licensed product: its code, library, release/modification level and licence.
 */
public class LicensedProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prdCode;
    private String library;
    private String relMod;
    private OS400ProductLicense license;

    public void setPrdCode(String prdCode) {
        this.prdCode = prdCode;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public void setRelMod(String relMod) {
        this.relMod = relMod;
    }

    public void setLicense(OS400ProductLicense license) {
        this.license = license;
    }
}
