/*
 * Tests the hospital page opened with a doctor id and a flag: the fields filled from the
 * get_hospital_infor reply, the feature rows, the description box and the doctors button. open
 * launches the page, waits for one new request and a non-empty title, then checks that request
 * carried the doctor id, so one test can open the page more than once. Changes to Data.table
 * before a later open change what StubServer answers.
 */
package com.bririvio.weisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.utils.CacheObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;

public class HospitalDetailsActivityTest extends TestBase {
	private HospitalDetailsActivity page;

	/** Opens the page with the extras DoctorDetailsActivity's hospital button gives, and waits for its reply. */
	private void open(int docId, boolean flag) {
		// Counts earlier requests so the wait and the id check look only at this open's request;
		// on a second open n is 2 and the check reads index 1.
		int n = StubServer.requests("health/api/get_hospital_infor").size() + 1;
		page = launch(new Intent(RuntimeEnvironment.getApplication(), HospitalDetailsActivity.class)
				.putExtra("doc_id", docId).putExtra("flag", flag));
		waitFor(() -> StubServer.requests("health/api/get_hospital_infor").size() == n && text(R.id.hospital_title).length() > 0);
		assertEquals(String.valueOf(docId), StubServer.requests("health/api/get_hospital_infor").get(n - 1).p("doc_id"));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private String html() {
		return shadowOf((WebView) page.findViewById(R.id.hospital_content)).getLastLoadDataWithBaseURL().data;
	}

	private int boxHeight() {
		return page.findViewById(R.id.webView_content).getLayoutParams().height;
	}

	@Test
	public void showsHospitalWithFeatureRows() {
		open(1, false);
		assertEquals("市第一人民医院", text(R.id.tvTitle));
		assertEquals("市第一人民医院", text(R.id.hospital_title));
		assertEquals("市第一人民医院（简称市第）", text(R.id.hospital_alias));
		assertEquals("玉山镇人民路10号", text(R.id.hospital_address));
		assertEquals("0512-57700001", text(R.id.hospital_tel));
		assertEquals(View.GONE, page.findViewById(R.id.hospital_tel2).getVisibility());
		assertEquals("<p>市第一人民医院是一所综合性医院。</p>", html());
		assertEquals(View.VISIBLE, page.findViewById(R.id.hospital_outpatient).getVisibility());
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.hospital_details_bottom);
		assertEquals(2, rows.getChildCount());
		// Six features at four per row make two rows, the second filled out with two empty cells.
		String[][] want = {{"内科", "外科", "儿科", "妇产科"}, {"眼科", "口腔科", "", ""}};
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals(want[r][c], ((TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(c)).getText().toString());
			}
		}
		// The box starts at a fixed height and a click sets it to WRAP_CONTENT.
		assertTrue(boxHeight() > 0);
		page.findViewById(R.id.webView_content).performClick();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, boxHeight());
		page.findViewById(R.id.btnLeft1).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void phonesAndAbstractWithoutFeatures() {
		open(6, false);
		assertEquals("0512-57701111", text(R.id.hospital_tel));
		assertEquals("0512-57702222", text(R.id.hospital_tel2));
		assertEquals(View.VISIBLE, page.findViewById(R.id.hospital_tel2).getVisibility());
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.hospital_details_bottom)).getChildCount());
		// For this hospital the box is WRAP_CONTENT from the start, without a click.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, boxHeight());

		// Replaces hospital 2's tel with one padded string; doctor 4's page reads that hospital.
		Data.find(Data.table("hospitals.json"), "hid", "2").addProperty("tel", " 051257700002570000 ");
		open(4, false);
		// Spaces around it are trimmed and the one value fills only the first phone field, hiding
		// the second.
		assertEquals("051257700002570000", text(R.id.hospital_tel));
		assertEquals(View.GONE, page.findViewById(R.id.hospital_tel2).getVisibility());
		// The web view gets fixed fallback text in place of HTML.
		assertEquals("暂无简介", html());
	}

	@Test
	public void doctorsButton() {
		// With flag true the button only finishes the page.
		open(1, true);
		page.findViewById(R.id.find_doctor_details).performClick();
		assertTrue(page.isFinishing());

		// With flag false it requests the hospital's doctors with type 2 and hospitalid 1, caches
		// them under doctors_h and starts the doctor page at position 0 with origin 2.
		open(1, false);
		page.findViewById(R.id.find_doctor_details).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent i = started(page, DoctorDetailsActivity.class);
		assertEquals("2", StubServer.requests("health/api/doctor_list").get(0).p("type"));
		assertEquals("1", StubServer.requests("health/api/doctor_list").get(0).p("hospitalid"));
		assertEquals(0, i.getIntExtra("position", -1));
		assertEquals(2, i.getIntExtra("origin", -1));
		@SuppressWarnings("unchecked")
		ArrayList<Doctor> doctors = (ArrayList<Doctor>) CacheObject.getInance().get("doctors_h");
		StringBuilder ids = new StringBuilder();
		for (Doctor d : doctors) {
			ids.append(d.getDoc_id()).append(' ');
		}
		assertEquals("1 2 3 8 12", ids.toString().trim());
		// Opened with origin 2, the doctor page's hospital button finishes it and starts nothing,
		// and the hospital page stays open.
		DoctorDetailsActivity doctor = launch(i);
		assertEquals("共有专家5位", ((TextView) doctor.findViewById(R.id.doctor_size)).getText().toString());
		doctor.findViewById(R.id.find_hospital_details).performClick();
		assertTrue(doctor.isFinishing());
		assertNull(shadowOf(doctor).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}

	@Test
	public void doctorsButtonOnAnErrorReplyOpensNothing() {
		open(1, false);
		// Set after open so only the doctors request gets the error reply.
		errorReply("health/api/doctor_list");
		page.findViewById(R.id.find_doctor_details).performClick();
		// The dialog closes once the reply is handled; only then does an empty start queue show
		// nothing was opened.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}
}
