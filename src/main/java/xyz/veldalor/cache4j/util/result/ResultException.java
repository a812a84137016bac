/*
 * Unchecked exception that carries a ResultCode and the arguments used to fill its title template
 * into the message.
 */
package xyz.veldalor.cache4j.util.result;

import xyz.veldalor.cache4j.util.EmptyUtil;

/**
 * 自定义异常
 */
public class ResultException extends RuntimeException {

    private final ResultCode resultCode;
    private final Object[] args;

    public ResultException (ResultCode resultCode, Object... args) {
        // For example, PARAM_NULL with "id" gives "The parameter named 'id' can not been null";
        // with no arguments the title is used unformatted.
        super(EmptyUtil.isNotEmpty(args) ? String.format(resultCode.getTitle(), args) : resultCode.getTitle());
        this.resultCode = resultCode;
        this.args = args;
    }

    public ResultCode getResultCode () {
        return resultCode;
    }

    public Object[] getArgs () {
        return args;
    }
}
