/*
 * Lists text books with a cover image, name and author. Binding reads one ModelTextBook per row,
 * hides the play marker, forces the extra-info view visible, and hands cover loading to
 * MethodsUtil.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelTextBook;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/**
 * 有声读物列表Adapter
 */
public class TextBookListAdapter extends BaseListAdapter<ModelTextBook> {
	
	/**
	 * Six views are looked up once per holder in initViews. nextIcon is found there but never
	 * changed during binding.
	 */
	class MyViewHolder extends ViewHolder {
		public ImageView bookCover;
		public TextView bookName;
		public TextView bookAuthor;
		public ImageView nextIcon;
		public ImageView playTag;
		public TextView tvAddInfo;
	}
	
	public TextBookListAdapter(List<ModelTextBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.text_book_item;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.playTag = (ImageView) convertView.findViewById(R.id.ivPlayTag);
		viewHolder.bookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		viewHolder.bookName = (TextView) convertView.findViewById(R.id.tvBookName);
		viewHolder.bookAuthor = (TextView) convertView.findViewById(R.id.tvBookAuthor);
		viewHolder.nextIcon	 = (ImageView) convertView.findViewById(R.id.ivNextTag);
		viewHolder.tvAddInfo = (TextView) convertView.findViewById(R.id.tvAddInfo);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		// This local variable shadows the inherited holder field, and the cast assumes the holder
		// was made by getViewHolder.
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelTextBook textBook = mItems.get(position);
		
		// In this list the play marker is always hidden, using INVISIBLE so it still takes up its
		// space in the layout.
		holder.playTag.setVisibility(View.INVISIBLE);
		holder.bookName.setText(textBook.getName());
		holder.bookAuthor.setText(textBook.getAuthor());
		
		// Only visibility is set here. The view's text is never assigned in this adapter.
		holder.tvAddInfo.setVisibility(View.VISIBLE);
		
		// The whole model is passed along with the image view, so the helper decides how the cover
		// is found and shown.
		MethodsUtil.setBookCoverView(textBook, holder.bookCover);
	}
	
}
