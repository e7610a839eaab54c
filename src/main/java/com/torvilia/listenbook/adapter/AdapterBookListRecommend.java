/*
 * Binds recommendation rows, each wrapping a book, into the shared book-row layout and handles two
 * row actions. getViewHolder supplies the holder, initViews fills it with the row's child views,
 * and setValuesForViews writes the book's name, author, formatted update time, finished badge,
 * cover and favorite state into them. Tapping the favorite area toggles the book in the liked set
 * kept by BusinessUtil and refreshes the list. Tapping the more area opens a dialog whose one
 * visible button opens the chapter download screen for that book.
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
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/** 书籍列表 */
public class AdapterBookListRecommend extends BaseListAdapter<ModelFrontPage> {


	public AdapterBookListRecommend(List<ModelFrontPage> items, Context context) {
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
	 * Caches the row's child views so binding does not search the view tree again; initViews fills
	 * every field.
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

		// The cast assumes this.holder is the MyViewHolder created by getViewHolder; any other
		// holder type would throw ClassCastException here.
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.llMore = convertView.findViewById(R.id.llMore);
		holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
		holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
		holder.flFavorite = convertView.findViewById(R.id.flFavorite);

	}

	@Override
	protected void setValuesForViews(final View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		// Listeners are replaced on every bind because a recycled row may now show a different
		// position; the captured position is read from mItems only when the click happens.
		holder.llMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMoreOpDialog(mItems.get(position).getBook());
			}
		});

		// Each list item wraps its book, so every value below comes from getBook() rather than
		// from the item itself.
		final ModelBook book = mItems.get(position).getBook();
		holder.tvName.setText(book.getName());
		holder.tvName.setTextColor(BusinessUtil.getColor(8));
		holder.tvUpdateTime.setText(MethodsUtil.changeTimeString(book.getUpdatedTime()));
		holder.tvDetail.setText(book.getAuthor());

		// 完结
		if (book.getSerialize() != null && book.getSerialize().equals("End")) {
			// The badge shows only when serialize equals "End" exactly (case-sensitive); a null
			// value takes the GONE branch instead of throwing.
			holder.tvPlayCount.setVisibility(View.VISIBLE);
		} else {
			holder.tvPlayCount.setVisibility(View.GONE);
		}
		MethodsUtil.setBookCoverView(book, holder.ivImage);

		// 收藏
		if (BusinessUtil.isLikeBook(mItems.get(position).getBook())) {
			// Both branches set text and icon, so a recycled row never keeps the previous book's
			// favorite state.
			holder.tvFavorite.setText("已收藏");
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_on, 0, 0);
		} else {
			holder.tvFavorite.setText("收 藏");
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_off, 0, 0);
		}
		// The liked state is checked again at click time, not taken from what was drawn at bind
		// time; notifyDataSetChanged then rebinds rows so label and icon match.
		holder.flFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BusinessUtil.isLikeBook(mItems.get(position).getBook())) {
					BusinessUtil.removeLikeBook(book);
					notifyDataSetChanged();
				} else {
					BusinessUtil.addLikeBook(book);
					notifyDataSetChanged();
				}
			}
		});

	}

	// 更多操作弹框
	private void showMoreOpDialog(final ModelBook book) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		// Inflating with a null root drops the layout's own root params, so addContentView below
		// supplies the size.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// Width is screen width minus 40 px, e.g. 1080 gives 1040; height wraps the content.
		dialog.addContentView(view, new LayoutParams(MethodsUtil.getScreenWidth() - 40, LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvTitle.setText(book.getName());
		btnOp1.setText("分享");
		// Only the download button stays visible; the share button and the third and fourth
		// buttons are hidden.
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
				// The dialog closes before the new screen starts; ModelBook must be Serializable
				// or Parcelable for this putExtra overload.
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});

		// Tapping outside the dialog closes it with no action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
