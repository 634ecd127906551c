package com.elratia.common.core.access.dataset;

/**
 * A manager that hands out its lists as DataSets.
 */
public interface DataSetProducer {
}
