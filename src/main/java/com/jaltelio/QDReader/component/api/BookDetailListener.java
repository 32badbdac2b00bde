/*
 * Receives book-detail results; which of the three JSON slots is non-null depends on the task that
 * delivers them.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

/**
 * 书籍加载内容
 */
public interface BookDetailListener {
	void onError(String result);
    void onSuccess(JSONObject result1, JSONObject result2, JSONObject result3);
}
