/*
 * Wraps every method that carries the Cache annotation and serves its result through Redis via
 * CacheHolder. Each call first builds a key ("sign") from the class part, the method part and an
 * optional SpEL key. The annotation then chooses the path: update forces a fresh run and store,
 * clear deletes the entry and runs the method uncached, and otherwise a cached string is parsed
 * back to the generic return type. On a miss, the method runs under CacheHolder's lock, which
 * stores the result or adds it to a counter.
 */
package xyz.veldalor.cache4j.config.aspect;

import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

import xyz.veldalor.cache4j.annotation.Cache;
import xyz.veldalor.cache4j.util.EmptyUtil;
import xyz.veldalor.cache4j.util.cache.Cache4jProperties;
import xyz.veldalor.cache4j.util.cache.CacheHolder;

@Aspect
@Component
@Order(2)
public class CacheAspect {
    private static final Logger log = LoggerFactory.getLogger(CacheAspect.class);

    public static final ExpressionParser parser = new SpelExpressionParser();

    @Resource
    private CacheHolder cacheHolder;

    @Resource
    Cache4jProperties cache4jProperties;

    @Around("@annotation(xyz.veldalor.cache4j.annotation.Cache)")
    public Object cache(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Cache cache = methodSignature.getMethod().getAnnotation(Cache.class);
        boolean increment = cache.increment();
        Parameter[] parameters = methodSignature.getMethod().getParameters();
        Object[] args = joinPoint.getArgs();
        Type returnType = methodSignature.getMethod().getGenericReturnType();
        // Example: class a.b.Svc with no class-level name, method find, key "#id" and id = 5 gives
        // "a.b.Svc:find" + splicer + "5".
        String sign = makeSign(methodSignature, parameters, args);
        // update is checked before clear, so when both are set only update applies; force = true
        // makes proceedByLock skip its re-read and overwrite the entry.
        if (cache.update()) {
            log.debug("cache reset the sign is " + sign);
            return doCache(joinPoint, cache, increment, returnType, sign, true);
        } else if (cache.clear()) {
            log.debug("cache delete the sign is " + sign);
            // After the delete the method result is returned without being stored, so the next
            // plain call repopulates the entry.
            cacheHolder.delete(sign);
            return joinPoint.proceed();
        }
        // This is an unlocked fast read; EmptyUtil treats "" and "null" as a miss, so such stored
        // values cause the method to run again.
        String cacheResult = CacheHolder.get(sign);
        if (EmptyUtil.isNotEmpty(cacheResult)) {
            log.debug("cache set the sign is " + sign);
            return cacheHolder.getConverter().parseStringTo(returnType, cacheResult);
        }
        log.debug("cache fetch the sign is " + sign);
        return doCache(joinPoint, cache, increment, returnType, sign, false);
    }

    private Object doCache(ProceedingJoinPoint joinPoint, Cache cache, boolean increment, Type returnType, String sign, boolean force) throws Throwable {
        // A Supplier cannot throw checked exceptions, so any Throwable from the target reaches the
        // caller wrapped in a RuntimeException.
        return cacheHolder.proceedByLock(() -> {
            try {
                return joinPoint.proceed();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }, returnType, sign, cache.expire(), force, increment);
    }

    private String makeSign(MethodSignature methodSignature, Parameter[] parameters, Object[] args) {
        String sign = "";
        // The class annotation only supplies a name here; the advice itself is bound to the method
        // annotation, which is why mthCache is read without a null check.
        Cache claCache = methodSignature.getMethod().getDeclaringClass().getAnnotation(Cache.class);
        if (claCache == null || "".equals(claCache.name())) {
            sign += methodSignature.getMethod().getDeclaringClass().getName();
        } else {
            sign += claCache.name();
        }
        sign +=":";
        Cache mthCache = methodSignature.getMethod().getAnnotation(Cache.class);
        if (!"".equals(mthCache.name())) {
            sign += mthCache.name();
        } else {
            sign += methodSignature.getMethod().getName();
        }
        if (!"".equals(mthCache.key())) {
            sign += buildKey(mthCache.key(), parameters, args);
        }
        return sign;
    }

    private String buildKey(String key, Parameter[] parameters, Object[] args) {
        Expression expression = parser.parseExpression(key);
        EvaluationContext context = new StandardEvaluationContext();
        for (int i = 0; i < parameters.length; i++) {
            // Reflection yields names like arg0 unless the code was compiled with parameter names
            // kept, and a "#id" key then resolves to null.
            context.setVariable(parameters[i].getName(), args[i]);
        }
        // String concatenation turns a null SpEL result into the text "null".
        return this.cache4jProperties.getSplicer() + expression.getValue(context);
    }
}
