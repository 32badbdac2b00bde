/*
 * Reads and writes rows of the alarm_info table, mapping each row through ReadingRecord.
 * loadAlarmKeys turns the rows of one source into string keys for quick membership checks.
 * saveAlarm writes one record, stamped with the current time as createTime.
 */
package com.jaltelio.QDReader.component.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ReadingRecord;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AlarmInfoDao {
	public AlarmInfoDao() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * 获取 某个sourceId 某些 sessionTime 的提醒记录
	 */
	public static Map<String, Boolean> loadAlarmKeys(int sourceId, long... sessionTime) {
		// Builds the WHERE clause by hand; sourceId 3 with times 10 and 20 gives "sId = 3 AND
		// sessionTime IN(10,20)".
		StringBuffer selection = new StringBuffer();
		selection.append("sId = " + sourceId);
		// With a null or empty varargs array, only the sId filter applies, so every row of that
		// source is loaded.
		if (sessionTime != null && sessionTime.length > 0) {
			selection.append(" AND ").append(" sessionTime IN(");
			for (long l : sessionTime) {
				selection.append(l).append(",");
			}
			// Drops the trailing comma the loop leaves after the last value.
			selection.deleteCharAt(selection.length() - 1);
			selection.append(")");
		}
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		Cursor cursor = null;
		try {
			cursor = ReaderDatabase.getInstance().query("alarm_info", null, selection.toString(), null, null, null, null);
			while (cursor.moveToNext()) {
				ReadingRecord record = new ReadingRecord(cursor);
				// Keys read sourceId-sessionTime-bookId, e.g. "3-10-42"; the value is always true,
				// so the map works as a set and duplicate rows collapse into one key.
				String key = record.getSourceId() + "-" + record.getSessionTime() + "-" + record.getBookId();
				map.put(key, true);
			}
		} catch (Exception e) {
			// On an error the keys gathered so far are returned, never null.
			Logger.exception(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	public static boolean saveAlarm(ReadingRecord alarm) {
		boolean result = false;
		SQLiteStatement insertStmt = null;
		try {
			// A null record counts as saved without touching the database.
			if (alarm == null) {
				return true;
			}
			String sql = "INSERT OR REPLACE INTO alarm_info (sessionTime,qdBookId,type,status,jsonContent,createTime,sId) "
			                + " VALUES (?,?,?,?,?,?,?)";
			insertStmt = ReaderDatabase.getInstance().compileStatement(sql);
			insertStmt.bindLong(1, alarm.getSessionTime());
			insertStmt.bindLong(2, alarm.getBookId());
			insertStmt.bindLong(3, alarm.getType());
			insertStmt.bindLong(4, alarm.getStatus());
			// Android's bindString rejects null, so missing JSON is stored as an empty string.
			insertStmt.bindString(5, alarm.getJsonContent()==null?"":alarm.getJsonContent());
			insertStmt.bindLong(6, new Date().getTime());
			insertStmt.bindLong(7, alarm.getSourceId());
			long id = insertStmt.executeInsert();
			// executeInsert returns -1 when no row was written, which leaves result false.
			if (id != -1) {
				result = true;
			}
		} catch (Exception e) {
			Logger.exception(e);
		} finally {
			if (insertStmt != null) {
				insertStmt.close();
			}
		}
		return result;
	}

}
