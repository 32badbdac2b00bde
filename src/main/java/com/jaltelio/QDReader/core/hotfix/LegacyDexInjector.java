/*
 * Opens each patch archive as a ZipFile and an optimized DexFile, then adds them to the four
 * parallel arrays and the path-separator-joined path string of the loader, so all five stay in
 * step.
 */
package com.jaltelio.QDReader.core.hotfix;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;

/** Adds patch archives to a PathClassLoader before Android 4.0 (its path, file, zip and dex arrays). */
final class LegacyDexInjector {

    static void inject(ClassLoader classLoader, List<File> archives, boolean isInsert) {
        try {
            int n = archives.size();
            // Typed as Object[] to suit the shared helper, but created with the element types of
            // the loader's own arrays.
            Object[] paths = new String[n];
            Object[] files = new File[n];
            Object[] zips = new ZipFile[n];
            Object[] dexs = new DexFile[n];
            for (int i = 0; i < n; i++) {
                File file = archives.get(i);
                paths[i] = file.getAbsolutePath();
                files[i] = file;
                // Every archive is opened before any loader field changes, so a bad archive throws
                // while the loader is still untouched.
                zips[i] = new ZipFile(file);
                // The optimized dex is written next to the archive, at the archive's path plus
                // ".dex".
                dexs[i] = DexFile.loadDex(file.getAbsolutePath(), file.getAbsolutePath() + ".dex", 0);
            }
            java.lang.reflect.Field pathField = PatchLoader.findField(classLoader, "path");
            StringBuilder path = new StringBuilder((String) pathField.get(classLoader));
            for (Object p : paths) {
                if (isInsert) {
                    // Inserting each path at the front reverses their order: archives a and b on
                    // path "x" give "b:a:x", while appending gives "x:a:b".
                    path.insert(0, p + File.pathSeparator);
                } else {
                    path.append(File.pathSeparator).append(p);
                }
            }
            pathField.set(classLoader, path.toString());
            PatchLoader.expandArrayField(classLoader, "mPaths", paths, isInsert);
            PatchLoader.expandArrayField(classLoader, "mFiles", files, isInsert);
            PatchLoader.expandArrayField(classLoader, "mZips", zips, isInsert);
            PatchLoader.expandArrayField(classLoader, "mDexs", dexs, isInsert);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
