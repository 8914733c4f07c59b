/*
 * Renders a FreeMarker template held in a string against a data map and returns the output as a
 * string. IOException and TemplateException are both wrapped in TemplateFormatterException.
 */
package ru.drasavio.common.utils.template;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

public final class TemplateFormatter {
    
    private TemplateFormatter() {}
    
    public static String process(String templateString, Map<String, Object> data) throws TemplateFormatterException {
        try {
            // A fresh default Configuration is built and the template parsed on every call, so
            // nothing is cached between calls. The name "template" is what FreeMarker error
            // messages will show.
            Template template = new Template("template", new StringReader(templateString), new Configuration());
            StringWriter out = new StringWriter();
            // By default FreeMarker fails with a TemplateException when the template references a
            // variable missing from data.
            template.process(data, out);
            return out.toString();
        } catch (IOException e) {
            throw new TemplateFormatterException(e);
        } catch (TemplateException e) {
            throw new TemplateFormatterException(e);
        }
    }

}
