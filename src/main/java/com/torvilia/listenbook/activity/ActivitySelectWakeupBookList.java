/*
 * Shows a picker for the wake-up item across three swipeable pages: liked books, liked radio items
 * and downloaded books. initValues sorts the liked list by type into the first two lists, fills
 * the third from DownloadManager, and creates `views`, which initViews must then fill, so
 * initValues has to run before initViews. setAdapters binds each list to its page. Page changes
 * move a one-third-width indicator and recolor the three tab labels. Tapping an item writes its
 * fields to preferences under WAKE_UP_BOOK_* keys, returns its name under the extra "bookName"
 * with RESULT_OK, and finishes.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListWakeup;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectWakeupBookList extends ActivityFrame {

	/**
	 * Three pages in tab order: index 0 holds liked books, 1 holds liked radio items and 2 holds
	 * downloaded books. Each list view, adapter and backing list with the same number belongs to
	 * the same page.
	 */
	private LoadMoreListView lvBook1, lvBook2, lvBook3;
	private TextView tvBook, tvRadio, tvDownload, tvBookCount, tvRadioCount,
			tvDownloadCount;
	private ViewPagerUtil pageUtil;
	private ViewPager vpPager;
	/**
	 * Index of the page currently shown. onPageSelected updates it, and setTextColor and the tab
	 * click handlers read it.
	 */
	private int currIndex = 0;
	/**
	 * Filled by initViews with the three inflated pages in order 0, 1, 2. ViewPagerUtil pages
	 * through this list.
	 */
	private List<View> views;
	private AdapterBookListWakeup mBookListAdapter1, mBookListAdapter2,
			mBookListAdapter3;
	private List<ModelBook> mBookList1, mBookList2, mBookList3;
	private ImageView ivIndicator;
	private View llTitleBar, ivLine1, ivLine2;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_select_wakeup_book_list);
	}

	@Override
	protected void initValues() {
		mBookList1 = new ArrayList<ModelBook>();
		mBookList2 = new ArrayList<ModelBook>();
		mBookList3 = new ArrayList<ModelBook>();

		List<ModelBook> books = GlobalDataManager.getInstance()
				.getLikeBookList();
		// Liked items whose type is neither BOOK_TPYE_BOOK nor BOOK_TPYE_RADIO appear on no page.
		for (ModelBook book : books) {
			if (book.getBookType() == ModelBook.BOOK_TPYE_BOOK) {
				mBookList1.add(book);
			} else if (book.getBookType() == ModelBook.BOOK_TPYE_RADIO) {
				mBookList2.add(book);
			}
		}
		views = new ArrayList<View>();

		refreshDownloadedBooks();
	}

	private void refreshDownloadedBooks() {
		List<ModelBook> books = DownloadManager.getInstance()
				.getDownloadedBooks();
		// Clearing before adding makes a repeated call replace the download page's contents
		// instead of appending duplicates. The adapter keeps this same list instance, so it sees
		// the change.
		mBookList3.clear();
		mBookList3.addAll(books);
	}

	@Override
	protected void initViews() {
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
		llTitleBar = findViewById(R.id.llTitleBar);
		ivLine1 = findViewById(R.id.ivLine1);
		ivLine2 = findViewById(R.id.ivLine2);

		// Each page inflates the same layout separately. Each list view is looked up inside its
		// own page view rather than through the activity, so the three are distinct objects.
		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_dingyue_layout, null);
		views.add(view);
		lvBook1 = (LoadMoreListView) view.findViewById(R.id.listView);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_dingyue_layout, null);
		views.add(view);
		lvBook2 = (LoadMoreListView) view.findViewById(R.id.listView);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_dingyue_layout, null);
		views.add(view);
		lvBook3 = (LoadMoreListView) view.findViewById(R.id.listView);

		tvBook = (TextView) findViewById(R.id.tvBook);
		tvBookCount = (TextView) findViewById(R.id.tvBookCount);
		tvRadio = (TextView) findViewById(R.id.tvRadio);
		tvRadioCount = (TextView) findViewById(R.id.tvRadioCount);
		tvDownload = (TextView) findViewById(R.id.tvDownload);
		tvDownloadCount = (TextView) findViewById(R.id.tvDownloadCount);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("选择节目或电台");
		btnBack.setVisibility(View.VISIBLE);

		// The tab counters show the list sizes as they stand at this point. Concatenating with an
		// empty string turns each size into text.
		tvRadioCount.setText("" + mBookList2.size());
		tvBookCount.setText("" + mBookList1.size());

		tvDownloadCount.setText("" + mBookList3.size());

		ViewGroup.LayoutParams params1 = ivIndicator.getLayoutParams();
		// The indicator is one third of the screen wide, one slot per page. onPageScrolled moves
		// it sideways.
		params1.width = MethodsUtil.getScreenWidth(mActivityFrame) / 3;
		ivIndicator.setLayoutParams(params1);
	}

	@Override
	protected void setListeners() {
		pageUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Remembering the page keeps the tab clicks and label colors in step with
						// swipes.
						currIndex = position;
						setTextColor();
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// 左边缘：x = position * 1/3 * screenWidth +
						// positionOffset * 1/3 * screenWidth
						// 先求第一部分，再加第二部分
						int left = MethodsUtil
								.getScreenWidth(mActivityFrame)
								* position
								/ 3
								+ positionOffsetPixels / 3;
						// Example: on a 1080-pixel screen, swiping halfway from page 1 gives
						// position 1 and offset 540, so left = 1080*1/3 + 540/3 = 360 + 180 = 540.
						// View.setX exists only from Honeycomb on. Older versions move the
						// indicator through its left margin, and the cast requires the indicator's
						// layout params to be LinearLayout params.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ivIndicator
									.getLayoutParams();
							params.leftMargin = left;
							ivIndicator.setLayoutParams(params);
						} else {
							ivIndicator.setX(left);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		lvBook1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the liked item as the wake-up choice, then hands its name back to the
				// caller and closes. The tapped position indexes mBookList1 directly.
				saveSelectedBook(mBookList1.get(position));
				Intent intent = new Intent();
				intent.putExtra("bookName", mBookList1.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		lvBook2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				saveSelectedBook(mBookList2.get(position));
				Intent intent = new Intent();
				intent.putExtra("bookName", mBookList2.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		lvBook3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Downloaded entries go through saveSelectedDownloadedBook, which records a fixed
				// type value instead of the book's own type.
				saveSelectedDownloadedBook(mBookList3.get(position));
				Intent intent = new Intent();
				intent.putExtra("bookName", mBookList3.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		tvBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab of the page already shown does nothing. Otherwise the pager
				// switches, and onPageSelected then updates currIndex and the colors.
				if (currIndex != 0) {
					vpPager.setCurrentItem(0);
				}
			}
		});

		tvRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currIndex != 1) {
					vpPager.setCurrentItem(1);
				}
			}
		});

		tvDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currIndex != 2) {
					vpPager.setCurrentItem(2);
				}
			}
		});

	}

	@Override
	protected void setAdapters() {
		// Each adapter wraps the very list filled in initValues, so changes to that list show
		// after notifyDataSetChanged.
		mBookListAdapter1 = new AdapterBookListWakeup(mBookList1,
				mActivityFrame);
		lvBook1.setAdapter(mBookListAdapter1);

		mBookListAdapter2 = new AdapterBookListWakeup(mBookList2,
				mActivityFrame);
		lvBook2.setAdapter(mBookListAdapter2);

		mBookListAdapter3 = new AdapterBookListWakeup(mBookList3,
				mActivityFrame);
		lvBook3.setAdapter(mBookListAdapter3);
	}

	@Override
	protected void initOver() {
		// Two seconds after setup, the first two pages are redrawn from their lists. The download
		// page's adapter is not notified here.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBookListAdapter1.notifyDataSetChanged();
				mBookListAdapter2.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Writes the chosen item to preferences with one put call per field: id, cover image, name,
	 * the book's own type, overview and author.
	 */
	private void saveSelectedBook(ModelBook selectedBook) {
		PreferencesUtil.getInstance(MyApp.mInstance).putLong("WAKE_UP_BOOK_ID",
				selectedBook.getId());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_COVER_IMAGE", selectedBook.getCoverImage());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_NAME", selectedBook.getName());
		PreferencesUtil.getInstance(MyApp.mInstance).putInt(
				"WAKE_UP_BOOK_TYPE", selectedBook.getBookType());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_OVER_VIEW", selectedBook.getOverview());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_AHTUOR", selectedBook.getAuthor());
	}

	/**
	 * Uses the same keys as saveSelectedBook, but WAKE_UP_BOOK_TYPE always receives the fixed
	 * value 3 instead of getBookType().
	 */
	private void saveSelectedDownloadedBook(ModelBook selectedBook) {
		PreferencesUtil.getInstance(MyApp.mInstance).putLong("WAKE_UP_BOOK_ID",
				selectedBook.getId());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_COVER_IMAGE", selectedBook.getCoverImage());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_NAME", selectedBook.getName());
		PreferencesUtil.getInstance(MyApp.mInstance).putInt(
				"WAKE_UP_BOOK_TYPE", 3);
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_OVER_VIEW", selectedBook.getOverview());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"WAKE_UP_BOOK_AHTUOR", selectedBook.getAuthor());
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		// The backgrounds, list dividers and indicator color come from BusinessUtil by numeric
		// index, so changing what those indexes resolve to restyles this screen.
		llTitleBar.setBackgroundResource(BusinessUtil
				.getDrawableResId(2));
		ivLine1.setBackgroundResource(BusinessUtil
				.getDrawableResId(6));
		ivLine2.setBackgroundResource(BusinessUtil
				.getDrawableResId(6));
		lvBook1.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
		lvBook2.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
		lvBook3.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));

		ivIndicator.setBackgroundColor(BusinessUtil
				.getColor(3));
	}

	private void setTextColor() {
		// The label of the page at currIndex gets BusinessUtil.getColor(4) and the other two get
		// getColor(5). Any other index leaves the colors unchanged.
		if (currIndex == 0) {
			tvBook.setTextColor(BusinessUtil
					.getColor(4));
			tvRadio.setTextColor(BusinessUtil
					.getColor(5));
			tvDownload.setTextColor(BusinessUtil
					.getColor(5));
		} else if (currIndex == 1) {
			tvBook.setTextColor(BusinessUtil
					.getColor(5));
			tvRadio.setTextColor(BusinessUtil
					.getColor(4));
			tvDownload.setTextColor(BusinessUtil
					.getColor(5));
		} else if (currIndex == 2) {
			tvBook.setTextColor(BusinessUtil
					.getColor(5));
			tvRadio.setTextColor(BusinessUtil
					.getColor(5));
			tvDownload.setTextColor(BusinessUtil
					.getColor(4));
		}
	}

}
