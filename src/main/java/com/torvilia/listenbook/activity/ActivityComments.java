/*
 * Shows a book's comments: hot comments in a list placed inside a header of the main list, and the
 * newest comments below it, loaded 20 at a time as the user scrolls. The book and an optional
 * chapter come from the launching intent, and posting a comment sends the text with the book id
 * and chapter number. topComment is public; it upvotes a comment and records the comment's id both
 * in a local database and in topCommentList. A floating label above the list names the section
 * currently at the top as the user scrolls.
 */
package com.torvilia.listenbook.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookCommentList;
import com.torvilia.listenbook.asynctask.HttpAddComment;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetCommentsByBook;
import com.torvilia.listenbook.asynctask.HttpTopCommentTask;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyListView;
import com.torvilia.listenbook.database.DatabaseTopComment;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelComment;
import com.torvilia.listenbook.model.ModelGetCommentsResponse;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityComments extends ActivityFrame
{
	private LoadMoreListView lvNewComments;
	private MyListView lvHotComments;
	public List<ModelComment> newComments;
	public List<ModelComment> hotComments;
	public List<Long> topCommentList;
	private AdapterBookCommentList adapterNewComments;
	private AdapterBookCommentList adapterHotComments;
	private TextView tvLabel;
	private EditText etComment;
	private Button btnComment;
	private DatabaseTopComment mDatabaseTopComment;
	private ModelBook mBook;
	private ModelChapter mChapter;
	/**
	 * Chapter number sent with a new comment; it stays 1 when the intent carries no chapter.
	 */
	private int chanpterId = 1;
	/**
	 * header0, header1 and header2 are added in that order, so they take list positions 0, 1 and
	 * 2. header1 holds the hot comment list and is removed when there are no hot comments.
	 */
	private View header0, header1, header2;
	/**
	 * Next page of new comments to request. It moves forward only after a successful reply, so a
	 * retry asks for the same page again.
	 */
	private int pageIndex = 1;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_comments);
	}

	@Override
	protected void initValues()
	{
		mDatabaseTopComment = new DatabaseTopComment(ActivityComments.this);
		topCommentList = mDatabaseTopComment.GetTopComment("");
		mBook = (ModelBook) getIntent().getSerializableExtra("book");
		mChapter = (ModelChapter) getIntent().getSerializableExtra("chapter");
		if (mChapter != null)
		{
			chanpterId = mChapter.getNumber();
		}

		hotComments = new ArrayList<ModelComment>();
		adapterHotComments = new AdapterBookCommentList(hotComments, mActivityFrame);
		newComments = new ArrayList<ModelComment>();
		adapterNewComments = new AdapterBookCommentList(newComments, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		lvNewComments = (LoadMoreListView) findViewById(R.id.lvComments);
		etComment = (EditText) findViewById(R.id.etComments);
		btnComment = (Button) findViewById(R.id.btnComments);

		header0 = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_comment_list_header_0,
				null);
		lvNewComments.addHeaderView(header0);
		header1 = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_comment_list_header_1,
				null);
		lvHotComments = (MyListView) header1.findViewById(R.id.lvHotComments);
		header2 = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_comment_list_header_2,
				null);
		lvNewComments.addHeaderView(header1);
		lvNewComments.addHeaderView(header2);
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("评论");
		btnBack.setVisibility(View.VISIBLE);
		btnPlayer.setVisibility(View.VISIBLE);
		lvNewComments.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.empty_comment, 0, 0);
		lvNewComments.getTvEmpty().setText("还没有人参与评论\n快来第一个评论吧");
	}

	@Override
	protected void setValuesForSkinRelatedViews()
	{
	}

	@Override
	protected void setListeners()
	{
		btnComment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendCommentd(etComment.getText().toString());
			}
		});
		lvNewComments.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				// With hot comments, position 1 is the hot header and positions from 2 on are the
				// newest section. Without them header1 has been removed, so the newest section
				// starts at position 1.
				if (hotComments.size() > 0)
				{
					if (firstVisibleItem == 0)
					{
						tvLabel.setVisibility(View.GONE);
					}
					else if (firstVisibleItem == 1)
					{
						tvLabel.setVisibility(View.VISIBLE);
						tvLabel.setText("最热评论");
					}
					else if (firstVisibleItem >= 2)
					{
						tvLabel.setVisibility(View.VISIBLE);
						tvLabel.setText("最新评论");
					}
				}
				else
				{
					if (firstVisibleItem == 0)
					{
						tvLabel.setVisibility(View.GONE);
					}
					else if (firstVisibleItem >= 1)
					{
						tvLabel.setVisibility(View.VISIBLE);
						tvLabel.setText("最新评论");
					}
				}
			}

			@Override
			public void doLoadData()
			{
				requestComments();
			}
		});
	}

	@Override
	protected void setAdapters()
	{
		lvNewComments.setAdapter(adapterNewComments);
		lvHotComments.setAdapter(adapterHotComments);
	}

	@Override
	protected void initOver()
	{
		requestComments();
	}

	private void requestComments()
	{
		// The list shows a loading spinner as its empty view while the request runs, including on
		// later pages.
		lvNewComments.setEmptyViewPbLoading();
		HttpGetCommentsByBook.runTask(mBook.getId(), 20, pageIndex,
				new HttpBaseRequestTask.OnHttpRequestListener<ModelGetCommentsResponse>()
				{
					@Override
					public void responseSuccess(ModelGetCommentsResponse response,
							HttpBaseRequestTask<ModelGetCommentsResponse> http)
					{
						List<ModelComment> hot = response.getHotComment();
						List<ModelComment> list = response.getComment();
						if (list == null)
						{
							list = new ArrayList<ModelComment>();
						}
						// Hot comments are taken only from the first page, and only if none are
						// shown yet.
						if (pageIndex == 1)
						{
							if (hotComments.size() == 0 && hot != null && hot.size() > 0)
							{
								hotComments.addAll(hot);
							}
							if (hotComments.size() == 0)
							{
								// Removing the hot header shifts the later positions down by one,
								// which is the case the else branch in onScroll handles.
								lvNewComments.removeHeaderView(header1);
							}
						}
						// A full page of 20 means more may follow, so the load-more footer is
						// shown; a shorter page removes it.
						if (list.size() >= 20)
						{
							lvNewComments.addFooterLoadMore();
						}
						else
						{
							lvNewComments.removeFooterLoadMore();
						}
						newComments.addAll(list);
						adapterNewComments.notifyDataSetChanged();
						pageIndex++;
						// Switches the empty view from loading to the empty message, which shows
						// only if no comments arrived.
						lvNewComments.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed)
					{
						lvNewComments.showRefresh();
						lvNewComments.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e)
					{
						lvNewComments.showRefresh();
						lvNewComments.setEmptyViewRefresh();
					}
				});
	}

	private void sendCommentd(String content)
	{
		// Empty text is ignored. On failure nothing is shown and the text stays in the input box.
		if (!TextUtils.isEmpty(content))
		{
			HttpAddComment.runTask(content, mBook.getId() + "", chanpterId + "",
					new HttpBaseRequestTask.OnHttpRequestListener<String>()
					{
						@Override
						public void responseSuccess(String t, HttpBaseRequestTask<String> http)
						{
							// The comment is not added to the list; the toast tells the user it
							// appears only after review.
							etComment.setText("");
							MethodsUtil.showToast("评论成功,审核通过后显示出来,请耐心等待");
						}

						@Override
						public void responseFailed(ModelHttpFailed failed)
						{
						}

						@Override
						public void responseException(Exception e)
						{
						}
					});
		}
	}

	public void topComment(final ModelComment comment)
	{
		HttpTopCommentTask.runTask(comment.getId(), new HttpBaseRequestTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess(String t, HttpBaseRequestTask<String> http)
			{
				MethodsUtil.showToast("顶贴成功");
				// The count is raised locally rather than reloaded. The id is stored both in the
				// database and in topCommentList, so the upvote persists and also shows at once.
				comment.setTopCount(comment.getTopCount() + 1);
				mDatabaseTopComment.InsertTopComment(comment.getId());
				topCommentList.add(Long.valueOf(comment.getId()));
				// Both adapters refresh because this method is given only the comment, not which
				// list shows it.
				adapterNewComments.notifyDataSetChanged();
				adapterHotComments.notifyDataSetChanged();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed)
			{
			}

			@Override
			public void responseException(Exception e)
			{
			}
		});
	}
}
