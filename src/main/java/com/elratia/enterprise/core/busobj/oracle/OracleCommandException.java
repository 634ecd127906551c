/*
 * A checked exception that carries only a message string, so callers must catch or declare it.
 */
package com.elratia.enterprise.core.busobj.oracle;

public class OracleCommandException extends Exception {

    public OracleCommandException(String s) {
        super(s);
    }

}
