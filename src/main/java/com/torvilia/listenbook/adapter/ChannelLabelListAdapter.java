/*
 * Shows channel labels, one ModelChannelLabel per row, as a TextView whose selected state mirrors
 * the item's isTag flag, so the layout can style tagged and untagged labels differently. The view
 * lookup happens once in initViews; the text and selected state are set on every bind.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChannelLabel;

import java.util.List;

public class ChannelLabelListAdapter  extends BaseListAdapter<ModelChannelLabel> {

    public ChannelLabelListAdapter(List<ModelChannelLabel> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_channel_label_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.btnLabel = (TextView)convertView.findViewById(R.id.btnLabel);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.btnLabel.setText(mItems.get(position).getName());
        // Both branches set the state explicitly so a row view reused from a tagged label does not
        // stay selected. For example, an untagged item gets setSelected(false) even if the view
        // was selected before.
        if(mItems.get(position).isTag()){
            holder.btnLabel.setSelected(true);
        }else{
            holder.btnLabel.setSelected(false);
        }
    }

    class MyViewHolder extends ViewHolder {
        private TextView btnLabel;
    }
}
