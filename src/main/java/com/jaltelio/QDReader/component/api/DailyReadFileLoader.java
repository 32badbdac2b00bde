/*
 * Runs on a pool thread to read the saved daily-reading file and parse its "Data" array into Book
 * objects. It then reports back to DailyReadManager through the manager's handler. MSG_DATA_LOADED
 * carries the list, and MSG_LOAD_FAILED is sent when the file is missing or parsing throws.
 */
package com.jaltelio.QDReader.component.api;

import android.os.Message;

import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DailyReadFileLoader implements Runnable {
	final DailyReadManager owner;

	DailyReadFileLoader(final DailyReadManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		File file = new File(PathConfig.getDailyReadPath());
		// A missing file is reported the same way as a corrupt one, so the listener gets
		// onFileCorrupt.
		if (!file.exists()) {
			Message msg = Message.obtain();
			msg.what = DailyReadManager.MSG_LOAD_FAILED;
			owner.handler.sendMessage(msg);
		} else {
			String fileStr = FileUtil.readFile(file);
			try {
				JSONObject json = new JSONObject(fileStr);
				JSONArray dataArray = json.optJSONArray("Data");
				// Empty "Data" sends no message, so the listener is never called.
				if (dataArray != null && dataArray.length() > 0) {
					ArrayList<Book> items = new ArrayList<Book>();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject item = dataArray.optJSONObject(i);
						Book book = new Book(item);
						items.add(book);
					}
					Message msg = Message.obtain();
					msg.what = DailyReadManager.MSG_DATA_LOADED;
					// The list travels in msg.obj, and handleMessage replaces the manager's cached
					// items with it.
					msg.obj = items;
					owner.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Logger.exception(e);
				Message msg = Message.obtain();
				msg.what = DailyReadManager.MSG_LOAD_FAILED;
				owner.handler.sendMessage(msg);
			}
		}
	}
}
