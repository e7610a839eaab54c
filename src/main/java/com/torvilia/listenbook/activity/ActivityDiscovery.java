/*
 * Builds a tabbed discovery screen. The pages are a recommended-channel list with an image
 * carousel header, a channel grid and, unless the audit check in initViews drops it, a radio page
 * of fixed region and topic grids. The lifecycle hooks depend on one another: initValues creates
 * the lists, adapters and carousel runnable, initViews inflates the pages and fixes tabCount,
 * setListeners wires the tabs and pagers to those views, and initOver starts the first loads. The
 * front page and channel grid each load cached data first and then chain a background network
 * refresh; HTTP callbacks fill the shared lists and notify their adapters. The carousel index
 * curPaoMaDengPageIndex is shared by the auto-advance runnable, the carousel page listener and the
 * tap handler.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belradex.joke.ActivityWord;
import com.belradex.recommendapp.ActivityRecommendApps;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterDiscoveryChannel;
import com.torvilia.listenbook.adapter.AdapterDiscoveryRecommendChannel;
import com.torvilia.listenbook.adapter.AdapterDiscoveryTopic;
import com.torvilia.listenbook.adapter.AdapterRadioTop;
import com.torvilia.listenbook.adapter.AdapterRadioTopic;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetChannel;
import com.torvilia.listenbook.asynctask.HttpGetCurCity;
import com.torvilia.listenbook.asynctask.HttpGetFrontPageV2;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.control.MyGridView;
import com.torvilia.listenbook.control.MyViewPager;
import com.torvilia.listenbook.control.PullToRefreshView;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnTouchListener so touch events from a view it is registered on can be handed
 * straight to the carousel pager.
 */
public class ActivityDiscovery extends ActivityFrame implements View.OnTouchListener{
    private ViewPager viewPager;
    /**
     * Selected tab index, written only by the main pager's onPageSelected and read by setTextColor
     * to choose which title gets the highlight colour.
     */
    private int currIndex = 0;
    private View ivIndicator;
    private TextView tvRecommend;
    private TextView tvTop;
    private TextView tvClassification;
    private TextView tvRadio;
    /**
     * Pager pages in tab order: recommend, classification, then radio when tabCount is 3. The page
     * at currIndex is set VISIBLE and every other page GONE.
     */
    private List<View> views;
    private ViewPagerUtil viewPagerUtil;

    private View llTitleBar;
    private View ivLine1;
    private View ivLine2;
    private View ivLine3;

    private PullToRefreshView mPullToRefreshViewRecommend;
    private PullToRefreshView mPullToRefreshViewClassification;

    private ProgressBar pbLoadingLib;
    private ListView lvChannel;

    private View headerRecommend;
    private MyViewPager vpPaoMaDengPager;
    private ViewPagerUtil pagerPaoMaDengUtil;
    private LinearLayout llDot;
    private List<View> mAdvertisementViews;
    private List<ModelFrontPage> mAdList;
    /**
     * Current carousel page. The auto-advance runnable and the carousel's onPageSelected write it,
     * and the tap handler uses it to index mAdList, so the two lists must stay the same length.
     */
    private int curPaoMaDengPageIndex = 0;
    /**
     * Posts both the carousel auto-advance runnable and the 100 ms delayed first channel-grid
     * request.
     */
    private Handler mHandler;

    private List<ModelChannel> mLeftChannelList;
    private AdapterDiscoveryRecommendChannel mLeftChannelListAdapter;

    //第二个界面的gridView
    private GridView gvChannel;
    private List<ModelChannel> mChannalList;
    private AdapterDiscoveryChannel mChannelListAdapter;
    private ProgressBar pbLoadingChannel;

    private MyGridView gvRadioTop;
    private List<ModelRadioRegions> radioTops;
    private AdapterRadioTop radioTopListAdapter;

    private MyGridView gvRadioTopic;
    private List<ModelRadioRegions> radioTopics;
    private AdapterRadioTopic radioTopicListAdapter;

    /**
     * Either 2 or 3, fixed in initViews. Several values are divided by it, so it must be set
     * before setValuesForViews or any pager scroll, or the division is by zero.
     */
    private int tabCount;
    private ImageView ivRadioLine1;
    private TextView tvRadioTopicTitle;
    private LoadMoreListView lvDiscoveryTopic;
    private AdapterDiscoveryTopic adapterDiscoveryTopic;
    private List<ModelChannel> topicChannels;

