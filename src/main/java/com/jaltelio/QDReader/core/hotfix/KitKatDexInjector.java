/*
 * Builds dex elements for the patch archives through the loader's pathList, then merges them into
 * its dexElements array, using the makeDexElements signature of these releases.
 */
package com.jaltelio.QDReader.core.hotfix;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Adds patch archives to a class loader on Android 4.4 to 5.1 (makeDexElements with suppressed exceptions). */
final class KitKatDexInjector {

    static void inject(ClassLoader classLoader, List<File> archives, File optimizedDirectory, boolean isInsert) {
        try {
            Object dexPathList = PatchLoader.findField(classLoader, "pathList").get(classLoader);
            ArrayList<IOException> suppressed = new ArrayList<>();
            Method makeDexElements = PatchLoader.findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class, ArrayList.class);
            // Errors from loading an archive go into suppressed instead of being thrown, so the
            // archives that did load still yield elements.
            Object[] elements = (Object[]) makeDexElements.invoke(dexPathList, new ArrayList<>(archives),
                    optimizedDirectory, suppressed);
            // Merged before the error check, so a partly failed load still adds what loaded; the
            // first collected error is then rethrown, wrapped in a RuntimeException.
            PatchLoader.expandArrayField(dexPathList, "dexElements", elements, isInsert);
            if (!suppressed.isEmpty()) {
                throw suppressed.get(0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
