/*
 * Shows recommended books in a grid. Each item is a front-page entry, and the book is read from
 * it. The cover, title, author and play-count views all share one width, so four cells fill a row.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/**
 * 今日推荐中，右侧书籍显示
 */
public class AdapterDiscoveryRecommendBook extends
		BaseListAdapter<ModelFrontPage> {

	public AdapterDiscoveryRecommendBook(List<ModelFrontPage> items,
			Context context) {
		super(items, context);
	}

	/**
	 * Cell width in pixels, computed once when the class loads: screen width minus 21 dp, then
	 * divided by 4 with integer division. For example, a 1080-pixel screen at density 3 gives 1080
	 * - 63 = 1017, and 1017 / 4 = 254.
	 */
	private static int width;
	static {
		width = MethodsUtil.getScreenWidth();
		width -= (int) (21 * MethodsUtil.getScreenDensity());
		width /= 4;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_today_recommend_book_grid_list;
	}

	private class MyViewHolder extends BaseListAdapter<ModelFrontPage>.ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvPlayCount;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvAuthor = (TextView) convertView
				.findViewById(R.id.tvAuthor);
		viewHolder.tvPlayCount = (TextView) convertView
				.findViewById(R.id.tvPlayCount);

		viewHolder.ivImage.getLayoutParams().width = width;
		// Height equals width, so the cover is square.
		viewHolder.ivImage.getLayoutParams().height = width;
		viewHolder.tvTitle.getLayoutParams().width = width;
		viewHolder.tvAuthor.getLayoutParams().width = width;
		viewHolder.tvPlayCount.getLayoutParams().width = width;

	}

	@Override
	protected void setValuesForViews(View convertView, int position) {

		ModelBook book = mItems.get(position).getBook();

		MyViewHolder viewHolder = (MyViewHolder) holder;
		// The title line shows the book's short comment, not its name.
		viewHolder.tvTitle.setText(book.getShortComment());
		viewHolder.tvTitle.setTextColor(BusinessUtil.getColor(8));
		viewHolder.tvAuthor.setText(book.getAuthor());
		// The play count goes through MethodsUtil.formatNumber before it is shown.
		viewHolder.tvPlayCount.setText(MethodsUtil.formatNumber(book
				.getPlayCount()));

		MethodsUtil.setBookCoverView(book, viewHolder.ivImage);

	}

}
