/*
 * Binds topic lists of books into a separate row layout that shows an author line, an overview
 * text and a play count. setValuesForViews fills those views from the book at the given position,
 * sets the cover, and draws the favorite label and icon from BusinessUtil's liked set. Tapping the
 * favorite area toggles that set and refreshes the list. Tapping the more area opens a dialog
 * whose one visible button opens the chapter download screen for that book.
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

/** 书籍列表 */
public class AdapterBookListTopic extends BaseListAdapter<ModelBook> {

	public AdapterBookListTopic(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		// Uses its own topic row layout, which must contain a tvAuthor view that the other
		// book-row adapters do not look up.
		return R.layout.item_book_list_topic;
	}

	/**
	 * Holds child views of the topic row; tvAuthor replaces the update-time slot used by the other
	 * book-row adapters.
	 */
	class MyViewHolder extends ViewHolder {
		private View llMore;
		private ImageView ivImage;
		private TextView tvPlayCount;
		private TextView tvName;
		private TextView tvDetail;
		private TextView tvAuthor;
		private TextView tvFavorite;
		private View flFavorite;
	}

	@Override
	protected void initViews(View convertView) {

		// The cast only works if this.holder is the MyViewHolder that getViewHolder created.
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.llMore = convertView.findViewById(R.id.llMore);
		holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		holder.tvFavorite = (TextView) convertView.findViewById(R.id.tvFavorite);
		holder.flFavorite = convertView.findViewById(R.id.flFavorite);
	}

	@Override
	protected void setValuesForViews(final View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// Reattached on each bind so that after recycling the click uses this row's position, read
		// from mItems when tapped.
		holder.llMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMoreOpDialog(mItems.get(position));
			}
		});

		final ModelBook book = mItems.get(position);
		holder.tvName.setText(book.getName());
		holder.tvName.setTextColor(BusinessUtil.getColor(8));
		// Prefixes the author, e.g. an author "X" becomes "作者:X".
		holder.tvAuthor.setText("作者:" + book.getAuthor());
		holder.tvDetail.setText(book.getOverview());
		// Concatenating with "" passes a String, so the count is shown as digits, e.g. 3500 gives
		// "3500"; if the count is an int, passing it directly would pick the resource-id overload
		// of setText.
		holder.tvPlayCount.setText(book.getPlayCount() + "");
		MethodsUtil.setBookCoverView(book, holder.ivImage);

		// 收藏
		if (BusinessUtil.isLikeBook(mItems.get(position))) {
			// Both branches reset text and icon so a reused row does not keep the last book's
			// favorite look.
			holder.tvFavorite.setText("已收藏");
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_on, 0, 0);
		} else {
			holder.tvFavorite.setText("收 藏");
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_icon_favorite_off, 0, 0);
		}
		// The current liked state is looked up at tap time; after adding or removing,
		// notifyDataSetChanged rebinds rows so the label and icon follow.
		holder.flFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BusinessUtil.isLikeBook(mItems.get(position))) {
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
		// With a null parent the inflated root's layout params are ignored; addContentView gives
		// the width and height instead.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// The content is 40 px narrower than the screen, e.g. 1080 gives 1040, with height
		// wrapping the buttons.
		dialog.addContentView(view, new LayoutParams(MethodsUtil.getScreenWidth() - 40, LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvTitle.setText(book.getName());
		btnOp1.setText("分享");
		// Leaves only the download button showing; share and the two extra buttons are GONE.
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
				// Dismisses first, then hands the book to the download screen under the key
				// "book"; ModelBook must be Serializable or Parcelable for this call.
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});

		// Touching outside the dialog cancels it without any action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
