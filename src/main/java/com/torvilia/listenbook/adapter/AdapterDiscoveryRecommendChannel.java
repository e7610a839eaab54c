/*
 * Lists recommendation channels, each as a header with a title and a "more" link above a nested
 * grid of the channel's books. On each bind it creates an AdapterDiscoveryRecommendBook over the
 * channel's front-page list, so the outer and inner adapters share the same item objects. Tapping
 * "more" opens ActivityRecommendMoreBookList with the channel; tapping a book starts its default
 * chapter.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityRecommendMoreBookList;
import com.torvilia.listenbook.control.MyGridView;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

/**
 * 今日推荐中，左侧TAG显示
 */
public class AdapterDiscoveryRecommendChannel extends
		BaseListAdapter<ModelChannel> {

	public AdapterDiscoveryRecommendChannel(List<ModelChannel> items,
			Context context) {
		super(items, context);
	}

	private class MyViewHolder extends BaseListAdapter<ModelChannel>.ViewHolder {
		private MyGridView gvBook;
		private TextView tvTitleName;
		private TextView tvMore;
		/**
		 * Inner grid adapter. It is replaced with a new one on every bind, so it always reflects
		 * the row's current channel.
		 */
		private AdapterDiscoveryRecommendBook mAdapter;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_today_recommend_left_channel_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.gvBook = (MyGridView) convertView.findViewById(R.id.gvBook);
		viewHolder.tvTitleName = (TextView) convertView
				.findViewById(R.id.tvTitleName);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvTitleName.setText(mItems.get(position).getName());
		viewHolder.tvTitleName.setTextColor(BusinessUtil.getColor(8));
		viewHolder.mAdapter = new AdapterDiscoveryRecommendBook(mItems
				.get(position).getFrontPageList(), mContext);
		viewHolder.gvBook.setAdapter(viewHolder.mAdapter);
		// Both listeners are set anew on each bind and capture the final position, so a recycled
		// row acts on the item it now shows.
		viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityRecommendMoreBookList.class);
				// The whole ModelChannel object is passed under the "channel" key.
				intent.putExtra("channel", mItems.get(position));
				mContext.startActivity(intent);
			}
		});
		// 点击书籍播放默认章节
		viewHolder.gvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped cell's index in the grid. It matches the index into the same
				// front-page list that the inner adapter was built from.
				BusinessUtil.playDefaultChapter(mItems.get(position)
						.getFrontPageList().get(arg2), mContext);

			}
		});
	}

}
