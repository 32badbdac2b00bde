/*
 * Adds a patch archive's code to an app class loader at runtime. inject checks its arguments and
 * skips file names already recorded in loadedFiles. injectWithLoader then chooses one injector, by
 * LexClassLoader availability first and then by API level. Each injector reaches into loader
 * internals through findField, findMethod and expandArrayField here to enlarge an element array.
 * If the first attempt throws, inject repackages only classes.dex into a fresh zip and tries once
 * more, letting a second failure propagate.
 */
package com.jaltelio.QDReader.core.hotfix;

import android.content.Context;
import android.os.Build;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Loads patches.
 */
public class PatchLoader {

    /**
     * Holds file names, not paths, of successful injections only, so two different files with the
     * same name count as one.
     */
    private static ArrayList<String> loadedFiles = new ArrayList();

    public PatchLoader() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Injects the given zip/jar/dex file into the context's class loader, in front of the
     * existing dex files when isInsert is set. A file name is injected only once.
     */
    public static void inject(final Context context, final File injectFile, final boolean isInsert) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // A file that does not exist gets the same "null" message as a null one.
        if (injectFile == null || !injectFile.exists()) {
            throw new IllegalArgumentException("inject file is null");
        }
        // Repeated calls with an already injected name return without doing anything.
        if (loadedFiles.contains(injectFile.getName())) {
            return;
        }
        final ClassLoader classLoader = context.getClassLoader();
        // This directory is the optimized-dex location for every injector and also the parent of
        // the repackaged zip.
        final File optimizedFile = new File(context.getFilesDir(), "patch_code_cache");

        final List<File> files = new ArrayList<File>();
        files.add(injectFile);

        try {
            injectWithLoader(classLoader, injectFile.getName(), optimizedFile, files, isInsert);
        } catch (Exception e) {
            try {
                // Fallback: the list is replaced by a zip holding only classes.dex, and the
                // injection is run again under the same name.
                files.clear();
                files.add(extractDexZip(injectFile, optimizedFile));
                injectWithLoader(classLoader, injectFile.getName(), optimizedFile, files, isInsert);
            } catch (Exception e1) {
                // The first exception is dropped; only the retry's failure reaches the caller.
                throw e1;
            }
        }
    }

    private static void injectWithLoader(ClassLoader classLoader, String injectFileName, File optimizedFile, List<File> archives, boolean isInsert) {
        // An empty list injects nothing and records no name.
        if (!archives.isEmpty()) {
            // LexClassLoader wins over every API check. Otherwise 24+ uses NougatDexInjector, 23
            // DexFileInjector, 19–22 KitKatDexInjector, 14–18 DexElementsInjector, and older
            // levels LegacyDexInjector, which gets no optimized directory.
            if (isLexClassLoaderAvailable()) {
                LexPatchInjector.injectLexClassLoader(classLoader, archives, optimizedFile, isInsert);
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    NougatDexInjector.inject(classLoader, archives, optimizedFile, isInsert);
                } else if (Build.VERSION.SDK_INT >= 23) {
                    DexFileInjector.injectDexFile(classLoader, archives, optimizedFile, isInsert);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    KitKatDexInjector.inject(classLoader, archives, optimizedFile, isInsert);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    DexElementsInjector.injectDexElements(classLoader, archives, optimizedFile, isInsert);
                } else {
                    LegacyDexInjector.inject(classLoader, archives, isInsert);
                }
            }

            if (isInsert) {
                Logger.e("heal the world!!!");
            }
            // The name is recorded only after the injector returns normally, so a failed first
            // attempt leaves inject free to retry.
            loadedFiles.add(injectFileName);
        }
    }

    /**
     * Repackages the "classes.dex" entry of the original archive alone into a new zip.
     *
     * @param original  Original archive file.
     * @param optimized Location of a directory where the original archive could be extractDexes into
     * @return A zip archive with "classes.dex" extract from the original archive.
     * @throws IOException If any I/O error occurs.
     */
    private static File extractDexZip(final File original, final File optimized) {
        try {
            final ZipFile archive = new ZipFile(original);
            // Only the entry named classes.dex is carried over; every other entry of the original
            // archive is left out of the new zip.
            final ZipEntry classesDex = archive.getEntry("classes.dex");
            final File extractTo = new File(optimized, "patch_inject.zip");

            final InputStream in = archive.getInputStream(classesDex);
            // The temp file is created in the same directory as the target, so that the later
            // renameTo stays within one directory. That directory must already exist or
            // createTempFile throws.
            final File tmp = File.createTempFile("hotfix", ".zip", extractTo.getParentFile());
            try {
                final ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                try {
                    ZipEntry classesDexEntry = new ZipEntry("classes.dex");
                    // keep the original entry's time
                    classesDexEntry.setTime(classesDex.getTime());
                    out.putNextEntry(classesDexEntry);

                    final byte[] buffer = new byte[16384];
                    int length = in.read(buffer);
                    while (length != -1) {
                        out.write(buffer, 0, length);
                        length = in.read(buffer);
                    }
                    out.closeEntry();
                } finally {
                    out.close();
                }

                // Rename failure surfaces as an IOException, which sneakyThrow passes on to
                // inject.
                if (!tmp.renameTo(extractTo)) {
                    throw new IOException("Failed to rename \"" + tmp.getAbsolutePath() + "\" to \"" + extractTo.getAbsolutePath() + "\"");
                }
            } finally {
                in.close();
                // After a successful rename the temp path no longer exists and this delete has no
                // effect. After a failure it removes the partial zip.
                tmp.delete();
                archive.close();
            }
            return extractTo;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static boolean isLexClassLoaderAvailable() {
        try {
            Class.forName("dalvik.system.LexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Walks from the runtime class up through each superclass and returns the first declared field
     * with that name, made accessible. This reaches private fields that getField would not.
     */
    static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {

            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Same walk as findField, for declared methods; the parameter types must match exactly.
     */
    static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {

            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException e) {
                // ignore and search next
            }
        }

        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    /**
     * Replaces the field with a new array of the original component type, holding old and new
     * elements. For original [a, b] and inject [x], isInsert gives [x, a, b], otherwise [a, b, x].
     * Elements that do not fit the component type make arraycopy throw ArrayStoreException.
     */
    static void expandArrayField(Object instance, String fieldName, Object[] injectElements, boolean isInsert) throws NoSuchFieldException, IllegalAccessException {
        Field jlrField = findField(instance, fieldName);
        Object[] original = (Object[]) jlrField.get(instance);

        Object[] collection = (Object[]) Array.newInstance(
                original.getClass().getComponentType(),
                original.length + injectElements.length
        );
        if (isInsert) {
            System.arraycopy(injectElements, 0, collection, 0, injectElements.length);
            System.arraycopy(original, 0, collection, injectElements.length, original.length);
        } else {
            System.arraycopy(original, 0, collection, 0, original.length);
            System.arraycopy(injectElements, 0, collection, original.length, injectElements.length);
        }
        jlrField.set(instance, collection);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
