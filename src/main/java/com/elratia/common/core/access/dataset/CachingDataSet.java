/*
 * Copies every object of a given DataSet into an array when it is built, closing the source
 * through ArrayDataSet.toArray. Pages, single objects and iteration then all come from that array,
 * so its own close does nothing.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Reads a whole DataSet into memory (and closes it) so that its objects can be taken one by one.
 */
public class CachingDataSet<T> implements DataSet<T>, Iterable<T> {
    private final Object[] objects;

    public CachingDataSet(DataSet<T> dataSet) throws DataSetException, BadDataArrayException {
        this.objects = ArrayDataSet.toArray(dataSet, true);
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) objects[index];
    }

    public Object[] get(int offset, int number) {
        int start = Math.max(0, Math.min(offset, objects.length));
        // Offset and number are clamped to the array. With 5 objects, get(3, 10) returns the
        // objects at 3 and 4, and a negative number gives an empty array.
        return Arrays.copyOfRange(objects, start, Math.min(objects.length, start + Math.max(0, number)));
    }

    public int size() {
        return objects.length;
    }

    public void close() {
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator() {
        return (Iterator<T>) Arrays.asList(objects).iterator();
    }
}
