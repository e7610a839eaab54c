/*
 * Lists downloaded books for editing, each row showing a checkbox, a cover, a name and a
 * downloaded-of-total chapter count. The adapter keeps a set of checked books that callers reach
 * through getCheckedBooks. Binding reads that set to tick or clear each row's checkbox, so the
 * selection lives in the set rather than in the reused row views.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadedEditorListAdapter  extends BaseListAdapter<ModelBook>{

   /**
    * Membership is decided by ModelBook's equals and hashCode. Nothing in this class adds to or
    * removes from the set.
    */
   private Set<ModelBook> checkedBooks=new HashSet<ModelBook>();

    public DownloadedEditorListAdapter(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.downloaded_editor_list_item;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder=(MyViewHolder)this.holder;
        holder.checkBox=(CheckBox)convertView.findViewById(R.id.cbChooseState);
        holder.bookCover=(ImageView)convertView.findViewById(R.id.ivBookCover);
        holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
        holder.tvDetail=(TextView)convertView.findViewById(R.id.tvDetail);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        final MyViewHolder holder=(MyViewHolder)this.holder;

        final ModelBook book=mItems.get(position);

        holder.tvName.setText(book.getName());
        // The finished count comes from DownloadManager at bind time, so the text is only as
        // current as the last bind. For example, 3 finished chapters out of 10 reads "已下载3章，共10章".
        int finishChapterCount= DownloadManager.getInstance().getBookFinishFileCount(book);
        holder.tvDetail.setText("已下载"+finishChapterCount+"章，共"+book.getChapterCount()+"章");

        // Both the checked and the unchecked state are set so a reused row never keeps the
        // previous book's tick.
        if(this.checkedBooks.contains(book)) holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

        MethodsUtil.setBookCoverView(book, holder.bookCover);
    }

    /**
     * Returns the live set itself, so changes a caller makes appear the next time each row is
     * bound.
     */
    public Set<ModelBook> getCheckedBooks() {
        return checkedBooks;
    }

    public class MyViewHolder extends ViewHolder{
        public CheckBox checkBox;
        public ImageView bookCover;
        public TextView tvName;
        public TextView tvDetail;
    }
}
