/*
 * Prepares and serves reader typefaces from bundled font assets. A font type is copied from assets
 * into fulltype_fonts, converted by the native ETConverter into truetype_fonts/<name>_new.ttf,
 * checked by a native glyph test and an MD5 comparison, and only then loaded as a Typeface. Type 0
 * goes to normalTypeface and is loaded by prepareFonts(); any other type shares the single
 * boldTypeface slot and is loaded lazily by getTypeface(). A converted file already on disk skips
 * conversion but is still checked on every load.
 */
package com.jaltelio.QDReader.component.font;

import android.graphics.Typeface;

import com.android.internal.util.Predicate;
import com.etrump.jni.ETConverter;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontManager {

    private static FontManager instance;
    private Typeface normalTypeface;
    private Typeface boldTypeface;
    /**
     * Type of the last successful loadTypeface(), or -1 until then; getTypeface() compares against
     * it to tell whether boldTypeface holds the requested type.
     */
    private int currentType = -1;
    /**
     * When true, conversion and checking read the asset bytes into memory; when false they work on
     * the copied file's path and honour hintEnabled.
     */
    private boolean useExConverter = true;
    private boolean checkEnabled = true;
    /**
     * When true, a font that passed the native check must also match ETConverter's expected MD5
     * for its type before it is loaded.
     */
    private boolean md5Check = true;
    private boolean largeSize = false;
    private boolean hintEnabled = true;

    public FontManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * Copying comes first because the path-based converter reads the fulltype_fonts copy as its
     * source.
     */
    public void prepareFonts() {
        copyFontFromAssets(0);
        initFontType(0);
    }

    /**
     * An existing copy is kept and not copied again; IOExceptions are logged and swallowed, which
     * leaves the font file absent.
     */
    private void copyFontFromAssets(int fontType) {
        try {
            File fullTypeFontDir = new File(AppHolder.getApplication().getFilesDir(), "fulltype_fonts");
            File trueTypeFontDir = new File(AppHolder.getApplication().getFilesDir(), "truetype_fonts");
            if (!fullTypeFontDir.exists()) {
                fullTypeFontDir.mkdirs();
            }
            if (!trueTypeFontDir.exists()) {
                trueTypeFontDir.mkdirs();
            }
            File file = new File(fullTypeFontDir, ETConverter.getFontTypeName(fontType));
            if (!file.exists()) {
                try (InputStream inputStream = AppHolder.getApplication().getAssets().open("fonts" + File.separator + ETConverter.getFontTypeName(fontType));
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[8 * 1024];
                    int count = 0;
                    while ((count = bufferedInputStream.read(buffer)) > 0) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            Logger.exception(e);
        }
    }

    private void initFontType(int fontType) {
        File fullTypeFontDir = new File(AppHolder.getApplication().getFilesDir(), "fulltype_fonts");
        File trueTypeFontDir = new File(AppHolder.getApplication().getFilesDir(), "truetype_fonts");
        if (!fullTypeFontDir.exists()) {
            fullTypeFontDir.mkdirs();
        }
        if (!trueTypeFontDir.exists()) {
            trueTypeFontDir.mkdirs();
        }
        File fullTypeFile = new File(fullTypeFontDir, ETConverter.getFontTypeName(fontType));
        File trueTypeFile = new File(trueTypeFontDir, ETConverter.getFontTypeName(fontType) + "_new.ttf");
        // A converted file from an earlier run skips conversion but is still checked before use.
        if (trueTypeFile.exists()) {
            checkFont(fontType, trueTypeFile, fullTypeFile.getPath(), trueTypeFile.getPath());
        } else {
            long startTime = System.currentTimeMillis();
            if (useExConverter) {
                try {
                    InputStream inputStream = AppHolder.getApplication().getAssets().open("fonts" + File.separator + ETConverter.getFontTypeName(fontType));
                    byte[] fBuffer = new byte[inputStream.available()];
                    inputStream.read(fBuffer);
                    inputStream.close();
                    ETConverter.getInstance().native_ftf2ttf_ex(fBuffer, trueTypeFile.getPath(), null, 16);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ETConverter.getInstance().native_ftf2ttf(fullTypeFile.getPath(), trueTypeFile.getPath(), null, hintEnabled ? 18 : 16);
            }
            // Conversion errors are only printed, so checkFont alone decides whether anything is
            // loaded, even when conversion threw.
            checkFont(fontType, trueTypeFile, fullTypeFile.getPath(), trueTypeFile.getPath());
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            // The logged time, in milliseconds, covers both conversion and check.
            Logger.e("initFontType totalTime = " + totalTime);
        }
    }

    /**
     * The 24 sample characters are joined into one pattern for the native check. Any exception
     * there counts as a failure. A pass then also needs a non-null MD5 equal to the expected one
     * when md5Check is on. On failure nothing is assigned, so the previous typeface fields stay as
     * they were.
     */
    private void checkFont(int fontType, File file, String srcPath, String dstPath) {
        boolean isCheckPass = true;
        String[] sampleStrs = {"的", "一", "是", "在", "不", "了", "有", "和", "人", "这", "中", "大", "为", "上", "个", "国", "我", "以", "要", "他", "时", "来", "用", "们"};
        StringBuilder sBuilder = new StringBuilder();
        for (String sampleStr : sampleStrs) {
            sBuilder.append(sampleStr);
        }
        String checkPattern = sBuilder.toString();

        // Example: with largeSize false, the path route and hinting on, the flags are 256 | 2 =
        // 258; with largeSize true they are 262. The in-memory route never adds 2.
        int sizeFlags = 256;
        if (largeSize) {
            sizeFlags = 260;
        }
        if (checkEnabled) {
            try {
                if (useExConverter) {
                    InputStream inputStream = AppHolder.getApplication().getAssets().open("fonts" + File.separator + ETConverter.getFontTypeName(fontType));
                    byte[] fBuffer = new byte[inputStream.available()];
                    inputStream.read(fBuffer);
                    inputStream.close();
                    isCheckPass = ETConverter.getInstance().native_check_ttf_ex(fBuffer, dstPath, checkPattern, sizeFlags);
                } else {
                    if (hintEnabled) {
                        sizeFlags |= 2;
                    }
                    isCheckPass = ETConverter.getInstance().native_check_ttf(srcPath, dstPath, checkPattern, sizeFlags);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isCheckPass = false;
            }
        }
        if (isCheckPass && md5Check) {
            String md5 = ETConverter.getMd5ByFile(file);
            String md51 = ETConverter.getFontTypeMD5(fontType);
            isCheckPass = (md5 != null && md5.equals(md51)) ? true : false;
        }
        if (isCheckPass) {
            loadTypeface(fontType, file);
        }
    }

    /**
     * currentType changes only if createFromFile succeeds; an exception is logged and leaves every
     * field unchanged.
     */
    private void loadTypeface(int fontType, File file) {
        try {
            if (fontType == 0) {
                normalTypeface = Typeface.createFromFile(file);
            } else {
                boldTypeface = Typeface.createFromFile(file);
            }
            currentType = fontType;
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public Typeface getDefaultTypeface() {
        return getTypeface(0);
    }

    /**
     * Type 0 returns whatever prepareFonts() loaded, which may be null. After prepareFonts()
     * currentType is 0, so getTypeface(1) clears boldTypeface, loads type 1 and, on success, sets
     * currentType to 1; a repeat call then returns the cached face. If loading fails, null is
     * returned and the next call tries again.
     */
    public Typeface getTypeface(int fontType) {
        if (fontType == 0) {
            return normalTypeface;
        }
        if (fontType != currentType) {
            boldTypeface = null;
        }
        if (boldTypeface == null) {
            copyFontFromAssets(fontType);
            initFontType(fontType);
        }
        return boldTypeface;
    }

}
