// Stand-in for Google Play services' ArrayUtils: no Google/Facebook services here.
package com.google.android.gms.common.util;

public class ArrayUtils {

    /**
     * True when some element equals value (null matches null). A null array contains nothing.
     */
    public static <T> boolean contains(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
