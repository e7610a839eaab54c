package com.torvilia.listenbook.manager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask.OnHttpRequestListener;
import com.torvilia.listenbook.asynctask.HttpGetMemberInfo;
import com.torvilia.listenbook.asynctask.HttpGetSubscription;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.database.DatabaseHistoryBook;
import com.torvilia.listenbook.database.DatabaseLikeBook;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelBookUpdate;
import com.torvilia.listenbook.model.ModelMyLovePopPerson;
import com.torvilia.listenbook.model.SubscriberInfo;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the open screens, the go-to-player buttons, the signed-in subscriber, the
 * history and liked books, the market channel, the location and the membership.
 */
public class GlobalDataManager {
	private static GlobalDataManager mInstance;

	private List<ActivityFrame> mActivitys = new ArrayList<ActivityFrame>();
	private List<Button> mGoPlayers = new ArrayList<Button>();
	private SubscriberInfo mSubscriberInfo;
	private List<ModelBook> mHistoryBookList;
	private List<ModelBook> mLikeBookList;
	private String mChannelId;
	private String mBaiduUID;
	private String mBaiduAID;
	private ModelMyLovePopPerson mMyData;
	private String mMemberEndDate;
	private String mSystemDate;
	/** Membership as the last member-info answer stored it ("vipExpired"); unpaid when none is stored. */
	private boolean mExpired = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("vipExpired", true);
	private boolean mInitVitamioRet = true;
	private BroadcastReceiver mMediaReceiver;

	public static GlobalDataManager getInstance() {
		if (mInstance == null) {
			synchronized (GlobalDataManager.class) {
				if (mInstance == null) {
					mInstance = new GlobalDataManager();
				}
			}
		}
		return mInstance;
	}

	public List<ActivityFrame> getActivitys() {
		return mActivitys;
	}

	public List<Button> getGoPlayers() {
		return mGoPlayers;
	}

	public SubscriberInfo getSubscriberInfo() {
		return mSubscriberInfo;
	}

	public void setSubscriberInfo(SubscriberInfo subscriberInfo) {
		mSubscriberInfo = subscriberInfo;
	}

	/** The recently played books, newest first, read from the database on first use. */
	public List<ModelBook> getHistoryBookList() {
		if (mHistoryBookList == null) {
			mHistoryBookList = DatabaseHistoryBook.getInstance(MyApp.mInstance).GetHistoryBook("");
		}
		return mHistoryBookList;
	}

	/** The liked books, newest first, read from the database on first use. */
	public List<ModelBook> getLikeBookList() {
		if (mLikeBookList == null) {
			mLikeBookList = DatabaseLikeBook.getInstance(MyApp.mInstance).GetLikeBook("");
		}
		return mLikeBookList;
	}

	/**
	 * Asks the book service for new chapters of the liked books, counts them on each book and tells
	 * the screens that show them.
	 */
	public void getLikeBookUpdate() {
		HttpGetSubscription.runTask(50, 1, new OnHttpRequestListener<List<ModelBookUpdate>>() {
			@Override
			public void responseSuccess(List<ModelBookUpdate> updates, HttpBaseRequestTask<List<ModelBookUpdate>> task) {
				if (updates == null) {
					return;
				}
				for (ModelBookUpdate update : updates) {
					for (ModelBook book : getLikeBookList()) {
						if (book.getId() == update.getBookId()) {
							book.setNewCount(book.getNewCount() + update.getNewChapterCount());
							updateBookNewCount(book);
						}
					}
				}
				FavoriteBooksManager.getInstance().notifyLikeBookUpdated();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed) {
			}

			@Override
			public void responseException(Exception e) {
			}
		});
	}

	public void updateBookNewCount(ModelBook book) {
		ContentValues values = new ContentValues();
		values.put("newCount", book.getNewCount());
		DatabaseLikeBook.getInstance(MyApp.mInstance).UpdateLikeBook("bookId=" + book.getId(), values);
	}

	/** The market channel, the UMENG_CHANNEL meta-data of the manifest. */
	public String getChannelId() {
		if (mChannelId == null) {
			try {
				ApplicationInfo info = MyApp.mInstance.getPackageManager().getApplicationInfo(
						MyApp.mInstance.getPackageName(), PackageManager.GET_META_DATA);
				mChannelId = info.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mChannelId;
	}

	/** The channel reported to the pay service. */
	public String getCoChannel() {
		return getChannelId();
	}

	public String getBaiduUID() {
		return mBaiduUID;
	}

	public String getBaiduAID() {
		return mBaiduAID;
	}

	/** The province that HttpGetCurCity found, or null before it answered. */
	public String getCurrentProvince() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getString("Province", null);
	}

	public String getCurrentCity() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getString("City", null);
	}

	public ModelMyLovePopPerson getMyData() {
		return mMyData;
	}

	public void setMyData(ModelMyLovePopPerson myData) {
		mMyData = myData;
	}

	public String getMemberEndDate() {
		return mMemberEndDate;
	}

	public void setMemberEndDate(String memberEndDate) {
		mMemberEndDate = memberEndDate;
	}

	public void setSystemDate(String systemDate) {
		mSystemDate = systemDate;
	}

	public boolean isExpired() {
		return mExpired;
	}

	public void setExpired(boolean expired) {
		mExpired = expired;
	}

	/** Asks the pay service for the membership; HttpGetMemberInfo stores the answer here. */
	public void getMemberInfo(OnHttpRequestListener<String> listener) {
		HttpGetMemberInfo.runTask(listener);
	}

	/** The radio plays through the same MediaPlayer engine as the books, which needs no loading. */
	public boolean isInitVitamioRet() {
		return mInitVitamioRet;
	}

	/**
	 * Registers, once, the receiver for earphones: plugged in, playback goes on when the setting
	 * "goonplay" is on; pulled out, it pauses when "pauseplay" is on.
	 */
	public void registerMediaReceiver() {
		if (mMediaReceiver != null) {
			return;
		}
		mMediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isInitialStickyBroadcast()) {
					return;
				}
				PlayerManager player = PlayerManager.getInstance();
				PreferencesUtil preferences = PreferencesUtil.getInstance(MyApp.mInstance);
				if (intent.getIntExtra("state", 0) == 1) {
					if (preferences.getBoolean("goonplay", true) && player.getState() == PlayerManager.PlayState.PAUSED) {
						player.goOnPlay();
					}
				} else if (preferences.getBoolean("pauseplay", true) && player.getState() == PlayerManager.PlayState.PLAYING) {
					player.pause();
				}
			}
		};
		MyApp.mInstance.registerReceiver(mMediaReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}
}
