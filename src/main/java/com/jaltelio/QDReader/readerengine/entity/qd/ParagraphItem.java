package com.jaltelio.QDReader.readerengine.entity.qd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One paragraph of a chapter: its 1-based id and its [start, end) character range in the chapter
 * text. Parcelable so it can travel as the "paraItem" extra.
 */
public class ParagraphItem implements Parcelable
{
    private int paragraphId;
    private int start;
    private int end;
    /**
     * Set when the signed-in user has commented on this paragraph.
     */
    private boolean containsSelf;

    public ParagraphItem(int paragraphId, int start, int end)
    {
        this(paragraphId, start, end, false);
    }

    public ParagraphItem(int paragraphId, int start, int end, boolean containsSelf)
    {
        this.paragraphId = paragraphId;
        this.start = start;
        this.end = end;
        this.containsSelf = containsSelf;
    }

    public int getParagraphId()
    {
        return paragraphId;
    }

    public int getStartPositionIndex()
    {
        return start;
    }

    public int getEndPositionIndex()
    {
        return end;
    }

    public boolean isContainsSelf()
    {
        return containsSelf;
    }

    public void setContainsSelf(boolean containsSelf)
    {
        this.containsSelf = containsSelf;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(paragraphId);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(containsSelf ? 1 : 0);
    }

    public static final Parcelable.Creator<ParagraphItem> CREATOR = new Parcelable.Creator<ParagraphItem>()
    {
        @Override
        public ParagraphItem createFromParcel(Parcel in)
        {
            return new ParagraphItem(in.readInt(), in.readInt(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public ParagraphItem[] newArray(int size)
        {
            return new ParagraphItem[size];
        }
    };
}
