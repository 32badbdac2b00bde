/*
 * Serializes log-file writes. Callers add entries to a shared queue, and a single pool task drains
 * it in arrival order, so at most one thread writes LogEntry files at a time.
 */
package com.jaltelio.QDReader.component.stats;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.Vector;

/**
 * log文件的统一调度器，请勿直接调用LogEntry！所有线程都应统一调用本类来操作文件！
 */
public class LogDispatcher {

	static Vector<LogEntry> queue = new Vector<LogEntry>();

	/**
	 * True from submitting a drain task until that task finds the queue empty; it is read and
	 * written only under the class lock.
	 */
	static boolean running = false;

	public static void debug(String tag, String message) {
		enqueue("d", tag, message);
	}

	static private void enqueue(String level, String tag, String message) {
		queue.add(new LogEntry(level, tag, message));

		synchronized (LogDispatcher.class) {
		if (!running) { // 当前无线程正在调用log文件
			running = true;
			ThreadPool.getInstance(4).submit(
					new Runnable() { // 起一个线程，顺序打印所有等待队列的log
						@Override
						public void run() {

							while (true) {
								synchronized (LogDispatcher.class) {
									// Checking for empty and clearing running happen under one
									// lock, so an enqueue that sees running as true is sure to be
									// drained.
									if (queue.size() == 0) {
										running = false;
										return;
									}
								}
								try {
									// The head entry is written before it is removed, which keeps
									// output in queue order.
									queue.get(0).writeToFile();
									queue.remove(0);
								} catch (Exception e) {
									Logger.exception(e);
								}
							}
						}
					});
		}
		}

	}
}
