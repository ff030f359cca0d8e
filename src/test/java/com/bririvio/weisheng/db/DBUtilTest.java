/*
 * Tests for DBUtil's table helpers and the shared ItotemDB database. The first test shows that
 * each add call replaces a table, not appends to it. Empty or null lists leave the hospital and
 * medicine tables untouched, while an empty area list clears its table. It also shows that the
 * content provider rejects an unknown path. The second test starts ItotemDB from an unset static
 * context and checks that closing one handle leaves another usable.
 */
package com.bririvio.weisheng.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DBUtilTest extends TestBase {

	private static ArrayList<Hospital> hospitals(int n) {
		ArrayList<Hospital> l = new ArrayList<Hospital>();
		for (int i = 0; i < n; i++) {
			Hospital h = new Hospital();
			h.setHid("h" + i);
			h.setTitle("医院" + i);
			l.add(h);
		}
		return l;
	}

	@Test
	public void tablesAreReplacedAndEmptyListsKeepThem() {
		Context c = RuntimeEnvironment.getApplication();
		DBUtil.addHospitals(c, hospitals(3));
		DBUtil.addHospitals(c, hospitals(2));
		// 3 means one leading entry ahead of the stored rows, then h0 and h1. Appending would have
		// given 1 + 3 + 2 = 6.
		assertEquals(3, DBUtil.getHospitals(c).size());
		assertEquals("h1", DBUtil.getHospitals(c).get(2).getHid());
		DBUtil.addHospitals(c, new ArrayList<Hospital>());
		// Neither an empty list nor null changes the stored hospitals.
		DBUtil.addHospitals(c, null);
		assertEquals(3, DBUtil.getHospitals(c).size());
		MedicineData d = new MedicineData();
		d.setDid("7");
		d.setTitle("皮肤科");
		ArrayList<MedicineData> ds = new ArrayList<MedicineData>();
		ds.add(d);
		DBUtil.addMedicines(c, ds);
		// The empty list keeps the single medicine row at index 1, behind the leading entry.
		DBUtil.addMedicines(c, new ArrayList<MedicineData>());
		assertEquals("皮肤科", DBUtil.getMedicines(c).get(1).getTitle());
		AreaBean a = new AreaBean();
		a.setLinkageid("11");
		a.setName("玉山镇");
		ArrayList<AreaBean> as = new ArrayList<AreaBean>();
		as.add(a);
		DBUtil.addAreaList(c, as);
		// A null area list keeps the row: 1 leading entry + 1 area = 2.
		DBUtil.addAreaList(c, null);
		assertEquals(2, DBUtil.getAreas(c).size());
		// Unlike the other tables, an empty area list clears the stored areas, leaving only the
		// leading entry, whose converted did is "0".
		DBUtil.addAreaList(c, new ArrayList<AreaBean>());
		assertEquals(1, DBUtil.getAreas(c).size());
		assertEquals("0", DBUtil.getAreas(c).get(0).toMedicineData().getDid());
		try {
			// The "doctors" path is not matched by the provider, so query throws
			// IllegalArgumentException and fail() is only reached if it returns.
			c.getContentResolver().query(Uri.parse("content://" + BaseDBUtil.AUTHORITY + "/doctors/"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void unopenedOrClosedSharedDatabaseReopens() {
		Context c = RuntimeEnvironment.getApplication();
		// Resets ItotemDB's static mContext to null so getDatabase is exercised from that unset
		// state.
		setStatic("com.bririvio.weisheng.db.ItotemDB", "mContext", null);
		assertTrue(ItotemDB.getDatabase(c).isOpen());
		ItotemDB first = new ItotemDB(c).open(), second = new ItotemDB(c).open();
		// Closing the first handle must not close the database under the second one.
		first.close();
		ContentValues v = new ContentValues();
		v.put(ItotemContract.Tables.Hospitals.HOSPITAL_NAME, "市立医院");
		assertTrue(second.addHospitals(v) > 0);
		// Returns 1 because the row just inserted is the only hospital in this test's table.
		assertEquals(1, second.deleteHospitals(null, null));
	}
}
