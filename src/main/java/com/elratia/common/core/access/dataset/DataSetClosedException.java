package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;

/**
 * The DataSet was used after it was closed.
 */
public class DataSetClosedException extends DataSetException {
    /**
     * Fixed, so serialized instances stay readable while the class's fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public DataSetClosedException(String message) {
        super(message);
    }
}
