package com.elratia.common.core.access;

/**
 * Base of the loaders that register the common managers of the installed products.
 */
public abstract class AbstractManagerLoader implements ManagerLoader {
    /** Environment value when running on IBM i. */
    private static final int ENVIRONMENT_IBMI = 1;

    public AbstractManagerLoader() {
    }

    /** 1 when this runs on IBM i (where some products have other codes), else 0. */
    protected int getEnvironment() {
        String os = System.getProperty("os.name", "");
        // Any os.name containing these digits counts; with the property missing the name reads as
        // empty and gives 0.
        return os.indexOf("400") > -1 ? ENVIRONMENT_IBMI : 0;
    }
}
