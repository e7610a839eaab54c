/*
 * Shows the user's books in a ViewPager with up to three pages: page 0 holds play history, page 1
 * downloaded books under a storage header view, and page 2 liked books. Page 2 is left out when
 * MethodsUtil reports an auditing version on a non-"true" channel. The overridden ActivityFrame
 * hooks inflate the pages, bind each list to its adapter and wire the listeners. onResume then
 * reloads all three lists from GlobalDataManager and DownloadManager. Row taps either start
 * playback at once, rebuild a local-file playlist, or open a detail screen. A resume bar built by
 * checkLastPlay offers to continue the last played item, and FavoriteBooksManager callbacks
 * re-sort and reload page 2 until onDestroy.
 */
package com.torvilia.listenbook.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListDownloadedMyIting;
import com.torvilia.listenbook.adapter.AdapterBookListHistory;
import com.torvilia.listenbook.adapter.AdapterBookListLike;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyItingDownloadView;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.download.DownloadManager.OnDownloadListener;
import com.torvilia.listenbook.manager.FavoriteBooksManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayType;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.StringUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the favorites callback so that likeBookUpdated can force page 2 to be regrouped and
 * re-sorted.
 */
public class ActivityMyIting extends ActivityFrame implements FavoriteBooksManager.OnFavoriteBooksListener {
	private ViewPager viewPager;
	private ImageView ivIndicator;
	private TextView tvDingYue;
	private TextView tvLiShi;
	private TextView tvXiaZai;
	private View ivLine1;
	private View ivLine2;
	private View llTitleBar;
	
	private MyItingDownloadView myItingDownloadView;

	/**
	 * Index of the selected pager page (0 history, 1 downloads, 2 favorites). setTextColor reads
	 * it to color the labels, and its starting value 0 highlights the history label first.
	 */
	private int currIndex;

	// 中部标签的个数，审核版本隐藏在线书架
	private int tabCount;

	/**
	 * Favorites list on page 2; mBookList1 is the adapter's backing list and receives a copy of
	 * GlobalDataManager's like list on each refresh.
	 */
	private LoadMoreListView lvBook1;
	private List<ModelBook> mBookList1;
	private AdapterBookListLike mBookListAdapter1;

	/**
	 * Downloaded books on page 1, filled from DownloadManager.getAllBooks.
	 */
	private LoadMoreListView lvBook2;
	private List<ModelBook> mBookList2;
	private AdapterBookListDownloadedMyIting mBookListAdapter2;

	/**
	 * Play history on page 0, filled from GlobalDataManager's history list.
	 */
	private LoadMoreListView lvBook3;
	private List<ModelBook> mBookList3;
	private AdapterBookListHistory mBookListAdapter3;

