package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * A DataSet that can read its data again; reload returns the new size.
 */
public interface ReloadableDataSet<T> extends DataSet<T> {
    /**
     * Bound later get calls by the returned size; a size read before the reload may no longer
     * hold.
     */
    int reload() throws ResourceUnavailableException, DataSetException;
}
