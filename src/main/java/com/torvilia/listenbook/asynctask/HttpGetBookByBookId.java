/*
 * Loads one book's details by id with a GET. On SUCCEED, parseJson reads the audioBook field as a
 * string, lets Gson map it to ModelBook, and passes the result to the listener.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelBook;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBookByBookId extends HttpBaseRequestTask<ModelBook> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getBookSimple";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when audioBook is absent, and the base class then reports
		// it through responseException.
		String bookStr = jsonObject.getString("audioBook");
		Gson gson = new Gson();
		ModelBook book = gson.fromJson(bookStr, ModelBook.class);
		if (mListener != null) {
			mListener.responseSuccess(book, this);
		}
	}

	public static void runTask(long bookId,
			OnHttpRequestListener<ModelBook> listener) {
		HttpGetBookByBookId task = new HttpGetBookByBookId();
		task.getUrlParameters().put("bookId", bookId);
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
