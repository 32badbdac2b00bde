/*
 * Maps the SDK's negative network error codes to a user message in simplified or traditional
 * Chinese, with the code appended in brackets. The script is chosen per call from
 * LoginRequest.getInstance().isSimplifiedChinese(). A code without a case, such as -20052 from an
 * SSL handshake failure, gives an empty string.
 */
package com.ixlefen.ywlogin.http;

import com.ixlefen.ywlogin.api.LoginRequest;

/**
 * 
 * 异常提示语管理
 */
public class ErrorMessages {

	/**
	 * These values match codes that the HTTP tasks and HttpResponseParser.parseException produce,
	 * for example -20000 for a socket timeout.
	 */
	private static final int ERROR_READ_TIMED_OUT = -20000;
	private static final int ERROR_EXCEPTION = -20001;
	private static final int ERROR_JSON_EXCEPTION = -20002;
	private static final int ERROR_UNSUPPORTED_ENCORDING_EXCEPTION = -20003;
	private static final int ERROR_NETWORK_NO_CONNECTION = -20004;
	private static final int ERROR_MALFORMED_URL_EXCEPTION = -20005;
	private static final int ERROR_DATA_PARSE_EXCEPTION = -20006;
	private static final int ERROR_UNKNOWN_HOST_EXCEPTION = -20008;

	public static String getErrorMessage(int errCode) {
		// Stays empty when neither switch has a case for the code.
		String errMessage = "";
		boolean isChinese = LoginRequest.getInstance().isSimplifiedChinese();
		if (isChinese) {
			// Timeout, generic failure and unknown host share one text. In the simplified branch,
			// -20000 yields the network error text followed by "(-20000)".
			switch (errCode) {
			case ERROR_READ_TIMED_OUT:
			case ERROR_EXCEPTION:
			case ERROR_UNKNOWN_HOST_EXCEPTION:
				errMessage = "网络异常，请检查后重试" + "(" + errCode + ")";
				break;
			case ERROR_JSON_EXCEPTION:
				errMessage = "参数错误，请重试" + "(" + errCode + ")";
				break;
			case ERROR_UNSUPPORTED_ENCORDING_EXCEPTION:
				errMessage = "编码格式不支持，请重试" + "(" + errCode + ")";
				break;
			case ERROR_NETWORK_NO_CONNECTION:
				errMessage = "网络未连接，请设置网络" + "(" + errCode + ")";
				break;
			case ERROR_MALFORMED_URL_EXCEPTION:
				errMessage = "访问地址错误，请检查后重试" + "(" + errCode + ")";
				break;
			case ERROR_DATA_PARSE_EXCEPTION:
				errMessage = "数据解析错误，请重试" + "(" + errCode + ")";
				break;
			}
		} else {
			switch (errCode) {
			case ERROR_READ_TIMED_OUT:
			case ERROR_EXCEPTION:
			case ERROR_UNKNOWN_HOST_EXCEPTION:
				errMessage = "網路異常，請檢查後重試" + "(" + errCode + ")";
				break;
			case ERROR_JSON_EXCEPTION:
				errMessage = "參數錯誤，請重試" + "(" + errCode + ")";
				break;
			case ERROR_UNSUPPORTED_ENCORDING_EXCEPTION:
				errMessage = "編碼格式不支援，請重試" + "(" + errCode + ")";
				break;
			case ERROR_NETWORK_NO_CONNECTION:
				errMessage = "網路未連接，請設置網路" + "(" + errCode + ")";
				break;
			case ERROR_MALFORMED_URL_EXCEPTION:
				errMessage = "訪問位址錯誤，請檢查後重試" + "(" + errCode + ")";
				break;
			case ERROR_DATA_PARSE_EXCEPTION:
				errMessage = "資料解析錯誤，請重試" + "(" + errCode + ")";
				break;
			}
		}
		return errMessage;
	}

}
