/*
 * Binds the cache4j.* settings: key prefix, separator, and the converter and expiry-calculator
 * classes, which default to the library's own classes.
 */
package xyz.veldalor.cache4j.util.cache;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

import xyz.veldalor.cache4j.util.Converter;
import xyz.veldalor.cache4j.util.ExpireTimeCalculator;

/**
 * cache4jの設定クラス（cache4j.*）
 **/
@Data
@ConfigurationProperties(prefix = "cache4j")
public class Cache4jProperties {
    private String prefix = "cache4j";
    private String splicer = "_";
    /**
     * A subclass can be given by binary name, as CacheTest does with CacheTest$TestConverter.
     */
    private Class<? extends Converter> converter = Converter.class;
    private Class<? extends ExpireTimeCalculator> expireTimeCalculator = ExpireTimeCalculator.class;
}
