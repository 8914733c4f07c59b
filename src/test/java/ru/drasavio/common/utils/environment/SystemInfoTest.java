/*
 * Tests SystemInfo listing the modules on its application and shared-library class loaders, along
 * with its common runtime parameters. The first test builds two CompoundClassLoaders and loads a
 * second copy of SystemInfo through the application loader. It drives that copy by reflection,
 * because its classes are not the ones this test was compiled against. The second test shows what
 * the singleton reports under an ordinary loader.
 */
package ru.drasavio.common.utils.environment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.ibm.ws.classloader.CompoundClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URL;

import javax.annotation.concurrent.ThreadSafe;

import org.joda.time.DateTime;
import org.junit.Test;

public class SystemInfoTest {

    /**
     * The jar or directory a class was loaded from, used as a classpath entry for the loaders.
     */
    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    /**
     * Calls a public no-argument method by name; reflection is needed because the target's class
     * comes from the compound loader.
     */
    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }

    /** name and version of each element of an array of ModuleInfo or SystemParameter */
    private static String[] describe(Object array, String first, String second) throws Exception {
        // Each item becomes "first second", so a null value shows as the word null.
        String[] result = new String[Array.getLength(array)];
        for (int i = 0; i < result.length; i++) {
            Object item = Array.get(array, i);
            result[i] = call(item, first) + " " + call(item, second);
        }
        return result;
    }

    @Test
    public void listsModulesOfCompoundClassLoaders() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // The library loader gets a jar and a build-ui directory, which list as "jsr305 3.0.2" and
        // "build ui". A hyphenated name is therefore split into name and version.
        CompoundClassLoader library = new CompoundClassLoader(
                new URL[]{location(ThreadSafe.class), new File("target/build-ui").toURI().toURL()}, parent);
        CompoundClassLoader application = new CompoundClassLoader(
                new URL[]{location(SystemInfo.class), location(DateTime.class)}, parent, library);

        // The application loader finds SystemInfo in its own paths before asking the parent, so
        // the loaded class is a different copy.
        Class<?> type = application.loadClass(SystemInfo.class.getName());
        assertNotSame(SystemInfo.class, type);
        Object info = type.getMethod("getInstance").invoke(null);

        // The compiled classes directory has no version and lists as null, while the Joda-Time jar
        // lists with its name and version.
        assertArrayEquals(new String[]{"classes null", "joda-time 2.14.0"},
                describe(call(info, "getSystemModuleList"), "getName", "getVersion"));
        assertArrayEquals(new String[]{"jsr305 3.0.2", "build ui"}, describe(call(info, "getLibraryModuleList"), "getName", "getVersion"));

        String[] parameters = describe(call(info, "getCommonParameters"), "getName", "getValue");
        // There are five parameters in a fixed order. Only the Java version is checked in full,
        // because addresses and memory differ from run to run.
        assertEquals(5, parameters.length);
        assertEquals("Java version " + System.getProperty("java.version"), parameters[2]);
        String[] names = {"IP4 addresses", "IP6 addresses", "Java version", "Free memory", "Used memory"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], parameters[i].substring(0, names[i].length()));
        }
    }

    @Test
    public void otherClassLoaderGivesEmptyModuleLists() {
        // Under the test's own loader, which is not a CompoundClassLoader, SystemInfo reports no
        // modules but still the five parameters.
        SystemInfo info = SystemInfo.getInstance();
        assertEquals(0, info.getSystemModuleList().length);
        assertEquals(0, info.getLibraryModuleList().length);
        assertEquals(5, info.getCommonParameters().length);
    }
}
