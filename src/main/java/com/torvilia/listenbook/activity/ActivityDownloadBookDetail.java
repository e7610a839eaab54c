/*
 * Shows the downloaded chapters of one book, which arrives as a serialized extra under BOOK, and
 * lets the user play them, start or stop the whole book's downloads, open the editor, or resume
 * the last play position. mChapterList is refilled from DownloadManager and shared with the
 * adapter, so every refill must be followed by notifyDataSetChanged and, where counts matter,
 * refreshInfo. The download listener drives those refreshes when a file of this book finishes or
 * the file set changes. The play-record banner is filled by getHistory at the end of setup and
 * hidden again after a delay.
 */
package com.torvilia.listenbook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListDownloadBookDetail;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelDownloadBookFileCount;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.DialogUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]:下载书籍的详细
 * 
 * 
 */
public class ActivityDownloadBookDetail extends ActivityFrame {
	/**
	 * Intent extra key; the value must be a Serializable ModelBook.
	 */
	public static final String BOOK = "book";

	private ModelBook mBook;

	private LoadMoreListView listView;
	private Button btnDownload;// 添加下载
	private Button btnStartAll;// 全部开始
	private Button btnStopAll;// 全部停止
	private Button btnEdit;// 编辑
	private TextView tvInfo;// 显示文件信息
	private View playRecord;// 播放记录
	private View tvContinuePlay;// 继续播放按钮
	private View ivClosePlayRecord;// 关闭播放记录按钮

	private TextView tvRecordChapter;// 上一次播放的章节名

