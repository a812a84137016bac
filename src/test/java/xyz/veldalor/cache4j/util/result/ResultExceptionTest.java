/*
 * Checks that ResultException builds its message by formatting the code's title with the given
 * arguments.
 */
package xyz.veldalor.cache4j.util.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.MissingFormatArgumentException;

import org.junit.jupiter.api.Test;

class ResultExceptionTest {

    @Test
    void messageFromTitle() {
        assertEquals("The parameter named 'id' can not been null", new ResultException(ResultCode.PARAM_NULL, "id").getMessage());
        // With no arguments the title is returned unformatted, keeping its %s.
        assertEquals("LOGIC_ERROR_DETAIL:%s", new ResultException(ResultCode.LOGIC).getMessage());
        // PARAM_REGEX needs two arguments; passing one fails at construction, which is why
        // ExpireTimeCalculator passes both the name and the pattern.
        assertThrows(MissingFormatArgumentException.class, () -> new ResultException(ResultCode.PARAM_REGEX, "expire"));
    }
}
