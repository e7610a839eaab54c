/*
 * Ranks people in a popup list: each row shows a rank, a nickname, a level and a coin score for a
 * ModelMyLovePopPerson. The rank is taken from the list position, so the items must already be in
 * rank order. initViews caches the four TextViews, and setValuesForViews fills them and reapplies
 * their text colors on each bind.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelMyLovePopPerson;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

public class MyLovePopListAdapter extends BaseListAdapter<ModelMyLovePopPerson>{

    public MyLovePopListAdapter(List<ModelMyLovePopPerson> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_my_love_job_pop_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder)this.holder;
        holder.tvIndex = (TextView)convertView.findViewById(R.id.tvIndex);
        holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
        holder.tvLevel = (TextView)convertView.findViewById(R.id.tvLevel);
        holder.tvScore = (TextView)convertView.findViewById(R.id.tvScore);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder)this.holder;

        // the first three ranks show a medal icon instead of a number
        if(position == 0){
            holder.tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_pic1, 0,0,0);
            // The text is emptied so a reused row that showed a number now shows only the medal.
            holder.tvIndex.setText("");
        }else if(position == 1){
            holder.tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_pic2, 0,0,0);
            holder.tvIndex.setText("");
        }else if(position == 2){
            holder.tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_pic3, 0,0,0);
            holder.tvIndex.setText("");
        }else{
            // Other ranks clear any medal left on a reused view and show the rank as a leading
            // space plus position+1. For example, position 3 gives " 4".
            holder.tvIndex.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
            holder.tvIndex.setText((" "+(position+1)));
        }
        holder.tvName.setTextColor(BusinessUtil.getColor(8));
        holder.tvLevel.setTextColor(BusinessUtil.getColor(8));
        holder.tvScore.setTextColor(BusinessUtil.getColor(8));
        holder.tvName.setText(mItems.get(position).getNickName());
        // Html.fromHtml draws the label in the view's own color and only the value in the font
        // color. For example, level 5 shows "等级:" followed by a colored 5.
        holder.tvLevel.setText(Html.fromHtml("等级:<font color=\"#ff8400\">" + mItems.get(position).getLevel() + "</font>"));
        holder.tvScore.setText(Html.fromHtml("金币:<font color=\"#ff8400\">"+mItems.get(position).getIntegration()+"</font>"));
    }

    class MyViewHolder extends ViewHolder {
        TextView tvIndex;
        TextView tvName;
        TextView tvLevel;
        TextView  tvScore;
    }
}
