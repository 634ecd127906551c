package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A DataSet held in memory, in an array.
 */
public class ArrayDataSet<T> implements DataSet<T>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The array is kept as given, so later changes to it show in this data set.
     */
    private final Object[] objects;

    public ArrayDataSet(T[] objects) {
        this.objects = objects;
    }

    public Object[] get(int offset, int number) {
        // Clamped: a negative offset reads from 0 and a negative number gives an empty array; e.g.
        // length 10, offset 8, number 5 gives objects 8 and 9.
        int start = Math.max(0, Math.min(offset, objects.length));
        int end = Math.min(objects.length, start + Math.max(0, number));
        // The result has the source's component type, so callers can cast it, e.g. to String[].
        Object[] result = (Object[]) Array.newInstance(objects.getClass().getComponentType(), end - start);
        System.arraycopy(objects, start, result, 0, end - start);
        return result;
    }

    public int size() {
        return objects.length;
    }

    public void close() {
    }

    /**
     * A DataSet of up to threshold objects is read into an ArrayDataSet (and closed), so that it
     * no longer holds its resource; a larger one is returned as it is.
     */
    public static DataSet checkThreshold(DataSet dataSet, int threshold) throws DataSetException, BadDataArrayException {
        // A larger set is returned still open, and the caller keeps closing it; a set at or below
        // threshold is read and closed here.
        if (dataSet.size() > threshold) {
            return dataSet;
        }
        return new ArrayDataSet<Object>(toArray(dataSet, true));
    }

    /** An ArrayDataSet of all the objects of the DataSet, which the caller still closes. */
    public static DataSet createDataSet(DataSet dataSet) throws DataSetException, BadDataArrayException {
        return new ArrayDataSet<Object>(toArray(dataSet, false));
    }

    /**
     * All the objects of the DataSet, in an array of their most specific common class; the DataSet
     * is closed afterwards when close is true.
     */
    public static Object[] toArray(DataSet dataSet, boolean close) throws DataSetException, BadDataArrayException {
        try {
            Object[] all = dataSet.get(0, dataSet.size());
            Class<?> type = null;
            for (Object o : all) {
                if (o == null) {
                    continue;
                }
                if (type == null) {
                    type = o.getClass();
                }
                // Widens to a superclass until it covers every non-null object, e.g. Integer and
                // Long give Number; interfaces are not tried and Object ends the loop.
                while (!type.isInstance(o)) {
                    type = type.getSuperclass();
                }
            }
            // All nulls, or already the common type: the array read is returned unchanged.
            if (type == null || type == all.getClass().getComponentType()) {
                return all;
            }
            Object[] typed = (Object[]) Array.newInstance(type, all.length);
            System.arraycopy(all, 0, typed, 0, all.length);
            return typed;
        } finally {
            // In finally, so the set is closed even when reading it fails.
            if (close) {
                dataSet.close();
            }
        }
    }
}
