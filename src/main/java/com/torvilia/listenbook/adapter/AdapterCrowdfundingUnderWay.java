/*
 * Lists ongoing crowdfunding items with a screen-width cover, amount labels and a progress bar
 * whose percentage label is moved to sit near the end of the filled part. The cover is sized once
 * per created row in initViews. Each bind sets the texts and then posts a task that positions the
 * label after layout, when widths are known.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelCrowdfunding;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class AdapterCrowdfundingUnderWay extends BaseListAdapter<ModelCrowdfunding> {

	private Handler mHandler = new Handler();

	public AdapterCrowdfundingUnderWay(List<ModelCrowdfunding> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_crowdfunding_underway;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder = (MyViewHolder) holder;

		myHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		// Same sizing as the finished list: screen width minus 10 dp, height at a 174:69 ratio,
		// integer division.
		int width = MethodsUtil.getScreenWidth() - (int) (10 * MethodsUtil.getScreenDensity());
		FrameLayout.LayoutParams pars = ((FrameLayout.LayoutParams) myHolder.ivBookCover.getLayoutParams());
		pars.width = width;
		pars.height = width * 69 / 174;
		myHolder.ivBookCover.setLayoutParams(pars);

		myHolder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
		myHolder.tvLeftDays = (TextView) convertView.findViewById(R.id.tvLeftDays);
		myHolder.tvGetMoney = (TextView) convertView.findViewById(R.id.tvGetMoney);
		myHolder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tvTotalMoney);
		myHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		myHolder.llBg = convertView.findViewById(R.id.llBg);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder myHolder = (MyViewHolder) holder;

		myHolder.ivBookCover.setBackgroundResource(mItems.get(position).getCoverResId());

		myHolder.llBg.setBackgroundColor(BusinessUtil.getColor(21));

		myHolder.tvLeftDays.setTextColor(BusinessUtil.getColor(8));
		myHolder.tvGetMoney.setTextColor(BusinessUtil.getColor(8));
		// The raised and target amounts are fixed strings here, not values read from the item.
		myHolder.tvGetMoney.setText(Html.fromHtml(String.format("<font color=\"#a0a0a0\">已筹资:</font>¥%s", "640,000")));
		myHolder.tvTotalMoney.setTextColor(BusinessUtil.getColor(8));
		myHolder.tvTotalMoney.setText(Html.fromHtml(String.format("<font color=\"#a0a0a0\">目标:</font>¥%s", "800,000")));

		// The label text comes from the bar's current progress, for example 80 gives "80%".
		myHolder.tvProgress.setText(new StringBuilder(String.valueOf(myHolder.progressBar.getProgress())).append("%").toString());
		// Posting defers the maths until the bar and label have been laid out, since their widths
		// read as 0 before then.
		myHolder.progressBar.post(new Runnable() {
			@Override
			public void run() {

				// Example: bar width 600, progress 80, bar left 20 and label width 90 give 480 +
				// 20 - 30 = 470 as the left margin, ending the filled part about a third of the
				// way into the label.
				int left = myHolder.progressBar.getWidth() * myHolder.progressBar.getProgress() / 100 + myHolder.progressBar.getLeft()
						- myHolder.tvProgress.getWidth() / 3;

				// The cast needs the label's parent to be a LinearLayout, or it throws
				// ClassCastException.
				LinearLayout.LayoutParams pars = (LinearLayout.LayoutParams) myHolder.tvProgress.getLayoutParams();

				pars.leftMargin = left;

				myHolder.tvProgress.setLayoutParams(pars);

				// The label is made visible only after its margin is set.
				myHolder.tvProgress.setVisibility(View.VISIBLE);
			}
		});
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivBookCover;
		private TextView tvProgress, tvLeftDays, tvGetMoney, tvTotalMoney;
		private ProgressBar progressBar;
		private View llBg;
	}
}
