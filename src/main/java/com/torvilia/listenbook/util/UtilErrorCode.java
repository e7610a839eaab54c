package com.torvilia.listenbook.util;

import android.content.Context;

import com.torvilia.listenbook.model.ErrorInfo;

/**
 * Shows the book service's error codes to the user.
 */
public class UtilErrorCode {

	/** Shows the message kept for the error's code, or the service's own message for an unknown code. */
	public static void showErrorSompMsgToast(Context context, ErrorInfo errorInfo) {
		if (errorInfo == null) {
			return;
		}
		RequestErrorEnum error = RequestErrorEnum.fromValue(errorInfo.getCode());
		if (error != null) {
			MethodsUtil.showToast(context.getString(error.getResId()));
		} else if (errorInfo.getMessage() != null) {
			MethodsUtil.showToast(errorInfo.getMessage());
		}
	}
}
