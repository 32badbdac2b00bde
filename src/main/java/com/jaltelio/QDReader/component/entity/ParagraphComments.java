/*
 * Holds the comments attached to one paragraph range of a chapter and moves them between a local
 * SQLite row and JSON. A row keeps the book, chapter, paragraph and range positions in their own
 * columns, plus a jsonContent blob written by toJson. The Cursor constructor reads the columns and
 * hands the blob to parseJson, which fills the total count, author flag, author and comment list.
 * toContentValues combines both, stamping the current time when createTime is unset.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphComments {
  private AuthorRef authorInfo;
  private boolean canAuthorForbiddenUserSpeaking;
  private List<CommentItem> dataList;
  private int id;
  private long bookId;
  private long chapterId;
  private int paragraphId;
  private int startPositionIndex;
  private int endPositionIndex;

  private long createTime;
  private int allOwnSend;
  private int totalCount;

  public ParagraphComments() {
  }

  /**
   * Positions and id come from the columns. The copies of book, chapter and range that toJson also
   * puts in the blob are not read back by parseJson. A blob that fails to parse is logged and
   * leaves the comment fields at their defaults.
   */
  public ParagraphComments(Cursor cursor) {
    this.id =        cursor.getInt(cursor.getColumnIndex("id"));
    this.bookId =    cursor.getLong(cursor.getColumnIndex("qdBookId"));
    this.chapterId =  cursor.getLong(cursor.getColumnIndex("chapterId"));
    this.startPositionIndex = cursor.getInt(cursor.getColumnIndex("startPositionIndex"));
    this.endPositionIndex = cursor.getInt(cursor.getColumnIndex("endPositionIndex"));
    this.paragraphId = cursor.getInt(cursor.getColumnIndex("paragraphId"));
    String str = cursor.getString(cursor.getColumnIndex("jsonContent"));
    this.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
    this.allOwnSend = cursor.getInt(cursor.getColumnIndex("allOwnSend"));
    try
    {
      parseJson(new JSONObject(str));
    }
    catch (JSONException e)
    {
      Logger.exception(e);
    }

  }

  /**
   * dataList is replaced only when DataList is an array; otherwise an earlier list, or null,
   * remains. AuthorRef is built even when AuthorInfo is missing, with null as its argument. Each
   * non-object array entry reaches CommentItem as null. Any exception is logged, and the fields
   * set before it are kept.
   */
  public void parseJson(JSONObject json) {
    if (json == null)
      return;

    try {
      this.totalCount = json.optInt("TotalCount");
      this.canAuthorForbiddenUserSpeaking = json.optBoolean("CanAuthorForbiddenUserSpeaking");
      this.authorInfo = new AuthorRef(json.optJSONObject("AuthorInfo"));
      JSONArray dataArray = json.optJSONArray("DataList");
      if (dataArray != null) {
        this.dataList = new ArrayList<CommentItem>();
        int i = dataArray.length();
        for (int j = 0; j < i; j++)
          this.dataList.add(new CommentItem(dataArray.optJSONObject(j)));
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }

  }

  /**
   * An empty or null comment list is written as an empty DataList array, and AuthorInfo is left
   * out when no author is set. If any put throws JSONException, the result is null.
   */
  public JSONObject toJson() {
    JSONObject json = null;
    try {
      json = new JSONObject();
      json.put("QDBookId", bookId);
      json.put("ChapterId", chapterId);
      json.put("ParagraphId", paragraphId);
      json.put("StartPositionIndex", startPositionIndex);
      json.put("EndPositionIndex", endPositionIndex);
      json.put("allOwnSend", allOwnSend);
      JSONArray ja = new JSONArray();
      if ((dataList != null) && (dataList.size() > 0)) {
        for (CommentItem ci : dataList) {
          ja.put(ci.toJson());
        }
      }
      json.put("DataList", ja);
      json.put("TotalCount", totalCount);
      json.put("CanAuthorForbiddenUserSpeaking", canAuthorForbiddenUserSpeaking);
      if (authorInfo != null) {
        json.put("AuthorInfo", authorInfo.toJson());
      }
    } catch (JSONException e) {
      Logger.exception(e);
      json = null;
    }

    return json;
  }

  /**
   * id is not written. A createTime of 0 is replaced by the current time in milliseconds only in
   * the values; the field stays 0, so each save of such an object records a fresh time.
   */
  public ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("qdBookId", bookId);
    values.put("chapterId", chapterId);
    values.put("startPositionIndex", Integer.valueOf(startPositionIndex));
    values.put("endPositionIndex", Integer.valueOf(endPositionIndex));
    values.put("paragraphId", Integer.valueOf(paragraphId));

    if (createTime == 0L)
      values.put("createTime", new Date().getTime());
    else {
      values.put("createTime", createTime);
    }

    values.put("allOwnSend", Integer.valueOf(allOwnSend));
    values.put("jsonContent", toJson().toString());
    return values;
  }

  public void setBookId(long bookId)
  {
    this.bookId = bookId;
  }

  public void setChapterId(long chapterId)
  {
    this.chapterId = chapterId;
  }

  /**
   * Null until parseJson sees a DataList array or setDataList is called.
   */
  public List<CommentItem> getDataList() {
    return this.dataList;
  }

  public void setDataList(List<CommentItem> dataList)
  {
    this.dataList = dataList;
  }

  public void setStartPositionIndex(int startPositionIndex)
  {
    this.startPositionIndex = startPositionIndex;
  }

  public void setEndPositionIndex(int endPositionIndex)
  {
    this.endPositionIndex = endPositionIndex;
  }

  public void setParagraphId(int paragraphId)
  {
    this.paragraphId = paragraphId;
  }

  public int getTotalCount() {
    return this.totalCount;
  }

  public void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }

  public boolean getCanAuthorForbiddenUserSpeaking() {
    return this.canAuthorForbiddenUserSpeaking;
  }

  public void setCanAuthorForbiddenUserSpeaking(boolean canAuthorForbiddenUserSpeaking)
  {
    this.canAuthorForbiddenUserSpeaking = canAuthorForbiddenUserSpeaking;
  }

  public AuthorRef getAuthorInfo() {
    return this.authorInfo;
  }

  public void setAuthorInfo(AuthorRef authorInfo)
  {
    this.authorInfo = authorInfo;
  }

  /**
   * Only the Cursor constructor sets id; otherwise it is 0.
   */
  public int getId() {
    return this.id;
  }

  public void setCreateTime(long createTime)
  {
    this.createTime = createTime;
  }

  public void setAllOwnSend(int allOwnSend)
  {
    this.allOwnSend = allOwnSend;
  }
}
