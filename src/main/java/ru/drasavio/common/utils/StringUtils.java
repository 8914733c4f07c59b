package ru.drasavio.common.utils;

/**
 * String checks shared by the utilities of this package.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true when the string is null or has no characters
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
