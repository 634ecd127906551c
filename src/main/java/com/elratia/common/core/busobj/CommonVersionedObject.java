package com.elratia.common.core.busobj;

import com.elratia.common.core.util.TargetVersionInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Base of the business objects that carry the version of the code that built them.
 */
public class CommonVersionedObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public CommonVersionedObject() {
    }

    /** Puts the versions of this object's classes into versionInfo; subclasses add theirs. */
    protected void fillInVersion(TargetVersionInfo versionInfo) {
    }

    /**
     * Equal when the other object is of the same class and every field (static and transient ones
     * aside) is equal, so a copy or clone equals its original.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly. A subclass instance never equals a superclass instance,
        // even when their shared fields agree, and this keeps equals symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Walks from the runtime class up to, but not including, this class, so the fields of
        // every subclass level are compared. The walk always ends, because getClass() is this
        // class or a subclass of it.
        for (Class<?> c = getClass(); c != CommonVersionedObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields belong to the class and transient ones are not serialized, so
                // neither decides equality.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                    continue;
                }
                // Needed to read the private fields declared in subclasses.
                f.setAccessible(true);
                try {
                    // deepEquals compares array fields by content and treats two nulls as equal.
                    if (!Objects.deepEquals(f.get(this), f.get(obj))) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    // equals cannot throw a checked exception, so the access failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }

    /**
     * Hashes the class alone, which agrees with equals and stays the same while the fields change
     * (objects held in hash sets change after they are added).
     */
    @Override
    public int hashCode() {
        // Any field added to this hash must stay unchanged while the object sits in a hash set or
        // map. Every instance of one class shares this hash, so such collections rely on equals
        // for each entry.
        return getClass().getName().hashCode();
    }
}
