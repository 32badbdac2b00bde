/*
 * Callbacks a comment row raises: reply requests, tag clicks, loading changes.
 */
package com.jaltelio.QDReader.ui.adapter;

public interface CommentCallback {
	void onReplyRequested(long id, String name);

	void onTagClick(String tag);

	void onLoadingChanged(boolean loading);
}
