/*
 * Memory-maps a UMD book file and walks its tagged records. Records flagged '#' carry header
 * fields such as title, author and ids, and each run of '$' records after one is a body handled
 * according to that header's tag type. parse() fills the header, the chapter title list, the
 * offsets array and the block ranges, then copies title, author and cover onto the matching shelf
 * entry. readBlock(i) later inflates one recorded range. Every read shares one buffer and its
 * position, so readBlock depends on parse having filled blocks and must not run while parse is
 * walking the buffer.
 */
package com.jaltelio.QDReader.readerengine.entity.umd;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class UmdParser {

    private File file = null;
    private MappedByteBuffer buffer = null;
    private int fileSize = 0;
    private UmdHeader header;//头
    /**
     * Offset and length of each compressed content block from body tags 14 and 132, in file order.
     * readBlock indexes into this list.
     */
    public ArrayList<ByteRange> blocks;
    private String path;
    /**
     * Filled from a tag-131 body, one int per 4 bytes. It is null until such a body appears.
     */
    public int[] offsets;
    /**
     * Chapter titles decoded from the tag-132 body whose id equals contentId.
     */
    public ArrayList<String> chapters;
    /**
     * The last id read from header tags 129 to 132. Body tag 132 compares it with the first value
     * after '$'.
     */
    private long contentId = 0L;
    public int charCount;

    public UmdParser(String path) {
        this.path = path;
        this.header = new UmdHeader();
        this.blocks = new ArrayList();
        this.chapters = new ArrayList();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Maps the whole file read-only. A mapped buffer stays valid after its channel is closed, so
     * closing raf in finally leaves buffer usable.
     */
    public void mapFile() throws IOException {
        this.file = new File(path);
        long size = file.length();
        this.fileSize = (int) size;
        RandomAccessFile raf = null;
        try {
            // If mapping fails the error is logged and rethrown.
            raf = new RandomAccessFile(this.file, "r");
            buffer = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, size);
        } catch (Exception e) {
            Logger.exception(e);
            throw e;
        } finally {
            if (raf != null)
                raf.close();
        }

    }

    public ShelfBookItem parse() throws Exception {
        if (this.buffer == null) {
            this.mapFile();
        }
        // 验证文件标识
        if (3734674313L != this.readUnsignedInt()) {
            throw new Exception("umd文件格式错误\n");
        } else {
            byte flag = this.buffer.get();

            // Each '#' record is a 2-byte tag type, a data-type byte and a length byte. The length
            // minus 5, kept as a byte, is the field size; e.g. 0x0D gives 8.
            while (this.buffer.position() < this.buffer.limit() && '#' == flag) {
                short type = this.readShort();
                byte dataType = this.buffer.get();
                byte strLength = (byte) (this.buffer.get() - 5);
                this.parseHeaderTag(type, dataType, strLength);
                if (this.buffer.remaining() == 0) {
                    // 文件已读取完，退出循环
                    break;
                }
                flag = this.buffer.get();
                // Tags 241 and 10 are rewritten to 132 only after parseHeaderTag has run with the
                // original type. This makes the '$' bodies that follow get parsed as a title set
                // or as content blocks.
                if (241 == type || 10 == type) {
                    type = 132;
                }

                // Each '$' record carries two little-endian unsigned ints. The first goes to
                // parseBodyTag as dataType. The second minus 9 is the body's byte count, e.g. 265
                // gives 256.
                while ('$' == flag) {
                    long valueLength = this.readUnsignedInt();
                    long valueCount = this.readUnsignedInt() - 9L;
                    this.parseBodyTag(type, valueLength, valueCount);
                    if (this.buffer.remaining() == 0) {
                        break;
                    }
                    flag = this.buffer.get();
                }
            }

            // Returns null when the path is not on the shelf. Otherwise a cover file named by the
            // current milliseconds is written only if the current cover file is missing and the
            // book carried cover data.
            ShelfBookItem ob = BookShelfManager.getInstance().findBookByPath(this.path);
            if (ob != null) {
                ob.bookName = header.title;
                ob.author = header.author;
                if (!(new File(ob.coverPath)).exists() && header.coverData != null) {
                    ob.coverPath = PathConfig.getImageDir() + System.currentTimeMillis() + ".jpg";
                    File f = new File(ob.coverPath);
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        fos.write(header.coverData);
                    } finally {
                        fos.close();
                    }
                }
                // Name, author and cover path are saved whether or not a new cover was written.
                BookShelfManager.getInstance().updateBookInfo(ob.bookId, ob.bookName, ob.author, ob.coverPath);
            }
            return ob;
        }
    }

    /**
     * 解码第i个数据块
     */
    public byte[] readBlock(int i) throws DataFormatException {
        // An index outside blocks gives an empty array, not an exception.
        if (i >= 0 && i < this.blocks.size()) {
            ByteRange e = this.blocks.get(i);
            // Written as offset > limit - length, so the check cannot overflow the way offset +
            // length could.
            if (e.getOffset() < 0 || e.getLength() < 0 || e.getOffset() > this.buffer.limit() - e.getLength()) {
                throw new DataFormatException("block out of range");
            }
            byte[] bytes = new byte[(int) e.getLength()];
            // 提取压缩内容段
            this.buffer.position((int) e.getOffset());
            this.buffer.get(bytes, 0, (int) e.getLength());
            // 解压缩
            Inflater decoder = new Inflater();
            decoder.setInput(bytes);
            // A single inflate call into a 0x8000-byte array, so at most 32768 bytes come back per
            // block. end() in finally frees the Inflater's native memory even when inflate throws.
            byte[] inflated = new byte[0x8000];
            int inflatedLength;
            try {
                inflatedLength = decoder.inflate(inflated);
            } finally {
                decoder.end();
            }
            bytes = new byte[inflatedLength];
            System.arraycopy(inflated, 0, bytes, 0, inflatedLength);
            // Byte pairs are swapped in place before returning, the same swap readString and the
            // chapter titles get.
            bytes = swapBytes(bytes);
            return bytes;
        } else {
            return new byte[0];
        }
    }

    /**
     * Swaps each adjacent pair in place and returns the same array. A trailing odd byte stays put,
     * e.g. {1,2,3} becomes {2,1,3}.
     */
    private byte[] swapBytes(byte[] bytes) {
        int len = bytes.length;
        for (int i = 0; i + 1 < len; i += 2) {
            byte temp = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = temp;
        }
        return bytes;
    }

    /**
     * 读取len个字节的字符串
     */
    private String readString(byte len) {
        String ret = null;
        // len is read as unsigned, 0 to 255, and must fit in the buffer's remaining bytes, or a
        // BufferUnderflowException propagates.
        byte[] title = new byte[checkedLength(len & 0xFF)];
        this.buffer.get(title);
        title = this.swapBytes(title);
        try {
            ret = new String(title, "UNICODE");
            ret = ret.replace('\u2029', '\n');// 替换为java的换行符
        } catch (UnsupportedEncodingException e) {
            Logger.exception(e);
        }
        // null is returned only when the "UNICODE" charset is unsupported.
        return ret;
    }

    /**
     * Guards variable-length reads. A negative length, or one past the remaining bytes, throws
     * before any array is allocated.
     */
    private int checkedLength(long length) {
        if (length < 0 || length > this.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return (int) length;
    }

    /**
     * Reversing the 4 little-endian bytes lets BigInteger read them as a big-endian
     * two's-complement int. A negative result is then zero-extended, e.g. FF FF FF FF gives -1 and
     * then 4294967295.
     */
    private long readUnsignedInt() {
        byte[] bytes = new byte[4];
        this.buffer.get(bytes);
        int l = bytes.length;
        byte[] swapBytes = new byte[l];
        for (int i = 0; i < l; i++) {
            swapBytes[l - i - 1] = bytes[i];
        }
        int val = new BigInteger(swapBytes).intValue();
        long ret = val;
        if (val < 0) {
            ret = (ret << 32) >>> 32;
        }
        return ret;
    }

    /**
     * Same byte reversal as readUnsignedInt, but the sign is kept, e.g. FF FF FF FF gives -1.
     */
    private int readInt() {
        byte[] bytes = new byte[4];
        this.buffer.get(bytes);
        int l = bytes.length;
        byte[] swapBytes = new byte[l];
        for (int i = 0; i < l; i++) {
            swapBytes[l - i - 1] = bytes[i];
        }
        return new BigInteger(swapBytes).intValue();
    }

    /**
     * Two little-endian bytes read as a signed short, e.g. 84 00 gives 132.
     */
    private short readShort() {
        byte[] bytes = new byte[2];
        this.buffer.get(bytes);
        int l = bytes.length;
        byte[] swapBytes = new byte[l];
        for (int i = 0; i < l; i++) {
            swapBytes[l - i - 1] = bytes[i];
        }
        return new BigInteger(swapBytes).shortValue();
    }

    /**
     * 解析头的内容
     */
    private void parseHeaderTag(short type, byte dataType, byte strLength) {
        // Each case advances the buffer past its field. Unknown types skip strLength read as
        // unsigned, e.g. -1 skips 255 bytes.
        switch (type) {
            case 1:
                this.header.bookType = this.buffer.get();
                this.header.typeSeed = this.readShort();
                return;
            case 2:
                this.header.title = readString(strLength);
                return;
            case 3:
                this.header.author = readString(strLength);
                return;
            case 4:
                this.header.year = readString(strLength);
                return;
            case 5:
                this.header.month = readString(strLength);
                return;
            case 6:
                this.header.day = readString(strLength);
                return;
            case 7:
                this.header.kind = readString(strLength);
                return;
            case 8:
                this.header.publisher = readString(strLength);
                return;
            case 9:
                this.header.vendor = readString(strLength);
                return;
            case 10:
                // Type 10 fills header.contentId, not the contentId field that body tag 132
                // compares against.
                this.header.contentId = this.readInt();
                return;
            case 11:
                this.charCount = this.readInt();
                return;
            case 12:
                // Types 12, 14 and 15 skip fixed 4-byte or 1-byte fields without reading them.
                this.buffer.position(this.buffer.position() + 4);
                return;
            case 14:
                this.buffer.position(this.buffer.position() + 1);
                return;
            case 15:
                this.buffer.position(this.buffer.position() + 1);
                return;
            case 129:
                this.contentId = this.readUnsignedInt();
                break;
            case 130:
                // Type 130 skips one byte before reading its id.
                this.buffer.position(this.buffer.position() + 1);
                this.contentId = this.readUnsignedInt();
                break;
            case 131:
                this.contentId = this.readUnsignedInt();
                break;
            case 132:
                this.contentId = this.readUnsignedInt();
                break;
            default:
                this.buffer.position(this.buffer.position() + (strLength & 0xFF));
                return;
        }
    }

    /**
     * 解析数值体
     */
    private void parseBodyTag(short type, long dataType, long valueLength) throws UnsupportedEncodingException {
        // Lengths are checked against the remaining buffer before any read or skip. Type 15 is
        // exempt and consumes nothing.
        if (type != 15) {
            checkedLength(valueLength);
        }
        switch (type) {
            case 14:
                // Tag-14 bodies count as content blocks only when the header's book type byte was
                // 2. Otherwise they are only skipped.
                if (2 == this.header.bookType) {
                    this.blocks.add(new ByteRange(this.buffer.position(), valueLength));
                }
                this.buffer.position(this.buffer.position() + (int) valueLength);
                break;
            case 15:
                break;
            case 129:
                this.buffer.position(this.buffer.position() + (int) valueLength);
                break;
            case 130:
                byte[] data = new byte[(int) valueLength];
                this.buffer.get(data);
                this.header.coverData = data;
                break;
            case 131:
                // One int per 4 bytes, e.g. 12 bytes give 3 offsets.
                int count = (int) (valueLength / 4);
                this.offsets = new int[count];

                for (int stream = 0; stream < count; ++stream) {
                    this.offsets[stream] = this.readInt();
                }
                break;
            // dataType holds the first value of the '$' record. When it differs from contentId the
            // body is a content block, and otherwise it is the chapter-title set.
            case 132:
                // 读取标题名
                if (this.contentId != dataType) {
                    // 内容段，记录位置后跳过
                    this.blocks.add(new ByteRange(this.buffer.position(), valueLength));
                    this.buffer.position(this.buffer.position() + (int) valueLength);
                } else {
                    // 处理分章标题集
                    byte[] datas = new byte[(int) valueLength];
                    this.buffer.get(datas);
                    // The title set repeats one length byte followed by that many title bytes;
                    // e.g. {4,a,b,c,d,2,e,f} yields two titles.
                    int labelOfPos = 0;
                    while (labelOfPos < datas.length) {
                        //i为标题名大小（UNICODE）
                        byte i = datas[labelOfPos++];
                        // A length byte of 128 or more reads as negative. That, or a length
                        // running past the end, stops the loop, and the titles already decoded are
                        // kept.
                        if (i < 0 || i > datas.length - labelOfPos) {
                            break;
                        }
                        byte[] unicodes = new byte[i];
                        System.arraycopy(datas, 0 + labelOfPos, unicodes, 0, i);
                        //此时，unicodes储存的值即为标题名
                        //然后利用String的能方法转换达到编码统一的目的
                        this.chapters.add(new String(this.swapBytes(unicodes), "UNICODE"));
                        labelOfPos += i;
                    }
                }
                break;
            default:
                this.buffer.position(this.buffer.position() + (int) valueLength);
                break;
        }
    }
}
