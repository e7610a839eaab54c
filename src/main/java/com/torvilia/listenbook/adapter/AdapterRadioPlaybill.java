/*
 * Lists a radio station's program bill, each row showing a play time and broadcast name. A row is
 * highlighted when its ModelRadiolPlayBill equals the bill PlayerManager reports as playing; the
 * shared holder is cast to MyViewHolder as in the other list adapters.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.player.PlayerManager;

import java.util.List;

public class AdapterRadioPlaybill extends BaseListAdapter<ModelRadiolPlayBill>{
	
	public AdapterRadioPlaybill(List<ModelRadiolPlayBill> items, Context context) {
		super(items, context);
	}

	@Override
	protected BaseListAdapter<ModelRadiolPlayBill>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_radio_play_bill_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder=(MyViewHolder)holder;
		myHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
		myHolder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
		myHolder.ivIcon=(ImageView)convertView.findViewById(R.id.ivIcon);
		myHolder.ivPlaying=(ImageView)convertView.findViewById(R.id.ivPlaying);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myHolder=(MyViewHolder)holder;
		myHolder.tvTime.setText(mItems.get(position).getPlayTime());
		myHolder.tvName.setText(mItems.get(position).getBroadcastName());
		// With no playing bill, every row gets the idle grey style and hidden icons.
		if(PlayerManager.getInstance().getPlayingBill()!=null){
			// Matching uses equals, so what counts as "the playing row" depends on how
			// ModelRadiolPlayBill defines equality.
			if (PlayerManager.getInstance().getPlayingBill().equals(mItems.get(position))) {
				//正在播放
				myHolder.ivIcon.setVisibility(View.VISIBLE);
				// The playing row shows both icons and light text.
				myHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_f7f7f7));
				myHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_f7f7f7));
				myHolder.ivPlaying.setVisibility(View.VISIBLE);
			} else {
				// Each path sets both icons and both text colors, so a row's look depends only on
				// its own item and the current playing bill.
				myHolder.ivIcon.setVisibility(View.GONE);
				myHolder.ivPlaying.setVisibility(View.GONE);
				myHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_6a696a));
				myHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_6a696a));
			}
		}else{
			myHolder.ivIcon.setVisibility(View.GONE);
			myHolder.ivPlaying.setVisibility(View.GONE);
			myHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_6a696a));
			myHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_6a696a));
		}
	}
	/**
	 * The four views of a bill row.
	 */
	public class MyViewHolder extends BaseListAdapter<ModelRadiolPlayBill>.ViewHolder{
		TextView tvName;
		TextView tvTime;
		ImageView ivIcon;
		ImageView ivPlaying;
	}
}
