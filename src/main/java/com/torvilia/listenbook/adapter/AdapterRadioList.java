/*
 * Binds ModelBook radio stations into rows from item_radio_list, showing name, current program,
 * play count, cover and a favorite toggle. getViewHolder supplies a MyViewHolder that the base
 * keeps in holder; initViews fills its views and setValuesForViews writes to them, so both casts
 * rely on that type. Favorite state is kept by BusinessUtil and re-read on every bind. The more
 * button opens a share/download dialog.
 */
package com.torvilia.listenbook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/**
 * 广播电台列表
 */
public class AdapterRadioList extends BaseListAdapter<ModelBook> {

	public AdapterRadioList(List<ModelBook> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected BaseListAdapter<ModelBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_radio_list;
	}
	
	@Override
	protected void initViews(View convertView) {
		// The views found here are the ones setValuesForViews later fills, so any new view in the
		// row layout must be looked up here first.
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.llMore = convertView.findViewById(R.id.llMore);
		viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		viewHolder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		viewHolder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
		viewHolder.flFavorite=convertView.findViewById(R.id.flFavorite);
		
	}
	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// The click looks the item up again by the captured position and opens the more-options
		// dialog for it.
		viewHolder.llMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreOpDialog(mItems.get(position));
			}
		});

		final ModelBook book = mItems.get(position);
		viewHolder.tvName.setText(book.getName());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
		// An empty current-broadcast string shows the "no program list" text; otherwise the text
		// is prefixed with "now playing:", so a program called News shows "正在播放:News".
		if(mItems.get(position).getCurrentBroadcast().length()==0){
			viewHolder.tvDetail.setText("暂无节目单");
		}else{
			viewHolder.tvDetail.setText("正在播放:"+mItems.get(position).getCurrentBroadcast());
		}
		viewHolder.tvPlayCount.setText(book.getPlayCount() + "");
		MethodsUtil.setBookCoverView(book, viewHolder.ivImage);


		// Favorited stations show "已收藏" with the on icon above the text; all others show "收 藏"
		// with the off icon.
		if(BusinessUtil.isLikeBook(mItems.get(position))){
			viewHolder.tvFavorite.setText("已收藏");
			viewHolder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_on, 0, 0);
		}else{
			viewHolder.tvFavorite.setText("收 藏");
			viewHolder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_off, 0, 0);
		}
		
		viewHolder.flFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only changes BusinessUtil's stored state; notifyDataSetChanged is
				// what makes the label and icon change, since they are set only during binding.
				if(BusinessUtil.isLikeBook(mItems.get(position))){
					BusinessUtil.removeLikeBook(book);
					AdapterRadioList.this.notifyDataSetChanged();
				}else{
					BusinessUtil.addLikeBook(book);
					AdapterRadioList.this.notifyDataSetChanged();
				}
			}
		});
		
		
	}
	
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog =new Dialog(mContext, R.style.dialog_1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// The dialog is the screen width from MethodsUtil minus 40, so 1080 gives 1040, and as
		// tall as its content.
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				MethodsUtil.getScreenWidth() - 40, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);// 分享
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);// 下载
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		
		tvTitle.setText(book.getName());//书名
		btnOp1.setText("分享");
		btnOp2.setText("下载");
		// The shared layout has four buttons, and only share and download are used, so the other
		// two are removed from the layout.
		btnOp3.setVisibility(View.GONE);
		btnOp4.setVisibility(View.GONE);
		
		btnOp1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 分享
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 下载
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);
				// The receiving activity reads this station under the "book" key.
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});
		// Tapping outside the dialog closes it without choosing an option.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * Holds the seven row views that initViews fills once per holder.
	 */
	class MyViewHolder extends BaseListAdapter<ModelBook>.ViewHolder {
		private View llMore;
		private ImageView ivImage;
		private TextView tvPlayCount;
		private TextView tvName;
		private TextView tvDetail;
		private TextView tvFavorite;
		private View flFavorite;
	}
}
