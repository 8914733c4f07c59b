package ru.drasavio.common.utils;

import com.google.common.base.Objects;

/**
 * Object checks shared by the utilities of this package.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * @return true when one of the array's elements equals value
     */
    public static <T> boolean isInArray(T[] array, T value) {
        for (T item : array) {
            if (Objects.equal(item, value)) {
                return true;
            }
        }
        return false;
    }
}
