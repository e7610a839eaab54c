/*
 * Fetches books related to a given book with a GET, optionally narrowed by channel and label ids.
 * parseJson passes the book field through MethodsUtil.replaceSingleJSONObjectToJSONArray before
 * Gson reads it as a ModelBook list. Books whose names BusinessUtil.checkBook flags are dropped,
 * and the rest go to the listener.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBookRelatedRecommend extends
		HttpBaseRequestTask<List<ModelBook>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getBookRelatedRecommend";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject, "book");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		List<ModelBook> array = gson.fromJson(jsonObject.getString("book"),
				listType);
		if (mListener != null) {
			if (array != null && array.size() > 0) {
				// The decrement after remove keeps the index on the element that shifted down. For
				// example, removing index 2 of 5 moves the old index 3 into slot 2, which the next
				// pass then checks.
				for (int i = 0; i < array.size(); i++) {
					if (BusinessUtil.checkBook(array.get(i).getName())) {
						array.remove(i);
						i--;
					}
				}
			}
			mListener.responseSuccess(array, this);
		}
	}

	public static void runTask(long bookId, long channelId, long labelId,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetBookRelatedRecommend task = new HttpGetBookRelatedRecommend();
		task.getUrlParameters().put("bookId", bookId);
		// Ids of zero or below are left out of the query.
		if (channelId > 0)
			task.getUrlParameters().put("channelId", channelId);
		if (labelId > 0)
			task.getUrlParameters().put("labelId", labelId);

		task.setListener(listener);
		task.executeMyExecutor();
	}
}
