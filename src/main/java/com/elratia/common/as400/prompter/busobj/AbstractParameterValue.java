package com.elratia.common.as400.prompter.busobj;

/**
 * A value of a command parameter: a single value or a parenthesised list of values. toString
 * gives the value as it was entered.
 */
public abstract class AbstractParameterValue {

    /** The parameter this value belongs to; null while the value is only parsed. */
    protected GenericParameter parameter;

    public void setParameter(GenericParameter parameter) {
        // GenericParameter.addParameterValue sets this only after the value has passed all of its
        // checks.
        this.parameter = parameter;
    }
}
