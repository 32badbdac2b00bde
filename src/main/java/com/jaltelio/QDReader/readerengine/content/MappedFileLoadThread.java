/*
 * Memory-maps a plain-text book file for MmapContentProvider on a background thread and hands the
 * buffer to the MappedPaginator. It fills the provider's fileMd5, fileLength and mappedBuffer
 * fields, then builds the first page and posts message 3 for readiness; a missing file or a
 * mapping failure posts message 1 instead. The provider's renderer must already be a
 * MappedPaginator, so setPageSize has to run before loading starts.
 */
package com.jaltelio.QDReader.readerengine.content;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.EncodingDetector;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.pagination.MappedPaginator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class MappedFileLoadThread extends Thread {
    final MmapContentProvider owner;

    MappedFileLoadThread(MmapContentProvider provider) {
        owner = provider;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Kept outside the try block so the finally step can close it.
        RandomAccessFile aFile = null;
        File file = new File(owner.bookInfo.filePath);
        if(!file.exists()){
            owner.loadHandler.sendEmptyMessage(1);
        }else {
            // The detected encoding is stored only once and reused on later loads.
            if (owner.fileMd5 == null) {
                owner.fileMd5 = EncodingDetector.getEncoding(file);
            }
            // Stored as an int, while the mapping below uses the full long length.
            owner.fileLength = (int) file.length();
            try {
                aFile = new RandomAccessFile(file, "r");
                FileChannel inChannel = aFile.getChannel();
                owner.mappedBuffer = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            } catch (Exception e) {
                Logger.exception(e);
                owner.loadHandler.sendEmptyMessage(1);
                return;
            } finally {
                // Closing the file does not invalidate the mapping, which stays usable after the
                // channel closes.
                if (aFile != null) {
                    try {
                        aFile.close();
                    } catch (IOException e) {
                        Logger.exception(e);
                    }
                }
            }
            // This runs only when mapping succeeded. The paginator receives the mapped buffer with
            // the file length, and readiness is posted.
            owner.renderer.setCharset(owner.fileMd5);
            ((MappedPaginator) owner.renderer).setData(owner.mappedBuffer, owner.fileLength);
            // loadData is synchronized on the provider, because the main thread can call it at the
            // same time.
            owner.loadData(true);
            owner.loadHandler.sendEmptyMessage(3);
        }
    }
}
