/*
 * Static helpers that build and change maps and lists. createMap and setMap read flat key/value
 * pairs, list2Map zips two lists, cloneMap copies entries, and clearMapExcludes nulls the values
 * of unlisted keys in place.
 */
package xyz.veldalor.cache4j.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ParamMapの構築やparamMapからの情報取得や操作など
 **/
public class ParamUtil {

    /**
     * KeyとValueの順番で並べたデータからMapを作る
     *
     * @param data Object...
     * @return Map
     */
    public static <K, V> Map<K, V> createMap(Object... data) {
        // Arguments alternate key, value: ("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws,
        // and the unchecked casts mean a wrong type only fails when the map is used.
        final int per = 2;
        if (data.length % per == 0) {
            int keySize = data.length / per;
            Map<K, V> tempData = new HashMap<>(keySize);
            for (int i = 0; i < keySize; i++) {
                tempData.put((K) data[i * per], (V) data[i * per + 1]);
            }
            return tempData;
        }
        throw new RuntimeException("Need to be an even number of parameters.");
    }

    public static <T> List<T> createList(T... data) {
        // The result is copied into an ArrayList because Arrays.asList has a fixed size, so the
        // returned list can be added to.
        return new ArrayList<>(Arrays.asList(data));
    }

    /**
     * Every key not listed in params keeps its entry but gets a null value. put on an existing
     * key is not a structural change, so iterating keySet does not fail.
     */
    public static <KeyClazz> void clearMapExcludes(Map<KeyClazz, Object> map, KeyClazz... params) {
        for (KeyClazz key : map.keySet()) {
            boolean flag = true;
            for (KeyClazz param : params) {
                if (key.equals(param)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                map.put(key, null);
            }
        }
    }

    public static Map<Object, Object> cloneMap(Map<String, Object> originMap) {
        // The copy is shallow, so the new map shares its value objects with originMap.
        Map<Object, Object> newMap = new HashMap<>(originMap.keySet().size());
        for (Object key : originMap.keySet()) {
            newMap.put(key, originMap.get(key));
        }
        return newMap;
    }

    public static void setMap(Map map, Object... data) {
        final int per = 2;
        // Unlike createMap, an odd trailing argument is silently ignored here: ("a", 1, "b") only
        // puts a=1.
        for (int i = 0; i < data.length / per; i++) {
            map.put(data[i * per], data[i * per + 1]);
        }
    }

    public static <K, V> Map<K, V> list2Map(List<K> keys, List<V> values) {
        HashMap<K, V> map = new HashMap<>(keys.size());
        // Entries follow the order of keys; values must be at least as long, extra values are
        // ignored, and a shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        return map;
    }
}
