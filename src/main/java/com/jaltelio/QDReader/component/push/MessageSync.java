/*
 * Parses message-sync responses, saves senders and messages through the DAO classes, broadcasts
 * new messages and queues chapter downloads for book-update messages. Both handle methods set
 * fullSync and pass a JSON object to processSyncData. The incremental path reads its Data object,
 * while the timed path uses the top-level object and also turns on dispatching and downloads.
 * Chapter updates go into pendingQueue, which a PendingDownloadThread drains through
 * downloadBookUpdate while downloadRunning is set. Incremental syncs advance a per-user last load
 * time in shared preferences, and fetchMessages sends it as the request timestamp.
 */
package com.jaltelio.QDReader.component.push;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.dao.MessageSenderDao;
import com.jaltelio.QDReader.component.dao.PloymericMessageDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.component.msg.MsgServiceComponents;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.crypto.CryptoUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSync {
	/**
	 * Created lazily on the first call; later getInstance calls ignore their argument.
	 */
	private static MessageSync instance = null;
	MsgServiceComponents components;
	/**
	 * Shared with the worker thread, which removes entries from the front while queueDownload
	 * appends at the end.
	 */
	Vector<PendingDownload> pendingQueue = new Vector<PendingDownload>();
	/**
	 * Set when a worker is started and cleared by that worker once the queue is empty, so
	 * queueDownload starts a new worker only when none is marked running.
	 */
	boolean downloadRunning;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the instance.
	 */
	private Handler handler = new Handler();
	private SyncListener listener;
	/**
	 * True only during a timed sync. It enables dispatching and downloads and stops the load-time
	 * update.
	 */
	private boolean fullSync = false;
	private TextConverter twConverter;

	public static MessageSync getInstance(MsgServiceComponents argComponents) {
		if (instance == null) {
			instance = new MessageSync(argComponents);
		}
		return instance;
	}

	private MessageSync(MsgServiceComponents argComponents) {
		components = argComponents;
	}

	/**
	 * Incremental entry point: returns false on null JSON, a Result other than 0, or a missing
	 * Data object; otherwise it returns what processSyncData returns.
	 */
	public boolean handleMessageResult(JSONObject json) {
		boolean bReturn = false;
		fullSync = false;
		if (json == null) {
			return bReturn;
		}
		if (json.optInt("Result", -1) != 0) {
			return bReturn;
		}
		JSONObject data = json.optJSONObject("Data");
		if (data == null) {
			return bReturn;
		}
		bReturn = processSyncData(data);
		return bReturn;
	}

	/**
	 * Timed full-sync entry point: unlike handleMessageResult, it processes the whole response
	 * object rather than a Data child.
	 */
	public boolean handleTimedResult(JSONObject json) {
		boolean bReturn = false;
		fullSync = true;
		if (json == null) {
			return bReturn;
		}
		if (json.optInt("Result", -1) != 0) {
			return bReturn;
		}

		String currTime = json.optString("CurrTime");
		if (currTime != null && currTime.length() > 0) {
			// Stores the server's CurrTime, then stores as the client time the signature of the
			// device id with timestamp 0.
			QDConfig.getInstance().SetSetting("SettingServerTime", currTime);
			currTime = buildSignature(AppConfig.getInstance().getDeviceId(),
					0);
			QDConfig.getInstance().SetSetting("SettingClientTime", currTime);
		}

		bReturn = processSyncData(json);

		return bReturn;
	}

	/**
	 * Returns true once both lists are handled and the update broadcast is sent. A JSONException
	 * is logged and yields false, and the work already done is kept.
	 */
	private boolean processSyncData(JSONObject data) {
		boolean bReturn = false;
		JSONArray json = null;
		try {
			// For the tw language the whole payload goes through the converter as text and is
			// parsed again. Otherwise the converter and its cache are dropped.
			if ("tw".equals(ScreenUtil.getLanguage())) {
				if (twConverter == null) {
					twConverter = new TextConverter(components);
				}
				data = new JSONObject(twConverter.convert(data.toString()));
			} else {
				if (twConverter != null) {
					twConverter.cache.clear();
					twConverter = null;
				}
			}

			// 簡繁轉換 for Taiwan Area

			json = data.optJSONArray("UserList");
			if (json != null) {
				int len = json.length();
				Conversation item;
				for (int idx = 0; idx < len; idx++) {
					item = new Conversation(json.getJSONObject(idx));
					item.userId = QDUserManager.getInstance().getUserId();
					// Entries describing the current user are not saved as senders.
					if (item.userId != item.senderId) {
						MessageSenderDao.saveSender(item);
					}
				}
			}

			SharedPreferences preferences = AppHolder.getApplication()
					.getSharedPreferences("MessageLoadTimeTemp",
							32768);
			// Starts from this user's stored load time, or 0 if none is stored.
			long lastLoadTime = preferences
					.getLong(String.valueOf(QDUserManager.getInstance()
							.getUserId()), 0);
			json = data.optJSONArray("MsgList");
			if (json != null) {
				// Tracks the highest msgId seen, ignoring format type 9999, and stays -1 if no
				// such message appears.
				long logId = -1;
				int len = json.length();
				MessageItem item;
				for (int idx = 0; idx < len; idx++) {
					item = new MessageItem(json.getJSONObject(idx),
							QDUserManager.getInstance().getUserId());
					long msgId = -1;

					// Bit 1 of position asks for storage, but in offline mode a message that also
					// has bit 4 set is not stored. For example, position 5 offline gives msgId -1,
					// no broadcast unless bit 8 is set, and no download.
					if ((item.position & 1) == 1) {
						if (AppConfig.isOfflineMode()
								&& (item.position & 4) == 4) {
							msgId = -1;
						} else {
							// Types whose UI info value is 2 are merged into an existing record
							// instead of being saved separately.
							if (MsgConfig.getInstance().getUiInfoValue(
									item.typeId) == 2) {
								msgId = processDuplicateMessage(item);
							} else {
								msgId = MessageRecordDao
										.saveRecordAndUpdateSender(item);
							}
						}
					}

					// A stored message is broadcast with its new record id, and bit 8 forces a
					// broadcast even when nothing was stored.
					if (msgId != -1) {
						item.id = msgId;
						broadcastNewMessage(item);
					} else {
						if ((item.position & 8) == 8) {
							broadcastNewMessage(item);
						}
					}
					// Bit 2 (dispatch) and bit 4 (download) act only on a full sync and only for
					// state 2.
					if ((item.position & 2) == 2
							&& fullSync
							&& item.state == 2) {
						dispatchMessage(item);
					}
					if ((item.position & 4) == 4
							&& fullSync
							&& item.state == 2
							&& !AppConfig.isOfflineMode()) {
						DownloadManager.getInstance().addTask(item);
					}

					if (item.formatType != 9999
							&& item.msgId > logId) {
						logId = item.msgId;
					}

					if (item.formatType == 9999
							&& !TextUtils.isEmpty(item.actionTitle)) {
						StatsReporter.track("qd_O16", true, new ParamEntry(
								20161022, item.actionUrl));
					}

					// Only incremental syncs move the load time forward, to the newest message
					// time seen.
					if (!fullSync) {
						if (item.time > lastLoadTime) {
							lastLoadTime = item.time;
						}
					}
				}
				if (logId != -1) {
					QDConfig.getInstance().SetSetting(
							"MsgLogId_" + QDUserManager.getInstance().getUserId(),
							logId + "");
				}

				// Saved once after the loop rather than per message.
				if (!fullSync) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong(
							String.valueOf(QDUserManager.getInstance()
									.getUserId()), lastLoadTime);
					editor.commit();
				}
			}

			// Sent even when neither list is present.
			broadcastUpdate();
			bReturn = true;
		} catch (JSONException e) {
			Logger.exception(e);
		}
		return bReturn;
	}

	/**
	 * Returns -1 when checkDuplicate reports -1, so such messages are neither stored nor broadcast
	 * unless bit 8 is set. When a matching record exists, its ployMericIds gains this msgId (for
	 * example "11,12" becomes "11,12,13"), and the result is the id from
	 * PloymericMessageDao.saveRecord.
	 */
	private long processDuplicateMessage(MessageItem item) {
		long msgId = -1;
		try {
			long msgRecordId = PloymericMessageDao.checkDuplicate(item);
			if (msgRecordId != -1) {
				MessageItem messageItem = findExistingMessage(item);
				if (messageItem != null) {
					StringBuilder polyMericId = new StringBuilder();
					if (messageItem.ployMericIds != null
							&& !TextUtils.isEmpty(messageItem.ployMericIds)) {
						polyMericId.append(messageItem.ployMericIds);
						polyMericId.append(",");
						polyMericId.append(item.msgId);
					} else {
						polyMericId.append(item.msgId);
					}
					messageItem.ployMericIds = polyMericId.toString();

					MessageRecordDao.updateByMsgId(messageItem,
							messageItem.msgId);
					msgId = PloymericMessageDao.saveRecord(item);
				} else {
					// With no match, a copy of the item is saved with a time-based msgId, state 2
					// and ployMericIds holding the original msgId, and that record's id is
					// returned.
					messageItem = new MessageItem();

					// 複製item 不要用refrence
					try {
						messageItem.msgId = System.currentTimeMillis();
						messageItem.time = item.time;
						messageItem.senderId = item.senderId;
						messageItem.toUserId = item.toUserId;
						messageItem.senderFrom = item.senderFrom;
						messageItem.userId = item.userId;
						messageItem.actionUrl = item.actionUrl;
						messageItem.state = 2;
						messageItem.title = item.title;
						messageItem.body = item.body;
						messageItem.actionTitle = item.actionTitle;
						messageItem.pushImage = item.pushImage;
						messageItem.richContent = item.richContent;
						messageItem.ployMericIds = String.valueOf(item.msgId);
						messageItem.refText = item.refText;
						messageItem.refUrl = item.refUrl;
						messageItem.refId = item.refId;
						messageItem.messageType = item.messageType;
						messageItem.formatType = item.formatType;
						messageItem.position = item.position;
						messageItem.typeId = item.typeId;
						messageItem.report = item.report;
						messageItem.extra = item.extra;
					} catch (Exception e) {
						Logger.exception(e);
					}
					PloymericMessageDao.saveRecord(item);

					msgId = MessageRecordDao.saveRecordAndUpdateSender(
							messageItem);
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
		return msgId;
	}

	/**
	 * Scans records since the stored read time (0 if unset) and returns the first merged-type
	 * record with the same typeId and a refId equal ignoring case. It returns null if none matches
	 * or an exception occurs.
	 */
	private MessageItem findExistingMessage(MessageItem messageItem) {
		try {
			ArrayList<MessageItem> message = null;
			QDConfig qdConfig = QDConfig.getInstance();
			message = MessageRecordDao.listByTime(
					Long.parseLong(qdConfig.GetSetting(
							"SettingMessageReadTime", String.valueOf(0))),
					messageItem.userId, false);

			if (message != null && message.size() > 0) {
				for (int i = 0; i < message.size(); i++) {
					boolean isPloymeric = MsgConfig.getInstance()
							.getUiInfoValue(message.get(i).typeId) == 2;
					if (isPloymeric
							&& message.get(i).refId
									.equalsIgnoreCase(messageItem.refId)
							&& message.get(i).typeId == messageItem.typeId) {
						return message.get(i);
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
		return null;
	}

	private void dispatchMessage(MessageItem item) {
		if ((item.position & 2) == 2) {
			// book update messages are queued for chapter download
			if (item.typeId == 17179869185l) {
				queueDownload(item);
			} else {
				components.handleMessage(item);
				if (listener != null) {
					listener.onUpdate();
				}
			}
		}
	}

	private void queueDownload(MessageItem item) {
		Uri uri = Uri.parse(item.actionUrl);
		// Only a router result of 2 queues work. The first two path segments give the book and
		// chapter ids, ct gives the timestamp and cn the source name. For example, segments 123
		// and 456 with ct=1000 give book 123, chapter 456 and time 1000. Any parse failure is
		// logged and nothing is queued.
		switch (UriRouter.handleUri(components, uri)) {
			case 2 :
				try {
					List<String> path = uri.getPathSegments();
					PendingDownload entry = new PendingDownload(this);
					entry.bookId = Long.parseLong(path.get(0));
					entry.chapterId = Long.parseLong(path.get(1));
					entry.timestamp = Long.parseLong(uri
							.getQueryParameter("ct"));
					entry.sourceName = uri.getQueryParameter("cn");
					entry.message = item;
					item.contentKind = 0;
					pendingQueue.add(entry);
					if (!downloadRunning) {
						downloadRunning = true;
						new PendingDownloadThread(this).start();
					}
				} catch (Exception e) {
					Logger.exception(e);
				}
				break;
		}
	}

	private void broadcastNewMessage(MessageItem msgItem) {
		Intent intent = new Intent("com.jaltelio.QDReader.message.NEW");
		intent.putExtra("data", msgItem);
		components.sendBroadcast(intent);
	}

	private void broadcastUpdate() {
		Intent intent = new Intent("com.jaltelio.QDReader.message.NEW_UPDATE");
		components.sendBroadcast(intent);
	}

	private Runnable notifyRunnable = new MessageSyncRunnable(this);

	MessageItem pendingMessage;

	/**
	 * Runs on the worker thread. The message is marked state 3 and saved before any checks, so it
	 * counts as handled even when the book is missing or off the shelf.
	 */
	void downloadBookUpdate(PendingDownload entry) {
		entry.message.state = 3;
		MessageRecordDao.updateRecord(entry.message);
		if (listener != null) {
			listener.onUpdate();
		}
		ShelfBookItem bookRef = null;
		bookRef = BookShelfManager.getInstance()
				.findBookByBookId(entry.bookId);
		if (bookRef == null) {
			// 用戶已經刪除本書了
			Logger.d("bookNotice", "book is null");
		} else if (!BookShelfManager.getInstance().isOnShelf(entry.bookId)) {
			Logger.d("bookNotice", "Status:" + bookRef.status);
			// 用戶已經刪除本書了
		} else {
			// Only a chapter time newer than the shelf's record triggers the latest-chapter update
			// and the download.
			if (bookRef.lastChapterTime < entry.timestamp) {

				try {

					BookShelfManager.getInstance().updateLatestChapter(
							entry.bookId, entry.chapterId, entry.sourceName,
							entry.timestamp);

					QDBookDownloadManager.getInstance().downloadBook(
							entry.bookId);
				} catch (Exception e) {
					Logger.exception(e);
				}
				// Books with status -4 or -3 still get the download but no notification.
				if (bookRef.status == -4
						|| bookRef.status == -3) {
					// do Nothing;
				} else {
					// Removing and then reposting with a 10-second delay means a burst of updates
					// delivers only the last pendingMessage.
					handler.removeCallbacks(notifyRunnable);
					pendingMessage = entry.message;
					pendingMessage.bookRef = bookRef;
					handler.postDelayed(notifyRunnable,
							10000L);
				}
			}
		}
	}

	public void updateMessageFlag(long receiverId, long senderId) {
		MessageRecordDao.markSenderRead(receiverId, senderId);
		if (listener != null) {
			listener.onUpdate();
		}
	}

	public void updateMessageStatus(long userId, int typeId) {
		MessageRecordDao.markTypeRead(userId, typeId);
		if (listener != null) {
			listener.onUpdate();
		}
	}

	/**
	 * Requests messages newer than this user's stored load time and passes the response to the
	 * incremental path; a null response is ignored.
	 */
	public void fetchMessages() {
		SharedPreferences preferences = AppHolder.getApplication()
				.getSharedPreferences("MessageLoadTimeTemp",
						32768);

		long lastTimeStamp = preferences.getLong(
				String.valueOf(QDUserManager.getInstance().getUserId()), 0);

		QDHttpResp css = UserApi.getMsgList(String.valueOf(lastTimeStamp));

		if (css != null) {
			handleMessageResult(css.getJson());
		}
	}

	public ArrayList<MessageItem> loadMessages(Long senderId, long minId,
			long maxId) {
		// Lists pending records from the sender within the id range, then notifies the listener.
		ArrayList<MessageItem> message = MessageRecordDao
				.listPendingFromSender(senderId, minId, maxId);
		if (listener != null) {
			listener.onUpdate();
		}
		return message;
	}

	/**
	 * Encrypts "deviceId,timeStamp" with a fixed key. Any failure is logged, and an empty string
	 * is returned.
	 */
	public String buildSignature(String deviceId, long timeStamp) {
		String str = "";
		try {
			String source = deviceId + "," + timeStamp;
			String key = "SIGNATURE_KEY_PLACEHOLDER";
			str = CryptoUtil.encrypt(source, key);
		} catch (Exception e) {
			Logger.exception(e);
		}
		return str;
	}
}
