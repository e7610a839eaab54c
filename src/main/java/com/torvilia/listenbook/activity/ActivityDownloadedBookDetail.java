/*
 * Shows one downloaded book: the chapters whose downloads have finished, a line with the file
 * count and space used, and, when the player is not already on this book, a bar offering to resume
 * the last listened position. The book arrives as a serializable intent extra under BOOK, and
 * every download and player call is keyed by it. refreshChapterList refills the shared chapter
 * list, the adapter is notified, and refreshInfo redraws the summary. The download listener
 * repeats those three steps when files change. Both startPlay variants check that the chapter file
 * still exists before handing it to PlayerManager; if it is gone, they open a dialog to download
 * it again or remove it.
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

/**下载成功的书的详情
 *
 */
public class ActivityDownloadedBookDetail extends ActivityFrame {
	/**
	 * Intent extra key for the ModelBook; the edit and detail buttons pass the book on under the
	 * same literal string "book".
	 */
	public static final String
		BOOK = "book";//下载书的信息

	private View playRecord, tvContinuePlay, ivClosePlayRecord;//播放记录
	/**
	 * Built by getHistory from the stored history record; stays null when the book has no usable
	 * record, which the resume click checks.
	 */
	private ModelChapter mHistoryChapter;//播放记录章节

	private LoadMoreListView listView;
	private List<DownloadFile> mChapterList;//下载完成的章节列表
	private AdapterChapterListDownloadBookDetail mChapterAdapter;//下载好的章节列表的适配器
	private ModelBook mBook;//书籍数据
	private TextView tvInfo;//文件数量和占用的空间

