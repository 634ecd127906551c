// Stand-in for SAP's JCo connector (not on Maven Central): the unchecked exception of JCo.
package com.sap.conn.jco;

/**
 * An unchecked JCo error (such as a wrong field name); the group tells the kind.
 */
public class JCoRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int group;

    public JCoRuntimeException(int group, String message) {
        super(message);
        this.group = group;
    }

    public int getGroup() {
        return group;
    }
}
