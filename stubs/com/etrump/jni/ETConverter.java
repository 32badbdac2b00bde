// Stand-in for the font converter library (com.etrump.jni.ETConverter, native, not served by any registry).
// Its packed font format can't be read here: only a font that already is TrueType/OpenType is "converted"
// (copied through), and no font has a known digest, so FontManager's checks keep the system font.
package com.etrump.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Converts the app's packed fonts into TrueType files and checks the result. Converters answer 0 on
 * success, -1 when the source is not a font this stand-in can write; checks answer whether the
 * written file is a TrueType/OpenType font.
 */
public class ETConverter {
    private static ETConverter instance;

    private ETConverter() {
    }

    public static synchronized ETConverter getInstance() {
        if (instance == null) {
            instance = new ETConverter();
        }
        return instance;
    }

    /** The asset file name of a font type: 0 is the normal face, any other the bold one. */
    public static String getFontTypeName(int fontType) {
        return fontType == 0 ? "normal.ftf" : "bold.ftf";
    }

    /** The MD5 a converted font of the type must have; no converted font is known here, so null. */
    public static String getFontTypeMD5(int fontType) {
        return null;
    }

    /** Lower-case hex MD5 of the file, or null when it can't be read. */
    public static String getMd5ByFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    md.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public int native_ftf2ttf_ex(byte[] source, String dstPath, String option, int flags) {
        if (!isSfnt(source)) {
            return -1;
        }
        try {
            OutputStream out = new FileOutputStream(dstPath);
            try {
                out.write(source);
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int native_ftf2ttf(String srcPath, String dstPath, String option, int flags) {
        byte[] source = read(srcPath);
        return source == null ? -1 : native_ftf2ttf_ex(source, dstPath, option, flags);
    }

    public boolean native_check_ttf_ex(byte[] source, String dstPath, String pattern, int sizeFlags) {
        return isSfnt(read(dstPath));
    }

    public boolean native_check_ttf(String srcPath, String dstPath, String pattern, int sizeFlags) {
        return isSfnt(read(dstPath));
    }

    /** True for the header of a TrueType (0x00010000, "true"), OpenType ("OTTO") or collection ("ttcf") font. */
    private static boolean isSfnt(byte[] data) {
        if (data == null || data.length < 12) {
            return false;
        }
        String tag = new String(data, 0, 4, java.nio.charset.Charset.forName("ISO-8859-1"));
        return (data[0] == 0 && data[1] == 1 && data[2] == 0 && data[3] == 0)
                || tag.equals("true") || tag.equals("OTTO") || tag.equals("ttcf");
    }

    private static byte[] read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int offset = 0;
                int count;
                while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                    offset += count;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
