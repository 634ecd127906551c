package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.SortField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A light stand-in of a business object: its name, description, key and the identifier (product,
 * system) it belongs to.
 */
public class Proxy extends CommonVersionedObject {
    private static final long serialVersionUID = 1L;

    /** Sort field keys of the name and the description. */
    public static final int SORT_NAME = 10101;
    /**
     * Keys matched against SortField.getField(). Any other key sorts by name.
     */
    public static final int SORT_DESCRIPTION = 20202;

    /**
     * Name and description start as "" and the setters refuse null, so they are never null unless
     * a subclass overrides the getters.
     */
    private String name = "";
    private String description = "";
    private Object key;
    private BasicIdentifier identifier;
    private int productIIDInt;
    /**
     * Not transient, so this list takes part in serialization and in the inherited field-by-field
     * equals.
     */
    private List<String> doNotInvoke = new ArrayList<String>();

    public Proxy() {
    }

    public String getName() {
        return name;
    }

    /** Throws NullPointerException for a null name. */
    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /** Throws NullPointerException for a null description. */
    public void setDescription(String description) {
        if (description == null) {
            throw new NullPointerException("description");
        }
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
        // A new array each call, so changing it does not change the list.
        return doNotInvoke.toArray(new String[doNotInvoke.size()]);
    }

    protected void addDoNotInvoke(String methodName) {
        // Duplicates are kept as added.
        doNotInvoke.add(methodName);
    }

    /** A comparator of proxies by the sort field (SORT_NAME or SORT_DESCRIPTION), ignoring case. */
    public Comparator<Proxy> getComparator(SortField sortField) {
        return getComparator(sortField, false);
    }

    /**
     * A comparator of proxies by the sort field (SORT_NAME or SORT_DESCRIPTION; others by name),
     * then by its secondary sort; nulls first, descending fields reversed.
     */
    public Comparator<Proxy> getComparator(final SortField sortField, final boolean caseSensitive) {
        // The comparator reads only its arguments and sortField, never this proxy.
        return new Comparator<Proxy>() {
            public int compare(Proxy p1, Proxy p2) {
                // Each level breaks the ties left by the level before it. A null sortField makes
                // every pair equal.
                for (SortField sf = sortField; sf != null; sf = sf.getSecondarySort()) {
                    boolean description = sf.getField() == SORT_DESCRIPTION;
                    String s1 = description ? p1.getDescription() : p1.getName();
                    String s2 = description ? p2.getDescription() : p2.getName();
                    // Nulls sort first in ascending order and last when the level is descending.
                    int c = s1 == null ? (s2 == null ? 0 : -1) : s2 == null ? 1
                            : caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
                    if (c != 0) {
                        // Descending reverses this level only; each secondary level keeps its own
                        // direction.
                        return sf.isDescending() ? -c : c;
                    }
                }
                return 0;
            }
        };
    }

    public String toString() {
        return name;
    }
}
