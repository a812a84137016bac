/*
 * Integration tests against a live Redis that drive @Cache-annotated beans and check return
 * values, the shared run counter, raw Redis values and TTLs. The context sets prefix t4j, the
 * splicer "-", a 200 ms lock timeout, and subclasses for the converter and calculator so their use
 * can be checked. Each test starts cold because the setup step deletes matching keys and resets
 * the counter.
 */
package xyz.veldalor.cache4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.lock.exception.LockException;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import lombok.Data;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;

import xyz.veldalor.cache4j.annotation.Cache;
import xyz.veldalor.cache4j.util.Converter;
import xyz.veldalor.cache4j.util.ExpireTimeCalculator;
import xyz.veldalor.cache4j.util.cache.CacheHolder;
import xyz.veldalor.cache4j.util.cache.Cacher;
import xyz.veldalor.cache4j.util.result.ResultException;

// One context for all: CacheAspect reads hits through the static CacheHolder.get, bound to the first CacheHolder.
@SpringBootTest(properties = {"cache4j.prefix=t4j", "cache4j.splicer=-", "lock4j.acquire-timeout=200",
        "cache4j.converter=xyz.veldalor.cache4j.CacheTest$TestConverter",
        "cache4j.expire-time-calculator=xyz.veldalor.cache4j.CacheTest$RecordingCalculator"})
class CacheTest {
    // Expected key shape: prefix, class cache name, then method cache name joined to the key value
    // by the "-" splicer, such as "t4j:svc:byId-a".
    static final String SVC = "t4j:svc:";
    // Counter has no class-level @Cache, so the test expects its full class name as the middle
    // segment and no key suffix.
    static final String COUNTER = "t4j:" + Counter.class.getName() + ":visits";

    @Resource
    Service service;
    @Resource
    Counter counter;
    @Resource
    CacheHolder cacheHolder;
    @Resource
    StringRedisTemplate redis;

    @BeforeEach
    void flush() {
        // The pattern also matches lock keys such as "lock4j:t4j:svc:byId-a", so a lock planted by
        // one test does not leak into the next.
        redis.delete(redis.keys("*t4j:*"));
        // runs is static and counts real method executions across all tests, so it must be reset
        // here.
        Service.runs.set(0);
    }

    @Test
    void cachesByKey() {
        assertEquals("1:a", service.find("a"));
        assertEquals("2:b", service.find("b"));
        // The third call is a hit, so runs stays at 2.
        assertEquals("1:a", service.find("a"));
        assertEquals(2, Service.runs.get());
        // A String result is expected to be stored as its raw text, not as quoted JSON.
        assertEquals("1:a", redis.opsForValue().get(SVC + "byId-a"));
        // The test expects the stored text "null" to count as a miss, so the next find runs again
        // and returns "3:a".
        redis.opsForValue().set(SVC + "byId-a", "null");
        assertEquals("3:a", service.find("a"));
        // The first call misses (runs 4) and the second is a hit that must rebuild a List of Item
        // from Redis, leaving runs at 4.
        service.items("a");
        assertEquals("a", service.items("a").get(0).getId());
        assertEquals(4, Service.runs.get());
    }

    @Test
    void updateOverwritesAndClearDeletes() {
        service.find("a");
        // With update = true the body runs despite the cached "1:a", giving "2:a" and overwriting
        // byId-a.
        assertEquals("2:a", service.update("a"));
        assertEquals("2:a", service.find("a"));
        // clear = true still runs the body ("3:a") and then removes the key, so the next find
        // misses and returns "4:a".
        assertEquals("3:a", service.clear("a"));
        assertNull(redis.opsForValue().get(SVC + "byId-a"));
        assertEquals("4:a", service.find("a"));
    }

    @Test
    void counterAddsUp() {
        // increment adds the returned value to the stored total and returns the sum: 0 + 2 = 2,
        // then 2 + 3 = 5.
        assertEquals(2L, counter.visit(2));
        assertEquals(5L, counter.visit(3));
        assertEquals("5", redis.opsForValue().get(COUNTER));
        // visits reads the same key, so it returns 5 rather than its body's 0.
        assertEquals(5L, counter.visits());
        // The static accessor takes the key without the "t4j:" prefix.
        assertEquals("5", CacheHolder.get(Counter.class.getName() + ":visits"));
        assertTrue(redis.getExpire(COUNTER) > 500);
    }

