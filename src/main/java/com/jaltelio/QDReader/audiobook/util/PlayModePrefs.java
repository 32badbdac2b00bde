/*
 * Keeps the player's play mode in SharedPreferences under the key playmode and writes listening
 * progress to the bookshelf. The class is a lazily created singleton. Its preference methods fall
 * back to the default or do nothing while preferences is null.
 */
package com.jaltelio.QDReader.audiobook.util;

import android.content.SharedPreferences;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

public class PlayModePrefs {

	private static PlayModePrefs instance;
	private SharedPreferences preferences;

	private PlayModePrefs() {
		if( preferences == null ){
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PlayModePrefs getInstance() {
		if( instance == null ){
			instance = new PlayModePrefs();
		}
		return instance; 
	}

	public int getPlayMode(int defaultValue) {
		return preferences != null ? 
				preferences.getInt("playmode", defaultValue) : defaultValue;
	}
	
	public void setPlayMode(int playMode) {
		if( preferences != null ){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("playmode", playMode);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	
	/**
	 * Saves only when the book is on the shelf. The position is cast to int, so values past
	 * Integer.MAX_VALUE wrap. The chapter lookup uses the song index minus one.
	 */
	public void saveProgress(SongInfo pSong, long currentPos){
		ChapterListManager cM = ChapterListManager.getInstance(pSong.getBookId(), false);
		int pos = cM.getReverseIndex(pSong.getIndex() - 1);
		ShelfBookItem bookItem = BookShelfManager.getInstance().findBookByBookId(pSong.getBookId());
		if(bookItem != null){
			BookShelfManager.getInstance().saveReadProgress(bookItem.qdBookId, pSong.getIndex(), (int)currentPos, 0.0F, pos);
		}
	}
}
