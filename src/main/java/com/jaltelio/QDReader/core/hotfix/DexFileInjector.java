package com.jaltelio.QDReader.core.hotfix;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

final class DexFileInjector {

    static void injectDexFile(final ClassLoader classLoader, final List<File> archives, final File optimizedFile, final boolean isInsert) {
        try {
            final Field pathListField = PatchLoader.findField(classLoader, "pathList");
            final Object dexPathList = pathListField.get(classLoader);

            final Field dexElementsField = PatchLoader.findField(dexPathList, "dexElements");
            // The element class is read from the array's component type, so the new object fits
            // the array that expandArrayField rebuilds with that same type.
            final Class<?> elementType = dexElementsField.getType().getComponentType();

            final Method loadDexFileMethod = PatchLoader.findMethod(dexPathList, "loadDexFile", File.class, File.class);
            loadDexFileMethod.setAccessible(true);
            // A null receiver works only if loadDexFile is static. Only archives.get(0) is used;
            // any later archives are ignored.
            final Object dexFile = loadDexFileMethod.invoke(null, archives.get(0), optimizedFile);

            // an array with one element to expand dexElements with.
            final Constructor<?> elementConstructor = elementType.getConstructor(File.class, boolean.class, File.class, DexFile.class);
            elementConstructor.setAccessible(true);
            final Object[] element = {
                    elementConstructor.newInstance(
                            new File(""),
                            false,
                            archives.get(0),
                            dexFile
                    )
            };

            PatchLoader.expandArrayField(dexPathList, "dexElements", element, isInsert);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
