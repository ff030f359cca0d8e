/*
 * Tests the town cache in CacheDataUtils. When the store holds only the "所有" town, opening the
 * town picker on IndexActivity fetches the town list once, stores six towns and shows them in a
 * wheel dialog. Reply handlers fed an error result store nothing and open no dialog. The first
 * test drives everything through the activity; the second calls the three request handlers
 * directly.
 */
package com.bririvio.weisheng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.network.RequestInterface;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class CacheDataUtilsTest extends TestBase {

	@Test
	public void townPickerReloadsTownsWhenOnlyAllIsStored() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Adding an empty list is what leaves only the "所有" row, the state in which the picker
		// must fetch before it can show anything.
		DBUtil.addAreaList(a, new ArrayList<AreaBean>());
		a.findViewById(R.id.btnArea).performClick();
		waitFor(() -> DBUtil.getAreas(a).size() == 6);
		waitFor(() -> true);
		// The single town_list request shows the click triggered one reload, not one per wait or
		// check.
		assertEquals(1, StubServer.requests("health/api/town_list").size());
		assertEquals("玉山镇", DBUtil.getAreas(a).get(1).toMedicineData().getTitle());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(true, d.isShowing());
		ViewGroup wheel = (ViewGroup) d.findViewById(R.id.wheelView_view1);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			rows.append(((TextView) wheel.getChildAt(i).findViewById(R.id.station_wheel_textView)).getText()).append('|');
		}
		// Only the rows the wheel has created are read: two blank rows, then the first three
		// towns.
		assertEquals("||所有|玉山镇|周市镇|", rows.toString());
	}

	@Test
	public void errorRepliesStoreNothing() {
		// A null constructor argument is enough here, because the handlers are called directly and
		// the store is read through the application context.
		CacheDataUtils u = new CacheDataUtils(null);
		for (RequestInterface r : new RequestInterface[] {u.getInfoRequest1, u.getInfoRequest2, u.getInfoRequest3}) {
			// Each handler parses the reply with receiveData and passes the result on to
			// reciveMessage, in the same order the request flow would use. result "0" marks the
			// reply as an error.
			r.reciveMessage("", r.receiveData("", "{\"result\":\"0\",\"error_msg\":\"查询失败\"}", ""), "");
		}
		// Unlike the picker path, an error stores no rows at all, not even the "所有" town.
		assertEquals(0, DBUtil.getAreas(RuntimeEnvironment.getApplication()).size());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
