/*
 * Lays out one row's operations as a three-column grid of square cells, each a TextView with a
 * background drawable and pressed-state text colors. The cell size is computed once per class load
 * from the screen width and is shared by every instance. initViews sizes each cell's view from
 * that value. setValuesForViews sets the name, colors, background and click action for the
 * ModelPersonalOp at that position.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelPersonalOp;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class PersonalGridAdapter extends BaseListAdapter<ModelPersonalOp> {

    // cell size: screen width minus 50dp of margins, split into three columns
    private static int width;
    static {
        width = MethodsUtil.getScreenWidth() - (int)(50*MethodsUtil.getScreenDensity());
        width /= 3;
    }

    public PersonalGridAdapter(List<ModelPersonalOp> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_activity_personal_grid;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder myHolder = (MyViewHolder)holder;
        myHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
        // The cast requires tvName to have LinearLayout.LayoutParams. The params are changed in
        // place, which makes the cell width by width pixels.
        LinearLayout.LayoutParams pars= (LinearLayout.LayoutParams)myHolder.tvName.getLayoutParams();
        pars.width=width;pars.height = width;
        // A top padding of 60% of the cell pushes the label into the lower part of the square. For
        // example, a 310-pixel cell gets 186 pixels of padding.
        myHolder.tvName.setPadding(0, (int)(width*0.6), 0,0);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder myHolder = (MyViewHolder)holder;
        myHolder.tvName.setText(mItems.get(position).getName());
        myHolder.tvName.setTextColor(createSelector(mContext));
        myHolder.tvName.setBackgroundResource(BusinessUtil.getDrawableResId(mItems.get(position).getBgResId()));

        // Clicks are forwarded to the item's own listener; an item without one does nothing when
        // tapped.
        myHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItems.get(position).getListener() != null)
                    mItems.get(position).getListener().onClicked();
            }
        });


    }

    /**
     * Entries are matched in order. The first applies when the view is not pressed and gives
     * BusinessUtil.getColor(8); the second applies when it is pressed and gives
     * BusinessUtil.getColor(21). A new ColorStateList is built on every bind.
     */
    private ColorStateList createSelector(Context context)
    {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed}
        };
        int color1 = BusinessUtil.getColor(8);
        int color2 = BusinessUtil.getColor(21);
        int [] colors = new int[]{color1,color2};
        ColorStateList colorStateList = new ColorStateList(states,colors);
        return colorStateList;
    }


    class MyViewHolder extends ViewHolder {
        private TextView tvName;
    }
}
