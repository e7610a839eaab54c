/*
 * Builds the radio discovery screen: one ViewPager page holding two grids of fixed radio
 * categories, each opening a channel list when tapped. initValues fills the shared lists radioTops
 * and radioTopics and wraps them in adapters. initViews inflates the page into views, setListeners
 * hands that list to ViewPagerUtil and routes each grid tap to the tapped item's own listener, and
 * setAdapters binds the grids. initOver then looks up the user's province in a bundled JSON asset
 * and, on a match, gives the first top entry (the local one) its channel id and enables it.
 * initValues must run before initViews and setListeners, because they use the lists and adapters
 * it creates.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterRadioTop;
import com.torvilia.listenbook.adapter.AdapterRadioTopic;
import com.torvilia.listenbook.asynctask.HttpGetCurCity;
import com.torvilia.listenbook.control.MyGridView;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 广播电台 主界面
 * 
 */
public class ActivityGlobalRadio extends ActivityFrame {
	/**
	 * Holds the single inflated radio page; it is given to ViewPagerUtil together with views.
	 */
	private ViewPager viewPager;

	/**
	 * Tab indicator bar; it is hidden in initViews, but it is still sized and moved as pages
	 * scroll.
	 */
	private View ivIndicator;

	private MyGridView gvRadioTop;
	private MyGridView gvRadioTopic;

	private View llTitleBar;

	/**
	 * Pages for viewPager, created in initValues and filled in initViews; it holds exactly one
	 * page.
	 */
	private List<View> views;

	private ImageView ivRadioLine1;

	/**
	 * Id of the local channel found by initLocalRadioChannel; it stays null until a province
	 * matches, and the first entry's click handler does nothing while it is null.
	 */
	private String localRadioChannelId;

	private AdapterRadioTop radioTopListAdapter;
	/**
	 * Backing list of radioTopListAdapter; the same list objects are indexed by grid position in
	 * the click handler, so order here is display order.
	 */
	private List<ModelRadioRegions> radioTops;

	private AdapterRadioTopic radioTopicListAdapter;
	/**
	 * Backing list of radioTopicListAdapter, indexed the same way as radioTops.
	 */
	private List<ModelRadioRegions> radioTopics;

