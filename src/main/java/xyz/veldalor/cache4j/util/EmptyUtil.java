/*
 * Tests whether a value counts as empty: null, "" and the text "null", empty collections, maps and
 * object arrays.
 */
package xyz.veldalor.cache4j.util;

import java.util.Collection;
import java.util.Map;

/**
 * nullなのか空かチェック
 **/
public class EmptyUtil {

    public static Boolean isEmpty(Object object) {
        if (null == object) {
            return true;
        } else if (object.getClass().equals(String.class)) {
            // Only exact String instances reach this check, and "null" is treated as empty because
            // that text is what concatenating a null value produces.
            return object.equals("") || object.equals("null");
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).size() <= 0;
        } else if (object instanceof Map) {
            return ((Map<?, ?>) object).keySet().isEmpty();
        } else if (object instanceof Object[]) {
            return ((Object[]) object).length <= 0;
        } else {
            // Any other value, including the number 0 or a primitive array, is never empty.
            return false;
        }
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
