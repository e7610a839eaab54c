package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: a row is inflated from getLayResId once, its views are looked up by
 * initViews into the holder that getViewHolder makes, and setValuesForViews binds it on every
 * call.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> mItems;
	protected Context mContext;
	protected ViewHolder holder;

	public BaseListAdapter(List<T> items, Context context) {
		mItems = items;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = getViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(getLayResId(), null);
			initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setValuesForViews(convertView, position);
		return convertView;
	}

	protected abstract int getLayResId();

	protected abstract void initViews(View convertView);

	protected abstract void setValuesForViews(View convertView, int position);

	protected abstract ViewHolder getViewHolder();

	public class ViewHolder {
	}
}
