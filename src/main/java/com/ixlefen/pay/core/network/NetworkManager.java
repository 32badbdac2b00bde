/*
 * Owns the shared OkHttp client, the main-thread Handler and a static list of pending tasks, all
 * used by FetchTask and PostTask. Each instance carries one RequestConfig. enqueueGet and
 * enqueuePost wrap a request in a task, record it under the caller's context tag and submit it to
 * a ThreadPools pool. cancelFor finds a task in the list, cancels it and drops it.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ixlefen.pay.core.app.AppStorage;

public class NetworkManager implements Requester {
	private static int timeoutMillis = 20000;
	public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
	public static Handler mainHandler;
	public static OkHttpClient client;
	private static ArrayList<PendingTask> pendingTasks;
	private RequestConfig config;

	static {
		mainHandler = new Handler(Looper.getMainLooper());

		// The disk cache holds 30 * 1024 * 1024 = 31,457,280 bytes under AppStorage.cacheDir();
		// FetchTask removes image entries from it.
		clientBuilder.cache(new Cache(new File(AppStorage.cacheDir()), 30 * 1024 * 1024));
		clientBuilder.authenticator(new AuthHandler());
		// Connect and read timeouts both use 20000 ms, that is 20 seconds.
		clientBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
		client = clientBuilder.build();
		pendingTasks = new ArrayList<>();
	}

	public NetworkManager(RequestConfig config) {
		this.config = config;
	}

	public static void cancelFor(Task task) {
		// Iterates a copy so that removing from pendingTasks inside the loop does not disturb the
		// iteration.
		ArrayList list = new ArrayList<>();
		list.addAll(pendingTasks);
		for (PendingTask pendingTask : (ArrayList<PendingTask>) list) {
			if ((pendingTask == null) || (pendingTask.task == null))
				continue;
			// Matches by identity: every pending entry holding this task is cancelled and removed.
			if (pendingTask.task == task) {
				pendingTask.task.cancel();
				pendingTasks.remove(pendingTask);
			}
		}
		list.clear();
	}

	public static void addHeaders(Request.Builder builder, RequestConfig config) {
		String cookie = SessionCookies.getInstance().getCookie();
		if (cookie != null && cookie.length() > 0) {
			builder.addHeader("Cookie", cookie);
		}
		String userAgent = "Mozilla/mobile".replaceAll("[^\u001f-\u007f]", "");
		if (userAgent != null && userAgent.length() > 0) {
			// With background set, the header becomes "Mozilla/mobile/Background=true".
			if (config.background) {
				userAgent = userAgent + "/Background=true";
			}
			builder.addHeader("User-Agent", userAgent);
		} else {
			builder.addHeader("User-Agent", config.background ? "Background=true" : "");
		}
	}

	@Override
	public void enqueueGet(Context context, String url, ResponseCallback callback) {
		// The context's toString serves both as the OkHttp request tag and as the tag in the
		// pending list.
		String tag = context.toString();
		FetchTask task = new FetchTask(url, tag, callback, config);
		pendingTasks.add(new PendingTask(this, tag, task));
		// GET tasks always go to pool 0, while POST tasks use config.poolIndex.
		ThreadPools.pool(0).submit(task);
	}

	@Override
	public void enqueuePost(Context context, String url, ContentValues form, ResponseCallback callback) {
		String tag = context.toString();
		PostTask task = new PostTask(url, form, tag, callback, config);
		pendingTasks.add(new PendingTask(this, tag, task));
		ThreadPools.pool(config.poolIndex).submit(task);
	}
}
