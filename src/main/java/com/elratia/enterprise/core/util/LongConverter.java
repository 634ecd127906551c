/*
 * Converts long values to narrower or primitive forms. intValue checks the range before casting,
 * so a long outside the int range raises IllegalArgumentException instead of silently wrapping,
 * and toLongArray unboxes a list into a new array.
 */
package com.elratia.enterprise.core.util;

import java.util.ArrayList;
import java.util.List;

public class LongConverter {

	private LongConverter(){
	}

	@SuppressWarnings("boxing")
	public static int intValue(long value) {
		if(value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Long value is too big: " + value);
		}
		if(value < Integer.MIN_VALUE) {
			throw new IllegalArgumentException("Long value is too small: " + value);
		}
		return (int)value;
	}
	
	public static long[] toLongArray(List<Long> list) {
        if (list == null) {
            return new long[0];
        }

        long[]longArray = new long[list.size()];
        for (int i=0; i<longArray.length; i++) {
            longArray[i] = list.get(i);
        }
        return longArray;
	}
}
