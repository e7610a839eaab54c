/*
 * Renders the entries of a dialog's operation list, one ModelOp per row: a name with the item's
 * icon drawn to its left, plus an optional separator view. initViews caches both views, and
 * setValuesForViews applies the item's values on every bind.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelOp;

import java.util.List;

public class MyItingLeftTopDialogListAdapter extends BaseListAdapter<ModelOp> {

    public MyItingLeftTopDialogListAdapter(List<ModelOp> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_myiting_left_top_dialog_op_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.ivLine=convertView.findViewById(R.id.ivLine);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName.setText(mItems.get(position).getName());
        // The zeros leave the top, right and bottom drawables empty. The left drawable is the
        // item's resource id, drawn at its intrinsic size.
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(mItems.get(position).getResId(),0,0,0);
        // INVISIBLE rather than GONE hides the line but keeps its layout space, so row sizes do
        // not change with the flag.
        if(mItems.get(position).isHasLine()){
            holder.ivLine.setVisibility(View.VISIBLE);
        }else{
            holder.ivLine.setVisibility(View.INVISIBLE);
        }
    }

    public class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private View ivLine;
    }
}
