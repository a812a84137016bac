/*
 * Tests ParamUtil's map and list helpers: clearing values, building maps from alternating
 * key-value arguments, cloning, and zipping keys with values.
 */
package xyz.veldalor.cache4j.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParamUtilTest {

    @Test
    void clearMapExcludes() {
        Map<String, Object> kept = ParamUtil.createMap("a", 1, "b", 2);
        // Every value becomes null except those of the named keys, and the keys stay; with no
        // names given, all values are nulled.
        ParamUtil.clearMapExcludes(kept, "a");
        assertEquals(ParamUtil.createMap("a", 1, "b", null), kept);
        Map<String, Object> none = ParamUtil.createMap("a", 1, "b", 2);
        ParamUtil.clearMapExcludes(none);
        assertEquals(ParamUtil.createMap("a", null, "b", null), none);
    }

    @Test
    void createMapNeedsPairs() {
        assertEquals(Map.of("a", 1, "b", 2), ParamUtil.createMap("a", 1, "b", 2));
        // An odd number of arguments leaves a key without a value and throws.
        assertThrows(RuntimeException.class, () -> ParamUtil.createMap("a", 1, "b"));
    }

    @Test
    void buildsAndCopies() {
        Map<String, Object> map = new HashMap<>();
        // setMap ignores the trailing "b" that has no value, whereas createMap throws.
        ParamUtil.setMap(map, "a", 1, "b");
        assertEquals(Map.of("a", 1), map);
        Map<Object, Object> clone = ParamUtil.cloneMap(map);
        assertEquals(map, clone);
        // cloneMap returns an equal but distinct map.
        assertNotSame(map, clone);
        List<String> keys = ParamUtil.createList("x", "y");
        // createList is expected to return a mutable list, since add succeeds.
        keys.add("z");
        // Keys and values pair by index, and the surplus value 4 is dropped.
        assertEquals(Map.of("x", 1, "y", 2, "z", 3), ParamUtil.list2Map(keys, Arrays.asList(1, 2, 3, 4)));
    }
}
