/*
 * Lists the books recommended for one channel, which is passed in through the CHANNEL intent
 * extra. It fetches that channel's front-page entries once, drops every entry whose book has a
 * price or chapter price above zero, and appends the rest to the list behind the adapter. Tapping
 * a radio-type book starts radio playback and opens the player; any other book opens the detail
 * screen.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListRecommend;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetFrontPage;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecommendMoreBookList extends ActivityFrame {
	/**
	 * Intent extra key; callers must put a ModelChannel here, since its name and id are
	 * dereferenced without a null check.
	 */
	public static final String CHANNEL = "channel";
	private ModelChannel channel;
	private LoadMoreListView lvBook;
	private List<ModelFrontPage> mFrontPages;
	private AdapterBookListRecommend mTodayRecommendMoreBookListAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_recommend_more_book_list);
	}

	@Override
	protected void initValues() {
		channel = (ModelChannel) getIntent().getSerializableExtra(CHANNEL);
		mFrontPages = new ArrayList<ModelFrontPage>();
		mTodayRecommendMoreBookListAdapter = new AdapterBookListRecommend(mFrontPages, mActivityFrame);
	}

	@Override
	protected void initViews() {
		lvBook = (LoadMoreListView) findViewById(R.id.lvBook);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(channel.getName());
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setListeners() {

		lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mFrontPages.get(position).getBook().getBookType() == ModelBook.BOOK_TPYE_RADIO) {
					//电台类型
					PlayerManager.getInstance().startPlay(mFrontPages.get(position).getBook(), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra("book", mFrontPages.get(position).getBook());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void setAdapters() {
		lvBook.setAdapter(mTodayRecommendMoreBookListAdapter);
	}

	@Override
	protected void initOver() {
		doGetBookList();
	}

	private void doGetBookList() {
		lvBook.setEmptyViewPbLoading();
		HttpGetFrontPage.runTask(channel.getId()+"", 1000, 1, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelFrontPage>>() {

			@Override
			public void responseSuccess(List<ModelFrontPage> result,
					HttpBaseRequestTask<List<ModelFrontPage>> http) {
				// The empty state is set before filtering, so a response made up only of paid
				// books also ends on the empty view.
				lvBook.setEmptyViewEmpty();
				//过滤收费的书籍
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).getBook().getPrice() > 0 || result.get(i).getBook().getChapterPrice() > 0) {
						// Removing shifts later entries left, so i is stepped back to recheck the
						// same index; for [free, paid, paid, free], index 1 is removed, i returns
						// to 1 on the next pass and the second paid entry is removed, leaving
						// [free, free].
						result.remove(i);
						i--;
					}
				}
				// Appends without clearing; in the shown code this fetch runs only from initOver.
				mFrontPages.addAll(result);
				mTodayRecommendMoreBookListAdapter.notifyDataSetChanged();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed) {
				lvBook.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e) {
				lvBook.setEmptyViewRefresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing rows each time the screen returns to the foreground, without
		// fetching again.
		mTodayRecommendMoreBookListAdapter.notifyDataSetChanged();
	}
}
