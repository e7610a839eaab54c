/*
 * Shows one crowdfunding project, received as a Serializable extra, in four inflated header views
 * stacked above a list of reward tiers. initValues reads the extra and builds a hard-coded
 * recommended tier plus five list tiers. It must run before initViews, which writes the project
 * info into the fourth header. setValuesForViews positions a percentage label over the progress
 * bar and, once layout has counted the lines, folds long book info to four lines. The click
 * listener from setListeners then expands or folds that text again.
 */
package com.torvilia.listenbook.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterCrowdfundingReturn;
import com.torvilia.listenbook.model.ModelCrowdfunding;
import com.torvilia.listenbook.model.ModelCrowdfundingReturn;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityCrowdfundingDetail extends ActivityFrame
{
	/**
	 * Intent extra key; ActivityCrowdfunding puts the tapped model under it.
	 */
	public static final String CROWDFUNDING="Crowdfunding";

	private ListView listview;
	private View header1,header2,header3,header4;
	private TextView tvBookName,tvType;
	private ProgressBar progressBar;
	private TextView tvGetMoney,tvTotalMoney,tvProgress,tvAuthor,tvTotalChapter,tvLeftDays,tvAttendCount,tvBookInfo,tvBookInfoOp,tvRecommendReturnTitle,tvRecommendReturnDetail;
	private ImageView ivBookCover,ivLine1,ivLine2,ivLine3;
	private ModelCrowdfunding crowdfunding;
	
	private List<ModelCrowdfundingReturn> returns;
	private AdapterCrowdfundingReturn returnAdapter;
	/**
	 * Shown only in the fourth header's title line, never as a list row.
	 */
	private ModelCrowdfundingReturn recommendReturn;
	
	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_crowdfunding_detail);
	}

	@Override
	protected void initValues()
	{
		// The starting Intent must carry the model under CROWDFUNDING; without it this is null and
		// initViews fails at getInfo.
		crowdfunding=(ModelCrowdfunding) getIntent().getSerializableExtra(CROWDFUNDING);
		
		// Stored as strings and formatted as-is into the header title by setValuesForViews.
		recommendReturn=new ModelCrowdfundingReturn();
		recommendReturn.setMoney("500");
		recommendReturn.setGold("250000");
		recommendReturn.setLimit("200");
		
		// Tiers run in ascending money order, each with gold equal to 500 times the money (for
		// example 20 gives 10000). The detail texts are HTML fragments that separate items with
		// <br> tags.
		returns=new ArrayList<ModelCrowdfundingReturn>();
		ModelCrowdfundingReturn cr=new ModelCrowdfundingReturn();
		cr.setMoney("1");
		cr.setGold("500");
		cr.setDetail("（1） 获得本书20章节收听权限<br>（2）3天VIP试用<br>（3）“爱的供养”勋章<br>（4） 50金币的返现");
		returns.add(cr);
		
		ModelCrowdfundingReturn cr1=new ModelCrowdfundingReturn();
		cr1.setMoney("5");
		cr1.setGold("2500");
		cr1.setDetail("（1） 获得本书50章节收听权限<br>（2） 7天VIP试用<br>（3）“爱的供养”勋章<br>（4） 120金币的返现");
		returns.add(cr1);
		
		ModelCrowdfundingReturn cr2=new ModelCrowdfundingReturn();
		cr2.setMoney("20");
		cr2.setGold("10000");
		cr2.setDetail("（1） 获得本书所有章节收听权限<br>（2） 7天VIP试用<br>（3）“爱的供养”勋章<br>（4） 1000金币的返现");
		returns.add(cr2);
		
		ModelCrowdfundingReturn cr3=new ModelCrowdfundingReturn();
		cr3.setMoney("50");
		cr3.setGold("25000");
		cr3.setDetail("（1） 获得本书所有章节收听权限<br>（2） 7天VIP试用<br>（3）“爱的供养”勋章<br>（4） 1000金币的返现");
		returns.add(cr3);
		
		ModelCrowdfundingReturn cr4=new ModelCrowdfundingReturn();
		cr4.setMoney("200");
		cr4.setGold("100000");
		cr4.setDetail("（1） 获得本书所有章节收听权限<br>（2） 本书DVD精装收藏版<br>（3）“爱的供养”勋章<br>（4） 主播签名海报<br>（5） 主播录制主题闹铃");
		returns.add(cr4);
		
		// The adapter gets this same list, so later edits to returns show after
		// notifyDataSetChanged.
		returnAdapter=new AdapterCrowdfundingReturn(returns, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		listview=(ListView)findViewById(R.id.listview);
		
		// The four headers are added in order and sit above the adapter rows; older ListView
		// releases require headers to be added before setAdapter.
		header1=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_crowdfunding_detail_header_1, null);
		tvBookName=(TextView)header1.findViewById(R.id.tvBookName);
		tvType=(TextView)header1.findViewById(R.id.tvType);
		listview.addHeaderView(header1);
		
		header2=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_crowdfunding_detail_header_2, null);
		tvGetMoney=(TextView) header2.findViewById(R.id.tvGetMoney);
		tvTotalMoney=(TextView) header2.findViewById(R.id.tvTotalMoney);
		tvProgress=(TextView) header2.findViewById(R.id.tvProgress);
		progressBar=(ProgressBar) header2.findViewById(R.id.progressBar);
		listview.addHeaderView(header2);
		
		header3=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_crowdfunding_detail_header_3, null);
		tvAuthor=(TextView) header3.findViewById(R.id.tvAuthor);
		tvTotalChapter=(TextView) header3.findViewById(R.id.tvTotalChapter);
		tvLeftDays=(TextView) header3.findViewById(R.id.tvLeftDays);
		tvAttendCount=(TextView) header3.findViewById(R.id.tvAttendCount);
		ivLine1=(ImageView) header3.findViewById(R.id.ivLine1);
		ivLine2=(ImageView) header3.findViewById(R.id.ivLine2);
		ivLine3=(ImageView) header3.findViewById(R.id.ivLine3);
		listview.addHeaderView(header3);
		
		header4=LayoutInflater.from(mActivityFrame).inflate(R.layout.view_crowdfunding_detail_header_4, null);
		tvBookInfo=(TextView) header4.findViewById(R.id.tvBookInfo);
		// Depends on crowdfunding having been read in initValues.
		tvBookInfo.setText(crowdfunding.getInfo());
		tvBookInfoOp=(TextView) header4.findViewById(R.id.tvBookInfoOp);
		tvRecommendReturnDetail=(TextView) header4.findViewById(R.id.tvRecommendReturnDetail);
		tvRecommendReturnTitle=(TextView)header4.findViewById(R.id.tvRecommendReturnTitle);
		ivBookCover=(ImageView) header4.findViewById(R.id.ivBookCover);
		listview.addHeaderView(header4);
	}

	@Override
	protected void setValuesForViews()
	{
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("众筹《宁负流年不负卿》");
		
		// Html.fromHtml renders three colored spans (money, connective, gold) followed by the
		// limit; the recommended tier fills in 500, 250000 and 200.
		String sss=String.format("<font color=\"#40b7ac\">%s元</font><font color=\"#606060\">或</font><font color=\"#ffa34a\">%s金币</font>(限购%s份)", recommendReturn.getMoney(),recommendReturn.getGold(),recommendReturn.getLimit());
		tvRecommendReturnTitle.setText(Html.fromHtml(sss));
		
		// The text is set before the post so the label has its final width when the runnable
		// measures it.
		tvProgress.setText(progressBar.getProgress()+"%");
		// Posting defers the work until after layout, when getWidth returns real sizes instead of
		// 0.
		progressBar.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Example: a 600 px bar at 40 gives 240; a 90 px label makes k 30, leaving 210; at
				// density 2 the 40 px added gives a 250 px left margin. The label is made visible
				// only after the margin is set.
				int size=progressBar.getWidth()*progressBar.getProgress()/100;
				//progressBar.getProgress()的单位是%
				int k=tvProgress.getWidth()/3;
				size-=k;
				size+=(int)(20*MethodsUtil.getScreenDensity());
				LinearLayout.LayoutParams pars=(LinearLayout.LayoutParams)tvProgress.getLayoutParams();
				pars.leftMargin=size;
				tvProgress.setLayoutParams(pars);
				tvProgress.setVisibility(View.VISIBLE);
			}
		});
		
		tvBookInfo.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				// getLineCount is only valid after layout, hence the post. Text longer than four
				// lines is folded and the toggle is shown; shorter text leaves the toggle as the
				// layout defines it.
				int showLines=tvBookInfo.getLineCount();
				if (showLines>4)
				{
					tvBookInfo.setMaxLines(4);
					tvBookInfoOp.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// cover keeps a 174:69 aspect ratio
		int width=MethodsUtil.getScreenWidth()-(int)(MethodsUtil.getScreenDensity()*20);
		LinearLayout.LayoutParams pars=(LinearLayout.LayoutParams)ivBookCover.getLayoutParams();
		pars.width=width;
		// Example: a 1080 px screen at density 3 gives width 1020 and height 1020*69/174 = 404
		// after integer division.
		pars.height=width*69/174;
		ivBookCover.setLayoutParams(pars);
		
		ivBookCover.setBackgroundResource(crowdfunding.getCoverResId());
	}

	@Override
	public void setValuesForSkinRelatedViews()
	{
		// Divider, text colors and separator lines are taken from skin palette and drawable
		// indices, and are set again on each skin application.
		listview.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
		tvBookName.setTextColor(BusinessUtil.getColor(8));
		tvGetMoney.setTextColor(BusinessUtil.getColor(8));
		tvTotalMoney.setTextColor(BusinessUtil.getColor(8));
		header3.setBackgroundColor(BusinessUtil.getColor(21));
		tvAuthor.setTextColor(BusinessUtil.getColor(8));
		tvTotalChapter.setTextColor(BusinessUtil.getColor(8));
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine3.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		tvBookInfo.setTextColor(BusinessUtil.getColor(8));
	}

	@Override
	protected void setListeners()
	{
		tvBookInfoOp.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A line count of exactly 4 is treated as the folded state; 10000 lifts the line
				// limit in practice.
				if (tvBookInfo.getLineCount()==4)
				{
					tvBookInfo.setMaxLines(10000);
					tvBookInfoOp.setText("[收起]");
				}else
				{
					tvBookInfo.setMaxLines(4);
					tvBookInfoOp.setText("[展开全部]");
				}
			}
		});
	}

	@Override
	protected void setAdapters()
	{
		listview.setAdapter(returnAdapter);
	}

	@Override
	protected void initOver()
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the tier rows when the screen returns.
		returnAdapter.notifyDataSetChanged();
	}

}
