/*
 * Runs on the Handler's thread after BookDetailTask fails and turns the failing response into an
 * onError message. It also records a login failure in QDConfig, which changes how later failures
 * are reported.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * Maps the failed response to an error message for the listener, on the handler's thread.
 */
class BookDetailFailure implements Runnable {
	final BookDetailTask owner;
	final QDHttpResp response;

	BookDetailFailure(BookDetailTask owner, QDHttpResp response) {
		this.owner = owner;
		this.response = response;
		// Never runs; only keeps a reference to Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		// A null response means no reply at all, and is reported with -10001's message.
		if (response == null) {
			if (owner.callback != null) {
				owner.callback.onError(ErrorCode.getResultMessage(-10001));
			}
			return;
		}
		int errorCode = response.getCode();
		// Code -20030 stores "LoginFailed" in SettingLoginOut. From then on, failures with any
		// other code also report -20030's message.
		if (errorCode == -20030) {
			QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginFailed");

			// A sub-code of 1 suppresses the error callback in both login-failed branches, so the
			// listener hears nothing.
			if (response.getSubCode() != 1) {
				if (owner.callback != null) {
					owner.callback.onError(ErrorCode.getResultMessage(-20030));
				}
			}
		} else {
			if (QDConfig.getInstance().GetSetting("SettingLoginOut", "0")
					.equals("LoginFailed")) {
				if (response.getSubCode() != 1) {
					if (owner.callback != null) {
						owner.callback.onError(ErrorCode.getResultMessage(-20030));
					}
				}
			} else {
				if (owner.callback != null) {
					owner.callback.onError(ErrorCode.getResultMessage(response.getCode()));
				}
			}
		}
	}
}