    @Test
    void expiry() {
        service.forever("a");
        // An empty expire stores the key with no TTL, which Redis reports as -1.
        assertEquals(-1L, redis.getExpire(SVC + "forever-a"));
        service.find("a");
        long ttl = redis.getExpire(SVC + "byId-a");
        // The default 10m gives 600 s; the lower bound allows for time passing.
        assertTrue(ttl > 590 && ttl <= 600);
        // The recording subclass saw "10m", so the configured calculator class is the one used.
        assertEquals("10m", RecordingCalculator.last);
        assertThrows(ResultException.class, () -> service.weeks("a"));
    }

    @Test
    void threadOverrideAppliesOnce() {
        // shortLived sets a 30 s expiry from inside its own body, which is expected to override
        // the default for that call only.
        service.shortLived("a");
        long ttl = redis.getExpire(SVC + "shortLived-a");
        assertTrue(ttl > 0 && ttl <= 30);
        service.find("a");
        // The next call is back to the 10 minute default, so the override does not persist.
        assertTrue(redis.getExpire(SVC + "byId-a") > 590);
    }

    @Test
    void staticSetGetAndDelete() {
        // The Long 42 is stored as the text "42" under the prefixed key "t4j:k" for one minute.
        CacheHolder.set("k", 42L, "1m");
        assertEquals("42", CacheHolder.get("k"));
        assertEquals("42", redis.opsForValue().get("t4j:k"));
        cacheHolder.delete("k");
        assertNull(CacheHolder.get("k"));
        assertTrue(cacheHolder.getConverter() instanceof TestConverter);
    }

    @Test
    void heldLockRefuses() {
        // A foreign lock value with a 10 s life cannot be acquired within the 200 ms acquire
        // timeout, so find fails before its body runs.
        redis.opsForValue().set("lock4j:" + SVC + "byId-a", "other", 10, TimeUnit.SECONDS);
        assertThrows(LockException.class, () -> service.find("a"));
        assertEquals(0, Service.runs.get());
    }

    // Only Service and Counter are imported as beans; auto-configuration supplies Redis, the lock
    // and cache4j.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({Service.class, Counter.class})
    static class App {
    }

    @Cache(name = "svc")
    static class Service {
        static final AtomicInteger runs = new AtomicInteger();

        @Cache(name = "byId", key = "#id")
        public String find(String id) {
            return runs.incrementAndGet() + ":" + id;
        }

        @Cache(name = "byId", key = "#id", update = true)
        public String update(String id) {
            // The call goes through this rather than through the proxy, so find's own @Cache is
            // not expected to serve the cached value here.
            return find(id);
        }

        @Cache(name = "byId", key = "#id", clear = true)
        public String clear(String id) {
            return find(id);
        }

        @Cache(key = "#id")
        public List<Item> items(String id) {
            runs.incrementAndGet();
            Item item = new Item();
            item.setId(id);
            return List.of(item);
        }

        @Cache(key = "#id", expire = "")
        public String forever(String id) {
            return id;
        }

        @Cache(key = "#id", expire = "5w")
        public String weeks(String id) {
            return id;
        }

        @Cache(key = "#id")
        public String shortLived(String id) {
            // Calling Cacher.getInstance().setExpireS(30L) during execution sets the TTL used when
            // the result is written.
            Cacher.getInstance().setExpireS(30L);
            return id;
        }
    }

    static class Counter {
        @Cache(name = "visits", increment = true, update = true)
        public Long visit(long n) {
            return n;
        }

        @Cache(name = "visits")
        public Long visits() {
            return 0L;
        }
    }

    @Data
    public static class Item {
        private String id;
    }

    public static class TestConverter extends Converter {
    }

    public static class RecordingCalculator extends ExpireTimeCalculator {
        /**
         * Holds the last expiry text passed in, and is shared across all tests.
         */
        static String last;

        @Override
        public Date getTargetDate(String expire) {
            last = expire;
            return super.getTargetDate(expire);
        }
    }
}
