/*
 * Binds a plain list of books into the shared book-row layout as a reduced row with only name,
 * author and cover. initViews hides the favorite area once per inflated row, and setValuesForViews
 * hides the update-time and play-count views on each bind, so no favorite toggle is offered. The
 * more area opens a dialog whose one visible button opens the chapter download screen for the
 * book.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

public class AdapterBookListWakeup extends BaseListAdapter<ModelBook> {

	public AdapterBookListWakeup(List<ModelBook> items, Context context) {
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

	/**
	 * Keeps the same fields as the other book-row holders, though only name, detail, cover and the
	 * more area show data here.
	 */
	class MyViewHolder extends ViewHolder {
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
	protected void initViews(View convertView) {
		// Assumes this.holder is the MyViewHolder from getViewHolder; a different type would fail
		// the cast.
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.llMore = convertView.findViewById(R.id.llMore);
		holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
		holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
		holder.flFavorite = convertView.findViewById(R.id.flFavorite);
		// Hidden once at inflation; since no favorite listener is attached in setValuesForViews,
		// the area stays hidden and inert for every row.
		holder.flFavorite.setVisibility(View.GONE);

	}

	@Override
	protected void setValuesForViews(final View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		// Set again on each bind so a recycled row opens the dialog for the book at its current
		// position.
		holder.llMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMoreOpDialog(mItems.get(position));
			}
		});

		final ModelBook book = mItems.get(position);
		holder.tvName.setText(book.getName());
		holder.tvName.setTextColor(BusinessUtil.getColor(8));
		// Hidden on every bind rather than once, so a row always comes out hidden whatever state
		// it was left in.
		holder.tvUpdateTime.setVisibility(View.GONE);
		holder.tvDetail.setText(book.getAuthor());

		// Play count is hidden unconditionally here, unlike the finished check in the other
		// book-row adapters.
		holder.tvPlayCount.setVisibility(View.GONE);

		MethodsUtil.setBookCoverView(book, holder.ivImage);

	}

	// 更多操作弹框
	private void showMoreOpDialog(final ModelBook book) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		// A null root drops the XML root params; addContentView supplies the size.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// Content width is screen width minus 40 px, e.g. 720 gives 680, and height wraps content.
		dialog.addContentView(view, new LayoutParams(MethodsUtil.getScreenWidth() - 40, LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvTitle.setText(book.getName());
		btnOp1.setText("分享");
		// Hides share and the third and fourth buttons, so download is the only visible choice.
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
				// Dismisses, then opens the download screen with the book under the key "book";
				// putExtra here requires ModelBook to be Serializable or Parcelable.
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});

		// An outside tap closes the dialog with no action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
