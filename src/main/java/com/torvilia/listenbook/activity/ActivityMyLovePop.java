/*
 * Shows a two-page pager: the first page has the current user's name, level, coins and rank above
 * a ranked list of people, and the second page is a static how-to layout. Data can come in as
 * intent extras: POP_DATA for the list and ME for the user's own entry. If the list is missing,
 * HttpGetMyLoveData is called. Its JSON reply has a "me" member and a "top" member, each parsed
 * with Gson, which update the header and replace the list. A half-width indicator slides under the
 * two tabs as the pager scrolls, and the tab text colors follow currIndex.
 */
package com.torvilia.listenbook.activity;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.MyLovePopListAdapter;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetMyLoveData;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelMyLovePopPerson;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的受欢迎程度
 */
public class ActivityMyLovePop extends ActivityFrame {
	/**
	 * Intent extra key for a serializable List of ModelMyLovePopPerson; when it is present the
	 * list is shown without a network request.
	 */
	public static final String POP_DATA = "popData";
	/**
	 * Intent extra key for the current user's ModelMyLovePopPerson, which fills the header fields
	 * on the first page.
	 */
	public static final String ME = "me";

	private View llTitleBar;
	private ViewPager viewPager;
	private View ivIndicator;
	private TextView tvPop;
	private TextView tvHelp;
	private View ivLine1;
	private LoadMoreListView listView;
	private MyLovePopListAdapter mAdapter;
	private List<ModelMyLovePopPerson> persons;
	private ModelMyLovePopPerson myData;
	TextView tvMyLevel;
	TextView tvMyScore;
	TextView tvMyIndex;
	TextView tvMyName;

