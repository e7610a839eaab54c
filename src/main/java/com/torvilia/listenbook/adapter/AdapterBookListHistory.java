/*
 * Lists the listening history, one row per book, with its name, its cover, and either a live-radio
 * label or the last chapter listened to with its play position. A more button opens a dialog that
 * can start a download, remove one book, or clear the whole history. Removing and clearing both
 * touch three stores in the same order: the history list held by GlobalDataManager, this adapter's
 * mItems, and the history database. The list is then redrawn.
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
import com.torvilia.listenbook.database.DatabaseHistoryBook;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.StringUtil;

import java.util.List;

public class AdapterBookListHistory extends BaseListAdapter<ModelBook>{
	
	public AdapterBookListHistory(List<ModelBook> Items,
			Context context) {
		super(Items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_like_book_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder=(MyViewHolder)holder;
		viewHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
		viewHolder.tvDetail=(TextView)convertView.findViewById(R.id.tvDetail);
		viewHolder.tvUpdateCount = (TextView) convertView.findViewById(R.id.tvUpdateCount);
		// The update badge is hidden once here because history rows never show it, and
		// setValuesForViews never changes it.
		viewHolder.tvUpdateCount.setVisibility(View.GONE);
		viewHolder.ivBookCover=(ImageView)convertView.findViewById(R.id.ivBookCover);
		viewHolder.llMore=convertView.findViewById(R.id.llMore);
	}

	@Override
	protected void setValuesForViews(View convertView,final int position) {
		// Non-radio rows read "last listened to: title (time)", with the play position formatted
		// by StringUtil.formatSongTime.
		MyViewHolder viewHolder = (MyViewHolder)holder;
		viewHolder.tvName.setText(mItems.get(position).getName());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
		// book type 2 is a live radio station
		if(mItems.get(position).getBookType()==ModelBook.BOOK_TPYE_RADIO)
			viewHolder.tvDetail.setText("电台直播");
		else
			viewHolder.tvDetail.setText("上次收听到:"+mItems.get(position).getLastPlayChapterTitle()+"("+StringUtil.formatSongTime(mItems.get(position).getLastPlayPos())+")");
		viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMoreOpDialog(mItems.get(position));
            }
		});
		MethodsUtil.setBookCoverView(mItems.get(position), viewHolder.ivBookCover);
	}
	
	/**
	 * Share is always hidden, and download is hidden for radio and local-music-file books. That
	 * leaves delete and clear-all, plus download for other book types.
	 */
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		dialog.addContentView(view, //设置布局
				new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		btnOp1.setText("分 享");
		btnOp1.setVisibility(View.GONE);
		btnOp2.setText("下载");
		btnOp3.setText("删 除");
		btnOp4.setText("清空全部");
		if(book.getBookType()==ModelBook.BOOK_TPYE_RADIO||book.getBookType()==ModelBook.BOOK_TPYE_LOCAL_MUSIC_FILE)
			btnOp2.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Each store removes by the book object, so the history list and mItems drop the
				// first entry equal to it under ModelBook's equals. notifyDataSetChanged then
				// removes the row from the screen.
				GlobalDataManager.getInstance().getHistoryBookList().remove(book);
				mItems.remove(book);
				DatabaseHistoryBook.getInstance(mContext).DeleteHistoryBook(book);
				notifyDataSetChanged();
			}
		});
		btnOp4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Clear-all empties every store with no confirmation step, whichever row opened
				// the dialog.
				GlobalDataManager.getInstance().getHistoryBookList().clear();
				mItems.clear();
				DatabaseHistoryBook.getInstance(mContext).clear();
				notifyDataSetChanged();
			}
		});
		btnOp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// mContext is cast to Activity, so this adapter must be built with an Activity
				// context or this tap throws ClassCastException.
				BusinessUtil.gotoDownloadActivity(book, null, (Activity) mContext, null);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvName;
		TextView tvUpdateCount;
		TextView tvDetail;
		ImageView ivBookCover;
		View llMore;
	}

}