	/**
	 * Kept as a field so the pager setup object stays referenced for the life of the screen.
	 */
	private ViewPagerUtil viewPagerUtil;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_discovery);
	}

	@Override
	protected void initValues() {
		// The lists must exist before the adapters are built around them, since the adapters
		// receive these list references.
		views = new ArrayList<View>();
		radioTops = new ArrayList<ModelRadioRegions>();
		initRadioTop();
		radioTopListAdapter = new AdapterRadioTop(radioTops, mActivityFrame);

		radioTopics = new ArrayList<ModelRadioRegions>();
		initRadioTopic();
		radioTopicListAdapter = new AdapterRadioTopic(radioTopics,
				mActivityFrame);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		ivIndicator = findViewById(R.id.ivIndicator);
		// Hidden along with the title bar because this screen shows a single page and needs no
		// tabs.
		ivIndicator.setVisibility(View.GONE);

		llTitleBar = findViewById(R.id.llTitleBar);
		llTitleBar.setVisibility(View.GONE);

		// Inflated with a null parent, so the page's root layout params come from whatever the
		// pager assigns when it adds the page.
		View pageRadio = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.pager_discovery_radio_layout, null);
		gvRadioTop = (MyGridView) pageRadio.findViewById(R.id.gvRadioTop);
		gvRadioTopic = (MyGridView) pageRadio.findViewById(R.id.gvRadioTopic);
		ivRadioLine1 = (ImageView) pageRadio.findViewById(R.id.ivRadioLine1);
		views.add(pageRadio);

	}

	@Override
	protected void setValuesForViews() {
		ViewGroup.LayoutParams params = ivIndicator.getLayoutParams();
		// A quarter of the screen width, matching the /4 used when positioning it in
		// onPageScrolled.
		params.width = MethodsUtil.getScreenWidth(mActivityFrame) / 4;
		ivIndicator.setLayoutParams(params);

	}

	@Override
	public void setValuesForSkinRelatedViews() {
		// The divider image follows the current skin, so it is set here and not in
		// setValuesForViews.
		ivRadioLine1.setBackgroundResource(BusinessUtil
				.getDrawableResId(9));
	}

	@Override
	protected void setListeners() {
		// The back button opens the top-left menu dialog anchored to itself instead of closing the
		// screen.
		btnBack.setOnClickListener(new View.OnClickListener() {// 菜单列表

					@Override
					public void onClick(View v) {
						BusinessUtil.createLeftTopOpDialog(mActivityFrame,
								btnBack);
					}
				});
		viewPagerUtil = new ViewPagerUtil(viewPager, views, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				int screenWidth = MethodsUtil
						.getScreenWidth(mActivityFrame);
				// Moves the indicator a quarter as far as the page: for a 1080 px screen, page 0
				// dragged 540 px gives 135, and page 1 at rest gives 270, one indicator width.
				int leftMargin = positionOffsetPixels / 4 + (screenWidth * position / 4);

				// Before API 11, View.setX does not exist, so the margin is changed instead; this
				// cast needs the indicator's parent to be a LinearLayout.
				if (Build.VERSION.SDK_INT < 11) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator
							.getLayoutParams();
					lp.leftMargin = leftMargin;
					ivIndicator.setLayoutParams(lp);
				} else {
					ivIndicator.setX(leftMargin);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		findViewById(R.id.searchBg).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivityFrame,
								ActivitySearch.class);
						startActivity(intent);
					}
				});
		// Each item carries its own click behaviour, so the grid just forwards the tapped item to
		// that item's listener; an item without a listener ignores taps.
		gvRadioTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (radioTops.get(position).getListener() != null) {
							radioTops.get(position).getListener()
									.onClicked(radioTops.get(position));
						}
					}
				});
		gvRadioTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (radioTopics.get(position).getListener() != null) {
							radioTopics.get(position).getListener()
									.onClicked(radioTopics.get(position));
						}
					}
				});

	}

	@Override
	protected void setAdapters() {
		gvRadioTop.setAdapter(radioTopListAdapter);
		gvRadioTopic.setAdapter(radioTopicListAdapter);
	}

	@Override
	protected void initOver() {
		// Runs after the lists and adapters exist, because it changes the first entry of
		// radioTops.
		initLocalRadioChannel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells both grids to redraw from their lists, so changes to the shared items made since
		// binding, such as the first entry's id, are shown.
		radioTopicListAdapter.notifyDataSetChanged();
		radioTopListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds radioTops from scratch; clear() keeps a second call from adding duplicate entries.
	 * Entries that have an id open ActivityRadioList with channelId and channelName, and entries
	 * that have an alias open ActivityRadioChannelList with alias and title.
	 */
	private void initRadioTop() {
		radioTops.clear();
		// The local entry starts disabled and with no id; initLocalRadioChannel fills both when
		// the province is known.
		ModelRadioRegions beijing = new ModelRadioRegions();
		beijing.setName("本地");
		beijing.setDisable(true);
		beijing.setIconResId(R.drawable.radio_icon_local);
		beijing.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				// Guards against a tap before a local channel is found; the extra comes from
				// region.getId(), which initLocalRadioChannel sets to the same value as this
				// field.
				if (localRadioChannelId!=null) {
					Intent intent = new Intent(mActivityFrame,
							ActivityRadioList.class);
					intent.putExtra("channelId", region.getId());
					intent.putExtra("channelName", region.getName());
					startActivity(intent);
				}
			}
		});
		radioTops.add(beijing);

		ModelRadioRegions national = new ModelRadioRegions();
		national.setName("国家台");
		national.setId("99");
		national.setIconResId(R.drawable.radio_icon_china);
		national.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(national);

		// Uses an alias instead of an id, so it opens the channel-list screen rather than a direct
		// station list.
		ModelRadioRegions province = new ModelRadioRegions();
		province.setName("省市台");
		province.setAlias("rd_china");
		province.setIconResId(R.drawable.radio_icon_province);
		province.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioChannelList.class);
				intent.putExtra("alias", region.getAlias());
				intent.putExtra("title", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(province);

		ModelRadioRegions international = new ModelRadioRegions();
		international.setName("国际台");
		international.setAlias("rd_inter");
		international.setIconResId(R.drawable.radio_icon_world);
		international.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioChannelList.class);
				intent.putExtra("alias", region.getAlias());
				intent.putExtra("title", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(international);

		ModelRadioRegions hotCommend = new ModelRadioRegions();
		hotCommend.setName("热播推荐");
		hotCommend.setId("225");
		hotCommend.setIconResId(R.drawable.radio_icon_hot);
		hotCommend.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(hotCommend);

		ModelRadioRegions news = new ModelRadioRegions();
		news.setName("新闻");
		news.setId("226");
		news.setIconResId(R.drawable.radio_icon_news);
		news.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(news);

		ModelRadioRegions music = new ModelRadioRegions();
		music.setName("音乐");
		music.setId("227");
		music.setIconResId(R.drawable.radio_icon_music);
		music.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(music);

		ModelRadioRegions network = new ModelRadioRegions();
		network.setName("网络");
		network.setId("100");
		network.setIconResId(R.drawable.radio_icon_net);
		network.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTops.add(network);
	}

	/**
	 * Rebuilds radioTopics from scratch with clear() first; every entry here has an id and opens
	 * ActivityRadioList with that id and its name.
	 */
	private void initRadioTopic() {
		radioTopics.clear();
		ModelRadioRegions beijing = new ModelRadioRegions();
		beijing.setName("交 通");
		beijing.setId("230");
		beijing.setIconResId(R.drawable.radio_icon_traffic);
		beijing.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(beijing);

		ModelRadioRegions national = new ModelRadioRegions();
		national.setName("体 育");
		national.setId("231");
		national.setIconResId(R.drawable.radio_icon_sports);
		national.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(national);

		ModelRadioRegions province = new ModelRadioRegions();
		province.setName("经 济");
		province.setId("228");
		province.setIconResId(R.drawable.radio_icon_economic);
		province.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(province);

		ModelRadioRegions international = new ModelRadioRegions();
		international.setName("综 合");
		international.setId("229");
		international.setIconResId(R.drawable.radio_icon_comprehensive);
		international.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(international);

		ModelRadioRegions hotCommend = new ModelRadioRegions();
		hotCommend.setName("都 市");
		hotCommend.setId("232");
		hotCommend.setIconResId(R.drawable.radio_icon_city);
		hotCommend.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(hotCommend);

		ModelRadioRegions news = new ModelRadioRegions();
		news.setName("生 活");
		news.setId("233");
		news.setIconResId(R.drawable.radio_icon_life);
		news.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(news);

		ModelRadioRegions music = new ModelRadioRegions();
		music.setName("旅 游");
		music.setId("235");
		music.setIconResId(R.drawable.radio_icon_tour);
		music.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(music);

		ModelRadioRegions network = new ModelRadioRegions();
		network.setName("文 艺");
		network.setId("234");
		network.setIconResId(R.drawable.radio_icon_art);
		network.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(network);

		ModelRadioRegions quyi = new ModelRadioRegions();
		quyi.setName("曲 艺");
		quyi.setId("236");
		quyi.setIconResId(R.drawable.radio_icon_quyi);
		quyi.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(quyi);

		ModelRadioRegions fangyan = new ModelRadioRegions();
		fangyan.setName("方 言");
		fangyan.setId("238");
		fangyan.setIconResId(R.drawable.radio_icon_patois);
		fangyan.setListener(new ModelRadioRegions.OnClickListener() {
			@Override
			public void onClicked(ModelRadioRegions region) {
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				intent.putExtra("channelId", region.getId());
				intent.putExtra("channelName", region.getName());
				startActivity(intent);
			}
		});
		radioTopics.add(fangyan);
	}

	@SuppressWarnings("serial")
	private void initLocalRadioChannel() {
		// Empty or null when the current province has not been found yet.
		String city = GlobalDataManager.getInstance()
				.getCurrentProvince();
		// The asset is read and parsed before the city check, so this work is done even when the
		// method then returns early.
		String resp = FileUtil.readAssestFile(mActivityFrame, "radioChannel.txt");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelRadioRegions>>() {
		}.getType();
		List<ModelRadioRegions> list = gson.fromJson(resp, type);
		// Without a province there is nothing to match, so a lookup task is started and this call
		// leaves the first entry disabled and without an id.
		if(city == null || city.length() == 0){
			HttpGetCurCity.runTask();
			return;
		}
		for(ModelRadioRegions regions : list){
			// 当前省份名包含该地区名时，作为本地电台
			if(city.contains(regions.getName())){
				localRadioChannelId = regions.getId();
				// Index 0 is the local entry added first by initRadioTop; giving it this id is
				// what lets its click handler pass a channel id.
				radioTops.get(0).setId(localRadioChannelId);
				radioTops.get(0).setDisable(false);
				break;
			}
		}
	}

}
