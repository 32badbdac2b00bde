/*
 * Keeps the daily-reading book list in one shared instance and decides whether to serve it from
 * memory, from the saved file or from the network. loadDailyReadList asks RequestThrottle whether
 * a request is due. If not, it returns the cached items or starts DailyReadFileLoader, whose
 * results come back through the handler into handleMessage. Otherwise DailyReadCallback fetches
 * and parses a fresh list.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyReadManager implements Handler.Callback {
	private static DailyReadManager instance;
	WeakCallbackHandler handler = new WeakCallbackHandler(this);
	/**
	 * Set only by loadFromFile and read by handleMessage, so file results go to the listener from
	 * the most recent loadFromFile call.
	 */
	private DailyReadListener listener;
	/**
	 * handleMessage switches on the literals 1 and 2, so these values must stay as they are.
	 */
	static int MSG_DATA_LOADED = 1;
	static int MSG_LOAD_FAILED = 2;

	public static DailyReadManager getInstance() {
		if (instance == null) {
			instance = new DailyReadManager();
		}
		return instance;
	}

	/**
	 * Holds the cached list, replaced by parseResponse or a file load, and is null until one of
	 * them succeeds.
	 */
	ArrayList<Book> items;

	private DailyReadManager() {
	}

	public ArrayList<Book> getItems() {
		return items;
	}

	public void loadFromFile(DailyReadListener listener) {
		this.listener = listener;
		// The file is read off the calling thread, and its results arrive later through the
		// handler.
		java.util.concurrent.ExecutorService pool = ThreadPool.getInstance(0);
		pool.submit(new DailyReadFileLoader(this));
	}

	public void loadDailyReadList(Context context, long bookId, boolean logEnabled, DailyReadListener listener) {
		String sc = "m";
		String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
		// Site type "0" maps to "m" in the URL, and any other value maps to "f".
		if (siteTypeId.equals("0")) {
			sc = "m";
		} else {
			sc = "f";
		}
		String url = Urls.getDailyReadingUrl(bookId, sc);
		if (!RequestThrottle.shouldRequestDailyReading()) {
			Logger.d("从本地获取数据");
			if (items != null) {
				if (listener != null) {
					listener.onLoaded(items);
				}
			} else {
				loadFromFile(listener);
			}
		} else {
			QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(logEnabled).build();
			// The network path hands the listener to the callback and leaves the listener field
			// unchanged.
			client.sendAsync(context.toString(), url, new DailyReadCallback(this, listener));
		}
	}

	final void parseResponse(JSONObject json, DailyReadListener listener) {
		if (json != null) {
			JSONArray dataArray = json.optJSONArray("Data");
			// An empty or missing "Data" keeps the old list and calls no listener. If a Book
			// constructor throws, the items built so far stay cached and are still delivered.
			if (dataArray != null && dataArray.length() > 0) {
				try {
					if (items != null) {
						items.clear();
						items = null;
					}
					items = new ArrayList<Book>();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject item = dataArray.optJSONObject(i);
						Book book = new Book(item);
						if (book != null) {
							items.add(book);
						}
					}
				} catch (Exception e) {
					Logger.exception(e);
				}
				if (listener != null) {
					listener.onLoaded(items);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj instanceof ArrayList<?>) {
				Logger.e("msg.obj is ArrayList");
				if (items != null) {
					items.clear();
					items = null;
				}
				items = (ArrayList<Book>) msg.obj;
				Logger.e("items.size()", String.valueOf(items.size()));
				if (listener != null) {
					listener.onLoaded(items);
				}
			}
			break;
		case 2:
			if (listener != null) {
				Logger.e("本地每日导读文件损坏");
				listener.onFileCorrupt();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	public void release() {
		this.listener = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Clearing the instance drops the cached items, so the next getInstance creates an empty
		// manager.
		instance = null;
	}
}
