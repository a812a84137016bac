/*
 * Round-trips a Lombok bean, a list and a Long through Converter's parseToString and
 * parseStringTo, pins the exact text for lists and numbers, and checks that null becomes an empty
 * string.
 */
package xyz.veldalor.cache4j.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import lombok.Data;
import org.junit.jupiter.api.Test;

class ConverterTest {
    private final Converter converter = new Converter();

    @Test
    void roundTrips() {
        User user = new User();
        user.setId(7L);
        user.setName("ann");
        String json = converter.parseToString(user, User.class);
        assertEquals('{', json.charAt(0));
        // Equality relies on the field-wise equals that @Data generates.
        assertEquals(user, converter.parseStringTo(User.class, json));

        String array = converter.parseToString(List.of(1, 2), List.class);
        assertEquals("[1,2]", array);
        assertEquals(List.of(1, 2), converter.parseStringTo(List.class, array));

        assertEquals("42", converter.parseToString(42L, Long.class));
        assertEquals(42L, converter.parseStringTo(Long.class, "42"));
        // The primitive long class converts like Long.
        assertEquals(42L, converter.parseStringTo(long.class, converter.parseToString(42L, long.class)));

        // A null value yields "" rather than the text "null".
        assertEquals("", converter.parseToString(null, User.class));
    }

    @Data
    public static class User {
        private Long id;
        private String name;
    }
}
