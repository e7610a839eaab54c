/*
 * Searches a text-book service by name, reusing the old base task's fetching but replacing its
 * reply handling. getUrl URL-encodes params[0] into the request path. onPostExecute reads the
 * books field straight into a list of ModelTextBook with Gson, without checking a result field, so
 * parseJson is never called.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelTextBook;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTextBookByNameTask extends HttpRequestBaseTaskOld<List<ModelTextBook>> {

	@Override
	protected void parseJson(JSONObject result) throws JSONException {

	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseFailure((Exception) result);
			}
		} else {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject((String) result);

				String booksStr = jsonObj.getString("books");
				
				Type listType = new TypeToken<List<ModelTextBook>>() {
				}.getType();
				Gson gson = new Gson();
				List<ModelTextBook> textbooks = gson.fromJson(booksStr, listType);
				
				if (mListener != null) {
					mListener.responseSuccess(textbooks);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.responseFailure(e);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.responseFailure(e);
				}
			}
		}

	}

	@Override
	protected String getUrl() {
		// params holds the execute arguments by the time getUrl runs, so the first one is the book
		// name. If encoding fails, the raw name is used.
		String bookname = (String) params[0];
		try {
			bookname = URLEncoder.encode(bookname, "utf-8");
		} catch (UnsupportedEncodingException pE) {
			pE.printStackTrace();
		}
		return "http://wap.textbook.example/cmbooks/http_search/" + bookname + "/1/100/partner";
	}

}
