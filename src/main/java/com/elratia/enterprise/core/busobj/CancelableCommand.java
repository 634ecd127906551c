/*
 * Declares accessors for a command-line switch, a value separator character and a settable unique
 * identifier string.
 */
package com.elratia.enterprise.core.busobj;

public interface CancelableCommand {

    public String getCommandlineSwitch();

    public char getValueSeparator();

    public String getUniqueCommandIndentifier();

    public void setUniqueCommandIndentifier(String uniqueCommandIndentifier);

}
