package xyz.veldalor.cache4j.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 処理結果をキャッシュするアノテーション
 * <p>
 * - key : keyとなるフィールドのキーを指定する（SpEL式）
 * - name : 処理の基本名
 * - update : 処理結果のキャッシュをアップデートし、新しい結果を取得する
 * - increment : 処理結果をキャッシュ値に加算する
 * - clear : このキーのキャッシュを削除する
 * <p>
 * keyは例えば、引数xxにする場合は、「#xx」で取得する
 * 複数のフィールドにする場合は、「#a + #b」にする
 * <p>
 * name :
 * クラスのアノテーションにname指定しないとクラス名、メソッドのアノテーションにname指定しないとメソッド名になってしまう
 * <p>
 * 直接利用する場合で同じ名前のキャッシュの場合は、全部同じ値になってしまう
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Cache {
    // Not read by the aspect or CacheHolder.
    boolean save() default true;

    boolean update() default false;

    // The method must then return a Long. Its value is added to the stored counter, and the new
    // total is returned instead.
    boolean increment() default false;

    boolean clear() default false;

    String key() default "";

    String name() default "";

    // Passed to the configured ExpireTimeCalculator. An empty string stores the value with no
    // expiry.
    String expire() default "10m";

    boolean saveEmpty() default true;
}