	/**
	 * Same list instance the adapter was built with, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<DownloadFile> mChapterList;

	private AdapterChapterListDownloadBookDetail mChapterAdapter;

	/**
	 * Built only when this book's history holds a chapter number other than -1 and a non-negative
	 * position; stays null otherwise.
	 */
	private ModelChapter mHistoryChapter;// 保存播放的历史章节
	private long mHistoryPlayPos;// 本章节播放的位置

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloaded_book_detail);
	}

	@Override
	protected void initValues() {

		// Everything below depends on mBook being non-null, since its name and id are read without
		// checks.
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);

		mChapterList = new ArrayList<DownloadFile>();
		mChapterAdapter = new AdapterChapterListDownloadBookDetail(
				mChapterList, mActivityFrame, mBook);

		// Filled here so refreshInfo can later report mChapterList.size() as the file count.
		refreshChapterList();
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setEmptyViewEmpty();
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnStartAll = (Button) findViewById(R.id.btnStartAll);
		btnStopAll = (Button) findViewById(R.id.btnStopAll);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		playRecord = findViewById(R.id.playRecord);
		tvContinuePlay = findViewById(R.id.tvContinuePlay);

		ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);
		tvRecordChapter = (TextView) findViewById(R.id.tvRecordChapter);
	}

	@Override
	protected void setValuesForViews() {

		btnBack.setVisibility(View.VISIBLE);

		tvTitle.setText(mBook.getName());

		// Shown by the list when mChapterList is empty.
		listView.getTvEmpty().setText(Html.fromHtml("没有下载的章节"));
		listView.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.empty_download, 0, 0);

		refreshInfo();
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		listView.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {
		onDownloadListener = new DownloadManager.OnDownloadListener() {

			@Override
			public void onStateChanged(DownloadFile downloadFile) {

				// 3: 下载完成
				if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH
						&& downloadFile.getBook().getId() == mBook.getId()) {
					refreshChapterList();
					mChapterAdapter.notifyDataSetChanged();
					refreshInfo();
				}

			}

			@Override
			public void onFileChanged() {
				// Any change in the set of downloaded files rebuilds the list and the counts,
				// whichever book it touched.
				refreshChapterList();
				mChapterAdapter.notifyDataSetChanged();
				refreshInfo();
			}
		};

		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoDownloadActivity(mBook, null,
						mActivityFrame, null);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A row whose chapter has not finished downloading ignores the click.
				if (DownloadManager.getInstance().isDownloadOver(mBook,
						mChapterList.get(position).getChapter())) {
					startPlay(position);
				}
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivityDownloadChapterEditor.class);
				intent.putExtra(ActivityDownloadChapterEditor.BOOK, mBook);
				startActivity(intent);
			}
		});

		btnStartAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadManager.getInstance().startBook(mBook);
				mChapterAdapter.notifyDataSetChanged();
			}
		});

		btnStopAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadManager.getInstance().stopBook(mBook);
				mChapterAdapter.notifyDataSetChanged();
			}
		});

		playRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		tvContinuePlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards the case where getHistory found no usable record.
				if (mHistoryChapter != null && mHistoryPlayPos >= 0) {
					startPlay(mHistoryChapter, mHistoryPlayPos);
					playRecord.setVisibility(View.GONE);
				}
			}
		});

		ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playRecord.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mChapterAdapter);
	}

	@Override
	protected void initOver() {

		getHistory();
		// Hides the resume banner 20 seconds after setup, whether or not the user acted on it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				playRecord.setVisibility(View.GONE);
			}
		}, 20 * 1000);

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addGdtBanner(mActivityFrame, llAd, "openDownloadDetailBanner",
				"DownloadDetail", true);
	}

	/**
	 * 获取章节列表
	 */
	private void refreshChapterList() {
		// Copies into the adapter's list so the adapter sees the new rows without being rebuilt.
		List<DownloadFile> dlFiles = DownloadManager.getInstance()
				.getBookAllFiles(mBook);
		mChapterList.clear();
		mChapterList.addAll(dlFiles);
	}

	/**
	 * 刷新信息
	 */
	private void refreshInfo() {

		ModelDownloadBookFileCount bookCount = new ModelDownloadBookFileCount();
		DownloadManager.getInstance().getBookFileCount(mBook, bookCount);

		// When all files are done, the summary replaces the start/stop buttons; for example 5 of 5
		// finished shows the info line, 3 of 5 shows the buttons. A book with 0 of 0 files also
		// counts as complete.
		if (bookCount.getFinishedCount() == bookCount.getTotalCount()) {
			tvInfo.setVisibility(View.VISIBLE);
			btnStartAll.setVisibility(View.GONE);
			btnStopAll.setVisibility(View.GONE);
		} else {
			tvInfo.setVisibility(View.GONE);
			btnStartAll.setVisibility(View.VISIBLE);
			btnStopAll.setVisibility(View.VISIBLE);
		}

		// Size is bytes divided twice by 1024 with integer division, so 5,500,000 bytes shows as 5
		// MB and anything under 1 MB as 0.
		tvInfo.setText(Html
				.fromHtml("共 <font color=\"#ff8400\">"
						+ mChapterList.size()
						+ "</font> 个文件<br>占用空间 <font color=\"#ff8400\">"
						+ (DownloadManager.getInstance()
								.getFinishedFileSize(mBook) / 1024 / 1024)
						+ "</font> MB"));
	}

	/**
	 * Plays a listed chapter from the start (position 0), or asks what to do when its file is
	 * missing on disk.
	 */
	private void startPlay(int position) {

		if (!DownloadManager.getInstance().isDownloadChapterFileExist(mBook,
				mChapterList.get(position).getChapter())) {
			promptDownloadChapterFileNotExist(mChapterList.get(position)
					.getChapter());
		} else {
			PlayerManager.getInstance().startPlayDownloadFile(mBook,
					mChapterList.get(position).getChapter(), 0);
			mChapterAdapter.notifyDataSetChanged();

			MethodsUtil.gotoPlayer(mActivityFrame);
		}
	}

	private void promptDownloadChapterFileNotExist(
			final ModelChapter downloadChapter) {
		// Positive button deletes the record and queues the chapter again; negative button only
		// deletes it; both drop it from the visible list.
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
				downloadChapter.getTitle() + "下载文件不存在，可能已被删除.", "重新下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						DownloadManager.getInstance().deleteDownloadFile(
								mBook, downloadChapter);
						DownloadManager.getInstance().addDownloadFile(mBook,
								downloadChapter);

						mChapterList.remove(downloadChapter);

						mChapterAdapter.notifyDataSetChanged();

						MethodsUtil.showToast("已重新加入下载");
					}
				}, "移除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						DownloadManager.getInstance().deleteDownloadFile(
								mBook, downloadChapter);

						mChapterList.remove(downloadChapter);
						mChapterAdapter.notifyDataSetChanged();

						MethodsUtil.showToast("移除成功");
					}
				}, true);
	}

	/**
	 * 获取本书的历史播放记录
	 */
	private void getHistory() {

		// -1 marks "no record"; they stay -1 when the book is absent from the history list.
		int lastChapterId = -1;
		long dur = -1;

		String lastPlayChapterTitle = "";
		String lastPlayUrl = "";

		List<ModelBook> books = GlobalDataManager.getInstance()
				.getHistoryBookList();

		for (ModelBook temp : books) {
			// The first history entry with this book's id wins.
			if (temp.getId() == mBook.getId()) {
				lastChapterId = temp.getLastPlayChapterNum();
				dur = temp.getLastPlayPos();
				lastPlayChapterTitle = temp.getLastPlayChapterTitle();
				lastPlayUrl = temp.getLastPlayChapterUrl();
				break;
			}
		}

		if (lastChapterId != -1 && dur >= 0) {
			String time = lastPlayChapterTitle + "("
					+ StringUtil.formatSongTime(dur) + ")";

			tvRecordChapter.setText(time);
			playRecord.setVisibility(View.VISIBLE);

			// Only URL, title and number are set on this chapter, which is all the resume path
			// passes on.
			mHistoryChapter = new ModelChapter();
			mHistoryChapter.setAudioURL(lastPlayUrl);
			mHistoryChapter.setTitle(lastPlayChapterTitle);
			mHistoryChapter.setNumber(lastChapterId);
			mHistoryPlayPos = dur;

		}

	}

	/**
	 * Same flow as the position-based startPlay, but resumes at seekTo instead of 0.
	 */
	private void startPlay(ModelChapter chapter, long seekTo) {

		if (!DownloadManager.getInstance().isDownloadChapterFileExist(mBook,
				chapter)) {
			promptDownloadChapterFileNotExist(chapter);
		} else {
			PlayerManager.getInstance().startPlayDownloadFile(mBook, chapter,
					seekTo);
			mChapterAdapter.notifyDataSetChanged();

			MethodsUtil.gotoPlayer(mActivityFrame);
		}
	}
}
