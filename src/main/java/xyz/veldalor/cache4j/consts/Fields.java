/*
 * String constants for empty, null-text and empty-JSON values, sort directions, a token field name
 * and a request-log key.
 */
package xyz.veldalor.cache4j.consts;

/**
 * フィールド名
 **/
public class Fields {
    public static final String EMPTY_STRING = "";

    public static final String NULL_STRING = "null";

    public static final String EMPTY_JSON_STRING = "{}";

    public static final String DESC = "desc";

    public static final String ASC = "asc";

    public static final String TOKEN = "token";

    public static final String THIS_TIME_LOGS = "current_request_logs";
}
