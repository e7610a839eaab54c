/*
 * Shows a user's recharge history, one text view per record. initViews looks up the view and sets
 * its color once, and setValuesForViews writes three lines for each record: amount, order number
 * and recharge time.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelRechargeHistory;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

/**
 * 充值记录
 */
public class AdapterRechargeHistoryList extends BaseListAdapter<ModelRechargeHistory> {

	public AdapterRechargeHistoryList(List<ModelRechargeHistory> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected BaseListAdapter<ModelRechargeHistory>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.bookcity_item_recharge_history_list;
	}
	
	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder=(MyViewHolder)holder;
		myHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
		// The color is set here rather than on each bind, since it does not depend on the record.
		myHolder.tvName.setTextColor(BusinessUtil.getColor(8));
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myHolder=(MyViewHolder)holder;
		// For money 30, order A1 and time T the text reads "金额:30", "订单号:A1" and "充值时间:T" on
		// separate lines.
		myHolder.tvName.setText("金额:"+mItems.get(position).getMoney()+"\n订单号:"+mItems.get(position).getOut_trade_no()+"\n充值时间:"+mItems.get(position).getRechargeTime());
	}
	public class MyViewHolder extends BaseListAdapter<ModelRechargeHistory>.ViewHolder{
		private TextView tvName;
	}
	
}
