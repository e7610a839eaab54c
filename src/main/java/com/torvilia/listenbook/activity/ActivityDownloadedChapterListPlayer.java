/*
 * Lists the finished downloaded chapters of the book PlayerManager currently holds and starts
 * playback of a tapped chapter. Each chapter is taken from a finished DownloadFile, and that list
 * is shared with the adapter. A play-state listener redraws rows and the header whenever playback
 * state changes. A download listener reloads the list when a chapter of the same book finishes
 * downloading. The play-state listener is added in setListeners and removed in onDestroy, and a
 * banner is placed in initOver.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListPlayer;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面章节列表
 */
public class ActivityDownloadedChapterListPlayer extends ActivityFrame {

	/**
	 * Holds ModelChapter objects built from finished DownloadFile entries, not the files
	 * themselves; the adapter shares this instance.
	 */
	private List<ModelChapter> mChapters;

	private LoadMoreListView mListView;
	private AdapterChapterListPlayer mAdapter;
	private TextView tvChapterCount;
	/**
	 * Only playStateChanged does anything: it redraws the rows and reruns setValuesForViews so the
	 * chapter count and book title follow the current book.
	 */
	private PlayerManager.OnPlayStateListener listener = new PlayerManager.OnPlayStateListener() {

		@Override
		public void playStateChanged(PlayerManager.PlayState state) {
			mAdapter.notifyDataSetChanged();
			setValuesForViews();
		}

		@Override
		public void playProgressChanged(long curPos, long duration) {
		}

		@Override
		public void onInfo(int what, int extra) {
		}

		@Override
		public void onBufferingUpdate(int per) {
		}

		@Override
		public void bookCoverChanged() {
		}
	};

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_chapter_list_player);
	}

	@Override
	protected void initValues() {
		mChapters = new ArrayList<ModelChapter>();
		refreshChapterList();
		// The list is filled before the adapter is created, and the adapter gets the same instance
		// that later refreshes update in place.
		mAdapter = new AdapterChapterListPlayer(mChapters, mActivityFrame);
	}

	/**
	 * Collects the chapters into a temporary list first, then swaps them into mChapters. A null
	 * result from the manager therefore leaves mChapters empty.
	 */
	private void refreshChapterList() {
		//获得文件最新状态
		List<ModelChapter> temp=new ArrayList<ModelChapter>();
		List<DownloadFile> files= DownloadManager.getInstance().getBookFinishFiles(PlayerManager.getInstance().getBook());
		if(files!=null){
			for (DownloadFile newDownloadFile : files) {
				temp.add(newDownloadFile.getChapter());
			}
		}
		mChapters.clear();
		mChapters.addAll(temp);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvChapterCount = (TextView) findViewById(R.id.tvChapterCount);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		// With 5 finished chapters this shows "共5章"; the book title is set only when PlayerManager
		// has a book.
		tvChapterCount.setText("共" + mChapters.size() + "章");
		if(PlayerManager.getInstance().getBook()!=null){
			tvTitle.setText(PlayerManager.getInstance().getBook().getName());
		}
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		mListView.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight into mChapters, so the tapped row's chapter is what
				// PlayerManager plays.
				PlayerManager.getInstance().startPlay(mChapters.get(position));
			}
		});
		onDownloadListener=new DownloadManager.OnDownloadListener() {
			@Override
			public void onStateChanged(DownloadFile file) {
				// Reacts only when a file reaches the finished state and belongs to the book
				// PlayerManager is playing, compared by id. Other downloads leave the list
				// unchanged.
				if(file.getDownloadState()==DownloadFile.DOWN_STATE_FINISH&&
						file.getBook().getId()==PlayerManager.getInstance().getBook().getId()){
					refreshChapterList();
					// The count is updated here directly rather than through setValuesForViews,
					// then the rows are redrawn from the reloaded list.
					tvChapterCount.setText("共" + mChapters.size() + "章");
					mAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFileChanged() {
			}
		};
		// Registers with PlayerManager's shared listener collection; the matching removal is in
		// onDestroy, so it must stay paired with this add.
		PlayerManager.getInstance().getListeners().add(listener);
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		LinearLayout llAd=(LinearLayout)findViewById(R.id.llAd);
		// Puts a banner into the llAd container under the "PlayerList" key.
		GdtUtil.addGdtBanner(mActivityFrame,llAd,null,"PlayerList",false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayerManager.getInstance().getListeners().remove(listener);
	}
}
