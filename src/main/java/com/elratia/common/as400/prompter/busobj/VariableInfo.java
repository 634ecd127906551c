package com.elratia.common.as400.prompter.busobj;

/**
 * Tells which names are variables (e.g. CL variables such as &amp;VAR) where the command is used.
 */
public interface VariableInfo {

    /**
     * Returns true when name counts as a variable where the command is used.
     */
    public boolean isValid(String name);
}