    /**
     * Negative sentinel ids for built-in grid entries, kept apart from server channel ids. The
     * grid click handler compares ModelChannel.getId() against them to pick an action.
     */
    public static final long SEARCH_ID = -4369;
    public static final long BROADCAST_ID = -4370; //直播
    public static final long KURING_ID = -4371; //酷铃
    public static final long APP_ID = -4372; //应用
    public static final long DUANZI_ID = -4373;//段子ID
    public static final long GAME_ID = -4374;//游戏ID
    public static final long TXT_ID = -4375;//书籍阅读ID
    public static final long LOTTERY_ID = -4376;//抽奖

    /**
     * Stays null until initLocalRadioChannel finds a region matching the current province. While
     * it is null, the local radio entry ignores clicks and selecting the radio tab retries the
     * match.
     */
    private String localRadioChannelId;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_discovery);
    }

    @Override
    protected void initValues() {
        views = new ArrayList<View>();

        mAdvertisementViews = new ArrayList<View>();
        mLeftChannelList = new ArrayList<ModelChannel>();
        mLeftChannelListAdapter = new AdapterDiscoveryRecommendChannel(mLeftChannelList, ActivityDiscovery.this);

        mAdList = new ArrayList<ModelFrontPage>();
        mHandler = new Handler();
        // Advances the carousel one page and wraps to 0 after the last. With 3 views the index
        // runs 0, 1, 2, 0. The runnable does not repost itself: setCurrentItem fires the
        // carousel's onPageSelected, which schedules it again 5000 ms later, and that keeps the
        // cycle going.
        mAdRunnable = new Runnable() {
            @Override
            public void run() {
                if (curPaoMaDengPageIndex < mAdvertisementViews.size() - 1) {
                    curPaoMaDengPageIndex++;
                    pagerPaoMaDengUtil.getViewPager().setCurrentItem(
                            curPaoMaDengPageIndex);
                } else {
                    curPaoMaDengPageIndex = 0;
                    pagerPaoMaDengUtil.getViewPager().setCurrentItem(
                            curPaoMaDengPageIndex);
                }
            }
        };

        mChannalList = new ArrayList<ModelChannel>();
        mChannelListAdapter = new AdapterDiscoveryChannel(mChannalList, mActivityFrame);

        radioTops = new ArrayList<>();
        // Fills radioTops before the adapter is built. The local entry must end up at index 0,
        // because initLocalRadioChannel later writes its id through radioTops.get(0).
        initRadioTop();
        radioTopListAdapter = new AdapterRadioTop(radioTops, mActivityFrame);

        radioTopics = new ArrayList<>();
        initRadioTopic();
        radioTopicListAdapter = new AdapterRadioTopic(radioTopics, mActivityFrame);

        topicChannels = new ArrayList<>();
        adapterDiscoveryTopic = new AdapterDiscoveryTopic(topicChannels, mActivityFrame);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivIndicator = findViewById(R.id.ivIndicator);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRadio = (TextView) findViewById(R.id.tvRadio);
        tvClassification = (TextView) findViewById(R.id.tvClassification);
        tvTop = (TextView) findViewById(R.id.tvTop);

        ivLine1 = findViewById(R.id.ivLine1);
        ivLine2 = findViewById(R.id.ivLine2);
        ivLine3 = findViewById(R.id.ivLine3);
        llTitleBar = findViewById(R.id.llTitleBar);

        View view;
        LinearLayout llAd;

        // First page (recommend). Its pull-down is disabled here and re-enabled only by a
        // startGetHttpData callback, so the user cannot start a refresh while the initial load is
        // in flight.
        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_discovery_recommend_layout, null);
        llAd = (LinearLayout) view.findViewById(R.id.llAd);
        // The banner helper's boolean result is ignored on this page, unlike the next two pages,
        // which hide their ad container when it returns false.
        GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "Main1", false);
        mPullToRefreshViewRecommend = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshViewRecommend.setNeedPullDownUpdate(false);
        mPullToRefreshViewRecommend.setNeedPullHighLoadMore(false);

        pbLoadingLib = (ProgressBar) view.findViewById(R.id.pbLoadingLib);

        lvChannel = (ListView) view.findViewById(R.id.lvChannel);
        headerRecommend = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_today_recommend_header, null);
        vpPaoMaDengPager = (MyViewPager) headerRecommend.findViewById(R.id.vpPager);
        ViewGroup.LayoutParams pars = vpPaoMaDengPager.getLayoutParams();
        // Carousel height scales with screen width at a 30:72 ratio. On a 720 px wide screen this
        // gives 720 * 30 / 72 = 300 px; integer division truncates any remainder.
        pars.height = MethodsUtil.getScreenWidth() * 30 / 72;
        vpPaoMaDengPager.setLayoutParams(pars);
        llDot = (LinearLayout) headerRecommend.findViewById(R.id.llDot);

        views.add(view);

        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_discovery_classification_layout, null);
        llAd = (LinearLayout) view.findViewById(R.id.llAd);
        boolean ret = GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "Main2", false);
        if (!ret) llAd.setVisibility(View.GONE);
        gvChannel = (GridView) view.findViewById(R.id.gvChannel);
        pbLoadingChannel = (ProgressBar) view.findViewById(R.id.pbLoadingChannel);
        // Same pull-down gating as the recommend page. requestGetChannel's callbacks re-enable it.
        mPullToRefreshViewClassification = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshViewClassification.setNeedPullDownUpdate(false);
        mPullToRefreshViewClassification.setNeedPullHighLoadMore(false);

        views.add(view);

        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_discovery_radio_layout, null);
        llAd = (LinearLayout) view.findViewById(R.id.llAd);
        if (!GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "Main3", false)) {
            llAd.setVisibility(View.GONE);
        }
        gvRadioTop = (MyGridView) view.findViewById(R.id.gvRadioTop);
        gvRadioTopic = (MyGridView) view.findViewById(R.id.gvRadioTopic);
        tvRadioTopicTitle = (TextView) view.findViewById(R.id.tvRadioTopicTitle);
        ivRadioLine1 = (ImageView) view.findViewById(R.id.ivRadioLine1);

        // When the audit check is true and the channel value is not "true", the radio page is
        // never added to views. Its tab title and separator are then hidden and tabCount becomes
        // 2, so the pager has exactly two pages.
        if (MethodsUtil.isCurVersionAuditing(mActivityFrame) && !MethodsUtil.getUmengChannelValue(mActivityFrame).equals("true")) {
            tabCount = 2;
            tvRadio.setVisibility(View.GONE);
            ivLine3.setVisibility(View.GONE);
        } else {
            views.add(view);
            tabCount = 3;
        }

        view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_discovery_topic_layout, null);
        lvDiscoveryTopic = (LoadMoreListView) view.findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        ViewGroup.LayoutParams params = ivIndicator.getLayoutParams();
        // The indicator is one tab wide. For example, a 1080 px screen with 3 tabs gives 360 px,
        // and with 2 tabs gives 540 px.
        params.width = MethodsUtil.getScreenWidth(mActivityFrame) / tabCount;
        ivIndicator.setLayoutParams(params);

    }

    @Override
    public void setValuesForSkinRelatedViews() {
        // Skin-dependent backgrounds and colours are looked up by index through BusinessUtil.
        // setTextColor is called here as well, so the title colours follow a skin change.
        llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));
        ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
        ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(6));
        ivLine3.setBackgroundResource(BusinessUtil.getDrawableResId(6));
        ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));
        lvChannel.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
        setTextColor();
        ivRadioLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.createLeftTopOpDialog(mActivityFrame, btnBack);
            }
        });

        // The main pager listener keeps the title colours, the lazily loaded pages, page
        // visibility and the sliding indicator in step with the selected tab.
        viewPagerUtil = new ViewPagerUtil(viewPager, views, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currIndex = arg0;
                setTextColor();
                // The channel grid is loaded only the first time its tab is selected.
                // channelRequested stops repeat requests, and the 100 ms delay lets the page
                // switch finish before the load starts.
                if (currIndex == 1 && !channelRequested) {
                    channelRequested = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            requestGetChannel(true,false);
                        }
                    }, 100);
                }

                if (tabCount == 2) {

                } else if (tabCount == 3) {
                    // Retries the province match when the user opens the radio tab and no local
                    // channel was resolved earlier, for example when the city lookup had not
                    // answered at startup.
                    if (currIndex == 2 && localRadioChannelId == null) {
                        initLocalRadioChannel();
                    }
                }

                // Only the selected page stays VISIBLE. The loop runs to tabCount, which matches
                // the number of pages added to views.
                for (int i = 0; i < tabCount; i++) {
                    if (currIndex == i) {
                        views.get(i).setVisibility(View.VISIBLE);
                    } else {
                        views.get(i).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Indicator offset is the pixel drag offset plus the page position, both scaled
                // down by tabCount. With a 1080 px screen and 3 tabs, position 0 dragged 540 px
                // gives 540/3 + 0 = 180. Position 1 with no drag gives 0 + 1080*1/3 = 360.
                int left = arg2/tabCount + MethodsUtil.getScreenWidth(mActivityFrame) * arg0
                        / tabCount;
                if (Build.VERSION.SDK_INT < 11) {// API < 11 ,使用getX, setX不兼容2.2系统
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator
                            .getLayoutParams();
                    params.leftMargin = left;
                    ivIndicator.setLayoutParams(params);
                } else {
                    ivIndicator.setX(left);
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        vpPaoMaDengPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Tapping the carousel acts on the ad at the current index. AUDIOBOOK items start
                // book playback at the book's default chapter and open the player; every other
                // type is passed to BusinessUtil.playDefaultChapter.
                ModelFrontPage modelFrontPage = mAdList.get(curPaoMaDengPageIndex);
                if(modelFrontPage.getType().equals("AUDIOBOOK")) {
                    PlayerManager.getInstance().startPlay(modelFrontPage.getBook(), PlayerManager.PlayType.BOOK, modelFrontPage.getBook().getDefaultChapterNum());
                    MethodsUtil.gotoPlayer(mActivityFrame);
                }else{
                    BusinessUtil.playDefaultChapter(modelFrontPage,mActivityFrame);
                }
            }

        });

        tvRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(0);
            }
        });

        tvRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 exists only when tabCount is 3. In two-tab mode this title is hidden, so
                // it cannot be tapped.
                viewPager.setCurrentItem(2);
            }
        });

        tvClassification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(1);
            }
        });

        // Routes a grid tap by channel id. Sentinel ids open built-in screens, while the search,
        // broadcast and text sentinels have empty branches and do nothing. Any other id is treated
        // as a server channel and opens its book list.
        gvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ModelChannel channel = mChannalList.get(position);
                // The click handler returns early when the channel at this position is null.
                if (channel == null)
                    return;
                if(channel.getId() == SEARCH_ID){

                }else if(channel.getId() == BROADCAST_ID){

                }else if(channel.getId() == TXT_ID){

                }else if(channel.getId() == DUANZI_ID){//段子
                    Intent intent = new Intent(mActivityFrame, ActivityWord.class);
                    startActivity(intent);
                }else if(channel.getId() == GAME_ID){//游戏
                    Intent intent=new Intent(mActivityFrame, ActivityRecommendApps.class);
                    intent.putExtra(ActivityRecommendApps.TYPE,ActivityRecommendApps.TYPE_GAME);
                    startActivity(intent);
                }else if(channel.getId() == KURING_ID){
                    Intent intent = new Intent(mActivityFrame,
                            ActivityKuRing.class);
                    startActivity(intent);
                }else if(channel.getId() == APP_ID){
                    Intent intent=new Intent(mActivityFrame, ActivityRecommendApps.class);
                    intent.putExtra(ActivityRecommendApps.TYPE,ActivityRecommendApps.TYPE_APP);
                    startActivity(intent);
                }else if(channel.getId() == LOTTERY_ID){
                    Intent intent = new Intent(mActivityFrame, ActivityLottery.class);
                    startActivity(intent);
                }else{
                    // The whole ModelChannel is passed as the "channel" extra, so the receiving
                    // screen gets its data without another request.
                    Intent intentSub = new Intent(mActivityFrame, ActivityTypeBookList.class);
                    intentSub.putExtra("channel", channel);
                    startActivity(intentSub);
                }
            }
        });

        // A manual pull on the grid goes straight to the network (useLocalData false). It is not a
        // background request and does not chain a second load.
        mPullToRefreshViewClassification.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                requestGetChannel(false,false);
            }
        });


        mPullToRefreshViewRecommend.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A manual pull on the recommend page goes to the network and asks for the result
                // to be saved, so the next cached startup shows it.
                startGetHttpData(false, true, false);
            }
        });

        // Must run after initViews, because it wraps vpPaoMaDengPager and mAdvertisementViews.
        setPagerUtil();

        findViewById(R.id.searchBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame,
                        ActivitySearch.class);
                intent.putExtra("hasHot", true);
                startActivity(intent);
            }
        });

        // Each radio entry carries its own click listener, set in initRadioTop or initRadioTopic.
        // The grid only looks up the entry at the position and calls that listener if one is set.
        gvRadioTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
                if (radioTops.get(arg2).getListener() != null) {
                    radioTops.get(arg2).getListener().onClicked(radioTops.get(arg2));
                }
            }
        });

        gvRadioTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (radioTopics.get(arg2).getListener() != null) {
                    radioTopics.get(arg2).getListener().onClicked(radioTopics.get(arg2));
                }
            }
        });

        lvDiscoveryTopic.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                requestGetTopicChannel();
            }
        });

        lvDiscoveryTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(mActivityFrame, ActivityTopicDetail.class);
                // Position indexes topicChannels directly, so the list and the adapter must stay
                // in step.
                intent.putExtra("channel", topicChannels.get(arg2));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        lvChannel.setAdapter(mLeftChannelListAdapter);
        gvChannel.setAdapter(mChannelListAdapter);
        gvRadioTop.setAdapter(radioTopListAdapter);
        gvRadioTopic.setAdapter(radioTopicListAdapter);
        lvDiscoveryTopic.setAdapter(adapterDiscoveryTopic);
    }

    @Override
    protected void initOver() {
        // The recommend page starts from cached data (useLocalData true), and its success callback
        // then chains a background network refresh. The province match is also tried here so the
        // local radio entry can be ready before the radio tab opens.
        startGetHttpData(false, false, true);
        initLocalRadioChannel();
    }

    /**
     * Marks the dot at curPaoMaDengPageIndex with point1 and every other dot with point2. Every
     * child of llDot is cast to ImageView, so it must hold only image views.
     */
    private void updateViewPagerDot() {
        int count = llDot.getChildCount();
        for (int i = 0; i < count; i++) {
            if (curPaoMaDengPageIndex == i) {
                ((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point1);
            } else {
                ((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point2);
            }
        }
    }

    /**
     * backgroundRequest marks a silent refresh, needSaveData asks the task to store the result,
     * and useLocalData reads the cached copy. A useLocalData success triggers a second call with
     * (true, true, false), so startup shows cached data and then fetches and saves fresh data.
     */
    private void startGetHttpData(final boolean backgroundRequest, boolean needSaveData, boolean useLocalData) {
        HttpGetFrontPageV2.runTask("240", backgroundRequest, needSaveData, useLocalData,
                new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChannel>>() {
                    @Override
                    public void responseSuccess(List<ModelChannel> channelList, HttpBaseRequestTask<List<ModelChannel>> http) {
                        // An empty result from a background refresh is ignored, so cached rows
                        // stay on screen; only the pull-down is re-enabled. An empty result from a
                        // foreground load still clears the list.
                        if (backgroundRequest && channelList.size() == 0) {
                            mPullToRefreshViewRecommend.setNeedPullDownUpdate(true);
                            return;
                        }
                        pbLoadingLib.setVisibility(View.GONE);
                        mPullToRefreshViewRecommend.onHeaderRefreshComplete();
                        List<ModelChannel> mListVo = channelList;
                        // Replaces the contents instead of swapping the list object, because the
                        // adapter holds this same list reference.
                        mLeftChannelList.clear();
                        for (int i = 0; i < mListVo.size(); i++) {
                            mLeftChannelList.add(mListVo.get(i));
                        }
                        mLeftChannelListAdapter.notifyDataSetChanged();
                        // After the cached load the network refresh is chained, and pull-down
                        // stays disabled until that refresh finishes. After a network load the
                        // user may pull again.
                        if (useLocalData) {
                            startGetHttpData(true, true, false);
                        } else {
                            mPullToRefreshViewRecommend.setNeedPullDownUpdate(true);
                        }
                    }
                    @Override
                    public void responseFailed(ModelHttpFailed failed) {
                        pbLoadingLib.setVisibility(View.GONE);
                        mPullToRefreshViewRecommend.onHeaderRefreshComplete();
                        mPullToRefreshViewRecommend.setNeedPullDownUpdate(true);
                    }

                    @Override
                    public void responseException(Exception e) {
                        pbLoadingLib.setVisibility(View.GONE);
                        mPullToRefreshViewRecommend.onHeaderRefreshComplete();
                        mPullToRefreshViewRecommend.setNeedPullDownUpdate(true);
                    }

                });
    }

    private void setPagerUtil() {
        // The carousel's listener keeps the shared index and the dots current, restarts the 5 s
        // auto-advance timer on every page change, and loads each page's image when the page is
        // shown.
        pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager,
                mAdvertisementViews, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                curPaoMaDengPageIndex = arg0;
                updateViewPagerDot();
                // The pending advance is removed before a new one is posted. A manual swipe
                // therefore resets the 5 s countdown instead of stacking a second timer.
                mHandler.removeCallbacks(mAdRunnable);
                mHandler.postDelayed(mAdRunnable, 5000);
                // The image is loaded only when mAdList has an entry at this position; the image
                // is sized to the pager's current height.
                if (mAdList != null && mAdList.size() > arg0) {
                    MethodsUtil.setImageViewImage(mAdList.get(arg0).getImageUrl(),
                            (ImageView) mAdvertisementViews.get(arg0),
                            vpPaoMaDengPager.getHeight());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is ViewPager's dragging state. The list and the pull-to-refresh
                // container are asked not to intercept, so a horizontal swipe on the carousel is
                // not taken over as a vertical scroll or a pull.
                if (arg0 == 1) {
                    lvChannel.requestDisallowInterceptTouchEvent(true);
                    mPullToRefreshViewRecommend.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    private Runnable mAdRunnable;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the carousel pager's own touch handling returns, so the event is
        // consumed only if the pager consumed it.
        return vpPaoMaDengPager.onTouchEvent(event);
    }

    /**
     * Shows the loading state in the list's empty view, then appends the fetched topic channels.
     * The list is never cleared here, so each call adds a page to what is already shown.
     */
    private void requestGetTopicChannel(){
        lvDiscoveryTopic.setEmptyViewPbLoading();
        HttpGetChannel.runTask("62", null, new HttpBaseRequestTask.OnHttpRequestListener<ModelChannel>() {
            @Override
            public void responseSuccess(ModelChannel t, HttpBaseRequestTask<ModelChannel> http) {
                lvDiscoveryTopic.setEmptyViewEmpty();
                // A null response or a null channel list adds nothing, but the adapter is still
                // notified and the empty view switches to its empty state.
                if(t!=null&&t.getChannel()!=null){
                    topicChannels.addAll(t.getChannel());
                }
                adapterDiscoveryTopic.notifyDataSetChanged();
            }
            @Override
            public void responseFailed(ModelHttpFailed failed) {
                // On failure the empty view switches to its refresh state, and nothing is added to
                // the list.
                lvDiscoveryTopic.setEmptyViewRefresh();
            }

            @Override
            public void responseException(Exception e) {
                lvDiscoveryTopic.setEmptyViewRefresh();
            }
        });
    }

    private boolean channelRequested;
    /**
     * Uses the same cache-then-network pattern as startGetHttpData: a useLocalData success
     * immediately requests (false, true), a background network fetch, and only that fetch's
     * success re-enables pull-down.
     */
    private void requestGetChannel(boolean useLocalData,final boolean backgroundRequest) {
        HttpGetChannel.runTask("32", "CH_COMMON", backgroundRequest, true, useLocalData, new HttpBaseRequestTask.OnHttpRequestListener<ModelChannel>() {
            @Override
            public void responseSuccess(ModelChannel t, HttpBaseRequestTask<ModelChannel> http) {
                mChannalList.clear();
                // Channels with either of the two listed names are removed while iterating. The
                // index steps back after each removal because the following items shift left. For
                // example, removing item 2 of [a, b, X, d] moves d to index 2, and without i-- d
                // would be skipped.
                mChannalList.addAll(t.getChannel());
                for (int i = 0; i < mChannalList.size(); i++) {
                    ModelChannel channel = mChannalList.get(i);
                    if(channel.getName().equals("独家首发")||channel.getName().equals("会员专区")){
                        mChannalList.remove(channel);
                        i--;
                    }
                }
                mChannelListAdapter.notifyDataSetChanged();
                pbLoadingChannel.setVisibility(View.GONE);
                mPullToRefreshViewClassification.onHeaderRefreshComplete();

                if (useLocalData) {
                    requestGetChannel(false,true);
                } else {
                    mPullToRefreshViewClassification.setNeedPullDownUpdate(true);
                }

            }

            @Override
            public void responseFailed(ModelHttpFailed failed) {
                pbLoadingChannel.setVisibility(View.GONE);
                mPullToRefreshViewClassification.onHeaderRefreshComplete();
                mPullToRefreshViewClassification.setNeedPullDownUpdate(true);
            }

            @Override
            public void responseException(Exception e) {
                pbLoadingChannel.setVisibility(View.GONE);
                mPullToRefreshViewClassification.onHeaderRefreshComplete();
                mPullToRefreshViewClassification.setNeedPullDownUpdate(true);
            }

        });
    }

    /**
     * The selected tab gets colour index 4 and all other titles get index 5. In two-tab mode index
     * 1 means the classification tab, because the radio page was never added.
     */
    private void setTextColor(){
        if(tabCount == 3){
            if (currIndex == 0) {
                tvRecommend.setTextColor(BusinessUtil.getColor(4));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(5));
                tvTop.setTextColor(BusinessUtil.getColor(5));
            } else if(currIndex == 2){
                tvRecommend.setTextColor(BusinessUtil.getColor(5));
                tvRadio.setTextColor(BusinessUtil.getColor(4));
                tvClassification.setTextColor(BusinessUtil.getColor(5));
                tvTop.setTextColor(BusinessUtil.getColor(5));
            } else if(currIndex == 1){
                tvRecommend.setTextColor(BusinessUtil.getColor(5));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(4));
                tvTop.setTextColor(BusinessUtil.getColor(5));
            } else if(currIndex == 3){
                tvRecommend.setTextColor(BusinessUtil.getColor(5));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(5));
                tvTop.setTextColor(BusinessUtil.getColor(4));
            }
        }else if(tabCount == 2){
            if (currIndex == 0) {
                tvRecommend.setTextColor(BusinessUtil.getColor(4));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(5));
                tvTop.setTextColor(BusinessUtil.getColor(5));
            } else if(currIndex == 1){
                tvRecommend.setTextColor(BusinessUtil.getColor(5));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(4));
                tvTop.setTextColor(BusinessUtil.getColor(5));
            } else if(currIndex == 2){
                tvRecommend.setTextColor(BusinessUtil.getColor(5));
                tvRadio.setTextColor(BusinessUtil.getColor(5));
                tvClassification.setTextColor(BusinessUtil.getColor(5));
                tvTop.setTextColor(BusinessUtil.getColor(4));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLeftChannelListAdapter.notifyDataSetChanged();
        mChannelListAdapter.notifyDataSetChanged();
        radioTopicListAdapter.notifyDataSetChanged();
        radioTopListAdapter.notifyDataSetChanged();
    }

    /**
     * The fixed radio region grid. Entries with an id open the radio list by channelId and
     * channelName, and entries with an alias open the channel list by alias and title. Order here
     * is grid order, and index 0 must stay the local entry.
     */
    private void initRadioTop() {
        radioTops.clear();
        ModelRadioRegions radioTop = new ModelRadioRegions();
        radioTop.setName("本地");
        // The local entry starts disabled with no id. initLocalRadioChannel fills in the id and
        // enables it once the province matches a region.
        radioTop.setDisable(true);
        radioTop.setIconResId(R.drawable.radio_icon_local);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                // Clicks on the local entry are ignored until a local channel id has been
                // resolved. After that, the entry's own id, which was set from that match, is
                // sent.
                if (localRadioChannelId != null) {
                    Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                    intent.putExtra("channelId", regions.getId());
                    intent.putExtra("channelName", regions.getName());
                    startActivity(intent);
                }
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("国家台");
        radioTop.setId("99");
        radioTop.setIconResId(R.drawable.radio_icon_china);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        // Alias-based entries open ActivityRadioChannelList with an alias and a title. Id-based
        // entries open ActivityRadioList with a channelId and a channelName.
        radioTop.setName("省市台");
        radioTop.setAlias("rd_china");
        radioTop.setIconResId(R.drawable.radio_icon_province);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioChannelList.class);
                intent.putExtra("alias", regions.getAlias());
                intent.putExtra("title", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("国际台");
        radioTop.setAlias("rd_inter");
        radioTop.setIconResId(R.drawable.radio_icon_world);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioChannelList.class);
                intent.putExtra("alias", regions.getAlias());
                intent.putExtra("title", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("热播推荐");
        radioTop.setId("225");
        radioTop.setIconResId(R.drawable.radio_icon_hot);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("新闻");
        radioTop.setId("226");
        radioTop.setIconResId(R.drawable.radio_icon_news);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("音乐");
        radioTop.setId("227");
        radioTop.setIconResId(R.drawable.radio_icon_music);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("网络");
        radioTop.setId("100");
        radioTop.setIconResId(R.drawable.radio_icon_net);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTops.add(radioTop);

    }

    /**
     * The fixed radio topic grid. Every entry opens the radio list by its id. The ids are not in
     * numeric order, and list order decides grid order.
     */
    private void initRadioTopic() {
        radioTopics.clear();
        ModelRadioRegions radioTop = new ModelRadioRegions();
        radioTop.setName("交 通");
        radioTop.setId("230");
        radioTop.setIconResId(R.drawable.radio_icon_traffic);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("体 育");
        radioTop.setId("231");
        radioTop.setIconResId(R.drawable.radio_icon_sports);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("经 济");
        radioTop.setId("228");
        radioTop.setIconResId(R.drawable.radio_icon_economic);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("综 合");
        radioTop.setId("229");
        radioTop.setIconResId(R.drawable.radio_icon_comprehensive);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("都 市");
        radioTop.setId("232");
        radioTop.setIconResId(R.drawable.radio_icon_city);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("生 活");
        radioTop.setId("233");
        radioTop.setIconResId(R.drawable.radio_icon_life);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("旅 游");
        radioTop.setId("235");
        radioTop.setIconResId(R.drawable.radio_icon_tour);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("文 艺");
        radioTop.setId("234");
        radioTop.setIconResId(R.drawable.radio_icon_art);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("曲 艺");
        radioTop.setId("236");
        radioTop.setIconResId(R.drawable.radio_icon_quyi);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);

        radioTop = new ModelRadioRegions();
        radioTop.setName("方 言");
        radioTop.setId("238");
        radioTop.setIconResId(R.drawable.radio_icon_patois);
        radioTop.setListener(new ModelRadioRegions.OnClickListener() {
            @Override
            public void onClicked(ModelRadioRegions regions) {
                Intent intent = new Intent(mActivityFrame, ActivityRadioList.class);
                intent.putExtra("channelId", regions.getId());
                intent.putExtra("channelName", regions.getName());
                startActivity(intent);
            }
        });
        radioTopics.add(radioTop);
    }

    /**
     * Matches the current province against the region list in the radioChannel.txt asset. The
     * first region whose name is contained in the province string wins, so entry order in the file
     * matters. For example, a province string "Hubei Province" matches a region named "Hubei". The
     * asset is parsed on every call. With no province known yet, the city lookup is started and the
     * method returns without a match; the radio tab resolves the entry again once it has answered.
     */
    private void initLocalRadioChannel() {
        String currentProvince = GlobalDataManager.getInstance().getCurrentProvince();
        String json = FileUtil.readAssestFile(mActivityFrame, "radioChannel.txt");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelRadioRegions>>() { }.getType();
        List<ModelRadioRegions> radioChannel = gson.fromJson(json, type);
        if (currentProvince == null || currentProvince.length() == 0) {
            HttpGetCurCity.runTask();
            return;
        }
        for (ModelRadioRegions channel : radioChannel) {
            if (currentProvince.contains(channel.getName())) {
                localRadioChannelId = channel.getId();
                // Index 0 is the local entry placed first by initRadioTop; it takes the matched id
                // and becomes enabled.
                radioTops.get(0).setId(localRadioChannelId);
                radioTops.get(0).setDisable(false);
                break;
            }
        }
    }

}
