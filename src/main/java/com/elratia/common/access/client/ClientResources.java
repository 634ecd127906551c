/*
 * Supplies the text for the invalid-client message key, with the client id filling {0}.
 */
package com.elratia.common.access.client;

import java.util.ListResourceBundle;

public class ClientResources extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
            { "ClientJDBC_msg_invalid_robot_client", "{0} is not a valid Robot/CLIENT." }};

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
