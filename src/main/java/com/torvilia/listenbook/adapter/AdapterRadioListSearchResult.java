/*
 * Shows radio-station search results as item_radio_list rows with name, current program, play
 * count, cover and favorite toggle. getViewHolder creates the MyViewHolder kept in the base's
 * holder, initViews stores the row's views in it, and setValuesForViews fills them for a position.
 * Favorite state comes from BusinessUtil on each bind, and toggling it redraws the list. A more
 * button opens a dialog that offers share and download of the station.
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
 * 电台搜索列表
 */
public class AdapterRadioListSearchResult extends BaseListAdapter<ModelBook> {

	public AdapterRadioListSearchResult(List<ModelBook> items, Context context) {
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
		// This cast holds only because getViewHolder returns MyViewHolder.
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
		// The listener keeps the row's position and fetches the item when tapped, so it opens the
		// dialog for whatever sits at that position then.
		viewHolder.llMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreOpDialog(mItems.get(position));
			}
		});

		final ModelBook book = mItems.get(position);
		viewHolder.tvName.setText(book.getName());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
		// With no current broadcast the row shows the "no program list" text; otherwise it shows
		// "正在播放:" followed by the program name.
		if(mItems.get(position).getCurrentBroadcast().length()==0){
			viewHolder.tvDetail.setText("暂无节目单");
		}else{
			viewHolder.tvDetail.setText("正在播放:"+mItems.get(position).getCurrentBroadcast());
		}
		// Appending "" turns the play count into its text form.
		viewHolder.tvPlayCount.setText(book.getPlayCount() + "");
		MethodsUtil.setBookCoverView(book, viewHolder.ivImage);


		// The label and icon come from whether BusinessUtil lists this station as favorited: "已收藏"
		// and the on icon, or "收 藏" and the off icon.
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
				// Adds or removes the favorite, then notifyDataSetChanged redraws the rows so the
				// label and icon match the new state.
				if(BusinessUtil.isLikeBook(mItems.get(position))){
					BusinessUtil.removeLikeBook(book);
					AdapterRadioListSearchResult.this.notifyDataSetChanged();
				}else{
					BusinessUtil.addLikeBook(book);
					AdapterRadioListSearchResult.this.notifyDataSetChanged();
				}
			}
		});
		
		
	}
	
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog =new Dialog(mContext, R.style.dialog_1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// The width is the MethodsUtil screen width less 40, for example 720 becomes 680; the
		// height wraps the content.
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
		// Only share and download apply to a station, so the third and fourth buttons of the
		// layout are hidden.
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
				// The dialog closes before ActivityDownloadChapterList starts with the station
				// under the "book" extra.
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});
		// A tap outside the dialog dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * View references for one row, set in initViews.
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
