package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Tells about the products (by product number) on a system: code, description, whether and at
 * which release/modification they are installed.
 */
public interface ProductSupportDM extends IAbstractManager {
    String getAppString(int product);

    String getRelModName(int product);

    boolean isInstalled(int product);

    /** The release/modification of the installed product, or null when it is not installed. */
    String getRelMod(int product);

    String getDescription(int product);
}
