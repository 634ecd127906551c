package com.elratia.common.as400.busobj.reporting;

import java.util.ListResourceBundle;

public class ReportingResources extends ListResourceBundle {

    /**
     * The key is the class name, "_text_", then the key that AbstractObjectReport passes to
     * getText: the label of the report's object name in its validation messages.
     */
    private static final Object[][] contents = new String[][] {
            { "AbstractObjectReport_text_name", "Object name" } };

    @Override
    protected Object[][] getContents() {
        // The array is a String[][], so every value must be a String. Storing any other type
        // throws ArrayStoreException.
        return contents;
    }
}
