/*
 * Builds the form requests for buying chapters or a whole book and hands each reply to a buy
 * callback that reports to the caller's BuyListener. The asynchronous buy methods post through a
 * new QDHttpClient with a BuyChapterCallback or BuyBookCallback. The present path instead waits
 * for the reply and does its own stats reporting. Discounted or present requests get an MD5
 * signature over the user id and the request fields. recordBuyBookCount keeps a per-book purchase
 * tally in a config setting and is called from BuyChapterCallback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.helper.CryptoHelper;

public class BuyApi {
	/**
	 * The arguments fill in by position: user id, book id, type, chapter list and beginner flag.
	 * With user 12, book 34, type 1, chapters "5,6" and flag "0", the result is
	 * "userid12bookid=34type=1chapterlist=5,6isBeginnersV2=0".
	 */
	private static String SIGN_FORMAT = "userid%1$dbookid=%2$dtype=%3$dchapterlist=%4$sisBeginnersV2=%5$s";

	public static void requestChapterList(Context context, long bookId, HttpCallback callback) {
		QDHttpClient client = new HttpClientBuilder().build();
		ContentValues values = new ContentValues();
		// A page size of 99999 on page 1 asks for all unbought chapters in one page.
		values.put("pageSize", "99999");
		values.put("pageIndex", "1");
		values.put("bookid", "" + bookId);
		String url = Urls.getUnBuyChapterListUrl();
		client.postAsyncWithValues(context.toString(), url, values, callback);
	}

	public static void buyChapters(Context context, long bookId, boolean beginnerFreeRead, String chapterList, int type, String mPartName, BuyListener listener) {
		// Neither discount nor present is set, so no signature is added and the standard buy URL
		// is used.
		buyChaptersDiscounted(context, bookId, beginnerFreeRead, chapterList, type, false, false, mPartName, listener);
	}

	public static void buyChaptersDiscounted(Context context, long bookId, boolean beginnerFreeRead, String chapterList, int type, boolean discount, boolean present, String partName, BuyListener listener) {
		final long start = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("bookid", "" + bookId);
		values.put("type", "" + type);
		values.put("chapterlist", chapterList);
		values.put("isBeginnersV2", beginnerFreeRead ? "1" : "0");
		if (discount || present) {
			// When chapterList is null or empty, the signed chapter list is "-1", while the posted
			// "chapterlist" value stays as given.
			String sign = String.format(SIGN_FORMAT, QDUserManager.getInstance().getUserId(), bookId, type, StringUtil.isEmpty(chapterList) ? "-1" : chapterList, beginnerFreeRead ? "1" : "0");
			Logger.d("BuyApi", "Discount Signature : " + sign);
			try {
				// If hashing throws, the exception is logged and the request still goes out
				// without a "signature" field.
				sign = CryptoHelper.md5(sign + "token=SIGN_SECRET_PLACEHOLDER");
				values.put("signature", sign);
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		// Both flags or neither select the standard buy URL. Present alone selects the present URL
		// and discount alone the discount URL. So discount=true, present=false posts to the
		// discount endpoint with a signature.
		String url = (discount && present) || (!discount && !present) ? Urls.getBuyVipChapterUrl() : (present ? Urls.getBuyVipChapterWithPresentUrl() : Urls.getBuyVipChapterDiscountUrl());
		QDHttpClient client = new HttpClientBuilder().build();
		client.postAsyncWithValues(context.toString(), url, values, new BuyChapterCallback(listener, start, beginnerFreeRead, chapterList, bookId, partName));
	}

	public static QDHttpResp presentChapters(final long bookId, String chapterList) {
		return requestPresentChapters(bookId, chapterList, false);
	}

	/**
	 * Waits for the server's reply and returns it, reporting stats here instead of through a
	 * callback.
	 */
	public static QDHttpResp requestPresentChapters(final long bookId, String chapterList, boolean discount) {
		final long start = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("bookid", "" + bookId);
		values.put("type", chapterList == null ? "1" : "3"); // type = 1, 赠送全本， type = 3, 赠送章节
		values.put("chapterlist", chapterList);
		if (discount) {
			// The signature is built with type 3 and beginner flag "0".
			String sign = String.format(SIGN_FORMAT, QDUserManager.getInstance().getUserId(), bookId, 3, StringUtil.isEmpty(chapterList) ? "-1" : chapterList, "0");
			Logger.d("BuyApi", "Present Signature : " + sign);
			try {
				sign = CryptoHelper.md5(sign + "token=SIGN_SECRET_PLACEHOLDER");
				values.put("signature", sign);
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		// A discount request goes to the present URL, and any other request to the standard buy
		// URL.
		String link = discount ? Urls.getBuyVipChapterWithPresentUrl() : Urls.getBuyVipChapterUrl();
		QDHttpClient client = new HttpClientBuilder().build();
		QDHttpResp resp = client.postSync(link, values);
		String error = "";
		if (resp.isSuccess()) {
			StatsReporter.track("qd_BuyChapterSuccess", false,
					new ParamEntry(20161017, String.valueOf(bookId)),
					new ParamEntry(20162012, String.valueOf(0)));
		} else {
			// On failure the response code, as text, is the error sent to ChannelMapper. On
			// success the error stays empty.
			error = String.valueOf(resp.getCode());
		}
		// Elapsed time counts from the start of this method, so it includes signing and the
		// blocking request.
		ChannelMapper.reportAction(resp.isSuccess(), System.currentTimeMillis() - start, -1L, error, "DEV_BuyChapter");
		return resp;
	}

	/**
	 * Keeps "SettingBuyBookCount" as "bookId,count" pairs joined by "%", and the value "never"
	 * turns counting off. For the record "10,2%20,1", book 20 gives "10,2%20,2" and book 30 gives
	 * "10,2%20,1%30,1". An empty record with book 30 becomes "30,1".
	 */
	static void recordBuyBookCount(long bookId) {
		String record = QDConfig.getInstance().GetSetting("SettingBuyBookCount", "");
		if ("never".equals(record)) {
			return;
		}
		// Matching is by substring of the decimal book id, first on the whole record and then on
		// each pair.
		if (record.contains("" + bookId)) {
			String[] array = record.split("%");
			for (int j = 0; j < array.length; j++) {
				String item = array[j];
				if (item.contains("" + bookId)) {
					String[] book = item.split(",");
					// The part after the comma must parse as an int. Otherwise parseInt throws
					// NumberFormatException out of this method and the setting is not written.
					int count = Integer.parseInt(book[1]);
					count++;
					array[j] = book[0] + "," + count;
					break;
				}
			}
			String buff = "";
			for (String item : array) {
				buff += item + "%";
			}
			// Drops the trailing "%" added by the loop. The array is not empty here because the
			// record contained the id.
			buff = buff.substring(0, buff.length() - 1);
			record = buff;
		} else {
			if (record.length() == 0) {
				record = bookId + ",1";
			} else {
				record += "%" + bookId + ",1";
			}
		}
		QDConfig.getInstance().SetSetting("SettingBuyBookCount", record);
	}

	public static void fetchBuyInfo(Context context, long bookId, String partName, BuyListener listener) {
		final long start = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("bookid", String.valueOf(bookId));
		String url = Urls.getBuyFullBookUrl();
		// This client turns cookies off and retry on, while the chapter buy requests set no
		// builder options.
		QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).setRetryOnFailure(true).build();
		// partName is stored in BuyBookCallback's chapterIds field and sent with the success stat.
		client.postAsyncWithValues(context.toString(), url, values, new BuyBookCallback(listener, start, bookId, partName));
	}
}
