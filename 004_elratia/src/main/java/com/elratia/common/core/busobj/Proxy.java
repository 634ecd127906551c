package com.elratia.common.core.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * A light stand-in of a business object: its name, description, key and the identifier (product,
 * system) it belongs to.
 */
public class Proxy extends CommonVersionedObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private Object key;
    private BasicIdentifier identifier;
    private int productIIDInt;
    private List<String> doNotInvoke = new ArrayList<String>();

    public Proxy() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public BasicIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(BasicIdentifier identifier) {
        this.identifier = identifier;
    }

    public int getProductIIDInt() {
        return productIIDInt;
    }

    public void setProductIIDInt(int productIIDInt) {
        this.productIIDInt = productIIDInt;
    }

    /** The getters that must not be called when the object is written out (e.g. to XML). */
    public String[] doNotInvoke() {
        return doNotInvoke.toArray(new String[doNotInvoke.size()]);
    }

    protected void addDoNotInvoke(String methodName) {
        doNotInvoke.add(methodName);
    }

    public String toString() {
        return name;
    }
}
