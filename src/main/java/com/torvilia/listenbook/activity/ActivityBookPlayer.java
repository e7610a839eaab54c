/*
 * Shows and controls the audiobook that the PlayerManager singleton is currently playing. Every
 * button forwards to PlayerManager, TimerCloseManger or BusinessUtil, and playback changes come
 * back through mListener, which redraws the buttons, labels and seek bar. A two-page ViewPager
 * holds the cover and video button on the first page and the book overview on the second. The
 * favorite toggle keeps three stores in step: the local DatabaseLikeBook table,
 * GlobalDataManager's in-memory list and the server through FavoriteBooksManager. initValues must
 * run before initViews because initViews fills the views list it creates, and the listeners added
 * in setListeners are removed again in onDestroy.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.database.DatabaseLikeBook;
import com.torvilia.listenbook.manager.FavoriteBooksManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.TimerCloseManger;
import com.torvilia.listenbook.manager.TimerCloseManger.OnTimerChange;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayType;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.StringUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ActivityBookPlayer extends ActivityFrame implements OnTimerChange {

	private ProgressBar progressBarLoading;
	private View rlRoot;
	private ImageView ivCoverSrc;
	private TextView tvPlayingNow;
	private Button btnPlayPre, btnPlay, btnPlayNext, btnPause;
	private TextView btnPlayPre15, btnPlayNext15;
	private ImageView ivShare, ivComment;
	private ImageView ivDownload;
	private TextView tvLove;
	private View llOp;
	private ImageView ivOne, ivTwo;
	private ViewPager vpPager;
	private TextView tvTitle, tvAuthor;
	private DatabaseLikeBook mDatabaseLikeBook;
	private ImageView ivBack;
	private SeekBar sbPlayProgress;
	private TextView tvPlayProgress, tvDurationTime;
	private TextView tvPointer;
	private TextView tvPlayerList;
	private ImageView ivTimerClose, ivSingleLoop, ivMenu;
	private TextView tvReverse;
	private ImageView ivVideoPlay;

	private ViewPagerUtil mViewPagerUtil;
	/**
	 * Pager pages in fixed order: index 0 is the player page holding ivCoverSrc and ivVideoPlay,
	 * and index 1 is the page whose tvContent shows the book overview.
	 */
	List<View> views;

	@Override
	protected void initValues() {
		views = new ArrayList<View>();
		mDatabaseLikeBook = new DatabaseLikeBook(this);
	}

	@Override
	protected void initViews() {
		rlRoot = findViewById(R.id.rlRoot);
		llOp = findViewById(R.id.llOp);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		tvPlayingNow = (TextView) findViewById(R.id.tvPlayingNow);
		ivOne = (ImageView) findViewById(R.id.ivOne);
		ivTwo = (ImageView) findViewById(R.id.ivTwo);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPause = (Button) findViewById(R.id.btnPause);
		tvPlayerList = (TextView) findViewById(R.id.tvPlayerList);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		sbPlayProgress = (SeekBar) findViewById(R.id.sbPlayProgress);
		tvPlayProgress = (TextView) findViewById(R.id.tvPlayProgress);
		tvDurationTime = (TextView) findViewById(R.id.tvDurationTime);
		tvPointer = (TextView) findViewById(R.id.tvPointer);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		btnPlayNext = (Button) findViewById(R.id.btnPlayNext);
		btnPlayPre = (Button) findViewById(R.id.btnPlayPre);
		btnPlayPre15 = (TextView) findViewById(R.id.btnPlayPre15);
		btnPlayNext15 = (TextView) findViewById(R.id.btnPlayNext15);
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		ivComment = (ImageView) findViewById(R.id.ivComment);
		ivDownload = (ImageView) findViewById(R.id.ivDownload);
		tvLove = (TextView) findViewById(R.id.tvLove);
		ivTimerClose = (ImageView) findViewById(R.id.ivTimerClose);
		ivSingleLoop = (ImageView) findViewById(R.id.ivSingleLoop);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		tvReverse = (TextView) findViewById(R.id.tvReverse);

		// Both pages are inflated without a parent; the ViewPager attaches them once ViewPagerUtil
		// receives the list.
		View playerA = LayoutInflater.from(this).inflate(
				R.layout.view_book_player_1, null);
		View playerB = LayoutInflater.from(this).inflate(
				R.layout.view_radio_player_2, null);

		views.add(playerA);
		views.add(playerB);

		ivCoverSrc = (ImageView) (views.get(0))
				.findViewById(R.id.ivCoverSrc);
		ivVideoPlay = (ImageView) (views.get(0))
				.findViewById(R.id.ivVideoPlay);

		mViewPagerUtil = new ViewPagerUtil(vpPager, views,
				new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Swaps the two indicator images so that the dot for the selected page
						// shows point1 and the other shows point2.
						if (position == 0) {
							ActivityBookPlayer.this.ivOne
									.setImageResource(R.drawable.point1);
							ActivityBookPlayer.this.ivTwo
									.setImageResource(R.drawable.point2);
						} else {
							ActivityBookPlayer.this.ivTwo
									.setImageResource(R.drawable.point1);
							ActivityBookPlayer.this.ivOne
									.setImageResource(R.drawable.point2);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	@Override
	protected void setValuesForViews() {
		// The book is read here without a null check, so it must exist whenever this runs;
		// onResume calls this method each time the screen returns.
		tvTitle.setText(PlayerManager.getInstance().getBook().getName());
		tvAuthor.setText(PlayerManager.getInstance().getBook().getAuthor());
		tvAuthor.setVisibility(View.VISIBLE);

		// Local music files hide the llOp row here and the menu button further down.
		if (PlayerManager.getInstance().getPlayType() == PlayType.LOCAL_MUSIC_FILE) {
			llOp.setVisibility(View.GONE);
		} else {
			llOp.setVisibility(View.VISIBLE);
		}

		Bitmap bitmap = PlayerManager.getInstance().getBookCoverDrawable();
		// If PlayerManager has no cover yet, the default cover is used, so both the cover view and
		// the blurred background always get a bitmap.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.cover_default1);
		}

		ivCoverSrc.setImageBitmap(bitmap);
		ivCoverSrc.setVisibility(View.VISIBLE);

		// The cover bitmap has already been set on ivCoverSrc, and the blurred result is used only
		// as the root background.
		bitmap = MethodsUtil.doBlur(bitmap, 10, false);
		rlRoot.setBackgroundDrawable(new BitmapDrawable(bitmap));

		// The tag stores the favorite state as 1 or 0, and likeBookSwitch reads it as an Integer;
		// it must be set here before tvLove can be clicked.
		if (BusinessUtil.isLikeBook(PlayerManager.getInstance().getBook())) {
			tvLove.setTag(1);
			tvLove.setText("已收藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_favorite_on, 0, 0, 0);
		} else {
			tvLove.setTag(0);
			tvLove.setText(" 收 藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_favorite_off, 0, 0, 0);
		}

		ivDownload.setVisibility(View.VISIBLE);

		TextView tv = (TextView) (views.get(1))
				.findViewById(R.id.tvContent);
		tv.setText(PlayerManager.getInstance().getBook().getOverview());

		setViewValueByPlayState(PlayerManager.getInstance().getState());

		// A video button appears only when the chapter is marked with hasVideo 1 and has a
		// non-empty URL; setViewValueByPlayState repeats this check on each state change.
		if (PlayerManager.getInstance().getChapter() != null
				&& PlayerManager.getInstance().getChapter().getHasVideo() == 1
				&& PlayerManager.getInstance().getChapter().getVideoUrl() != null
				&& PlayerManager.getInstance().getChapter().getVideoUrl()
						.length() > 0) {
			ivVideoPlay.setVisibility(View.VISIBLE);
		} else {
			ivVideoPlay.setVisibility(View.GONE);
		}

		// Play order 1 shows the sequence icon and any other value shows the reverse icon,
		// matching the toggle in the tvReverse click handler.
		if (BusinessUtil.getBookPlayOrder(PlayerManager.getInstance().getBook()
				.getId()) == 1) {
			tvReverse.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_sequence, 0, 0, 0);
		} else {
			tvReverse.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_reverse, 0, 0, 0);
		}

		// The timer icon is on while a countdown runs or while an end-of-chapter close is set;
		// onTimerChange and onCloseChapterPlayOver turn it off later.
		if (TimerCloseManger.getInstance(mActivityFrame).isRunning()
				|| TimerCloseManger.getInstance(mActivityFrame)
						.getCloseChapter() != null) {
			ivTimerClose.setImageResource(R.drawable.player_time_enable);
		} else {
			ivTimerClose.setImageResource(R.drawable.player_time_disable);
		}

		if (PlayerManager.getInstance().getBook().isSingleLoop()) {
			ivSingleLoop.setImageResource(R.drawable.player_round);
		} else {
			ivSingleLoop.setImageResource(R.drawable.player_order);
		}

		if (PlayerManager.getInstance().getPlayType() == PlayType.LOCAL_MUSIC_FILE) {
			ivMenu.setVisibility(View.INVISIBLE);
		} else {
			ivMenu.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void setListeners() {
		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().pause();
				// The buttons are swapped at once instead of waiting for the playStateChanged
				// callback.
				ActivityBookPlayer.this.btnPause.setVisibility(View.GONE);
				ActivityBookPlayer.this.btnPlay.setVisibility(View.VISIBLE);

				GdtUtil.showGdtCp(mActivityFrame, "BookPause");

			}
		});

		ivVideoPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure, such as no app able to handle the video intent or a missing
				// chapter, ends in the toast; playback pauses only after startActivity succeeds.
				try {
					Intent it = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse(PlayerManager.getInstance()
							.getChapter().getVideoUrl());
					it.setDataAndType(uri, "video/mp4");
					mActivityFrame.startActivity(it);

					PlayerManager.getInstance().pause();
				} catch (Exception e) {
					MethodsUtil.showToast("您没有安装视频播放器");
				}
			}
		});

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBookPlayer.this.btnPause.setVisibility(View.VISIBLE);
				ActivityBookPlayer.this.btnPlay.setVisibility(View.GONE);
				PlayerManager.getInstance().goOnPlay();

				GdtUtil.showGdtCp(mActivityFrame, "BookPlay");
			}
		});

		tvPlayerList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloaded books open the downloaded-chapter list, and every other play type
				// opens the online chapter list.
				if (PlayerManager.getInstance().getPlayType() == PlayType.DOWNLOAD_BOOK) {
					startActivity(new Intent(mActivityFrame,
							ActivityDownloadedChapterListPlayer.class));
				} else {
					startActivity(new Intent(mActivityFrame,
							ActivityBookChapterListPlayer.class));
				}

			}
		});

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only difference between the two branches is the boolean, which is true for
				// downloaded books.
				if (PlayerManager.getInstance().getPlayType() == PlayType.DOWNLOAD_BOOK) {
					BusinessUtil.gotoSetAlarmActivity(PlayerManager
							.getInstance().getBook(), mActivityFrame, true);
				} else {
					BusinessUtil.gotoSetAlarmActivity(PlayerManager
							.getInstance().getBook(), mActivityFrame, false);
				}
			}
		});

		ivShare.setVisibility(View.GONE);
		ivShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ivComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoCommentsActivity(mActivityFrame,
						PlayerManager.getInstance().getBook(), PlayerManager
								.getInstance().getChapter());
			}
		});

		tvLove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				likeBookSwitch();
			}
		});

		ivTimerClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
			}
		});

		ivDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoDownloadActivity(
						PlayerManager.getInstance().getBook(),
						PlayerManager.getInstance().getChapter(),
						mActivityFrame, null);
			}
		});

		sbPlayProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek happens once, when the drag ends, using the bar's 0–100 percent value;
				// during the drag only the floating time label moves.
				PlayerManager.getInstance().seekProgress(seekBar.getProgress());
				tvPointer.setVisibility(View.GONE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tvPointer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress changes made by code (from playProgressChanged) are ignored, so only
				// user drags move the pointer label.
				if (fromUser) {
					ActivityBookPlayer.this.updatePosition();
					// Percent becomes a time: progress 25 with a duration of 120000 gives 0.25 ×
					// 120000 = 30000 for formatSongTime.
					tvPointer.setText(StringUtil.formatSongTime((long) (progress / 100.0 * PlayerManager
							.getInstance().getDuration())));
				}
			}
		});

		btnPlayNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().startPlayNextChapter();
			}
		});
		btnPlayPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().startPlayPreChapter();
			}
		});

		btnPlayPre15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().seekPre15();
			}
		});

		btnPlayNext15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().seekNext15();
			}
		});

		tvReverse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order switches between 1 and 2; the icon and toast are updated first, then the
				// new value is saved for this book's id.
				int order;
				if (BusinessUtil.getBookPlayOrder(PlayerManager.getInstance()
						.getBook().getId()) == 1) {
					order = 2;
					tvReverse.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.player_reverse, 0, 0, 0);
					MethodsUtil.showToast("已经切换为倒序播放");
				} else {
					order = 1;
					tvReverse.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.player_sequence, 0, 0, 0);
					MethodsUtil.showToast("已经切换为正序播放");
				}
				BusinessUtil.saveBookPlayOrder(PlayerManager.getInstance()
						.getBook().getId(), order);
			}
		});

		ivSingleLoop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the single-loop flag on the book object that PlayerManager holds; this
				// handler does not persist it.
				PlayerManager
						.getInstance()
						.getBook()
						.setSingleLoop(
								!PlayerManager.getInstance().getBook()
										.isSingleLoop());
				if (PlayerManager.getInstance().getBook().isSingleLoop()) {
					ivSingleLoop.setImageResource(R.drawable.player_round);
					MethodsUtil.showToast("已经设置为单节循环");
				} else {
					ivSingleLoop.setImageResource(R.drawable.player_order);
					MethodsUtil.showToast("已经取消单节循环");
				}
			}
		});

		// mListener is set by its field initializer during construction, so it is non-null here;
		// both registrations on the singletons are undone in onDestroy.
		PlayerManager.getInstance().getListeners().add(mListener);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges()
				.add(this);
	}

	/**
	 * Centres tvPointer over the seek thumb. For example, progress 50, bar width 600, density 2
	 * and pointer width 80 give 50 × 600 / 100 = 300, plus 55 × 2 = 110, minus 80 / 2 = 40, for a
	 * left margin of 370.
	 */
	private void updatePosition() {
		// The first and last terms use integer division and are truncated before the float density
		// term is added.
		float left = sbPlayProgress.getProgress() * sbPlayProgress.getWidth()
				/ 100 + 55 * MethodsUtil.getScreenDensity()
				- tvPointer.getWidth() / 2;
		// The cast requires tvPointer to sit inside a RelativeLayout in the layout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvPointer
				.getLayoutParams();
		params.leftMargin = (int) left;
		tvPointer.setLayoutParams(params);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {

	}

	/**
	 * Toggles the favorite state using the Integer tag set in setValuesForViews; a tag of 0 means
	 * not favorited, and any other value means favorited.
	 */
	private void likeBookSwitch() {
		int tag = (Integer) tvLove.getTag();
		if (tag != 0) {
			tvLove.setTag(0);
			tvLove.setText(" 收 藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_favorite_off, 0, 0, 0);

			// Removal runs in the same order as adding, in reverse: database row by book id, then
			// in-memory list, then server.
			mDatabaseLikeBook.DeleteLikeBook(" And bookId="
					+ PlayerManager.getInstance().getBook().getId());

			Iterator iter = GlobalDataManager.getInstance().getLikeBookList()
					.iterator();
			// Only the first entry whose id matches is removed, so a duplicate id later in the
			// list would stay.
			while (iter.hasNext()) {
				ModelBook book = (ModelBook) iter.next();
				if (book.getId() == PlayerManager.getInstance().getBook()
						.getId()) {
					iter.remove();
					break;
				}
			}

			FavoriteBooksManager.getInstance().removeFavoriteBookFromServer(
					PlayerManager.getInstance().getBook());
		} else {
			tvLove.setTag(1);
			tvLove.setText("已收藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_favorite_on, 0, 0, 0);

			// Inserting at index 0 puts the new favorite at the front of the global list.
			GlobalDataManager.getInstance().getLikeBookList()
					.add(0, PlayerManager.getInstance().getBook());
			mDatabaseLikeBook.InsertLikeBook(PlayerManager.getInstance()
					.getBook());

			FavoriteBooksManager.getInstance().addFavoriteBookToServer(
					PlayerManager.getInstance().getBook());
		}
	}

	/**
	 * Receives PlayerManager callbacks while registered; onInfo and onBufferingUpdate are ignored.
	 */
	PlayerManager.OnPlayStateListener mListener = new PlayerManager.OnPlayStateListener() {

		@Override
		public void playStateChanged(PlayerManager.PlayState state) {
			setViewValueByPlayState(state);
		}

		@Override
		public void playProgressChanged(long curPos, long duration) {
			tvPlayProgress.setText(StringUtil.formatSongTime(curPos));
			tvDurationTime.setText(StringUtil.formatSongTime(duration));
			// Skips the update when the duration is still 0, which avoids dividing by zero; for
			// example, curPos 30000 and duration 120000 give a seek bar value of 25.
			if (duration != 0) {
				// The product is computed in long before the division, so the result is a whole
				// percent from 0 to 100 when curPos ≤ duration.
				sbPlayProgress.setProgress((int) (100 * curPos / duration));
			}
		}

		@Override
		public void bookCoverChanged() {
			Bitmap bitmap = PlayerManager.getInstance().getBookCoverDrawable();
			// Unlike setValuesForViews, a null cover here keeps whatever cover and background are
			// already shown instead of using the default.
			if (bitmap != null) {
				ActivityBookPlayer.this.ivCoverSrc.setImageBitmap(bitmap);
				ActivityBookPlayer.this.ivCoverSrc.setVisibility(View.VISIBLE);

				bitmap = MethodsUtil.doBlur(bitmap, 10, false);
				rlRoot.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}

		@Override
		public void onInfo(int what, int extra) {
		}

		@Override
		public void onBufferingUpdate(int per) {
		}
	};

	/**
	 * Maps each PlayState to button visibility and status text; states not listed change no
	 * buttons but still refresh the video button and book texts below.
	 */
	private void setViewValueByPlayState(PlayerManager.PlayState state) {
		if (state == PlayerManager.PlayState.PLAYING) {
			btnPlayNext.setVisibility(View.VISIBLE);
			btnPlayPre.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);

			progressBarLoading.setVisibility(View.GONE);

			// The chapter title is written only when PLAYING, and only if a chapter with a title
			// exists; otherwise the previous text stays.
			if (PlayerManager.getInstance().getChapter() != null
					&& PlayerManager.getInstance().getChapter().getTitle() != null) {
				tvPlayingNow.setText("正在播放:"
						+ PlayerManager.getInstance().getChapter().getTitle());
			}

		} else if (state == PlayerManager.PlayState.PAUSED) {
			btnPlayNext.setVisibility(View.VISIBLE);
			btnPlayPre.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);

			progressBarLoading.setVisibility(View.GONE);

		} else if (state == PlayerManager.PlayState.GETTING_DATA) {
			tvPlayingNow.setText("正在获取数据");

			progressBarLoading.setVisibility(View.VISIBLE);
			// During loading the play and pause buttons are INVISIBLE, not GONE, so they keep
			// their place in the layout while the progress bar shows.
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
		} else if (state == PlayerManager.PlayState.PREPARING) {
			tvPlayingNow.setText("正在准备");

			progressBarLoading.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
		} else if (state == PlayerManager.PlayState.IDLE) {
			tvPlayingNow.setText("播放完毕");
			btnPlayNext.setVisibility(View.VISIBLE);
			btnPlayPre.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);

			progressBarLoading.setVisibility(View.GONE);
		}

		// Checked again on each state change because the chapter may differ from the one shown
		// when the screen opened.
		if (PlayerManager.getInstance().getChapter() != null
				&& PlayerManager.getInstance().getChapter().getHasVideo() == 1
				&& PlayerManager.getInstance().getChapter().getVideoUrl() != null
				&& PlayerManager.getInstance().getChapter().getVideoUrl()
						.length() > 0) {
			ivVideoPlay.setVisibility(View.VISIBLE);
		} else {
			ivVideoPlay.setVisibility(View.GONE);
		}

		// Book texts are refreshed on each state change, and a null book leaves them unchanged.
		ModelBook book = PlayerManager.getInstance().getBook();
		if (book != null) {
			ActivityBookPlayer.this.tvTitle.setText(book.getName());
			ActivityBookPlayer.this.tvAuthor.setText(book.getAuthor());

			TextView tv = (TextView) (views.get(1))
					.findViewById(R.id.tvContent);
			tv.setText(book.getOverview());
		}
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// Reads the online parameter EnterPlayerGdtCpInt from MobclickAgent. A positive value N
		// gives a 1-in-N chance (nextInt(N) returning 0) of trying showGdtCp after a 500 ms delay;
		// otherwise the banner goes into llAd. For example, N = 4 means a one in four chance.
		String enterPlayerGdtCpInt = MobclickAgent.getConfigParams(
				mActivityFrame, "EnterPlayerGdtCpInt");
		// An empty parameter and any value of 0 or less go straight to the banner.
		if (enterPlayerGdtCpInt.length() > 0) {
			int value = Integer.valueOf(enterPlayerGdtCpInt);
			if (value > 0) {
				Random random = new Random();
				int ret = random.nextInt(value);

				if (ret == 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							boolean showCp = GdtUtil.showGdtCp(mActivityFrame,
									"BookPlayerEnter");

							// If showGdtCp returns false, the delayed path adds the same banner
							// instead, so llAd is filled on every path.
							if (showCp == false) {
								LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
								GdtUtil.addGdtBanner(mActivityFrame, llAd,
										null, "BookPlayer", false);
							}
						}
					}, 500);
				} else {
					LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
					GdtUtil.addGdtBanner(mActivityFrame, llAd, null,
							"BookPlayer", false);
				}
			} else {
				LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
				GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "BookPlayer",
						false);
			}
		} else {
			LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
			GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "BookPlayer",
					false);
		}
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_book_player);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without these removals, the singletons would keep references to this activity and keep
		// calling into it after it is destroyed.
		PlayerManager.getInstance().getListeners().remove(mListener);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges()
				.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws everything on each return to the foreground, so changes made elsewhere, such as
		// timer settings from ActivityTimerClose, show up here.
		setValuesForViews();
	}

	@Override
	protected boolean pleaseFinish() {
		boolean finishing = false;
		// With no book in PlayerManager this reports true and shows a toast; otherwise the base
		// class decides.
		if (PlayerManager.getInstance().getBook() == null) {
			finishing = true;
			MethodsUtil.showToast("没有在播放");
			LogUtil.writeLog("test ", "12");
		} else {
			finishing = super.pleaseFinish();
		}

		return finishing;
	}

	@Override
	public void onTimerChange(long time) {
		// Only a countdown at or below zero turns the icon off; positive times leave it unchanged.
		if (time <= 0) {
			ivTimerClose.setImageResource(R.drawable.player_time_disable);
		}
	}

	@Override
	public void onCloseChapterPlayOver() {
		ivTimerClose.setImageResource(R.drawable.player_time_disable);
	}

}
