package ru.drasavio.common.utils.environment;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class ModuleInfo {

    private volatile String name;

    private volatile String version;

    private volatile String fullName;

    private volatile String path;

    public ModuleInfo(String fullPath) {
        parseFullPath(fullPath);
    }

    /**
     * A backslash is searched for only when the path has no forward slash. With neither separator,
     * name, version and fullName stay null.
     */
    private void parseFullPath(String path) {
        int index = path.lastIndexOf("/");
        if (index == -1) {
            index = path.lastIndexOf("\\");
        }
        if (index != -1) {
            parseModuleName(path.substring(index + 1));
        }
        this.path = path;
    }

    /**
     * Splits at the last '-' and drops the final four characters as the extension, when the version
     * has as many. For example, "core-1.2.jar" gives name "core" and version "1.2". Without a '-',
     * name keeps the extension.
     */
    private void parseModuleName(String moduleName) {
        int index = moduleName.lastIndexOf("-");
        fullName = moduleName;
        if (index != -1) {
            name = moduleName.substring(0, index);
            version = moduleName.substring(index + 1);
            if (version.length() >= 4) {
                version = version.substring(0, version.length() - 4);
            }
        } else {
            name = moduleName;
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return name + " Version:" + version + " Path:" + path;
    }

}
