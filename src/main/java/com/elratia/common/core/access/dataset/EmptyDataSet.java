/*
 * A DataSet whose size is always 0 and which returns a new empty array for any page; close does
 * nothing.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;

/**
 * A DataSet with no objects.
 */
public class EmptyDataSet<T> implements DataSet<T> {

    public EmptyDataSet() {
    }

    public Object[] get(int offset, int number) {
        return new Object[0];
    }

    public int size() {
        return 0;
    }

    public void close() {
    }
}
