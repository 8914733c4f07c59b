/*
 * Checks that ArrList, whether built from varargs or empty, keeps element order, null included,
 * through chained append calls, and compares equal to the same elements in Arrays.asList.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ArrListTest {

    @SuppressWarnings("deprecation")
    @Test
    public void constructorsAndAppendKeepOrder() {
        assertEquals(Arrays.asList("a", null, "c", "d"), new ArrList<String>("a", null, "c").append("d"));
        assertEquals(Arrays.asList("a", "b"), new ArrList<String>().append("a").append("b"));
    }
}
