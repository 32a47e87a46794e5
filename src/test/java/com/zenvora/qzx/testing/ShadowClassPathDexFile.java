package com.zenvora.qzx.testing;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the APK's dex: {@code new DexFile(path).entries()} lists every class on the JVM
 * class path (java.class.path: directories and jars), whatever path is passed. Lets code that scans its
 * own dex for classes (ARouter's ClassUtils.getFileNameByPackageName) work under Robolectric.
 * Only the native class-name list is replaced; DexFile's Java code (constructor, entries(), close()) runs
 * as is on top of Robolectric's no-op natives.
 * Replaces Robolectric's own ShadowDexFile, which only fakes isDexOptNeeded().
 */
@Implements(DexFile.class)
public class ShadowClassPathDexFile {
  private static String[] classNames;

  @Implementation
  protected static String[] getClassNameList(Object cookie) {
    return allClassNames().clone();
  }

  private static synchronized String[] allClassNames() {
    if (classNames == null) {
      List<String> names = new ArrayList<>();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
        if (entry.isEmpty()) continue;
        File f = new File(entry);
        if (f.isDirectory()) {
          walk(f, "", names);
        } else if (f.isFile() && entry.endsWith(".jar")) {
          try (JarFile jar = new JarFile(f)) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
              addIfClass(e.nextElement().getName(), names);
            }
          } catch (IOException ignored) {
            // unreadable class path entry: skip, like a missing dex
          }
        }
      }
      classNames = names.toArray(new String[0]);
    }
    return classNames;
  }

  private static void walk(File dir, String prefix, List<String> names) {
    File[] children = dir.listFiles();
    if (children == null) return;
    for (File child : children) {
      if (child.isDirectory()) walk(child, prefix + child.getName() + "/", names);
      else addIfClass(prefix + child.getName(), names);
    }
  }

  private static void addIfClass(String path, List<String> names) {
    if (path.endsWith(".class") && !path.startsWith("META-INF/") && !path.endsWith("module-info.class")) {
      names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
    }
  }
}
