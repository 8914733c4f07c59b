/*
 * Tests TemplateFormatter filling ${...} expressions from a data map, where any value that
 * implements TemplateMethod can be called with arguments. Both an undefined variable and a
 * malformed template are turned into TemplateFormatterException.
 */
package ru.drasavio.common.utils.template;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateFormatterTest {

    @Test
    public void processesTemplateWithMethod() throws TemplateFormatterException {
        Map<String, Object> data = new HashMap<>();
        data.put("name", "Ann");
        // The method receives its arguments as a list, and the literal 'bob' arrives as a String,
        // which is upper-cased here.
        data.put("upper", (TemplateMethod) arguments -> ((String) arguments.get(0)).toUpperCase());
        assertEquals("Hello, Ann! BOB", TemplateFormatter.process("Hello, ${name}! ${upper('bob')}", data));
    }

    @Test(expected = TemplateFormatterException.class)
    public void missingVariableFails() throws TemplateFormatterException {
        TemplateFormatter.process("${missing}", new HashMap<String, Object>());
    }

    @Test(expected = TemplateFormatterException.class)
    public void parseErrorFails() throws TemplateFormatterException {
        TemplateFormatter.process("${name", new HashMap<String, Object>());
    }
}
