/*
 * Lists favourited books, showing each one's name and cover. A badge shows the count of new items
 * when it is above zero. The detail line is a live-radio label, the newest chapter title, or a
 * no-updates note. The more button opens a dialog offering download (hidden for radio books) and
 * removal from favourites. Removal calls BusinessUtil.removeLikeBook, drops the book from this
 * adapter's mItems and redraws, so the row disappears without a reload.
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
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class AdapterBookListLike extends BaseListAdapter<ModelBook>{

	public AdapterBookListLike(List<ModelBook> Items,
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
		viewHolder.tvUpdateCount=(TextView)convertView.findViewById(R.id.tvUpdateCount);
		viewHolder.tvDetail=(TextView)convertView.findViewById(R.id.tvDetail);
		viewHolder.ivBookCover=(ImageView)convertView.findViewById(R.id.ivBookCover);
		viewHolder.llMore=convertView.findViewById(R.id.llMore);
	}

	@Override
	protected void setValuesForViews(View convertView,final int position) {
		final MyViewHolder viewHolder = (MyViewHolder)holder;
		viewHolder.tvName.setText(mItems.get(position).getName());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
		// The badge shows the raw count, e.g. a getNewCount() of 3 gives "3". Zero or a negative
		// count hides it, which matters on reused rows that showed a badge before.
		if(mItems.get(position).getNewCount()>0){
			viewHolder.tvUpdateCount.setVisibility(View.VISIBLE);
			viewHolder.tvUpdateCount.setText(""+mItems.get(position).getNewCount());
		}else
			viewHolder.tvUpdateCount.setVisibility(View.GONE);
		// book type 2 is a live radio station
		if(mItems.get(position).getBookType()==ModelBook.BOOK_TPYE_RADIO)
			viewHolder.tvDetail.setText("电台直播");
		else{
			// Only a null newest subtitle counts as "no updates yet". An empty string still takes
			// the first branch and shows the prefix alone.
			if(mItems.get(position).getNewSubTitle()!=null)
				viewHolder.tvDetail.setText("最新章节:"+mItems.get(position).getNewSubTitle());
			else
				viewHolder.tvDetail.setText("暂无更新");
		}
		
		// Reattached on every bind because rows are reused. The book is read from mItems at click
		// time using the position captured here.
		viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMoreOpDialog(mItems.get(position));
            }
		});
		MethodsUtil.setBookCoverView(mItems.get(position), viewHolder.ivBookCover);
	}
	
	/**
	 * The share and alarm buttons are hidden, so their listeners below run only if the layout
	 * shows them.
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
		btnOp2.setText("下 载");
		btnOp3.setText("取消收藏");
		btnOp4.setText("设为闹钟");
		btnOp4.setVisibility(View.GONE);
		if(book.getBookType()==ModelBook.BOOK_TPYE_RADIO)
			btnOp2.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// mContext is cast to Activity, so download works only when the adapter was given
				// an Activity context.
				BusinessUtil.gotoDownloadActivity(book, null, (Activity) mContext, null);
			}
		});
		btnOp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The favourites store is updated through BusinessUtil before mItems, and
				// notifyDataSetChanged then removes the row.
				BusinessUtil.removeLikeBook(book);
				mItems.remove(book);
				notifyDataSetChanged();
			}
		});
		btnOp4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				BusinessUtil.gotoSetAlarmActivity(book,mContext,false);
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
