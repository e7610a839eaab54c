/*
 * Robolectric tests of membership: buying on ActivityVipInfo with the payment result set through
 * PaySdk.setPaidForTest, refreshing the end date from the inherited server, the recharge history
 * list, the launcher skipping the splash ad for a stored member, and a database backup into a
 * folder that cannot be written. Results are read from toasts through ShadowToast and from text
 * views. Tests that change the server's membership or the payment switch put them back in finally,
 * since both are static and outlive the test.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.pay.sdk.PaySdk;
import com.torvilia.listenbook.activity.ActivityBackupDatabase;
import com.torvilia.listenbook.activity.ActivityLauncher;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.activity.ActivityRechargeHistoryList;
import com.torvilia.listenbook.activity.ActivityVipInfo;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelRechargeHistory;
import com.torvilia.listenbook.util.PreferencesUtil;

import org.junit.Test;

import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTest {

	@Test
	public void buyingMembershipIsNotPaidAndTheServiceKeepsItExpired() throws Exception {
		ActivityVipInfo vip = Robolectric.buildActivity(ActivityVipInfo.class).setup().get();
		// With the payment switch off the purchase ends in the not-completed toast; the test then
		// waits for the refresh toast, so isExpired is read only after the refresh answer.
		vip.findViewById(R.id.tvBuy).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		vip.findViewById(R.id.tvUpdate).performClick();
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server reports no membership, so GlobalDataManager stays expired and the end-date
		// view shows the not-a-member text.
		assertTrue(GlobalDataManager.getInstance().isExpired());
		assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.tvEndDate)).getText().toString());
	}

	@Test
	public void membershipThatTheServiceReportsIsShown() throws Exception {
		server.setMembership("2099-01-01");
		try {
			ActivityVipInfo vip = Robolectric.buildActivity(ActivityVipInfo.class).setup().get();
			vip.findViewById(R.id.tvUpdate).performClick();
			// The wait is on isExpired turning false rather than on a toast, so the text is
			// checked only after GlobalDataManager holds the new state.
			waitFor(() -> !GlobalDataManager.getInstance().isExpired());
			assertEquals("会员有效期至:2099-01-01", ((TextView) vip.findViewById(R.id.tvEndDate)).getText().toString());
		} finally {
			server.setMembership(null);
		}
	}

	@Test
	public void rechargeHistoryListsTheServiceRecords() throws Exception {
		// The second argument is the trade number the row must show through getOut_trade_no.
		server.addRecharge("10", "T20261201", "2026-12-01 10:00:00");
		ActivityRechargeHistoryList history = Robolectric.buildActivity(ActivityRechargeHistoryList.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView);
		waitFor(() -> BookTest.items(list) == 1);
		assertEquals("T20261201", ((ModelRechargeHistory) list.getItemAtPosition(0)).getOut_trade_no());
	}

	@Test
	public void storedMembershipSkipsTheSplashAdInANewProcess() throws Exception {
		// vipExpired false in preferences is the stored member state; only create() runs, because
		// the launcher finishes itself there and starts the main tab.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("vipExpired", false);
		ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).create().get();
		// The main screen opens at once, with no splash ad asked for.
		assertTrue(launcher.isFinishing());
		assertEquals(ActivityMainTab.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidPurchaseShowsTheNewEndDateOnTheMemberCentre() throws Exception {
		// With payment set to succeed and the server already holding an end date, the member
		// centre must show that date after the purchase alone, without a press on refresh.
		PaySdk.setPaidForTest(true);
		server.setMembership("2099-01-01");
		try {
			ActivityVipInfo vip = Robolectric.buildActivity(ActivityVipInfo.class).setup().get();
			vip.findViewById(R.id.tvBuy).performClick();
			waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("会员有效期至:2099-01-01", ((TextView) vip.findViewById(R.id.tvEndDate)).getText().toString());
		} finally {
			PaySdk.setPaidForTest(false);
			server.setMembership(null);
		}
	}

	@Test
	public void backupIntoAFolderThatCannotBeWrittenReportsFailure() throws Exception {
		ActivityBackupDatabase backup = Robolectric.buildActivity(ActivityBackupDatabase.class).setup().get();
		// The folder the user chose is gone (its card was taken out), so nothing can be written there.
		ReflectionHelpers.setField(backup, "parentFile", new File(RuntimeEnvironment.getApplication().getFilesDir(), "removed"));
		// The save action on this screen is the view with id btnPlayAll.
		backup.findViewById(R.id.btnPlayAll).performClick();
		// Failure is checked as the absence of success, with no success toast and no saved-as text
		// in tv, so any error message passes.
		assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(((TextView) backup.findViewById(R.id.tv)).getText().toString().startsWith("已保存为"));
	}
}
