/*
 * Tracks whether a user is signed in, judged only by whether GlobalDataManager holds subscriber
 * info. On login it stores that info in memory, writes six of its fields to preferences and tells
 * every registered ActivityFrame.
 */
package com.torvilia.listenbook.manager;

import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.SubscriberInfo;
import com.torvilia.listenbook.util.PreferencesUtil;

public class LoginManager {

	private static LoginManager mInstance;

	public static LoginManager getInstance() {
		if (mInstance == null) {
			synchronized (LoginManager.class) {
				if (mInstance == null) {
					mInstance = new LoginManager();
				}
			}
		}
		return mInstance;
	}

	public boolean isLogin() {
		return GlobalDataManager.getInstance().getSubscriberInfo() != null;
	}

	private void loginSuccess(SubscriberInfo info) {
		// 登录成功后，将登录信息保存到基本类中
		GlobalDataManager.getInstance().setSubscriberInfo(info);
		PreferencesUtil.getInstance(MyApp.mInstance).putString("tokenKey",
				info.getToken());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("uidKey",
				info.getUid());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"userPropertyKey", info.getUserProperty());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("nickNameKey",
				info.getName());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("loginTypeKey",
				info.getPlatform());
		PreferencesUtil.getInstance(MyApp.mInstance).putString(
				"headIconImageUrl", info.getImageUrl());
		// 登录成功后，为了同步每个界面登录状态的改变，
		// 每个界面都循环一遍，并在登录的回调里加载对应数据
		for (ActivityFrame activityFrame : GlobalDataManager.getInstance()
				.getActivitys()) {
			activityFrame.loginSuccess();
		}
	}
}
