/*
 * Shows the user's membership status and the membership price, and lets the user buy a month, open
 * the recharge history or refresh membership data. setValuesForViews reads the end date from
 * GlobalDataManager and the price from BusinessUtil. It is called again after a successful refresh
 * and one second after each resume, so the screen shows data that changed later. The frame's
 * lifecycle hooks drive the rest, and several hooks are left empty.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.asynctask.HttpAddAppEventTask;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask.OnHttpRequestListener;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

public class ActivityVipInfo extends ActivityFrame {

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_vip_info);
	}

	@Override
	protected void initValues() {
		
	}

	private TextView tvEndDate;
	private TextView tvDetail;
	
	@Override
	protected void initViews() {
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("会员中心");
		btnPlayer.setVisibility(View.INVISIBLE);
		// A null end date shows that no membership info was loaded, an empty string shows that the
		// user is not a member, and any other value is shown as the expiry date.
		if(GlobalDataManager.getInstance().getMemberEndDate() == null){
			tvEndDate.setText("未获取到会员信息");
		}else if(GlobalDataManager.getInstance().getMemberEndDate().length() == 0){
			tvEndDate.setText("您还不是会员");
		}else{
			tvEndDate.setText("会员有效期至:"+GlobalDataManager.getInstance().getMemberEndDate());
		}
		// The price is fetched from BusinessUtil on every call, so the description follows any
		// change to it on the next redraw.
		String money  = BusinessUtil.getVipPrice();
		tvDetail.setText("只需"+money+"元即可购买1个月会员,"
				+ "免费收听和下载所有书的所有章节,并且去掉应用内的所有广告\n\n"
				+ "已经是会员的再续费后可延长1个月会员时间.");
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.tvBuy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the price again at click time instead of reusing the text on screen, then
				// logs the buyVip event before starting payment.
				String money  = BusinessUtil.getVipPrice();
				HttpAddAppEventTask.runTask("buyVip");
				BusinessUtil.pay(mActivityFrame, money);
			}
		});
		findViewById(R.id.tvHistory).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityRechargeHistoryList.class));
			}
		});
		findViewById(R.id.tvUpdate).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Skips the request when offline, so the user gets a network error toast instead
				// of a failed refresh.
				if(!NetworkManager.checkNetworkAvailable(mActivityFrame)){
					MethodsUtil.showToast("网络错误,请检查网络");
				}else{
					GlobalDataManager.getInstance().getMemberInfo(new OnHttpRequestListener<String>() {
						@Override
						public void responseSuccess(String t, HttpBaseRequestTask<String> http) {
							// Redraws from the newly fetched data; a failure and an exception both
							// show the same toast and leave the old text in place.
							setValuesForViews();
							MethodsUtil.showToast("刷新成功");
						}
						@Override
						public void responseFailed(ModelHttpFailed failed) {
							MethodsUtil.showToast("刷新失败");
						}
						@Override
						public void responseException(Exception e) {
							MethodsUtil.showToast("刷新失败");
						}
					});
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}
	
	@Override
	protected void initOver() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from GlobalDataManager 1000 ms after each resume, in addition to the first draw.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setValuesForViews();
			}
		}, 1*1000);
	}
	
}
