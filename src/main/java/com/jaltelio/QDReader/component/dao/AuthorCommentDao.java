/*
 * Caches author comments in the authorcomment table, one row per qdBookId and chapterId pair, with
 * the AuthorInfo stored as JSON. Reads return the first matching row as an AuthorInfo. Writes
 * never overwrite an existing row, and rows are deleted per chapter or for a whole book.
 */
package com.jaltelio.QDReader.component.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.AuthorInfo;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

public class AuthorCommentDao {
	
	public AuthorCommentDao() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public static AuthorInfo getComment(long qdBookId, long chapterId) {
		Cursor cursor = null;
		try {
			cursor = ReaderDatabase.getInstance().query("authorcomment", 
														null, 
														"qdBookId=" + qdBookId +
														" AND chapterId=" + chapterId, 
														null, 
														null, 
														null, 
														null);
			// Only the first matching row is used; no row or an error yields null.
			if (cursor.moveToNext()) {
				return new AuthorInfo(cursor);
			}
		} catch (Exception e) {
			Logger.exception(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	
	public static boolean saveComment(AuthorInfo info) {
		boolean result = false;
		SQLiteStatement insertStmt = null;
		try {
			if(info == null){
				// A null comment counts as saved without touching the database.
				return true;
			}
			// OR IGNORE leaves any conflicting row as it is; an ignored insert makes executeInsert
			// return -1, so the method returns false.
			String sql = "INSERT OR IGNORE INTO authorcomment (qdBookId,chapterId,jsonContent,createTime) "
			       + " VALUES (?,?,?,?)";
			insertStmt = ReaderDatabase.getInstance().compileStatement(sql);
			insertStmt.bindLong(1, info.getQdBookId());
			insertStmt.bindLong(2, info.getChapterId());
			insertStmt.bindString(3, info.toJson().toString());
			insertStmt.bindLong(4, new Date().getTime());
			long id = insertStmt.executeInsert();
			if (id != -1) {
				result = true;
			}
		} catch (Exception e) {
			Logger.exception(e);
		} finally {
			if (insertStmt != null)
				insertStmt.close();
		}
		return result;
	}
	
	
	/**
	 * Returns true only when at least one row was deleted; both "nothing to delete" and an error
	 * give false.
	 */
	public static boolean deleteComment(long bookid,long chapterid){
		try{		
			int count = ReaderDatabase.getInstance().delete("authorcomment", "qdbookid =" + bookid + " AND chapterid=" + chapterid, null);
			if(count > 0)
				return true;
		}catch(Exception e){
			Logger.exception(e);
		}
		
		return false;
	} 
	
	
	/**
	 * Removes every chapter's comment for the book, with the same true/false rule as
	 * deleteComment.
	 */
	public static boolean deleteBookComments(long bookid){
		try{		
			int count = ReaderDatabase.getInstance().delete("authorcomment", "qdbookid =" + bookid, null);
			if(count > 0)
				return true;
		}catch(Exception e){
			Logger.exception(e);
		}
		
		return false;
	} 
}
