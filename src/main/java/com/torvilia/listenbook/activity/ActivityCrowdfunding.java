/*
 * Shows crowdfunding projects on a two-page swipeable pager, each page a list with its own loading
 * view. The pages are inflated into the shared views list, and ViewPagerUtil binds that list to
 * the ViewPager along with a page listener. Scrolling slides a half-screen-wide indicator under
 * the tab titles. Selecting a page stores its index in currIndex and recolors the titles from it.
 * Tapping an item on the first page opens ActivityCrowdfundingDetail, passing the project model as
 * a Serializable extra.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterCrowdfundingFinished;
import com.torvilia.listenbook.adapter.AdapterCrowdfundingUnderWay;
import com.torvilia.listenbook.model.ModelCrowdfunding;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityCrowdfunding extends ActivityFrame
{
	private ViewPager viewPager;
	/**
	 * Pager pages in order, so a page's index here equals the pager position and the currIndex
	 * value that highlights its title.
	 */
	private List<View> views;
	
	private View searchBg;
	private TextView tvUnderWay,tvFinished,tvMine;
	private View ivLine1,ivLine2,ivIndicator;
	/**
	 * Index of the selected page; setTextColor reads it, and the starting value of 0 highlights
	 * the first title.
	 */
	private int currIndex=0;
	private View llTitleBar;
	
	private ListView underWayListView,finishedListView;
	private View underWayPbLoading,finishedPbLoading;
	private List<ModelCrowdfunding> underWayArray,finishedArray;
	private AdapterCrowdfundingUnderWay underWayAdapter;
	private AdapterCrowdfundingFinished finishedAdapter;
	
	private ViewPagerUtil viewPagerUtil;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_crowdfunding);
	}

	@Override
	protected void initValues()
	{
		// The list must exist before initViews, because initViews appends the inflated pages to
		// it.
		views=new ArrayList<View>();
		
		underWayAdapter=new AdapterCrowdfundingUnderWay(underWayArray, mActivityFrame);
		finishedAdapter=new AdapterCrowdfundingFinished(finishedArray, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		searchBg=findViewById(R.id.searchBg);
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		ivIndicator=findViewById(R.id.ivIndicator);
		tvUnderWay=(TextView)findViewById(R.id.tvUnderWay);
		tvFinished=(TextView)findViewById(R.id.tvFinished);
		tvMine=(TextView)findViewById(R.id.tvMine);
		ivLine1=findViewById(R.id.ivLine1);
		ivLine2=findViewById(R.id.ivLine2);
		llTitleBar=findViewById(R.id.llTitleBar);
		
		// Inflated with no parent because the pager attaches the page itself; this is page 0.
		View view=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_crowdfunding_under_way, null);
		underWayListView=(ListView) view.findViewById(R.id.listView);
		underWayPbLoading=view.findViewById(R.id.pbLoading);
		views.add(view);
		
		// Page 1, with its own list and loading view taken from its own inflated copy.
		view=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_crowdfunding_under_way, null);
		finishedListView=(ListView) view.findViewById(R.id.listView);
		finishedPbLoading=view.findViewById(R.id.pbLoading);
		views.add(view);
	}

	@Override
	protected void setValuesForViews()
	{
		// Half the screen width, so the indicator spans one of the two tabs; for example, a 1080
		// px screen gives 540 px.
		ViewGroup.LayoutParams params=ivIndicator.getLayoutParams();
		params.width=MethodsUtil.getScreenWidth(mActivityFrame)/2;
	}

	@Override
	public void setValuesForSkinRelatedViews()
	{
		// The palette and drawable indices are looked up again whenever the skin is applied, and
		// the title colors are redone to match.
		llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));
		setTextColor();
	}

	@Override
	protected void setListeners()
	{
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The back button opens a dialog anchored to itself instead of finishing the
				// activity.
				BusinessUtil.createLeftTopOpDialog(mActivityFrame, btnBack);
			}
		});
		
		underWayListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent=new Intent(mActivityFrame, ActivityCrowdfundingDetail.class);
				// The model is cast to Serializable so putExtra accepts it; the detail screen
				// reads it back under the same CROWDFUNDING key.
				intent.putExtra(ActivityCrowdfundingDetail.CROWDFUNDING, (Serializable) underWayArray.get(position));
				startActivity(intent);
			}
		});
		
		viewPagerUtil=new ViewPagerUtil(viewPager, views, new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				// Must be stored before setTextColor, which reads currIndex.
				currIndex=position;
				setTextColor();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
				// the indicator is half the screen wide and follows the pager at half speed
				int w=MethodsUtil.getScreenWidth(mActivityFrame);
				// Example on a 1080 px screen: position 0 dragged halfway (540 px) gives
				// 0+270=270; position 1 at rest gives 540, the left edge of the second tab.
				int margin=positionOffsetPixels/2+w*position/2;
				// View.setX is unavailable before API 11, so older devices move the indicator
				// through its left margin; this cast requires the indicator to sit in a
				// LinearLayout.
				if (Build.VERSION.SDK_INT<11)
				{
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)ivIndicator.getLayoutParams();
					params.leftMargin=margin;
					ivIndicator.setLayoutParams(params);
				}else
				{
					ivIndicator.setX(margin);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
		
		searchBg.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(mActivityFrame, ActivitySearch.class));
			}
		});
	}

	@Override
	protected void setAdapters()
	{
		underWayListView.setAdapter(underWayAdapter);
		finishedListView.setAdapter(finishedAdapter);
	}

	@Override
	protected void initOver()
	{
		
	}
	
	/**
	 * The selected tab gets palette color 4 and the others get 5. A currIndex outside 0 to 2
	 * leaves every color unchanged. The skin method also calls this, so the highlight survives a
	 * skin change.
	 */
	private void setTextColor()
	{
		if (currIndex==0)
		{
			tvUnderWay.setTextColor(BusinessUtil.getColor(4));
			tvFinished.setTextColor(BusinessUtil.getColor(5));
			tvMine.setTextColor(BusinessUtil.getColor(5));
		}else if (currIndex==1)
		{
			tvUnderWay.setTextColor(BusinessUtil.getColor(5));
			tvFinished.setTextColor(BusinessUtil.getColor(4));
			tvMine.setTextColor(BusinessUtil.getColor(5));
		}else if (currIndex==2)
		{
			tvUnderWay.setTextColor(BusinessUtil.getColor(5));
			tvFinished.setTextColor(BusinessUtil.getColor(5));
			tvMine.setTextColor(BusinessUtil.getColor(4));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the first page's list when the screen returns, for example from the detail
		// screen.
		underWayAdapter.notifyDataSetChanged();
	}

}
