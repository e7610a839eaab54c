/*
 * Fills the rows of a gift popup list from ModelAtGift items, each row showing the item's text
 * next to an icon. initViews caches the name and icon views in a private MyViewHolder, and
 * setValuesForViews reads both values from the item at the bound position.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelAtGift;

import java.util.List;

public class AtGiftPopupListAdapter extends BaseListAdapter<ModelAtGift> {

    public AtGiftPopupListAdapter(List<ModelAtGift> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_at_gift_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvGiftName = (TextView) convertView.findViewById(R.id.tvGiftName);
        holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvGiftName.setText(mItems.get(position).getText());
        // getResId is passed straight to setImageResource, so it must be a drawable resource id of
        // this app rather than a URL or a file path.
        holder.ivIcon.setImageResource(mItems.get(position).getResId());
    }

    private class MyViewHolder extends ViewHolder {
        private TextView tvGiftName;
        private ImageView ivIcon;
    }
}
