/*
 * Shows the personal screen's operations as a list of rows, where each row's item is itself a list
 * of ModelPersonalOp shown in a nested MyGridView. initViews finds the grid once, and each bind
 * hands that row's list to a grid adapter.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.control.MyGridView;
import com.torvilia.listenbook.model.ModelPersonalOp;

import java.util.ArrayList;
import java.util.List;

public class PersonalListAdapter extends BaseListAdapter<ArrayList<ModelPersonalOp>>{

    public PersonalListAdapter(List<ArrayList<ModelPersonalOp>> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_activity_personal_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder myHolder = (MyViewHolder)holder;
        myHolder.gridView = (MyGridView)convertView.findViewById(R.id.gvOp);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder myHolder = (MyViewHolder)holder;
        // A new PersonalGridAdapter is created on every bind around the row's own list, so the
        // grid always shows the operations of the position just bound.
        myHolder.gridView.setAdapter(new PersonalGridAdapter(mItems.get(position), mContext));
    }

    class MyViewHolder extends ViewHolder {
        private MyGridView gridView;
    }
}
