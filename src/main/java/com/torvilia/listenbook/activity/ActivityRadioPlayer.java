/*
 * Drives the radio playback screen from the shared PlayerManager singleton, which holds the
 * current book, the playing schedule entry and the play state. A two-page ViewPager shows the
 * now-playing page with a cropped background and an ad slot, and a second page with the book
 * overview. A listener registered in setListeners turns state and buffering callbacks into button,
 * spinner and prompt changes. The favourite toggle updates the local database, the global like
 * list and the server together. The activity also registers with TimerCloseManger so the timer
 * icon resets when a countdown or chapter close ends, and it unregisters both in onDestroy.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.database.DatabaseLikeBook;
import com.torvilia.listenbook.manager.FavoriteBooksManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.manager.TimerCloseManger;
import com.torvilia.listenbook.model.ModelAtGift;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelMyLovePopPerson;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.ViewPagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Implements TimerCloseManger.OnTimerChange so the timer-close manager can call back and switch
 * the timer icon off when its countdown or chapter close finishes.
 */
public class ActivityRadioPlayer extends ActivityFrame implements TimerCloseManger.OnTimerChange {
	private TextView tvPrompt;
	private ViewPager vpPager;
	private ImageView ivOne, ivTwo;
	private Button btnPlay, btnPause;
	private ImageView ivPlayerList;
	private TextView tvTitle;
	private TextView tvPlayTime;
	private TextView tvAnchor;
	private TextView tvPlayingNow;
	private ImageView ivBack;
	private ProgressBar progressBarLoading;
	private ImageView ivAt, ivGift, ivMenu, ivTimerClose, ivComment, ivShare;
	private TextView tvLove;

	/**
	 * Keeps the pager helper so the pages and the dot-indicator listener stay bound to vpPager for
	 * the life of the activity.
	 */
	private ViewPagerUtil mViewPagerUtil;
	/**
	 * Holds exactly two pages: index 0 is the now-playing page, index 1 is the overview page.
	 * Other methods find child views by these fixed indexes.
	 */
	List<View> views;

	private DatabaseLikeBook mDatabaseLikeBook;
	/**
	 * Gift catalogue with a gold cost per gift. Each message template has two %s slots.
	 * checkMyData compares a gift's cost against the user's balance.
	 */
	private List<ModelAtGift> mGifts;

