/*
 * Demo that starts the application, calls a cached greeting service in a fixed order and prints
 * each result. Because hello embeds System.nanoTime, a repeated timestamp shows a cache hit and a
 * new one shows a real run: first, a hit, an update, a hit on the updated value, a clear, and a
 * fresh value.
 */
package xyz.veldalor.cache4j.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Service;

import xyz.veldalor.cache4j.annotation.Cache;

/**
 * 例：Redis（localhost:6379）に対して@Cacheを使う
 **/
@SpringBootApplication
public class ExampleApp {

    @Service
    @Cache(name = "greeting")
    public static class GreetingService {
        @Cache(name = "hello", key = "#name")
        public String hello(String name) {
            // nanoTime makes every real execution produce distinct text.
            return "Hello " + name + " at " + System.nanoTime();
        }

        @Cache(name = "hello", key = "#name", update = true)
        public String refresh(String name) {
            // update = true runs hello and writes its new value under the same "hello" key.
            return hello(name);
        }

        @Cache(name = "hello", key = "#name", clear = true)
        public String forget(String name) {
            // clear = true removes the cached greeting, so the following hello runs again.
            return "forgotten " + name;
        }
    }

    public static void main(String[] args) {
        // The try-with-resources block closes the context once the demo calls finish.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApp.class, args)) {
            GreetingService service = context.getBean(GreetingService.class);
            System.out.println("first:   " + service.hello("ann"));
            System.out.println("cached:  " + service.hello("ann"));
            System.out.println("update:  " + service.refresh("ann"));
            System.out.println("cached:  " + service.hello("ann"));
            System.out.println("clear:   " + service.forget("ann"));
            System.out.println("new:     " + service.hello("ann"));
        }
    }
}
