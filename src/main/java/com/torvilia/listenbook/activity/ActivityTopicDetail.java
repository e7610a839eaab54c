/*
 * Shows the books of one channel taken from the intent, under a header with the channel's cover
 * image and description. The list is filled by one HTTP request that runs in initOver and again
 * whenever the load-more list asks for data. Each successful response replaces the whole list.
 * Tapping a book either starts a radio in the player or opens the book detail screen.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListTopic;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetBookWithChannelLabel;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTopicDetail extends ActivityFrame {

	public static final String CHANNEL = "channel";

	private LoadMoreListView lvBook;

	private ModelChannel mChannel;

	private AdapterBookListTopic mAdapter;
	private List<ModelBook> mBooks;

	private View header;
	private ImageView ivCover;
	private TextView tvDetail;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_topic_detail);
	}

	@Override
	protected void initValues() {
		// Read before views are built; initViews and setValuesForViews use it without a null
		// check.
		mChannel = (ModelChannel) getIntent().getSerializableExtra(CHANNEL);

		mBooks = new ArrayList<ModelBook>();
		mAdapter = new AdapterBookListTopic(mBooks, mActivityFrame);
	}

	@Override
	protected void initViews() {
		lvBook = (LoadMoreListView) findViewById(R.id.lvBook);
		header = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_topic_detail_header, null);
		ivCover = (ImageView) header.findViewById(R.id.ivCover);
		tvDetail = (TextView) header.findViewById(R.id.tvDetail);

		int width = MethodsUtil.getScreenWidth();
		LinearLayout.LayoutParams pars = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
		pars.width = width;
		// The cover spans the screen width at a 24:72 ratio, so 1080 px wide gives 360 px tall,
		// and that height is also passed to the image loader.
		pars.height = width * 24 / 72;
		ivCover.setLayoutParams(pars);
		MethodsUtil.setImageViewImage(mChannel.getChannelImage(), ivCover,
				pars.height);

		tvDetail.setText(mChannel.getDescription());

		// The header shifts every book down one position, which onItemClick undoes with position -
		// 1.
		lvBook.addHeaderView(header);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(mChannel.getName());
	}

	@Override
	protected void setListeners() {
		lvBook.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				startRequest();
			}
		});

		lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, which has no book behind it.
				if (position < 1) {
					return;
				}

				// Radio items start playing at once and open the player; other books open
				// ActivityBookDetail with the book as a Serializable extra under "book".
				if (mBooks.get(position - 1).getBookType() == ModelBook.BOOK_TPYE_RADIO) {
					// 播放电台
					PlayerManager.getInstance().startPlay(
							mBooks.get(position - 1),
							PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				} else {
					Intent intent = new Intent(mActivityFrame,
							ActivityBookDetail.class);
					intent.putExtra("book",
							(Serializable) mBooks.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		lvBook.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		startRequest();
	}

	private void startRequest() {
		// The list's empty view shows loading until a callback switches it to the empty or the
		// refresh state.
		lvBook.setEmptyViewPbLoading();
		HttpGetBookWithChannelLabel.runTask(mChannel.getId() + "", 50, 1, null,
				null,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> t,
							HttpBaseRequestTask<List<ModelBook>> http) {
						lvBook.setEmptyViewEmpty();
						// A null result keeps the current books; a non-null one, even an empty
						// list, replaces them entirely.
						if (t != null) {
							// 清空数据
							mBooks.clear();
							mBooks.addAll(t);
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						// Failure and exception both show the refresh empty view and leave the
						// existing books in place.
						lvBook.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception exception) {
						lvBook.setEmptyViewRefresh();
					}
				});
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		
	}

}
