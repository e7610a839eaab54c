/*
 * Binds chapter rows for a download picker. A finished chapter shows a downloaded label in place
 * of the checkbox, and each checkbox click adds or removes only its own chapter in a set. Because
 * a set is used, ticking the same chapter again keeps one entry, with membership decided by
 * ModelChapter's equals and hashCode. Each click redraws all rows from that set.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterChapterListDownload2 extends BaseListAdapter<ModelChapter>{

    private ModelBook mBook;
    /**
     * Chosen chapters, kept without order. getCheckedChapters hands out this same set.
     */
    private Set<ModelChapter> mCheckedChapters;

    public AdapterChapterListDownload2(List<ModelChapter> itemList, Context context, ModelBook book) {
        super(itemList, context);
        this.mBook = book;
        this.mCheckedChapters = new HashSet<>();

    }

    public class MyViewHolder extends ViewHolder {
        public TextView chapterName;
        public CheckBox checkBox;
        private TextView tvDownloaded;

    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.download_chapter_item;
    }

    @Override
    protected void initViews(View view) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.chapterName = (TextView)view.findViewById(R.id.tvChapterNameId);
        viewHolder.checkBox = (CheckBox)view.findViewById(R.id.cbChooseState);
        viewHolder.tvDownloaded = (TextView)view.findViewById(R.id.tvDownloaded);
    }

    @Override
    protected void setValuesForViews(final View view, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelChapter chapter =  mItems.get(position);
        viewHolder.chapterName.setText(chapter.getTitle());
        viewHolder.chapterName.setTextColor(BusinessUtil.getColor(8));

        // 判断是否下载完成，完成不显示checkbox，用"已下载"替代！
        if (DownloadManager.getInstance().isDownloadOver(mBook, chapter)) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.tvDownloaded.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.tvDownloaded.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // 判断是否在选择的列表中，在才勾上checkbox
        if (mCheckedChapters.contains(chapter)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the listener runs, so this is the new state.
                boolean isChecked = viewHolder.checkBox.isChecked();
                if (isChecked) {// 添加到下载队列
                    mCheckedChapters.add(mItems.get(position));
                } else {// 从下载队列中去除
                    mCheckedChapters.remove(mItems.get(position));
                }

                // Redraws every row so the visible ticks match the set.
                AdapterChapterListDownload2.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获取已经选择的章节
     */
    public Set<ModelChapter> getCheckedChapters() {
        return mCheckedChapters;
    }


}
