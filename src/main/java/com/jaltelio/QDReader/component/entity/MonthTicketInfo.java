/*
 * Holds one book's ticket data: counts and enable flags for HB, PL, TJ and DS, plus one combined
 * "yp" slot with its label. It is built either from server JSON or from a database row.
 * toContentValues writes the same column names the Cursor constructor reads. HB values are not
 * among those columns, so an object loaded from a row always has hbCount and hbEnable at 0.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthTicketInfo {
    /**
     * The HB, PL, TJ and DS objects are required: getJSONObject throws JSONException if any is
     * missing. YP, FFP and JP are optional, and each fills the yp slot only when its Enable is 1.
     * They are checked in that order, so later ones overwrite earlier ones: with YP and JP both
     * enabled, JP's count and available value are kept. An optional object that lacks Enable also
     * throws.
     */
    public MonthTicketInfo(long bookId, JSONObject jsonObject) throws JSONException {
        Logger.e(jsonObject.toString());
        this.bookId = bookId;
        this.hbCount = jsonObject.getJSONObject("HB").optLong("Count");
        this.hbEnable = jsonObject.getJSONObject("HB").optInt("Enable");
        this.plCount = jsonObject.getJSONObject("PL").optLong("Count");
        this.plEnable = jsonObject.getJSONObject("PL").optInt("Enable");
        this.tjCount = jsonObject.getJSONObject("TJ").optLong("Count");
        this.tjEnable = jsonObject.getJSONObject("TJ").optInt("Enable");
        this.tjAvailable = jsonObject.getJSONObject("TJ").optInt("CanVoteTicketCount");
        this.dsCount = jsonObject.getJSONObject("DS").optLong("Count");
        this.dsEnable = jsonObject.getJSONObject("DS").optInt("Enable");
        if (jsonObject.has("YP") && jsonObject.getJSONObject("YP").getInt("Enable") == 1) {
            this.ypCount = jsonObject.getJSONObject("YP").optLong("Count");
            this.ypEnable = jsonObject.getJSONObject("YP").optInt("Enable");
            this.ypAvailable = jsonObject.getJSONObject("YP").optInt("CanVoteTicketCount");
            this.ticketType = "月票";
        }
        if (jsonObject.has("FFP") && jsonObject.getJSONObject("FFP").getInt("Enable") == 1) {
            this.ypCount = jsonObject.getJSONObject("FFP").optLong("Count");
            this.ypEnable = jsonObject.getJSONObject("FFP").optInt("Enable");
            this.ypAvailable = jsonObject.getJSONObject("FFP").optInt("CanVoteTicketCount");
            this.ticketType = "月票";
        }
        if (jsonObject.has("JP") && jsonObject.getJSONObject("JP").getInt("Enable") == 1) {
            this.ypCount = jsonObject.getJSONObject("JP").optLong("Count");
            this.ypEnable = jsonObject.getJSONObject("JP").optInt("Enable");
            this.ypAvailable = jsonObject.getJSONObject("JP").optInt("CanVoteTicketCount");
            this.ticketType = "月票";
        }
        // Guarantees ticketType is non-empty even when no optional block was enabled. The yp
        // counts then stay 0.
        if (TextUtils.isEmpty(this.ticketType)) {
            this.ticketType = "月票";
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The Cursor constructor reads the label from the YPType column, which toContentValues fills
     * from ticketType.
     */
    public MonthTicketInfo(Cursor cursor) {
        this.bookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
        this.plCount = cursor.getLong(cursor.getColumnIndex("PL"));
        this.plEnable = cursor.getInt(cursor.getColumnIndex("PLEnable"));
        this.tjCount = cursor.getLong(cursor.getColumnIndex("TJ"));
        this.tjEnable = cursor.getInt(cursor.getColumnIndex("TJEnable"));
        this.tjAvailable = cursor.getInt(cursor.getColumnIndex("TJAvailable"));
        this.ypCount = cursor.getLong(cursor.getColumnIndex("YP"));
        this.ypEnable = cursor.getInt(cursor.getColumnIndex("YPEnable"));
        this.ticketType = cursor.getString(cursor.getColumnIndex("YPType"));
        this.ypAvailable = cursor.getInt(cursor.getColumnIndex("YPAvailable"));;
        this.dsCount = cursor.getLong(cursor.getColumnIndex("DS"));
        this.dsEnable = cursor.getInt(cursor.getColumnIndex("DSEnable"));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long bookId;
    public long hbCount;
    public int hbEnable;
    public int dsEnable;
    public long dsCount;
    public long plCount;
    public int plEnable;
    public long tjCount;
    public int tjEnable;
    public int tjAvailable;
    public long ypCount;
    public int ypEnable;
    public int ypAvailable;
    public String ticketType;

    /**
     * Writes the yp slot under YP-prefixed columns whichever of YP, FFP or JP filled it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("QDBookId", bookId);
        values.put("PL", plCount);
        values.put("PLEnable", plEnable);
        values.put("TJ", tjCount);
        values.put("TJEnable", tjEnable);
        values.put("TJAvailable", tjAvailable);
        values.put("YP", ypCount);
        values.put("YPType", ticketType);
        values.put("YPEnable", ypEnable);
        values.put("YPAvailable", ypAvailable);
        values.put("DS", dsCount);
        values.put("DSEnable", dsEnable);
        return values;
    }
}
