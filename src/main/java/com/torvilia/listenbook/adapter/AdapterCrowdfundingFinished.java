/*
 * Lists finished crowdfunding items, each as a cover image sized to the screen width over a
 * coloured background. The cover is sized once when a row view is created in initViews. Each bind
 * then sets only the cover resource and the background colour.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelCrowdfunding;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class AdapterCrowdfundingFinished extends BaseListAdapter<ModelCrowdfunding> {

	private Handler mHandler = new Handler();

	public AdapterCrowdfundingFinished(List<ModelCrowdfunding> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_crowdfunding_finished;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder = (MyViewHolder) holder;

		myHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		// Cover width is screen width minus 10 dp and height keeps a 174:69 ratio; at 1080 px and
		// density 3 this gives 1050 wide and 1050*69/174 = 416 high after integer division.
		int width = MethodsUtil.getScreenWidth() - (int) (10 * MethodsUtil.getScreenDensity());
		// The cast needs the cover's parent to be a FrameLayout, or it throws ClassCastException.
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

		// The cover is set as a background from a resource id, so it is stretched to the size
		// computed above.
		myHolder.ivBookCover.setBackgroundResource(mItems.get(position).getCoverResId());
		
		myHolder.llBg.setBackgroundColor(BusinessUtil.getColor(21));
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivBookCover;
		private TextView tvProgress, tvLeftDays, tvGetMoney, tvTotalMoney;
		private ProgressBar progressBar;
		private View llBg;
	}
}
