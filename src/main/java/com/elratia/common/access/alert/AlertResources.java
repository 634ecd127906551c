package com.elratia.common.access.alert;

import java.util.ListResourceBundle;

public class AlertResources extends ListResourceBundle {

    /**
     * The key is the class name, "_msg_", then the key that RecipientJDBC passes to getMsg; {0}
     * takes the recipient name, looked up first as a device and then as a distribution list.
     */
    private static final Object[][] contents = new String[][] {
            { "RecipientJDBC_msg_invalid_alert_device", "{0} is not a valid alert device or distribution list." } };

    /**
     * ListResourceBundle calls this to build its lookup table, and it gets this same array back,
     * not a copy.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
