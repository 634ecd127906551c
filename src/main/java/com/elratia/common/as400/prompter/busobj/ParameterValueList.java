/*
 * Holds a parameter's values as a tree of single values and nested ParameterValueList entries,
 * kept in the order they were added. flatten and toString both walk this tree depth first: flatten
 * builds a flat array, and toString builds command text. The parameter given to the constructor
 * may be null; it decides quoting for any single value that carries no parameter of its own.
 */
package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a parameter, or a parenthesised list inside a value. toString gives the values in
 * command form: separated by blanks, nested lists in parentheses, single values quoted where their
 * parameter needs it.
 */
public class ParameterValueList extends AbstractParameterValue implements TraverseCollectionResult {

    private final List<AbstractParameterValue> values = new ArrayList<AbstractParameterValue>();

    public ParameterValueList(GenericParameter parameter) {
        this.parameter = parameter;
    }

    public void addValue(AbstractParameterValue value) {
        values.add(value);
    }

    /**
     * Appends the array's elements in order; a null array throws NullPointerException.
     */
    public void addAll(AbstractParameterValue[] toAdd) {
        for (int i = 0; i < toAdd.length; i++) {
            addValue(toAdd[i]);
        }
    }

    /**
     * Returns a new array on each call, so reordering it leaves this list unchanged, but its
     * elements are the same objects.
     */
    public AbstractParameterValue[] getValues() {
        return values.toArray(new AbstractParameterValue[values.size()]);
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    @Override
    public String[] flatten() {
        List<String> flat = new ArrayList<String>();
        // A nested empty list adds nothing here, and a StringValue that holds null adds a null
        // entry.
        for (AbstractParameterValue value : values) {
            if (value instanceof ParameterValueList) {
                String[] nested = ((ParameterValueList) value).flatten();
                for (int i = 0; i < nested.length; i++) {
                    flat.add(nested[i]);
                }
            } else {
                flat.add(value.toString());
            }
        }
        return flat.toArray(new String[flat.size()]);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (AbstractParameterValue value : values) {
            String text;
            if (value instanceof ParameterValueList) {
                text = value.toString();
                // An empty nested list writes nothing, not "()".
                if (text.length() > 0) {
                    text = "(" + text + ")";
                }
            } else {
                text = value.toString();
                GenericParameter owner = value.parameter != null ? value.parameter : parameter;
                if (owner != null && owner.getType() != null) {
                    text = owner.addQuotesIfNeeded(text);
                }
            }
            // Skipping empty text keeps a single blank between values. For example, the values A,
            // an empty list, and a list of B and C give "A (B C)" when quoting leaves them
            // unchanged.
            if (text == null || text.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(text);
        }
        return sb.toString();
    }
}
