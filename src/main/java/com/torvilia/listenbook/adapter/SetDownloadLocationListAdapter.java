/*
 * Lists storage locations for downloads. Each row shows the location's name with its free space in
 * gigabytes, plus the download folder path built from the application's package name. The row is
 * checked when its item is the selected instance.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelSdcard;
import com.torvilia.listenbook.util.FileUtil;

import java.util.List;

public class SetDownloadLocationListAdapter extends BaseListAdapter<ModelSdcard> {
	
	class MyViewHolder extends ViewHolder {
		private CheckBox cbChooseState;
		private TextView tvName;
		private TextView tvPath;
	}
	
	/**
	 * Set by the constructor and by setSelectedSdcard, and read on every bind to decide which
	 * checkbox is ticked.
	 */
	private ModelSdcard mSelectedSdcard;

	public SetDownloadLocationListAdapter(List<ModelSdcard> items, Context context, ModelSdcard selectedSdcard) {
		super(items, context);
		mSelectedSdcard = selectedSdcard;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_set_download_location_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.cbChooseState = (CheckBox) convertView.findViewById(R.id.cbChooseState);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvPath = (TextView) convertView.findViewById(R.id.tvPath);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		
		// Free space is queried on every bind and divided by 1024 three times, so a value of
		// 5368709120 becomes 5.0.
		float gb = (float) (FileUtil.getAvailableStorage(mItems.get(position).getPath()) / 1024.0 / 1024.0 / 1024.0);
		// String.format without a locale uses the default locale, so the decimal separator can
		// differ by device. Two decimals are kept, giving "5.00".
		String str = String.format("%.2f G可用", gb);  
		
		viewHolder.tvName.setText(mItems.get(position).getName() + "，" + str);
		// The shown path is the location path followed by the package name and "/DownloadBook/".
		viewHolder.tvPath.setText(mItems.get(position).getPath() + "/" + 
				MyApp.mInstance.getApplicationInfo().packageName + "/DownloadBook/");
		
		// This compares references, so the selected object must be the same instance held in the
		// list. An equal but separate object leaves every row unchecked.
		if(getSelectedSdcard() != null && getSelectedSdcard() == mItems.get(position)) {
			viewHolder.cbChooseState.setChecked(true);
		} else {
			viewHolder.cbChooseState.setChecked(false);
		}
	}

	public ModelSdcard getSelectedSdcard() {
		return mSelectedSdcard;
	}

	public void setSelectedSdcard(ModelSdcard selectedSdcard) {
		mSelectedSdcard = selectedSdcard;
	}
	
}
