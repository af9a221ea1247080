/*
 * Adds 15 and clears the low four bits: 540 becomes 555, then 544.
 */
package com.prirovio.common;

public class Align {
    /**
     * Rounds up to the next multiple of 16, as video encoders want their sizes.
     */
    public static int align16(int value) {
        return (value + 15) & ~15;
    }
}