	/**
	 * Index of the selected pager page, updated in onPageSelected and read by setTextColor.
	 */
	private int currIndex = 0;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Pager pages in order: index 0 is the ranking page and index 1 the how-to page, matching
	 * currIndex and the tab colors.
	 */
	private List<View> views;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_my_love_pop);
	}

	@Override
	protected void initValues() {
		views = new ArrayList<View>();
		// May be null; setValuesForViews then shows placeholder dashes until a response fills it.
		myData = (ModelMyLovePopPerson) getIntent().getSerializableExtra(ME);
		persons = new ArrayList<ModelMyLovePopPerson>();
		@SuppressWarnings("unchecked")
		List<ModelMyLovePopPerson> temp = (List<ModelMyLovePopPerson>) getIntent()
				.getSerializableExtra(POP_DATA);
		if (temp != null) {
			persons.addAll(temp);
		} else {
			// 没有传入数据，重新获取
			getMyLoveData();
		}
		// The adapter holds this same persons list, so the list refreshes by changing persons and
		// then calling notifyDataSetChanged.
		mAdapter = new MyLovePopListAdapter(persons, mActivityFrame);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ivIndicator = findViewById(R.id.ivIndicator);
		tvPop = (TextView) findViewById(R.id.tvPop);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		ivLine1 = findViewById(R.id.ivLine1);
		llTitleBar = findViewById(R.id.llTitleBar);

		// Relies on initValues having created views, and pages are added in display order. The
		// header text views are found inside this inflated page, not in the activity layout.
		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_my_love_pop, null);
		views.add(view);
		listView = (LoadMoreListView) view.findViewById(R.id.listView);
		tvMyIndex = (TextView) view.findViewById(R.id.tvIndex);
		tvMyName = (TextView) view.findViewById(R.id.tvName);
		tvMyLevel = (TextView) view.findViewById(R.id.tvLevel);
		tvMyScore = (TextView) view.findViewById(R.id.tvScore);

		view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_my_love_how_to, null);
		views.add(view);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("爱听富豪榜");
		// The name comes from the logged-in subscriber. loginSuccess calls this method again so
		// the name updates after login.
		if (GlobalDataManager.getInstance().getSubscriberInfo() != null)
			tvMyName.setText(GlobalDataManager.getInstance()
					.getSubscriberInfo().getName());
		else
			tvMyName.setText("未登录");
		if (myData != null) {
			// Only the value sits inside the font tag, so the label stays plain and the number is
			// colored.
			tvMyLevel.setText(Html.fromHtml("等级:"
					+ "<font color=\"#ff8400\">" + myData.getLevel()
					+ "</font>"));
			tvMyScore.setText(Html.fromHtml("金币:"
					+ "<font color=\"#ff8400\">" + myData.getIntegration()
					+ "</font>"));
			tvMyIndex.setText(Html.fromHtml("您的排名:"
					+ "<font color=\"#ff8400\">" + myData.getMySeq()
					+ "</font>"));
		} else {
			tvMyLevel.setText("等级:--");
			tvMyScore.setText("金币:--");
			tvMyIndex.setText("您的排名:--");
		}

		ViewGroup.LayoutParams params = ivIndicator.getLayoutParams();
		// There are two pages, so the indicator spans half the screen width and onPageScrolled
		// moves it in half-width steps.
		params.width = MethodsUtil.getScreenWidth(mActivityFrame) / 2;
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		llTitleBar.setBackgroundResource(BusinessUtil.getDrawableResId(2));
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(6));
		ivIndicator.setBackgroundColor(BusinessUtil.getColor(3));
		tvMyLevel.setTextColor(BusinessUtil.getColor(8));
		tvMyScore.setTextColor(BusinessUtil.getColor(8));
		tvMyIndex.setTextColor(BusinessUtil.getColor(8));
		setTextColor();
	}

	@Override
	protected void setListeners() {
		if (myData == null) {
			tvMyLevel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		viewPagerUtil = new ViewPagerUtil(viewPager, views,
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						currIndex = position;
						setTextColor();
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Maps pager scroll to the indicator offset at half scale. On a 1080 px
						// screen, position 0 scrolled 540 px gives 0 + 270 = 270, and position 1
						// at rest gives 1080 * 1 / 2 = 540, the start of the second tab.
						int leftMargin = MethodsUtil
								.getScreenWidth(mActivityFrame) * position / 2
								+ positionOffsetPixels / 2;
						// setXxx需要API11启用
						if (Build.VERSION.SDK_INT < 11) {
							// This cast needs the indicator's parent to be a LinearLayout; the
							// left margin moves the view.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIndicator
									.getLayoutParams();
							params.leftMargin = leftMargin;
							ivIndicator.setLayoutParams(params);
						} else {
							ivIndicator.setX(leftMargin);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				// Load-more reruns the same request, which replaces the list rather than appending
				// to it.
				getMyLoveData();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// Matches the branch in initValues: the loading state is shown only when no list was
		// passed and a request was started.
		if (getIntent().getSerializableExtra(POP_DATA) == null) {
			listView.setEmptyViewPbLoading();
		}
	}

	@Override
	public void loginSuccess() {
		setValuesForViews();
		// Redraws the header name and reloads both the user's entry and the ranking list.
		getMyLoveData();
	}

	/** 获取爱听富豪榜数据 */
	private void getMyLoveData() {
		// Parses "me" and "top" in separate try blocks, so a JSONException on "me" still lets
		// "top" load.
		HttpGetMyLoveData.runTask(1, 50,
				new HttpBaseRequestTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String t,
							HttpBaseRequestTask<String> http) {
						try {
							JSONObject joAll = new JSONObject(t);
							String strMe = joAll.getString("me");
							Gson gson = new Gson();
							ModelMyLovePopPerson data = gson.fromJson(strMe,
									ModelMyLovePopPerson.class);
							myData = data;
							// The entry is also stored in GlobalDataManager before the header is
							// redrawn from myData.
							GlobalDataManager.getInstance()
									.setMyData(myData);
							setValuesForViews();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject joAll = new JSONObject(t);
							Gson gson = new Gson();
							String strTop = joAll.getString("top");
							Type type = new TypeToken<List<ModelMyLovePopPerson>>() {
							}.getType();
							List<ModelMyLovePopPerson> data = gson.fromJson(
									strTop, type);
							// Clearing and refilling keeps the same list instance that the adapter
							// holds.
							persons.clear();
							persons.addAll(data);
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						// Failure and exception both switch the list's empty view to its refresh
						// state.
						listView.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e) {
						listView.setEmptyViewRefresh();
					}
				});
	}

	/** 设置导航按钮颜色 */
	private void setTextColor() {
		// The selected tab gets color 4 and the other gets color 5; any other index leaves the
		// colors unchanged.
		if (currIndex == 0) {
			tvPop.setTextColor(BusinessUtil.getColor(4));
			tvHelp.setTextColor(BusinessUtil.getColor(5));
		} else if (currIndex == 1) {
			tvPop.setTextColor(BusinessUtil.getColor(5));
			tvHelp.setTextColor(BusinessUtil.getColor(4));
		}
	}
}
