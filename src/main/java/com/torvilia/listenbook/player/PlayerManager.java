/*
 * Plays books, radio stations, downloaded chapters and local audio files through a single manager.
 * A caller picks a book and chapter, and the manager builds a play queue around that chapter by
 * fetching neighbouring chapters from the server. It then checks the network, creates a Player
 * from PlayerFactory and drives it through that Player's prepared, error and completion callbacks.
 * The current book, chapter, play type, PlayState and Player live in one instance reached through
 * getInstance, and every state change goes through notifyPlayStateChanged, which updates the
 * animated play buttons, the listeners and the foreground notification. A Handler created with the
 * manager pushes progress to listeners once a second, and play history and per-chapter counts are
 * written to local databases as playback runs.
 */
package com.torvilia.listenbook.player;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityBookPlayer;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.activity.ActivityRadioPlayer;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask.OnHttpRequestListener;
import com.torvilia.listenbook.asynctask.HttpCollectChapterPlayCount;
import com.torvilia.listenbook.asynctask.HttpGetBookByBookId;
import com.torvilia.listenbook.asynctask.HttpGetChapterPreBySort;
import com.torvilia.listenbook.asynctask.HttpGetChaptersByPage;
import com.torvilia.listenbook.asynctask.HttpGetRadioPlayBill;
import com.torvilia.listenbook.asynctask.ImageDownloadTask;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.asynctask.OnRequestResponse;
import com.torvilia.listenbook.database.DatabaseChapterPlayCount;
import com.torvilia.listenbook.database.DatabaseHistoryBook;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.AsyncImageLoadManager;
import com.torvilia.listenbook.manager.AsyncImageLoadManager.ImageCallback;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.manager.NetworkManager.NetworkChangeListener;
import com.torvilia.listenbook.manager.NetworkManager.NetworkState;
import com.torvilia.listenbook.manager.TimerCloseManger;
import com.torvilia.listenbook.manager.TimerCloseManger.OnTimerChange;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelChapterPlayCount;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.player.Player.OnBufferingUpdateListener;
import com.torvilia.listenbook.player.Player.OnCompletionListener;
import com.torvilia.listenbook.player.Player.OnErrorListener;
import com.torvilia.listenbook.player.Player.OnInfoListener;
import com.torvilia.listenbook.player.Player.OnPreparedListener;
import com.torvilia.listenbook.util.BitmapUtil;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.DialogUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Either PlayService holds the instance in use, or getInstance creates a static fallback while the
 * service is absent.
 */
public class PlayerManager {
	
	/**
	 * Fallback instance, used only while PlayService.mInstance is null.
	 */
	private static PlayerManager mInstance;
	/**
	 * Listener list returned live by getListeners, so callers add and remove entries directly;
	 * every notify loop skips null entries.
	 */
	private List<OnPlayStateListener> mListeners;
	/**
	 * Schedule for the current radio station. startPlay clears it for each new radio play, and
	 * requestGetRadioPlayBill appends to it.
	 */
	private List<ModelRadiolPlayBill> mPlayBills;	
	private ModelBook mBook;
	private ModelChapter mChapter;
	/**
	 * Moves IDLE → GETTING_DATA (paging start) → PREPARING → PLAYING/PAUSED; for radio, buffering
	 * info can also toggle PREPARING and PLAYING.
	 */
	private PlayState mPlayState = PlayState.IDLE;
	
	/**
	 * Pending start position handed to the next Player. onPrepared applies it once and sets it
	 * back to 0, and releasePlayer also clears it.
	 */
	private long mSeekTo = 0;
	
	/**
	 * Bound to the thread that built the manager; progress ticks, delayed dialogs and delayed
	 * deletions all run on it.
	 */
	private Handler mHandler;
	private NetworkHelper mHelper;
	/**
	 * Chapter number asked for by the paging startPlay; -1 makes the radio page response keep the
	 * first chapter of the page.
	 */
	private int mChapterNum;
	/**
	 * Schedule entry chosen by analyzePlayingItem; the radio notification text uses its broadcast
	 * name when it has one.
	 */
	private ModelRadiolPlayBill mPlayingBill;
	
	private DatabaseHistoryBook mDadabaseHistory;
	private DatabaseChapterPlayCount mDatabaseChapterPlayCount;
	/**
	 * Cover from the latest ImageDownloadTask; it is null while a download runs and after a
	 * failure.
	 */
	private Bitmap mBookCoverDrawable;
	/**
	 * Server time from the schedule response; analyzePlayingItem needs it to pick the current
	 * schedule entry.
	 */
	private String mSystemTime;
	private PlayType mPlayType;
	private AudioFocusHelper mAudioFocusHelper;
	/**
	 * Set by the "don't ask again" button of the mobile-network dialog, after which checkNetwork
	 * plays on mobile data without asking, for as long as this instance lives.
	 */
	private boolean notPromptMobileNetwork = false;
	/**
	 * The small and big notification views are rebuilt on every showNotification, but the
	 * Notification object itself is created once and reused.
	 */
	private RemoteViews contentView;
	private RemoteViews bigContentView;
	private Notification notification;
	private Player mPlayer;
	
	private static final int START_PLAY_NOTIFICATION_ID = 1;	
	
