package com.elratia.common.core.busobj;

import com.elratia.common.core.util.TargetVersionInfo;

import java.io.Serializable;

/**
 * Base of the business objects that carry the version of the code that built them.
 */
public class CommonVersionedObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public CommonVersionedObject() {
    }

    /** Puts the versions of this object's classes into versionInfo; subclasses add theirs. */
    protected void fillInVersion(TargetVersionInfo versionInfo) {
    }
}
