package com.jaltelio.QDReader.core.hotfix;

import com.jaltelio.QDReader.core.config.PathConfig;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

final class LexPatchInjector {

    static void injectLexClassLoader(final ClassLoader classLoader, final List<File> archives, final File optimizedFile, final boolean isInsert) {
        try {
            File archive = archives.get(0);
            // Every dot-plus-alphanumeric run is replaced, not only the last one:
            // "patch_312_7.jar" becomes "patch_312_7.lex", while "a.b.jar" becomes "a.lex.lex".
            String lexName = archive.getName().replaceAll("\\.[a-zA-Z0-9]+", ".lex");
            String lexPath = PathConfig.getPatchCacheDir() + File.separator + lexName;

            Class<?> LexClassLoader = Class.forName("dalvik.system.LexClassLoader");
            // The constructor takes, in order: the lex output path, the optimized directory path,
            // the archive path and the parent loader. newInstance passes them in that order.
            Constructor<?> lexConst = LexClassLoader.getConstructor(
                    String.class, String.class, String.class, ClassLoader.class
            );
            lexConst.setAccessible(true);
            Object lexLoader = lexConst.newInstance(lexPath, optimizedFile.getAbsolutePath(),
                    archives.get(0).getAbsolutePath(), classLoader
            );

            Field mRawDexPath = PatchLoader.findField(lexLoader, "mRawDexPath");
            Field mFiles = PatchLoader.findField(lexLoader, "mFiles");
            Field mZips = PatchLoader.findField(lexLoader, "mZips");
            // The helper loader's mDexs array is read here and later merged into the target's
            // mLexs field.
            Field mLexs = PatchLoader.findField(lexLoader, "mDexs");

            // mPaths is always prepended, whatever isInsert says. The next three arrays instead go
            // in front or at the end depending on the flag.
            prependElement(classLoader, "mPaths", mRawDexPath.get(lexLoader));
            PatchLoader.expandArrayField(classLoader, "mFiles", (Object[]) mFiles.get(lexLoader), isInsert);
            PatchLoader.expandArrayField(classLoader, "mZips", (Object[]) mZips.get(lexLoader), isInsert);
            PatchLoader.expandArrayField(classLoader, "mLexs", (Object[]) mLexs.get(lexLoader), isInsert);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds an array one slot longer with the same component type, puts extraElement at index 0
     * and shifts the old entries up by one: [a, b] with x becomes [x, a, b]. An extraElement that
     * does not fit the component type makes Array.set throw IllegalArgumentException.
     */
    private static void prependElement(Object instance, String collection, Object extraElement)
            throws IllegalAccessException, NoSuchFieldException {
        Field jlrField = PatchLoader.findField(instance, collection);
        Object[] original = (Object[]) jlrField.get(instance);

        Class<?> type = original.getClass().getComponentType();

        int len = Array.getLength(original);
        Object[] collections = (Object[]) Array.newInstance(type, len + 1);

        Array.set(collections, 0, extraElement);
        for (int i = 1; i < len + 1; i++) {
            Array.set(collections, i, Array.get(original, i - 1));
        }

        // The field is pointed at the new array; the old array object itself is left unchanged.
        jlrField.set(instance, collections);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
