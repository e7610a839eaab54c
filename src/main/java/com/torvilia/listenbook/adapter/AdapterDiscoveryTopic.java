/*
 * Shows discovery topics as a full-width banner image with a title below. initViews sizes the
 * banner once per created view and stores its height in a field, which setValuesForViews passes to
 * the image loader.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class AdapterDiscoveryTopic extends BaseListAdapter<ModelChannel> {

    public AdapterDiscoveryTopic(List<ModelChannel> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_discovery_top_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        myHolder.ivBookCover = (ImageView) convertView
                .findViewById(R.id.ivBookCover);
        // Banner width is the screen width minus 20 dp. The height below is one third of it,
        // multiplying before dividing so integer precision is kept. For example, 1080 pixels at
        // density 3 gives 1020 wide and 1020 * 24 / 72 = 340 high.
        int width = MethodsUtil.getScreenWidth()
                - (int) (20 * MethodsUtil.getScreenDensity());

        // 封面按 72:24 的宽高比显示
        LinearLayout.LayoutParams pars = (LinearLayout.LayoutParams) myHolder.ivBookCover
                .getLayoutParams();
        pars.width = width;
        pars.height = width * 24 / 72;
        height = width * 24 / 72;
        myHolder.ivBookCover.setLayoutParams(pars);
    }

    /**
     * The same for every row, because it depends only on screen metrics. It is written in
     * initViews, so it holds 0 until the first view is created.
     */
    private int height;

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        MethodsUtil.setImageViewImage(
                mItems.get(position).getChannelImage(),
                myHolder.ivBookCover, height);
        myHolder.tvTitle.setText(mItems.get(position).getName());

        myHolder.tvTitle.setTextColor(BusinessUtil
                .getColor(8));

    }

    class MyViewHolder extends BaseListAdapter<ModelChannel>.ViewHolder {
        private TextView tvTitle;
        private ImageView ivBookCover;
    }
}
