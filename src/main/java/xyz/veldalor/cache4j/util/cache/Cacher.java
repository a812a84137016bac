/*
 * Holds per-thread expiry overrides in a ThreadLocal; code on the same thread sets them through
 * chained setters, and CacheHolder.setCache reads and removes them on its next store.
 */
package xyz.veldalor.cache4j.util.cache;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * キャッシュ一時的情報の設定クラス（スレッドごとに保持）
 **/
@Data
@Accessors(chain = true)
public class Cacher {
    private static ThreadLocal<Cacher> tl = new ThreadLocal<>();
    private String expire;
    private Long expireS;

    private Cacher() {
    }

    /**
     * The holder is created lazily for each thread and reused until clear removes it.
     */
    public static Cacher getInstance() {
        Cacher cacher = tl.get();
        if (cacher == null) {
            cacher = new Cacher();
            tl.set(cacher);
        }
        return cacher;
    }

    public static void clear() {
        tl.remove();
    }
}
