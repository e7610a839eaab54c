/*
 * Shows downloads on two swipeable pages: page 0 lists finished books with a storage summary, and
 * page 1 lists chapters still downloading, with buttons to start or stop them all. initValues
 * fills two lists from the DownloadManager singleton and wraps them in adapters, and it must run
 * before initViews, which adds both inflated pages to the views list that initValues creates. The
 * adapters keep the same list objects, which the refresh methods clear and refill in place, so a
 * notifyDataSetChanged call is enough to redraw them. setListeners shares currIndex between the
 * page callbacks, the tab colors and the edit button, and installs a download listener that
 * updates both pages as the manager reports changes.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookListDownloaded;
import com.torvilia.listenbook.adapter.AdapterChapterListDownloading;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityDownloadManager extends ActivityFrame {

    private Button btnSetting;

    private Button btnEdit;
    private ViewPager viewPager;

    private View ivIndicator;

    private TextView tvDownloaded;
    private TextView tvDownloading;

    private View llDownloaded;
    private LoadMoreListView lvDownloadChapter;
    private View llDownloading;
    private LoadMoreListView lvDownloadedBook;
    private AdapterChapterListDownloading mDownloadingListAdapter;

    /**
     * Holds every manager file whose state is not finish; the downloading adapter shares this
     * object, so it is only cleared, refilled or edited, never reassigned.
     */
    private List<DownloadFile> mDownloadingFile;

    private AdapterBookListDownloaded mDownloadedListAdapter;

    /**
     * Shared with the downloaded adapter; its size also feeds the summary text and bounds the
     * item-click position.
     */
    private List<ModelBook> mBooks;

    /**
     * Timestamp of the last throttled progress redraw; it stays null until the first non-finish
     * state change.
     */
    private Date lastRefreshTime;
    private TextView tvInfo;

    private View llTitleBar;
    private View ivLine1;
    private Button btnStartAll, btnStopAll;
    private View llOp;

    /**
     * 0 means the downloaded page and 1 the downloading page, matching the order in which
     * initViews adds pages to views.
     */
    private int currIndex = 0;

    private ViewPagerUtil viewPagerUtil;
    private List<View> views;

    @Override
    protected void setMyContentView() {
	setContentView(R.layout.activity_download_manager);
    }

    @Override
    protected void initValues() {
	mDownloadingFile = new ArrayList<DownloadFile>();
	mDownloadingListAdapter = new AdapterChapterListDownloading(mDownloadingFile, mActivityFrame);
	refreshDownloadingFile();

	mBooks = new ArrayList<ModelBook>();
	refreshDownloadedBooks();
	mDownloadedListAdapter = new AdapterBookListDownloaded(mBooks, mActivityFrame);
	mDownloadedListAdapter.setFromManager(true);

	views = new ArrayList<View>();
    }

    /**
     * Any state other than finish is kept, including failed, so failed chapters stay on the
     * downloading page.
     */
    private void refreshDownloadingFile() {
	List<DownloadFile> temps = new ArrayList<DownloadFile>();
	for (DownloadFile file : DownloadManager.getInstance().getDownloadFiles()) {
	    if (file.getDownloadState() != DownloadFile.DOWN_STATE_FINISH) {
		temps.add(file);
	    }
	}
	mDownloadingFile.clear();
	mDownloadingFile.addAll(temps);
    }

    private void refreshDownloadedBooks() {
	List<ModelBook> books = DownloadManager.getInstance().getDownloadedBooks();
	mBooks.clear();
	mBooks.addAll(books);
    }

    @Override
    protected void initViews() {
	btnEdit = (Button) findViewById(R.id.btnEdit);

	viewPager = (ViewPager) findViewById(R.id.viewPager);
	ivIndicator = findViewById(R.id.ivIndicator);
	llTitleBar = findViewById(R.id.llTitleBar);
	ivLine1 = findViewById(R.id.ivLine1);
	tvDownloaded = (TextView) findViewById(R.id.tvDownloaded);
	tvDownloading = (TextView) findViewById(R.id.tvDownloading);

	llDownloaded = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_downloaded_layout, null);
	llDownloading = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_downloading_layout, null);

	views.add(llDownloaded);
	views.add(llDownloading);

	lvDownloadedBook = (LoadMoreListView) llDownloaded.findViewById(R.id.lvDownloadedBook);
	lvDownloadedBook.setEmptyViewEmpty();
	tvInfo = (TextView) llDownloaded.findViewById(R.id.tvInfo);
	btnSetting = (Button) llDownloaded.findViewById(R.id.btnSetting);

	btnStartAll = (Button) llDownloading.findViewById(R.id.btnStartAll);
	btnStopAll = (Button) llDownloading.findViewById(R.id.btnStopAll);
	llOp = llDownloading.findViewById(R.id.llOp);
	lvDownloadChapter = (LoadMoreListView) llDownloading.findViewById(R.id.lvDownloadingChapter);
	lvDownloadChapter.setEmptyViewEmpty();
    }

    @Override
    protected void setValuesForViews() {
	// Each of the two tabs is half the screen wide, so a 1080 px screen gives a 540 px indicator.
	ivIndicator.getLayoutParams().width = MethodsUtil.getScreenWidth(mActivityFrame) / 2;
	tvTitle.setText("我的下载");
	btnBack.setVisibility(View.VISIBLE);

	RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) lvDownloadedBook.getLayoutParams();
	lvDownloadedBook.setLayoutParams(par);

	RelativeLayout.LayoutParams par1 = (RelativeLayout.LayoutParams) lvDownloadChapter.getLayoutParams();
	lvDownloadChapter.setLayoutParams(par1);

	// tvInfo
	StringBuilder spaceSize = new StringBuilder();
	// The count is returned and the total size is written into the builder as text, which is then
	// parsed below.
	int finishedCount = DownloadManager.getInstance().getAllFinishedFileCount(spaceSize);

	DecimalFormat df = new DecimalFormat("#.#");
	DecimalFormat df1 = new DecimalFormat("#.##");
	// The builder must hold numeric text, or Double.valueOf throws NumberFormatException; 52428800
	// gives 50.0 M, which "#.#" prints as "50".
	double size = Double.valueOf(spaceSize.toString()) / 1024 / 1024;
	// Free bytes are scaled to gigabytes, so 1610612736 shows as "1.5" G with up to two decimals.
	double leftSize = FileUtil.getAvailableStorage(ConstantsUtil.DOWNLOAD_BOOK_DIR) / 1024.0 / 1024.0 / 1024.0;

	tvInfo.setText(Html.fromHtml("已下载 <font color=\"#ff8400\">" + mBooks.size() + "</font> 本书，" + "<font color=\"#ff8400\">"
		+ finishedCount + "</font> 章节，占用空间 <font color=\"#ff8400\">" + df.format(size)
		+ "</font> M, 剩余空间 <font color=\"#ff8400\">" + df1.format(leftSize) + "</font> G"));

	// INVISIBLE hides the start and stop buttons but keeps their space, so the list below does not
	// shift.
	if (mDownloadingFile.size() <= 0) {
	    llOp.setVisibility(View.INVISIBLE);
	} else {
	    llOp.setVisibility(View.VISIBLE);
	}

	// These texts are set again whenever the download listener calls this method, which does no
	// harm because the values do not change.
	lvDownloadedBook.getTvEmpty().setText(Html.fromHtml("快去下载你爱听的内容<br>享受<font color=\"#42b9ae\">零流量</font>畅听"));
	lvDownloadChapter.getTvEmpty().setText(Html.fromHtml("没有正在下载的内容"));
	lvDownloadedBook.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_download, 0, 0);
	lvDownloadChapter.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_download, 0, 0);
	lvDownloadedBook.setEmptyViewEmpty();
	lvDownloadChapter.setEmptyViewEmpty();
    }

    @Override
    public void setValuesForSkinRelatedViews() {
	lvDownloadedBook.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
	lvDownloadChapter.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
	llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));
	ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
	ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));
	setTextColor();
    }

    @Override
    protected void setListeners() {
	viewPagerUtil = new ViewPagerUtil(viewPager, views, new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		currIndex = position;
		setTextColor();
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The indicator moves half as far as the page because each tab is half the screen; on a
		// 1080 px screen, position 0 with a 540 px offset gives 270, and position 1 with no offset
		// gives 540.
		int left = positionOffsetPixels / 2 + MethodsUtil.getScreenWidth(mActivityFrame) * position / 2;
		// View.setX exists only from API 11, so older devices shift the indicator through its left
		// margin instead.
		if (Build.VERSION.SDK_INT < 11) {
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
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

	tvDownloading.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		viewPager.setCurrentItem(1);
	    }
	});

	tvDownloaded.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		viewPager.setCurrentItem(0);
	    }
	});

	btnStartAll.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The adapter is redrawn right away so row states reflect the change without waiting for
		// the throttled progress callback.
		DownloadManager.getInstance().startAll();
		mDownloadingListAdapter.notifyDataSetChanged();
	    }
	});

	btnStopAll.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		DownloadManager.getInstance().stopAll();
		mDownloadingListAdapter.notifyDataSetChanged();
	    }
	});

	btnEdit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The editor opened depends on the current page: the book editor on page 0, the chapter
		// editor otherwise.
		if (currIndex == 0) {
		    Intent intent = new Intent(mActivityFrame, ActivityDownloadedBookEditor.class);
		    mActivityFrame.startActivity(intent);
		} else {
		    Intent intent = new Intent(mActivityFrame, ActivityDownloadingChapterEditor.class);
		    mActivityFrame.startActivity(intent);
		}
	    }
	});

	onDownloadListener = new DownloadManager.OnDownloadListener() {
	    @Override
	    public void onStateChanged(DownloadFile file) {
		// A finished file moves pages: the book list is reloaded from the manager, the file leaves
		// the downloading list, and the summary and button visibility are recomputed.
		if (file.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
		    refreshDownloadedBooks();
		    mDownloadedListAdapter.notifyDataSetChanged();

		    mDownloadingFile.remove(file);
		    mDownloadingListAdapter.notifyDataSetChanged();
		    setValuesForViews();
		} else {
		    Date date = Calendar.getInstance().getTime();
		    // The first event only sets the baseline, so it redraws only if it is a failure; with
		    // events at 0 s, 1 s and 2.5 s, only the 2.5 s one redraws.
		    if (lastRefreshTime == null) {
			lastRefreshTime = date;
		    }

		    // 状态为4时立即更新，否则两秒更新一次
		    if (file.getDownloadState() == DownloadFile.DOWN_STATE_FAILED || date.getTime() - lastRefreshTime.getTime() >= 1000 * 2) {
			lastRefreshTime = date;
			// Adds files that are not yet listed, such as one queued after this screen was built,
			// and the contains check keeps the same file from being added twice.
			if (!mDownloadingFile.contains(file)) {
			    mDownloadingFile.add(file);
			}
			mDownloadingListAdapter.notifyDataSetChanged();
		    }
		}
	    }

	    @Override
	    public void onFileChanged() {
		// A change to the file set rebuilds both lists from the manager instead of patching them,
		// then recomputes the summary.
		refreshDownloadedBooks();
		mDownloadedListAdapter.notifyDataSetChanged();

		refreshDownloadingFile();
		mDownloadingListAdapter.notifyDataSetChanged();
		setValuesForViews();
	    }
	};

	lvDownloadedBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of the book list open nothing and only trigger a redraw.
		if (position >= mBooks.size()) {
		    mDownloadedListAdapter.notifyDataSetChanged();
		    return;
		}
		Intent intent = new Intent(mActivityFrame, ActivityDownloadedBookDetail.class);
		// The book travels as the "book" extra, so ModelBook must match a serializable or
		// parcelable putExtra overload.
		intent.putExtra("book", mBooks.get(position));
		startActivity(intent);
	    }
	});

	btnSetting.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(mActivityFrame, ActivitySetDownloadLocation.class);
		startActivity(intent);
	    }
	});

    }

    @Override
    protected void setAdapters() {
	lvDownloadChapter.setAdapter(mDownloadingListAdapter);
	lvDownloadedBook.setAdapter(mDownloadedListAdapter);
    }

    @Override
    protected void initOver() {
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    // 注意逻辑上当前index的变更
    private void setTextColor() {
	if (currIndex == 0) {
	    tvDownloaded.setTextColor(BusinessUtil.getColor(4));
	    tvDownloading.setTextColor(BusinessUtil.getColor(5));
	} else if (currIndex == 1) {
	    tvDownloaded.setTextColor(BusinessUtil.getColor(5));
	    tvDownloading.setTextColor(BusinessUtil.getColor(4));
	}
    }

}
