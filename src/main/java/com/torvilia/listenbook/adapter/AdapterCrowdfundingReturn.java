/*
 * Lists crowdfunding reward tiers, each as a title built from HTML that colours the money amount,
 * the word between and the gold amount differently, above an HTML detail text. Both texts are
 * rebuilt on every bind from the item at that position.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelCrowdfundingReturn;

import java.util.List;

public class AdapterCrowdfundingReturn extends BaseListAdapter<ModelCrowdfundingReturn> {

	private Handler mHandler = new Handler();

	public AdapterCrowdfundingReturn(List<ModelCrowdfundingReturn> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_crowdfunding_return;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder = (MyViewHolder) holder;

		myHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		myHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder myHolder = (MyViewHolder) holder;

		// Example: money 10 and gold 100 render as "10元或100金币", with the amount, the connector and
		// the gold in three colours; %s accepts whatever types the getters return.
		String title = String.format("<font color=\"#40b7ac\">%s元</font><font color=\"#606060\">或</font><font color=\"#ffa34a\">%s金币</font>",
				mItems.get(position).getMoney(), mItems.get(position).getGold());

		myHolder.tvTitle.setText(Html.fromHtml(title));
		// The detail is parsed as HTML, so any tags in it are rendered rather than shown as text.
		myHolder.tvDetail.setText(Html.fromHtml(mItems.get(position).getDetail()));
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle, tvDetail;
	}
}
