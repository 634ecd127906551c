package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.TargetVersionInfo;

/**
 * Base of the product's proxies (named, described business objects sent between peers); it
 * stamps them with the product's object version.
 */
public class EnterpriseProxy extends Proxy {

    private static final long serialVersionUID = 3387561920413376515L;

    public EnterpriseProxy() {
        super();
    }

    /**
     * Updates the version information to that of the compiled version, as EnterpriseVersionedObject
     * does.
     */
    @Override
    protected void fillInVersion(TargetVersionInfo versionInfo) {
        // The parent fills in first, so the product's values from the static call are the ones
        // left in versionInfo.
        super.fillInVersion(versionInfo);
        EnterpriseVersionedObject.staticFillInVersion(versionInfo);
    }
}
