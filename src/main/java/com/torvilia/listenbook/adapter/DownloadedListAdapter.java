/*
 * Lists downloaded books with a cover, name, author, a downloaded-of-total chapter line and a play
 * marker. Each bind reads the finished chapter count from DownloadManager and the current state
 * and book from PlayerManager. The rows therefore reflect those singletons as of their last bind.
 * initViews caches the views in a MyViewHolder, and setValuesForViews fills them for the book at
 * the given position.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class DownloadedListAdapter extends BaseListAdapter<ModelBook> {

    public DownloadedListAdapter(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.downloaded_list_item;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.playTag = (ImageView) convertView.findViewById(R.id.ivPlayTag);
        holder.bookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        holder.bookName = (TextView) convertView.findViewById(R.id.tvBookName);
        holder.bookAuthor = (TextView) convertView.findViewById(R.id.tvBookAuthor);
        holder.downloadInfo = (TextView)convertView.findViewById(R.id.tvDownloadInfo);
        holder.nextIcon=(ImageView)convertView.findViewById(R.id.ivNextTag);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelBook book = mItems.get(position);
        holder.bookName.setText(book.getName());

        holder.bookAuthor.setText(book.getAuthor());
        // The cover view is tagged with the book's cover image value before
        // MethodsUtil.setBookCoverView sets the cover on that same view.
        holder.bookCover.setTag(book.getCoverImage());
        int finishChapterCount=DownloadManager.getInstance().getBookFinishFileCount(book);
        holder.downloadInfo.setText("已下载"+finishChapterCount+"章，共"+book.getChapterCount()+"章");

        // The play marker shows only when the player is not IDLE and its current book has this
        // row's id. The IDLE test comes first, so PlayerManager.getBook() is not consulted while
        // the player is idle. INVISIBLE keeps the marker's space, so the row layout does not
        // shift.
        if (PlayerManager.getInstance().getState() == PlayerManager.PlayState.IDLE || book.getId() != PlayerManager.getInstance().getBook().getId()) {
            holder.playTag.setVisibility(View.INVISIBLE);
        } else {
            holder.playTag.setVisibility(View.VISIBLE);
        }
        MethodsUtil.setBookCoverView(book, holder.bookCover);
    }

    public class MyViewHolder extends ViewHolder {
        public ImageView playTag;
        public ImageView bookCover;
        public TextView bookName;
        public TextView bookAuthor;
        public TextView downloadInfo;
        public ImageView nextIcon;
    }
}
