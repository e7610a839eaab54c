/*
 * Binds the search screen's keyword history rows, one ModelSearchKeyword per row, through
 * BaseListAdapter's holder hooks. initViews looks up the row's views into a MyViewHolder, and
 * setValuesForViews later reads those same holder fields to fill them. Each bind reapplies colors
 * from BusinessUtil, sets the keyword text and wires the delete button back to the hosting
 * activity.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivitySearch;
import com.torvilia.listenbook.model.ModelSearchKeyword;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

public class AdapterSearchKeywordHistory extends BaseListAdapter<ModelSearchKeyword> {

    public AdapterSearchKeywordHistory(List<ModelSearchKeyword> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_history_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvSearchName = (TextView) convertView.findViewById(R.id.tvSearchName);
        holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
        holder.ivLine1 = (ImageView) convertView.findViewById(R.id.ivLine1);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        // Text color and divider background are fetched again on every bind, not once in
        // initViews, so each bound row picks up whatever BusinessUtil returns at that moment.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvSearchName.setTextColor(BusinessUtil.getColor(8));
        holder.ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        holder.tvSearchName.setText(mItems.get(position).getKeyword());
        // A new listener is set on each bind, so the button refers to the position this row was
        // last bound to. The item itself is read from mItems only when the button is clicked.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is handed to ActivitySearch; when the adapter's context is any other
                // type, the click is ignored.
                if(mContext instanceof ActivitySearch)
                    ((ActivitySearch)mContext).deleteHistory(mItems.get(position));
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvSearchName;
        private ImageView btnDelete, ivLine1;
    }
}
