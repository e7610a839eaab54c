/*
 * Shows search results for a keyword in three swipeable lists (books, chapters and radio), each
 * backed by its own ModelBook list and adapter and filled page by page through
 * HttpSearchBookByPage. The keyword arrives as an intent extra, is placed in the search box, and
 * starts the first book-page load. The other tabs load the first time they are selected while
 * empty, and later pages load when a list's load-more callback fires. A new search from the
 * keyboard or the search icon increments searchId, resets the page counters and clears all lists,
 * so responses to older requests are discarded when they arrive. Tapping a row opens book detail
 * or starts playback, while a sliding indicator and the tab text colours follow the pager.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListSearchResult;
import com.torvilia.listenbook.adapter.AdapterChapterListSearchResult;
import com.torvilia.listenbook.adapter.AdapterRadioListSearchResult;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpSearchBookByPage;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelSearchResult;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivitySearchResult extends ActivityFrame {

	/**
	 * Intent extra key under which callers pass the initial search text; initValues reads it into
	 * keyword.
	 */
	public static final String KEYWORD = "keyword";
	private LoadMoreListView lvBook1;
	private LoadMoreListView lvBook2;
	private LoadMoreListView lvBook3;

	private TextView tvBookCount; // 书籍
	private TextView tvChapterCount; // 章节
	private TextView tvRadioCount; // 电台直播
	private EditText etSearch;
	private ImageView ivClear;
	private ImageView ivIndicator;
	private ImageView ivSearchIcon;
	private TextView tvBook;
	private TextView tvChapter; // 章节
	private TextView tvRadio;
	private TextView tvText;
	/**
	 * Backing lists for the three tabs. setAdapters builds the adapters on these same list
	 * objects, so appending to a list and calling notifyDataSetChanged updates its view.
	 */
	private List<ModelBook> mBookList1;
	private List<ModelBook> mBookList2;
	private List<ModelBook> mBookList3;

	private View llTitleBar;
	private View ivLine1;
	private View ivLine2;
	private ViewPager vpPager;
	private ViewPagerUtil pagerUtil;

	private AdapterBookListSearchResult mBookListAdapter1;
	private AdapterChapterListSearchResult mBookListAdapter2;
	private AdapterRadioListSearchResult mBookListAdapter3;

	/**
	 * Pages handed to ViewPagerUtil in tab order (books, chapters, radio), so each pager position
	 * matches the index checks in currIndex.
	 */
	private List<View> views;
	private int currIndex = 0; // 当前viewpager指向位置
	private String keyword; // 用户输入的关键字
	private int searchId; // 每次新搜索递增，用于丢弃旧请求的结果
	private int mLoadedPages1; // 书籍已加载的服务器页数
	private int mLoadedPages2; // 章节已加载的服务器页数

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_search_book_list);
	}

	@Override
	protected void initValues() {
		keyword = getIntent().getStringExtra(KEYWORD);

		mBookList1 = new ArrayList<ModelBook>();
		mBookList2 = new ArrayList<ModelBook>();
		mBookList3 = new ArrayList<ModelBook>();
		views = new ArrayList<View>();
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		llTitleBar = findViewById(R.id.llTitleBar);
		ivLine1 = findViewById(R.id.ivLine1);
		ivLine2 = findViewById(R.id.ivLine2);
		tvBook = (TextView) findViewById(R.id.tvBook);
		tvChapter = (TextView) findViewById(R.id.tvChapter);
		tvRadio = (TextView) findViewById(R.id.tvRadio);
		tvText = (TextView) findViewById(R.id.tvText);

		tvBookCount = (TextView) findViewById(R.id.tvBookCount);
		tvChapterCount = (TextView) findViewById(R.id.tvChapterCount);
		tvRadioCount = (TextView) findViewById(R.id.tvRadioCount);

		ivClear = (ImageView) findViewById(R.id.ivClear);
		ivSearchIcon = (ImageView) findViewById(R.id.ivSearchIcon);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_find_book_list, null);
		views.add(view);
		lvBook1 = (LoadMoreListView) view.findViewById(R.id.lvBook);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_find_book_list, null);
		views.add(view);
		lvBook2 = (LoadMoreListView) view.findViewById(R.id.lvBook);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_find_book_list, null);
		views.add(view);
		lvBook3 = (LoadMoreListView) view.findViewById(R.id.lvBook);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_find_book_list, null);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params1 = ivIndicator.getLayoutParams();
		// One third of the screen width, so the indicator spans one of the three tabs;
		// onPageScrolled moves it by the same thirds.
		params1.width = MethodsUtil.getScreenWidth(mActivityFrame) / 3;
		ivIndicator.setLayoutParams(params1);
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		// Reapplies the skin-dependent drawables and colours from BusinessUtil to the title bar,
		// lines, list dividers and indicator. It ends with setTextColor so the highlighted tab
		// also uses the current skin's colours.
		llTitleBar.setBackgroundResource(BusinessUtil
				.getDrawableResId(2));
		ivLine1.setBackgroundResource(BusinessUtil
				.getDrawableResId(6));
		ivLine2.setBackgroundResource(BusinessUtil
				.getDrawableResId(6));
		lvBook1.setDivider(getResources().getDrawable(
				BusinessUtil
						.getDrawableResId(9)));
		lvBook2.setDivider(getResources().getDrawable(
				BusinessUtil
						.getDrawableResId(9)));
		lvBook3.setDivider(getResources().getDrawable(
				BusinessUtil
						.getDrawableResId(9)));
		ivIndicator.setBackgroundColor(BusinessUtil
				.getColor(3));
		setTextColor();
	}

	@Override
	protected void setListeners() {
		// Each list's load-more callback fetches the next page for its own tab only; the scroll
		// callbacks are left empty.
		lvBook1.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				doGetBookList1();
			}
		});
		lvBook2.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				doGetBookList2();
			}
		});
		lvBook3.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				doGetBookList3();
			}
		});
		pagerUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// currIndex must be stored before setTextColor runs, because setTextColor
						// reads it to choose the highlighted tab.
						currIndex = position;
						setTextColor();
						// A tab fetches only when its list is empty, so returning to a tab that
						// already has results keeps them instead of reloading.
						if (position == 0 && mBookList1.size() == 0) {
							doGetBookList1();
						} else if (position == 1 && mBookList2.size() == 0) {
							doGetBookList2();
						} else if (position == 2 && mBookList3.size() == 0) {
							doGetBookList3();
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Indicator offset is a third of the page scroll plus a third of the
						// screen per full page. For example, with a 1080 px screen, position 1 and
						// offset 540 px, it is 180 + 360 = 540 px.
						int lineWidth = positionOffsetPixels / 3 + MethodsUtil
								.getScreenWidth(mActivityFrame) * position / 3;
						// setX needs API level 11, so older platforms move the indicator through
						// its left margin instead.
						if (Build.VERSION.SDK_INT < 11) {
							LinearLayout.LayoutParams ivLp = (LinearLayout.LayoutParams) ivIndicator
									.getLayoutParams();
							ivLp.leftMargin = lineWidth;
							ivIndicator.setLayoutParams(ivLp);
						} else {
							ivIndicator.setX(lineWidth);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		lvBook1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The guard ignores positions past the loaded data, so a row beyond the list never
				// indexes out of range.
				if (mBookList1.size() > position) {
					Intent intent = new Intent(mActivityFrame,
							ActivityBookDetail.class);
					// ActivityBookDetail receives the whole ModelBook under the "book" extra, cast
					// to Serializable.
					intent.putExtra("book",
							(Serializable) mBookList1.get(position));
					startActivity(intent);
				}
			}
		});
		lvBook2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (mBookList2.size() > position) {
					// A chapter hit starts playback as a BOOK at the book's default chapter
					// number, then opens the player screen.
					PlayerManager.getInstance().startPlay(
							mBookList2.get(position),
							PlayerManager.PlayType.BOOK,
							mBookList2.get(position).getDefaultChapterNum());
					MethodsUtil.gotoPlayer(mActivityFrame);
				}
			}
		});
		lvBook3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (mBookList3.size() > position) {
					// Radio items start playback as RADIO, with -1 passed in place of a chapter
					// number.
					PlayerManager.getInstance().startPlay(
							mBookList3.get(position), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the IME search action is handled; other editor actions return false so the
				// default behaviour still applies.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String temp = etSearch.getText().toString().trim();
					if (temp.length() > 0) {
						keyword = temp;
						// Incrementing searchId makes any response still in flight fail its
						// searchId check, and resetting the page counters makes the next fetch
						// request page 1.
						searchId++;
						mLoadedPages1 = 0;
						mLoadedPages2 = 0;
						// All three lists are cleared, not just the visible one, so the other tabs
						// reload for the new keyword the next time onPageSelected finds them
						// empty.
						mBookList1.clear();
						mBookListAdapter1.notifyDataSetChanged();
						mBookList2.clear();
						mBookListAdapter2.notifyDataSetChanged();
						mBookList3.clear();
						mBookListAdapter3.notifyDataSetChanged();
						if (currIndex == 0) {
							doGetBookList1();
						} else if (currIndex == 1) {
							doGetBookList2();
						} else if (currIndex == 2) {
							doGetBookList3();
						} else if (currIndex == 3) { // 搜索全文
							startTextSearch(keyword);
						}
					} else {
						// Input that is empty after trimming only shows a toast; keyword and the
						// current results stay as they were.
						MethodsUtil.showToast("请输入关键字");
					}
					// The search action is reported as handled even when the input is empty, so
					// the keyboard does not run its default action.
					handled = true;
				}
				return handled;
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
				// The untrimmed length is checked, so text made only of spaces still shows the
				// clear button.
				if (etSearch.getText().toString().length() == 0) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}
		});
		tvBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCurrentItem is called only for a different tab; the tab change then goes
				// through onPageSelected.
				if (currIndex != 0) {
					vpPager.setCurrentItem(0);
				}
			}
		});
		tvChapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currIndex != 1) {
					vpPager.setCurrentItem(1);
				}
			}
		});
		tvRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currIndex != 2) {
					vpPager.setCurrentItem(2);
				}
			}
		});
		tvText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currIndex != 3) {
					vpPager.setCurrentItem(3);
				}
			}
		});
		ivSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the same reset-and-fetch sequence as the keyboard search action; the two
				// must be kept in step.
				String temp = etSearch.getText().toString().trim();
				if (temp.length() > 0) {
					keyword = temp;
					searchId++;
					mLoadedPages1 = 0;
					mLoadedPages2 = 0;
					mBookList1.clear();
					mBookListAdapter1.notifyDataSetChanged();
					mBookList2.clear();
					mBookListAdapter2.notifyDataSetChanged();
					mBookList3.clear();
					mBookListAdapter3.notifyDataSetChanged();
					if (currIndex == 0) {
						doGetBookList1();
					} else if (currIndex == 1) {
						doGetBookList2();
					} else if (currIndex == 2) {
						doGetBookList3();
					} else if (currIndex == 3) { // 搜索全文
						startTextSearch(keyword);
					}
				} else {
					MethodsUtil.showToast("请输入关键字");
				}
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text hides ivClear through afterTextChanged, but it does not change
				// keyword or the loaded results.
				etSearch.setText("");
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Each adapter wraps the same list that the fetch methods append to, so the lists must
		// already exist when this runs.
		mBookListAdapter1 = new AdapterBookListSearchResult(mBookList1,
				mActivityFrame);
		lvBook1.setAdapter(mBookListAdapter1);

		mBookListAdapter2 = new AdapterChapterListSearchResult(mBookList2,
				mActivityFrame);
		lvBook2.setAdapter(mBookListAdapter2);

		mBookListAdapter3 = new AdapterRadioListSearchResult(mBookList3,
				mActivityFrame);
		lvBook3.setAdapter(mBookListAdapter3);
	}

	@Override
	protected void initOver() {
		// The cursor is placed after the preset keyword, and the book tab is fetched first because
		// currIndex starts at 0.
		etSearch.setText(keyword);
		etSearch.setSelection(keyword.length());
		doGetBookList1();

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		// The ad container is hidden when addGdtBanner returns false, so it takes no space.
		boolean ret = GdtUtil.addGdtBanner(mActivityFrame, llAd, "openSearchResultBanner",
				"SearchResult", false);
		if(!ret){
			llAd.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 无网络时跳转到网络异常页面
	 */
	private void showBookDetailFragment(ModelBook book) {
		if (NetworkManager.getInstance(mActivityFrame).networkState == NetworkManager.NetworkState.NULL) {
			Intent intent = new Intent(mActivityFrame,
					ActivityNetworkException.class);
			mActivityFrame.startActivity(intent);
		}
	}

	private void doGetBookList1() {
		// A loading spinner replaces the empty view and the keyboard is hidden before the request
		// is sent.
		lvBook1.setEmptyViewPbLoading();
		MethodsUtil.hideKeybord(mActivityFrame);
		// The page number comes from how many server pages are already loaded. For example, 0
		// pages gives page 1 and 2 pages gives page 3.
		int pageIndex = mLoadedPages1 + 1;
		// The searchId current at send time is captured, so the callback can tell whether a newer
		// search has replaced this one.
		final int requestSearchId = searchId;
		HttpSearchBookByPage.runTask(false, keyword, 20, pageIndex, "book",
				new HttpBaseRequestTask.OnHttpRequestListener<ModelSearchResult>() {

					@Override
					public void responseSuccess(ModelSearchResult result,
							HttpBaseRequestTask<ModelSearchResult> http) {
						// A response for an older search is dropped before it can touch the page
						// counter, the counts or the list.
						if (requestSearchId != searchId) {
							return;
						}
						// The page counter advances only on an accepted response. Failures leave
						// it unchanged, so the next load asks for the same page again.
						mLoadedPages1++;
						// Every tab's response refreshes all three result counts, not just the
						// count for its own tab.
						tvBookCount.setText(result.getSearchBookCount() + "");
						tvChapterCount.setText(result.getSearchChapterCount()
								+ "");
						tvRadioCount.setText(result.getSearchRadioCount() + "");
						List<ModelBook> bookList = result.getBook();
						// The footer decision uses the page size the server returned, before paid
						// items are filtered out, so filtering does not stop further paging.
						if (bookList.size() >= 20) {
							lvBook1.addFooterLoadMore();
						} else {
							lvBook1.removeFooterLoadMore();
						}
						// Items with a book or chapter price above zero are removed, and i is
						// stepped back so the item that shifts into slot i is also checked. For
						// example, with [paid, paid, free] both paid items go and only the free
						// one remains.
						for (int i = 0; i < bookList.size(); i++) {
							if (bookList.get(i).getPrice() > 0
									|| bookList.get(i).getChapterPrice() > 0) {
								bookList.remove(i);
								i--;
							}
						}
						mBookList1.addAll(bookList);
						// After results arrive, the empty view switches from the spinner to the
						// empty state, which stays hidden while the list has rows.
						lvBook1.setEmptyViewEmpty();
						mBookListAdapter1.notifyDataSetChanged();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						// A failed or thrown request puts the list into its refresh state so the
						// user can retry.
						lvBook1.setEmptyViewRefresh();
						lvBook1.showRefresh();
					}

					@Override
					public void responseException(Exception e) {
						lvBook1.setEmptyViewRefresh();
						lvBook1.showRefresh();
					}

				});
	}

	/**
	 * Works like doGetBookList1 with the "chapter" type, its own page counter, the same price
	 * filter, and lvBook2 with its adapter.
	 */
	private void doGetBookList2() {
		lvBook2.setEmptyViewPbLoading();
		MethodsUtil.hideKeybord(mActivityFrame);
		// This uses the same page formula as doGetBookList1, but with the chapter list's own
		// page count.
		int pageIndex = mLoadedPages2 + 1;
		final int requestSearchId = searchId;
		HttpSearchBookByPage.runTask(false, keyword, 20, pageIndex, "chapter",
				new HttpBaseRequestTask.OnHttpRequestListener<ModelSearchResult>() {

					@Override
					public void responseSuccess(ModelSearchResult result,
							HttpBaseRequestTask<ModelSearchResult> http) {
						if (requestSearchId != searchId) {
							return;
						}
						mLoadedPages2++;
						tvBookCount.setText(result.getSearchBookCount() + "");
						tvChapterCount.setText(result.getSearchChapterCount()
								+ "");
						tvRadioCount.setText(result.getSearchRadioCount() + "");
						List<ModelBook> bookList = result.getBook();
						if (bookList.size() >= 20) {
							lvBook2.addFooterLoadMore();
						} else {
							lvBook2.removeFooterLoadMore();
						}
						for (int i = 0; i < bookList.size(); i++) {
							if (bookList.get(i).getPrice() > 0
									|| bookList.get(i).getChapterPrice() > 0) {
								bookList.remove(i);
								i--;
							}
						}
						mBookList2.addAll(bookList);
						lvBook2.setEmptyViewEmpty();
						mBookListAdapter2.notifyDataSetChanged();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						lvBook2.setEmptyViewRefresh();
						lvBook2.showRefresh();
					}

					@Override
					public void responseException(Exception e) {
						lvBook2.setEmptyViewRefresh();
						lvBook2.showRefresh();
					}

				});
	}

	private void doGetBookList3() {
		lvBook3.setEmptyViewPbLoading();
		MethodsUtil.hideKeybord(mActivityFrame);
		// Radio results are not filtered, so with full pages of 20 the list size tracks the pages
		// loaded. For example, 0 items requests page 1 and 40 items requests page 3.
		int pageIndex = mBookList3.size() / 20 + 1;
		final int requestSearchId = searchId;
		HttpSearchBookByPage.runTask(true, keyword, 20, pageIndex, "radio",
				new HttpBaseRequestTask.OnHttpRequestListener<ModelSearchResult>() {

					@Override
					public void responseSuccess(ModelSearchResult result,
							HttpBaseRequestTask<ModelSearchResult> http) {
						if (requestSearchId != searchId) {
							return;
						}
						tvBookCount.setText(result.getSearchBookCount() + "");
						tvChapterCount.setText(result.getSearchChapterCount()
								+ "");
						tvRadioCount.setText(result.getSearchRadioCount() + "");
						List<ModelBook> bookList = result.getRadios();
						for (ModelBook book : bookList) { // 手动 设置book-type=2
															// 是直播
							book.setBookType(ModelBook.BOOK_TPYE_RADIO);
						}
						mBookList3.addAll(bookList);
						lvBook3.setEmptyViewEmpty();
						mBookListAdapter3.notifyDataSetChanged();
						// The footer is kept only while a full page of 20 arrives, so a shorter
						// page ends load-more for this tab.
						if (bookList.size() >= 20) {
							lvBook3.addFooterLoadMore();
						} else {
							lvBook3.removeFooterLoadMore();
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						lvBook3.setEmptyViewRefresh();
						lvBook3.showRefresh();
					}

					@Override
					public void responseException(Exception e) {
						lvBook3.setEmptyViewRefresh();
						lvBook3.showRefresh();
					}

				});
	}

	private void startTextSearch(String name) {
	}

	private void setTextColor() {
		// The tab at currIndex gets colour 4 and the other two get colour 5. For a currIndex
		// outside 0 to 2, no colours change.
		if (currIndex == 0) {
			tvBook.setTextColor(BusinessUtil
					.getColor(4));
			tvChapter.setTextColor(BusinessUtil
					.getColor(5));
			tvRadio.setTextColor(BusinessUtil
					.getColor(5));
		} else if (currIndex == 1) {
			tvBook.setTextColor(BusinessUtil
					.getColor(5));
			tvChapter.setTextColor(BusinessUtil
					.getColor(4));
			tvRadio.setTextColor(BusinessUtil
					.getColor(5));
		} else if (currIndex == 2) {
			tvBook.setTextColor(BusinessUtil
					.getColor(5));
			tvChapter.setTextColor(BusinessUtil
					.getColor(5));
			tvRadio.setTextColor(BusinessUtil
					.getColor(4));
		}
	}
}
