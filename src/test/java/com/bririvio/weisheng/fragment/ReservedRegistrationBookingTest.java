/*
 * Exercises the last steps of the registration flow against the stub server's JSON tables. After
 * open and walk pick a hospital, department and doctor, the tests read the offered time slots and
 * confirm one in a dialog. They then check the row written to orders.json, the confirmation page
 * and the request sent. Expected strings are built from the same tables and the current date, so
 * they follow the fixture data. Booking for a saved contact, resetting to the member's own
 * details, an empty contact list and a fully booked doctor are also covered.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.Req;
import stubserver.StubServer;

public class ReservedRegistrationBookingTest extends YyghTestBase {

	private static String date(int day) {
		LocalDate d = LocalDate.now().plusDays(day);
		// getDayOfWeek gives 1 for Monday through 7 for Sunday, so subtracting 1 indexes the
		// weekday characters; Sunday's 7 picks index 6.
		return d + "|星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	/** Taps a slot and returns the confirm dialog it opens. */
	private Dialog slot(int row) {
		click(R.id.time_listview, row);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void booksAFreeNumberOnce() {
		open();
		walk(0, 0, 0);
		StringBuilder free = new StringBuilder();
		// Builds the expected slot text for every schedule of doctor 1101 in table order. Each
		// slot is date|weekday|time followed by the clinic number in parentheses and a ";".
		for (JsonElement e : Data.where(Data.table("yygh_schedules.json"), "doc_id", "1101")) {
			for (JsonElement h : e.getAsJsonObject().getAsJsonArray("haoyuan")) {
				JsonObject n = h.getAsJsonObject();
				free.append(date(e.getAsJsonObject().get("day").getAsInt())).append('|').append(n.get("time").getAsString())
						.append('(').append(n.get("clinicNo").getAsString()).append("号);");
			}
		}
		assertEquals(free.toString(), rows(R.id.time_listview, R.id.date, R.id.weekday, R.id.morning));
		// The schedule query is sent with type "3".
		assertEquals("3", StubServer.requests("health/api/query_schedule").get(0).p("type"));

		Dialog confirm = slot(1);
		// The "|" between date and weekday becomes "(", giving "date(weekday、slot)", which is how
		// the confirm dialog shows it.
		String when = date(1).replace("|", "(") + "、上午 08:30-09:00)";
		assertEquals("市第一人民医院|内科|王建国|" + when, text(confirm, R.id.hospital) + "|" + text(confirm, R.id.office) + "|"
				+ text(confirm, R.id.doctor) + "|" + text(confirm, R.id.date));
		confirm.findViewById(R.id.return_btn).performClick();
		assertFalse(confirm.isShowing());
		// Tapping the dialog's root also closes it, and neither way of closing writes an order.
		slot(1).findViewById(R.id.layout_root).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(0, Data.where(Data.table("orders.json"), "memberid", "101").size());

		request(() -> slot(1).findViewById(R.id.ensure_btn).performClick());
		assertFalse(confirm.isShowing());
		// Step 5 is the confirmation page shown after a successful booking.
		assertEquals(5, step());
		// The stored order is found by the booking number shown on the page.
		JsonObject order = Data.find(Data.table("orders.json"), "bespoke_id", text(R.id.text_yy_num));
		assertEquals("101|张伟|王建国|" + LocalDate.now().plusDays(1) + "|上午 08:30-09:00", order.get("memberid").getAsString() + "|"
				+ order.get("patient_name").getAsString() + "|" + order.get("doctor_name").getAsString() + "|"
				+ order.get("bespoke_time").getAsString() + "|" + order.get("bespoke_time_quantum").getAsString());
		assertEquals("患者姓名：张伟|预约医院：市第一人民医院|科        室：内科|医        生：王建国(主任医师)|"
				+ date(1).replace("|", " (") + "、\n上午 08:30-09:00)", text(R.id.text_yy_patientName) + "|"
				+ text(R.id.text_yy_hospital) + "|" + text(R.id.text_yy_office) + "|" + text(R.id.text_yy_doctor) + "|"
				+ text(R.id.text_yy_time));
		Req sent = StubServer.requests("health/api/complete_order").get(0);
		// The request carries sex 1, the member's ID number and the slot's clinic number 2.
		assertEquals("1|11010519491231002X|2", sent.p("sex") + "|" + sent.p("certificateNo") + "|" + sent.p("clinicNo"));
		waitFor(() -> StubServer.requests("member/api/member_stat").size() > 0);

		// the taken number is refused when booked again, then no longer offered
		view(R.id.text_fixed_time).performClick();
		// Step 4 is the time-slot step.
		assertEquals(4, step());
		Dialog again = slot(1);
		request(() -> again.findViewById(R.id.ensure_btn).performClick());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("预约挂号失败", shadowOf(alert).getTitle().toString());
		assertEquals("该号源已被预约，请选择其他时段", shadowOf(alert).getMessage().toString());
		// Acknowledging the failure alert closes the confirm dialog, stays on step 4 and adds no
		// second order.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(again.isShowing());
		assertEquals(4, step());
		assertEquals(1, Data.where(Data.table("orders.json"), "memberid", "101").size());
		view(R.id.text_choice_doctor).performClick();
		request(() -> click(R.id.doctor_listview, 0));
		// After the doctor is picked again the taken "(2号)" slot is no longer offered, leaving two
		// slots.
		assertFalse(rows(R.id.time_listview, R.id.morning).contains("(2号)"));
		assertEquals(2, ((ListView) view(R.id.time_listview)).getAdapter().getCount());
	}

	@Test
	public void bookingForAContact() {
		open();
		request(() -> view(R.id.choice_people).performClick());
		// The contact picker is a PopupWindow, so it is fetched from the application's shadow, not
		// from the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView people = popup.getContentView().findViewById(R.id.lvGroup);
		assertEquals("张小明|男|110105201001010010;王红|女|110105195503030021;",
				rows(people, R.id.real_name, R.id.gender, R.id.idcard));
		// Picking a contact closes the popup and puts that contact's details into the info fields.
		click(people, 1);
		assertFalse(popup.isShowing());
		assertEquals("王红|女|110105195503030021", text(R.id.info_true_name) + "|" + text(R.id.info_gender) + "|"
				+ text(R.id.info_id_num));

		// On this step the logout button only resets the fields to the member's own details.
		view(R.id.logout_btn).performClick();
		assertEquals("重置为本人最新信息！", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟|男|11010519491231002X", text(R.id.info_true_name) + "|" + text(R.id.info_gender) + "|"
				+ text(R.id.info_id_num));

		request(() -> view(R.id.choice_people).performClick());
		click(people, 1);
		walk(0, 0, 0);
		request(() -> slot(0).findViewById(R.id.ensure_btn).performClick());
		assertEquals("患者姓名：王红", text(R.id.text_yy_patientName));
		assertEquals("王红", Data.find(Data.table("orders.json"), "bespoke_id", text(R.id.text_yy_num)).get("patient_name").getAsString());
		Req sent = StubServer.requests("health/api/complete_order").get(0);
		// The booking sends the contact's sex and ID number, not the member's.
		assertEquals("2|110105195503030021", sent.p("sex") + "|" + sent.p("certificateNo"));
	}

	@Test
	public void noContactsAndAFullDoctor() {
		open();
		// With an empty contacts table the picker only toasts and shows no list.
		Data.give("contacts.json", "[]");
		request(() -> view(R.id.choice_people).performClick());
		assertEquals("没有添加的联系人", ShadowToast.getTextOfLatestToast());
		// The third doctor has no free numbers, so choosing them toasts and leaves the slot list
		// empty.
		walk(0, 0, 2);
		assertEquals("此医生预约已满，换个医生试试吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) view(R.id.time_listview)).getAdapter().getCount());
	}
}