	private Button btnDownload, btnStartAll, btnStopAll;//添加下载、开始全部、停止全部
	private Button btnDetail, btnEdit;//btnDetail,查看详情,btnEdit,进入编辑界面
	private TextView tvRecordChapter;//播放章节
	/**
	 * Seek position passed to startPlay when resuming; set only together with mHistoryChapter.
	 */
	private long mHistoryPlayPos;//播放位置

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloaded_book_detail);
	}

	@Override
	protected void initValues() {
		// Every later step reads mBook and its id, so the activity expects this extra to be
		// present.
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);//获取序列化书籍数据
		mChapterList = new ArrayList<DownloadFile>();//下载好的章节列表
		mChapterAdapter = new AdapterChapterListDownloadBookDetail(mChapterList, mActivityFrame, mBook);//下载好的章节列表适配器
		// Fills the list in place, so the instance given to the adapter above is the one that
		// holds the rows; refreshInfo later reads its size.
		refreshChapterList();//刷新章节列表
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) this.findViewById(R.id.listview);//获取listView
		listView.setEmptyViewEmpty();//显示为空
		//下载信息按钮及文件信息
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnStartAll = (Button) findViewById(R.id.btnStartAll);//开始全部
		btnStopAll = (Button) findViewById(R.id.btnStopAll);//停止全部
		btnEdit = (Button) findViewById(R.id.btnEdit);//编辑
		btnDetail = (Button) findViewById(R.id.btnDetail);//进入详情界面
		btnDetail.setVisibility(View.VISIBLE);
		tvInfo = (TextView) findViewById(R.id.tvInfo);//显示多少集

		playRecord = findViewById(R.id.playRecord);//播放记录
		tvContinuePlay = findViewById(R.id.tvContinuePlay);//继续播放
		ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);//关闭播放记录栏
		tvRecordChapter = (TextView) findViewById(R.id.tvRecordChapter);//历史播放的章节
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);//返回按钮
		tvTitle.setText(mBook.getName());
		listView.getTvEmpty().setText(Html.fromHtml("没有下载的章节"));
		listView.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_download, 0, 0);//设置图标相关的属性
		refreshInfo();
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		listView.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));//调整分割线
	}

	@Override
	protected void setListeners() {
		//设置下载监听器
		onDownloadListener = new DownloadManager.OnDownloadListener() {
			@Override
			public void onStateChanged(DownloadFile file) {
				//状态3：下载完成
				if (file.getDownloadState() == DownloadFile.DOWN_STATE_FINISH
				&& file.getBook().getId() == mBook.getId()) {
					refreshChapterList();//刷新章节列表
					mChapterAdapter.notifyDataSetChanged();//通知adapter刷新
					refreshInfo();//刷新信息（文件数量，和占用空间）
				}
			}

			@Override
			public void onFileChanged() {
				// Unlike onStateChanged, this refreshes on any file change, whichever book it
				// concerns.
				refreshChapterList();
				mChapterAdapter.notifyDataSetChanged();
				refreshInfo();
			}
		};

		//下载按钮，添加章节
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoDownloadActivity(mBook, null, mActivityFrame, null);
			}
		});

		//listView的item点击，如果已经下载则开始播放
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows for chapters whose download is not over are ignored; for finished ones,
				// startPlay still checks the file on disk.
				if (DownloadManager.getInstance().isDownloadOver(mBook, mChapterList.get(position).getChapter())) {
					startPlay(position);//开始播放
				}
			}
		});
		//编辑下载的章节列表
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityDownloadedChapterEditor.class);
				intent.putExtra("book", mBook);
				startActivity(intent);
			}
		});
		//开始所有，停止所有下载的章节
		btnStartAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is redrawn right away, but the list contents are not fetched again
				// here.
				DownloadManager.getInstance().startBook(mBook);//开始下载书籍
				mChapterAdapter.notifyDataSetChanged();
			}
		});
		btnStopAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadManager.getInstance().stopBook(mBook);//暂停下载书籍
				mChapterAdapter.notifyDataSetChanged();
			}
		});

		//历史播放点击
		playRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//继续播放记录
		tvContinuePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against the resume bar being tapped without a record; getHistory sets
				// both values together.
				if (mHistoryChapter != null && mHistoryPlayPos >= 0) {
					startPlay(mHistoryChapter, mHistoryPlayPos);
					playRecord.setVisibility(View.GONE);
				}

			}
		});
		//关闭播放记录栏
		ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playRecord.setVisibility(View.GONE);
			}
		});
		//查看详情
		btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra("book", mBook);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mChapterAdapter);//绑定适配器
	}

	@Override
	protected void initOver() {
		// When the player already holds this book, getHistory is skipped and the history bar is
		// never shown.
		if (PlayerManager.getInstance().getBook() == null
		|| PlayerManager.getInstance().getBook().getId() != mBook.getId()) {
			getHistory();//获取播放历史
			// Hides the bar 20000 ms (20 s) later, whether or not the user acted on it.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playRecord.setVisibility(View.GONE);
				}
			}, 20000);
		}

		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd); //获得广告的容器
		GdtUtil.addGdtBanner(mActivityFrame, llAd, "openDownloadDetailBanner", "DownloadDetail", true);
	}

	/** 刷新已经下载好的章节列表*/
	private void refreshChapterList() {
		// A null result leaves the list empty, which the list view shows through its empty text.
		List<DownloadFile> files = DownloadManager.getInstance().getBookFinishFiles(mBook);//获取下载好的章节列表
		mChapterList.clear();
		if (files != null) {
			mChapterList.addAll(files);//增加
		}
	}

	/** 刷新信息：文件数量，和占用空间*/
	private void refreshInfo() {
		ModelDownloadBookFileCount fileCount = new ModelDownloadBookFileCount();
		DownloadManager.getInstance().getBookFileCount(mBook, fileCount);//获取书籍的文件数量
		tvInfo.setVisibility(View.VISIBLE);
		// Start-all and stop-all stay hidden on this screen; each refresh hides them again.
		btnStartAll.setVisibility(View.GONE);
		btnStopAll.setVisibility(View.GONE);
		// The count comes from mChapterList, so refreshChapterList must run first; the size figure
		// is divided by 1024 twice before display, e.g. 3145728 becomes 3.
		tvInfo.setText(Html.fromHtml("共 <font color=\"#ff8400\">"+mChapterList.size()+"</font>"
				+" 个文件<br>占用空间 <font color=\"#ff8400\">"+DownloadManager.getInstance().getFinishedFileSize(mBook)/1024/1024+"</font>"
				+" MB"));
	}

	/** 播放*/
	private void startPlay(final int position) {
		// Checks the file itself, so a chapter listed as finished whose file is gone leads to the
		// prompt instead of playback.
		if (!DownloadManager.getInstance().isDownloadChapterFileExist(mBook, mChapterList.get(position).getChapter())) {//下载的文件不存在
			promptDownloadChapterFileNotExist(mChapterList.get(position).getChapter());//提示下载文件不存在
		} else {
			// Starts from position 0, redraws the rows and then opens the player screen.
			PlayerManager.getInstance().startPlayDownloadFile(mBook, mChapterList.get(position).getChapter(), 0);//开始播放
			mChapterAdapter.notifyDataSetChanged();
			MethodsUtil.gotoPlayer(mActivityFrame);//进入播放界面
		}
	}

	/** 下载的文件不存在*/
	private void promptDownloadChapterFileNotExist(final ModelChapter chapter) {
		// The first button deletes the stale download record and queues the chapter again; the
		// second only deletes it.
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", chapter.getTitle()+"下载文件不存在，可能已被删除.", "重新下载"
							, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DownloadManager.getInstance().deleteDownloadFile(mBook, chapter);//删除文件
										DownloadManager.getInstance().addDownloadFile(mBook, chapter);//添加文件
										mChapterList.remove(chapter);//下载内容列表中移除
										mChapterAdapter.notifyDataSetChanged();//adaper更新
										MethodsUtil.showToast("已重新加入下载");
									}
								}
							, "移除", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DownloadManager.getInstance().deleteDownloadFile(mBook, chapter);
										mChapterList.remove(chapter);
										mChapterAdapter.notifyDataSetChanged();
										MethodsUtil.showToast("移除成功");
									}
								}
							, true);
	}

	private void getHistory() {
		int lastChapterId = -1;
		long dur = -1;
		String lastPlayChapterTitle = "";
		String lastPlayUrl = "";
		// Takes the first history entry with this book's id; if there is none, the -1 values
		// remain and no bar is shown.
		for (ModelBook temp : GlobalDataManager.getInstance().getHistoryBookList()) {//历史播放中的书籍
			if (temp.getId() != mBook.getId()) {
				continue;
			} else {
				lastChapterId = temp.getLastPlayChapterNum();//最后播放的章节序号
				dur = temp.getLastPlayPos();//最后播放的位置
				lastPlayChapterTitle = temp.getLastPlayChapterTitle();//章节标题
				lastPlayUrl = temp.getLastPlayChapterUrl();//最后播放的章节ＵＲＬ
				break;
			}
		}
		//如果有历史播放，则显示历史播放内容
		if (lastChapterId != -1 && dur >= 0) {
			String text = lastPlayChapterTitle + "--" + StringUtil.formatSongTime(dur);
			tvRecordChapter.setText(text);
			playRecord.setVisibility(View.VISIBLE);
			// The chapter is rebuilt from the stored URL, title and number rather than looked up
			// in mChapterList, so it need not be in the finished list; startPlay's existence check
			// covers that case.
			mHistoryChapter = new ModelChapter();
			mHistoryChapter.setAudioURL(lastPlayUrl);
			mHistoryChapter.setTitle(lastPlayChapterTitle);
			mHistoryChapter.setNumber(lastChapterId);
			mHistoryPlayPos = dur;
		}
	}


	/** 点击播放历史播放记录*/
	private void startPlay(final ModelChapter chapter, long seekTo) {
		if (!DownloadManager.getInstance().isDownloadChapterFileExist(mBook, chapter)) {//若章节的下载文件不存在，则提示下载文件不存在
			promptDownloadChapterFileNotExist(chapter);//提示下载章节文件不存在
		} else {
			// Same flow as the position-based startPlay, but seeks to the saved position instead
			// of 0.
			PlayerManager.getInstance().startPlayDownloadFile(mBook, chapter, seekTo);//从指定位置播放下载的音频文件
			mChapterAdapter.notifyDataSetChanged();
			MethodsUtil.gotoPlayer(mActivityFrame);
		}
	}
}
