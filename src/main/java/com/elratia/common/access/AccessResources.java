package com.elratia.common.access;

import java.util.ListResourceBundle;

/**
 * Message texts of this package, keyed by class name, "_msg_" and the key passed to getMsg; {0}
 * is filled in by message formatting.
 */
public class AccessResources extends ListResourceBundle {

    /**
     * {0} is the name of the business object that the generator was building.
     */
    private static final Object[][] contents = new String[][] {
            { "AbstractBusObjGenerator_msg_error_restore", "Error restoring {0} from the database." } };

    /**
     * The array is handed back as is. ListResourceBundle reads it to build its lookup table.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
