/*
 * Runs the search screen, where a keyword can come from typing, the search icon, a saved history
 * row or a hot keyword tile. Every route goes through startSearch, which records the keyword in
 * the search-history database and then opens ActivitySearchResult with it. History is loaded from
 * the database into mHistoryList, which backs the list adapter, and is reloaded on every resume.
 * Hot keywords are fetched over HTTP into mHotListAll, and refreshHot copies at most six of them
 * into mHotList, which backs the grid in the list header. The adapters created in initValues must
 * exist before setAdapters attaches them.
 */
package com.torvilia.listenbook.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterSearchKeywordHistory;
import com.torvilia.listenbook.adapter.AdapterSearchKeywordHot;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetHotKeywordV2;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.MyGridView;
import com.torvilia.listenbook.database.DatabaseSearchHistory;
import com.torvilia.listenbook.model.ModelSearchKeyword;
import com.torvilia.listenbook.model.ModelSearchKeywordRespnse;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivitySearch extends ActivityFrame {

	private DatabaseSearchHistory mDatabaseSearchHistory;
	private View headView, footerView;
	private TextView tvTitleHot, tvTitleHistory;
	private ListView historyListView;
	private ImageView ivClear, ivSearchIcon;
	private EditText etSearch;
	private AdapterSearchKeywordHistory mSearchHistoryAdapter;
	private AdapterSearchKeywordHot mSearchHotListAdapter;
	private TextView tvClearAllHistory, tvChange;
	private MyGridView gridView;
	/**
	 * Hot keywords currently shown in the grid: either every fetched keyword or six of them drawn
	 * at random.
	 */
	private List<ModelSearchKeyword> mHotList;
	/**
	 * Every hot keyword from the last successful request; refreshHot draws from this list.
	 */
	private List<ModelSearchKeyword> mHotListAll;
	private List<ModelSearchKeyword> mHistoryList;
	/**
	 * Intent extra that controls whether the hot-keyword header is added to the history list; it
	 * defaults to false when absent.
	 */
	public static final String HAS_HOT = "hasHot";
	private ImageView ivLine1, ivLine2, ivLine3;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void initValues() {
		mDatabaseSearchHistory = new DatabaseSearchHistory(mActivityFrame);

		mHotList = new ArrayList<ModelSearchKeyword>();
		mHotListAll = new ArrayList<ModelSearchKeyword>();
		mHistoryList = new ArrayList<ModelSearchKeyword>();
		// History is read once here so the adapter starts with data, and again in onResume.
		mHistoryList.addAll(mDatabaseSearchHistory
				.GetSearchHistory(""));
		mSearchHistoryAdapter = new AdapterSearchKeywordHistory(mHistoryList,
				mActivityFrame);

		mSearchHotListAdapter = new AdapterSearchKeywordHot(mHotList,
				mActivityFrame);

	}

	@Override
	protected void initViews() {
		historyListView = (ListView) findViewById(R.id.historyListView);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		ivSearchIcon = (ImageView) findViewById(R.id.ivSearchIcon);
		headView = LayoutInflater.from(this).inflate(
				R.layout.view_search_header, null);
		gridView = (MyGridView) headView.findViewById(R.id.gridView);
		tvTitleHistory = (TextView) headView.findViewById(R.id.tvTitleHistory);
		tvTitleHot = (TextView) headView.findViewById(R.id.tvTitleHot);
		ivLine1 = (ImageView) headView.findViewById(R.id.ivLine1);
		ivLine2 = (ImageView) headView.findViewById(R.id.ivLine2);
		ivLine3 = (ImageView) headView.findViewById(R.id.ivLine3);

		tvChange = (TextView) headView.findViewById(R.id.tvChange);
		// The header is added only when the caller asks for hot keywords, and this changes the row
		// positions handled by the item click listener.
		if (getIntent().getBooleanExtra(HAS_HOT, false))
			historyListView.addHeaderView(headView);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.view_search_footer, null);
		tvClearAllHistory = (TextView) footerView
				.findViewById(R.id.tvClearAllHistory);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		// Blocks row children from taking focus, so that a tap on a row still reaches the list's
		// item click listener even when the row holds focusable widgets.
		historyListView
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		ivLine3.setBackgroundDrawable(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
		tvTitleHistory.setTextColor(BusinessUtil.getColor(8));
		tvTitleHot.setTextColor(BusinessUtil.getColor(8));

	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MethodsUtil.hideKeybord(mActivityFrame);
				finish();
			}
		});

		historyListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MethodsUtil.hideKeybord(mActivityFrame);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		etSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled; a blank or whitespace-only keyword
				// shows a toast instead of searching.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String keyword = etSearch.getText().toString().trim();
					if (keyword.length() > 0) {
						startSearch(keyword);
						MethodsUtil.hideKeybord(mActivityFrame);
					} else {
						MethodsUtil.showToast("请输入关键字");
					}
					// The search action is consumed even when the keyword is blank; returning
					// false for other actions leaves them to the default handling.
					return true;
				}
				return false;
			}
		});

		ivSearchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = etSearch.getText().toString().trim();
				if (keyword.length() > 0) {
					startSearch(keyword);
					MethodsUtil.hideKeybord(mActivityFrame);
				} else {
					MethodsUtil.showToast("请输入关键字");
				}
			}
		});

		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		historyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// without the header view, shift so that position 1 is the first history entry
				if (!getIntent().getBooleanExtra(HAS_HOT, false))
					position++;

				if (position == 0) {

				} else {

					// The upper bound excludes the footer row. With the header and three history
					// entries, positions are 0 for the header, 1 to 3 for the entries and 4 for
					// the footer; 4 < 4 is false, so a tap on the footer does nothing here.
					if (position < mHistoryList.size() + 1) {

						startSearch(mHistoryList.get(position - 1).getKeyword());
					}
				}
			}
		});

		ivClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etSearch.setText("");

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field holds text.
				if (etSearch.getText().toString().length() == 0) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}

			}
		});

		tvClearAllHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearHistory();
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid has no header, so the position maps directly onto mHotList.
				startSearch(mHotList.get(position).getKeyword());
			}
		});

		tvChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshHot();
			}
		});
	}

	@Override
	protected void setAdapters() {
		gridView.setAdapter(mSearchHotListAdapter);
		historyListView.setAdapter(mSearchHistoryAdapter);
	}

	@Override
	protected void initOver() {
		// The footer is shown only when the loaded history is non-empty; the hot-keyword request
		// runs asynchronously and fills the grid when it returns.
		updateHistoryFootview();
		requestGetHotkeyword();

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addGdtBanner(mActivityFrame, llAd, "openSearchBanner",
				"Search", true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading the stored history picks up time updates that insetHistory wrote to the
		// database but did not apply to the in-memory list.
		mHistoryList.clear();
		mHistoryList.addAll(mDatabaseSearchHistory
				.GetSearchHistory(""));
		mSearchHistoryAdapter.notifyDataSetChanged();
	}

	private void requestGetHotkeyword() {
		HttpGetHotKeywordV2
				.runTask(new HttpBaseRequestTask.OnHttpRequestListener<ModelSearchKeywordRespnse>() {

					@Override
					public void responseSuccess(
							ModelSearchKeywordRespnse hotKeywordList,
							HttpBaseRequestTask<ModelSearchKeywordRespnse> http) {

						// Each success replaces the full keyword pool; failures and exceptions
						// leave the previous pool and grid unchanged.
						mHotListAll.clear();
						mHotListAll.addAll(hotKeywordList.getKeyword());

						// The grid is filled automatically only while it is still empty; after
						// that, the change button picks a new set.
						if (mHotList.size() == 0)
							refreshHot();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {

					}

					@Override
					public void responseException(Exception e) {

					}

				});
	}

	/**
	 * Deletes one keyword from the database, removes the same object from the list, then updates
	 * the footer so it disappears once the last entry is gone.
	 */
	public void deleteHistory(final ModelSearchKeyword searchHistory) {
		mDatabaseSearchHistory.DeleteSearchHistory(
				" AND keyword='" + searchHistory.getKeyword().replace("'", "''") + "'");
		mHistoryList.remove(searchHistory);
		mSearchHistoryAdapter.notifyDataSetChanged();

		updateHistoryFootview();
	}

	private void insetHistory(String keyword) {
		ModelSearchKeyword history = new ModelSearchKeyword();
		history.setKeyword(keyword);

		// Matching is exact and case-sensitive, so "Book" and "book" are stored as separate
		// entries.
		boolean tag = false;
		for (ModelSearchKeyword temp : mHistoryList) {
			if (temp.getKeyword().equals(keyword)) {
				tag = true;
				break;
			}
		}

		// A new keyword is inserted in the database and placed first in the list. A repeated
		// keyword only gets its time updated in the database, and the list keeps its order until
		// the next onResume.
		if (!tag) {
			mDatabaseSearchHistory.InsertSearchHistory(history);
			mHistoryList.add(0, history);
			mSearchHistoryAdapter.notifyDataSetChanged();
		} else {
			ContentValues value = new ContentValues();
			value.put("time", System.currentTimeMillis());
			mDatabaseSearchHistory.UpdateSearchHistory(
					"keyword='" + keyword.replace("'", "''") + "'", value);
		}

		updateHistoryFootview();
	}

	private void updateHistoryFootview() {
		// The footer is removed first so it is never added twice, then added back only when
		// history exists.
		historyListView.removeFooterView(footerView);
		if (mHistoryList.size() > 0) {
			historyListView.addFooterView(footerView);
		}
	}

	/**
	 * Clears the stored history and the list, then removes the footer because the list is now
	 * empty.
	 */
	private void clearHistory() {
		mDatabaseSearchHistory.DeleteSearchHistory("");
		mHistoryList.clear();
		updateHistoryFootview();
		mSearchHistoryAdapter.notifyDataSetChanged();
	}

	private TextView createTextView(final ModelSearchKeyword keyword) {
		TextView tv = new TextView(mActivityFrame);

		tv.setBackgroundResource(R.drawable.search_linkbg_selector);
		int padding = (int) (20 * MethodsUtil.getScreenDensity());
		tv.setPadding(padding, 0, padding, 0);

		tv.setClickable(true);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		Random ran = new Random();
		if (ran.nextInt(3) == 1) {
			tv.setTextColor(Color.parseColor("#ff7200"));
		} else {
			tv.setTextColor(Color.parseColor("#2da99c"));
		}
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startSearch(keyword.getKeyword());
			}
		});

		return tv;
	}

	private void startSearch(String keyword) {
		// The history is recorded before the result screen opens, so the keyword is already saved
		// when the user comes back.
		insetHistory(keyword);
		Intent intent = new Intent(mActivityFrame, ActivitySearchResult.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	private void refreshHot() {
		mHotList.clear();
		// With six or fewer keywords, all of them are shown in their fetched order.
		if (mHotListAll.size() <= 6) {
			mHotList.addAll(mHotListAll);
			mSearchHotListAdapter.notifyDataSetChanged();
		} else {
			Random ran = new Random();
			// Random indexes are drawn until six distinct items are collected, and repeated draws
			// are skipped. For example, with ten keywords, the draws 3, 7, 3 add the items at 3
			// and 7, and the second 3 is ignored.
			do {
				int index = ran.nextInt(mHotListAll.size());
				if (!mHotList.contains(mHotListAll.get(index)))
					mHotList.add(mHotListAll.get(index));
			} while (mHotList.size() < 6);
			mSearchHotListAdapter.notifyDataSetChanged();
		}
	}

}
