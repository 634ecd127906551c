package com.elratia.common.core.util;

/**
 * Units of data size, each 1024 times the one before. The ordinal is stored, so the order is fixed.
 */
public enum SizeUnit {
    BYTES, KILOBYTES, MEGABYTES, GIGABYTES, TERABYTES, PETABYTES, EXABYTES, ZETABYTES;

    private double bytes() {
        // 1024 to the power of the ordinal. For example, MEGABYTES gives 1024^2 = 1048576 bytes.
        return Math.pow(1024d, ordinal());
    }

    /**
     * Converts a size given in sourceUnit into this unit.
     */
    public double convert(double sourceSize, SizeUnit sourceUnit) {
        // Converts through bytes. For example, 2 GIGABYTES in MEGABYTES is 2 * 1024^3 / 1024^2 =
        // 2048.
        return sourceSize * sourceUnit.bytes() / bytes();
    }
}
