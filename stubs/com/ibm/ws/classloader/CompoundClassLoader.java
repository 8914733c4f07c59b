/*
 * Stand-in for the application server's class loader, compiled for the build and the tests and
 * left out of the jar. A URLClassLoader over the application's paths, with the shared-library
 * loaders beside it.
 */
package com.ibm.ws.classloader;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;

public class CompoundClassLoader extends URLClassLoader {

    private final CompoundClassLoader[] libraryClassLoaders;

    public CompoundClassLoader(URL[] urls, ClassLoader parent, CompoundClassLoader... libraryClassLoaders) {
        super(urls, parent);
        this.libraryClassLoaders = libraryClassLoaders;
    }

    /**
     * @return the classpath entries as file paths
     */
    public String[] getPaths() {
        URL[] urls = getURLs();
        String[] paths = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            try {
                paths[i] = new File(urls[i].toURI()).getPath();
            } catch (URISyntaxException e) {
                paths[i] = urls[i].getPath();
            }
        }
        return paths;
    }

    public CompoundClassLoader[] getLibraryClassLoaders() {
        return libraryClassLoaders;
    }

    /**
     * Application classes come from its own paths before the parent;
     * java. and com.ibm. classes always come from the parent.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("java.") || name.startsWith("com.ibm.")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> result = findLoadedClass(name);
            if (result == null) {
                try {
                    result = findClass(name);
                } catch (ClassNotFoundException e) {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(result);
            }
            return result;
        }
    }
}
