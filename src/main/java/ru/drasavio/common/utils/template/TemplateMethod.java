/*
 * FreeMarker method model type whose exec receives call arguments as strings.
 */
package ru.drasavio.common.utils.template;

import freemarker.template.TemplateMethodModel;

public interface TemplateMethod extends TemplateMethodModel {}
