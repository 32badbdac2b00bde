/*
 * Turns a numeric request result code into a user-facing message. getResultMessage picks a string
 * resource id for the code through one if/else chain. formatMessage then loads that resource
 * through the application held by AppHolder and formats the code into it with String.format.
 * Several codes share one resource, and any code not listed falls back to the socket-timeout
 * resource, so every int yields some message.
 */
package com.jaltelio.QDReader.core.constant;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.ResourceIds;
import com.jaltelio.QDReader.framework.core.AppHolder;

// 用来定义错误码的类
public final class ErrorCode {

	public ErrorCode() {
		// 永不执行，仅保留对 Predicate 的类引用
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * 获取请求结果的文字描述
	 * 
	 * @param resultCode 请求结果的错误码
	 * @return 错误码对应的文字描述
	 */
	public static String getResultMessage(int resultCode) {

		String resultMsg = "";

		// Branches are tested in order and the first match wins, but no code appears in more than
		// one branch, so their order does not change the result. These first three codes use the
		// same resource as the final else branch, so their text is the same as for an unlisted
		// code.
		if (resultCode == -10000) {
			resultMsg = formatMessage(ResourceIds.ERROR_SOCKET_TIMEOUT, resultCode);
		} else if (resultCode == -10008) {
			resultMsg = formatMessage(ResourceIds.ERROR_SOCKET_TIMEOUT, resultCode);
		} else if (resultCode == -10001) {
			resultMsg = formatMessage(ResourceIds.ERROR_SOCKET_TIMEOUT, resultCode);
		} else if (resultCode == -10002) {
			resultMsg = formatMessage(ResourceIds.ERROR_POST_DATA_NULL, resultCode);
		} else if (resultCode == -10003) {
			resultMsg = formatMessage(ResourceIds.ERROR_UNSUPPORT_ENCODING, resultCode);
		} else if (resultCode == -10004) {
			resultMsg = formatMessage(ResourceIds.ERROR_NO_CONNECTION, resultCode);
		} else if (resultCode == -10006 || resultCode == -10020 || resultCode == -10021) {
			resultMsg = formatMessage(ResourceIds.ERROR_JSON, resultCode);
		} else if (resultCode == -10007) {
			resultMsg = formatMessage(ResourceIds.ERROR_ENTITY_IS_NULL, resultCode);
		} else if (resultCode == -20000) {
			resultMsg = formatMessage(ResourceIds.NOT_EXIST_BOOK, resultCode);
		} else if (resultCode == -20002) {
			resultMsg = formatMessage(ResourceIds.JSON_ERROR, resultCode);
		} else if (resultCode == -20003) {
			resultMsg = formatMessage(ResourceIds.SQLITE_ERROR, resultCode);
		} else if (resultCode == -20004) {
			resultMsg = formatMessage(ResourceIds.ADD_BOOK_ERROR, resultCode);
		} else if (resultCode == -20005) {
			resultMsg = formatMessage(ResourceIds.UPDATE_BOOK_ERROR, resultCode);
		} else if (resultCode == -20006) {
			resultMsg = formatMessage(ResourceIds.ALREADY_SYNC_BOOKSHELF, resultCode);
		} else if (resultCode == -20007) {
			resultMsg = formatMessage(ResourceIds.CREATE_BOOK_INFO_ERROR, resultCode);
		} else if (resultCode == -20008) {
			resultMsg = formatMessage(ResourceIds.GET_CATEGORY_LIST_ERROR, resultCode);
		} else if (resultCode == -20009) {
			resultMsg = formatMessage(ResourceIds.GET_BOOK_LIST_ERROR, resultCode);
		} else if (resultCode == -20010) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20011) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20012) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20013) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20014) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20072) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_ERROR, resultCode);
		} else if (resultCode == -20017) {
			resultMsg = formatMessage(ResourceIds.LOGIN_PARAM_ERROR, resultCode);
		} else if (resultCode == -20018) {
			resultMsg = formatMessage(ResourceIds.REGIST_FAIL, resultCode);
		} else if (resultCode == -20019) {
			resultMsg = formatMessage(ResourceIds.REGIST_RESEND_EMAIL_FAIL, resultCode);
		} else if (resultCode == -20020) {
			resultMsg = formatMessage(ResourceIds.ALREADY_UPDATE_CHAPTER_LIST, resultCode);
		} else if (resultCode == -20021) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_ECARD, resultCode);
		} else if (resultCode == -20022) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_EKEY, resultCode);
		} else if (resultCode == -20024) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_MOBILE, resultCode);
		} else if (resultCode == -20025) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_MOBILE_VALIDATE, resultCode);
		} else if (resultCode == -20027) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_CMFU, resultCode);
		} else if (resultCode == -20028) {
			resultMsg = formatMessage(ResourceIds.LOGIN_FAIL_NO_NEXT, resultCode);
		} else if (resultCode == -30001) {
			resultMsg = formatMessage(ResourceIds.BOOKMARK_SYNC_FAIL, resultCode);
		} else if (resultCode == -30003) {
			resultMsg = formatMessage(ResourceIds.BOOKMARK_SYNC_FAIL, resultCode);
		} else if (resultCode == -30004) {
			resultMsg = formatMessage(ResourceIds.BOOKMARK_SYNC_FAIL, resultCode);
		} else if (resultCode == -10011) {
			resultMsg = formatMessage(ResourceIds.VIP_CHAPTER_DECRYPT_ERROR, resultCode);
		} else if (resultCode == -10012) {
			resultMsg = formatMessage(ResourceIds.VIP_CHAPTER_DECRYPT_ERROR, resultCode);
		} else if (resultCode == -10015) {
			resultMsg = formatMessage(ResourceIds.ERROR_NO_CHAPTERITEM, resultCode);
		} else if (resultCode == -20030) {
			resultMsg = formatMessage(ResourceIds.LOGIN_OUT, resultCode);
		} else if (resultCode == -10018 || resultCode == -10016) {
			resultMsg = formatMessage(ResourceIds.ERROR_BOOK_FORBID, resultCode);
		} else if (resultCode == -20052) {//SSL错误
			resultMsg = formatMessage(ResourceIds.EXCEPTION_OKHTTP_SSL_HANDSHAKE, resultCode);
		} else if (resultCode == -40002) {
			resultMsg = formatMessage(ResourceIds.QQ_QUICK_LOGIN_ERR, resultCode);
		} else if (resultCode == 401) {
			resultMsg = formatMessage(ResourceIds.ERROR_NO_LOGIN, resultCode);
		} else if (resultCode == -20065) {
			resultMsg = formatMessage(ResourceIds.SQLITE_INSERT_ERROR, resultCode);
		} else if (resultCode == -20066) {
			resultMsg = formatMessage(ResourceIds.SQLITE_UPDATE_ERROR, resultCode);
		} else if (resultCode == -20068) {
			// VIP_CHAPTER_DECRYPT_ERROR is also reached from -10011 and -10012 above, while -20067
			// just below gets its own expiry resource.
			resultMsg = formatMessage(ResourceIds.VIP_CHAPTER_DECRYPT_ERROR, resultCode);
		} else if (resultCode == -20067) {
			resultMsg = formatMessage(ResourceIds.VIP_CHAPTER_EXPIRETIME_ERROR, resultCode);
		} else if (resultCode == -10017) {
			resultMsg = formatMessage(ResourceIds.ERROR_NO_CHAPTERITEM, resultCode);
		} else if (resultCode == -20070) {
			resultMsg = formatMessage(ResourceIds.ERROR_NO_CHAPTERITEM, resultCode);
		} else if (resultCode == -20071) {
			resultMsg = formatMessage(ResourceIds.SYNC_BOOKSHELF_SUCCESS, resultCode);
		}else if (resultCode == -20073) {
			resultMsg = formatMessage(ResourceIds.EPUB_DECRYPTION_ERROR, resultCode);
		}else if (resultCode == -20074) {
			resultMsg = formatMessage(ResourceIds.EPUB_DRM_FULL, resultCode);
		}else if (resultCode == -20075) {
			resultMsg = formatMessage(ResourceIds.EPUB_DRM_IMEI_EMPTY, resultCode);
		}else {
			resultMsg = formatMessage(ResourceIds.ERROR_SOCKET_TIMEOUT, resultCode);
		}

		return resultMsg;
	}

	/**
	 * Substitutes resultCode as the first format argument of the resource text. It needs AppHolder
	 * to hold the application before any message is built. If the text has no format specifier,
	 * the code is simply left out. String.format throws if the text has a specifier that an int
	 * cannot fill.
	 */
	private static String formatMessage(int resId, int resultCode) {
		return String.format(AppHolder.getApplication().getString(resId), resultCode);
	}
}
