/*
 * Converts between cached strings and Java values. parseToString writes plain text for null,
 * primitive types, strings, numbers, booleans and characters, and JSON for everything else.
 * parseStringTo chooses JSON object, JSON array or scalar conversion from the string's first
 * character, so the two methods work as a pair for each cached value.
 */
package xyz.veldalor.cache4j.util;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.Collection;

public class Converter {
    protected static String objPrefix = "{";
    protected static String arrPrefix = "[";

    public Object parseStringTo(Type type, String content) {
        if (content.startsWith(objPrefix)) {
            return JSONObject.parseObject(content).toJavaObject(type);
        } else if (content.startsWith(arrPrefix)) {
            return JSONArray.parseArray(content).toJavaObject(type);
        }
        // Text that starts with neither "{" nor "[" goes through hutool's Convert, for example
        // "42" to an Integer return type.
        return Convert.convert(type, content);
    }

    public String parseToString(Object obj, Class<?> type) {
        if (null == obj) {
            // A null result is stored as "", which EmptyUtil reports as empty, so it is read back
            // as a miss.
            return "";
        } else if (type.isPrimitive() || obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
            return String.valueOf(obj);
        } else if (type.isAssignableFrom(Collection.class)) {
            return JSONArray.toJSONString(obj);
        } else {
            return JSONObject.toJSONString(obj);
        }
    }
}
