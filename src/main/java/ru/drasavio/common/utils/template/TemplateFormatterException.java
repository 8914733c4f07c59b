/*
 * Checked exception that TemplateFormatter.process throws. It wraps parse or rendering failures
 * and keeps the original exception as the cause.
 */
package ru.drasavio.common.utils.template;

public class TemplateFormatterException extends Exception {
    
    private static final long serialVersionUID = 4972116395298984120L;

    public TemplateFormatterException() {
    }

    public TemplateFormatterException(String message, Throwable cause) {
        super(message, cause);
    }

    public TemplateFormatterException(String message) {
        super(message);
    }

    public TemplateFormatterException(Throwable cause) {
        super(cause);
    }
}
