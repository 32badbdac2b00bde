package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/**
 * 网络接口请求2
 */
public class ApiRequests2 {
	/**
	 * The condition unboxes to false, so the print never runs and the constructor has no effect.
	 */
	public ApiRequests2() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Each call builds a fresh client with cookies on and debug off, so no client state is shared
	 * between requests. Here the book id comes before the paging values.
	 */
	public static void requestByThreeIds(Context context, int qdBookId, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoRichTopUrl(qdBookId, pageIndex, pageSize), callback);
	}
	
	public static void requestByThreeIdsAlt(Context context, int qdBookId, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoBookTopUrl(qdBookId, pageIndex, pageSize), callback);
	}
	
	/**
	 * Paging values come first and the book id is a long, unlike requestByThreeIds.
	 */
	public static void requestByLongId(Context context, int pageIndex, int pageSize, long bookId, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoSquareUrl(pageIndex, pageSize, bookId), callback);
	}
	
	/**
	 * Takes paging values only, with no book id.
	 */
	public static void requestByPairAlt(Context context, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoSendUrl(pageIndex, pageSize), callback);
	}
	
	public static void requestByLongIdAlt(Context context, int pageIndex, int pageSize, long bookId, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoDetailUrl(pageIndex, pageSize, bookId), callback);
	}
	
	public static void requestByPair(Context context, int pageIndex, int pageSize, HttpCallback callback) {
		new HttpClientBuilder()
				.setCookieEnabled(true)
				.setDebug(false)
				.build()
				.get(context.toString(), Urls.getHongBaoReceivedUrl(pageIndex, pageSize), callback);
	}
}
