/*
 * Sends GET requests for red-packet lists: the rich and book rankings, the square, sent and
 * received packets, and one packet's details. Every method builds its own client, asks Urls for
 * the address from its paging and filter arguments, and passes context.toString() as the first
 * argument of get. The HttpCallback receives whatever the client produces. No field or client is
 * kept between calls, so the methods can be called in any order.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/**
 * 红包相关网络接口请求
 */
public class HongBaoApi {
	public HongBaoApi() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Each call builds a fresh client with cookies on and debug off, so no client state is shared
	 * between requests.
	 */
	public static void requestRichTop(Context context, int pageIndex, int pageSize, int type, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoRichTopUrl(pageIndex, pageSize, type), callback);
	}
	
	/**
	 * Builds the client the same way as requestRichTop; only the Urls builder differs, taking the
	 * same page, size and type arguments.
	 */
	public static void requestBookTop(Context context, int pageIndex, int pageSize, int type, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoBookTopUrl(pageIndex, pageSize, type), callback);
	}
	
	/**
	 * The last argument is the id of the last red packet already shown.
	 */
	public static void requestSquare(Context context, int pageIndex, int pageSize, long lastHongBaoId, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoSquareUrl(pageIndex, pageSize, lastHongBaoId), callback);
	}
	
	/**
	 * Takes no filter beyond paging, so the Urls builder gets only pageIndex and pageSize.
	 */
	public static void requestSent(Context context, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoSendUrl(pageIndex, pageSize), callback);
	}
	
	/**
	 * Pages the detail result by pageIndex and pageSize as well as selecting it by hongBaoId.
	 */
	public static void requestDetail(Context context, int pageIndex, int pageSize, long hongBaoId, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoDetailUrl(pageIndex, pageSize, hongBaoId), callback);
	}
	
	/**
	 * Mirrors requestSent, differing only in the Urls builder.
	 */
	public static void requestReceived(Context context, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoReceivedUrl(pageIndex, pageSize), callback);
	}
}
