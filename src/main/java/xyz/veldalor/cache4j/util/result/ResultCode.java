/*
 * Fixed set of result codes, each pairing a numeric code with a title that ResultException turns
 * into its message; titles holding %s or %d are format templates. The leading digit groups the
 * codes: negative for logic errors, 1 for auth, 2 for success, 3 for warnings, 4 for bad input, 5
 * for system errors, 6 for client actions.
 */
package xyz.veldalor.cache4j.util.result;

/**
 * ResultCode是可以预见并且业务人员能够处理的一些通用错误码
 */
public enum ResultCode {

    /**
     * 程序逻辑业务错误注意这种错误不是用户输入错误
     */
    LOGIC(-10000, "LOGIC_ERROR_DETAIL:%s"),
    LOGIC_NO_IMPL(-10001, "METHOD_CAN_NOT_IMPLEMENTED"),
    LOGIC_INVALID_SIGN(-10002, "LOGIC_INVALID_SIGN:%s"),
    LOGIC_FILTER_BREAK(-10003, "WEB_FILTER_UNSUCCESSFULLY:%s"),

    /**
     * 客户端行为类型
     */
    ACTION(60000, "客户端操作指令"),

    /**
     * 系统错误
     */
    ERROR(50000, "系统繁忙请稍后重试"),
    ERROR_UPDATED(50001, "已操作"),
    ERROR_PARTNER(50002, "%s"),

    /**
     * 用户输入错误
     */
    PARAM(40000, "参数有误请与文档核对"),
    PARAM_NULL(40001, "The parameter named '%s' can not been null"),
    PARAM_REGEX(40002, "The parameter named '%s' must match '%s'"),
    /**
     * PARAM_MIN and PARAM_MAX share code 40003, so only the constant itself, not getCode(), tells
     * them apart.
     */
    PARAM_MIN(40003, "The length of the parameter named '%s' (or length) must greater than %d"),
    PARAM_MAX(40003, "The length of the parameter named '%s' (or length) must less than %d"),
    PARAM_NEQ(40004, "The the parameter named '%s' can't equal to '%s'"),
    PARAM_IN(40005, "The the parameter named '%s' must in '%s'"),

    /**
     * 预警错误
     */
    WARN(30000, "USE REAL INFO"),
    /**
     * 频繁操作
     */
    WARN_FREQUENTLY(30001, ""),

    /**
     * 请求成功
     */
    SUCCESS(20000, ""),

    /**
     * auth 头部有问题
     */
    AUTH(10000, "令牌无效");

    private Integer code;
    private String title;

    ResultCode (Integer code, String title) {
        this.code = code;
        this.title = title;
    }

    public Integer getCode() {
        return code;
    }
    /**
     * Each constant is a single shared instance, so these setters change the code or title for
     * every later caller.
     */
    public void setCode(Integer code) {
        this.code = code;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

}
