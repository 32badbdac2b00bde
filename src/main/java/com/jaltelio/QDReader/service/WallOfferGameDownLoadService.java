/*
 * Bound service that downloads game APKs into "QDReader/game/" and reports each step as a
 * GAMEDOWN_PROGESS broadcast whose extras hold the game id and a step name. startDownload keeps
 * one DownloadTaskManager per game in downloadingTasks. Its listener records progress in
 * progressMap and, on completion, moves the manager to completedTasks; failure or deleteDownload
 * drop it. All maps are keyed by the game id as a string, and the getters return the live maps.
 */
package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.download.lib.DownloadListener;
import com.ixlefen.download.lib.DownloadTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WallOfferGameDownLoadService extends Service{
	Map<String, DownloadTaskManager> downloadingTasks = new HashMap<String, DownloadTaskManager>();
	Map<String, DownloadProgress> progressMap = new HashMap<String, DownloadProgress>();
	Map<String, DownloadTaskManager> completedTasks = new HashMap<String, DownloadTaskManager>();
	private Map<String, GameItem> gameItemMap = new HashMap<String, GameItem>();
	public ArrayList<String> downloadIds = new ArrayList<String>();
	String gameDirPath = "QDReader/game/";
	/**
	 * The last task id reported by any download's callback, narrowed to int. One field is shared
	 * by every download.
	 */
	int taskId;
	final String progressAction = "android.intent.action.GAMEDOWN_PROGESS";

	public WallOfferGameDownLoadService() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Puts a fresh record under the download id, so the map keeps only the latest step for each
	 * game.
	 */
	private void updateProgress(int downloadId, int downloadTaskId,
			int downloadProgess) {
		DownloadProgress dp = new DownloadProgress(this);
		dp.downloadId = downloadId;
		dp.taskId = downloadTaskId;
		dp.progress = downloadProgess;
		progressMap.put(String.valueOf(downloadId), dp);
		Logger.d("downloadProcessMap.size()=" ,String
				.valueOf(progressMap.size()));
	}

	private void putGameItem(int gameId, String apkName, String packageName) {
		GameItem gameItem = new GameItem(this);
		gameItem.gameId = gameId;
		gameItem.apkName = apkName;
		gameItem.packageName = packageName;
		Logger.d("gameItem.gameId" ,
				String.valueOf(gameItem.gameId));
		Logger.d("gameItem.apkName",
				String.valueOf(gameItem.apkName));
		Logger.d("gameItem.packageName",
				String.valueOf(gameItem.packageName));
		gameItemMap.put(String.valueOf(gameId), gameItem);
		Logger.d("gameItemMap.size()=" ,String
				.valueOf(gameItemMap.size()));
	}
	
	public void onCreate() {
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public Map<String, GameItem> getGameItemMap() {
		return gameItemMap;
	}

	public Map<String, DownloadTaskManager> getDownloadingTasks() {
		return downloadingTasks;
	}

	public Map<String, DownloadTaskManager> getCompletedTasks() {
		return completedTasks;
	}

	public Map<String, DownloadProgress> getProgressMap() {
		return progressMap;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder over this same service.
		return new ServiceBinder(this);
	}

	public void startDownload(final int gameId, final String apkName,
			String url, final String secondParty, int pointNum,
			final long fileSize) {
		Logger.d("startDownLoad");
		Logger.d("map.size() = ",
				String.valueOf(downloadingTasks.size()));
		// The limit is size > 1, so two downloads may run at once. With games 5 and 7 running,
		// starting 9 sees size 2 and only gets an "OnlyOne" broadcast.
		if (downloadingTasks.size() > 1) {
			Intent i = new Intent();
			i.setAction(progressAction);
			Bundle b = new Bundle();
			b.putInt("id", gameId);
			b.putString("action", "OnlyOne");
			i.putExtras(b);
			sendBroadcast(i);
		} else {

		final DownloadTaskManager taskManager = new DownloadTaskManager();
		taskManager.setConfig(AppConfig.getInstance().getDownloadConfig());
			// A game already downloading gets a "reclick" broadcast instead of a second task.
			if (!downloadingTasks.containsKey(String.valueOf(gameId))) {
				// The manager is registered before init and start, so the limit and duplicate
				// checks count it right away.
				downloadingTasks.put(String.valueOf(gameId), taskManager);
				// The secondParty argument is stored as the game's package name.
				putGameItem(gameId, apkName, secondParty);
				Intent i = new Intent();
				i.setAction(progressAction);
				Bundle b = new Bundle();
				b.putInt("id", gameId);
				b.putString("action", "preStart");
				i.putExtras(b);
				sendBroadcast(i);
				// Each callback captures its own gameId, so broadcasts are tagged with the correct
				// game even though taskId is shared.
				taskManager.init(this, gameDirPath, secondParty, 1, pointNum,
						fileSize, new DownloadListener() {

							@Override
							public void onStart(long downloadTaskId) {
								taskId = (int) downloadTaskId;
								Intent i = new Intent();
								i.setAction(progressAction);
								Bundle b = new Bundle();
								b.putInt("id", gameId);
								b.putString("action", "Start");
								b.putInt("taskid", taskId);
								Logger.e("downloadTaskId", 
										String.valueOf(taskId));
								i.putExtras(b);
								// Start records progress 0, so the game has a progressMap entry
								// from its first callback.
								updateProgress(gameId, taskId, 0);
								sendBroadcast(i);
							}

							@Override
							public void onPause(long downloadTaskId) {
								taskId = (int) downloadTaskId;
								Intent i = new Intent();
								i.setAction(progressAction);
								Bundle b = new Bundle();
								b.putInt("id", gameId);
								b.putString("action", "Pause");
								b.putInt("taskid", taskId);
								i.putExtras(b);
								sendBroadcast(i);
								}

							@Override
							public void onProgress(long downloadTaskId, int downloadProgess) {
								taskId = (int) downloadTaskId;
								Intent i = new Intent();
								i.setAction(progressAction);
								Bundle b = new Bundle();
								b.putInt("id", gameId);
								b.putString("action", "Progess");
								// The step name and the extra key are both spelled "Progess";
								// receivers must match that spelling.
								b.putInt("Progess", downloadProgess);
								b.putInt("taskid", taskId);
								Logger.e("id", 
										String.valueOf(gameId));
								Logger.e("downloadTaskId", 
										String.valueOf(taskId));
								Logger.e("Progess", 
										String.valueOf(downloadProgess));
								i.putExtras(b);
								updateProgress(gameId, taskId, downloadProgess);
								sendBroadcast(i);
							}

							@Override
							public void onComplete(long downloadTaskId) {
								taskId = (int) downloadTaskId;
								Intent i = new Intent();
								i.setAction(progressAction);
								Bundle b = new Bundle();
								b.putInt("id", gameId);
								b.putString("action", "Complete");
								b.putInt("taskid", taskId);
								i.putExtras(b);
								sendBroadcast(i);
								// Moving the manager out of downloadingTasks frees one of the two
								// slots. Dropping the progress entry ends progress tracking for
								// the game.
								completedTasks.put(String.valueOf(gameId),
										downloadingTasks.get(String
												.valueOf(gameId)));
								downloadingTasks.remove(String
										.valueOf(gameId));
								progressMap.remove(String.valueOf(gameId));
							}

							@Override
							public void onFailed(long downloadTaskId) {
								taskId = (int) downloadTaskId;
								Intent i = new Intent();
								i.setAction(progressAction);
								Bundle b = new Bundle();
								b.putInt("id", gameId);
								b.putString("action", "Failed");
								b.putInt("taskid", taskId);
								i.putExtras(b);
								sendBroadcast(i);
								// A failed manager is dropped without being kept in
								// completedTasks, so the same game can be started again.
								downloadingTasks.remove(String
										.valueOf(gameId));
								progressMap.remove(String.valueOf(gameId));
							}
						});

				// The download starts only after init has attached the listener.
				taskManager.start(apkName, url, true);
			} else {
				Intent i = new Intent();
				i.setAction(progressAction);
				Bundle b = new Bundle();
				b.putInt("id", gameId);
				b.putString("action", "reclick");
				i.putExtras(b);
				sendBroadcast(i);
			}
		}
	}

	public void deleteDownload(int downloadId, int id) {
		// downloadId is the game-id key, and id is the task id passed to stop and delete. If no
		// manager exists, the NullPointerException at stop is caught and logged, after the "Del"
		// broadcast has already gone out.
		DownloadTaskManager taskManager = downloadingTasks.get(String.valueOf(downloadId));
		try {
			Intent i = new Intent();
			i.setAction(progressAction);
			Bundle b = new Bundle();
			b.putInt("id", downloadId);
			b.putString("action", "Del");
			i.putExtras(b);
			sendBroadcast(i);
			taskManager.stop(id);
			taskManager.delete(id, true);
			downloadingTasks.remove(String.valueOf(downloadId));
			progressMap.remove(String.valueOf(downloadId));
		} catch (Exception ex) {
			Logger.exception(ex);
		}
	}
}
