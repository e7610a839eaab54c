/*
 * Lists amount options with checkboxes and ticks the row whose item is the currently selected
 * instance. The selection is set at construction or through the setter, and it is read on each
 * bind.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelSupport360;

import java.util.List;

public class Support360MoneyListAdapter extends BaseListAdapter<ModelSupport360> {
	
	class MyViewHolder extends ViewHolder {
		private CheckBox cbChooseState;
		private TextView tvName;
	}
	
	/**
	 * Holds the chosen ModelSupport360. Null leaves every row unchecked.
	 */
	private ModelSupport360 mSelectedSdcard;

	public Support360MoneyListAdapter(List<ModelSupport360> items, Context context, ModelSupport360 selectedSdcard) {
		super(items, context);
		mSelectedSdcard = selectedSdcard;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_support_360_money_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.cbChooseState = (CheckBox) convertView.findViewById(R.id.cbChooseState);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		
		// The row's text is whatever getMoney returns for that item.
		viewHolder.tvName.setText(mItems.get(position).getMoney());
		
		// Selection uses reference identity, not equals, so the chosen object must come from the
		// same list that feeds this adapter.
		if(getSelectedSdcard() != null && getSelectedSdcard() == mItems.get(position)) {
			viewHolder.cbChooseState.setChecked(true);
		} else {
			viewHolder.cbChooseState.setChecked(false);
		}
	}

	public ModelSupport360 getSelectedSdcard() {
		return mSelectedSdcard;
	}

	/**
	 * Rows already on screen keep their old tick until they are bound again.
	 */
	public void setSelectedSdcard(ModelSupport360 selectedSdcard) {
		mSelectedSdcard = selectedSdcard;
	}
	
}
