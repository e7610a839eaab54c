/*
 * Lists book search results by chapter title, each with a "more" area that opens a dialog of
 * operations for that book. The dialog reuses a four-button layout, keeps two buttons, and hides
 * the other two. The download button starts ActivityDownloadChapterList with the book passed as
 * the "book" extra.
 */
package com.torvilia.listenbook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class AdapterChapterListSearchResult extends BaseListAdapter<ModelBook> {

	public AdapterChapterListSearchResult(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_search_result_chapter_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.llMore = convertView.findViewById(R.id.llMore);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// The listener is rebound on each bind so a recycled row opens the dialog for its current
		// position.
		viewHolder.llMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up when the click happens, using the position captured at
				// bind time.
				showMoreOpDialog(mItems.get(position));
			}
		});

		ModelBook book = mItems.get(position);

		viewHolder.tvName.setText(book.getChapterTitle());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
	}

	/**
	 * 显示“更多操作”界面
	 */
	private void showMoreOpDialog(final ModelBook book) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// Width is the screen width minus 40 pixels, for example 1080 becomes 1040; height wraps
		// the content.
		dialog.addContentView(view, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth() - 40, LinearLayout.LayoutParams.WRAP_CONTENT));

		final Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvTitle.setText(book.getName());

		btnOp1.setText("分享");
		btnOp2.setText("下载");
		// Only two of the shared layout's four operations apply here.
		btnOp3.setVisibility(View.GONE);
		btnOp4.setVisibility(View.GONE);

		// Share currently only closes the dialog.
		btnOp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				dialog.dismiss();

			}
		});

		btnOp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下载
				dialog.dismiss();

				// 跳转章节列表
				Intent intent = new Intent(mContext, ActivityDownloadChapterList.class);

				// This compiles only if ModelBook is Serializable or Parcelable, since those are
				// the only Intent extra overloads that accept it.
				intent.putExtra("book", book);
				mContext.startActivity(intent);
			}
		});

		// Touching outside the dialog dismisses it without starting anything.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	class MyViewHolder extends ViewHolder {
		private View llMore;
		private TextView tvName;
	}
}
