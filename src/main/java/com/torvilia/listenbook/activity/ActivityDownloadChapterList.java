/*
 * A screen where the user picks chapters of a book and queues them for download. Chapters come
 * from one of two requests. When a starting chapter was passed in, the first request returns the
 * page that holds it. Otherwise chapters are loaded by page index, 100 per page. Each fetched page
 * is cached by index, and a row of page tabs switches which page the list shows. Checked chapters
 * live in the adapter's set across every page. The prompt and button show the set's size, and the
 * download button hands the set to the download manager and closes the screen.
 */
package com.torvilia.listenbook.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListDownload2;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetChapterDownload;
import com.torvilia.listenbook.asynctask.HttpGetChaptersByPage;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyScrollView;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.YCUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ActivityDownloadChapterList extends ActivityFrame {
	public static final String CHAPTER = "chapter";
	public static final String BOOK = "book";
	public static final String SORT = "sort";
	private ModelBook mBook;
	private ModelChapter mChapter;
	private List<ModelChapter> mChapters;
	private AdapterChapterListDownload2 mChapterListAdapter;
	private String sort;
	private LoadMoreListView listview;
	/**
	 * One-based index of the page shown in the list; its tab sits at position curPageIndex - 1 in
	 * llPages.
	 */
	private int curPageIndex = 1;
	private LinearLayout llPages;
	private MyScrollView chapterPageScrollView;
	private ImageView ivPageArrow;
	private ImageView ivLine1;
	private Button btnDownload;
	private TextView tvPrompt;
	private TextView tvSelectAll;
	/**
	 * Cache from one-based page index to its chapter list, so going back to a tab reuses it
	 * without a new request.
	 */
	private HashMap<Integer, List<ModelChapter>> chaptersHashMap;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_download_chapter_list);
	}

	@Override
	protected void initValues() {
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		// May be null; initOver and doLoadData use it to choose between the start-chapter request
		// and the page request.
		mChapter = (ModelChapter) getIntent().getSerializableExtra(CHAPTER);
		sort = getIntent().getStringExtra(SORT);
		mChapters = new ArrayList<>();
		mChapterListAdapter = new AdapterChapterListDownload2(mChapters,
				mActivityFrame, mBook);
		chaptersHashMap = new HashMap<>();
	}

	@Override
	protected void initViews() {
		listview = (LoadMoreListView) findViewById(R.id.listview);
		llPages = (LinearLayout) findViewById(R.id.llPages);
		chapterPageScrollView = (MyScrollView) findViewById(R.id.chapterPageScrollView);
		ivPageArrow = (ImageView) findViewById(R.id.ivPageArrow);
		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		btnDownload = (Button) findViewById(R.id.btnDownload);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mBook.getName());
		btnBack.setVisibility(View.VISIBLE);
		// Tag 0 means the current page is not marked all-selected and 1 means it is; the
		// select-all click toggles on this value.
		tvSelectAll.setTag(0);
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		listview.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		tvSelectAll.setTextColor(BusinessUtil.getColor(8));
	}

	@Override
	protected void setListeners() {
		listview.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				// No tabs while a start chapter is set means the first request has not yet
				// succeeded, so that request is repeated; otherwise the current page is reloaded.
				if (mChapter != null
						&& llPages.getChildCount() == 0) {
					getChapterDownloadList();
				} else {
					getChapterByPage(curPageIndex);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at positions past the chapter list are ignored.
				if (position < mChapters.size()) {
					if (mChapterListAdapter.getCheckedChapters().contains(
							mChapters.get(position))) {
						mChapterListAdapter.getCheckedChapters().remove(
								mChapters.get(position));
					} else {
						// A chapter that has finished downloading can be unchecked but never
						// checked.
						if (DownloadManager.getInstance().isDownloadOver(
								mBook, mChapters.get(position)) == false) {
							mChapterListAdapter.getCheckedChapters().add(
									mChapters.get(position));
						}
					}
					mChapterListAdapter.notifyDataSetChanged();
					setChapterCount();
				}
			}
		});
		chapterPageScrollView.setListener(new MyScrollView.ScrollViewListener() {

			@Override
			public void scrolledToBottom() {
				ivPageArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void scrolledAwayBottom() {
				ivPageArrow.setVisibility(View.VISIBLE);
			}
		});

		tvSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) tvSelectAll.getTag();
				if (tag == 0) {
					tvSelectAll.setTag(1);
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_selected, 0, 0, 0);
					// Select-all adds only the current page's chapters that are not yet
					// downloaded, and deselect removes only this page's chapters, so checks made
					// on other pages stay.
					for (ModelChapter chapter : mChapters) {
						if (DownloadManager.getInstance().isDownloadOver(
								mBook, chapter) == false) {
							mChapterListAdapter.getCheckedChapters().add(
									chapter);
						}
					}
				} else {
					tvSelectAll.setTag(0);
					tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_unselected, 0, 0, 0);
					mChapterListAdapter.getCheckedChapters().removeAll(
							mChapters);
				}
				mChapterListAdapter.notifyDataSetChanged();
				setChapterCount();
			}
		});

		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listview.setAdapter(mChapterListAdapter);
	}

	@Override
	protected void initOver() {
		if (mChapter != null) {
			getChapterDownloadList();
		} else {
			getChapterByPage(1);
		}
		boolean showCP = false;
		String enterDownloadGdtCpInt = MobclickAgent.getConfigParams(
				mActivityFrame, "EnterDownloadGdtCpInt");
		// A config value N shows the interstitial with chance 1 in N; for "4", nextInt(4) returns
		// 0 a quarter of the time. An empty value or one of 0 or less skips it.
		if (enterDownloadGdtCpInt.length() > 0) {
			int value = Integer.valueOf(enterDownloadGdtCpInt);
			if (value > 0) {
				Random random = new Random();
				int ret = random.nextInt(value);
				if (ret == 0) {
					showCP = GdtUtil.showGdtCp(mActivityFrame,
							"DownloadEnter");
				}
			}
		}
		// The banner is added only when no interstitial was shown.
		if (showCP == false) {
			LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
			GdtUtil.addGdtBanner(mActivityFrame, llAd, null,
					"SelectDownloadChapter", true);
		}
	}

	private void startDownload() {
		if (mChapterListAdapter.getCheckedChapters().size() == 0) {
			MethodsUtil.showToast("请选择要下载的章节");
		} else {
			Set<ModelChapter> chapters = mChapterListAdapter
					.getCheckedChapters();
			// The checked set is copied into a list because addDownloadFile takes a list.
			List<ModelChapter> temp = new ArrayList<ModelChapter>();
			temp.addAll(chapters);
			DownloadManager.getInstance().addDownloadFile(mBook, temp);
			MethodsUtil.showToast("已加入下载队列");
			List<ActivityFrame> activityFrames = GlobalDataManager
					.getInstance().getActivitys();
			// If an activity sits just below this one in the global list and is not finishing, the
			// ad is shown on it before this screen closes.
			if (activityFrames.size() > 1
					&& activityFrames.get(activityFrames.size() - 2)
							.isFinishing() == false) {
				YCUtil.showCp(activityFrames.get(activityFrames.size() - 2), 1);
			}
			finish();
		}
	}

	private void getChapterDownloadList() {
		listview.setEmptyViewPbLoading();
		HttpGetChapterDownload.runTask(mBook.getId(),
				mChapter.getNumber(), sort,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>>() {

					@Override
					public void responseSuccess(List<ModelChapter> t,
							HttpBaseRequestTask<List<ModelChapter>> http) {
						if (t != null) {
							HttpGetChapterDownload httpObj = (HttpGetChapterDownload) http;
							// The response reports which page holds the starting chapter; that
							// page becomes current and is cached under its index.
							curPageIndex = httpObj.getPageIndex();
							chaptersHashMap.put(curPageIndex, t);
							mBook.setChapterCount(httpObj.getChapterCount());
							addPages();
							// Posted so it runs after the tabs just added can be laid out. The
							// scroll centres the tab: tab i's centre is at (i - 0.5) * 70dp. For
							// page 3 at density 2 with a 400px view, that is 350 - 200 = 150.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									chapterPageScrollView
											.scrollTo(
													(int) (((curPageIndex - 0.5) * 70) * MethodsUtil
															.getScreenDensity())
															- chapterPageScrollView
																	.getWidth()
															/ 2, 0);
									// Moves the highlight off tab 0, where addPages left it, to
									// the current page.
									updateSelectedPage(curPageIndex - 1);
									setChapterCount();
								}
							});
							// addPages always shows the tab bar; a book of 100 chapters or fewer
							// fits on one page, so the bar is hidden again here.
							if (mBook.getChapterCount() <= 100) {
								((View) chapterPageScrollView.getParent())
										.setVisibility(View.GONE);
							}
							mChapters.addAll(t);
							int index = 0;
							// Finds the starting chapter by number, checks it if it is not
							// downloaded, and scrolls the list to its row. If no chapter matches,
							// nothing is checked or scrolled.
							for (ModelChapter chapter : mChapters) {
								if (chapter.getNumber() != mChapter.getNumber()) {
									index++;
								} else {
									if (DownloadManager.getInstance()
											.isDownloadOver(mBook, chapter) == false) {
										mChapterListAdapter
												.getCheckedChapters().add(
														chapter);
									}
									listview.setSelection(index);
									break;
								}
							}
							mChapterListAdapter.notifyDataSetChanged();
							listview.setEmptyViewEmpty();
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						listview.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e) {
						listview.setEmptyViewRefresh();
					}
				});
	}

	private void getChapterByPage(final int pageIndex) {
		// A cached page replaces the list at once with no request.
		if (chaptersHashMap.get(pageIndex) != null) {
			mChapters.clear();
			mChapters.addAll(chaptersHashMap.get(pageIndex));
			mChapterListAdapter.notifyDataSetChanged();
			listview.setEmptyViewEmpty();
		} else {
			listview.setEmptyViewPbLoading();
			HttpGetChaptersByPage.runTask(mBook.getId(), 100,
					pageIndex, "", "", sort,
					new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>>() {

						@Override
						public void responseSuccess(List<ModelChapter> t,
								HttpBaseRequestTask<List<ModelChapter>> http) {
							if (t != null) {
								chaptersHashMap.put(pageIndex, t);
								HttpGetChaptersByPage httpObj = (HttpGetChaptersByPage) http;
								mBook.setChapterCount(httpObj.getChapterCount());
								setChapterCount();
								// Tabs are built only once, and only when the chapters span more
								// than one 100-chapter page.
								if (llPages.getChildCount() == 0
										&& mBook.getChapterCount() > 100) {
									addPages();
								}
								// A page the user has already left stays cached but is not shown.
								if (pageIndex == curPageIndex) {
									mChapters.addAll(t);
									mChapterListAdapter.notifyDataSetChanged();
									listview.setEmptyViewEmpty();
								}
							}
						}

						@Override
						public void responseFailed(ModelHttpFailed failed) {
							listview.setEmptyViewRefresh();
						}

						@Override
						public void responseException(Exception e) {
							listview.setEmptyViewRefresh();
						}
					});
		}
	}

	/**
	 * 添加底部页签
	 */
	private void addPages() {
		((View) chapterPageScrollView.getParent()).setVisibility(View.VISIBLE);
		// Rounds up to whole pages: 250 chapters gives 2 full pages plus 1, so 3 tabs.
		int chapterCount = (int) mBook.getChapterCount();
		int pageCount = chapterCount / 100;
		if (chapterCount % 100 > 0) {
			pageCount += 1;
		}
		int svWidth = chapterPageScrollView.getWidth();
		// When every 70dp tab fits in the scroll view's width, the arrow hinting at more tabs is
		// hidden.
		if (svWidth > (int) (MethodsUtil.getScreenDensity() * 70) * pageCount) {
			ivPageArrow.setVisibility(View.INVISIBLE);
		}
		// Clears old tabs so a rebuild does not add a second row.
		llPages.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			View view = LayoutInflater.from(mActivityFrame).inflate(
					R.layout.view_chapter_list_footer_page, null);
			TextView ivPageContent = (TextView) view
					.findViewById(R.id.ivPageContent);
			// Labels always span a full hundred, so with 250 chapters the last tab reads 201-300.
			ivPageContent.setText((i * 100 + 1) + "-" + ((i + 1) * 100));
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
					(int) (MethodsUtil.getScreenDensity() * 70),
					(int) (40 * MethodsUtil.getScreenDensity()));
			// Captures this tab's one-based page number for its click listener.
			final int temp = i + 1;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching pages resets the select-all toggle. curPageIndex is set before the
					// fetch so its response passes the pageIndex == curPageIndex check. The list
					// is cleared so the old page is not shown while the new one loads.
					if (curPageIndex != temp) {
						tvSelectAll.setTag(0);
						tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.icon_unselected, 0, 0, 0);
						curPageIndex = temp;
						chapterPageScrollView
								.scrollTo(
										(int) (((temp - 0.5) * 70) * MethodsUtil
												.getScreenDensity())
												- chapterPageScrollView
														.getWidth() / 2, 0);
						mChapters.clear();
						mChapterListAdapter.notifyDataSetChanged();
						getChapterByPage(temp);
						updateSelectedPage(temp - 1);
					}
				}
			});
			llPages.addView(view, par);
		}
		updateSelectedPage(0);
	}

	/**
	 * 更新选中的页签状态
	 * 
	 * @param selectedIndex
	 *            页签序号
	 */
	private void updateSelectedPage(int selectedIndex) {
		// Marks only the tab at selectedIndex as selected; an index outside the tabs leaves none
		// selected.
		for (int i = 0; i < llPages.getChildCount(); i++) {
			llPages.getChildAt(i).setSelected(i == selectedIndex);
		}
	}

	private void setChapterCount() {
		// The total is the book's chapter count; the selected count covers checked chapters on all
		// pages, not only the one shown.
		tvPrompt.setText(Html.fromHtml("共 <font color=\"#ff8400\">"
				+ mBook.getChapterCount() + "</font> 章,已选择 <font color=\"#ff8400\">"
				+ mChapterListAdapter.getCheckedChapters().size()
				+ "</font> 章"));
		btnDownload
				.setText("下载(" + mChapterListAdapter.getCheckedChapters().size()
						+ ")");
	}

}