	private List<View> views;// 滑动的Views条目
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Resume bar shown by checkLastPlay; tvRecordChapter holds its label, tvContinuePlay resumes
	 * playback and ivClosePlayRecord hides it.
	 */
	private View playRecord;
	private TextView tvRecordChapter;
	private View tvContinuePlay;
	private View ivClosePlayRecord;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_myiting);
	}

	@Override
	protected void initValues() {
		// Each adapter is handed the very list it displays, so every refresh works by clearing and
		// refilling these lists and then calling notifyDataSetChanged.
		mBookList1 = new ArrayList<ModelBook>();
		mBookListAdapter1 = new AdapterBookListLike(mBookList1, mActivityFrame);

		mBookList2 = new ArrayList<ModelBook>();
		mBookListAdapter2 = new AdapterBookListDownloadedMyIting(mBookList2, mActivityFrame);

		mBookList3 = new ArrayList<ModelBook>();
		mBookListAdapter3 = new AdapterBookListHistory(mBookList3, mActivityFrame);

		views = new ArrayList<View>();
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
		llTitleBar = findViewById(R.id.llTitleBar);
		tvDingYue = (TextView) findViewById(R.id.tvDingYue);
		tvXiaZai = (TextView) findViewById(R.id.tvXiaZai);
		tvLiShi = (TextView) findViewById(R.id.tvLiShi);

		ivLine1 = findViewById(R.id.ivLine1);
		ivLine2 = findViewById(R.id.ivLine2);

		// Pages are added in the order history, downloads, favorites, which fixes the indices 0, 1
		// and 2 used by setTextColor, onPageSelected and the label click handlers.
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_dingyue_layout, null);
		lvBook3 = (LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);

		view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_myiting_download_layout, null);
		myItingDownloadView = (MyItingDownloadView) view.findViewById(R.id.MyItingDownloadView);
		lvBook2 = (LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);

		// The favorites page is always inflated so lvBook1 exists for the later hooks, but it only
		// joins the pager when three tabs are shown.
		view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_dingyue_layout, null);
		lvBook1 = (LoadMoreListView) view.findViewById(R.id.listView);

		// Favorites is the last page, so dropping it leaves history and downloads at indices 0 and
		// 1 unchanged.
		if (MethodsUtil.isCurVersionAuditing(mActivityFrame) && !MethodsUtil.getUmengChannelValue(mActivityFrame).equals("true")) {// 审核版本隐藏在线书架
			tabCount = 2;
			tvDingYue.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		} else {
			views.add(view);
			tabCount = 3;
		}

		playRecord = findViewById(R.id.playRecord);
		tvContinuePlay = findViewById(R.id.tvContinuePlay);
		ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);
		tvRecordChapter = (TextView) findViewById(R.id.tvRecordChapter);
	}

	@Override
	protected void setValuesForViews() {
		// Html.fromHtml lets part of each empty-state message be colored through the font tag.
		lvBook1.getTvEmpty().setText(Html.fromHtml("您尚未收藏任何内容<br>快去<font color=\"#42b9ae\">发现</font>里逛逛吧"));
		lvBook2.getTvEmpty().setText(Html.fromHtml("快去下载你爱听的内容<br>享受<font color=\"#42b9ae\">零流量</font>畅听"));
		lvBook3.getTvEmpty().setText(Html.fromHtml("没有收听记录<br>您收听过的节目会在这里显示"));

		lvBook1.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_favorite, 0, 0);
		lvBook2.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_download, 0, 0);
		lvBook3.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_history, 0, 0);

		lvBook1.setEmptyViewEmpty();
		lvBook2.setEmptyViewEmpty();
		lvBook3.setEmptyViewEmpty();

		// Fills the download header's size info before any download event arrives.
		myItingDownloadView.updateDownloadedSize();

		// The indicator spans exactly one tab: a 1080-pixel screen gives 360 pixels with three
		// tabs and 540 with two.
		ViewGroup.LayoutParams params = ivIndicator.getLayoutParams();
		params.width = MethodsUtil.getScreenWidth(mActivityFrame) / tabCount;
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		// Dividers, title bar, divider lines and indicator color come from BusinessUtil's numbered
		// skin resources, then the label colors are reapplied for the current page.
		lvBook1.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
		lvBook2.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
		lvBook3.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));

		llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));

		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));

		setTextColor();
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.createLeftTopOpDialog(mActivityFrame, btnBack);
			}
		});
		// ViewPagerUtil takes the pages and this listener, which keeps currIndex, the label colors
		// and the sliding indicator in step with the pager.
		viewPagerUtil = new ViewPagerUtil(viewPager, views, new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currIndex = position;
				setTextColor();

				// The download prompt appears at most once. The preference flag is written before
				// the dialog opens, and the prompt only fires on the downloads page when at least
				// one downloaded book exists.
				if (currIndex == 1 && mBookList2.size() > 0 && !PreferencesUtil.getInstance(mActivityFrame).getBoolean("showDownloadPrompt", false)) {// 显示功能提示
					PreferencesUtil.getInstance(mActivityFrame).putBoolean("showDownloadPrompt", true);
					showDownloadPrompt();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The offset is the page's share of the screen plus the drag distance divided by
				// tabCount, because a full-page swipe should move the indicator one tab width.
				// Example: screen 1080, three tabs, position 1, offset 540 pixels gives 360 + 180
				// = 540.
				int leftMargin = (position * (MethodsUtil.getScreenWidth(mActivityFrame)) / tabCount) + (positionOffsetPixels / tabCount);
				// View.setX exists only from API 11, so older devices move the indicator through
				// its RelativeLayout left margin instead.
				if (Build.VERSION.SDK_INT < 11) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
					params.leftMargin = leftMargin;
					ivIndicator.setLayoutParams(params);
				} else {
					ivIndicator.setX(leftMargin);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// When a drag starts, the download header view asks its parents not to intercept
				// touch events.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					myItingDownloadView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});

		// Page 1 and the size header are refreshed only when a file reaches the finished state or
		// the file set changes; other state changes are ignored.
		onDownloadListener = new OnDownloadListener() {

			@Override
			public void onStateChanged(DownloadFile file) {
				if (file.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
					refreshDownloadedBooks();
					myItingDownloadView.updateDownloadedSize();
				}
			}

			@Override
			public void onFileChanged() {
				refreshDownloadedBooks();
				myItingDownloadView.updateDownloadedSize();
			}

		};

		lvBook1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Radio favorites start playing at once with position -1 and open the player.
				// Other books open the detail screen and have their new-update count cleared and
				// saved through GlobalDataManager.
				if (mBookList1.get(position).getBookType() == ModelBook.BOOK_TPYE_RADIO) {
					PlayerManager.getInstance().startPlay(mBookList1.get(position), PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra("book", (Serializable) mBookList1.get(position));
					startActivity(intent);
					// This is the same object held in GlobalDataManager's like list, since
					// refreshLikeBookS copies references, so the cleared count is visible there
					// too.
					mBookList1.get(position).setNewCount(0);
					GlobalDataManager.getInstance().updateBookNewCount(mBookList1.get(position));
				}
			}
		});
		lvBook2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivityFrame, ActivityDownloadBookDetail.class);
				intent.putExtra("book", (Serializable) mBookList2.get(position));
				startActivity(intent);
			}
		});
		lvBook2.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lvBook3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// History rows dispatch by book type. Radios play at once, local audio files
				// rebuild a playlist, and anything else opens a detail screen chosen by the last
				// play type.
				if (mBookList3.get(position).getBookType() == ModelBook.BOOK_TPYE_RADIO) {
					PlayerManager.getInstance().startPlay(mBookList3.get(position), PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				} else if (mBookList3.get(position).getBookType() == ModelBook.BOOK_TPYE_LOCAL_MUSIC_FILE) {
					// For local files the last chapter URL is a filesystem path; if that file is
					// gone, only a toast is shown.
					final String url = mBookList3.get(position).getLastPlayChapterUrl();
					File file = new File(url);
					if (!file.exists()) {
						MethodsUtil.showToast("文件不存在，或许已经被删除");
					} else {
						ModelBook book = new ModelBook();
						book.setBookType(ModelBook.BOOK_TPYE_LOCAL_MUSIC_FILE);
						book.setAuthor("本地文件");
						List<ModelChapter> chapters = new ArrayList<ModelChapter>();
						ModelChapter curChapter = null;
						// Id -9999 marks the catch-all local book whose chapters come from
						// LocalAudioFileManager. The current chapter is the first one whose audio
						// URL equals the saved path.
						if (mBookList3.get(position).getId() == -9999L) {
							book.setId(-9999L);
							book.setName("本地文件");
							book.setOverview("本地音频文件");
							chapters = LocalAudioFileManager.getInstance().getChapters();
							for (ModelChapter modelChapter : chapters) {
								if (modelChapter.getAudioURL().equals(url)) {
									curChapter = modelChapter;
									break;
								}
							}
						} else {
							// Otherwise the playlist is every music file in the saved file's
							// folder. The book id is the folder path's hashCode, so the same
							// folder always maps to the same id.
							File parentFile = file.getParentFile();
							book.setName(parentFile.getName());
							book.setId(parentFile.getAbsolutePath().hashCode());
							File[] files = parentFile.listFiles(new FileFilter() {
								@Override
								public boolean accept(File pathname) {
									boolean isMusic = false;
									if (!pathname.isDirectory()) { // 只接受文件，不接受文件夹
										String name = pathname.getName();
										// The extension is the text after the last dot,
										// upper-cased before lookup in ConstantsUtil.musicExt. For
										// example, song.mp3 yields MP3, and a name without a dot
										// is rejected.
										int pos = name.lastIndexOf(".");
										if (pos >= 0) {
											String ext = name.substring(pos + 1);
											ext = ext.toUpperCase();
											if (ConstantsUtil.musicExt.contains(ext)) {
												isMusic = true;
											}
										}
									}
									return isMusic;
								}
							});
							ModelChapter chapter;
							// Chapters keep the order that listFiles returns, and the chapter
							// whose absolute path equals the saved path becomes curChapter.
							for (File audioFile : files) {
								chapter = new ModelChapter();
								chapter.setAudioURL(audioFile.getAbsolutePath());
								chapter.setTitle(audioFile.getName());
								if (chapter.getAudioURL().equals(url)) {
									curChapter = chapter;
								}
								chapters.add(chapter);
							}
							book.setOverview(parentFile.getAbsolutePath() + "目录下的所有音频文件");
						}
						book.setChapterPlayQueue(chapters);
						// Playback starts at the history entry's saved position within curChapter.
						PlayerManager.getInstance().startPlay(book, curChapter, PlayType.LOCAL_MUSIC_FILE, mBookList3.get(position).getLastPlayPos());
						MethodsUtil.gotoPlayer(mActivityFrame);
					}
				} else {
					// The stored last play type is compared with the string form of
					// PlayType.DOWNLOAD_BOOK. A match opens the downloaded-book detail screen; any
					// other value opens the regular detail screen.
					if (BusinessUtil.getLastPlayType(mBookList3.get(position).getId()).equals(PlayType.DOWNLOAD_BOOK + "")) {
						Intent intent = new Intent(mActivityFrame, ActivityDownloadedBookDetail.class);
						intent.putExtra("book", (Serializable) mBookList3.get(position));
						startActivity(intent);
					} else {
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra("book", (Serializable) mBookList3.get(position));
						startActivity(intent);
					}
				}
			}
		});
		// Each label jumps to its page. tvDingYue targets page 2, which exists only with three
		// tabs; its label is hidden otherwise.
		tvDingYue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		tvXiaZai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		tvLiShi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		// Even an empty listener makes the resume bar clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		playRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Default close behavior; checkLastPlay sets an equivalent listener again when it shows
		// the bar.
		ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playRecord.setVisibility(View.GONE);
			}
		});
		// Opens search with the hasHot extra set to true.
		findViewById(R.id.searchBg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearch.class);
				intent.putExtra("hasHot", true);
				startActivity(intent);
			}
		});
		// Tapping the header info text opens the download manager screen.
		myItingDownloadView.getTvInfo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityDownloadManager.class);
				startActivity(intent);
			}
		});
		// The favorites empty message switches the main tab activity to tab 1, but only when that
		// activity's static instance is set.
		lvBook1.getTvEmpty().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityMainTab.mInstance != null)
					ActivityMainTab.mInstance.gotoTab(1);
			}
		});
		// This registration is paired with the removal in onDestroy.
		FavoriteBooksManager.getInstance().getListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		lvBook1.setAdapter(mBookListAdapter1);
		lvBook2.setAdapter(mBookListAdapter2);
		lvBook3.setAdapter(mBookListAdapter3);
	}

	@Override
	protected void initOver() {
		// checkLastPlay may show the resume bar; the delayed task hides it 30 * 1000 ms, that is
		// 30 seconds, later whether or not the user acted.
		checkLastPlay();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playRecord.setVisibility(View.GONE);
			}
		}, 30 * 1000);

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		// Adds a banner into llAd using the ids passed to GdtUtil.
		GdtUtil.addGdtBanner(mActivityFrame, llAd, "openItingBanner", "Iting", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads all three pages, so changes made in detail or player
		// screens show up here.
		refreshLikeBookS();
		refreshDownloadedBooks();
		refreshHistoryBooks();
	}

	/**
	 * Color 4 marks the selected page's label and color 5 the others; an index outside 0 to 2
	 * changes nothing.
	 */
	private void setTextColor() {
		if (currIndex == 0) {
			tvDingYue.setTextColor(BusinessUtil.getColor(5));
			tvXiaZai.setTextColor(BusinessUtil.getColor(5));
			tvLiShi.setTextColor(BusinessUtil.getColor(4));
		} else if (currIndex == 1) {
			tvDingYue.setTextColor(BusinessUtil.getColor(5));
			tvXiaZai.setTextColor(BusinessUtil.getColor(4));
			tvLiShi.setTextColor(BusinessUtil.getColor(5));
		} else if (currIndex == 2) {
			tvDingYue.setTextColor(BusinessUtil.getColor(4));
			tvXiaZai.setTextColor(BusinessUtil.getColor(5));
			tvLiShi.setTextColor(BusinessUtil.getColor(5));
		}
	}

	/**
	 * Builds a two-state text color: color 21 while pressed and color 8 otherwise. The negated
	 * attribute in the first state matches views that are not pressed.
	 */
	private ColorStateList createSelector(Context context) {
		int[][] states = new int[2][];
		states[0] = new int[] { -android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_pressed };

		int color1 = BusinessUtil.getColor(8);
		int color2 = BusinessUtil.getColor(21);
		int[] colors = new int[] { color1, color2 };

		ColorStateList colorStateList = new ColorStateList(states, colors);
		return colorStateList;
	}

	/**
	 * When false, the next refreshLikeBookS regroups and sorts the shared like list. It stays true
	 * until likeBookUpdated resets it, so ordinary resumes only copy the list.
	 */
	private boolean sortLikeBook = false;

	/**
	 * 刷新收藏列表
	 */
	private synchronized void refreshLikeBookS() {
		mBookList1.clear();
		List<ModelBook> tempBooks = new ArrayList<ModelBook>();
		// The order written back is books with new updates, then other non-radio books, each
		// sorted newest update first, then radios in their original order. A radio with a new
		// update lands in the first group, because the new-count test comes before the type test.
		if (!sortLikeBook) {
			sortLikeBook = true;
			List<ModelBook> newBookS = new ArrayList<ModelBook>();
			List<ModelBook> radioBooks = new ArrayList<ModelBook>();
			List<ModelBook> bookS = new ArrayList<ModelBook>();
			tempBooks.addAll(GlobalDataManager.getInstance().getLikeBookList());
			for (ModelBook modelBook : tempBooks) {
				if (modelBook.getNewCount() > 0) {
					newBookS.add(modelBook);
				} else {
					if (modelBook.getBookType() == ModelBook.BOOK_TPYE_RADIO) {// 电台
						radioBooks.add(modelBook);
					} else {
						bookS.add(modelBook);
					}
				}
			}
			sortLikeBooks(newBookS);
			sortLikeBooks(bookS);
			// The grouped order replaces the contents of GlobalDataManager's list in place, so
			// every holder of that list sees it.
			GlobalDataManager.getInstance().getLikeBookList().clear();
			GlobalDataManager.getInstance().getLikeBookList().addAll(newBookS);
			GlobalDataManager.getInstance().getLikeBookList().addAll(bookS);
			GlobalDataManager.getInstance().getLikeBookList().addAll(radioBooks);
		}
		mBookList1.addAll(GlobalDataManager.getInstance().getLikeBookList());

		mBookListAdapter1.notifyDataSetChanged();
	}

	/**
	 * 刷新下载列表
	 */
	private void refreshDownloadedBooks() {
		// When no downloaded books remain, the download view's header refresh is ended here.
		List<ModelBook> books = DownloadManager.getInstance().getAllBooks();
		mBookList2.clear();
		mBookList2.addAll(books);
		mBookListAdapter2.notifyDataSetChanged();
		if (mBookList2.size() == 0) {
			myItingDownloadView.onHeaderRefreshComplete();
		}
	}

	/**
	 * 刷新历史列表
	 */
	private void refreshHistoryBooks() {
		mBookList3.clear();
		mBookList3.addAll(GlobalDataManager.getInstance().getHistoryBookList());

		mBookListAdapter3.notifyDataSetChanged();
	}

	/**
	 * Sorts in place by update time, newest first, parsing each time with the yyyy-MM-dd pattern.
	 * Books that parse to the same date compare equal, and the stable Collections.sort keeps their
	 * relative order.
	 */
	public static void sortLikeBooks(List<ModelBook> bookS) {
		Collections.sort(bookS, new Comparator<ModelBook>() {
			@Override
			public int compare(ModelBook lhs, ModelBook rhs) {
				// Undated books go last. Example: lhs dated and rhs null returns -1, putting the
				// dated book first; both null returns 0.
				if (lhs.getUpdateTime() == null || rhs.getUpdateTime() == null) {
					if (lhs.getUpdateTime() != null)
						return -1;
					else if (rhs.getUpdateTime() == null)
						return 0;
					else
						return 1;
				}
				if (MethodsUtil.getDateByString(lhs.getUpdateTime(), "yyyy-MM-dd").before(MethodsUtil.getDateByString(rhs.getUpdateTime(), "yyyy-MM-dd"))) {
					return 1;
				} else if (MethodsUtil.getDateByString(lhs.getUpdateTime(), "yyyy-MM-dd").after(MethodsUtil.getDateByString(rhs.getUpdateTime(), "yyyy-MM-dd"))) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	private void checkLastPlay() {
		if (GlobalDataManager.getInstance().getHistoryBookList() == null)
			return;
		// The saved id defaults to 0. The bar appears only if a history book has that id, a
		// chapter number of 0 or more and a saved position above 0.
		final long lastPlayBookId = PreferencesUtil.getInstance(MyApp.mInstance).getLong("lastPlayBookId", 0);
		String lastPlayType = PreferencesUtil.getInstance(MyApp.mInstance).getString("lastPlayType");
		ModelBook lastPlayBookTemp = null;
		for (ModelBook book : GlobalDataManager.getInstance().getHistoryBookList()) {
			if (book.getId() == lastPlayBookId) {
				lastPlayBookTemp = book;
				break;
			}
		}
		final ModelBook lastPlayBook = lastPlayBookTemp;

		if (lastPlayBook != null && lastPlayBook.getLastPlayChapterNum() >= 0 && lastPlayBook.getLastPlayPos() > 0) {
			playRecord.setVisibility(View.VISIBLE);
			ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playRecord.setVisibility(View.GONE);
				}
			});

			// Label and resume action follow the saved play type string: books and downloads show
			// [name]--chapter(time), radios show only the name, and local files show
			// chapter(time).
			if (lastPlayType.equals(PlayType.BOOK + "")) {
				String title = lastPlayBook.getLastPlayChapterTitle();
				// Without a stored title, the label falls back to one built from the chapter
				// number.
				if (title == null) {
					title = "第" + lastPlayBook.getLastPlayChapterNum() + "章";
				}
				tvRecordChapter.setText("[" + lastPlayBook.getName() + "]--" + title + "(" + StringUtil.formatSongTime(lastPlayBook.getLastPlayPos()) + ")");
				// Resuming builds a chapter from the saved number, URL and title and starts
				// playback at the saved position. It then hides the bar and opens the player.
				tvContinuePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ModelChapter chapter = new ModelChapter();
						chapter.setNumber(lastPlayBook.getLastPlayChapterNum());
						chapter.setAudioURL(lastPlayBook.getLastPlayChapterUrl());
						chapter.setTitle(lastPlayBook.getLastPlayChapterTitle());
						PlayerManager.getInstance().startPlay(lastPlayBook, chapter, PlayType.BOOK, lastPlayBook.getLastPlayPos());
						playRecord.setVisibility(View.GONE);
						MethodsUtil.gotoPlayer(mActivityFrame);
					}
				});
			} else if (lastPlayType.equals(PlayType.RADIO + "")) {
				tvRecordChapter.setText(lastPlayBook.getName());
				tvContinuePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A radio restarts with position -1 instead of a saved position.
						PlayerManager.getInstance().startPlay(lastPlayBook, PlayType.RADIO, -1);
						playRecord.setVisibility(View.GONE);
						MethodsUtil.gotoPlayer(mActivityFrame);
					}
				});
			} else if (lastPlayType.equals(PlayType.DOWNLOAD_BOOK + "")) {
				String title = lastPlayBook.getLastPlayChapterTitle();
				if (title == null) {
					title = "第" + lastPlayBook.getLastPlayChapterNum() + "章";
				}
				tvRecordChapter.setText("[" + lastPlayBook.getName() + "]--" + title + "(" + StringUtil.formatSongTime(lastPlayBook.getLastPlayPos()) + ")");
				tvContinuePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ModelChapter chapter = new ModelChapter();
						chapter.setNumber(lastPlayBook.getLastPlayChapterNum());
						chapter.setAudioURL(lastPlayBook.getLastPlayChapterUrl());
						chapter.setTitle(lastPlayBook.getLastPlayChapterTitle());
						PlayerManager.getInstance().startPlay(lastPlayBook, chapter, PlayType.DOWNLOAD_BOOK, lastPlayBook.getLastPlayPos());
						playRecord.setVisibility(View.GONE);
						MethodsUtil.gotoPlayer(mActivityFrame);
					}
				});
			} else if (lastPlayType.equals(PlayType.LOCAL_MUSIC_FILE + "")) {
				String title = lastPlayBook.getLastPlayChapterTitle();
				if (title == null) {
					title = "第" + lastPlayBook.getLastPlayChapterNum() + "章";
				}
				tvRecordChapter.setText(title + "(" + StringUtil.formatSongTime(lastPlayBook.getLastPlayPos()) + ")");
				tvContinuePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This rebuilds the local-file playlist the same way as the history click
						// handler, except that a missing file also hides the bar.
						final String url = lastPlayBook.getLastPlayChapterUrl();
						File file = new File(url);
						if (!file.exists()) {
							playRecord.setVisibility(View.GONE);
							MethodsUtil.showToast("文件不存在，或许已经被删除");
						} else {
							ModelBook book = new ModelBook();
							book.setBookType(ModelBook.BOOK_TPYE_LOCAL_MUSIC_FILE);
							book.setAuthor("本地文件");
							List<ModelChapter> chapters = new ArrayList<ModelChapter>();
							ModelChapter curChapter = null;
							// lastPlayBookId equals lastPlayBook's id because of the earlier
							// lookup, so this test matches the one in the history handler.
							if (lastPlayBookId == -9999L) {
								book.setId(-9999L);
								book.setName("本地文件");
								book.setOverview("本地音频文件");
								chapters = LocalAudioFileManager.getInstance().getChapters();
								for (ModelChapter modelChapter : chapters) {
									if (modelChapter.getAudioURL().equals(url)) {
										curChapter = modelChapter;
										break;
									}
								}
							} else {
								File parentFile = file.getParentFile();
								book.setName(parentFile.getName());
								book.setId(parentFile.getAbsolutePath().hashCode());
								File[] files = parentFile.listFiles(new FileFilter() {
									@Override
									public boolean accept(File pathname) {
										boolean isMusic = false;
										if (!pathname.isDirectory()) { // 只接受文件，不接受文件夹
											String name = pathname.getName();
											int pos = name.lastIndexOf(".");
											if (pos >= 0) {
												String ext = name.substring(pos + 1);
												ext = ext.toUpperCase();
												if (ConstantsUtil.musicExt.contains(ext)) {
													isMusic = true;
												}
											}
										}
										return isMusic;
									}
								});
								ModelChapter chapter;
								for (File audioFile : files) {
									chapter = new ModelChapter();
									chapter.setAudioURL(audioFile.getAbsolutePath());
									chapter.setTitle(audioFile.getName());
									if (chapter.getAudioURL().equals(url)) {
										curChapter = chapter;
									}
									chapters.add(chapter);
								}
								book.setOverview(parentFile.getAbsolutePath() + "目录下的所有音频文件");
							}
							book.setChapterPlayQueue(chapters);
							PlayerManager.getInstance().startPlay(book, curChapter, PlayType.LOCAL_MUSIC_FILE, lastPlayBook.getLastPlayPos());
							MethodsUtil.gotoPlayer(mActivityFrame);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown, matching the add in setListeners.
		FavoriteBooksManager.getInstance().getListeners().remove(this);
		super.onDestroy();
	}

	@Override
	public void likeBookUpdated() {
		// Clearing the flag makes the refresh regroup and sort the changed like list instead of
		// only copying it.
		sortLikeBook = false;
		refreshLikeBookS();
	}

	private void showDownloadPrompt() {
		// One-off dialog showing an image; tapping the image or outside the dialog closes it.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View v = mActivityFrame.getLayoutInflater().inflate(R.layout.view_prompt_dialog, null);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
		ivImage.setBackgroundResource(R.drawable.download_intro);
		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
