/*
 * Binds popular search keywords, one ModelSearchKeyword per row, through BaseListAdapter's hooks.
 * initViews stores the row's single TextView in a MyViewHolder, and setValuesForViews sets its
 * text and color. Unlike the history list, rows here have no delete button, no divider and no
 * click handling.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelSearchKeyword;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

public class AdapterSearchKeywordHot extends BaseListAdapter<ModelSearchKeyword> {

    public AdapterSearchKeywordHot(List<ModelSearchKeyword> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_hot_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvSearchName = (TextView) convertView.findViewById(R.id.tvSearchName);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        // The color is reapplied on each bind, so a row always shows the value
        // BusinessUtil.getColor(8) returns at bind time.
        holder.tvSearchName.setTextColor(BusinessUtil.getColor(8));
        holder.tvSearchName.setText(mItems.get(position).getKeyword());
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvSearchName;
    }
}
