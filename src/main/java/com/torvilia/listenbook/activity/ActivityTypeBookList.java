/*
 * Shows one channel's books on three swipeable tabs: most played, newest, and books from the
 * channel's recommend sub-channel. Each tab has its own book list, adapter and next-page counter,
 * and loads its first page only when first selected; later pages come from that tab's load-more
 * callback. Every load goes through one of the doGetBookList methods, which drop paid books and
 * append the rest. A label chosen in the filter dialog becomes mCurrentLabel and is sent with the
 * first two tabs' requests. Replies that no longer match the current label or page are ignored.
 */
package com.torvilia.listenbook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterBookList;
import com.torvilia.listenbook.adapter.ChannelLabelListAdapter;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetBookWithChannelLabel;
import com.torvilia.listenbook.asynctask.HttpGetChannelLabel;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelChannelLabel;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTypeBookList extends ActivityFrame {
	/**
	 * Intent extra key for the ModelChannel this screen shows; it is also passed on to the detail
	 * screen under the same key.
	 */
	public static final String CHANNEL = "channel";	//频道model
	
	private ModelChannel mChannel;	//频道
	/**
	 * Label sent with tabs 0 and 1; id 0 means no filter, so a request without a label list also
	 * counts as matching it.
	 */
	private ModelChannelLabel mCurrentLabel;
	/**
	 * Sub-channel that tab 2 loads from; stays null if the channel has no sub-channel with that
	 * name, and then tab 2 never requests.
	 */
	private ModelChannel mRecommendChannel;	//小编推荐用推荐频道
	/**
	 * Label choices from the server with an extra id-0 entry at index 0; null until labels arrive,
	 * which keeps the filter dialog from opening.
	 */
	private List<ModelChannelLabel> mChannelLabelList;
	private List<View> views;
    private ViewPager viewPager;
    private View ivIndicator;
    /**
     * Mirrors the pager position (0 hot, 1 new, 2 recommend) and decides which tab a label change
     * reloads.
     */
    private int currIndex = 0;
    private TextView tvHot; 
    private TextView tvNew; 
    private TextView tvRecommend; 
    private Button btnFilter; 
    private LoadMoreListView lvBook1;
    private LoadMoreListView lvBook2;
    private LoadMoreListView lvBook3;
    private List<ModelBook> mBookList1;	//最多
    private List<ModelBook> mBookList2;	//最新
    private List<ModelBook> mBookList3;	//推荐
    private AdapterBookList mBookListAdapter1;	
    private AdapterBookList mBookListAdapter2;
    private AdapterBookList mBookListAdapter3;
    /**
     * Next page to request, starting at 1; it only advances when a reply is accepted, and a label
     * change resets it for tabs 0 and 1.
     */
    private int pageIndex1 = 1;		//传给doGetBookList1用的
    private int pageIndex2 = 1;		//传给doGetBookList2用的
    private int pageIndex3 = 1;		//传给doGetBookList3用的
    private ViewPagerUtil viewPagerUtil;
    private View llTitleBar;
    private View ivLine1;
    private View ivLine2;	
    
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_type_book_list);
	}

	@Override
	protected void initValues() {
		mCurrentLabel = new ModelChannelLabel();	//用于存储当前是哪个类别,id=0表示全部
		mCurrentLabel.setId(0);
		views = new ArrayList<View>(); 
        // The caller must supply this extra; nothing below checks mChannel for null.
        mChannel = (ModelChannel)getIntent().getSerializableExtra(CHANNEL);
        
        if (mChannel.getChannel() != null && mChannel.getChannel().size() > 0)
        {
        	for (ModelChannel sub : mChannel.getChannel())
 	        {
 	        	// Stops at the first matching sub-channel, so a duplicate name later in the list
 	        	// is never used.
 	        	if (sub.getName().equals("推荐"))
 				{
 	        		mRecommendChannel = sub;
 					break;
 				}
 	        }
        }
        
        mBookList1 = new ArrayList<ModelBook>();
        mBookListAdapter1 = new AdapterBookList(mBookList1, mActivityFrame);
        mBookList2 = new ArrayList<ModelBook>();
        mBookListAdapter2 = new AdapterBookList(mBookList2, mActivityFrame);
        mBookList3 = new ArrayList<ModelBook>();
        mBookListAdapter3 = new AdapterBookList(mBookList3, mActivityFrame);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ivIndicator = findViewById(R.id.ivIndicator);
		tvHot = (TextView) findViewById(R.id.tvHot);
		tvNew = (TextView) findViewById(R.id.tvNew);
		tvRecommend = (TextView) findViewById(R.id.tvRecommend);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		ivLine1 = findViewById(R.id.ivLine1);
		ivLine2 = findViewById(R.id.ivLine2);
		llTitleBar = findViewById(R.id.llTitleBar);
		
		// All three pages use the same layout, each with its own LoadMoreListView; pages 2 and 3
		// start hidden because only the selected page is kept visible.
		View v = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_type_book_list, null);
		views.add(v);
		lvBook1 = (LoadMoreListView) v.findViewById(R.id.lvBook);
		
		v = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_type_book_list, null);
		v.setVisibility(View.GONE);
		views.add(v);
		lvBook2 = (LoadMoreListView) v.findViewById(R.id.lvBook);

		v = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_type_book_list, null);
		v.setVisibility(View.GONE);
		views.add(v);
		lvBook3 = (LoadMoreListView) v.findViewById(R.id.lvBook);
		
		// Each list stays hidden until its first accepted reply makes it visible.
		lvBook1.setVisibility(View.GONE);
		lvBook2.setVisibility(View.GONE);
		lvBook3.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(mChannel.getName());
		ViewGroup.LayoutParams lp = ivIndicator.getLayoutParams();
		// The indicator is one third of the screen wide, one slot per tab, which onPageScrolled
		// relies on.
		lp.width = MethodsUtil.getScreenWidth(mActivityFrame)/3;
		ivIndicator.setLayoutParams(lp);
	}

	@Override
	protected void setListeners() {
		tvHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		tvNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		tvRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		
		viewPagerUtil = new ViewPagerUtil(
				viewPager, 
				views, 
				new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// Rebuilt on every selection so the request carries the label chosen at that
				// moment.
				List<Long> list = new ArrayList<Long>(); 
				list.add(mCurrentLabel.getId());
				
				currIndex = position;
				setTextColor();
				// A tab loads only while its list is empty: on first visit, or after a label
				// change cleared it. Otherwise the pages already fetched are kept.
				if (position == 0 && mBookList1.size() == 0)	//热门
    			{
    				doGetBookList1(mChannel.getId(), 20, pageIndex1, list);
    			}
				else if (position == 1 && mBookList2.size() == 0) //最新
    			{
    				doGetBookList2(mChannel.getId(), 20, pageIndex2, list);
    			}
				else if (position == 2 && mBookList3.size() == 0) //推荐
    			{
					if (mRecommendChannel != null)
					{
						// The recommend tab asks the recommend sub-channel with no label and no
						// sort key, so label changes never touch it.
						doGetBookList3(mRecommendChannel.getId(), 20, pageIndex3, null);
					}
    			}
				
				for(int i = 0; i < 3; i++)
				{
					if(i == position)
					{
						views.get(i).setVisibility(View.VISIBLE);
					}
					else{
						views.get(i).setVisibility(View.GONE);
					}
				}
				
				// The filter button is hidden on the recommend tab because labels do not apply
				// there. Elsewhere it is shown only once labels have loaded, and the title repeats
				// the label name unless the label id is 0.
				if (currIndex == 2)
				{
					btnFilter.setVisibility(View.GONE);
					tvTitle.setText(mChannel.getName());
				}
				else
				{
					if (mChannelLabelList != null && mChannelLabelList.size() > 0)
		        	{
						btnFilter.setVisibility(View.VISIBLE);
		        	}
					
					if (mCurrentLabel != null && mCurrentLabel.getId() != 0)
					{
						tvTitle.setText(mChannel.getName()+"("+mCurrentLabel.getName()+")");
					}
					else
					{
						tvTitle.setText(mChannel.getName());
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the indicator by a third of the swipe distance plus one slot per page. For
				// example, on a 1080 px screen at position 1 with 540 px of swipe, left = 180 +
				// 360 = 540.
				int left = positionOffsetPixels/3 + (MethodsUtil.getScreenWidth(mActivityFrame)*position)/3;
				// View.setX needs API 11, so older devices move the indicator through its
				// LinearLayout left margin.
				if (Build.VERSION.SDK_INT < 11)
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ivIndicator.getLayoutParams();
					lp.leftMargin = left;
					ivIndicator.setLayoutParams(lp);
				}
				else
				{
					ivIndicator.setX(left);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		lvBook1.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			// Called by the list when its load-more footer is reached; it requests pageIndex1,
			// which the last accepted reply advanced.
			@Override
			public void doLoadData() {
				List<Long> list = new ArrayList<Long>(); 
				list.add(mCurrentLabel.getId());
				doGetBookList1(mChannel.getId(), 20, pageIndex1, list);
			}
		});
		lvBook2.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				
				List<Long> list = new ArrayList<Long>(); 
				list.add(mCurrentLabel.getId());
				
				doGetBookList2(mChannel.getId(), 20, pageIndex2, list);
			}
		});
		lvBook3.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				doGetBookList3(mRecommendChannel.getId(), 20, pageIndex3, null);
			}
		});
		
		lvBook1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Radio items start playing directly in radio mode and open the player. Other
				// books open the detail screen with the channel, current label and book.
				if (mBookList1.get(position).getBookType()==ModelBook.BOOK_TPYE_RADIO)
				{
					PlayerManager.getInstance().startPlay(mBookList1.get(position), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				}
				else
				{
			    	Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityTypeBookList.CHANNEL, mChannel);
					intent.putExtra("label", mCurrentLabel);
					intent.putExtra("book", (Serializable)mBookList1.get(position));
					startActivity(intent);
				}
			}
		});
		
		lvBook2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBookList2.get(position).getBookType()==ModelBook.BOOK_TPYE_RADIO)
				{
					PlayerManager.getInstance().startPlay(mBookList2.get(position), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				}
				else
				{
			    	Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityTypeBookList.CHANNEL, mChannel);
					intent.putExtra("label", mCurrentLabel);
					intent.putExtra("book", (Serializable)mBookList2.get(position));
					startActivity(intent);
				}
			}
		});
		
		lvBook3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBookList3.get(position).getBookType()==ModelBook.BOOK_TPYE_RADIO)
				{
					PlayerManager.getInstance().startPlay(mBookList3.get(position), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				}
				else
				{
			    	Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityTypeBookList.CHANNEL, mChannel);
					// Unlike the other two lists, no label is passed here, because the recommend
					// tab is not label-filtered.
					intent.putExtra("book", (Serializable)mBookList3.get(position));
					startActivity(intent);
				}
			}
		});
		
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
	}

	@Override
	protected void setAdapters() {
		lvBook1.setAdapter(mBookListAdapter1);
		lvBook2.setAdapter(mBookListAdapter2);
		lvBook3.setAdapter(mBookListAdapter3);
	}

	@Override
	protected void initOver() {
		// The first tab loads at once with no label, since onPageSelected is not called for the
		// initial page.
		doGetBookList1(mChannel.getId(), 20, pageIndex1, null);
		
		if (mChannel.isHavelLabel())
		{
			doGetChannelLabel(mChannel.getId());
		}
		
		// Delayed by 100 ms so page 0 has been laid out and has a real height; that height is then
		// fixed on all three lists.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, views.get(0).getHeight());
				lvBook1.setLayoutParams(par);
				lvBook2.setLayoutParams(par);
				lvBook3.setLayoutParams(par);
			}
		}, 100);
		
		LinearLayout llAd = (LinearLayout)findViewById(R.id.llAd);
		// If the banner cannot be added, its container is hidden so it takes no space.
		boolean isSuc = GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "BookList", false);
		if (!isSuc)
		{
			llAd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * doGetChannelLabel:(获取频道标签). 
	 *
	 * @param channelId void
	 */
	private void doGetChannelLabel(long channelId)
	{
		// The channel id is sent as a string. Failures and exceptions are ignored, leaving the
		// filter button hidden and the dialog unavailable.
		HttpGetChannelLabel.runTask(channelId+"", new HttpBaseRequestTask.OnHttpRequestListener<List<ModelChannelLabel>>() {
			@Override
			public void responseSuccess(List<ModelChannelLabel> result,
					HttpBaseRequestTask<List<ModelChannelLabel>> task) {
				if (result == null || result.size() == 0)
				{
					return;
				}
				// The button stays hidden while the recommend tab is showing; onPageSelected shows
				// it later when the user leaves that tab.
				if (currIndex != 2)
				{
					btnFilter.setVisibility(View.VISIBLE);
				}
				
				// The reply list itself is stored and then changed by inserting the id-0 entry at
				// the front, marked as selected through its tag.
				mChannelLabelList = result;
				
				ModelChannelLabel temp = new ModelChannelLabel();
				temp.setId(0);
				temp.setName("全部");
				temp.setTag(true);
				mChannelLabelList.add(0, temp);
			}

			@Override
			public void responseFailed(ModelHttpFailed error) {
			}

			@Override
			public void responseException(Exception e) {
			}
		});
	}
	
	/**
	 * 
	 * doGetBookList1:(获取bookList1). 
	 *
	 * @param channelId
	 * @param count
	 * @param currentPage void
	 */
	private void doGetBookList1(long channelId, int count, int currentPage, List<Long> labelId)
	{
		lvBook1.setEmptyViewPbLoading();
		// Captures the label and page this request is for, so the reply can be checked against the
		// state at the time it arrives.
		final long requestLabel1 = (labelId == null) ? 0 : labelId.get(0);
		final int requestPage1 = currentPage;
		HttpGetBookWithChannelLabel.runTask(channelId+"", count, currentPage, "playCount", labelId, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> result,
					HttpBaseRequestTask<List<ModelBook>> task) {
				
				// Drops replies made stale by a label change or by a reply already taken for this
				// page. Example: page 1 is requested with no label, then the user picks label 5.
				// pageIndex1 is reset to 1, but 0 != 5, so the old reply is discarded.
				if (requestLabel1 != mCurrentLabel.getId() || requestPage1 != pageIndex1)
				{
					return;
				}
				
				lvBook1.setVisibility(View.VISIBLE);
				
				// The footer choice uses the size before paid books are removed. A full page of 20
				// keeps the footer even if filtering drops some items.
				if (result.size() >= 20)
				{
					lvBook1.addFooterLoadMore();
				}
				else
				{
					lvBook1.removeFooterLoadMore();
				}
				
				//过滤掉收费节目
				for (int i = 0; i < result.size(); i++)
				{
					if (result.get(i).getPrice() > 0 || result.get(i).getChapterPrice() > 0)
					{
						// After a removal the index steps back, so the element that slid into slot
						// i is also checked.
						result.remove(i);
						i--;
					}
				}
				
				mBookList1.addAll(result);
				mBookListAdapter1.notifyDataSetChanged();
				
				// pageIndex1 has not been advanced yet, so this is true only for the first page;
				// that page scrolls to the top.
				if (pageIndex1 == 1)
				{
					lvBook1.setSelection(0);
				}
				
				pageIndex1++;
				
				// Switches the list's empty view from loading to empty, which shows only if every
				// book was filtered out or none came back.
				lvBook1.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed error) {
				// Any failure shows the list's refresh state instead of loading; pageIndex1 is
				// unchanged, so a retry asks for the same page.
				lvBook1.showRefresh();
				lvBook1.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e) {
				lvBook1.showRefresh();
				lvBook1.setEmptyViewRefresh();
			}
		});
	}
	
	/**
	 * 
	 * doGetBookList2:(获取bookList2). 
	 *
	 * @param channelId
	 * @param count
	 * @param currentPage void
	 */
	private void doGetBookList2(long channelId, int count, int currentPage, List<Long> labelId)
	{
		lvBook2.setEmptyViewPbLoading();
		final long requestLabel2 = (labelId == null) ? 0 : labelId.get(0);
		final int requestPage2 = currentPage;
		// Same flow as doGetBookList1, but the server is asked to sort by update time instead of
		// play count.
		HttpGetBookWithChannelLabel.runTask(channelId+"", count, currentPage, "updatedTime", labelId, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> result,
					HttpBaseRequestTask<List<ModelBook>> task) {
				
				if (requestLabel2 != mCurrentLabel.getId() || requestPage2 != pageIndex2)
				{
					return;
				}
				
				lvBook2.setVisibility(View.VISIBLE);
				
				if (result.size() >= 20)
				{
					lvBook2.addFooterLoadMore();
				}
				else
				{
					lvBook2.removeFooterLoadMore();
				}
				
				//过滤掉收费节目
				for (int i = 0; i < result.size(); i++)
				{
					if (result.get(i).getPrice() > 0 || result.get(i).getChapterPrice() > 0)
					{
						result.remove(i);
						i--;
					}
				}
				
				mBookList2.addAll(result);
				mBookListAdapter2.notifyDataSetChanged();
				
				if (pageIndex2 == 1)
				{
					lvBook2.setSelection(0);
				}
				pageIndex2++;
				
				lvBook2.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed error) {
				lvBook2.showRefresh();
				lvBook2.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e) {
				lvBook2.showRefresh();
				lvBook2.setEmptyViewRefresh();
			}
		});
	}
	
	/**
	 * 
	 * doGetBookList3:(获取bookList3). 
	 *
	 * @param channelId
	 * @param count
	 * @param currentPage void
	 */
	private void doGetBookList3(long channelId, int count, int currentPage, List<Long> labelId)
	{
		lvBook3.setEmptyViewPbLoading();
		// No sort key is sent, and the reply is appended without a label or page check, since
		// nothing here resets tab 2's state.
		HttpGetBookWithChannelLabel.runTask(channelId+"", count, currentPage, null, labelId, new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> result,
					HttpBaseRequestTask<List<ModelBook>> task) {
				
				lvBook3.setVisibility(View.VISIBLE);

				if (result.size() >= 20)
				{
					lvBook3.addFooterLoadMore();
				}
				else
				{
					lvBook3.removeFooterLoadMore();
				}
				
				//过滤掉收费节目
				for (int i = 0; i < result.size(); i++)
				{
					if (result.get(i).getPrice() > 0 || result.get(i).getChapterPrice() > 0)
					{
						result.remove(i);
						i--;
					}
				}
				
				mBookList3.addAll(result);
				mBookListAdapter3.notifyDataSetChanged();
				
				if (pageIndex3 == 1)
				{
					lvBook3.setSelection(0);
				}
				pageIndex3++;
				
				lvBook3.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed error) {
				lvBook3.showRefresh();
				lvBook3.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e) {
				lvBook3.showRefresh();
				lvBook3.setEmptyViewRefresh();
			}
		});
	}
	
	/**
	 * 
	 * showTypeDialog:(显示类别的dialog). <br/>
	 *
	 * void
	 */
	private void showTypeDialog()
	{
		// Nothing happens until the label request has succeeded.
		if (mChannelLabelList == null)
		{
			return;
		}
		
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
    	
    	View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_type_list, null);
    	
    	// The dialog is the screen width minus a fixed 140 px margin, and as tall as its content.
    	android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame)-140, ViewGroup.LayoutParams.WRAP_CONTENT);
    	dialog.addContentView(view, lp);
    	
    	TextView tvTitle1 = (TextView)view.findViewById(R.id.tvTitle);
    	tvTitle1.setText("选择分类");
    	
    	GridView gvChannelLabel = (GridView)view.findViewById(R.id.gvChannelLabel);
    	ChannelLabelListAdapter typeListAdapter = new ChannelLabelListAdapter(mChannelLabelList, mActivityFrame);
    	gvChannelLabel.setAdapter(typeListAdapter);
    	gvChannelLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				
				// Picking the label already in use only closes the dialog, so lists are not
				// cleared and refetched for nothing.
				if (mChannelLabelList.get(position).getId() == mCurrentLabel.getId())
				{
					return;
				}
				
				mCurrentLabel = mChannelLabelList.get(position);
				// Only the chosen label keeps its tag set; ChannelLabelListAdapter receives the
				// same list the next time the dialog opens.
				for (ModelChannelLabel sub : mChannelLabelList)
				{
					sub.setTag(false);
				}
				mCurrentLabel.setTag(true);
				
				// Both label-filtered tabs are cleared and reset to page 1. Only the visible tab
				// fetches now; the other refetches through onPageSelected because its list is
				// empty.
				mBookList2.clear();
				mBookListAdapter2.notifyDataSetChanged();
				pageIndex2 = 1;
				
				mBookList1.clear();
				mBookListAdapter1.notifyDataSetChanged();
				pageIndex1 = 1;
				
				List<Long> list = new ArrayList<Long>(); 
				list.add(mCurrentLabel.getId());
				
				if (currIndex == 0) {//hot
					doGetBookList1(mChannel.getId(),20, pageIndex1, list);
				}else if(currIndex == 1){//new
					doGetBookList2(mChannel.getId(),20, pageIndex2, list);
				}
				
				if (mCurrentLabel != null && mCurrentLabel.getId() != 0)
				{
					tvTitle.setText(mChannel.getName()+"("+mCurrentLabel.getName()+")");
				}
				else
				{
					tvTitle.setText(mChannel.getName());
				}
			}
    	});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void setTextColor()
	{
		// The active tab uses one skin color index and the others another, so the method is rerun
		// after every page change and skin change.
		if (currIndex == 0)//第一页热门
    	{
			tvHot.setTextColor(BusinessUtil.getColor(4));
			tvNew.setTextColor(BusinessUtil.getColor(5));
    		tvRecommend.setTextColor(BusinessUtil.getColor(5));
    	}
    	else if (currIndex == 1) //第二页最新
    	{
    		tvHot.setTextColor(BusinessUtil.getColor(5));
			tvNew.setTextColor(BusinessUtil.getColor(4));
    		tvRecommend.setTextColor(BusinessUtil.getColor(5));
    	}
    	else if (currIndex == 2) //推荐
    	{
    		tvHot.setTextColor(BusinessUtil.getColor(5));
			tvNew.setTextColor(BusinessUtil.getColor(5));
    		tvRecommend.setTextColor(BusinessUtil.getColor(4));
    	}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws every list with the current data whenever the screen comes back to the
		// foreground.
		mBookListAdapter1.notifyDataSetChanged();
		mBookListAdapter2.notifyDataSetChanged();
		mBookListAdapter3.notifyDataSetChanged();
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		// Skin-dependent dividers, title bar, separator lines, indicator and tab colors are all
		// reapplied here so a skin change updates every one of them.
		lvBook3.setDivider(getResources().getDrawable(
			    BusinessUtil.getDrawableResId(9)));
		lvBook1.setDivider(getResources().getDrawable(
			    BusinessUtil.getDrawableResId(9)));
		lvBook2.setDivider(getResources().getDrawable(
			    BusinessUtil.getDrawableResId(9)));
		
		llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));
		setTextColor();
		
	}
}
