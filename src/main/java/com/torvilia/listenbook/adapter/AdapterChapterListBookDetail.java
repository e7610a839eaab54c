/*
 * Binds each chapter of one book into a row on the book detail page. A row shows the title, a
 * now-playing marker when the shared PlayerManager is on this exact chapter, the update day, and a
 * "more" button. initViews fills the holder's view fields and setValuesForViews reads them, so the
 * first must have run for a row before the second. The "more" button opens a dialog whose only
 * visible action sends the book and the chapter to the download screen.
 */
package com.torvilia.listenbook.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityBookDetail;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 书籍详情中章节目录的适配器
 */
public class AdapterChapterListBookDetail extends BaseListAdapter<ModelChapter>{

    /**
     * Book whose chapters are listed. Its id is matched against the player's current book to place
     * the now-playing icon, and it is passed on when a download starts.
     */
    private ModelBook book;

    public AdapterChapterListBookDetail(List<ModelChapter> itemList, Context context, ModelBook modelBook) {
        super(itemList, context);
        this.book = modelBook;
    }

    class MyViewHolder extends ViewHolder{
        public TextView chapterName;
        public TextView tvUpdateTime;
        public View llMore;
        public ImageView ivLine;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_detail_chapter_list;
    }

    @Override
    protected void initViews(View convertView) {
        // Casts the inherited holder, which must be the MyViewHolder built by getViewHolder or the
        // cast fails.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.chapterName = (TextView)convertView.findViewById(R.id.tvChapterNameId);
        viewHolder.tvUpdateTime = (TextView)convertView.findViewById(R.id.tvUpdateTime);
        viewHolder.ivLine = (ImageView)convertView.findViewById(R.id.ivLine);
        viewHolder.llMore = convertView.findViewById(R.id.llMore);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelChapter chapter = mItems.get(position);

        // 正在播放的章节显示正在播放图标
        long chapterId = chapter.getNumber();
        // The icon shows only when the player is not idle, holds a book with this book's id and
        // holds a chapter whose number equals this row's number. A null book or chapter falls to
        // the else branch, which clears the drawable so a reused row keeps no stale icon.
        if (PlayerManager.PlayState.IDLE != PlayerManager.getInstance().getState()
                && PlayerManager.getInstance().getBook() != null && book.getId() == PlayerManager.getInstance().getBook().getId()
                && PlayerManager.getInstance().getChapter() != null && chapterId == PlayerManager.getInstance().getChapter().getNumber()) {
            viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
        } else {
            viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.chapterName.setText(chapter.getTitle());
        viewHolder.chapterName.setTextColor(BusinessUtil.getColor(8));

        //判断是否有章节更新时间做显示操作
        if(chapter.getCreatedTime() != null && chapter.getCreatedTime().length() != 0){
            viewHolder.tvUpdateTime.setVisibility(View.VISIBLE);
            // Parses a timestamp with milliseconds and a numeric zone offset, then prints only
            // year-month-day in the device's default zone. A string that doesn't match throws
            // ParseException, and the label is hidden.
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                Date date = df1.parse(chapter.getCreatedTime());
                DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.tvUpdateTime.setText("更新:" + df2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.tvUpdateTime.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tvUpdateTime.setVisibility(View.GONE);
        }

        //添加监听事件
        viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the chapter is looked up again by that
                // index when the click happens.
                showMoreOpDialog(mItems.get(position));
            }
        });

        //添加设置分割线
        viewHolder.ivLine.setBackgroundResource(BusinessUtil.getDrawableResId(9));
    }

    /**
     * 显示更多操作的对话框
     */
    private void showMoreOpDialog(final ModelChapter chapter) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
        // Width is the screen width less 40 density-scaled pixels: at 1080 px and density 3 that
        // is 1080 - 120 = 960 px. The height follows the content.
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity()), LinearLayout.LayoutParams.WRAP_CONTENT));

        final Button btnOp1 = (Button)contentView.findViewById(R.id.btnOp1);    //分享
        final Button btnOp2 = (Button)contentView.findViewById(R.id.btnOp2);    //下载
        final Button btnOp3 = (Button)contentView.findViewById(R.id.btnOp3);
        final Button btnOp4 = (Button)contentView.findViewById(R.id.btnOp4);

        final TextView tvTitle = (TextView)contentView.findViewById(R.id.tvTitle);

        tvTitle.setText(chapter.getTitle());

        // Only the download button stays visible, because share and the two unlabelled buttons are
        // hidden.
        btnOp1.setText("分 享");
        btnOp1.setVisibility(View.GONE);

        btnOp2.setText("下 载");

        btnOp3.setVisibility(View.GONE);
        btnOp4.setVisibility(View.GONE);

        btnOp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mContext must be an ActivityBookDetail, since it is cast to read that activity's
                // sort field. Any other context throws ClassCastException here.
                BusinessUtil.gotoDownloadActivity(book, chapter, (Activity)mContext, ((ActivityBookDetail) mContext).sort);
            }
        });

        btnOp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnOp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }


}
