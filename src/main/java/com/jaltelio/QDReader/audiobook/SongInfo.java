package com.jaltelio.QDReader.audiobook;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelio.QDReader.component.entity.AudioBook;

/**
 * One chapter of an audio book as the player handles it. id is the chapter id, filePath the
 * address or file to play (empty until known). Parcelled across the player service's binder:
 * writeToParcel and the CREATOR read and write the same fields in the same order.
 */
public class SongInfo implements Parcelable {
    private long id;
    private String filePath;
    private long bookId;
    private int index;
    private String songName;
    private int duration;
    private int err;
    private AudioBook bookItem;
    /** The chapter file is encrypted and must be decrypted before it is played. */
    public boolean mIsNeedDecrypt;

    public SongInfo(String filePath, long id) {
        this.filePath = filePath;
        this.id = id;
    }

    protected SongInfo(Parcel in) {
        id = in.readLong();
        filePath = in.readString();
        bookId = in.readLong();
        index = in.readInt();
        songName = in.readString();
        duration = in.readInt();
        err = in.readInt();
        mIsNeedDecrypt = in.readInt() == 1;
        bookItem = in.readParcelable(AudioBook.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(filePath);
        dest.writeLong(bookId);
        dest.writeInt(index);
        dest.writeString(songName);
        dest.writeInt(duration);
        dest.writeInt(err);
        dest.writeInt(mIsNeedDecrypt ? 1 : 0);
        dest.writeParcelable(bookItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Last error of this chapter, negative when it could not be played. */
    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public AudioBook getBookItem() {
        return bookItem;
    }

    public void setBookItem(AudioBook bookItem) {
        this.bookItem = bookItem;
    }
}
