/*
 * Binds each download entry of one book to a list row that shows a status, MB progress and start,
 * stop or retry buttons, and offers a share or delete dialog for finished entries. Each bind reads
 * the entry's download state and sets the row's views to match. Button clicks call the
 * DownloadManager singleton and update the same row's views at once, without waiting for the list
 * to refresh. The row also checks the PlayerManager singleton so it can mark the chapter that is
 * playing now.
 */
package com.torvilia.listenbook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterChapterListDownloadBookDetail extends BaseListAdapter<DownloadFile> {

	/**
	 * The book that owns this list, given at construction. Its id is compared with the player's
	 * current book so the row being played can be marked.
	 */
	private ModelBook book;

	public AdapterChapterListDownloadBookDetail(List<DownloadFile> listDatas, Context context, ModelBook book) {
		super(listDatas, context);
		this.book = book;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_download_book_detail_chapter_list;
	}

	@Override
	protected void initViews(View convertView) {
		// Casts the inherited holder to this adapter's holder type. Any holder that is not a
		// MyViewHolder makes the cast throw.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.chapterName = (TextView) convertView.findViewById(R.id.tvChapterNameId);
		holder.llMore = convertView.findViewById(R.id.llMore);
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
		// The download entry for this row. The row's state, labels and click handlers all come
		// from it.
		final DownloadFile downloadFile = mItems.get(position);
		final ModelChapter chapter = mItems.get(position).getChapter();
		// Finished rows get the "more" button and a completion label, and all three action icons
		// and the progress bar are hidden. The state chain below has no branch for the finished
		// state, so these settings are the ones that stay.
		if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
			holder.waitText.setText("下载完成");
			holder.waitText.setVisibility(View.VISIBLE);
			holder.llMore.setVisibility(View.VISIBLE);
			holder.ivOpStart.setVisibility(View.GONE);
			holder.ivOpRetry.setVisibility(View.GONE);
			holder.ivOpStop.setVisibility(View.GONE);
			holder.downloadProgress.setVisibility(View.GONE);
		} else {
			// Rows are reused, so this hides the "more" button that an earlier finished row may
			// have left visible.
			holder.llMore.setVisibility(View.GONE);
		}
		// The playing check compares chapter numbers, not ids, and only when the player is not
		// idle and its book has the same id as this book. For example, if book 7, chapter 3 is
		// playing, only the row with chapter number 3 in book 7 gets the icon.
		long chapterId = chapter.getNumber();
		if (PlayerManager.getInstance().getState() != PlayerManager.PlayState.IDLE
				&& PlayerManager.getInstance().getBook() != null
				&& book.getId() == PlayerManager.getInstance().getBook().getId()
				&& PlayerManager.getInstance().getChapter() != null
				&& chapterId == PlayerManager.getInstance().getChapter().getNumber()) {

			// Puts the now-playing icon on the right of the title. The else branch clears it so a
			// reused row does not keep it.
			holder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
		} else {
			holder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		holder.chapterName.setText(chapter.getTitle());
		holder.chapterName.setTextColor(BusinessUtil.getColor(8));
		holder.llMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreOpDialog(downloadFile);
			}
		});
		// Replaces the title set above, so the label shown is book name, a hyphen, then chapter
		// title, e.g. "Book-Chapter 1".
		holder.chapterName.setText(downloadFile.getBook().getName() + "-" + downloadFile.getChapter().getTitle());
		DecimalFormat df = new DecimalFormat("#.#");
		// Bytes to MB, then "#.#" keeps at most one decimal. For example, 3,670,016 of 10,485,760
		// bytes gives "3.5MB/10MB", since a trailing ".0" is dropped.
		double downloadedSize = downloadFile.getDownloadedSize() / 1024.0 / 1024.0;
		double totalSize = downloadFile.getFileSize() / 1024.0 / 1024.0;
		holder.progressText.setText(df.format(downloadedSize) + "MB/" + df.format(totalSize) + "MB");
		// Finished rows show only the downloaded size, such as "10MB", without the total.
		if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
			holder.progressText.setText(df.format(downloadedSize) + "MB");
		}
		// New listeners are made on every bind so they use this position's entry and holder rather
		// than those of whatever row the view showed before.
		holder.ivOpStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes for any state other than downloading, preparing or failed, for example
				// paused or not started. The icons switch to the stop-only layout right away.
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
				// Stop works only while an entry is downloading or preparing. The row is then
				// drawn as paused without waiting for the state to change.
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
				// The first two tests follow from the third, so only a failed entry starts a
				// retry.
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
		// Draws the views for the state the entry has now. Only one branch runs, and each one sets
		// all six views it uses, so a reused row is fully reset for these states.
		if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_DOWNLOADING) {
			// The bar's max and progress are raw byte counts, so the fill is the downloaded share
			// of the file.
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

	class MyViewHolder extends ViewHolder {
		public TextView chapterName;
		public ProgressBar downloadProgress;
		public TextView progressText;
		public TextView waitText;
		public ImageView ivOpStop;
		public ImageView ivOpStart;
		public ImageView ivOpRetry;
		public View llMore;
	}

	/**
	 * Builds a new dialog on every call. It reuses a shared four-button layout but shows only two
	 * buttons.
	 */
	private void showMoreOpDialog(final DownloadFile file) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// The width is the screen width less 40 density-scaled pixels. For example, 1080 px at
		// density 3 gives 1080 - 120 = 960 px.
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()), LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) contentView.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) contentView.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) contentView.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) contentView.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		
		tvTitle.setText(file.getChapter().getTitle());
		btnOp1.setText("分 享");
		btnOp2.setText("删 除");
		btnOp3.setVisibility(View.GONE);
		btnOp4.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is closed first, and then the manager is asked to delete this entry's
				// download.
				dialog.dismiss();
				// 删除下载文件
				DownloadManager.getInstance().deleteDownloadFile(file);
			}
		});
		btnOp3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		btnOp4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		// A tap outside the dialog closes it without running any action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
