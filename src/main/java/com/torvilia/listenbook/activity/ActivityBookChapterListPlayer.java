/*
 * Lists the chapters of the book the player currently holds, starts playback of a tapped chapter,
 * and splits long books into tabs of 100 chapters. Setup runs through the ActivityFrame hooks. In
 * initOver the list is filled either from the local play queue or from a server request around the
 * current chapter, and that reply also sets the chapter count, the current page and the tabs.
 * Later blocks of 20 chapters come from loadChapterList as the list scrolls or a tab is tapped,
 * and curPageIndex with curRequestPageIndex decides which server page is asked for next. A player
 * listener is added in setListeners and removed in onDestroy; it refreshes the list whenever play
 * state changes.
 */
package com.torvilia.listenbook.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListPlayer;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetChapterDownload;
import com.torvilia.listenbook.asynctask.HttpGetChaptersByPage;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyScrollView;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookChapterListPlayer extends ActivityFrame
{
	private ImageView ivPageArrow;
	private MyScrollView chapterPageScrollView;
	private LinearLayout llPages;
	private LoadMoreListView mListView;
	private AdapterChapterListPlayer mAdapter;
	private List<ModelChapter> mChapters;
	private ModelBook mBook;
	private ModelChapter mChapter;
	/**
	 * Holds "ASC" or "DESC" and is passed to every chapter request; it is chosen once in
	 * initValues from the book's saved play order.
	 */
	private String sort;
	/**
	 * One-based index of the 100-chapter page the list starts at. It is set by the first server
	 * reply, by a tab tap or by loadChapterList, and callbacks compare against it to drop replies
	 * for a page the user has left.
	 */
	private int curPageIndex;
	private TextView tvTitle;
	private TextView tvChapterCount;
	/**
	 * This is the last 20-chapter request loaded within curPageIndex. The next load asks for one
	 * past it.
	 */
	private int curRequestPageIndex = 1;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_chapter_list_player);
	}

	@Override
	protected void initValues()
	{
		mChapters = new ArrayList<ModelChapter>();
		mAdapter = new AdapterChapterListPlayer(mChapters, mActivityFrame);
		mBook = PlayerManager.getInstance().getBook();
		mChapter = PlayerManager.getInstance().getChapter();
		// Play order 1 lists chapters ascending; any other value lists them descending.
		if (BusinessUtil.getBookPlayOrder(mBook.getId()) == 1)
		{
			sort = "ASC";
		}
		else
		{
			sort = "DESC";
		}
	}

	@Override
	protected void initViews()
	{
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		llPages = (LinearLayout) findViewById(R.id.llPages);
		chapterPageScrollView = (MyScrollView) findViewById(R.id.chapterPageScrollView);
		ivPageArrow = (ImageView) findViewById(R.id.ivPageArrow);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvChapterCount = (TextView) findViewById(R.id.tvChapterCount);
	}

	@Override
	protected void setValuesForViews()
	{
		btnBack.setVisibility(View.VISIBLE);
		if (PlayerManager.getInstance().getBook() != null)
		{
			tvTitle.setText(PlayerManager.getInstance().getBook().getName());
		}
	}

	@Override
	public void setValuesForSkinRelatedViews()
	{
		mListView.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				PlayerManager.getInstance().startPlay(mChapters.get(arg2));
			}
		});

		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				// Highlight the page tab of the last visible item and center it
				int centerIndex = firstVisibleItem + visibleItemCount - 1;
				// The list can run past the page it started on, because loading continues into the
				// following pages, so the 100-row block of the last visible row is added to the
				// starting page. Example: curPageIndex 2 and last visible row 150 give 150 / 100 +
				// 2 - 1 = 2, the third tab (201-300).
				int temp = centerIndex / 100 + curPageIndex - 1;
				updateSelectedPage(temp);
				// Scrolls the strip so the middle of zero-based tab temp, each tab 70dp wide, sits
				// at the middle of the strip.
				chapterPageScrollView.scrollTo((int) ((temp + 0.5) * 70 * MethodsUtil
						.getScreenDensity())
						- chapterPageScrollView.getWidth() / 2, 0);
			}

			@Override
			public void doLoadData()
			{
				// Asks for the 20-chapter block after the last one loaded. Once
				// curRequestPageIndex passes 5, the server page computed in loadChapterList falls
				// inside the next 100-chapter page.
				loadChapterList(curPageIndex, curRequestPageIndex + 1);
			}
		});
		chapterPageScrollView.setListener(new MyScrollView.ScrollViewListener()
		{
			@Override
			public void scrolledToBottom()
			{
				// The arrow hints that more tabs lie to the right, so it is hidden once the strip
				// reaches its end.
				ivPageArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void scrolledAwayBottom()
			{
				ivPageArrow.setVisibility(View.VISIBLE);
			}
		});
		// Must stay paired with the removal in onDestroy, because the PlayerManager singleton
		// would otherwise keep holding this activity through the anonymous listener.
		PlayerManager.getInstance().getListeners().add(listener);
	}

	@Override
	protected void setAdapters()
	{
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver()
	{
		if (PlayerManager.getInstance().getPlayType() == PlayerManager.PlayType.LOCAL_MUSIC_FILE)
		{
			// Local files are not paged: the whole play queue is shown and no tabs are built.
			mChapters.addAll(PlayerManager.getInstance().getBook().getChapterPlayQueue());
		}
		else
		{
			doGetChapterDownloadList();
		}

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "PlayerList", false);
	}

	private PlayerManager.OnPlayStateListener listener = new PlayerManager.OnPlayStateListener()
	{
		@Override
		public void playProgressChanged(long curPos, long duration)
		{
		}

		@Override
		public void playStateChanged(PlayerManager.PlayState state)
		{
			// Redraws the rows for the new play state and re-applies the title from the player's
			// current book.
			mAdapter.notifyDataSetChanged();
			setValuesForViews();
		}

		@Override
		public void bookCoverChanged()
		{
		}

		@Override
		public void onInfo(int what, int extra)
		{
		}

		@Override
		public void onBufferingUpdate(int per)
		{
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		PlayerManager.getInstance().getListeners().remove(listener);
	}

	private void addPages()
	{
		((View) chapterPageScrollView.getParent()).setVisibility(View.VISIBLE);
		// Tab count is the chapter count divided by 100, rounded up. For example, 250 chapters
		// give 3 tabs labelled 1-100, 101-200 and 201-300.
		int chapterCount = (int) mBook.getChapterCount();
		int pageCount = chapterCount / 100;
		if (chapterCount % 100 > 0)
		{
			pageCount++;
		}
		int svWidth = chapterPageScrollView.getWidth();
		// When every tab fits in the strip's current width there is nothing to scroll to, so the
		// arrow is hidden.
		if (svWidth > (int) (70f * MethodsUtil.getScreenDensity()) * pageCount)
		{
			ivPageArrow.setVisibility(View.INVISIBLE);
		}
		llPages.removeAllViews();
		for (int i = 0; i < pageCount; i++)
		{
			View view = LayoutInflater.from(mActivityFrame).inflate(
					R.layout.view_chapter_list_footer_page, null);
			TextView ivPageContent = (TextView) view.findViewById(R.id.ivPageContent);
			ivPageContent.setText(i * 100 + 1 + "-" + (i + 1) * 100);

			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
					(int) (70f * MethodsUtil.getScreenDensity()), (int) (40 * MethodsUtil
							.getScreenDensity()));
			// One-based page number, captured for the click handler.
			final int temp = i + 1;
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Tapping the tab that is already selected does nothing, so the loaded list is
					// kept.
					if (!llPages.getChildAt(temp - 1).isSelected())
					{
						curPageIndex = temp;
						chapterPageScrollView.scrollTo((int) ((temp - 0.5) * 70f
								* MethodsUtil.getScreenDensity())
								- chapterPageScrollView.getWidth() / 2, 0);
						// The list is cleared and reloaded from the first 20-chapter block of the
						// tapped page. loadChapterList sets curPageIndex again and holds
						// curRequestPageIndex at 0 until the reply arrives.
						mChapters.clear();
						mListView.removeFooterLoadMore();
						mAdapter.notifyDataSetChanged();
						updateSelectedPage(temp - 1);
						mListView.setEmptyViewPbLoading();
						loadChapterList(curPageIndex, 1);
					}
				}
			});
			llPages.addView(view, par);
		}
		// Selects the first tab by default; doGetChapterDownloadList then moves the selection to
		// the current page.
		updateSelectedPage(0);
	}

	private void updateSelectedPage(int selectedIndex)
	{
		// An index outside the tab range leaves no tab selected.
		for (int i = 0; i < llPages.getChildCount(); i++)
		{
			llPages.getChildAt(i).setSelected(i == selectedIndex);
		}
	}

	private void doGetChapterDownloadList()
	{
		mListView.setEmptyViewPbLoading();
		// The request is built around the current chapter number, so the reply holds the block
		// that contains it and reports which 100-chapter page that is.
		HttpGetChapterDownload.runTask(mBook.getId(), mChapter.getNumber(), sort,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>>()
				{
					@Override
					public void responseSuccess(List<ModelChapter> t,
							HttpBaseRequestTask<List<ModelChapter>> http)
					{
						if (t != null)
						{
							HttpGetChapterDownload httpObj = (HttpGetChapterDownload) http;
							mBook.setChapterCount(httpObj.getChapterCount());
							curPageIndex = httpObj.getPageIndex();
							tvChapterCount.setText("共" + mBook.getChapterCount() + "章");
							// Tabs are built only once, on the first reply, and only for books
							// with more than 100 chapters.
							if (llPages.getChildCount() == 0 && mBook.getChapterCount() > 100)
							{
								addPages();
								updateSelectedPage(curPageIndex - 1);
								// Deferred to a later pass of the message loop, so the scroll runs
								// after the tabs just added are in place and centers the current
								// page's tab.
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										chapterPageScrollView.scrollTo((int) ((curPageIndex - 0.5) * 70f
												* MethodsUtil.getScreenDensity())
												- chapterPageScrollView.getWidth() / 2, 0);
									}
								});
							}
							mChapters.addAll(t);
							int index = 0;
							// Scrolls the list to the playing chapter's row, matched by chapter
							// number; if no row matches, the list stays at the top.
							for (ModelChapter chapter : mChapters)
							{
								if (chapter.getNumber() == mChapter.getNumber())
								{
									mListView.setSelection(index);
									break;
								}
								index++;
							}
							mAdapter.notifyDataSetChanged();
							// 设置列表为空，否则直接显示listview
							mListView.setEmptyViewEmpty();
							// 如果列表有数据，判断是否加载更多
							if (t.size() >= 100)
							{
								curRequestPageIndex = 5;
								mListView.addFooterLoadMore();
							}
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed)
					{
						mListView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e)
					{
						mListView.setEmptyViewRefresh();
					}
				});
	}

	private void loadChapterList(final int pageIndex, final int requestPageIndex)
	{
		curPageIndex = pageIndex;
		// Lowered by one until the reply arrives, so that after a failure the next load-more asks
		// for the same block again.
		curRequestPageIndex = requestPageIndex - 1;
		// Server pages hold 20 chapters, five to each 100-chapter tab. Page 3 with request 2 asks
		// for server page (3 - 1) * 5 + 2 = 12, which is chapters 221-240.
		HttpGetChaptersByPage.runTask(mBook.getId(), 20, (curPageIndex - 1) * 5
				+ requestPageIndex, "", "", sort,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>>()
				{
					@Override
					public void responseSuccess(List<ModelChapter> t,
							HttpBaseRequestTask<List<ModelChapter>> http)
					{
						if (t == null)
						{
							t = new ArrayList<ModelChapter>();
						}
						// A reply for a page the user has since left by tapping another tab is
						// dropped.
						if (curPageIndex == pageIndex)
						{
							curRequestPageIndex = requestPageIndex;
							mChapters.addAll(t);
							mAdapter.notifyDataSetChanged();
							// A full block of 20 suggests more follow, so the load-more footer
							// stays; a shorter block ends loading.
							if (t.size() >= 20)
							{
								mListView.addFooterLoadMore();
							}
							else
							{
								mListView.removeFooterLoadMore();
							}
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed)
					{
						// The retry state is shown only if the failed request still belongs to the
						// page on screen.
						if (curPageIndex == pageIndex)
						{
							mListView.showRefresh();
							mListView.setEmptyViewRefresh();
						}
					}

					@Override
					public void responseException(Exception e)
					{
						if (curPageIndex == pageIndex)
						{
							mListView.showRefresh();
							mListView.setEmptyViewRefresh();
						}
					}
				});
	}
}
