/*
 * Fills book list rows with cover, name, author, update time, a serialization marker and a
 * favorite toggle, and offers a small options dialog for each book. Favorite state is read and
 * changed through BusinessUtil. Each toggle calls notifyDataSetChanged so every visible row reads
 * it again. The options dialog reuses a shared four-button layout and shows only its download
 * button, which opens the chapter download screen for that book.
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

public class AdapterBookList extends BaseListAdapter<ModelBook> {

	public AdapterBookList(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder _holder = (MyViewHolder)holder;
		_holder.llMore = convertView.findViewById(R.id.llMore);
		_holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		_holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
		_holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		_holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		_holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
		_holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
		_holder.flFavorite = convertView.findViewById(R.id.flFavorite);
	}

	class MyViewHolder extends ViewHolder{
		private View llMore;
		private ImageView ivImage;
		private TextView tvPlayCount;
		private TextView tvName;
		private TextView tvDetail;
		private TextView tvUpdateTime;
		private TextView tvFavorite;
		private View flFavorite;
	}
	
	@Override
	protected void setValuesForViews(final View convertView, final int position) {
		
		MyViewHolder _holder = (MyViewHolder)holder;
		// A new listener is set on each bind, so a reused row always opens the dialog for its
		// current position.
		_holder.llMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showMoreOpDialog(mItems.get(position));
			}
		});
		
		final ModelBook book = mItems.get(position);
		
		_holder.tvName.setText(book.getName());
		_holder.tvName.setTextColor(BusinessUtil.getColor(8));
		_holder.tvUpdateTime.setText(MethodsUtil.changeTimeString(book.getUpdatedTime()));
		_holder.tvDetail.setText(book.getAuthor());
		
		// tvPlayCount is shown only when the book's serialize value is exactly "End"; a null or
		// any other value hides it, and both branches are needed because rows are reused.
		if(book.getSerialize() != null && book.getSerialize().equals("End")){
			_holder.tvPlayCount.setVisibility(View.VISIBLE);
		}else{
			_holder.tvPlayCount.setVisibility(View.GONE);
		}
		
		MethodsUtil.setBookCoverView(book, _holder.ivImage);
		
		// Both branches set the label and the icon, so a reused row never keeps the previous
		// book's favorite state.
		if(BusinessUtil.isLikeBook(mItems.get(position))){
			_holder.tvFavorite.setText("已收藏");
			_holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.list_icon_favorite_on, 0, 0);
		}else{
			_holder.tvFavorite.setText("收 藏");
			_holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.list_icon_favorite_off, 0, 0);
		}
		
		_holder.flFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The state is checked again at click time, not taken from the bind, so repeated
				// taps switch it back and forth instead of adding the book twice.
				if(BusinessUtil.isLikeBook(mItems.get(position))){
					BusinessUtil.removeLikeBook(book);
					// Redraws all rows so this row's label and icon follow the new favorite state.
					notifyDataSetChanged();
				}else{
					BusinessUtil.addLikeBook(book);
					notifyDataSetChanged();
				}
			}
		});
	}
	
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op,null);
		// The dialog is as wide as the screen width minus 40, with no density scaling, and its
		// height wraps the content.
		dialog.addContentView(view,new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth()-40,LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		// Of the four buttons only btnOp2 stays visible; btnOp1, btnOp3 and btnOp4 are set to
		// GONE.
		btnOp1.setText("分享");
		btnOp1.setVisibility(View.GONE);
		btnOp2.setText("下载");
		btnOp3.setVisibility(View.GONE);
		btnOp4.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(mContext,ActivityDownloadChapterList.class);
				// Passes the whole book under the key "book" to the chapter download screen, which
				// is started from the adapter's context.
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});
		// Tapping outside the dialog closes it without any action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
