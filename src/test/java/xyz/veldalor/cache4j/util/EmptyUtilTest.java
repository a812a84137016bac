/*
 * Checks that EmptyUtil treats null, "", the text "null", an empty list, map and array as empty,
 * and treats "a", a one-element list and 0 as not empty.
 */
package xyz.veldalor.cache4j.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EmptyUtilTest {

    @Test
    void emptiness() {
        for (Object empty : new Object[]{null, "", "null", List.of(), Map.of(), new Object[0]}) {
            // The value's text is passed as the message so that a failure names it.
            assertTrue(EmptyUtil.isEmpty(empty), String.valueOf(empty));
        }
        for (Object full : new Object[]{"a", List.of(1), 0}) {
            assertTrue(EmptyUtil.isNotEmpty(full), String.valueOf(full));
        }
    }
}
