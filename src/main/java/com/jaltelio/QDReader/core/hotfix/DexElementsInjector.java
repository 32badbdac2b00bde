/*
 * Adds patch archives to a class loader by reading its pathList field through reflection and
 * asking that object to build dex elements with makeDexElements(ArrayList, File). The new elements
 * are spliced into pathList.dexElements, before the existing ones when isInsert is set and after
 * them otherwise. Any failure is rethrown unchecked, so PatchLoader.inject can catch it and retry
 * with a repackaged archive.
 */
package com.jaltelio.QDReader.core.hotfix;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class DexElementsInjector {

    static void injectDexElements(final ClassLoader classLoader, final List<File> archives, final File optimizedFile, final boolean isInsert) {
        try {
            final Field pathListField = PatchLoader.findField(classLoader, "pathList");
            final Object dexPathList = pathListField.get(classLoader);
            // The archives are copied into an ArrayList because the method is looked up with
            // ArrayList.class, and the argument must match that declared type.
            final ArrayList<File> additionalClassPathEntries = new ArrayList(archives);
            final Object[] extraElements = buildDexElements(dexPathList, additionalClassPathEntries, optimizedFile);
            PatchLoader.expandArrayField(dexPathList, "dexElements", extraElements, isInsert);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Object[] buildDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // findMethod needs the exact parameter types and searches superclasses too; a differing
        // signature ends in NoSuchMethodException.
        Method makeDexElements = PatchLoader.findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);

        // The optimized directory is passed straight through as the output location for the
        // optimized dex.
        return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
