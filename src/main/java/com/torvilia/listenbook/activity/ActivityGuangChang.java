/*
 * Builds the square screen, a grid of feature entries where each ModelFuncation carries its own
 * click action. initValues creates the list and hands the same list to the adapter. initOver fills
 * the list through initGuangChangList and adds a banner ad. A grid tap looks up the entry at that
 * position and runs its listener, so every entry's behaviour lives in the entry rather than in the
 * grid handler.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belradex.joke.ActivityWord;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterGuangChangList;
import com.torvilia.listenbook.model.ModelFuncation;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.wyfc.wap.ActivityJSRecommend;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuangChang extends ActivityFrame {

	private GridView gvGuangChang;
	private AdapterGuangChangList mGuangChangListAdapter;
	private List<ModelFuncation> guangChangList;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_guang_chang_list);
	}

	@Override
	protected void initValues() {
		guangChangList = new ArrayList<ModelFuncation>();
		mGuangChangListAdapter = new AdapterGuangChangList(guangChangList,
				mActivityFrame);
	}

	@Override
	protected void initViews() {
		// The grid is bound under the layout id lvRadioType; findViewById returns null unless the
		// layout was set first.
		gvGuangChang = (GridView) findViewById(R.id.lvRadioType);
	}

	@Override
	protected void setValuesForViews() {
		// 8 is View.GONE and 0 is View.VISIBLE, so the back button is hidden and the player button
		// is shown.
		btnBack.setVisibility(8);
		btnPlayer.setVisibility(0);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.searchBg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearch.class);
				intent.putExtra("hasHot", true);
				startActivity(intent);
			}
		});

		gvGuangChang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position; this relies on the adapter showing guangChangList
				// in the same order.
				ModelFuncation modelFuncation = guangChangList.get(arg2);
				modelFuncation.getListener().onClicked();
			}
		});
	}

	@Override
	protected void setAdapters() {
		gvGuangChang.setAdapter(mGuangChangListAdapter);
	}

	@Override
	protected void initOver() {
		initGuangChangList();
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "GuangChang", false);
	}

	/**
	 * 初始化广场列表
	 */
	private void initGuangChangList() {
		// needShow turns false only when the current version is under audit and the channel value
		// is not "true". For example, auditing with value "false" leaves one entry, while not
		// auditing leaves all three.
		boolean needShow = true;
		if (MethodsUtil.isCurVersionAuditing(mActivityFrame)) {
			String value = MethodsUtil
					.getUmengChannelValue(mActivityFrame);
			if (!value.equals("true")) {
				needShow = false;
			}
		}

		ModelFuncation modelFuncation = new ModelFuncation();
		modelFuncation.setName("热门铃声");
		modelFuncation.setResId(R.drawable.kurings);
		modelFuncation
				.setListener(new ModelFuncation.OnClickListener() {

					@Override
					public void onClicked() {
						Intent intent = new Intent(mActivityFrame,
								ActivityKuRing.class);
						startActivity(intent);
					}
				});
		// The ringtone entry is added whatever needShow is, so the list is never empty after this
		// method.
		guangChangList.add(modelFuncation);
		// Both optional entries depend on the same flag, so they appear or disappear together.
		if (needShow) {
			modelFuncation = new ModelFuncation();
			modelFuncation.setName("装机必备");
			modelFuncation.setResId(R.drawable.hotapps);
			modelFuncation
					.setListener(new ModelFuncation.OnClickListener() {

						@Override
						public void onClicked() {
							Intent intent = new Intent(mActivityFrame,
									ActivityJSRecommend.class);
							startActivity(intent);
						}
					});
			guangChangList.add(modelFuncation);
		}
		if (needShow) {
			modelFuncation = new ModelFuncation();
			modelFuncation.setName("内涵段子");
			modelFuncation.setResId(R.drawable.duanzi);
			modelFuncation
					.setListener(new ModelFuncation.OnClickListener() {

						@Override
						public void onClicked() {
							Intent intent = new Intent(mActivityFrame,
									ActivityWord.class);
							startActivity(intent);
						}
					});
			guangChangList.add(modelFuncation);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}
}
