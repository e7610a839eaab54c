/*
 * Shows one book's details and chapter list and starts playback from it. initValues reads the
 * intent extras and the saved play order into sort, which initViews and every chapter request then
 * read, so it must run before them; initOver starts the first load. Chapters appear one page of
 * 100 at a time, fetched in blocks of 20 by loadChapterList, whose callbacks append to the
 * chapters list shared with the adapter and drop replies for a page that is no longer current.
 * Load-more, retry, page buttons and the sort toggle all go through loadChapterList, and playback
 * goes through the two startPlay methods.
 */
package com.torvilia.listenbook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListBookDetail;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetBookRelatedRecommend;
import com.torvilia.listenbook.asynctask.HttpGetChaptersByPage;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyScrollView;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelChannelLabel;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */
public class ActivityBookDetail extends ActivityFrame {

    /**
     * Intent extra keys. BOOK must be present because book is used without a null check; CHANNEL
     * and LABEL may be missing, in which case their ids are sent as empty strings or 0.
     */
    public static final String BOOK = "book";
    public static final String CHANNEL = "channel";
    public static final String LABEL = "label";

    private ModelBook book;
    private ModelChannel channel;
    private ModelChannelLabel channelLabel;

    private LoadMoreListView chapterList;
    private ArrayList<ModelChapter> chapters;
    private AdapterChapterListBookDetail chapterAdapter;

    /**
     * Either "ASC" or "DESC". It is sent with every chapter request and saved as play order 1 or 2
     * when playback starts.
     */
    public String sort;
    /**
     * 1-based page of 100 chapters now shown. It also acts as the token that stale chapter
     * responses are checked against.
     */
    private int curPageIndex;
    /**
     * Count of 20-chapter blocks of the current page that have arrived; load-more asks for the
     * block after it.
     */
    private int curRequestPageIndex = 1;
    /**
     * Kept by onScroll so that a newly arrived first block can tell whether the cover header is
     * scrolled away.
     */
    private int firstVisiblePos;

    private View listHeader;
    private ImageView ivIcon;
    private TextView tvBookName;
    private TextView tvPlayCount;
    private TextView tvAuthor;
    private TextView tvComment;
    private TextView tvInfo1;
    private TextView tvSort1;
    private TextView tvChapterCount1;
    private ImageView ivPlay;
    private View llLove;
    private TextView tvDownload;
    private TextView tvInfo;
    private TextView tvSort;
    private TextView tvChapterCount;
    private TextView tvLove;
    private View flIcon;

    private View playRecord;
    private View tvContinuePlay;
    private View ivClosePlayRecord;
    private TextView tvRecordChapter;

    /**
     * Set by getHistory only when this book has a history entry with a chapter number other than
     * -1 and a position of at least 0; stays null otherwise, which ivPlay checks.
     */
    private ModelChapter mHistoryChapter;
    private long mHistoryPlayPos;

    private View footerPage;
    private MyScrollView chapterPageScrollView;
    private ImageView ivPageArrow;
    private LinearLayout llPages;
    private View footer_recommend;
    private TextView tvRecommendTitle;
    private LinearLayout llRecommendBooks;
    private ProgressBar pbLoadingRecommendBooks;
    private View footerLoadingFirst;
    private TextView tvRefreshFirst;
    private View llLoadingFirst;
    private List<ModelBook> recommendBooks;

    /**
     * Heights for the retry footer shown while a page is empty: one for when the page footer is
     * visible and one for when it is hidden. The Cur field holds the height applied last.
     */
    private int tvRefreshFirstHeight;
    private int tvRefreshFirstHeightCur;
    private int tvRefreshFirstHeightHasPageFooter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    protected void initValues() {
        book = (ModelBook) getIntent().getSerializableExtra(BOOK);
        chapters = new ArrayList<ModelChapter>();
        chapterAdapter = new AdapterChapterListBookDetail(chapters, mActivityFrame, book);
        channel = (ModelChannel) getIntent().getSerializableExtra(CHANNEL);
        channelLabel = (ModelChannelLabel) getIntent().getSerializableExtra(LABEL);
        // Saved order 1 means ascending and any other value means descending, matching the 1 and 2
        // that startPlay saves.
        if(BusinessUtil.getBookPlayOrder(book.getId()) == 1)
        {
            sort = "ASC";
        }
        else
        {
            sort = "DESC";
        }
        recommendBooks = new ArrayList<ModelBook>();
    }

