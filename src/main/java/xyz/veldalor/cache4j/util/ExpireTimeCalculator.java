/*
 * Converts an expiry text of digits plus one unit letter (s, m, h or d) into the absolute Date
 * that lies that long after the current time. Any text not matching the pattern raises a
 * ResultException with PARAM_REGEX, naming "expire" and the pattern.
 */
package xyz.veldalor.cache4j.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xyz.veldalor.cache4j.util.result.ResultCode;
import xyz.veldalor.cache4j.util.result.ResultException;

/**
 * 有効期限の文字列（例：30s, 10m, 2h, 1d）から期限の日時を計算する
 **/
public class ExpireTimeCalculator {
    /**
     * The pattern is anchored and case-sensitive and takes exactly one unit letter, so "30s" and
     * "2h" pass but "", "5w" and "10M" are rejected.
     */
    private static final Pattern PATTERN = Pattern.compile("^(\\d+)([smhd])$");

    public Date getTargetDate(String expire) {
        Matcher matcher = PATTERN.matcher(expire);
        if (!matcher.matches()) {
            throw new ResultException(ResultCode.PARAM_REGEX, "expire", PATTERN.pattern());
        }
        TimeUnit unit;
        switch (matcher.group(2)) {
            case "s":
                unit = TimeUnit.SECONDS;
                break;
            case "m":
                unit = TimeUnit.MINUTES;
                break;
            case "h":
                unit = TimeUnit.HOURS;
                break;
            // The regex limits group 2 to four letters, so only "d" reaches this branch.
            default:
                unit = TimeUnit.DAYS;
        }
        // For "10m" this adds 10 minutes, or 600000 ms, to the current epoch millis; digits beyond
        // the long range make parseLong throw NumberFormatException.
        return new Date(System.currentTimeMillis() + unit.toMillis(Long.parseLong(matcher.group(1))));
    }
}
