/*
 * A mutable key/value bean with a no-argument constructor and setters. Equality and hash code
 * cover both fields and treat two nulls as equal, so pairs work in sets and as map keys as long as
 * they are not changed while stored.
 */
package com.elratia.common.core.xml;

import java.io.Serializable;

/**
 * A key and a value, as a bean that XMLReflector can write (for example one log4j setting).
 */
public class ObjectPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public ObjectPair() {
    }

    public ObjectPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair other = (ObjectPair) obj;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, e.g. a pair with both fields null hashes to 0, which keeps the
        // hash in step with equals.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
