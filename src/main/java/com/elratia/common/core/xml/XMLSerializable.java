package com.elratia.common.core.xml;

/**
 * An object that XMLReflector writes to XML through its bean getters and reads back through its setters.
 */
public interface XMLSerializable {

    /**
     * Names of methods (getters) that the reflector must not call; may be null.
     */
    public String[] doNotInvoke();
}
