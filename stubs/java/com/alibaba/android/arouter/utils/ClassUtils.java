// Stand-in for ARouter's ClassUtils (arouter-api): on this host the app's classes are on the JVM class path, not
// in an APK's dex files, so the generated route tables are found by listing the class path's folders and jars.
package com.alibaba.android.arouter.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Unlike ARouter, which keeps every dex class name that starts with the package name, subpackages
 * included, this lists only classes directly in the package folder or jar directory and never
 * reads the context.
 */
public class ClassUtils {

    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File file : files) {
                        add(classNames, packageName, file.getName());
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                        add(classNames, packageName, name.substring(path.length() + 1));
                    }
                }
            }
        }
        return classNames;
    }

    private static void add(Set<String> classNames, String packageName, String fileName) {
        if (fileName.endsWith(".class")) {
            classNames.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
