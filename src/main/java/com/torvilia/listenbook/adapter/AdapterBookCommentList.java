/*
 * Binds each comment's author, text and like count into a list row and lets the user like a
 * comment. The liked state lives in the hosting ActivityComments' topCommentList of comment ids.
 * The adapter reads that list to pick the icon and hands clicks to that activity's topComment.
 */
package com.torvilia.listenbook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityComments;
import com.torvilia.listenbook.model.ModelComment;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

public class AdapterBookCommentList extends BaseListAdapter<ModelComment> {

	public AdapterBookCommentList(List<ModelComment> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_comments_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder _holder = (MyViewHolder)holder;
		_holder.tvSubscriberName = (TextView) convertView.findViewById(R.id.tvSubscriberName);
		_holder.tvCommentsInfo = (TextView) convertView.findViewById(R.id.tvCommentsInfo);
		_holder.tvTopCount = (TextView) convertView.findViewById(R.id.tvTopCount);
	}

	class MyViewHolder extends ViewHolder{
		private TextView tvSubscriberName;
		private TextView tvCommentsInfo;
		private TextView tvTopCount;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void setValuesForViews(View convertView, final int position) {
		// Null entries are skipped and nothing is set on their row.
		if(mItems.get(position) != null){
			MyViewHolder _holder = (MyViewHolder)holder;
			_holder.tvSubscriberName.setTextColor(BusinessUtil.getColor(8));
			_holder.tvSubscriberName.setText(mItems.get(position).getSubscriberName());
			_holder.tvCommentsInfo.setText(mItems.get(position).getContent());
			_holder.tvTopCount.setText(mItems.get(position).getTopCount()+"");
			
			// The adapter works only when its context is an ActivityComments; any other context
			// makes this cast throw ClassCastException.
			final ActivityComments activity = (ActivityComments) mContext;
			// A row whose id is already in topCommentList gets the pressed icon, and other rows
			// get the default one; both branches are set because rows are reused.
			if(activity.topCommentList.contains(mItems.get(position).getId())){
				_holder.tvTopCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comment_like_pressed, 0, 0);
			}else{
				_holder.tvTopCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comment_like_default, 0, 0);
			}
			
			_holder.tvTopCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a comment that is already liked does nothing, so this list never
					// passes the same comment to topComment twice.
					if(!activity.topCommentList.contains(mItems.get(position).getId())){
						activity.topComment(mItems.get(position));
					}
				}
			});
		}
		
		
	}

}
