/*
 * Callback the sync code calls after messages change state or are loaded.
 */
package com.jaltelio.QDReader.component.push;

public interface SyncListener {
	public void onUpdate();
}
