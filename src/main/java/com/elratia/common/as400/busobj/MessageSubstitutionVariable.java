package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * One substitution variable (&1, &2 ...) of a message description. A length of -1 means a varying
 * length field whose length is in varyLength.
 */
public class MessageSubstitutionVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int length;
    private int varyLength;
    private int decimalPositions;
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw value, so callers must check for -1 before using it as a size.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Only meaningful when the length is -1.
     */
    public void setVaryLength(int varyLength) {
        this.varyLength = varyLength;
    }

    public void setDecimalPositions(int decimalPositions) {
        this.decimalPositions = decimalPositions;
    }

    public void setType(String type) {
        this.type = type;
    }
}
