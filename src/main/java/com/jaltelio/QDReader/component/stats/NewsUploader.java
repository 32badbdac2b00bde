/*
 * Stores StatsRecord batches in a daily file and uploads it gzip-compressed. onFlush appends each
 * record's line to a file named after today's midnight millis. Before appending it carries
 * yesterday's file over by renaming it, and drops any file over 500 KB. reset gzips today's file
 * and posts the bytes to the stats report URL, deleting the source only on a success reply with
 * Ret 0. In debug mode it first validates the gzip content, and shows a toast instead of uploading
 * if the check fails.
 */
package com.jaltelio.QDReader.component.stats;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.format.BatchWriter;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtils;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

public class NewsUploader extends BatchWriter<StatsRecord> {

	private static NewsUploader instance;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static NewsUploader getInstance() {
		if (instance == null) {
			instance = new NewsUploader();
		}
		return instance;
	}

	/**
	 * Midnight at the start of the current day in the default time zone.
	 */
	private long getTodayMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private long getYesterdayMillis() {
		// Subtracts 86,400,000 ms from today's midnight.
		return getTodayMillis() - 24 * 60 * 60 * 1000;
	}

	@Override
	protected void onFlush(ArrayList<StatsRecord> aggregate) {
		if (aggregate == null || aggregate.size() == 0) {
			return;
		}

		// Names end in "_" plus a midnight timestamp, so renaming yesterday's file onto today's
		// name keeps its unsent records.
		String yesterdayPath = PathConfig.getStatsPath() + "uedas_news" + "_" + getYesterdayMillis();
		String todayPath = PathConfig.getStatsPath() + "uedas_news" + "_" + getTodayMillis();
		File yesterdayFile = new File(yesterdayPath);
		// A yesterday file over 512,000 bytes (1024 * 500) is dropped rather than carried over; if
		// no yesterday file exists, the rename simply fails.
		if (FileUtils.getFileSize(yesterdayFile) > 1024 * 500) {
			yesterdayFile.delete();
		} else {
			yesterdayFile.renameTo(new File(todayPath));
		}
		File file = new File(todayPath);
		// Today's file is discarded when it passes the same 512,000-byte cap, so writing restarts
		// from empty.
		if (FileUtils.getFileSize(file) > 1024 * 500) {
			file.delete();
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(todayPath, true);
			for (int i = 0; i < aggregate.size(); i++) {
				// Each record becomes its log line in UTF-8 and is appended.
				fout.write(aggregate.get(i).toLogLine().getBytes("UTF-8"));
			}
			fout.close();
		} catch (FileNotFoundException e) {
			Logger.exception(e);
		} catch (IOException e) {
			Logger.exception(e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					Logger.exception(e);
				}
			}
		}
	}

	@Override
	public void reset() {
		String zipPath = PathConfig.getStatsPath() + "uedas_news_zip";
		File zipFile = new File(zipPath);
		String todayPath = PathConfig.getStatsPath() + "uedas_news" + "_" + getTodayMillis();
		File file = new File(todayPath);

		// Only today's file is uploaded; yesterday's records reach it through the rename in
		// onFlush.
		if (file.exists()) {
			FileUtil.gzip(file, zipFile);
			if (zipFile.exists()) {
				byte[] bs = FileUtil.readBytes(zipFile);
				// A gzip header alone is 10 bytes, so a result of 10 bytes or fewer carries no
				// data and is deleted without uploading.
				if (bs != null && bs.length > 10) {
					if (AppConfig.getInstance().isDebugMode() && !checkFormat(zipFile)) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										AppHolder.getApplication(),
										"CmfutrackerError(快去找开发的麻烦~)",
										Toast.LENGTH_LONG).show();
							};
						});
					} else {
						try {
							QDHttpResp resp = new HttpClientBuilder()
									.build().postBytes(
									StatsReporter.getReportUrl(), bs);
							// A missing Ret reads as -1, so the source is kept unless the server
							// replies with Ret 0; a failed upload retries the same file on the
							// next reset.
							if (resp.isSuccess() && resp.getJson().optInt("Ret", -1) == 0) {
								file.delete();
							}
						} catch (Exception e) {
							Logger.exception(e);
						} finally {
							// The zip is deleted after every attempt, and the next reset gzips the
							// file afresh.
							zipFile.delete();
						}
					}
				} else {
					zipFile.delete();
				}
			}
		}
	}

	/**
	 * Reads the decompressed lines until the end or the first empty line. Each line must split on
	 * "&" into at least 10 items, every item must contain "=", and none may contain "referrer".
	 * For example "a=1&b=2" fails with only 2 items. A read error returns false, and a file with
	 * no lines returns true.
	 */
	private boolean checkFormat(File zipFile) {
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(
					new FileInputStream(zipFile)), "UTF-8"));

			int lines = 0;
			String line = null;

			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				lines++;
				// When toastEnabled is set, each checked line is also logged under the tag
				// "Cmfutracker_Check".
				if (StatsReporter.toastEnabled) {
					LogDispatcher.debug("Cmfutracker_Check", line);
				}
				String[] items = line.split("&");
				if (items.length < 10) {
					return false;
				} else {
					for (int i = 0; i < items.length; i++) {
						if (!items[i].contains("=") || items[i].contains("referrer")) {
							return false;
						}
					}
				}
			}
		} catch (IOException e) {
			Logger.exception(e);
			return false;
		} catch (Exception e) {
			Logger.exception(e);
			return false;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}
}
