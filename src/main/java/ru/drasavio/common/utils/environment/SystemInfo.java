/*
 * Lazily built singleton that records which modules are on the class path, plus a few environment
 * readings. The constructor reads module paths from a CompoundClassLoader and from each of its
 * library class loaders, wraps each path in a ModuleInfo, and asks SystemParameterLoader for the
 * parameter list. All three arrays are fixed once construction ends.
 */
package ru.drasavio.common.utils.environment;

import com.ibm.ws.classloader.CompoundClassLoader;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class SystemInfo {

    @GuardedBy("SystemInfo.class")
    private static volatile SystemInfo instance;

    private static final String CLASS_NAME = SystemInfo.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private final ModuleInfo[] systemModuleList;

    private final ModuleInfo[] libraryModuleList;

    private final SystemParameter[] commonParameters;

    /**
     * Uses double-checked locking: the volatile field makes the fully built object visible to
     * threads that skip the lock. If the constructor throws, instance stays null and the next call
     * tries again.
     */
    public static SystemInfo getInstance() {
        if (instance == null) {
            synchronized (SystemInfo.class) {
                if (instance == null) {
                    instance = new SystemInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the internal array itself, so callers must not change its elements.
     */
    public ModuleInfo[] getSystemModuleList() {
        return systemModuleList;
    }

    public ModuleInfo[] getLibraryModuleList() {
        return libraryModuleList;
    }

    public SystemParameter[] getCommonParameters() {
        return commonParameters;
    }

    /**
     * Any class loader other than CompoundClassLoader yields two empty module arrays and a SEVERE
     * log entry rather than a failure. A SocketException while reading network addresses is logged
     * and rethrown unchecked, so getInstance fails.
     */
    private SystemInfo() {
        String methodName = "SystemInfo";

        ClassLoader cl = getClass().getClassLoader();

        if (cl instanceof CompoundClassLoader) {
            CompoundClassLoader ccl = (CompoundClassLoader) cl;

            systemModuleList = getModuleInfoList(ccl).toArray(new ModuleInfo[0]);
            ArrayList<ModuleInfo> ar = new ArrayList<>();
            for (CompoundClassLoader item : ccl.getLibraryClassLoaders()) {
                ar.addAll(getModuleInfoList(item));
            }
            libraryModuleList = ar.toArray(new ModuleInfo[0]);
        } else {
            libraryModuleList = new ModuleInfo[0];
            systemModuleList = new ModuleInfo[0];
            LOGGER.logp(Level.SEVERE, CLASS_NAME, methodName, "CLASSLOADER NOT SUPPORTED" + cl.toString());
        }

        try {
            commonParameters = SystemParameterLoader.initializeParameterArray();
        } catch (SocketException e) {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, methodName, "Error getting environment parameters", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates one ModuleInfo per path of the loader, in the loader's order.
     */
    private static ArrayList<ModuleInfo> getModuleInfoList(CompoundClassLoader cl) {
        ArrayList<ModuleInfo> result = new ArrayList<>();
        String[] paths = cl.getPaths();
        for (String path : paths) {
            result.add(new ModuleInfo(path));
        }
        return result;
    }
}
