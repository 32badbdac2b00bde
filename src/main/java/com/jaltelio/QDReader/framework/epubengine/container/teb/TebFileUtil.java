/*
 * Reads the trailer of a TEB container file, and decrypts or rewrites the file's first 128 bytes
 * in place. readHeader parses the last 40 bytes into a TebHeader. decryptFile reads the head of
 * the file into the static buffer, decrypts it in 8-byte blocks with TeaTool and writes the result
 * back over the start of the file. writeBuffer writes whatever the buffer holds to the start of a
 * file. The buffer is static and shared across calls, so writeBuffer writes the raw bytes from the
 * most recent decryptFile read.
 */
package com.jaltelio.QDReader.framework.epubengine.container.teb;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.qq.reader.common.drm.teb.TeaTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TebFileUtil {

    /**
     * decryptFile reads into this array but writes its output to a separate stream, so afterward
     * it still holds the bytes as read from the file.
     */
    static byte[] buffer = new byte[128];

    public TebFileUtil() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static TebHeader readHeader(String path) {
        File file = new File(path);
        // new File never returns null, so the exists check alone decides whether null is returned
        // early.
        if (file == null || !file.exists()) {
            return null;
        }
        RandomAccessFile stream = null;
        TebHeader header = null;
        try {
            stream = new RandomAccessFile(file, "r");
            // The trailer starts 40 bytes before the end and holds a 16-byte title, a 1-byte page
            // count, a 4-byte format tag and a 1-byte flag, and the last 18 bytes are not read. A
            // file shorter than 40 bytes gives a negative offset, so seek throws IOException and
            // the method returns null.
            stream.seek(file.length() - 40l);

            byte[] region_title = new byte[16];
            stream.read(region_title);
            // trim strips characters up to U+0020, so NUL or space padding in the fixed 16-byte
            // field is removed.
            String title = new String(region_title, "utf-8").trim();

            // A single byte, so page counts range from 0 to 255.
            int pagecount = stream.read();

            byte[] region_format = new byte[4];
            stream.read(region_format);
            String _format = new String(region_format, "utf-8");

            int flag = stream.read();

            // The tag is compared case-insensitively: EPU0 gives 101 and PDA0 gives 102. Any other
            // tag leaves header null, so callers get null both for unknown formats and for read
            // errors.
            int format_value = "epu0".equals(_format.toLowerCase()) ? 101
                    : "pda0".equals(_format.toLowerCase()) ? 102 : 0;
            if (format_value != 0) {
                header = new TebHeader();
                header.setFlags(flag);
                header.setFormat(format_value);
                header.setTitle(title);
                header.setPageCount(pagecount);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return header;
    }

    /**
     * Returns true even when the file is missing, because decrypted is set after the existence
     * check; it is false only when something throws.
     */
    public static boolean decryptFile(String path) {
        boolean decrypted = false;
        FileInputStream fis = null;
        RandomAccessFile raf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] part = new byte[8];
        try {
            File file = FileUtil.getFile(path);
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                fis.read(buffer);
                fis.close();
                int[] keys = TeaTool.initTebFileKey();
                // With 8-byte parts the offsets run 0, 8, …, 120: 16 blocks covering all 128
                // buffer bytes. The step uses part.length, which after the first pass is the
                // length TeaTool.decrypt returned.
                for (int i = 0; i <= buffer.length - 8; i+=part.length) {
                    System.arraycopy(buffer, i, part, 0, 8);
                    part = TeaTool.decrypt(part, keys);
                    baos.write(part);
                }

                //改写buffer
                raf = new RandomAccessFile(file, "rw");
                raf.seek(0);
                raf.write(baos.toByteArray());
            }
            decrypted = true;
        } catch (Throwable t) {
            t.printStackTrace();
            decrypted = false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return decrypted;
    }

    /**
     * Writes the current buffer over the first 128 bytes of the file, which can put back the bytes
     * decryptFile read. A missing file returns silently, and an IOException is printed, not
     * thrown. fos is never assigned, so only raf is closed.
     */
    public static void writeBuffer(String path) {
        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        try {
            File file = FileUtil.getFile(path);
            if (file == null || !file.exists()) {
                return;
            }

            //改写buffer
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            raf.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
