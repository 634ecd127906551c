/*
 * Answers whether a Calendar's time falls in configured runtime windows, and whether any exist.
 */
package com.elratia.enterprise.core.scheduler;

import java.util.Calendar;

public interface RuntimeRanges {

    boolean contains(Calendar date);

    boolean isEmpty();

    boolean hasNoRuntimeRangesDefinedForDate(Calendar date);
}
