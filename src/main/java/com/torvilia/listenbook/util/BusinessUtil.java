package com.torvilia.listenbook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityBookPlayer;
import com.torvilia.listenbook.activity.ActivityComments;
import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.activity.ActivityDownloadManager;
import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.activity.ActivityLocalAudioList;
import com.torvilia.listenbook.activity.ActivityRadioPlayer;
import com.torvilia.listenbook.activity.ActivitySetWakeupTimerConfirm;
import com.torvilia.listenbook.activity.ActivitySetting;
import com.torvilia.listenbook.activity.ActivityTimerClose;
import com.torvilia.listenbook.activity.ActivityVipInfo;
import com.torvilia.listenbook.adapter.MyItingLeftTopDialogListAdapter;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.IntegrationEventTask;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.database.DatabaseLikeBook;
import com.torvilia.listenbook.manager.FavoriteBooksManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.model.ModelOp;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayType;
import com.pay.sdk.PaySdk;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's business rules: the skin, liked books, play order and type per book, going to the
 * download, alarm, comment and local-audio screens, integration events, membership and payment.
 */
public class BusinessUtil {
	public static final String eventType_PlayAudio = "PlayAudio";
	public static final String eventType_DownLoadApp = "DownLoadApp";
	public static final String eventType_SendCoffee = "SendCoffee";
	public static final String eventType_SendFlower = "SendFlower";
	public static final String eventType_SendCar = "SendCar";

	/** The skin's drawables: 2 title bar, 6 tab separator, 7 screen background, 9 list divider. */
	public static int getDrawableResId(int index) {
		switch (index) {
		case 2:
			return R.drawable.skin_title_bg;
		case 6:
			return R.drawable.skin_tab_line;
		case 7:
			return R.drawable.skin_root_bg;
		case 9:
			return R.drawable.skin_divider;
		default:
			return 0;
		}
	}

	/**
	 * The skin's colours: 3 tab indicator, 4 selected tab, 5 other tabs, 8 text, 21 panel
	 * background.
	 */
	public static int getColor(int index) {
		switch (index) {
		case 3:
		case 4:
			return 0xff249f94;
		case 5:
			return 0xff6a696a;
		case 21:
			return 0xfff7f7f7;
		default:
			return 0xff333333;
		}
	}

	public static boolean isLikeBook(ModelBook book) {
		for (ModelBook like : GlobalDataManager.getInstance().getLikeBookList()) {
			if (like.getId() == book.getId()) {
				return true;
			}
		}
		return false;
	}

	/** Adds the book first to the liked books, in memory, the database and on the server. */
	public static void addLikeBook(ModelBook book) {
		GlobalDataManager.getInstance().getLikeBookList().add(0, book);
		DatabaseLikeBook.getInstance(MyApp.mInstance).InsertLikeBook(book);
		FavoriteBooksManager.getInstance().addFavoriteBookToServer(book);
	}

	public static void removeLikeBook(ModelBook book) {
		DatabaseLikeBook.getInstance(MyApp.mInstance).DeleteLikeBook(" And bookId=" + book.getId());
		for (Iterator<ModelBook> iter = GlobalDataManager.getInstance().getLikeBookList().iterator(); iter.hasNext();) {
			if (iter.next().getId() == book.getId()) {
				iter.remove();
				break;
			}
		}
		FavoriteBooksManager.getInstance().removeFavoriteBookFromServer(book);
	}

	/** 1 plays chapters in ascending order (the default), 2 in descending order. */
	public static int getBookPlayOrder(long bookId) {
		return PreferencesUtil.getInstance(MyApp.mInstance).getInt("playOrder_" + bookId, 1);
	}

	public static void saveBookPlayOrder(long bookId, int order) {
		PreferencesUtil.getInstance(MyApp.mInstance).putInt("playOrder_" + bookId, order);
	}

	public static void saveLastPlayType(long bookId, PlayType playType) {
		PreferencesUtil.getInstance(MyApp.mInstance).putString("lastPlayType_" + bookId, playType + "");
	}

	/** The PlayType name the book was last played as, or the empty string. */
	public static String getLastPlayType(long bookId) {
		return PreferencesUtil.getInstance(MyApp.mInstance).getString("lastPlayType_" + bookId);
	}

