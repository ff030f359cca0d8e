/*
 * Checks what launching the splash screen stores through DBUtil: hospitals, MedicineData rows and
 * towns fetched from StubServer, each list led by a "所有" row. When the server is down, only that
 * town row is stored. Both tests start the splash through splash(). The first test also reads
 * StubServer's request log to check which paging parameter each list request carried.
 */
package com.bririvio.weisheng.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.SplashActivity;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.db.DBUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class PerpareDataServiceTest extends TestBase {

	/**
	 * The data service is registered before the activity is built, so it is already in place when
	 * the splash starts up. setup() takes the activity through create, start and resume.
	 */
	private SplashActivity splash() {
		registerDataService();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void splashPreloadsTheThreeTables() {
		Context c = splash();
		// Only the area count is waited on. The hospital and medicine reads below rely on those
		// tables being complete once six towns are stored.
		waitFor(() -> DBUtil.getAreas(c).size() == 6);
		ArrayList<Hospital> h = DBUtil.getHospitals(c);
		ArrayList<MedicineData> m = DBUtil.getMedicines(c);
		ArrayList<AreaBean> a = DBUtil.getAreas(c);
		// Eleven rows: index 0 is the "所有" row with id -1, followed by ten fetched rows, matching
		// the limit of 10 checked below.
		assertEquals(11, h.size());
		assertEquals("所有/-1 市第一人民医院/1 巴城卫生院/10", h.get(0).getTitle() + "/" + h.get(0).getHid() + " "
				+ h.get(1).getTitle() + "/" + h.get(1).getHid() + " " + h.get(10).getTitle() + "/" + h.get(10).getHid());
		assertEquals(11, m.size());
		assertEquals("所有/-1 内科/1 神经内科/10", m.get(0).getTitle() + "/" + m.get(0).getDid() + " "
				+ m.get(1).getTitle() + "/" + m.get(1).getDid() + " " + m.get(10).getTitle() + "/" + m.get(10).getDid());
		// The town list differs from the other two: its "所有" row carries id 0, not -1, and there
		// are six rows, so index 5 is the last one.
		assertEquals("所有/0 玉山镇/11 巴城镇/15", a.get(0).toMedicineData().getTitle() + "/" + a.get(0).toMedicineData().getDid()
				+ " " + a.get(1).toMedicineData().getTitle() + "/" + a.get(1).toMedicineData().getDid() + " "
				+ a.get(5).toMedicineData().getTitle() + "/" + a.get(5).toMedicineData().getDid());
		// p() gives null for a parameter the request did not carry, so only the hospital list is
		// paged.
		assertEquals("10", StubServer.requests("health/api/hospital_list").get(0).p("limit"));
		assertEquals(null, StubServer.requests("health/api/town_list").get(0).p("limit"));
	}

	@Test
	public void failedLoadLeavesOnlyTheAllTown() {
		// With the server stopped before the splash starts, every request it makes fails.
		StubServer.stop();
		Context c = splash();
		// A failed load still leaves the "所有" town row. The hospital and medicine tables get no
		// such row and stay empty.
		waitFor(() -> DBUtil.getAreas(c).size() == 1);
		assertEquals("所有", DBUtil.getAreas(c).get(0).toMedicineData().getTitle());
		assertEquals(0, DBUtil.getHospitals(c).size());
		assertEquals(0, DBUtil.getMedicines(c).size());
	}
}
