/*
 * Binds active download entries, which may come from different books, to rows with a book and
 * chapter label, MB progress and start, stop or retry icons. Each bind sets the row's views from
 * the entry's current download state. Icon clicks send start or stop requests to the
 * DownloadManager singleton and update the row at once. Unlike the book detail list, it has no
 * finished-row handling and no extra options dialog.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.util.BusinessUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterChapterListDownloading extends BaseListAdapter<DownloadFile> {

	/**
	 * The list is handed straight to the base adapter, which keeps the items.
	 */
	public AdapterChapterListDownloading(List<DownloadFile> listDatas, Context context) {
		super(listDatas, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_downloading_chapter_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.chapterName = (TextView) convertView.findViewById(R.id.tvChapterNameId);
		// The title colour is the same for every row, so it is set once when the view is inflated,
		// not on each bind.
		holder.chapterName.setTextColor(BusinessUtil.getColor(8));
		holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
		holder.progressText = (TextView) convertView.findViewById(R.id.tvProgress);
		holder.waitText = (TextView) convertView.findViewById(R.id.tvWait);
		holder.ivOpStart = (ImageView) convertView.findViewById(R.id.ivOpStart);
		holder.ivOpStop = (ImageView) convertView.findViewById(R.id.ivOpStop);
		holder.ivOpRetry = (ImageView) convertView.findViewById(R.id.ivOpRetry);

	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		final DownloadFile downloadFile = mItems.get(position);
		// The label includes the book name because rows can belong to different books, e.g.
		// "Book-Chapter 2".
		holder.chapterName.setText(downloadFile.getBook().getName() + "-" + downloadFile.getChapter().getTitle());
		DecimalFormat df = new DecimalFormat("#.#");
		// Converts bytes to MB with at most one decimal. For example, 1,572,864 of 5,242,880 bytes
		// shows "1.5MB/5MB".
		double downloadedSize = downloadFile.getDownloadedSize() / 1024.0 / 1024.0;
		double totalSize = downloadFile.getFileSize() / 1024.0 / 1024.0;
		holder.progressText.setText(df.format(downloadedSize) + "MB/" + df.format(totalSize) + "MB");
		// The click handlers are rebuilt on each bind so a reused row acts on its current entry,
		// not an earlier one.
		holder.ivOpStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the download from any state other than downloading, preparing or failed,
				// then shows only the stop icon.
				if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_DOWNLOADING
						&& downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_PREPARE
						&& downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FAILED) {
					// 重新开始
					DownloadManager.getInstance().startDownload(downloadFile);
					holder.ivOpStart.setVisibility(View.GONE);
					holder.ivOpRetry.setVisibility(View.GONE);
					holder.ivOpStop.setVisibility(View.VISIBLE);
				}
			}
		});
		holder.ivOpStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops only an entry that is downloading or preparing, and redraws the row as
				// paused right away.
				if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_DOWNLOADING
						|| downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PREPARE) {
					DownloadManager.getInstance().stopDownload(downloadFile);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.waitText.setVisibility(View.VISIBLE);
					holder.waitText.setText("已暂停");
					holder.ivOpStart.setVisibility(View.VISIBLE);
					holder.ivOpRetry.setVisibility(View.GONE);
					holder.ivOpStop.setVisibility(View.GONE);
				}
			}
		});
		holder.ivOpRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the failed state passes, since it already rules out the other two. The
				// retry label is shown until the next bind.
				if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_DOWNLOADING
						&& downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_PREPARE
						&& downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FAILED) {
					holder.downloadProgress.setVisibility(View.GONE);
					holder.waitText.setVisibility(View.VISIBLE);
					holder.waitText.setText("正在重试");
					DownloadManager.getInstance().startDownload(downloadFile);
					holder.ivOpStart.setVisibility(View.GONE);
					holder.ivOpRetry.setVisibility(View.GONE);
					holder.ivOpStop.setVisibility(View.VISIBLE);
				}
			}
		});
		// Only one branch runs. A state not listed here, such as finished, changes none of these
		// views.
		if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_DOWNLOADING) {
			// Max and progress are both byte counts, so the bar fills by the downloaded share.
			holder.downloadProgress.setMax(downloadFile.getFileSize());
			holder.downloadProgress.setProgress(downloadFile.getDownloadedSize());
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.waitText.setVisibility(View.GONE);
			holder.ivOpStart.setVisibility(View.GONE);
			holder.ivOpRetry.setVisibility(View.GONE);
			holder.ivOpStop.setVisibility(View.VISIBLE);
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.waitText.setVisibility(View.VISIBLE);
			holder.waitText.setText("已暂停");
			holder.ivOpStart.setVisibility(View.VISIBLE);
			holder.ivOpRetry.setVisibility(View.GONE);
			holder.ivOpStop.setVisibility(View.GONE);
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_NOT_START) {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.waitText.setVisibility(View.VISIBLE);
			holder.waitText.setText("等待下载");
			holder.ivOpStart.setVisibility(View.VISIBLE);
			holder.ivOpRetry.setVisibility(View.GONE);
			holder.ivOpStop.setVisibility(View.GONE);
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FAILED) {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.waitText.setVisibility(View.VISIBLE);
			// The failure text is followed by the entry's own failure message.
			holder.waitText.setText("下载失败:" + downloadFile.getFailedMessage());
			holder.ivOpStart.setVisibility(View.GONE);
			holder.ivOpRetry.setVisibility(View.VISIBLE);
			holder.ivOpStop.setVisibility(View.GONE);
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PREPARE) {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.waitText.setVisibility(View.VISIBLE);
			holder.waitText.setText("正在准备");
			holder.ivOpStart.setVisibility(View.GONE);
			holder.ivOpRetry.setVisibility(View.GONE);
			holder.ivOpStop.setVisibility(View.VISIBLE);
		}
	}

	public class MyViewHolder extends ViewHolder {
		public TextView chapterName;
		public ProgressBar downloadProgress;
		public TextView progressText;
		public TextView waitText;
		public ImageView ivOpStop;
		public ImageView ivOpStart;
		public ImageView ivOpRetry;

		/**
		 * An empty constructor, so getViewHolder can create a new holder before initViews fills in
		 * the fields.
		 */
		public MyViewHolder() {
			super();
		}
	}
}
