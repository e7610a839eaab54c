package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.activity.ActivityRechargeHistoryList;
import com.torvilia.listenbook.activity.ActivityVipInfo;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelRechargeHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTest {

	@Test
	public void buyingMembershipIsNotPaidAndTheServiceKeepsItExpired() throws Exception {
		ActivityVipInfo vip = Robolectric.buildActivity(ActivityVipInfo.class).setup().get();
		vip.findViewById(R.id.tvBuy).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		vip.findViewById(R.id.tvUpdate).performClick();
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GlobalDataManager.getInstance().isExpired());
		assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.tvEndDate)).getText().toString());
	}

	@Test
	public void membershipThatTheServiceReportsIsShown() throws Exception {
		server.setMembership("2099-01-01");
		try {
			ActivityVipInfo vip = Robolectric.buildActivity(ActivityVipInfo.class).setup().get();
			vip.findViewById(R.id.tvUpdate).performClick();
			waitFor(() -> !GlobalDataManager.getInstance().isExpired());
			assertEquals("会员有效期至:2099-01-01", ((TextView) vip.findViewById(R.id.tvEndDate)).getText().toString());
		} finally {
			server.setMembership(null);
		}
	}

	@Test
	public void rechargeHistoryListsTheServiceRecords() throws Exception {
		server.addRecharge("10", "T20261201", "2026-12-01 10:00:00");
		ActivityRechargeHistoryList history = Robolectric.buildActivity(ActivityRechargeHistoryList.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView);
		waitFor(() -> BookTest.items(list) == 1);
		assertEquals("T20261201", ((ModelRechargeHistory) list.getItemAtPosition(0)).getOut_trade_no());
	}
}
