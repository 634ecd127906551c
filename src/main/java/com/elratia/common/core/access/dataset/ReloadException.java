package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;

/**
 * A ReloadableDataSet could not read its data again.
 */
public class ReloadException extends DataSetException {
    /**
     * Fixed, so serialized instances stay readable while the class's fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public ReloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
