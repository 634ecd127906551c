/*
 * Identifies an installed product by an integer id. The name starts as the id written as text, and
 * it and the description can be changed later without affecting identity.
 */
package com.elratia.common.core.network;

import java.io.Serializable;

import com.elratia.common.core.busobj.BasicIdentifier;

/**
 * The instance identifier of an installed product; DIRECT_CONNECT (0) is the product this process reaches
 * directly.
 */
public class ProductIID implements BasicIdentifier, Serializable {

    private static final long serialVersionUID = 1L;

    public static final ProductIID DIRECT_CONNECT = new ProductIID(0);

    private final int id;
    private String name;
    private String description;

    public ProductIID(int id) {
        this.id = id;
        this.name = String.valueOf(id);
    }

    public int getID() {
        return id;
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

    /**
     * Compares only the id. Two instances with id 3 but different names or descriptions are equal
     * and share a hash set slot.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProductIID && ((ProductIID) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "ProductIID " + id;
    }
}
