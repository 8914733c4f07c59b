package ru.drasavio.common.utils.environment;

import javax.annotation.concurrent.Immutable;

/**
 * A named parameter of the environment, as listed by SystemInfo.getCommonParameters.
 */
@Immutable
public class SystemParameter {

    private final String name;

    private final String value;

    public SystemParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
