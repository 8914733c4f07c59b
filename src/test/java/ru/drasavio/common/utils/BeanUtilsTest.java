/*
 * Pins down how the BeanUtils helpers copy, read, write and format properties, using a small bean
 * with one String, one Long and one List property. Each test builds fresh Person instances, calls
 * one family of helpers and checks which properties changed, were skipped or stayed null, so the
 * tests share no state.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class BeanUtilsTest {

    /**
     * Public, with a public no-argument constructor and getter/setter pairs, so introspection sees
     * name, age and tags as read-write properties; tags is the one collection property.
     */
    public static class Person {
        private String name;
        private Long age;
        private List<String> tags;

        public Person() {
        }

        /**
         * This package-private constructor sets all three fields directly, without going through
         * the setters.
         */
        Person(String name, Long age, List<String> tags) {
            this.name = name;
            this.age = age;
            this.tags = tags;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getAge() {
            return age;
        }

        public void setAge(Long age) {
            this.age = age;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    @Test
    public void copyPropertiesSkipsOrCopiesNulls() {
        Person from = new Person(null, 5L, Arrays.asList("a"));
        Person to = new Person("x", null, null);
        // copyProperties skips null source values: the null name leaves "x" in place, while age
        // and the list are copied, and assertSame shows the list reference is shared rather than
        // duplicated.
        BeanUtils.copyProperties(from, to);
        assertEquals("x", to.getName());
        assertEquals(Long.valueOf(5), to.getAge());
        assertSame(from.getTags(), to.getTags());

        // The WithNulls variant writes the null name over "x".
        BeanUtils.copyPropertiesWithNulls(from, to);
        assertNull(to.getName());

        Person kept = new Person("x", 1L, null);
        // With false and age in the exclusion array, age keeps 1 while the null name is still
        // written.
        BeanUtils.copyPropertiesWithNulls(from, kept, false, new String[]{"age"});
        assertNull(kept.getName());
        assertEquals(Long.valueOf(1), kept.getAge());
    }

    @Test
    public void copySimpleOnlyWithNullsKeepsExcludedAndComplexProperties() {
        Person from = new Person(null, 5L, Arrays.asList("a"));
        Person to = new Person("x", 1L, null);
        // With true, only the simple properties are copied: name becomes null, the excluded age
        // stays 1, and the list property tags stays null instead of receiving the source list.
        BeanUtils.copyPropertiesWithNulls(from, to, true, new String[]{"age"});
        assertNull(to.getName());
        assertEquals(Long.valueOf(1), to.getAge());
        assertNull(to.getTags());
    }

    @Test(expected = IllegalArgumentException.class)
    public void copyFromNullFails() {
        // A null source is rejected with IllegalArgumentException.
        BeanUtils.copyProperties(null, new Person());
    }

    @Test
    public void readsProperties() {
        Person person = new Person("Ann", null, Arrays.asList("a"));
        // The result includes the class property from getClass, leaves out age because it is null,
        // and maps tags to the same list.
        Properties all = BeanUtils.getPropertiesFromObject(person);
        assertEquals("Ann", all.get("name"));
        assertEquals(person.getTags(), all.get("tags"));
        assertEquals(Person.class, all.get("class"));
        assertFalse(all.containsKey("age"));

        // With name excluded, the null age left out, and neither tags nor class appearing, the
        // result is empty.
        Properties simple = BeanUtils.getPropertiesNames(person, true, new String[]{"name"});
        assertTrue(simple.isEmpty());

        // This overload includes the null age and omits tags.
        Map<Object, Object> withNulls = BeanUtils.getPropertiesFromObject(person, true, null, true);
        assertTrue(withNulls.containsKey("age"));
        assertFalse(withNulls.containsKey("tags"));
    }

    @Test
    public void setPropertiesWritesOnlyAssignableValues() {
        Person person = new Person("x", 2L, null);
        Properties data = new Properties();
        data.put("name", "Bob");
        data.put("age", Integer.valueOf(3));
        // age receives an Integer although the property is a Long; the value is not written, so
        // age stays 2 rather than being converted.
        BeanUtils.setPropertiesToObject(data, person);
        assertEquals("Bob", person.getName());
        assertEquals(Long.valueOf(2), person.getAge());
    }

    @Test
    public void asStringListsNonNullProperties() {
        // A null bean is printed as the text "null".
        assertEquals("null", BeanUtils.asString(null));
        String text = BeanUtils.asString(new Person("Ann", null, null));
        // The text starts with the simple class name and a brace, lists non-null properties as
        // key=value including class, and leaves out the null age.
        assertTrue(text, text.startsWith("Person{"));
        assertTrue(text, text.contains("name=Ann"));
        assertTrue(text, text.contains("class=" + Person.class));
        assertFalse(text, text.contains("age"));
    }

    @Test
    public void nullifiesEmptyCollections() {
        Person empty = new Person("Ann", null, new ArrayList<String>());
        // An empty list is replaced by null, while a non-empty one is left as it was.
        BeanUtils.nullifyEmptyCollections(empty);
        assertNull(empty.getTags());
        Person full = new Person("Ann", null, Arrays.asList("a"));
        BeanUtils.nullifyEmptyCollections(full);
        assertEquals(1, full.getTags().size());
    }
}
