/*
 * Supplies the item_my_love_job_list layout for each ModelMyLoveJob row but binds no data. Both
 * view hooks are empty and the holder has no fields, so every row shows the layout exactly as
 * inflated.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelMyLoveJob;

import java.util.List;

public class MyLoveJobListAdapter extends BaseListAdapter<ModelMyLoveJob> {

    public MyLoveJobListAdapter(List<ModelMyLoveJob> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_my_love_job_list;
    }

    @Override
    protected void initViews(View convertView) {
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
    }

    class MyViewHolder extends ViewHolder {
    }
}
