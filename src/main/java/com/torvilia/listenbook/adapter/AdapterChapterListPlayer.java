/*
 * Lists chapters for the player, showing each title, an optional formatted creation time, and an
 * icon on the chapter that PlayerManager is currently playing. For most play types the playing
 * chapter is matched by chapter number. For local music files it is matched by audio URL instead.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterChapterListPlayer extends BaseListAdapter<ModelChapter> {

	public AdapterChapterListPlayer(List<ModelChapter> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_chapter_for_player_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		myHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		myHolder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		ModelChapter chapter = mItems.get(position);

		myHolder.tvTime.setText(chapter.getTitle());
		myHolder.tvTime.setTextColor(BusinessUtil.getColor(8));

		// A null or empty creation time hides the time view instead of showing blank text.
		if (chapter.getCreatedTime() == null || chapter.getCreatedTime().length() == 0) {
			myHolder.tvUpdateTime.setVisibility(View.GONE);
		} else {
			// Expects a timestamp with milliseconds and a numeric zone offset such as +0800, and
			// reformats it to minute precision in the device's default time zone.
			DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			try {
				Date date = formatDate.parse(chapter.getCreatedTime());
				formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				myHolder.tvUpdateTime.setText(formatDate.format(date));
				myHolder.tvUpdateTime.setVisibility(View.VISIBLE);
			} catch (ParseException e) {
				e.printStackTrace();
				myHolder.tvUpdateTime.setVisibility(View.GONE);
			}
		}

		// Local files are matched by audio URL because their chapter numbers are not used as the
		// key; other types compare chapter numbers.
		if (PlayerManager.getInstance().getChapter() != null
				&& ((PlayerManager.getInstance().getPlayType() != PlayerManager.PlayType.LOCAL_MUSIC_FILE && PlayerManager.getInstance()
						.getChapter().getNumber() == mItems.get(position).getNumber()) || (PlayerManager.getInstance().getPlayType() == PlayerManager.PlayType.LOCAL_MUSIC_FILE && PlayerManager
						.getInstance().getChapter().getAudioURL().equals(mItems.get(position).getAudioURL())))) {
			myHolder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
		} else {
			myHolder.tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public class MyViewHolder extends ViewHolder {
		TextView tvTime;
		TextView tvUpdateTime;
	}
}
