/*
 * Lays out function entries as grid cells, each holding an icon resource and a name. getView is
 * overridden so that every bind resizes the cell to a third of the parent's width. The cell height
 * is scaled by the aspect ratio of one reference drawable, read when the class loads.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelFuncation;

import java.util.List;

public class AdapterGuangChangList extends BaseListAdapter<ModelFuncation> {

    public AdapterGuangChangList(List<ModelFuncation> mContext,
                                 Context mUpdateUI) {
        super(mContext, mUpdateUI);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }

    /**
     * Pixel size of R.drawable.kurings, used only as the aspect ratio for every cell.
     */
    private static int iconWidth, iconHeight;

    static {
        // 获取图标原始尺寸，以计算比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header, which fills outWidth and outHeight without allocating
        // pixels. MyApp.mInstance must be set before this class is first used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
                R.drawable.kurings, options);
        iconWidth = options.outWidth;
        iconHeight = options.outHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a holder, the inflated layout and its view lookups, then stores the
        // holder as its tag. A recycled view gets its holder back from the tag. Either way, holder
        // matches convertView before setValuesForViews runs.
        if (convertView == null) {
            holder = getViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(getLayResId(),
                    null);
            initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Three cells per row, each 3 pixels narrower than an exact third. For example, a parent
        // 1080 wide gives 357, and a 200 by 150 reference icon gives 150 * 357 / 200 = 267 high.
        int width = parent.getWidth() / 3 - 3;
        int height = iconHeight * width / iconWidth;
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
        convertView.setLayoutParams(param);
        setValuesForViews(convertView, position);
        return convertView;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvChannelTitle = (TextView) convertView
                .findViewById(R.id.tvChannelTitle);
        viewHolder.ivChannelIcon = (ImageView) convertView
                .findViewById(R.id.ivChannelIcon);

    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        // A null entry hides the cell; VISIBLE is restored for recycled cells.
        if (mItems.get(position) == null) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            if (mItems.get(position).getName() == null
                    || mItems.get(position).getName().length() == 0) {
                viewHolder.tvChannelTitle.setVisibility(View.GONE);
            } else {
                viewHolder.tvChannelTitle.setVisibility(View.VISIBLE);
                viewHolder.tvChannelTitle.setText(mItems.get(position)
                        .getName());
            }

            viewHolder.ivChannelIcon.setImageResource(mItems.get(position)
                    .getResId());
        }
    }

    public class MyViewHolder extends BaseListAdapter<ModelFuncation>.ViewHolder {
        public TextView tvChannelTitle;
        public ImageView ivChannelIcon;
    }

}