	@Override
	protected void initValues() {
		// Created here because initViews adds the pager pages to this list, so it must exist
		// before that runs.
		views = new ArrayList<View>();

		mDatabaseLikeBook = new DatabaseLikeBook(ActivityRadioPlayer.this);
		mGifts = new ArrayList<ModelAtGift>();
		// One ModelAtGift object is reused by reassigning the variable for each new gift. The gold
		// set on each entry matches the number in its label.
		ModelAtGift gift = new ModelAtGift();
		gift.setResId(R.drawable.radioplayer_icon_coffee);
		gift.setText("咖啡(10)");
		gift.setMsg("我正在使用#爱听360#收听%s, 请%s 喝杯卡布奇诺(分享自@爱听360)");
		gift.setMsgToast("你请%s 喝了杯卡布奇诺");
		gift.setGold(10);
		gift.setEvent(BusinessUtil.eventType_SendCoffee);
		mGifts.add(gift);
		gift = new ModelAtGift();
		gift.setResId(R.drawable.radioplayer_icon_flower);
		gift.setText("鲜花(15)");
		gift.setMsg("我正在使用#爱听360#收听%s, 送%s 一束鲜花(分享自@爱听360)");
		gift.setMsgToast("你给%s 送了一束鲜花");
		gift.setGold(15);
		gift.setEvent(BusinessUtil.eventType_SendFlower);
		mGifts.add(gift);
		gift = new ModelAtGift();
		gift.setResId(R.drawable.radioplayer_icon_car);
		gift.setText("跑车(500)");
		gift.setMsg("我正在使用#爱听360#收听%s, 送%s 一辆跑车(分享自@爱听360)");
		gift.setMsgToast("你送了%s 一辆跑车");
		gift.setEvent(BusinessUtil.eventType_SendCar);
		gift.setGold(500);
		mGifts.add(gift);
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivOne = (ImageView) findViewById(R.id.ivOne);
		ivTwo = (ImageView) findViewById(R.id.ivTwo);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPause = (Button) findViewById(R.id.btnPause);
		ivPlayerList = (ImageView) findViewById(R.id.ivPlayerList);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
		ivAt = (ImageView) findViewById(R.id.ivAt);
		ivGift = (ImageView) findViewById(R.id.ivGift);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivTimerClose = (ImageView) findViewById(R.id.ivTimerClose);
		ivComment = (ImageView) findViewById(R.id.ivComment);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		tvLove = (TextView) findViewById(R.id.tvLove);

		// Inflated with a null parent; the ViewPager sizes it when the page is attached.
		final View playerA = LayoutInflater.from(this).inflate(R.layout.view_radio_player_1, null);
		tvPlayTime = (TextView) playerA.findViewById(R.id.tvPlayTime);
		tvAnchor = (TextView) playerA.findViewById(R.id.tvAnchor);
		// Crop the background bitmap from the bottom so it fits the view's aspect ratio
		playerA.post(new Runnable() {

			@Override
			public void run() {
				// Runs from post() so the page has been laid out and reports real width and
				// height. Read earlier, both would still be zero.
				int viewWidth = playerA.getWidth();
				int viewHeight = playerA.getHeight();
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.player_radio_bg);
				// Finds the bitmap height that matches the view's aspect ratio at the bitmap's own
				// width. Example: a 720x1280 bitmap in a 1080x1500 view gives 720*1500/1080 =
				// 1000, so rows 280 to 1279 are kept. If the result is not smaller than the
				// bitmap, the whole bitmap is used and stretched.
				int height = bitmap.getWidth() * viewHeight / viewWidth;
				if (height < bitmap.getHeight()) {
					Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height,
							bitmap.getWidth(), height);
					// The crop is strictly smaller than the source, so createBitmap returns a
					// separate bitmap, and recycling the source frees its memory without affecting
					// the one shown.
					bitmap.recycle();
					bitmap = bitmapNew;
				}
				playerA.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		});
		View playerB = LayoutInflater.from(this).inflate(R.layout.view_radio_player_2, null);
		views.add(playerA);
		views.add(playerB);
		// The now-playing label lives on page 0 and is refreshed by setViewValueByPlayState.
		tvPlayingNow = (TextView) views.get(0).findViewById(R.id.tvPlayingNow);
		mViewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The point1 drawable marks the current page and point2 marks the other one.
				if (position == 0) {
					ivOne.setImageResource(R.drawable.point1);
					ivTwo.setImageResource(R.drawable.point2);
				} else {
					ivTwo.setImageResource(R.drawable.point1);
					ivOne.setImageResource(R.drawable.point2);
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
		tvTitle.setText(PlayerManager.getInstance().getBook().getName());
		if (BusinessUtil.isLikeBook(PlayerManager.getInstance().getBook())) {
			// The tag stores the favourite state as an Integer, 1 or 0. likeBookSwitch reads it to
			// decide which way to toggle.
			tvLove.setTag(1);
			tvLove.setText("已收藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_favorite_on, 0, 0, 0);
		} else {
			tvLove.setTag(0);
			tvLove.setText(" 收 藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_favorite_off, 0, 0, 0);
		}
		TextView tv = (TextView) views.get(1).findViewById(R.id.tvContent);
		tv.setText(PlayerManager.getInstance().getBook().getOverview());
		// Because onResume calls this method again, state set while another screen was on top is
		// picked up on return. This includes a timer configured in ActivityTimerClose.
		setViewValueByPlayState(PlayerManager.getInstance().getState());
		// The icon is lit when either a timed countdown is running or a close-after-chapter target
		// is set.
		if (TimerCloseManger.getInstance(mActivityFrame).isRunning()
				|| TimerCloseManger.getInstance(mActivityFrame).getCloseChapter() != null) {
			ivTimerClose.setImageResource(R.drawable.player_time_enable);
		} else {
			ivTimerClose.setImageResource(R.drawable.player_time_disable);
		}
	}

	@Override
	protected void setListeners() {
		btnPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buttons are swapped at once instead of waiting for the state callback. The later
				// PAUSED callback sets the same visibilities again.
				PlayerManager.getInstance().pause();
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				GdtUtil.showGdtCp(mActivityFrame, "RadioPause");
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerManager.getInstance().goOnPlay();
				btnPause.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
				GdtUtil.showGdtCp(mActivityFrame, "RadioPlay");
			}
		});
		ivPlayerList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityRadioPlayBill.class));
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//隐藏分享按钮
		ivShare.setVisibility(View.GONE);
		ivComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network at all, the comments screen is replaced by the network-exception
				// screen.
				if (NetworkManager.getInstance(mActivityFrame).networkState == NetworkManager.NetworkState.NULL) {
					Intent intent = new Intent(mActivityFrame, ActivityNetworkException.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mActivityFrame, ActivityComments.class);
					intent.putExtra("book", PlayerManager.getInstance().getBook());
					startActivity(intent);
				}
			}
		});
		tvLove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				likeBookSwitch();

			}
		});
		ivAt.setVisibility(View.GONE);
		ivGift.setVisibility(View.GONE);
		ivTimerClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
			}
		});
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoSetAlarmActivity(PlayerManager.getInstance().getBook(), mActivityFrame,
						false);
			}
		});
		// Both registrations are paired with removals in onDestroy. Without those removals, the
		// singletons would keep calling into this finished activity.
		PlayerManager.getInstance().getListeners().add(mListener);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
	}

	private void likeBookSwitch() {
		// Requires setValuesForViews to have set the tag first, because the cast unboxes it. A
		// null tag would throw here.
		if ((Integer) tvLove.getTag() != 0) {// 已收藏就取消收藏
			tvLove.setTag(0);
			tvLove.setText(" 收 藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_favorite_off, 0, 0,
					0);
			// The database call takes a condition fragment appended after its own clause, so the
			// book's id is spliced in as " And bookId=<id>".
			mDatabaseLikeBook.DeleteLikeBook(" And bookId=" + PlayerManager.getInstance().getBook().getId());
			// Removes only the first list entry whose id matches the current book, then stops
			// iterating.
			for (Iterator<ModelBook> iter = GlobalDataManager.getInstance().getLikeBookList()
					.iterator(); iter.hasNext();) {
				ModelBook book = iter.next();
				if (book.getId() == PlayerManager.getInstance().getBook().getId()) {
					iter.remove();
					break;
				}
			}
			FavoriteBooksManager.getInstance().removeFavoriteBookFromServer(PlayerManager.getInstance().getBook());
		} else {
			tvLove.setTag(1);
			tvLove.setText("已收藏");
			tvLove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_favorite_on, 0, 0,
					0);
			// Inserted at index 0 so the newest favourite is first in the in-memory list. The
			// database row and server copy are then written as well.
			GlobalDataManager.getInstance().getLikeBookList().add(0, PlayerManager.getInstance().getBook());
			mDatabaseLikeBook.InsertLikeBook(PlayerManager.getInstance().getBook());
			FavoriteBooksManager.getInstance().addFavoriteBookToServer(PlayerManager.getInstance().getBook());
		}
	}

	/**
	 * Maps each play state to button, spinner and prompt visibility. IDLE only changes the prompt
	 * text and leaves the buttons as they were. The title and overview are refreshed for every
	 * state, so a book change shows up on any callback.
	 */
	private void setViewValueByPlayState(PlayerManager.PlayState state) {
		if (state == PlayerManager.PlayState.PLAYING) {
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.GONE);

			// Defaults to empty so the now-playing label is cleared when no schedule entry is
			// playing.
			String billName = "";
			if (PlayerManager.getInstance().getPlayingBill() != null) {
				billName = PlayerManager.getInstance().getPlayingBill().getBroadcastName();
				tvPlayTime.setText(PlayerManager.getInstance().getPlayingBill().getPlayTime()
						+ " - " + PlayerManager.getInstance().getPlayingBill().getEndTime());
				tvPlayTime.setVisibility(View.VISIBLE);
				// The anchor line is only overwritten when a DJ name exists; otherwise the
				// previous text stays.
				if (PlayerManager.getInstance().getPlayingBill().getDjName() != null) {
					tvAnchor.setText("主播: "
							+ PlayerManager.getInstance().getPlayingBill().getDjName());
				}
			}
			tvPrompt.setText("");
			tvPlayingNow.setText(billName);
		} else if (state == PlayerManager.PlayState.PAUSED) {
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
			progressBarLoading.setVisibility(View.GONE);
		} else if (state == PlayerManager.PlayState.GETTING_DATA) {
			tvPrompt.setText("正在获取数据");
			progressBarLoading.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.GONE);
		} else if (state == PlayerManager.PlayState.PREPARING) {
			tvPrompt.setText("正在准备");
			progressBarLoading.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.GONE);
		} else if (state == PlayerManager.PlayState.IDLE) {
			tvPrompt.setText("播放完毕");
		}

		ModelBook book = PlayerManager.getInstance().getBook();
		if (book != null) {
			tvTitle.setText(book.getName());
			TextView tv = (TextView) views.get(1).findViewById(R.id.tvContent);
			tv.setText(book.getOverview());
		}
	}

	/**
	 * Shared by onInfo and onBufferingUpdate so each prompt shows the latest of both values.
	 * Example: after a buffering update of 40 and a speed event of 120, the prompt reads 40% and
	 * 120KB/s.
	 */
	private int percent;// 缓冲百分比
	private int speed;// 网络速度

	PlayerManager.OnPlayStateListener mListener = new PlayerManager.OnPlayStateListener() {

		@Override
		public void playStateChanged(PlayerManager.PlayState state) {
			setViewValueByPlayState(state);
		}

		@Override
		public void playProgressChanged(long curPos, long duration) {
		}

		@Override
		public void bookCoverChanged() {
		}

		@Override
		public void onInfo(int type, int speed) {
			// Logs the stored speed from before this event, because the field is only updated in
			// the 901 branch below.
			LogUtil.writeLog("fuckyou", "正在缓冲 " + percent + "%, " + ActivityRadioPlayer.this.speed
					+ "KB/s,what=" + type);
			switch (type) {
				case 701 :// buffering started
					tvPrompt.setVisibility(View.VISIBLE);
					break;
				case 702 :// buffering ended
					tvPrompt.setVisibility(View.GONE);
					break;
				case 901 :// download speed changed
					ActivityRadioPlayer.this.speed = speed;
					tvPrompt.setText("正在缓冲 " + percent + "%, "
							+ ActivityRadioPlayer.this.speed + "KB/s");
					break;
			}
		}

		@Override
		public void onBufferingUpdate(int percent) {
			// Stores the percentage so later speed events can show it alongside the new speed.
			ActivityRadioPlayer.this.percent = percent;
			tvPrompt.setText("正在缓冲 " + ActivityRadioPlayer.this.percent + "%, "
					+ ActivityRadioPlayer.this.speed + "KB/s");
		}

	};

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// On entry the prompt is visible only while the player is still preparing.
		if (PlayerManager.getInstance().getState() == PlayerManager.PlayState.PREPARING) {
			tvPrompt.setVisibility(View.VISIBLE);
		} else {
			tvPrompt.setVisibility(View.GONE);
		}

		// An empty config value falls through to the banner. A positive value N makes
		// random.nextInt(N) return 0 with probability 1/N. For example, N = 4 gives a 25% chance
		// of trying the interstitial. A value of zero or less also shows the banner, which keeps
		// nextInt from getting a non-positive bound.
		String enterPlayerGdtCpInt = MobclickAgent.getConfigParams(mActivityFrame,
				"EnterPlayerGdtCpInt");
		if (enterPlayerGdtCpInt.length() > 0) {
			final int value = Integer.valueOf(enterPlayerGdtCpInt);
			if (value > 0) {
				Random random = new Random();
				int ret = random.nextInt(value);
				if (ret == 0) {
					// Waits 500 ms before trying the interstitial. If GdtUtil reports that it was
					// not shown, the banner goes into the page-0 ad container instead.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							boolean showCp = GdtUtil.showGdtCp(mActivityFrame,
									"RadioPlayerEnter");
							if (!showCp) {
								LinearLayout llAd = (LinearLayout) views.get(0).findViewById(
										R.id.llAd);
								GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "RadioPlayer", false);
							}
						}
					}, 500);
				} else {
					LinearLayout llAd = (LinearLayout) views.get(0).findViewById(R.id.llAd);
					GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "RadioPlayer", false);
				}
			} else {
				LinearLayout llAd = (LinearLayout) views.get(0).findViewById(R.id.llAd);
				GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "RadioPlayer", false);
			}
		} else {
			LinearLayout llAd = (LinearLayout) views.get(0).findViewById(R.id.llAd);
			GdtUtil.addGdtBanner(mActivityFrame, llAd, null, "RadioPlayer", false);
		}
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_radio_player);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in setListeners.
		PlayerManager.getInstance().getListeners().remove(mListener);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads player, favourite and timer state every time the screen comes back to the
		// front.
		setValuesForViews();
	}

	@Override
	protected boolean pleaseFinish() {
		// Returns true with a toast when no book is loaded. setValuesForViews reads the book's
		// name without a null check, so the screen cannot be filled.
		if (PlayerManager.getInstance().getBook() == null) {
			MethodsUtil.showToast("没有在播放");
			return true;
		}
		return super.pleaseFinish();
	}

	/**
	 * Returns true only when the user data is present and its integration value, parsed as an int,
	 * covers the gift's gold. Example: a balance of 12 affords coffee at 10 but not flowers at 15,
	 * which shows the insufficient-gold toast.
	 */
	private boolean checkMyData(ModelAtGift gift) {
		boolean result = false;
		ModelMyLovePopPerson data = GlobalDataManager.getInstance().getMyData();
		if (GlobalDataManager.getInstance().getMyData() == null) {
			MethodsUtil.showToast("未获取到您的金币信息,请稍后再试");
		} else {
			int integration = Integer.valueOf(data.getIntegration());
			if (integration < gift.getGold()) {
				MethodsUtil.showToast("您的金币不足,请获取到足够金币再试");
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	public void onTimerChange(long millis) {
		// Positive ticks are ignored because the icon is already lit while a timer runs. Only the
		// end of the countdown switches it off.
		if (millis <= 0) {
			ivTimerClose.setImageResource(R.drawable.player_time_disable);
		}
	}

	@Override
	public void onCloseChapterPlayOver() {
		// A close-after-chapter target that has finished also turns the icon off.
		ivTimerClose.setImageResource(R.drawable.player_time_disable);
	}

}
