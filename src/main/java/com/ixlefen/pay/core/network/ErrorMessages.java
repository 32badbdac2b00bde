package com.ixlefen.pay.core.network;

/** Texts of the codes of requests that got no usable answer. */
class ErrorMessages {
	static String message(int code) {
		switch (code) {
		case -20000:
			return "网络超时，请稍后重试(" + code + ")";
		case -20006:
			return "数据解析错误，请重试(" + code + ")";
		case -20008:
			return "网络未连接，请检查网络(" + code + ")";
		default:
			return "网络异常，请稍后重试(" + code + ")";
		}
	}
}