	/** Books that the online value "blockedBooks" (names separated by commas) names are left out. */
	public static boolean checkBook(String name) {
		String blocked = MobclickAgent.getConfigParams(MyApp.mInstance, "blockedBooks");
		for (String blockedName : blocked.split(",")) {
			if (blockedName.length() > 0 && blockedName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Fetches the online values of the analytics service again. */
	public static void updateUmengOnlineConfig(Activity activity) {
		MobclickAgent.updateOnlineConfig(activity);
	}

	/** Plays the entry's book from its default chapter and opens the player. */
	public static void playDefaultChapter(ModelFrontPage frontPage, Context context) {
		ModelBook book = frontPage.getBook();
		if (book == null) {
			return;
		}
		PlayType playType = book.getBookType() == ModelBook.BOOK_TPYE_RADIO ? PlayType.RADIO : PlayType.BOOK;
		PlayerManager.getInstance().startPlay(book, playType, book.getDefaultChapterNum());
		Intent intent = new Intent(context, playType == PlayType.RADIO ? ActivityRadioPlayer.class
				: ActivityBookPlayer.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the chapter selection for downloading the book, from the chapter if one is given. */
	public static void gotoDownloadActivity(ModelBook book, ModelChapter chapter, Activity activity, String sort) {
		Intent intent = new Intent(activity, ActivityDownloadChapterList.class);
		intent.putExtra(ActivityDownloadChapterList.BOOK, book);
		intent.putExtra(ActivityDownloadChapterList.CHAPTER, chapter);
		intent.putExtra(ActivityDownloadChapterList.SORT, sort);
		activity.startActivity(intent);
	}

	/** Opens the wake-up alarm for the book. */
	public static void gotoSetAlarmActivity(ModelBook book, Context context, boolean isDownloadedBook) {
		Intent intent = new Intent(context, ActivitySetWakeupTimerConfirm.class);
		intent.putExtra(ActivitySetWakeupTimerConfirm.BOOK, book);
		intent.putExtra(ActivitySetWakeupTimerConfirm.IS_DOWNLOADED_BOOK, isDownloadedBook);
		context.startActivity(intent);
	}

	public static void gotoCommentsActivity(Activity activity, ModelBook book, ModelChapter chapter) {
		Intent intent = new Intent(activity, ActivityComments.class);
		intent.putExtra("book", book);
		intent.putExtra("chapter", chapter);
		activity.startActivity(intent);
	}

	public static void gotoLocalBookActivity(Activity activity, boolean isMain) {
		Intent intent = new Intent(activity, ActivityLocalAudioList.class);
		intent.putExtra(ActivityLocalAudioList.IS_MAIN, isMain);
		activity.startActivity(intent);
	}

	/**
	 * The menu of the title bar's left button: downloads, local audio, sleep timer, settings and
	 * exit.
	 */
	public static void createLeftTopOpDialog(final ActivityFrame activity, Button anchor) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_1);
		View view = LayoutInflater.from(activity).inflate(R.layout.view_left_top_op_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		final List<ModelOp> ops = new ArrayList<ModelOp>();
		ops.add(new ModelOp("下载管理", 0, true));
		ops.add(new ModelOp("本地音频", 0, true));
		ops.add(new ModelOp("定时关闭", 0, true));
		ops.add(new ModelOp("设置", 0, true));
		ops.add(new ModelOp("退出", 0, false));
		listView.setAdapter(new MyItingLeftTopDialogListAdapter(ops, activity));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				switch (position) {
				case 0:
					activity.startActivity(new Intent(activity, ActivityDownloadManager.class));
					break;
				case 1:
					gotoLocalBookActivity(activity, false);
					break;
				case 2:
					activity.startActivity(new Intent(activity, ActivityTimerClose.class));
					break;
				case 3:
					activity.startActivity(new Intent(activity, ActivitySetting.class));
					break;
				default:
					MethodsUtil.showExitConfirmDialog(activity);
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Tells the user that the content needs a membership and offers to buy one. Without an
	 * activity, the topmost open screen shows it.
	 */
	public static void showRechargeDialog(Activity activity) {
		List<ActivityFrame> activitys = GlobalDataManager.getInstance().getActivitys();
		if (activity == null && activitys.size() > 0) {
			activity = activitys.get(activitys.size() - 1);
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Activity owner = activity;
		new AlertDialog.Builder(owner).setTitle("提示").setMessage("收听需要开通会员，是否现在开通？")
				.setPositiveButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						owner.startActivity(new Intent(owner, ActivityVipInfo.class));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The price of one month of membership in yuan: the online value "vipPrice", else 10. */
	public static String getVipPrice() {
		String price = MobclickAgent.getConfigParams(MyApp.mInstance, "vipPrice");
		return price.length() > 0 ? price : "10";
	}

	/**
	 * Hands a month of membership at the given price to the payment SDK. A completed payment
	 * reloads the membership from the pay service and shows its end date on the calling screen;
	 * otherwise the user is told it did not go through.
	 */
	public static void pay(final ActivityFrame activity, String money) {
		boolean paid = PaySdk.pay(activity, "会员1个月", money);
		if (!paid) {
			MethodsUtil.showToast("支付未完成");
			return;
		}
		GlobalDataManager.getInstance().getMemberInfo(new HttpBaseRequestTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String endDate, HttpBaseRequestTask<String> task) {
				// The member centre shows the new end date at once, as it does after 刷新.
				TextView tvEndDate = (TextView) activity.findViewById(R.id.tvEndDate);
				if (tvEndDate != null && endDate.length() != 0) {
					tvEndDate.setText("会员有效期至:" + endDate);
				}
				MethodsUtil.showToast("支付成功");
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed) {
			}

			@Override
			public void responseException(Exception e) {
			}
		});
	}

	/** Reports an integration event to the book service in the background. */
	public static void uploadIntegrationEvent(String eventType, long bookId, int number, String target,
			String ext, long playTime, String remark) {
		JSONObject json = new JSONObject();
		try {
			json.put("appKey", "audibleBook");
			if (GlobalDataManager.getInstance().getSubscriberInfo() != null) {
				json.put("token", GlobalDataManager.getInstance().getSubscriberInfo().getToken());
			}
			json.put("eventType", eventType);
			json.put("bookId", bookId);
			json.put("number", number);
			json.put("target", target);
			json.put("ext", ext);
			json.put("playTime", playTime);
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new IntegrationEventTask(MyApp.mInstance).execute(json.toString());
	}
}
