/*
 * Pages through a channel's books with a GET carrying channelId, pageSize and pageIndex, plus an
 * optional sort and one label id. parseJson reads the book field as a ModelBook list with Gson.
 * Any exception there is printed, and the listener still gets the list.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBookWithChannelLabel extends
		HttpBaseRequestTask<List<ModelBook>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getBooksByPage";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		// Starts as an empty list, so if parsing throws, the listener receives an empty list
		// instead of nothing.
		List<ModelBook> array = new ArrayList<ModelBook>();
		try {
			MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject, "book");
			array = gson
					.fromJson(jsonObject.getString("book"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(array, this);
		}
	}

	public static void runTask(String channelId, int pageSize, int pageIndex,
			String bookSort, List<Long> labelIds,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetBookWithChannelLabel task = new HttpGetBookWithChannelLabel();
		task.getUrlParameters().put("channelId", channelId);
		task.getUrlParameters().put("pageSize", pageSize + "");
		task.getUrlParameters().put("pageIndex", pageIndex + "");
		if (bookSort != null && bookSort.length() != 0)
			task.getUrlParameters().put("bookSort", bookSort);
		// Only the first label id is sent, and only when it is positive. For example, [7, 9] sends
		// labelId=7, while [0, 9] sends no label.
		if (labelIds != null && labelIds.size() > 0 && labelIds.get(0) > 0)
			task.getUrlParameters().put("labelId", "" + labelIds.get(0));
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
