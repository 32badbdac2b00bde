/*
 * Runnable through which a thread pool calls prefetchPositionAd on the given CloudConfig.
 */
package com.jaltelio.QDReader.component.setting;

class PrefetchRunnable implements Runnable {
	
	final CloudConfig owner;

	PrefetchRunnable(CloudConfig owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.prefetchPositionAd();
	}

}
