package com.elratia.common.as400.prompter.busobj;

/**
 * A single value of a command parameter, kept as entered (apostrophes included).
 */
public class StringValue extends AbstractParameterValue {

    private String value;

    /**
     * @param parameter the parameter the value belongs to, or null
     * @param value the value as entered
     */
    public StringValue(GenericParameter parameter, String value) {
        this.parameter = parameter;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the stored value as is, null included; flatten passes a null on, and
        // PromptControlEvaluator skips null values.
        return value;
    }
}
