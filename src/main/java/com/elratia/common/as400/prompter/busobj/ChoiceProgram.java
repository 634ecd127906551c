package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice program of a parameter: the text shown for it and the values it offers.
 */
public class ChoiceProgram {

    private String text;
    private final List<String> values = new ArrayList<String>();

    public void setText(String text) {
        this.text = text;
    }

    public void addValue(String value) {
        // Values keep the order in which they were added. Duplicates and nulls are kept as given.
        values.add(value);
    }
}
