/*
 * Listener contract for an action: success with an item id, failure, a ready ReviewPage, a boolean
 * result, and completion.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.jaltelio.QDReader.component.entity.ReviewPage;

public interface ActionCallback
{
	public void onSucceeded(String msg, long itemId);

	public void onFailed(String msg, int id);

	public void onItemReady(ReviewPage page, long itemId);

	public void onResult(boolean result);

	public void onFinish();
}
