/*
 * Three GET threads and one POST thread, so POSTs run one at a time, in order.
 */
package com.ixlefen.pay.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Pool 0 serves GET requests, pool 1 POST requests. */
class ThreadPools {
	private static final ExecutorService[] POOLS = {Executors.newFixedThreadPool(3), Executors.newSingleThreadExecutor()};

	/**
	 * Any index but 0 picks pool 1.
	 */
	static ExecutorService pool(int index) {
		return POOLS[index == 0 ? 0 : 1];
	}
}
