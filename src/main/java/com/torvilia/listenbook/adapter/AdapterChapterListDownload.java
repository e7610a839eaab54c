/*
 * Binds chapter rows for a download picker. A chapter that is not yet downloaded gets a checkbox,
 * and a finished one shows a downloaded label instead. Ticked chapters collect in
 * mCheckedChapters, and rows whose positions are in mSelectedItem are drawn gray. In single-choice
 * mode a checkbox click toggles only its own chapter. In multi-choice mode it adds or removes the
 * chapter at every position held in mSelectedItem. Each click calls notifyDataSetChanged, so every
 * row redraws its tick from the list.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterChapterListDownload extends BaseListAdapter<ModelChapter> {

    private ModelBook mBook;
    /**
     * Ordered list of chosen chapters, matched through equals by contains and remove.
     * getCheckedChapters returns this same list.
     */
    private List<ModelChapter> mCheckedChapters;// 保存选中的章节
    /**
     * Holds positions, which are indexes into mItems, not chapters. Nothing in this class adds to
     * it, so it changes only through the set that getSelectedItem returns. Each entry must stay a
     * valid index, or the lookups in the click handler throw.
     */
    private Set<Integer> mSelectedItem;// 存放当前屏幕中被点击的Item
    /**
     * Defaults to single choice. Any value other than MODE_MORE_CHOICE behaves as single choice.
     */
    private int mSelectedMode = MODE_SINGLE_CHOICE;
    public static final int MODE_SINGLE_CHOICE = 1;
    public static final int MODE_MORE_CHOICE = 2;

    public AdapterChapterListDownload(List<ModelChapter> itemList, Context context, ModelBook book) {
        super(itemList, context);
        this.mBook = book;
        this.mCheckedChapters = new ArrayList<ModelChapter>();
        this.mSelectedItem = new HashSet<Integer>();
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
        viewHolder.chapterName = (TextView) view.findViewById(R.id.tvChapterNameId);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cbChooseState);
        viewHolder.tvDownloaded = (TextView) view.findViewById(R.id.tvDownloaded);
    }

    @Override
    protected void setValuesForViews(final View view, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelChapter chapter = mItems.get(position);
        viewHolder.chapterName.setText(chapter.getTitle());
        viewHolder.chapterName.setTextColor(BusinessUtil.getColor(8));

        // 判断是否下载完成，完成不显示checkbox，用"已下载"替代！
        if (DownloadManager.getInstance().isDownloadOver(mBook, chapter)) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.tvDownloaded.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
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

        // 在多选模式中，设置选择Item的背景色为灰色
        if (mSelectedItem.contains(position)) {
            view.setBackgroundColor(Color.GRAY);
        } else {
            // 其余情况恢复默认背景
            view.setBackgroundResource(R.drawable.book_list_item_selector);
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled by the time the listener runs, so this is the new
                // state.
                boolean isChecked = viewHolder.checkBox.isChecked();
                // 多选
                if (mSelectedMode == MODE_MORE_CHOICE) {
                    // The contains check keeps a chapter from being added twice when the selected
                    // rows are ticked again.
                    if (isChecked) {// 添加到下载队列
                        Iterator<Integer> iterator = mSelectedItem.iterator();
                        while (iterator.hasNext()) {
                            ModelChapter selectedChapter = mItems.get(iterator.next());
                            if (!mCheckedChapters.contains(selectedChapter)) {
                                mCheckedChapters.add(selectedChapter);
                            }
                        }
                    } else {// 从下载队列中去除
                        Iterator<Integer> iterator = mSelectedItem.iterator();
                        while (iterator.hasNext()) {
                            mCheckedChapters.remove(mItems.get(iterator.next()));
                        }
                    }
                } else {// 单选按钮
                    // Only the clicked row's chapter changes in this branch.
                    if (isChecked) {// 添加到下载队列
                        mCheckedChapters.add(mItems.get(position));
                    } else {// 从下载队列中去除
                        mCheckedChapters.remove(mItems.get(position));
                    }
                }
                AdapterChapterListDownload.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获取已经选择的章节
     */
    public List<ModelChapter> getCheckedChapters() {
        // Returns the list itself, so a caller's changes alter the ticks shown on the next redraw.
        return mCheckedChapters;
    }

    public Set<Integer> getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedMode() {
        return mSelectedMode;
    }

    public void setSelectedMode(int mode) {
        this.mSelectedMode = mode;
    }
}
