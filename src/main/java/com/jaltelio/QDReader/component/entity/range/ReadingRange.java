/*
 * Extends ChapterInfo with a start point, an end point, a chapter index and a volume index. It is
 * built from a database Cursor, which adds the StartPoint and EndPoint columns to what the parent
 * reads, or restored from a Parcel. Only the two points are read from the cursor or written to the
 * parcel. The two indexes live in memory only and are 0 after either constructor.
 */
package com.jaltelio.QDReader.component.entity.range;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelio.QDReader.component.entity.ChapterInfo;

public class ReadingRange extends ChapterInfo {

    private long startPoint;

    private long endPoint;

    private int chapterIndex2;

    private int volumeIndex;

    public long getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public long getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(long endPoint) {
        this.endPoint = endPoint;
    }

    public int getChapterIndex() {
        return this.chapterIndex2;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex2 = chapterIndex;
    }

    public int getVolumeIndex() {
        return this.volumeIndex;
    }

    public void setVolumeIndex(int volumeIndex) {
        this.volumeIndex = volumeIndex;
    }

    public ReadingRange() {
    }

    public ReadingRange(Cursor c) {
        super(c);

        // The query must select StartPoint and EndPoint, because getColumnIndex gives -1 for an
        // absent column.
        startPoint = c.getLong(c.getColumnIndex("StartPoint"));
        endPoint = c.getLong(c.getColumnIndex("EndPoint"));
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parent fields go first and the two points follow. The Parcel constructor reads back in
        // the same order, so both must change together.
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.startPoint);
        parcel.writeLong(this.endPoint);
    }

    protected ReadingRange(Parcel parcel) {
        super(parcel);

        this.startPoint = parcel.readLong();
        this.endPoint = parcel.readLong();
    }


    /**
     * Android uses CREATOR to rebuild instances from a Parcel. createEntity and createArray are
     * helpers it delegates to.
     */
    public static final Parcelable.Creator<ReadingRange> CREATOR = new Parcelable.Creator<ReadingRange>() {
        @Override
        public ReadingRange createFromParcel(Parcel parcel) {
            return createEntity(parcel);
        }

        @Override
        public ReadingRange[] newArray(int size) {
            return createArray(size);
        }

        public ReadingRange createEntity(Parcel parcel) {
            return new ReadingRange(parcel);
        }

        public ReadingRange[] createArray(int size) {
            return (new ReadingRange[size]);
        }
    };
}
