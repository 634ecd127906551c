package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;

/**
 * A DataSet that carries named values (attributes) along with its data.
 */
public interface DataSetWithAttributes<T> extends DataSet<T> {
    Object getAttribute(String key);

    void setAttribute(String key, Object value);
}
