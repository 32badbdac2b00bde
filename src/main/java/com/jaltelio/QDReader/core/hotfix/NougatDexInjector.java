/*
 * Takes the same steps as the KitKat injector, but the makeDexElements of these releases takes
 * List parameters and the class loader as a fourth argument.
 */
package com.jaltelio.QDReader.core.hotfix;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Adds patch archives to a class loader on Android 7.0 and later (makeDexElements with a loader). */
final class NougatDexInjector {

    static void inject(ClassLoader classLoader, List<File> archives, File optimizedDirectory, boolean isInsert) {
        try {
            Object dexPathList = PatchLoader.findField(classLoader, "pathList").get(classLoader);
            ArrayList<IOException> suppressed = new ArrayList<>();
            Method makeDexElements = PatchLoader.findMethod(dexPathList, "makeDexElements",
                    List.class, File.class, List.class, ClassLoader.class);
            // Errors for each archive go into suppressed instead of aborting the call, so the
            // archives that did load still give elements.
            Object[] elements = (Object[]) makeDexElements.invoke(dexPathList, new ArrayList<>(archives),
                    optimizedDirectory, suppressed, classLoader);
            // Merged before the error check, so a partial load still adds what loaded; the first
            // error is then rethrown, and every failure reaches the caller as a RuntimeException.
            PatchLoader.expandArrayField(dexPathList, "dexElements", elements, isInsert);
            if (!suppressed.isEmpty()) {
                throw suppressed.get(0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