    @Override
    protected void initViews() {
        chapterList = (LoadMoreListView) findViewById(R.id.listview);
        tvInfo1 = (TextView) findViewById(R.id.tvInfo);
        tvSort1 = (TextView) findViewById(R.id.tvSort);
        // The activity-layout copies (tvInfo1, tvSort1, tvChapterCount1) mirror the controls in
        // the second list header, so both show the same sort label.
        if (sort.equals("ASC")) {
            tvSort1.setText("正序");
            tvSort1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_sequence, 0, 0, 0);
        } else {
            tvSort1.setText("倒序");
            tvSort1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_reverse, 0, 0, 0);
        }
        tvChapterCount1 = (TextView) findViewById(R.id.tvChapterCount);

        //封面
        View view;
        // List position 0 is this cover header and position 1 is the chapter header added next, so
        // chapter i sits at list position i + 2.
        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_chapter_list_header_1, null);
        tvDownload = (TextView) view.findViewById(R.id.tvDownload);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        tvLove = (TextView) view.findViewById(R.id.tvLove);
        llLove = view.findViewById(R.id.llLove);
        ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        flIcon = view.findViewById(R.id.flIcon);
        tvBookName = (TextView) view.findViewById(R.id.tvBookName);
        tvPlayCount = (TextView) view.findViewById(R.id.tvPlayCount);
        tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        this.chapterList.addHeaderView(view);
        //章节列表header
        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_chapter_list_header_2, null);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        tvSort = (TextView) view.findViewById(R.id.tvSort);
        if (sort.equals("ASC")) {
            tvSort.setText("正序");
            tvSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_sequence, 0, 0, 0);
        } else {
            tvSort.setText("倒序");
            tvSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_reverse, 0, 0, 0);
        }
        tvChapterCount = (TextView) view.findViewById(R.id.tvChapterCount);
        this.chapterList.addHeaderView(view);

        listHeader = this.findViewById(R.id.listHeader);
        //快速播放
        playRecord = this.findViewById(R.id.playRecord);
        tvContinuePlay = this.findViewById(R.id.tvContinuePlay);
        ivClosePlayRecord = this.findViewById(R.id.ivClosePlayRecord);
        tvRecordChapter = (TextView) this.findViewById(R.id.tvRecordChapter);

        footerPage = this.findViewById(R.id.footerPage);
        chapterPageScrollView = (MyScrollView) this.findViewById(R.id.chapterPageScrollView);
        ivPageArrow = (ImageView) this.findViewById(R.id.ivPageArrow);
        llPages = (LinearLayout) this.findViewById(R.id.llPages);
        footer_recommend = this.findViewById(R.id.footer_recommend);
        tvRecommendTitle = (TextView) this.findViewById(R.id.tvRecommendTitle);
        llRecommendBooks = (LinearLayout) this.findViewById(R.id.llRecommendBooks);
        pbLoadingRecommendBooks = (ProgressBar) this.findViewById(R.id.pbLoadingRecommendBooks);

        // Footer shown while the current page holds no chapters. It shows either the spinner
        // llLoadingFirst or the retry text tvRefreshFirst.
        footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_chapter_list_loading_chapter, null);
        tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
        llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);

        // Example with a 1080px-wide, 1920px-tall screen, density 3 and a 72px status bar: icon
        // width (1080 - 180) / 5 = 180, totalHeight 180 + 45 = 225. That gives 1920 - 72 - 372 -
        // 225 = 1251 with the page footer and 1920 - 72 - 252 - 225 = 1371 without. The 40dp
        // difference equals the height of a page button.
        int bookIconWidth = (int) (((float) MethodsUtil.getScreenWidth() - 60 * MethodsUtil.getScreenDensity()) / 5);
        int totalHeight = (int) (bookIconWidth + 15 * MethodsUtil.getScreenDensity());
        tvRefreshFirstHeightHasPageFooter = MethodsUtil.getScreenHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) - (int) (124 * MethodsUtil.getScreenDensity()) - totalHeight;
        tvRefreshFirstHeight = MethodsUtil.getScreenHeight() - MethodsUtil.getStatusBarHeight(mActivityFrame) - (int) (84 * MethodsUtil.getScreenDensity()) - totalHeight;
        setTvRefreshFirstHeight(tvRefreshFirstHeight);

        MethodsUtil.setBookCoverView(book, ivIcon, R.drawable.cover_default1);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("详情");
        tvBookName.setText(book.getName());
        tvAuthor.setText("作者:" + book.getAuthor() + "\n演播:" + book.getAuthor());
        // Posted so that it runs after layout, when llRecommendBooks has a real width. Both the
        // footer height and the cover sizes are derived from that width.
        llRecommendBooks.post(new Runnable() {
            @Override
            public void run() {
                initFooterRecommendHeight();
                requestRelatedBooks();
            }
        });
    }

    @Override
    public void setValuesForSkinRelatedViews() {
        // Favorite state is read from BusinessUtil, and the label and icon are set from it each
        // time this runs.
        if (!BusinessUtil.isLikeBook(book)) {
            tvLove.setText(" 收 藏");
            tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_icon_favorite_off, 0, 0, 0);
        } else {
            tvLove.setText("已收藏");
            tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_icon_favorite_on, 0, 0, 0);
        }
    }

    @Override
    protected void setListeners() {
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the headers. Footer positions past the end of chapters are
                // ignored by startPlay's bounds check.
                if (position >= 2) {
                    startPlay(position - 2);
                    playRecord.setVisibility(View.GONE);
                }
            }
        });
        chapterList.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisiblePos = firstVisibleItem;
                // Once the cover header has scrolled out, the pinned listHeader replaces it. The
                // page footer appears only for more than 100 chapters, the same test that makes
                // addPages build buttons, and the retry footer shrinks to leave room for it.
                if (firstVisibleItem >= 1) {
                    playRecord.setVisibility(View.GONE);
                    listHeader.setVisibility(View.VISIBLE);
                    if (book.getChapterCount() > 100) {
                        footerPage.setVisibility(View.VISIBLE);
                        setTvRefreshFirstHeight(tvRefreshFirstHeightHasPageFooter);
                    }
                } else {
                    listHeader.setVisibility(View.GONE);
                    footerPage.setVisibility(View.GONE);
                    setTvRefreshFirstHeight(tvRefreshFirstHeight);
                }
                // Picks the page button to highlight from the middle visible row. Example: on page
                // 3 with rows 40 to 49 visible, centerIndex = 40 + 5 = 45, and 45 / 100 + 3 - 1 =
                // 2 selects the third button. That button's centre, at (2 + 0.5) * 70dp, is then
                // scrolled to the middle of the strip.
                int centerIndex = firstVisibleItem + visibleItemCount / 2;
                int temp = centerIndex / 100 + curPageIndex - 1;
                updateSelectedPage(temp);
                chapterPageScrollView.scrollTo((int) ((temp + 0.5) * 70 * MethodsUtil.getScreenDensity()) - chapterPageScrollView.getWidth() / 2, 0);
            }

            @Override
            public void doLoadData() {
                // Asks for the next 20-chapter block of the same page.
                loadChapterList(curPageIndex, curRequestPageIndex + 1);
            }
        });
        chapterPageScrollView.setListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void scrolledToBottom() {
                // The arrow hints that more page buttons lie to the right, so it hides once the
                // strip reaches its end.
                ivPageArrow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void scrolledAwayBottom() {
                ivPageArrow.setVisibility(View.VISIBLE);
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If this book is already loaded in the player, the player opens unchanged.
                // Otherwise the saved history position wins, and without history the first chapter
                // in the current list plays, which depends on the sort order and page.
                if (PlayerManager.getInstance().getBook()!=null && PlayerManager.getInstance().getBook().getId() == book.getId()) {
                    MethodsUtil.gotoPlayer(mActivityFrame);
                } else {
                    if (mHistoryChapter != null) {
                        tvContinuePlay.performClick();
                    } else {
                        if (chapters != null && chapters.size() > 0) {
                            startPlay(0);
                        } else {
                            MethodsUtil.showToast("没有获取到章节列表,请稍后再试");
                        }
                        playRecord.setVisibility(View.GONE);
                    }
                }
            }
        });
        tvInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar copy forwards its click to the list-header copy.
                tvInfo.performClick();
            }
        });
        tvBookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog();
            }
        });
        tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRefreshFirst.setVisibility(View.INVISIBLE);
                llLoadingFirst.setVisibility(View.VISIBLE);
                // Retries the same request that failed, not the next one. This retry shows only
                // while the page holds no chapters, so that request was the page's first.
                loadChapterList(curPageIndex, 1);
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current sort so that the download screen lists chapters in the same
                // order.
                BusinessUtil.gotoDownloadActivity(book, null, mActivityFrame,sort);
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivityFrame, ActivityComments.class);
                intent.putExtra(BOOK, book);
                startActivity(intent);
            }
        });
        llLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favorite and updates the label directly rather than calling
                // setValuesForSkinRelatedViews.
                if (BusinessUtil.isLikeBook(book)) {
                    BusinessUtil.removeLikeBook(book);
                    tvLove.setText(" 收 藏");
                    tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_icon_favorite_off, 0, 0, 0);
                } else {
                    BusinessUtil.addLikeBook(book);
                    tvLove.setText("已收藏");
                    tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_icon_favorite_on, 0, 0, 0);
                }
            }
        });
        // The empty listener makes the banner clickable, so taps on it do not fall through to the
        // list beneath.
        playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvContinuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHistoryPlayPos is also checked because a negative position means no usable
                // history.
                if (mHistoryChapter != null && mHistoryPlayPos >= 0) {
                    startPlay(mHistoryChapter, mHistoryPlayPos);
                    playRecord.setVisibility(View.GONE);
                }
            }
        });
        ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord.setVisibility(View.GONE);
            }
        });
        tvSort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSort.performClick();
            }
        });
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the order, updates both labels, then resets to page 1 and reloads from its
                // first block.
                if (sort.equals("ASC")) {
                    sort = "DESC";
                    tvSort.setText("倒序");
                    tvSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_reverse, 0, 0, 0);
                    tvSort1.setText("倒序");
                    tvSort1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_reverse, 0, 0, 0);
                } else {
                    sort = "ASC";
                    tvSort.setText("正序");
                    tvSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_sequence, 0, 0, 0);
                    tvSort1.setText("正序");
                    tvSort1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.section_sequence, 0, 0, 0);
                }
                // Page 1 written 1-based, so its button centre is (1 - 0.5) * 70dp. onScroll uses
                // a 0-based index and adds 0.5 instead.
                int temp = 1;
                chapterPageScrollView.scrollTo((int) ((temp - 0.5) * 70 * MethodsUtil.getScreenDensity()) - chapterPageScrollView.getWidth() / 2, 0);
                chapters.clear();
                // Removing before adding keeps exactly one copy of the footer whether or not it
                // was already attached.
                chapterList.removeFooterView(footerLoadingFirst);
                chapterList.addFooterView(footerLoadingFirst);
                tvRefreshFirst.setVisibility(View.INVISIBLE);
                llLoadingFirst.setVisibility(View.VISIBLE);
                // Redraws the now empty list before the request, so old-order rows do not stay
                // visible while it loads.
                chapterAdapter.notifyDataSetChanged();
                chapterList.removeFooterLoadMore();
                loadChapterList(temp, 1);
            }
        });
    }

    @Override
    protected void setAdapters() {
        chapterList.setAdapter(chapterAdapter);
    }

    @Override
    protected void initOver() {
        // Shows the first-visit hint dialog, then the resume banner, which is hidden automatically
        // after 20 seconds.
        showBriefPrompt();
        getHistory();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playRecord.setVisibility(View.GONE);
            }
        }, 20000L);
        // The list starts empty, so the spinner footer shows until the first block arrives.
        chapterList.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        loadChapterList(1, 1);
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // Adds a GdtUtil banner into the bottom bar.
        GdtUtil.addGdtBanner(mActivityFrame, llBottom, "openBookDetailBanner", "BookDetail",false);
    }

    private void addPages() {
        // Rounds up to whole pages. Example: 250 chapters gives 2 pages plus 1 for the remaining
        // 50, so 3 buttons labeled 1-100, 101-200 and 201-300; the last label always shows a full
        // hundred.
        int chapterCount = (int) book.getChapterCount();
        int pageCount = chapterCount / 100;
        if (chapterCount % 100 > 0) {
            pageCount++;
        }
        LinearLayout.LayoutParams par;
        int svWidth = chapterPageScrollView.getWidth();
        // When every 70dp button fits in the strip, nothing is left to scroll to, so the arrow is
        // hidden.
        if (svWidth > (int) (70 * MethodsUtil.getScreenDensity()) * pageCount) {
            ivPageArrow.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_chapter_list_footer_page, null);
            TextView ivPageContent = (TextView) view.findViewById(R.id.ivPageContent);
            ivPageContent.setText((i * 100 + 1) + "-" + ((i + 1) * 100));
            par = new LinearLayout.LayoutParams((int) (70 * MethodsUtil.getScreenDensity()), (int) (40 * MethodsUtil.getScreenDensity()));
            // 1-based page number captured for this button's click handler; temp - 1 is its index
            // in llPages.
            final int temp = i + 1;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the page already selected does nothing. Otherwise the same reset as
                    // the sort toggle runs, followed by a load of block 1 of that page.
                    if (!llPages.getChildAt(temp - 1).isSelected()) {
                        chapterPageScrollView.scrollTo((int) ((temp - 0.5) * 70 * MethodsUtil.getScreenDensity()) - chapterPageScrollView.getWidth() / 2, 0);
                        chapters.clear();
                        chapterList.removeFooterView(footerLoadingFirst);
                        chapterList.addFooterView(footerLoadingFirst);
                        chapterList.removeFooterLoadMore();
                        tvRefreshFirst.setVisibility(View.INVISIBLE);
                        llLoadingFirst.setVisibility(View.VISIBLE);
                        chapterAdapter.notifyDataSetChanged();
                        loadChapterList(temp, 1);
                    }
                }
            });
            llPages.addView(view, par);
        }
        // Buttons are built only once, while llPages is empty. Until then no other page can be
        // chosen, so every load is for page 1 and button 0 is the right one to select.
        updateSelectedPage(0);
    }

    private void loadChapterList(int pageIndex, int requestPageIndex) {
        final int pageIndex_ = pageIndex;
        // The page is stored before the request for the stale-response checks. The request index
        // counts the blocks loaded, so it moves on only when this one arrives, and load-more and
        // retry both ask for the block after it. With 20 chapters per request, page 3, request 2
        // asks for server page (3 - 1) * 5 + 2 = 12.
        curPageIndex = pageIndex_;
        curRequestPageIndex = requestPageIndex - 1;
        // Ids go to the request as strings and are left empty when the book was opened without a
        // channel or label.
        String channelId = "";
        String labelId = "";
        if (channel != null) {
            channelId = channel.getId() + "";
        }
        if (channelLabel != null) {
            labelId = channelLabel.getId() + "";
        }
        // each page of 100 chapters is fetched in 5 requests of 20
        HttpGetChaptersByPage.runTask(book.getId(), 20, (curPageIndex - 1) * 5 + requestPageIndex,
                channelId, labelId, sort, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>>() {
            @Override
            public void responseSuccess(List<ModelChapter> t, HttpBaseRequestTask<List<ModelChapter>> http) {
                // A null body is treated as an empty block, so it reaches the empty-page handling
                // below.
                if (t == null) {
                    t = new ArrayList<ModelChapter>();
                }
                // Replies for a page the user has since left are ignored, so they cannot append
                // chapters from the wrong page.
                if (curPageIndex == pageIndex_) {
                    curRequestPageIndex = requestPageIndex;
                    HttpGetChaptersByPage httpObj = (HttpGetChaptersByPage) http;
                    // The count from the server replaces the book's count. addPages and the
                    // more-than-100 test in onScroll both read it.
                    book.setChapterCount(httpObj.getChapterCount());
                    // The count text is set only once, from the first reply that arrives.
                    if (tvChapterCount.getText().length() == 0) {
                        tvChapterCount.setText("(共" + book.getChapterCount() + "章)");
                        tvChapterCount1.setText("(共" + book.getChapterCount() + "章)");
                    }
                    if (llPages.getChildCount() == 0 && book.getChapterCount() > 100) {
                        addPages();
                    }

                    chapters.addAll(t);
                    chapterAdapter.notifyDataSetChanged();
                    // Still empty after adding means the page has no chapters, so the retry text
                    // replaces the spinner. Otherwise the loading footer is no longer needed.
                    if (chapters.size() == 0) {
                        tvRefreshFirst.setVisibility(View.VISIBLE);
                        llLoadingFirst.setVisibility(View.GONE);
                    } else {
                        chapterList.removeFooterView(footerLoadingFirst);
                    }
                    // A full block of 20 suggests that more may follow, so load-more is offered. A
                    // shorter block ends the list.
                    if (t.size() >= 20) {
                        chapterList.addFooterLoadMore();
                    } else {
                        chapterList.removeFooterLoadMore();
                    }
                    // True only for a page's first non-empty block (everything loaded came from
                    // this reply). If the cover header was scrolled away, the list jumps to the
                    // chapter header so the new page starts at its top.
                    if (firstVisiblePos >= 1 && chapters.size() == t.size() && t.size() > 0) {
                        chapterList.setSelection(1);
                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed) {
                // On failure of the current page, the list shows its refresh control. If nothing
                // has loaded yet, load-more is removed and the retry text replaces the spinner.
                if (curPageIndex == pageIndex_) {
                    chapterList.showRefresh();
                    if (chapters.size() == 0) {
                        chapterList.removeFooterLoadMore();
                        tvRefreshFirst.setVisibility(View.VISIBLE);
                        llLoadingFirst.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void responseException(Exception e) {
                if (curPageIndex == pageIndex_) {
                    chapterList.showRefresh();
                    if (chapters.size() == 0) {
                        chapterList.removeFooterLoadMore();
                        tvRefreshFirst.setVisibility(View.VISIBLE);
                        llLoadingFirst.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showDetailDialog() {
        View view;
        Dialog dialog;
        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_detail_info_dialog, null);
        dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        // Dialog width is the screen width minus 140 pixels, not dp, and its height follows the
        // text.
        dialog.addContentView(view, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame) - 140, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("简介");
        TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        // The two full-width spaces indent the first line of the overview.
        tvDetail.setText("　　" + book.getOverview());
        dialog.show();
    }

    private void initFooterRecommendHeight() {
        // Four covers per row. Example: 1000px wide at density 2 gives space 88, (1000 - 88) / 4 =
        // 228px per cover, and a footer height of 228 + 20 = 248.
        float screenSplit = 4;
        int space = (int) (44 * MethodsUtil.getScreenDensity());
        int bookIconWidth = (llRecommendBooks.getWidth() - space) / (int) screenSplit;
        int totalHeight = (int) (bookIconWidth + 10 * MethodsUtil.getScreenDensity());
        footer_recommend.getLayoutParams().height = totalHeight;
    }

    private void requestRelatedBooks() {
        // Missing channel or label is sent as 0 here, unlike the empty strings sent for chapter
        // requests.
        long channelId = 0;
        long labelId = 0;
        if (channel != null) {
            channelId = channel.getId();
        }
        if (channelLabel != null) {
            labelId = channelLabel.getId();
        }
        HttpGetBookRelatedRecommend.runTask(book.getId(), channelId, labelId, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> t, HttpBaseRequestTask<List<ModelBook>> http) {
                // A null body keeps the (initially empty) list, so the loop below adds nothing.
                if (t != null) {
                    recommendBooks.clear();
                    recommendBooks.addAll(t);
                }
                pbLoadingRecommendBooks.setVisibility(View.GONE);
                float screenSplit = 4;
                int space = (int) (44 * MethodsUtil.getScreenDensity());
                int bookIconWidth = (llRecommendBooks.getWidth() - space) / (int) screenSplit;
                int totalHeight = (int) (bookIconWidth + 10 * MethodsUtil.getScreenDensity());
                footer_recommend.getLayoutParams().height = totalHeight;
                FrameLayout view;
                LinearLayout.LayoutParams pars;
                // At most the first 4 recommendations are shown, as square covers the same width
                // used for the footer height.
                int maxCount = 4;
                if (recommendBooks.size() <= 4) {
                    maxCount = recommendBooks.size();
                }
                for (int i = 0; i < maxCount; i++) {
                    view = (FrameLayout) LayoutInflater.from(mActivityFrame).inflate(R.layout.item_book_detail_recommend_book_grid_list, null);
                    pars = new LinearLayout.LayoutParams(bookIconWidth, bookIconWidth);
                    pars.leftMargin = (int) (4 * MethodsUtil.getScreenDensity());
                    pars.rightMargin = (int) (4 * MethodsUtil.getScreenDensity());
                    ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    final ModelBook recommendBook = recommendBooks.get(i);
                    tvTitle.setText(recommendBook.getShortComment());
                    MethodsUtil.setBookCoverView(recommendBook, ivImage);
                    ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A radio item is played directly with -1 and opens the player. Any
                            // other book opens a new detail screen carrying only the book, so that
                            // screen has no channel or label.
                            if(recommendBook.getBookType() != ModelBook.BOOK_TPYE_RADIO)
                            {
                                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                                intent.putExtra(BOOK, recommendBook);
                                startActivity(intent);
                            }
                            else
                            {
                                PlayerManager.getInstance().startPlay(recommendBook, PlayerManager.PlayType.RADIO,-1);
                                MethodsUtil.gotoPlayer(mActivityFrame);
                            }

                        }
                    });
                    llRecommendBooks.addView(view, pars);
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed) {
                pbLoadingRecommendBooks.setVisibility(View.GONE);
            }

            @Override
            public void responseException(Exception e) {
                pbLoadingRecommendBooks.setVisibility(View.GONE);
            }
        });
    }

    private void updateSelectedPage(int selectedIndex) {
        // Selects the button at selectedIndex and clears all others; an index outside the range
        // leaves none selected.
        for (int i = 0; i < llPages.getChildCount(); i++) {
            llPages.getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    private void getHistory() {
        int lastChapterId = -1;
        long dur = -1;
        String lastPlayChapterTitle = "";
        String lastPlayUrl = "";
        List<ModelBook> list = GlobalDataManager.getInstance().getHistoryBookList();
        // Uses the first history entry with this book's id.
        for (ModelBook temp : list) {
            if (temp.getId() == book.getId()) {
                lastChapterId = temp.getLastPlayChapterNum();
                dur = temp.getLastPlayPos();
                lastPlayChapterTitle = temp.getLastPlayChapterTitle();
                lastPlayUrl = temp.getLastPlayChapterUrl();
                break;
            }
        }
        // When history exists, the banner shows the chapter title with its time, the play button's
        // label changes, and a minimal chapter carrying only URL, title and number is kept for
        // resuming.
        if (lastChapterId != -1 && dur >= 0) {
            String text = lastPlayChapterTitle + "(" + StringUtil.formatSongTime(dur) + ")";
            tvRecordChapter.setText(text);
            playRecord.setVisibility(View.VISIBLE);
            tvPlayCount.setText("继续播放");
            mHistoryChapter = new ModelChapter();
            mHistoryChapter.setAudioURL(lastPlayUrl);
            mHistoryChapter.setTitle(lastPlayChapterTitle);
            mHistoryChapter.setNumber(lastChapterId);
            mHistoryPlayPos = dur;
        }
    }

    private void startPlay(int position) {
        // Positions past the loaded chapters are ignored.
        if (position < chapters.size()) {
            // When the player already holds this book and a chapter with the same number, the
            // player just opens without restarting.
            if (PlayerManager.getInstance().getBook() != null && PlayerManager.getInstance().getChapter()!=null && PlayerManager.getInstance().getBook().getId() == book.getId()
                    && PlayerManager.getInstance().getChapter().getNumber() == chapters.get(position).getNumber()) {
                MethodsUtil.gotoPlayer(mActivityFrame);
            } else {
                if(sort.equals("ASC"))
                {
                    // Saves the order so that initValues restores it the next time this book is
                    // opened.
                    BusinessUtil.saveBookPlayOrder(book.getId(), 1);
                }
                else
                {
                    BusinessUtil.saveBookPlayOrder(book.getId(), 2);
                }
                // Starts from position 0 of the chosen chapter, then redraws the list and opens
                // the player.
                PlayerManager.getInstance().startPlay(book, chapters.get(position), PlayerManager.PlayType.BOOK, 0L);
                chapterAdapter.notifyDataSetChanged();
                MethodsUtil.gotoPlayer(mActivityFrame);
            }
        }
    }

    /**
     * Unlike startPlay(int), this always restarts playback. It seeks to seekTo, which comes from
     * history.
     */
    private void startPlay(ModelChapter chapter, long seekTo) {
        if(sort.equals("ASC"))
        {
            BusinessUtil.saveBookPlayOrder(book.getId(), 1);
        }
        else
        {
            BusinessUtil.saveBookPlayOrder(book.getId(), 2);
        }
        PlayerManager.getInstance().startPlay(book, chapter, PlayerManager.PlayType.BOOK, seekTo);
        chapterAdapter.notifyDataSetChanged();
        MethodsUtil.gotoPlayer(mActivityFrame);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the activity comes back to the foreground, for example after
        // returning from the player.
        chapterAdapter.notifyDataSetChanged();
    }

    private void setTvRefreshFirstHeight(int height) {
        // onScroll calls this on every scroll event, so the layout is changed only when the height
        // actually differs. The Cur field starts at 0, so the first call applies any non-zero
        // height.
        if (tvRefreshFirstHeightCur != height) {
            tvRefreshFirstHeightCur = height;
            ViewGroup.LayoutParams par = tvRefreshFirst.getLayoutParams();
            par.height = tvRefreshFirstHeightCur;
            tvRefreshFirst.setLayoutParams(par);
        }
    }

    private void showBriefPrompt() {
        // The flag is stored before the dialog shows, so the hint appears only on the first visit
        // even if it is never dismissed.
        if (!PreferencesUtil.getInstance(mActivityFrame).getBoolean("showBriefPrompt", false)) {
            PreferencesUtil.getInstance(mActivityFrame).putBoolean("showBriefPrompt", true);
            final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
            View v = mActivityFrame.getLayoutInflater().inflate(R.layout.view_prompt_dialog, null);
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
            ivImage.setBackgroundResource(R.drawable.brief_intro);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Places the hint 80dp below the top of the window; tapping the image closes it.
            dialog.getWindow().getAttributes().y = (int) (80 * MethodsUtil.getScreenDensity());
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.show();
        }
    }
}
