/*
 * Result callbacks for the BaseTask subclasses; ImageDownloadTask passes null to responseFailure.
 */
package com.torvilia.listenbook.asynctask;

public interface OnRequestResponse<T> {
	public void responseSuccess(T result);
	public void responseFailure(Exception e);
}
