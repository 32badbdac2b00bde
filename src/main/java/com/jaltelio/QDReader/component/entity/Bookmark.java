/*
 * Models a reader mark on a chapter and converts it between a local SQLite row, server JSON,
 * upload form fields and a Parcel; it also holds the highlight geometry drawn for the mark. The
 * Cursor and JSON constructors fill the text and position fields. toFullContentValues writes back
 * the same columns the Cursor constructor reads, and toContentValuesWithExtra adds the comment
 * list and the book and user ids for data type 5. Geometry lives in rectItems as RegionLayout
 * entries. Most rect helpers act on the first entry and do nothing when the list is empty, so a
 * region must exist first, through the addRegion constructor, addRectItem or getCurrentRegion.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark implements Parcelable {
    /** Second position (end of the marked range) and where the mark was made ("source"). */
    public long position2;
    public String source;
    /** When the mark was last synced with the server (ms). */
    public long syncTime;
  public long id;
  /**
   * Created on the first getPaint call and never parceled, so a mark rebuilt from a Parcel starts
   * without one.
   */
  private Paint paint;
  /**
   * Entry 0 is the default region that the rect helpers read and write. getCurrentRegion returns
   * the last entry, which is the same one while there is only one region.
   */
  private ArrayList<RegionLayout> rectItems = new ArrayList<RegionLayout>();
  public String area;
  public int endPos;
  public String jsonContent;
  /**
   * Filled from the JsonContent column, and written back to it, only for data type 5.
   */
  public List<CommentItem> dataList = new ArrayList<CommentItem>();

  public long createDate;
  public String selectedContent;
  public int startPos;
  public int state;
  public int type;
  public String chapterName;
  public String description;
  /**
   * Stays -1 for marks built by the no-argument or region constructors. The Cursor, Parcel and
   * JSON constructors overwrite it, and JSON gives 0 when BookMarkId is missing.
   */
  public long markId = -1L;
  public long chapterId;
  public long position;
  public long qdBookId;
  public long qdUserId;
  public long createTime;
  public Bookmark() {
  }

  /**
   * With addRegion false the region list stays empty, so every default-region helper returns null
   * or does nothing.
   */
  public Bookmark(boolean addRegion, int state) {
    if (addRegion) {
      RegionLayout rectItem = new RegionLayout();
      rectItem.setState(state);
      this.rectItems.add(rectItem);
    }
  }

  public Bookmark(Cursor cursor) {
    this.id = cursor.getLong(cursor.getColumnIndex("ID"));
    this.markId = cursor.getLong(cursor.getColumnIndex("MarkID"));
    this.description = cursor.getString(cursor.getColumnIndex("Description"));
    // strip paragraph position markers such as [PARA:n|S:n|E:n]
    if (this.description != null)
      this.description = this.description.replaceAll("\\[?P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]", "").replaceAll("\\[P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]?", "");
    // The Position column holds the chapter id and Position2 holds the position.
    // toFullContentValues writes them the same way round, so both places must change together.
    this.chapterId = cursor.getLong(cursor.getColumnIndex("Position"));
    this.position = cursor.getLong(cursor.getColumnIndex("Position2"));
    this.createTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
    this.area = cursor.getString(cursor.getColumnIndex("Area"));
    this.state = cursor.getInt(cursor.getColumnIndex("State"));
    this.type = cursor.getInt(cursor.getColumnIndex("Type"));
    this.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
    this.startPos = cursor.getInt(cursor.getColumnIndex("StartPos"));
    this.endPos = cursor.getInt(cursor.getColumnIndex("EndPos"));
    this.selectedContent = cursor.getString(cursor.getColumnIndex("MarkSelectedContent"));
  }

  /**
   * Reads in exactly the order writeToParcel writes: six longs, then four ints, then four strings.
   * Regions, paint, comment list, the qd ids, position2, source and syncTime are not carried, so
   * they come back at their defaults.
   */
  protected Bookmark(Parcel parcel) {
    id = parcel.readLong();
    markId = parcel.readLong();
    chapterId = parcel.readLong();
    position = parcel.readLong();
    createTime = parcel.readLong();
    createDate = parcel.readLong();
    state = parcel.readInt();
    type = parcel.readInt();
    startPos = parcel.readInt();
    endPos = parcel.readInt();
    description = parcel.readString();
    selectedContent = parcel.readString();
    area = parcel.readString();
    chapterName = parcel.readString();
  }

  /**
   * Every mark read from server JSON gets state 1, and its UploadTime becomes createTime.
   */
  public Bookmark(JSONObject json) {
    this.markId = json.optLong("BookMarkId");
    this.description = json.optString("WordsDesc");
    // strip paragraph position markers such as [PARA:n|S:n|E:n]
    if (this.description != null)
      this.description = this.description.replaceAll("\\[?P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]", "").replaceAll("\\[P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]?", "");
    this.chapterId = json.optLong("ChapterId");
    this.position = json.optLong("Position");
    this.type = json.optInt("MarkType");
    this.createTime = json.optLong("UploadTime");
    this.createDate = json.optLong("CreateDate");
    this.area = json.optString("AreaId");
    this.state = 1;
    this.chapterName = json.optString("ChapterName");
    JSONObject referJson;
    // ReferContent is a JSON string nested inside the object. An empty value or the literal text
    // null leaves startPos, endPos and selectedContent unset.
    String referContent = json.optString("ReferContent");
    if ((TextUtils.isEmpty(referContent)) || ("null".equals(referContent))) {
      return;
    }
    try {
      referJson = new JSONObject(referContent);
      this.startPos = referJson.optInt("StartPos");
      this.endPos = referJson.optInt("EndPos");
      this.selectedContent = referJson.optString("MarkSelectedContent");
    } catch (JSONException e) {
      Logger.exception(e);
    }
  }

  /**
   * Data type 5 also reads the book and user ids and decodes JsonContent, a JSON array of comment
   * items, into dataList. Entries that are not objects are skipped, and a parse error keeps
   * whatever items were added before it.
   */
  public Bookmark(Cursor cursor, int dataType) {
    this(cursor);
    if (dataType == 5) {
      this.qdBookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
      this.qdUserId = cursor.getLong(cursor.getColumnIndex("qdUserId"));
      this.jsonContent = cursor.getString(cursor.getColumnIndex("JsonContent"));
      this.dataList.clear();
      if (!StringUtil.isEmpty(this.jsonContent))
        try {
          JSONArray array = new JSONArray(this.jsonContent);
          if ((array != null) && (array.length() > 0)) {
            int le = array.length();
            for (int i = 0; i < le; i++) {
              JSONObject ja = array.optJSONObject(i);
              if (ja == null) continue;
              this.dataList.add(new CommentItem(ja));
            }
          }
        }
        catch (JSONException e) {
          Logger.exception(e);
        }
    }
  }

  /**
   * Builds the upload form, with every value as a string. Description and chapter name are
   * URL-encoded with the single-argument URLEncoder.encode, selectedContent goes in as it is, and
   * empty text fields are left out. Its keys differ from the local column names used by
   * toFullContentValues.
   */
  public ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("uploadtime", String.valueOf(this.createTime));
    if (!TextUtils.isEmpty(this.description)) {
      values.put("wordsdesc", URLEncoder.encode(this.description));
    }
    values.put("marktype", String.valueOf(this.type));
    values.put("chapterid", String.valueOf(this.chapterId));
    values.put("position", String.valueOf(this.position));
    if (!TextUtils.isEmpty(this.chapterName)) {
      values.put("chaptername", URLEncoder.encode(this.chapterName));
    }
    values.put("spos", String.valueOf(this.startPos));
    values.put("epos", String.valueOf(this.endPos));
    if (!TextUtils.isEmpty(this.selectedContent)) {
      values.put("markselectedcontent", String.valueOf(this.selectedContent));
    }
    return values;
  }

  /**
   * Mirrors the Cursor constructor's columns, including ID. createDate, source and syncTime are
   * not stored.
   */
  public ContentValues toFullContentValues() {
    ContentValues values = new ContentValues();
    values.put("ID", Long.valueOf(this.id));
    values.put("MarkID", Long.valueOf(this.markId));
    values.put("Description", this.description);
    values.put("Position", Long.valueOf(this.chapterId));
    values.put("Position2", Long.valueOf(this.position));
    values.put("CreateTime", Long.valueOf(this.createTime));
    values.put("Area", this.area);
    values.put("State", Integer.valueOf(this.state));
    values.put("Type", Integer.valueOf(this.type));
    values.put("ChapterName", this.chapterName);
    values.put("StartPos", Integer.valueOf(this.startPos));
    values.put("EndPos", Integer.valueOf(this.endPos));
    values.put("MarkSelectedContent", this.selectedContent);
    return values;
  }

  /**
   * For data type 5, jsonContent is rebuilt from dataList before it is written, so the row
   * reflects the current list. If building fails, the previous jsonContent is stored instead,
   * because the field is only assigned after the loop completes.
   */
  public ContentValues toContentValuesWithExtra(int dataType) {
    ContentValues values = toFullContentValues();
    if (dataType == 5) {
      try
      {
        JSONArray jsonArray = new JSONArray();
        for (CommentItem item : this.dataList) {
          jsonArray.put(item.toJson());
        }
        this.jsonContent = jsonArray.toString();
      } catch (Exception e) {
        Logger.exception(e);
      }
      values.put("JsonContent", this.jsonContent);
      values.put("qdBookId", Long.valueOf(this.qdBookId));
      values.put("qdUserId", Long.valueOf(this.qdUserId));
    }
    return values;
  }

  /**
   * Values for an update that changes only the State column.
   */
  public ContentValues toStateContentValues() {
    ContentValues values = new ContentValues();
    values.put("State", Integer.valueOf(this.state));
    return values;
  }

  public ArrayList<RegionLayout> getRectItems() {
    return this.rectItems;
  }

  public void addRectItem(RegionLayout regionLayout) {
    this.rectItems.add(regionLayout);
  }

  /**
   * Returns the default region's own list, so changes to it change the mark. With no region, a new
   * empty list is returned and anything added to it is lost.
   */
  public ArrayList<Rect> getRects() {
    if (getDefaultRectItem() != null) {
      return getDefaultRectItem().getRects();
    }
    return new ArrayList<Rect>();
  }

  public void addRect(Rect rect) {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().getRects().add(rect);
  }

  public void addRects(ArrayList<Rect> r) {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().getRects().addAll(r);
  }

  /**
   * Inserts the rects before index p of the default list. p must lie between 0 and the list size,
   * or addAll throws IndexOutOfBoundsException.
   */
  public void addRectsAt(ArrayList<Rect> r, int p) {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().getRects().addAll(p, r);
  }

  public void clearRects() {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().getRects().clear();
  }

  public void reverseRects() {
    if (getDefaultRectItem() != null)
      Collections.reverse(getDefaultRectItem().getRects());
  }

  /**
   * Lazily makes one Paint per mark, with a stroke width of 1 dp converted to pixels. getColor
   * reads this same object, so a colour set on it shows there.
   */
  public Paint getPaint()
  {
    if (this.paint == null) {
      this.paint = new Paint();
      this.paint.setStrokeWidth(DensityUtil.dp2px(1.0F));
    }
    return this.paint;
  }

  /**
   * The first to fourth rects map to the default region's head, body, foot and left rects. Each
   * getter returns null, and each setter does nothing, when no region exists.
   */
  public Rect getFirstRect()
  {
    return getDefaultRectItem() != null ? getDefaultRectItem().getHeadRect() : null;
  }

  public Rect getSecondRect()
  {
    return getDefaultRectItem() != null ? getDefaultRectItem().getBodyRect() : null;
  }

  public void setFirstRect(Rect rect)
  {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().setHeadRect(rect);
  }

  public void setSecondRect(Rect rect)
  {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().setBodyRect(rect);
  }

  public Rect getThirdRect()
  {
    return getDefaultRectItem() != null ? getDefaultRectItem().getFootRect() : null;
  }

  public void setThirdRect(Rect rect)
  {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().setFootRect(rect);
  }

  public Rect getFourthRect()
  {
    return getDefaultRectItem() != null ? getDefaultRectItem().getLeftRect() : null;
  }

  public void setFourthRect(Rect rect)
  {
    if (getDefaultRectItem() != null)
      getDefaultRectItem().setLeftRect(rect);
  }

  /**
   * Never null: an empty area comes back as an empty string.
   */
  public String getArea()
  {
    return StringUtil.isEmpty(this.area) ? "" : this.area;
  }

  /**
   * Used by every rect helper. An empty region list is logged as an error and reported as null; no
   * region is created.
   */
  public RegionLayout getDefaultRectItem() {
    if (this.rectItems.size() == 0) {
      Logger.e("-------------------------- getDefaultRectItem is null --------------------------");
      return null;
    }
    return this.rectItems.get(0);
  }

  /**
   * Linear search for the first region whose state equals the argument, returning null when none
   * match.
   */
  public RegionLayout getRectItemByType(int state)
  {
    for (int i = 0; i < this.rectItems.size(); i++) {
      if (this.rectItems.get(i).getState() == state) {
        return this.rectItems.get(i);
      }
    }

    return null;
  }

  @Override
  public String toString()
  {
    return "Type:" + this.type + ",Description:" + this.description + ",SelectedContent:" + this.selectedContent + ",SPos:" + this.startPos + ",EPos:" + this.endPos;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Field order must match the Parcel constructor, so a new field has to be added in the same
   * place in both.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(id);
    parcel.writeLong(markId);
    parcel.writeLong(chapterId);
    parcel.writeLong(position);
    parcel.writeLong(createTime);
    parcel.writeLong(createDate);
    parcel.writeInt(state);
    parcel.writeInt(type);
    parcel.writeInt(this.startPos);
    parcel.writeInt(endPos);
    parcel.writeString(description);
    parcel.writeString(selectedContent);
    parcel.writeString(area);
    parcel.writeString(chapterName);
  }

  /**
   * Lets Android rebuild marks from a Parcel through the protected constructor.
   */
  public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>()
  {
    @Override
    public Bookmark createFromParcel(Parcel source)
    {
      return new Bookmark(source);
    }

    @Override
    public Bookmark[] newArray(int size)
    {
      return new Bookmark[size];
    }
  };

  /**
   * The region being laid out: the last one added. A bookmark without regions gets one, in its
   * own state, so a fresh mark always has a region to draw.
   */
  public RegionLayout getCurrentRegion() {
    if (this.rectItems.isEmpty()) {
      RegionLayout region = new RegionLayout();
      region.setState(this.state);
      this.rectItems.add(region);
    }
    // Unlike getDefaultRectItem, this creates a region on demand, using the mark's current state,
    // so it never returns null.
    return this.rectItems.get(this.rectItems.size() - 1);
  }

  /** Bound of the first region's rects, or null. */
  public Rect getRect() {
    RegionLayout region = getDefaultRectItem();
    return region == null ? null : region.getBoundRect();
  }

  /** The colour the mark line is drawn in: its paint's colour. */
  public int getColor() {
    return getPaint().getColor();
  }
}
