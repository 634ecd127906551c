package com.elratia.common.core.busobj;

import com.elratia.common.core.network.ProductIID;

import java.util.HashMap;
import java.util.Map;

/**
 * The products installed on each reachable product instance (by ProductIID), filled by the loader
 * of the managers of that instance.
 */
public class InstalledProducts {
    /**
     * One instance for the whole process. All access goes through the synchronized methods below,
     * which guard the nested maps.
     */
    private static final InstalledProducts INSTANCE = new InstalledProducts();

    private final Map<ProductIID, Map<String, InstalledProduct>> products = new HashMap<ProductIID, Map<String, InstalledProduct>>();

    private InstalledProducts() {
    }

    public static InstalledProducts getInstance() {
        return INSTANCE;
    }

    /** Adds (or replaces) the product of its application code on the instance iid. */
    public synchronized void add(InstalledProduct product, ProductIID iid) {
        // The map for an instance is created on the first add for that iid.
        Map<String, InstalledProduct> byCode = products.get(iid);
        if (byCode == null) {
            byCode = new HashMap<String, InstalledProduct>();
            products.put(iid, byCode);
        }
        // Each instance holds one product per application code, so a second add with the same code
        // replaces the first. A null code is kept under the null key.
        byCode.put(product.getApplCode(), product);
    }

    /** The product of the application code on the instance iid, or null when there is none. */
    public synchronized InstalledProduct getInstalledProduct(String applCode, ProductIID iid) {
        Map<String, InstalledProduct> byCode = products.get(iid);
        // Null for both an unknown instance and an unknown code.
        return byCode == null ? null : byCode.get(applCode);
    }
}
