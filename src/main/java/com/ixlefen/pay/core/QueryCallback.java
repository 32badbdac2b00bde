package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayInfo;

/**
 * Hears a pay info query on the main thread. onSuccess may come twice: resultCode 1 with the
 * cached info, then 2 with the server's.
 */
public interface QueryCallback {
	void onSuccess(int resultCode, PayInfo info);

	void onError(int errorCode, String errorMsg);
}
