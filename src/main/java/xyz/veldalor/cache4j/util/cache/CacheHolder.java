/*
 * Stores cache entries in Redis as strings and guards writes with a Redis lock. proceedByLock is
 * the core path: prefix the key, lock, optionally re-read, compute, then store or increment, and
 * release in finally. Static set and get go through the first CacheHolder constructed. Per-thread
 * expiry overrides from Cacher are consumed on each plain store.
 */
package xyz.veldalor.cache4j.util.cache;

import cn.hutool.core.util.TypeUtil;

import com.baomidou.lock.LockInfo;
import com.baomidou.lock.LockTemplate;
import com.baomidou.lock.exception.LockException;
import com.baomidou.lock.executor.RedisTemplateLockExecutor;
import com.baomidou.lock.spring.boot.autoconfigure.Lock4jProperties;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

import xyz.veldalor.cache4j.util.Converter;
import xyz.veldalor.cache4j.util.EmptyUtil;
import xyz.veldalor.cache4j.util.ExpireTimeCalculator;

/**
 * <p>
 * 渡された<b>sign</b>に固定的な接頭辞を付けてキャッシュのキー値とし、Redisのロックの下でキャッシュ値を処理する。
 * ロックが取得できない場合は例外を投げる。
 * force指定がなければロック取得後に再度キャッシュを確認し、値があればそれを返す。
 * なければ処理結果を計算してキャッシュに設定する（incrementの場合は加算する）。
 * </p>
 **/

@EnableConfigurationProperties(value = {Cache4jProperties.class})
@Configuration
public class CacheHolder {
    private final static Logger log = LoggerFactory.getLogger(CacheHolder.class);
    // Static set and get throw NullPointerException if called before the container has constructed
    // a CacheHolder.
    private static CacheHolder INSTANCE;

    @Resource
    Cache4jProperties cache4jProperties;
    @Resource
    Lock4jProperties lock4jProperties;
    @Resource
    private LockTemplate lockTemplate;
    @Resource(name = "stringRedisTemplate")
    private RedisTemplate<String, String> redisTemplate;

    public CacheHolder() {
        synchronized (this) {
            if (INSTANCE == null) {
                INSTANCE = this;
            }
        }
    }

    @SneakyThrows
    public static void set(String key, Object value, String expire) {
        // force = true always overwrites the entry, and the runtime class of value decides how it
        // is serialized; a null value fails at getClass.
        INSTANCE.proceedByLock(() -> value, value.getClass(), key, expire, true, false);
    }

    public static String get(String key) {
        return INSTANCE.getCacheValue(key);
    }

    public Object proceedByLock(Supplier<?> cacheValue, Type returnType, String sign, String expire, boolean force, boolean increment) throws Throwable {
        // With cache prefix P and lock prefix L, sign "A:b" becomes key "P:A:b" and lock key
        // "L:P:A:b".
        sign = addPrefix(sign, this.cache4jProperties.getPrefix());
        String lockKey = addPrefix(sign, this.lock4jProperties.getLockKeyPrefix());
        LockInfo lockInfo = lockTemplate.lock(lockKey, this.lock4jProperties.getExpire(), this.lock4jProperties.getAcquireTimeout(), RedisTemplateLockExecutor.class);
        if (null == lockInfo) {
            // A null LockInfo means the lock was not acquired within the configured acquire
            // timeout, and the supplier is not run.
            throw new LockException("lock failed for " + lockKey);
        }
        Object result;
        try {
            // This second read under the lock lets a thread that waited reuse a value another
            // thread just stored, instead of running the method again.
            if (!force) {
                String cacheResult = redisTemplate.opsForValue().get(sign);
                if (EmptyUtil.isNotEmpty(cacheResult)) {
                    log.debug("cache set(to fetch) the sign is " + sign);
                    return this.getConverter().parseStringTo(returnType, cacheResult);
                }
            }
            result = cacheValue.get();
            if (increment) {
                // Increment mode requires the supplier to return a Long; Redis INCRBY adds it, and
                // the new total is returned instead of the method's own result.
                result = setIncrement(sign, expire, (Long) result);
            } else {
                setCache(TypeUtil.getClass(returnType), sign, expire, result);
            }
        } finally {
            if (lockInfo != null) {
                lockTemplate.releaseLock(lockInfo);
            }
        }
        return result;
    }

    private Long setIncrement(String sign, String expire, long result) {
        Long increment = redisTemplate.opsForValue().increment(sign, result);
        if (!"".equals(expire)) {
            long expireAt = getExpireTimeCalculator().getTargetDate(expire).getTime();
            // The TTL is the calculator's target time minus now: a target 600000 ms ahead gives a
            // TTL of about 600000 ms. Each increment resets it.
            long ttl = expireAt - System.currentTimeMillis();
            redisTemplate.expire(sign, ttl, TimeUnit.MILLISECONDS);
        }
        return increment;
    }

    @SneakyThrows
    private ExpireTimeCalculator getExpireTimeCalculator() {
        // Class.newInstance needs an accessible no-argument constructor, and a fresh instance is
        // created on every call.
        return this.cache4jProperties.getExpireTimeCalculator().newInstance();
    }

    public String getCacheValue(String sign) {
        return redisTemplate.opsForValue().get(addPrefix(sign, this.cache4jProperties.getPrefix()));
    }

    private void setCache(Class<?> returnType, String sign, String expire, Object result) {
        Converter converter = this.getConverter();
        Cacher cacher = Cacher.getInstance();
        // The ThreadLocal entry is removed right after it is read, so the overrides apply to a
        // single store; the local reference stays usable.
        Cacher.clear();
        String expireStr = cacher.getExpire();
        Long expireSec = cacher.getExpireS();
        // A string override beats a seconds override, which beats the annotation value; expireS =
        // 30 becomes "30s".
        if (expireStr != null) {
            expire = expireStr;
        } else if (expireSec != null) {
            expire = expireSec + "s";
        }
        // An empty expire string stores the value with no TTL.
        if ("".equals(expire)) {
            redisTemplate.opsForValue().set(sign, converter.parseToString(result, returnType));
        } else {
            long expireAt = getExpireTimeCalculator().getTargetDate(expire).getTime();
            long ttl = expireAt - System.currentTimeMillis();
            redisTemplate.opsForValue().set(sign, converter.parseToString(result, returnType), ttl, TimeUnit.MILLISECONDS);
        }
    }

    @SneakyThrows
    public Converter getConverter() {
        return this.cache4jProperties.getConverter().newInstance();
    }

    public void delete(String sign) {
        redisTemplate.delete(addPrefix(sign, this.cache4jProperties.getPrefix()));
    }

    private String addPrefix(String sign, String prefix) {
        return prefix + ":" + sign;
    }
}
