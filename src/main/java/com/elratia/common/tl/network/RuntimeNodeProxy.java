package com.elratia.common.tl.network;

import com.elratia.common.core.network.NodeProxy;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the network as it is known at run time: its system (name, description, address,
 * hardware, time zone), its node type and the products installed on it.
 */
public class RuntimeNodeProxy extends NodeProxy {
    /**
     * Kept fixed, so serialized nodes still read.
     */
    private static final long serialVersionUID = 1L;

    private String systemName;
    private String systemDescription;
    private String address;
    private String hardwareIdentifier;
    private SystemIID systemIID;
    private int timeZone;
    /**
     * In order of adding. Duplicates and nulls are kept.
     */
    private final List<ProductProxy> products = new ArrayList<ProductProxy>();

    /**
     * All fields start as null or 0 and the product list empty until set.
     */
    public RuntimeNodeProxy() {
    }

    public String getSystemName() {
        return systemName;
    }

    /** Also the name of the node. */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
        setName(systemName);
    }

    public void setSystemDescription(String systemDescription) {
        this.systemDescription = systemDescription;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHardwareIdentifier(String hardwareIdentifier) {
        this.hardwareIdentifier = hardwareIdentifier;
    }

    public void setSystemIID(SystemIID systemIID) {
        this.systemIID = systemIID;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * A new array each call, so changes to it do not reach the list. With no products it is empty,
     * not null.
     */
    public ProductProxy[] getProducts() {
        return products.toArray(new ProductProxy[products.size()]);
    }

    public void addProduct(ProductProxy product) {
        products.add(product);
    }

    /**
     * Empties the list so it can be filled again with addProduct.
     */
    public void clearProducts() {
        products.clear();
    }
}