	PlayerManager(){
		//only handle audio focus after froyo
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);		
		// NetworkHelper holds all server requests and dialogs, and it reads and writes this
		// manager's fields directly.
		mHelper = new NetworkHelper();	
		mListeners = new ArrayList<PlayerManager.OnPlayStateListener>();
		mPlayBills = new ArrayList<ModelRadiolPlayBill>();		
		mDadabaseHistory = new DatabaseHistoryBook(MyApp.mInstance);
		mDatabaseChapterPlayCount = new DatabaseChapterPlayCount(MyApp.mInstance);
		// Created here so that every runnable posted later runs on the constructing thread.
		mHandler = new Handler();
	}
	
	/**
	 * The service's manager wins whenever the service is running; otherwise a fallback is created
	 * lazily under a class-level lock and double-checked.
	 */
	public static PlayerManager getInstance(){
		if(PlayService.mInstance != null){
			return PlayService.mInstance.getPlayerManager();
		}else{
			if(mInstance == null){
				synchronized (PlayerManager.class) {
					if(mInstance == null){
						mInstance = new PlayerManager();
					}
				}
			}
			return mInstance;
		}		
	}	
	
	/**
	 * Starts from a chapter number alone. The state becomes GETTING_DATA right away, and actual
	 * playback begins later, when a network response calls the four-argument startPlay.
	 */
	public void startPlay(ModelBook book, PlayType playType, int chapterNum){
		releasePlayer();			
		mChapterNum = chapterNum;
		mChapter = new ModelChapter();
		mChapter.setNumber(chapterNum);
		mBook = book;
		// Clears the previous book's cover so listeners do not keep showing it while the new one
		// downloads.
		mBookCoverDrawable = null;
		mPlayType = playType;
		mPlayState = PlayState.GETTING_DATA;
		notifyPlayStateChanged();
		if(mBook.getBookType() == ModelBook.BOOK_TPYE_RADIO){			
			// For radio-type books, fetches the first 100 chapters in ascending order; the
			// response picks mChapterNum or the first chapter and then starts playback.
			mHelper.requestGetChapterByPage(mBook.getId(), 100, 1);
		}else{
			// The queue briefly holds a placeholder chapter that has only its number set.
			// getAfterChapter(true) removes that placeholder and starts playback only if the
			// returned chapters contain a chapter with the same number.
			List<ModelChapter> chapters = mBook.getChapterPlayQueue();
			chapters.clear();
			chapters.add(mChapter);
			mHelper.getAfterChapter(true);	
		}
		if(mPlayType == PlayType.RADIO){
			// mPlayingBill is reset to null so that analyzePlayingItem's fallback to the last
			// schedule entry can apply to the new station.
			mPlayBills.clear();
			setPlayingBill(null);
			mHelper.requestGetRadioPlayBill(mBook.getId());
		}
	}
	
	public void startPlay(final ModelChapter chapter){
		releasePlayer();
		// Keeps the current book and type. releasePlayer has cleared any pending seek position, so
		// the chapter starts from its beginning.
		startPlay(mBook, chapter, mPlayType, mSeekTo);
	}
	
	public void startPlayDownloadFile(final ModelBook book, final ModelChapter chapter, long seekTo){
		startPlay(book, chapter, PlayType.DOWNLOAD_BOOK, seekTo);
	}	
	
	/**
	 * Main entry point: sets the book, chapter, type and seek position, keeps the play queue
	 * filled around the chapter, then chooses how to play it. releasePlayer runs first so the old
	 * Player's position is saved to history while it is still playing.
	 */
	public void startPlay(final ModelBook book, final ModelChapter chapter, PlayType playType, long seekTo){
		releasePlayer();
		mBook = book;
		mChapter = chapter;
		mPlayType = playType;
		mSeekTo = seekTo;	
		mBookCoverDrawable = null;
		// Cancels any earlier cover download before starting one for this book.
		mHelper.downloadImage(mBook);
		savePlayHistory(mBook);
		
		// The queue is matched by chapter number. Example with a queue of chapters 41..60: playing
		// 42 is at position 1 (≤1), so earlier chapters are fetched; playing 59 is at position 18,
		// which is at least 20-2, so later chapters are fetched.
		if(mBook.getChapterPlayQueue().size() != 0){
			boolean exist = false;
			int pos = 0;
			List<ModelChapter> chapters = mBook.getChapterPlayQueue();
			for(ModelChapter modelChapter:chapters){
				if(modelChapter.getNumber() == mChapter.getNumber()){
					exist = true;
					break;
				}
				pos ++;
			}
			if(!exist){ //如果说章节不在播放队列中，则清空播放队列，重新加载播放，不进行下拉加载
				chapters.clear();
				chapters.add(mChapter);
				mHelper.getAfterChapter(false);	
				mHelper.getBeforeChapter();
			}else{			
				if(pos <= 1){
					mHelper.getBeforeChapter();
				}
				if(pos >= chapters.size() - 2){
					mHelper.getAfterChapter(false);
				}
			}			
		}else{
			// With an empty queue, the chapter becomes the only entry, and 20 chapters on each
			// side are requested around it.
			mBook.getChapterPlayQueue().add(mChapter);
			mHelper.getAfterChapter(false);
			mHelper.getBeforeChapter();
		}
		// A book opened with only its id gets its name, author, counts and cover filled in later
		// by requestBookSimpleInfo.
		if(mBook.getName() == null || mBook.getName().length() == 0){
			mHelper.requestBookSimpleInfo(mBook.getId());
		}
		// Downloaded chapters play from the path stored by DownloadManager, and local music plays
		// its URL directly. Every other type goes through checkNetwork, which may wait on a dialog
		// before playing.
		if(playType == PlayType.DOWNLOAD_BOOK){			
			String localPath = DownloadManager.getInstance().getDownloadChapterLocalPathInDb(mBook, chapter);
			doPlay(localPath);
		}else if(playType == PlayType.LOCAL_MUSIC_FILE){
			doPlay(chapter.getAudioURL());
		}else{
			checkNetwork();
		}			
	}
	
	/**
	 * Network-backed starts from checkNetwork and from both confirming buttons of the
	 * mobile-network dialog end up here.
	 */
	private void checkPlayPermission(){
		//直接播放
		doPlay(mChapter.getAudioURL());
	}
	
	/**
	 * Plays only for a member whose end date is known and not expired. A null end date only shows
	 * a toast; an empty or expired one opens the recharge dialog 500 ms later.
	 */
	private void checkMemberInfo(){
		if(GlobalDataManager.getInstance().getMemberEndDate() == null){
			MethodsUtil.showToast("未正确获取到会员信息,检查网络或稍后再试");
		}else if(GlobalDataManager.getInstance().getMemberEndDate().length() == 0){
			mHandler.postDelayed(new Runnable() {
				public void run() {
					BusinessUtil.showRechargeDialog(null);
				}
			}, 500);			
		}else if(GlobalDataManager.getInstance().isExpired()){
			mHandler.postDelayed(new Runnable() {
				public void run() {
					BusinessUtil.showRechargeDialog(null);
				}
			}, 500);			
		}else{
			doPlay(mChapter.getAudioURL());
		}
	}
	
	/**
	 * WIFI plays at once. With no network, a dialog opens whose only button releases the player.
	 * On mobile data, playback starts at once if the user opted out of the prompt; otherwise a
	 * dialog asks first, and because pause is false there, confirming calls checkPlayPermission
	 * rather than goOnPlay.
	 */
	private void checkNetwork(){
		if(NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkState.WIFI){
			checkPlayPermission();
		}else if(NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkState.NULL){
			mHelper.showNetworkNullDialog();
		}else if(notPromptMobileNetwork){
			checkPlayPermission();
		}else{
			mHelper.showNetworkMobileDialog(false);
		}
	}
	
	/**
	 * Creates and prepares a fresh Player for the path and wires its callbacks; callers release
	 * any previous Player before getting here. An empty or null path shows a toast and returns
	 * with the state unchanged.
	 */
	private void doPlay(final String path){
		if(path == null || path.length() == 0){
			MethodsUtil.showToast("播放地址错误");
			return;
		}		
		
		// Builds the analytics label name^id|title^number|1; for example, book "Foo" with id 7 and
		// chapter "Ch1" number 3 gives "Foo^7|Ch1^3|1". A null or empty title becomes an empty
		// field.
		StringBuffer sb = new StringBuffer();
		sb.append(mBook.getName());
		sb.append("^");
		sb.append(mBook.getId());
		sb.append("|");
		sb.append(TextUtils.isEmpty(mChapter.getTitle()) ? "" : mChapter.getTitle());
		sb.append("^");
		sb.append(mChapter.getNumber());
		sb.append("|");
		sb.append(1);
			
		// The last play type is saved per book only for BOOK and DOWNLOAD_BOOK; every other type
		// only logs an online-play event.
		if(mPlayType == PlayType.DOWNLOAD_BOOK){
			BusinessUtil.saveLastPlayType(mBook.getId(), PlayType.DOWNLOAD_BOOK);
			MobclickAgent.onEvent(MyApp.mInstance,"playOffline",sb.toString());
		}else if(mPlayType == PlayType.BOOK){
			BusinessUtil.saveLastPlayType(mBook.getId(), PlayType.BOOK);
			MobclickAgent.onEvent(MyApp.mInstance,"playOnline",sb.toString());
		}else{
			MobclickAgent.onEvent(MyApp.mInstance,"playOnline",sb.toString());
		}		
			
		
		try {
			// Radio needs the engine init flag from GlobalDataManager; without it the method
			// returns before any Player is created.
			if(mPlayType == PlayType.RADIO && !GlobalDataManager.getInstance().isInitVitamioRet()){
				MethodsUtil.showToast("电台播放引擎没有加载成功，请稍后再试");
				return;
			}		
			mPlayer = PlayerFactory.getPlayer(mPlayType);
			// mAudioFocusHelper is null on SDK levels at or below ECLAIR_MR1, so focus is
			// requested only when the helper exists.
			if (mAudioFocusHelper != null) {
				mAudioFocusHelper.requestFocus();
			}				
			mPlayer.setDataSource(path);	
			mPlayer.prepareAsync();
			// PREPARING makes the notification show its loading bar until onPrepared or an error
			// changes the state.
			mPlayState = PlayState.PREPARING;		
			notifyPlayStateChanged();
			mPlayer.setOnPreparedListener(new OnPreparedListener() {				
				@Override
				public void onPrepared() {	
					// A seek waiting from history or from a download resume is applied once, right
					// after start. onPrepared then starts the one-second ticks, records the last
					// play, and counts a chapter play for book types.
					mPlayer.start();
					if(mSeekTo > 0){
						seekTime(mSeekTo);	
						mSeekTo = 0;
					}				
					startTimeRunnable();
					mPlayState = PlayState.PLAYING;
					notifyPlayStateChanged();
					saveLastPlayRecordBeforeExitApp();
					if(mPlayType == PlayType.BOOK || mPlayType == PlayType.DOWNLOAD_BOOK){
						savePlayChpterCount();
					}
				}
			});
			mPlayer.setOnErrorListener(new OnErrorListener() {				
				@Override
				public boolean onError(int what, int extra) {
					// On error the Player is torn down and the state goes to IDLE. Radio then
					// moves to the queue entry after the current chapter (matched by number) and
					// plays its URL. If the current chapter is the last entry, mChapter becomes
					// null and a toast is shown; if no entry matches, mChapter is unchanged and
					// the same URL is tried again. Every other type goes to the next chapter by
					// play order.
					cancelNotification();
					mPlayState = PlayState.IDLE;
					notifyPlayStateChanged();
					mPlayer.release();
					mPlayer = null;
					stopTimeRunnable();
					if(mPlayType == PlayType.RADIO){					
						List<ModelChapter> chapters = mBook.getChapterPlayQueue();
						for(int i=0; i<chapters.size(); i++){
							if(chapters.get(i).getNumber() == mChapter.getNumber()){
								if(i == chapters.size()-1){
									mChapter = null;
									MethodsUtil.showToast("播放失败，请稍后重试");
								}else{
									mChapter = chapters.get(i+1);
								}								
								break;
							}
						}	
						if(mChapter != null)
							doPlay(mChapter.getAudioURL());
					}else{
						startPlayNextChapter();
					}
					return true;
				}
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {				
				@Override
				public void onCompletion() {
					// Runs the optional auto-delete first, capturing the finished chapter. Radio
					// and single-loop books then release the Player and replay the same chapter's
					// URL; every other type moves on by play order.
					cancelNotification();
					mPlayState = PlayState.IDLE;
					notifyPlayStateChanged();
					autoDelAfterPlayOver(mBook,mChapter);
					stopTimeRunnable();					
					if(mPlayType == PlayType.RADIO || mBook.isSingleLoop()){
						if(mPlayer != null){
							mPlayer.release();
							mPlayer = null;
						}
						doPlay(mChapter.getAudioURL());
					}else{
						startPlayNextChapter();
					}
				}
			});	
			
			// Only radio forwards buffering percentages and info codes to listeners. While
			// buffering, the Player is paused and the state shows PREPARING; when buffering ends,
			// the Player is restarted and the state shows PLAYING.
			if(mPlayType == PlayType.RADIO){
				mPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {				
					@Override
					public void onBufferingUpdate(int per) {
						for(OnPlayStateListener listener : mListeners){
							if(listener != null){
								listener.onBufferingUpdate(per);
							}
						}						
					}
				});
				mPlayer.setOnInfoListener(new OnInfoListener() {				
					@Override
					public void onInfo(int what, int extra) {
						switch (what) {
						case 701: // buffering start
							mPlayer.pause();
							mPlayState = PlayState.PREPARING;
							notifyPlayStateChanged();
							break;
						case 702: // buffering end
							mPlayer.start();
							mPlayState = PlayState.PLAYING;
							notifyPlayStateChanged();
							break;
						}
						for(OnPlayStateListener listener : mListeners){
							if(listener != null){
								listener.onInfo(what, extra);
							}
						}
					}
				});
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only downloaded chapters are deleted, and only when the "autoDelAfterListenOver" preference
	 * is true. The delete runs 1000 ms later on the captured book and chapter, so it hits the
	 * finished chapter even though mChapter has moved on by then.
	 */
	private void autoDelAfterPlayOver(final ModelBook book, final ModelChapter chapter){
		if(mPlayType == PlayType.DOWNLOAD_BOOK){
			boolean autoDelAfterListenOver = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("autoDelAfterListenOver", false);
			if(autoDelAfterListenOver){
				mHandler.postDelayed(new Runnable() {					
					@Override
					public void run() {
						DownloadManager.getInstance().deleteDownloadFile(book, chapter);
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * Updates the animated buttons, then the listeners, then the notification; showNotification
	 * does nothing until both mBook and mChapter are set.
	 */
	private void notifyPlayStateChanged(){
		changeGoPlayerButtonState();
		for(OnPlayStateListener listener : mListeners){
			if(listener != null){
				listener.playStateChanged(mPlayState);
			}
		}
		showNotification();
	}
	
	private void notifyBookCoverChanged(){
		for(OnPlayStateListener listener : mListeners){
			if(listener != null){
				listener.bookCoverChanged();
			}
		}
	}
	
	/**
	 * Callbacks run on the thread that fires them. playProgressChanged arrives from the one-second
	 * tick and right after each seek.
	 */
	public interface OnPlayStateListener{
		public void playStateChanged(PlayState play);
		public void playProgressChanged(long current, long maxLong);
		public void bookCoverChanged();
		public void onBufferingUpdate(int per);
		public void onInfo(int what, int extra);
	}	
	
	/**
	 * savePlayHistory runs first because it returns early unless mPlayer exists and is playing.
	 * notifyPlayStateChanged rebuilds the foreground notification, and cancelNotification then
	 * removes it again.
	 */
	public void releasePlayer(){
		savePlayHistory(mBook);
		mPlayState = PlayState.IDLE;
		mSeekTo = 0;
		notifyPlayStateChanged();		
		stopTimeRunnable();
		cancelNotification();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * Ticks stop even when there is no Player; the state changes to PAUSED only when a Player
	 * exists.
	 */
	public void pause(){
		stopTimeRunnable();
		if (mPlayer != null) {
			mPlayer.pause();
			mPlayState = PlayState.PAUSED;
			notifyPlayStateChanged();
		}
	}
	
	/**
	 * With a Player, radio is restarted through startPlay(mChapter) instead of resumed, and every
	 * other type resumes in place. Without a Player, the current book and chapter start again from
	 * mSeekTo, if both are set.
	 */
	public void goOnPlay(){
		if (mPlayer != null) {
			mAudioFocusHelper.requestFocus();
			if(mPlayType == PlayType.RADIO){
				startPlay(mChapter);
			}else{
				mPlayer.start();
				startTimeRunnable();
				mPlayState = PlayState.PLAYING;
				notifyPlayStateChanged();
			}	
		}else{
			if (mBook != null && mChapter != null) {
				startPlay(mBook, mChapter, mPlayType, mSeekTo);
			}						
		}
	}	
	
	/**
	 * A book play order of 2 swaps directions, so "next" plays the previous chapter. Any
	 * exception, such as the one raised when mBook is null, is logged and ignored.
	 */
	public void startPlayNextChapter(){
		try {
			int play_order = BusinessUtil.getBookPlayOrder(mBook.getId());
			if(play_order == 2){
				doStartPlayPreChapter();
			}else{
				doStartPlayNextChapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the close timer targets this exact book and chapter, the target is cleared and timer
	 * listeners are told that chapter is over. The app exits if "TIMER_CLOSE_EXIT_APP" is set, and
	 * the method returns without advancing. The unbraced outer if only guards the inner one
	 * against null timer targets.
	 */
	public void doStartPlayNextChapter(){
		if(TimerCloseManger.getInstance(MyApp.mInstance).getCloseBook() != null && TimerCloseManger.getInstance(MyApp.mInstance).getCloseChapter() != null)
		if(mChapter != null && mChapter.getNumber() == TimerCloseManger.getInstance(MyApp.mInstance).getCloseChapter().getNumber() && TimerCloseManger.getInstance(MyApp.mInstance).getCloseBook().getId() == mBook.getId()){						
			TimerCloseManger.getInstance(MyApp.mInstance).setCloseBook(null);
			TimerCloseManger.getInstance(MyApp.mInstance).setCloseChapter(null);
			Set<OnTimerChange> OnTimerChanges = TimerCloseManger.getInstance(MyApp.mInstance).getOnTimerChanges();
			for (OnTimerChange onTimerChange : OnTimerChanges) {
				if(onTimerChange != null){
					onTimerChange.onCloseChapterPlayOver();
				}
			}
			boolean ret = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("TIMER_CLOSE_EXIT_APP", false);
			if(ret && ActivityMainTab.mInstance != null){				
				ActivityMainTab.mInstance.finish();
				MethodsUtil.exitApp();
			}			
			return;
		}	
		
		// Downloaded books move through their finished download files, in the order
		// DownloadManager returns them; every other type moves through the play queue.
		List<ModelChapter> chapters = null;
		if(mPlayType == PlayType.DOWNLOAD_BOOK){
			chapters = new ArrayList<ModelChapter>();
			List<DownloadFile> files = DownloadManager.getInstance().getBookFinishFiles(mBook);
			if(files != null && files.size() > 0){
				for (DownloadFile downloadFile : files) {
					chapters.add(downloadFile.getChapter());
				}
			}			
		}else{
			chapters = mBook.getChapterPlayQueue();
		}
		boolean find = false;
		// Local files are matched by URL and all others by number. The loop stops one short of the
		// end, so the last entry has no successor: with queue 5,6,7, playing 6 selects 7, while
		// playing 7 finds nothing and shows a toast.
		if(mPlayType == PlayType.LOCAL_MUSIC_FILE){
			int count = chapters.size();			
			for (int i=0; i<count-1; i++) {
				if(TextUtils.equals(mChapter.getAudioURL(), chapters.get(i).getAudioURL())){
					find = true;
					mChapter = chapters.get(i+1);
					break;
				}
			}	
		}else{
			int count = chapters.size();			
			for (int i=0; i<count-1; i++) {
				if(mChapter.getNumber() == chapters.get(i).getNumber()){
					find = true;
					mChapter = chapters.get(i+1);
					break;
				}
			}	
		}
		
		if(find){
			startPlay(mBook, mChapter, mPlayType, mSeekTo);
		}else{
			MethodsUtil.showToast("没有了");
		}		
	}
	
	public void startPlayPreChapter(){
		try {
			int play_order = BusinessUtil.getBookPlayOrder(mBook.getId());
			if(play_order == 2){
				doStartPlayNextChapter();
			}else{
				doStartPlayPreChapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of doStartPlayNextChapter, with the same close-timer handling, moving one entry back
	 * instead of forward.
	 */
	public void doStartPlayPreChapter(){
		if(TimerCloseManger.getInstance(MyApp.mInstance).getCloseBook() != null && TimerCloseManger.getInstance(MyApp.mInstance).getCloseChapter() != null)
		if(mChapter != null && mChapter.getNumber() == TimerCloseManger.getInstance(MyApp.mInstance).getCloseChapter().getNumber() && TimerCloseManger.getInstance(MyApp.mInstance).getCloseBook().getId() == mBook.getId()){
			TimerCloseManger.getInstance(MyApp.mInstance).setCloseBook(null);
			TimerCloseManger.getInstance(MyApp.mInstance).setCloseChapter(null);
			Set<OnTimerChange> OnTimerChanges = TimerCloseManger.getInstance(MyApp.mInstance).getOnTimerChanges();
			for (OnTimerChange onTimerChange : OnTimerChanges) {
				if(onTimerChange != null){
					onTimerChange.onCloseChapterPlayOver();
				}
			}
			boolean ret = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("TIMER_CLOSE_EXIT_APP", false);
			if(ret && ActivityMainTab.mInstance != null){				
				ActivityMainTab.mInstance.finish();
				MethodsUtil.exitApp();
			}	
			return;
		}
		List<ModelChapter> chapters = null;
		if(mPlayType == PlayType.DOWNLOAD_BOOK){
			chapters = new ArrayList<ModelChapter>();
			List<DownloadFile> files = DownloadManager.getInstance().getBookFinishFiles(mBook);
			if(files != null){
				for (DownloadFile downloadFile : files) {
					chapters.add(downloadFile.getChapter());
				}
			}			
		}else{
			chapters = mBook.getChapterPlayQueue();
		}
		
		// The search starts at index 1, so the first entry has no predecessor: with queue 5,6,7,
		// playing 6 selects 5, while playing 5 shows a toast.
		int count = chapters.size();
		boolean find = false;
		if(mPlayType == PlayType.LOCAL_MUSIC_FILE){			
			for (int i=1; i<count; i++) {
				if(TextUtils.equals(mChapter.getAudioURL(), chapters.get(i).getAudioURL())){
					find = true;
					mChapter = chapters.get(i-1);
					break;
				}
			}	
		}else{			
			for (int i=1; i<count; i++) {
				if(mChapter.getNumber() == chapters.get(i).getNumber()){
					find = true;
					mChapter = chapters.get(i-1);
					break;
				}
			}	
		}
		
		if(find){
			startPlay(mBook, mChapter, mPlayType, mSeekTo);
		}else{
			MethodsUtil.showToast("没有了");
		}		
	}
	
	/**
	 * Returns 0 when no Player exists, so callers can use it while idle.
	 */
	public long getDuration(){
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}
	
	/**
	 * Treats progress as a percentage of the duration: a duration of 600000 with progress 25 seeks
	 * to 150000. Multiplying before dividing keeps long precision. Listeners get the new position
	 * at once instead of waiting for the next tick.
	 */
	public void seekProgress(long progress){
		if(mPlayer != null){
			mPlayer.seekTo(mPlayer.getDuration() * progress / 100);
			for(OnPlayStateListener listener : mListeners){
				if(listener != null && mPlayer != null){
					listener.playProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				}
			}
		}
	}
	
	/**
	 * Moves the position forward by 15000 in the Player's units and refreshes listeners right
	 * away.
	 */
	public void seekNext15(){
		if(mPlayer != null){
			mPlayer.seekTo(mPlayer.getCurrentPosition() + 15000);
			for(OnPlayStateListener listener : mListeners){
				if(listener != null && mPlayer != null){
					listener.playProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				}
			}
		}
	}
	
	/**
	 * Moves the position back by 15000 in the Player's units and refreshes listeners right away.
	 */
	public void seekPre15(){
		if(mPlayer != null){
			mPlayer.seekTo(mPlayer.getCurrentPosition() - 15000);
			for(OnPlayStateListener listener : mListeners){
				if(listener != null && mPlayer != null){
					listener.playProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				}
			}
		}
	}
	
	/**
	 * Does nothing without a Player; onPrepared uses it to apply mSeekTo.
	 */
	public void seekTime(long position){
		if(mPlayer != null){
			mPlayer.seekTo(position);
		}
	}
	
	/**
	 * Each tick pushes the position and duration to listeners, saves play history, and reposts
	 * itself 1000 ms later, so it keeps running until stopTimeRunnable removes it.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			for(OnPlayStateListener listener : mListeners){
				if(listener != null && mPlayer != null){
					listener.playProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				}
			}
			savePlayHistory(mBook);
			mHandler.postDelayed(timeRunnable, 1000);
		}
	};
	
	private void startTimeRunnable(){
		// Removing before posting keeps at most one tick chain alive, even when playback starts
		// twice in a row.
		mHandler.removeCallbacks(timeRunnable);
		mHandler.post(timeRunnable);
	}
	
	private void stopTimeRunnable(){
		mHandler.removeCallbacks(timeRunnable);
	}
	
	/**
	 * Returns the live list; every notify loop skips null entries, so callers may set entries to
	 * null.
	 */
	public List<OnPlayStateListener> getListeners() {
		return mListeners;
	}

	/**
	 * Latest cover task; downloadImage cancels it before starting another.
	 */
	private ImageDownloadTask mImageDownloadTask;
	/**
	 * Success stores the bitmap, and failure clears it to null; either way listeners are told to
	 * redraw the cover.
	 */
	private OnRequestResponse<Bitmap> downloadImageResponse = new OnRequestResponse<Bitmap>() {
		
		@Override
		public void responseSuccess(Bitmap bitmap) {
			mBookCoverDrawable = bitmap;
			notifyBookCoverChanged();
		}
		
		@Override
		public void responseFailure(Exception e) {
			mBookCoverDrawable = null;
			notifyBookCoverChanged();
		}
	};		
	
	/**
	 * Inner class with no state of its own. Each request reads mBook and mChapter when it is sent,
	 * and its response writes to them when it arrives, possibly after the user has switched books.
	 */
	private class NetworkHelper{		
		NetworkHelper(){
			// Registers a network change listener that does nothing.
			NetworkManager.getInstance(MyApp.mInstance).setNetworkChangeListener(new NetworkChangeListener() {				
				@Override
				public void onChange(NetworkState state) {
				}
			});
		}
			
		
		/**
		 * Used only for radio-type books by the paging startPlay; on success it chooses the
		 * chapter and starts full playback. On an empty list or a failure it only shows a toast,
		 * leaving the state at IDLE from releasePlayer.
		 */
		private void requestGetChapterByPage(long bookId, int pageSize, int pageIndex){	
			HttpGetChaptersByPage.runTask(bookId, pageSize, pageIndex, "", "", "ASC",new OnHttpRequestListener<List<ModelChapter>>() {
				
				@Override
				public void responseSuccess(List<ModelChapter> chapterList,
						HttpBaseRequestTask<List<ModelChapter>> http) {
					mBook.setChapterPlayQueue(chapterList);
					if(chapterList != null && chapterList.size() != 0){
						mChapter = chapterList.get(0);
						// A requested number is looked up in the page; if no chapter in the page
						// has that number, the first chapter is kept.
						if(mChapterNum != -1){
							for (ModelChapter modelChapter : chapterList) {
								if(modelChapter.getNumber() == mChapterNum){
									mChapter = modelChapter;
									break;
								}
							}
						}
						mBook.setChapterPlayQueue(chapterList);
						PlayerManager.getInstance().startPlay(mBook, mChapter, mPlayType, mSeekTo);
					}else{
						MethodsUtil.showToast("没有可播放的资源");
					}					
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
					MethodsUtil.showToast("获取章节列表失败");					
				}
				
				@Override
				public void responseException(Exception e) {
					MethodsUtil.showToast("获取章节列表失败");					
				}
			});			
		}
		
		/**
		 * Replaces the queue and sets the chapter count from the list size, without starting
		 * playback; failures are ignored.
		 */
		private void requestGetChapterByPageNotAutoPlay(long bookId, int pageSize, int pageIndex){			
			HttpGetChaptersByPage.runTask(bookId, pageSize, pageIndex, "", "", "ASC",new OnHttpRequestListener<List<ModelChapter>>() {
				
				@Override
				public void responseSuccess(List<ModelChapter> chapterList,
						HttpBaseRequestTask<List<ModelChapter>> http) {
					mBook.setChapterPlayQueue(chapterList);
					mBook.setChapterCount(chapterList.size());
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
				}
				
				@Override
				public void responseException(Exception e) {
				}
			});			
		}
		
		/**
		 * The response is applied only if its id still matches the current book. It then notifies,
		 * so the notification picks up the name, and downloads the cover from the new URL.
		 */
		private void requestBookSimpleInfo(long bookId){
			HttpGetBookByBookId.runTask(bookId, new OnHttpRequestListener<ModelBook>() {
				
				@Override
				public void responseSuccess(ModelBook t,
						HttpBaseRequestTask<ModelBook> http) {
					if(t != null){
						if(t.getId() == mBook.getId()){
							mBook.setAuthor(t.getAuthor());
							mBook.setName(t.getName());
							mBook.setOverview(t.getOverview());
							mBook.setCoverImage(t.getCoverImage());							
							mBook.setPlayCount(t.getPlayCount());
							mBook.setCommentCount(t.getCommentCount());
							mBook.setFavoriteCount(t.getFavoriteCount());
							notifyPlayStateChanged();
							mHelper.downloadImage(mBook);
						}						
					}
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
				}
				
				@Override
				public void responseException(Exception e) {
				}
			});
		}		
		
		/**
		 * Appends the schedule, keeps the server time from the response, and then picks the entry
		 * currently on air.
		 */
		private void requestGetRadioPlayBill(long bookId){
			HttpGetRadioPlayBill.runTask(""+bookId, new OnHttpRequestListener<List<ModelRadiolPlayBill>>() {
				
				@Override
				public void responseSuccess(List<ModelRadiolPlayBill> bills,
						HttpBaseRequestTask<List<ModelRadiolPlayBill>> http) {
					if(bills != null){
						mPlayBills.addAll(bills);
					}					
					mSystemTime = ((HttpGetRadioPlayBill)http).getSystemTime();
					try {
						analyzePlayingItem();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
					MethodsUtil.showToast("获取节目单失败");
				}
				
				@Override
				public void responseException(Exception e) {
					MethodsUtil.showToast("获取节目单失败");
				}
			});			
		}	
		
		/**
		 * First, each entry's end time is set to the next entry's start time; the last entry keeps
		 * its own. Each start time is parsed as "H:M", and those hours and minutes are written
		 * onto copies of the server date. The first entry whose span contains the server time
		 * becomes the playing entry; if none matches, the last entry does. When mSystemTime is
		 * null, only the end times are set.
		 */
		private void analyzePlayingItem() throws ParseException{
			for(int i=0; i<mPlayBills.size()-1; i++){
				mPlayBills.get(i).setEndTime(mPlayBills.get(i+1).getPlayTime());
			}
			if (mSystemTime != null) {
				DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				Date date = formatDate.parse(mSystemTime);
				Date date1 = formatDate.parse(mSystemTime);
				Date date2 = formatDate.parse(mSystemTime);
				for (int i = 0; i < mPlayBills.size() - 1; i++) {
					String[] strs = mPlayBills.get(i).getPlayTime().split(":");
					int playHour = Integer.valueOf(strs[0].trim());
					int playMinute = Integer.valueOf(strs[1].trim());
					date1.setHours(playHour);
					date1.setMinutes(playMinute);
					
					strs = mPlayBills.get(i + 1).getPlayTime().split(":");
					int playHour1 = Integer.valueOf(strs[0].trim());
					int playMinute1 = Integer.valueOf(strs[1].trim());
					date2.setHours(playHour1);
					date2.setMinutes(playMinute1);
					
					// An end earlier than its start crosses midnight: a 23:30 to 00:30 span moves
					// 00:30 to the next day, so a server time of 23:50 falls inside it.
					if(date2.before(date1)){
						//如果结束时间在开始时间的前面，则往后面加一天
						long tempDateInt = date2.getTime() + 24*60*60*1000l;
						date2 = new Date(tempDateInt);
					}
					
					if (date.after(date1) && date.before(date2)) {
						PlayerManager.this.setPlayingBill(mPlayBills.get(i));
						break;
					}
				}
				
				if (mPlayingBill == null && mPlayBills.size() > 0) {
					PlayerManager.this.setPlayingBill(mPlayBills.get(mPlayBills.size() - 1));
				}
			}
		}
		
		/**
		 * No cover URL means no request and no listener call. On SDK levels above 10, the task
		 * runs on the thread pool so it is not queued behind other AsyncTasks.
		 */
		public void downloadImage(ModelBook book){
			if(book.getCoverImage() == null || book.getCoverImage().length() == 0)
				return;
			if(mImageDownloadTask != null){
				mImageDownloadTask.cancel(true);
			}
			
			mImageDownloadTask = new ImageDownloadTask(MyApp.mInstance);
			mImageDownloadTask.setRequestResponse(downloadImageResponse);
			if (Build.VERSION.SDK_INT > 10){
				mImageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, book.getCoverImage());
	        }  
	        else{
	        	mImageDownloadTask.execute(book.getCoverImage());  
	        }
		}
		
		/**
		 * Asks for 20 chapters before the current number. The bookId in the request parameters
		 * must still match the current book, which drops responses from an earlier book.
		 */
		private void getBeforeChapter(){
			HttpGetChapterPreBySort.runTask(mBook.getId(), mChapter.getNumber(), "BEFORE", 20, new OnHttpRequestListener<List<ModelChapter>>() {
				
				@Override
				public void responseSuccess(List<ModelChapter> t,
						HttpBaseRequestTask<List<ModelChapter>> http) {
					Long bookId = (Long)http.getUrlParameters().get("bookId");
					Long number = (Long)http.getUrlParameters().get("number");
					if(t != null && t.size() != 0 && mBook != null && mBook.getId() == bookId){
						List<ModelChapter> playQueue = mBook.getChapterPlayQueue();
						// Locks the queue object that getAfterChapter also locks. Entries from the
						// head through the one with the requested number are removed, and if none
						// matches, the whole queue is removed. Each returned chapter is then
						// inserted at index 0, so the last one returned ends up first.
						synchronized(playQueue){
							List<ModelChapter> delChapters = new ArrayList<ModelChapter>();
							for (ModelChapter modelChapter : playQueue) {
								delChapters.add(modelChapter);
								if(modelChapter.getNumber() == number){
									break;
								}
							}
							playQueue.removeAll(delChapters);
							for (ModelChapter modelChapter : t) {
								playQueue.add(0, modelChapter);
							}
						}
					}
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
				}
				
				@Override
				public void responseException(Exception e) {
				}
			});
		}
		
		/**
		 * Asks for 20 chapters after the current number, with the same stale-book check as
		 * getBeforeChapter.
		 */
		private void getAfterChapter(final boolean autoPlay){
			HttpGetChapterPreBySort.runTask(mBook.getId(), mChapter.getNumber(), "AFTER", 20, new OnHttpRequestListener<List<ModelChapter>>() {
				
				@Override
				public void responseSuccess(List<ModelChapter> t,
						HttpBaseRequestTask<List<ModelChapter>> http) {
					Long bookId = (Long)http.getUrlParameters().get("bookId");
					Long number = (Long)http.getUrlParameters().get("number");
					if(t != null && t.size() != 0 && mBook != null && mBook.getId() == bookId){
						List<ModelChapter> playQueue = mBook.getChapterPlayQueue();
						synchronized (playQueue) {											
							List<ModelChapter> delChapters = new ArrayList<ModelChapter>();
							// Walks back from the tail and removes entries through the one with
							// the requested number, then appends the response. With queue 1..10
							// and number 10, only 10 is removed.
							for(int i=playQueue.size()-1; i>=0; i--){
								ModelChapter modelChapter = playQueue.get(i);
								delChapters.add(modelChapter);
								if(modelChapter.getNumber() == number){
									break;
								}
							}
							playQueue.removeAll(delChapters);
							playQueue.addAll(t);
							// Used by the paging startPlay, where the placeholder has just been
							// removed: playback starts only if a chapter with the requested number
							// is now in the queue.
							if(autoPlay){
								for (ModelChapter modelChapter : playQueue) {
									if(modelChapter.getNumber() == number){
										mChapter = modelChapter;
										PlayerManager.getInstance().startPlay(mBook, mChapter, mPlayType, mSeekTo);
										break;
									}
								}	
							}
						}
					}
				}
				
				@Override
				public void responseFailed(ModelHttpFailed failed) {
				}
				
				@Override
				public void responseException(Exception e) {
				}
			});
		}
		
		/**
		 * Waits 1000 ms, then shows the dialog on the last activity in GlobalDataManager's list,
		 * or shows nothing if that list is empty. Both confirming buttons continue playback, the
		 * second one also turning off future prompts, and cancel releases the player.
		 */
		private void showNetworkMobileDialog(final boolean pause){
			mHandler.postDelayed(new Runnable() {					
				@Override
				public void run() {
					if(GlobalDataManager.getInstance().getActivitys().size() != 0){
						Activity activity = GlobalDataManager.getInstance().getActivitys().get(
								GlobalDataManager.getInstance().getActivitys().size()-1);
						DialogUtil.showThreeButtonDialog(activity
								,"提示", "当前网络为手机网络，如果继续听书将会造成流量费用，是否继续？", 
								"确定", new OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(pause){
											goOnPlay();
										}else{
											checkPlayPermission();
										}
									}
								},"确定,不再提示", new OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										notPromptMobileNetwork = true;
										if(pause){
											goOnPlay();
										}else{
											checkPlayPermission();
										}
									}
								},"取消",  new OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										releasePlayer();
									}
								}, false);
					}
				}
			}, 1000);	
		}
		
		/**
		 * Waits 1000 ms, then shows a single-button dialog on the last registered activity; the
		 * button releases the player.
		 */
		private void showNetworkNullDialog(){
			mHandler.postDelayed(new Runnable() {					
				@Override
				public void run() {
					if(GlobalDataManager.getInstance().getActivitys().size() != 0){
						Activity activity = GlobalDataManager.getInstance().getActivitys().get(
								GlobalDataManager.getInstance().getActivitys().size()-1);
						DialogUtil.showOneButtonDialog(activity
								,"提示", "请检查网络设置", 
								"确定",  new OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										releasePlayer();
									}
								}, false);
					}
				}
			}, 1000);	
		}
	}	
	
	public ModelRadiolPlayBill getPlayingBill() {
		return mPlayingBill;
	}

	public void setPlayingBill(ModelRadiolPlayBill mPlayingBill) {
		this.mPlayingBill = mPlayingBill;
	}

	public ModelBook getBook() {
		return mBook;
	}

	public List<ModelRadiolPlayBill> getPlayBills() {
		return mPlayBills;
	}	
	
	public ModelChapter getChapter() {
		return mChapter;
	}
	
	public PlayState getState(){
		return mPlayState;
	}

	public Bitmap getBookCoverDrawable() {
		return mBookCoverDrawable;
	}		
	
	public PlayType getPlayType() {
		return mPlayType;
	}
	
	/**
	 * Writes history only while a Player is actually playing; any other call returns early. The
	 * book's last-play chapter, position, title and URL are updated first.
	 */
	private void savePlayHistory(ModelBook book){
		if(book ==  null || mPlayer == null || !mPlayer.isPlaying())			
			return;		
		
		boolean isHistory = false;
		for (ModelBook temp : GlobalDataManager.getInstance().getHistoryBookList()) {
			if(temp.getId() == book.getId()){
				isHistory = true;
				break;
			}
		}

		book.setLastPlayChapterNum(mChapter.getNumber());
		book.setLastPlayPos(mPlayer.getCurrentPosition());
		book.setLastPlayChapterTitle(mChapter.getTitle());
		book.setLastPlayChapterUrl(mChapter.getAudioURL());	
		
		// A book already in history has its row updated by bookId and moves to the front of the
		// in-memory list; any other book is inserted and put at the front.
		if(isHistory){
			ContentValues value = new ContentValues();
			value.put("time", System.currentTimeMillis());	
			value.put("lastPlayChapterNum", mChapter.getNumber());
			value.put("lastPlayPos", mPlayer.getCurrentPosition());
			value.put("lastPlayChapterTitle", book.getLastPlayChapterTitle());
			value.put("lastPlayChapterUrl", book.getLastPlayChapterUrl());
			mDadabaseHistory.UpdateHistoryBook("bookId="+book.getId(), value);
			
			for (ModelBook temp : GlobalDataManager.getInstance().getHistoryBookList()) {
				if(temp.getId() == book.getId()){
					GlobalDataManager.getInstance().getHistoryBookList().remove(temp);
					GlobalDataManager.getInstance().getHistoryBookList().add(0, book);
					break;
				}
			}		
		}else{
			mDadabaseHistory.InsertHistoryBook(book);
			GlobalDataManager.getInstance().getHistoryBookList().add(0, book);
		}
		
		// The "PlayTime" preference goes up by one per save, so it grows by about one per second
		// of playback from the ticks, plus one for each release while playing.
		int playTime = PreferencesUtil.getInstance(MyApp.mInstance).getInt("PlayTime");
		PreferencesUtil.getInstance(MyApp.mInstance).putInt("PlayTime",playTime + 1);			
	}	
	
	/**
	 * Runs on each successful prepare of a book or download, including replays in single-loop
	 * mode. It increments or creates the local count for this book and chapter number, then
	 * reports one play to the server.
	 */
	private void savePlayChpterCount(){		
		List<ModelChapterPlayCount> chapterPlayCountList = mDatabaseChapterPlayCount.GetChapterPlayCount(" AND bookId="+mBook.getId()+" AND number="+mChapter.getNumber());
		if(chapterPlayCountList.size() == 0){
			ModelChapterPlayCount object = new ModelChapterPlayCount();
			object.setBookId(mBook.getId());
			object.setNumber(mChapter.getNumber());
			object.setCount(1);
			mDatabaseChapterPlayCount.InsertChapterPlayCount(object);
		}else{
			ModelChapterPlayCount temp = chapterPlayCountList.get(0);
			ContentValues values = new ContentValues();
			values.put("count", temp.getCount()+1);
			mDatabaseChapterPlayCount.UpdateChapterPlayCount("bookId="+mBook.getId()+" AND number="+mChapter.getNumber(), values);
		}	
		HttpCollectChapterPlayCount.runTask(mBook.getId(), mChapter.getNumber(), 1, null);
	}
	
	/**
	 * Stores the book id and the enum name of the play type, such as "BOOK"; a null play type is
	 * stored as "null".
	 */
	public void saveLastPlayRecordBeforeExitApp(){
		if(mBook != null){
			String playType = ""+mPlayType;
			PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastPlayBookId", mBook.getId());
			PreferencesUtil.getInstance(MyApp.mInstance).putString("lastPlayType", playType);
		}		
	}
	
	/**
	 * isAudioFocusPause separates pauses caused by focus loss from pauses by the user, so only the
	 * former resume on their own.
	 */
	private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private boolean isAudioFocusPause = false;
    private AudioManager mAudioManager;

    public AudioFocusHelper(Context ctx) {
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Also registers the media receiver through GlobalDataManager each time focus is requested.
     */
    public boolean requestFocus() {
    	GlobalDataManager.getInstance().registerMediaReceiver();
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    	// On focusChange -2, a playing Player is paused and marked. On focusChange 1, playback
    	// resumes only if that mark is set; any other value is ignored.
    	if(focusChange == -2){
    		if(mPlayer != null && mPlayer.isPlaying()){
				isAudioFocusPause = true;
    			pause();
    		}
    	}else if(focusChange == 1){
    		if(mPlayer != null && isAudioFocusPause){
    			isAudioFocusPause = false;
    			goOnPlay();
    		}
    	}
    }
}
	
	/**
	 * Each registered button's background must be an AnimationDrawable, or the cast throws. The
	 * animation is stopped first and restarted only for PLAYING, so every other state leaves it
	 * still.
	 */
	private void changeGoPlayerButtonState() {
		List<Button> btnPlayers = GlobalDataManager.getInstance().getGoPlayers();
		for (Button button : btnPlayers) {			
			Drawable ob = button.getBackground();
			AnimationDrawable anim = (AnimationDrawable) ob;
			anim.stop();
			if(mPlayState == PlayState.PLAYING){				
				anim.start();				
			}			
		}
	}
	
	public enum PlayType{
		BOOK,RADIO,VIDEO,DOWNLOAD_BOOK,LOCAL_MUSIC_FILE
	}
	
	public enum PlayState{
		IDLE,GETTING_DATA,PREPARING,PLAYING,PAUSED
	}	
	
	/**
	 * The Notification is built once and reused. Its tap intent opens the book player, or the
	 * radio player for radio, with CLEAR_TOP, and FLAG_UPDATE_CURRENT with a fixed request code
	 * keeps a single pending intent. From JELLY_BEAN on, it gets big and small custom views at max
	 * priority; from HONEYCOMB, only the small view; earlier versions get plain text.
	 */
	public void showNotification(){
		if(mBook != null && mChapter != null){
			int apiVersion = android.os.Build.VERSION.SDK_INT;
			if (notification == null) {
				if (apiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					Notification.Builder mNotifyBuilder = new Notification.Builder(MyApp.mInstance);
					notification = mNotifyBuilder.setSmallIcon(R.drawable.icon_logo_small).build();
				} else {
					notification = new Notification(R.drawable.icon_logo_small, MyApp.mInstance.getText(R.string.app_name),
							System.currentTimeMillis());
				}	
			}
			
			
			
			Intent i = new Intent(MyApp.mInstance, ActivityBookPlayer.class);
			if(mPlayType == PlayType.RADIO){
				i = new Intent(MyApp.mInstance, ActivityRadioPlayer.class);
			}
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(MyApp.mInstance, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);		
			notification.contentIntent = contentIntent;
			if (apiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				try {
					notification.priority = Notification.PRIORITY_MAX;		
				} catch (Exception e) {
					e.printStackTrace();
				}				
				setNotificationBig(notification);
				setNotificationSmall(notification);
			}else if(apiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
				setNotificationSmall(notification);
			}else{
				if(mPlayType == PlayType.RADIO){
					notification.setLatestEventInfo(MyApp.mInstance, MyApp.mInstance.getText(R.string.app_name),
							"正在播放:"+mBook.getName(), contentIntent);
				}else{
					notification.setLatestEventInfo(MyApp.mInstance, MyApp.mInstance.getText(R.string.app_name),
							"正在播放:"+mBook.getName()+mChapter.getTitle(), contentIntent);
				}
			}
			// Without a running service, the service is started instead, and this notification is
			// not shown by this call.
			if(PlayService.mInstance != null){
				PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification);
			}else{
				MethodsUtil.startPlayService();
			}	
		}
	}
	
	/**
	 * Gives pause, play, next, previous and close each its own broadcast action, which keeps the
	 * five pending intents apart even though they share request code 0.
	 */
	private void setNotificationBig(Notification notification){
		String detail = "";
		if(mPlayType == PlayType.RADIO){
			if(mPlayingBill != null && mPlayingBill.getBroadcastName() != null){
				detail = "正在播放:"+mPlayingBill.getBroadcastName();
			}else{
				detail = "正在播放:"+mBook.getName();
			}
		}else{
			detail = "正在播放:"+mChapter.getTitle();
		}		
		bigContentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.view_notification_big);
		Intent intent = new Intent("notificationClickPause");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent, 0); 
		bigContentView.setOnClickPendingIntent(R.id.btnPause, pendingIntent);
		Intent intent1 = new Intent("notificationClickPlay");
		pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent1, 0); 
		bigContentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);	
		Intent intent2 = new Intent("notificationClickNext");
		pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent2, 0); 
		bigContentView.setOnClickPendingIntent(R.id.btnPlayNext, pendingIntent);
		Intent intent3 = new Intent("notificationClickPre");
		pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent3, 0); 
		bigContentView.setOnClickPendingIntent(R.id.btnPlayPre, pendingIntent);
		Intent intent4 = new Intent("notificationClickClose");
		pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent4, 0); 
		bigContentView.setOnClickPendingIntent(R.id.btnClose, pendingIntent);
		
		bigContentView.setTextViewText(R.id.text, detail);	
		bigContentView.setTextViewText(R.id.title, mBook.getName());
		String path = mBook.getCoverImage();
		Bitmap bitmap = null;
		if(path != null && path.length() > 0){
			// A cached cover is returned at once and scaled to height 160. Otherwise the logo is
			// shown, and the callback later writes the cover into these views, where it appears
			// the next time the notification is posted.
			bitmap = AsyncImageLoadManager.getAsyncImageLoader().loadDrawable(
					path, false, new ImageCallback() {				
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						bigContentView.setImageViewBitmap(R.id.image, BitmapUtil.getFixedHeightBitmap(bitmap, 160));
					}
				});
			if(bitmap == null)
				bigContentView.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
						R.drawable.icon_logo));	
			else
				bigContentView.setImageViewBitmap(R.id.image, BitmapUtil.getFixedHeightBitmap(bitmap, 160));	
		}else{
			bigContentView.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
					R.drawable.icon_logo));			
		}
		
		// PLAYING shows pause, PAUSED shows play, and GETTING_DATA or PREPARING shows only the
		// loading bar. Radio hides next and previous in every state.
		if(mPlayState == PlayState.PLAYING){
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
		}else if(mPlayState == PlayState.PAUSED){
			bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
		}else if(mPlayState == PlayState.GETTING_DATA || mPlayState == PlayState.PREPARING){
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.VISIBLE);
		}else{
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}
		if(mPlayType == PlayType.RADIO){
			bigContentView.setViewVisibility(R.id.btnPlayNext, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPlayPre, View.GONE);
		}
		
		notification.bigContentView = bigContentView;	
	}
	
	
	/**
	 * Compact version with only play and pause actions and a cover scaled to height 80; its states
	 * match the big view.
	 */
	private void setNotificationSmall(Notification notification){
		String detail = "";
		if(mPlayType == PlayType.RADIO){
			if(mPlayingBill != null && mPlayingBill.getBroadcastName() != null){
				detail = "正在播放:"+mPlayingBill.getBroadcastName();
			}else{
				detail = "正在播放:"+mBook.getName();
			}
		}else{
			detail = "正在播放:"+mChapter.getTitle();
		}
		contentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.view_notification);
		Intent intent = new Intent("notificationClickPause");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent, 0); 
		contentView.setOnClickPendingIntent(R.id.btnPause, pendingIntent);
		Intent intent1 = new Intent("notificationClickPlay");
		pendingIntent = PendingIntent.getBroadcast(MyApp.mInstance, 0,intent1, 0); 
		contentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);		
		contentView.setTextViewText(R.id.text, detail);	
		contentView.setTextViewText(R.id.title, mBook.getName());
		String path = mBook.getCoverImage();
		Bitmap bitmap = null;
		if(path != null && path.length() > 0){
			bitmap = AsyncImageLoadManager.getAsyncImageLoader().loadDrawable(
					path, false, new ImageCallback() {				
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						contentView.setImageViewBitmap(R.id.image, BitmapUtil.getFixedHeightBitmap(bitmap, 80));
					}
				});
			if(bitmap == null)
				contentView.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
						R.drawable.icon_logo_small));	
			else
				contentView.setImageViewBitmap(R.id.image, BitmapUtil.getFixedHeightBitmap(bitmap, 80));	
		}else{
			contentView.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
					R.drawable.icon_logo_small));			
		}
		
		if(mPlayState == PlayState.PLAYING){
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}else if(mPlayState == PlayState.PAUSED){
			contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}else if(mPlayState == PlayState.GETTING_DATA || mPlayState == PlayState.PREPARING){
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.VISIBLE);
		}else{
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}
		
		notification.contentView = contentView;		
	}
	
	
	/**
	 * Removes the foreground notification together with the service's foreground status; with no
	 * service running, it does nothing.
	 */
	public void cancelNotification(){
		if(PlayService.mInstance != null){
			PlayService.mInstance.stopForeground(true);
		}
	}
	
	/**
	 * Returns null while idle, after an error, and after releasePlayer.
	 */
	public Player getPlayer() {
		return mPlayer;
	}
}
