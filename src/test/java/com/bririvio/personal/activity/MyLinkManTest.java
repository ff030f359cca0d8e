/*
 * Tests the contacts list (MyLinkMan) and its add and edit screen (MyLinkManDetail) against the
 * stub server's contacts table. The list is compared as one string built from every adapter row,
 * "name sex id|" per row; TWO is that string for member 101's two stored contacts. Adding and
 * editing go through the detail screen, whose "opt" extra is "0" for a new contact and "1" for an
 * existing row. After that screen finishes, a pause and resume of the list reloads its rows. The
 * count read straight from the stub table confirms each change on the server side.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.centre;
import static com.bririvio.personal.activity.CentreSteps.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class MyLinkManTest extends TestBase {
	/**
	 * Expected rows for member 101 in table order; other tests derive their expectations by
	 * appending to it or replacing text in it.
	 */
	private static final String TWO = "张小明 男 110105201001010010|王红 女 110105195503030021|";

	/** Logs in, opens the centre's contacts row and waits until the list shows `rows`. */
	private static ActivityController<MyLinkMan> open(String account, String password, String rows) {
		WeiShengPersonalCenterActivity c = centre(account, password);
		c.findViewById(R.id.center_linkman).performClick();
		ActivityController<MyLinkMan> mc = Robolectric.buildActivity(MyLinkMan.class, started(c, MyLinkMan.class)).setup();
		// The wait needs both the request count and the bound rows, so the returned list has
		// finished loading rather than showing an earlier state.
		waitFor(() -> StubServer.requests("health/api/query_my_contacts").size() == 2 && rows.equals(rows(mc.get())));
		return mc;
	}

	private static ListView list(MyLinkMan m) {
		return (ListView) m.findViewById(R.id.ListView_addlxr);
	}

	private static View row(MyLinkMan m, int i) {
		// Builds a fresh row view with no recycled view, so its text reflects the adapter's
		// current data.
		return list(m).getAdapter().getView(i, null, list(m));
	}

	/** Each row as "name sex id|", as the adapter binds it. */
	private static String rows(MyLinkMan m) {
		StringBuilder s = new StringBuilder();
		ListAdapter a = list(m).getAdapter();
		// Each row adds its three text views, with a space after name and sex and a bar after the
		// id; for example, two rows give "a b c|d e f|".
		for (int i = 0; i < a.getCount(); i++) {
			for (int id : new int[] {R.id.textView_name, R.id.textView_sex, R.id.textView_id}) {
				s.append(((TextView) row(m, i).findViewById(id)).getText()).append(id == R.id.textView_id ? "|" : " ");
			}
		}
		return s.toString();
	}

	/**
	 * The sex radio buttons are left as they are; callers set them before filling if needed.
	 */
	private static MyLinkManDetail fill(MyLinkManDetail d, String name, String id, String confirm) {
		((EditText) d.findViewById(R.id.editText_truename)).setText(name);
		((EditText) d.findViewById(R.id.editText_cardid)).setText(id);
		((EditText) d.findViewById(R.id.editText_confirm_cardid)).setText(confirm);
		d.findViewById(R.id.save_btn).performClick();
		return d;
	}

	private static MyLinkManDetail add(MyLinkMan m) {
		m.findViewById(R.id.button_addlxr).performClick();
		Intent i = started(m, MyLinkManDetail.class);
		// A new contact is marked by opt "0", while an edit from a row expects "1".
		assertEquals("0", i.getStringExtra("opt"));
		return launch(i);
	}

	private static int stored(String member) {
		// Counts the member's rows in the stub table directly, independent of what the list shows.
		return Data.where(Data.table("contacts.json"), "memberid", member).size();
	}

	@Test
	public void listThenAddAContact() {
		ActivityController<MyLinkMan> mc = open("zhang@example.com", "pass101", TWO);
		MyLinkManDetail d = add(mc.get());
		((RadioButton) d.findViewById(R.id.radioButton_male)).setChecked(true);
		// An id typed with a lowercase x and confirmed with an uppercase X is accepted, and the
		// list then shows it with an uppercase X.
		fill(d, "李雷", "44030419880808018x", "44030419880808018X");
		waitFor(d::isFinishing);
		assertEquals("联系人添加成功", ShadowToast.getTextOfLatestToast());
		mc.pause().resume();
		waitFor(() -> (TWO + "李雷 男 44030419880808018X|").equals(rows(mc.get())));
		assertEquals(3, stored("101"));
	}

	@Test
	public void editARow() {
		ActivityController<MyLinkMan> mc = open("zhang@example.com", "pass101", TWO);
		ListView lv = list(mc.get());
		// Clicking row 0 opens the detail screen in edit mode with that row's sex and id already
		// filled in.
		lv.performItemClick(row(mc.get(), 0), 0, 0);
		Intent i = started(mc.get(), MyLinkManDetail.class);
		assertEquals("1", i.getStringExtra("opt"));
		MyLinkManDetail d = launch(i);
		assertTrue(((RadioButton) d.findViewById(R.id.radioButton_male)).isChecked());
		assertEquals("110105201001010010", ((EditText) d.findViewById(R.id.editText_confirm_cardid)).getText().toString());
		fill(d, "张晓明", "110105201001010010", "110105201001010010");
		waitFor(d::isFinishing);
		mc.pause().resume();
		waitFor(() -> TWO.replace("张小明", "张晓明").equals(rows(mc.get())));
		// The count stays at two, so saving an existing row updates it instead of adding one.
		assertEquals(2, stored("101"));
	}

	@Test
	public void aReloadChangesTheRowsOnTheMainThreadOnly() {
		ActivityController<MyLinkMan> mc = open("zhang@example.com", "pass101", TWO);
		// Removing the second stub row and resuming makes the list reload.
		Data.table("contacts.json").remove(1);
		mc.pause().resume();
		CentreSteps.workerDone();
		ListView lv = list(mc.get());
		// The ListView's own count must still match its adapter here; a mismatch means the
		// adapter's data changed without the list being notified.
		assertEquals("rows changed behind the list's back", lv.getCount(), lv.getAdapter().getCount());
		waitFor(() -> "张小明 男 110105201001010010|".equals(rows(mc.get())));
	}

	@Test
	public void deleteByLongPressAndTheHint() {
		ActivityController<MyLinkMan> mc = open("zhang@example.com", "pass101", TWO);
		ListView lv = list(mc.get());
		// The long-press listener is called directly for row 1, and the confirm dialog's positive
		// button then deletes it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(mc.get(), 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		waitFor(() -> "删除联系人成功".equals(dialogText()));
		assertEquals("张小明 男 110105201001010010|", rows(mc.get()));
		assertEquals(1, stored("101"));
		// Idling 10000 ms outlasts the success dialog. The delete button only shows a hint to
		// long-press a contact, and that hint is gone after a second idle.
		idle(10000);
		mc.get().findViewById(R.id.delete_btn).performClick();
		waitFor(() -> "长按联系人选择删除！".equals(dialogText()));
		idle(10000);
		assertNull(dialogText());
	}

	@Test
	public void fourContactsIsTheLimit() {
		// Member 104 already has four contacts, so the add button must refuse with a long toast
		// and start nothing.
		ActivityController<MyLinkMan> mc = open("zhou@example.com", "pass104",
				"周一 男 320583198512120022|周二 女 320583201206060038|周三 男 320583196003030046|周四 女 320583199009090051|");
		mc.get().findViewById(R.id.button_addlxr).performClick();
		assertEquals("常用联系人数量已达上限，请删除后再添加！", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertNull(shadowOf(mc.get()).getNextStartedActivity());
	}

	@Test
	public void detailChecksInOrderThenServerRefusal() {
		MyLinkManDetail d = add(open("zhang@example.com", "pass101", TWO).get());
		// The rows follow the detail screen's check order: name, id, confirmation, equality, then
		// checksum. The last row's ids match but fail the checksum, and no row may reach
		// add_or_update.
		String[][] steps = {{"", "", "", "真实姓名为空，请填写！"}, {"李雷", "", "", "身份证号为空，请填写！"},
				{"李雷", "440304198808080032", "", "确认身份证号为空，请填写！"},
				{"李雷", "440304198808080032", "440304198808080031", "身份证号不一致，请重新填写！"},
				{"李雷", "440304198808080031", "440304198808080031", "身份证校验码错误，不是合法的身份证号码。"}};
		for (String[] s : steps) {
			fill(d, s[0], s[1], s[2]);
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(StubServer.requests("health/api/add_or_update").isEmpty());
		// This valid id is already stored for the member, so the server refuses it with a dialog;
		// the screen stays open and the count stays at two.
		fill(d, "王红", "110105195503030021", "110105195503030021");
		waitFor(() -> "该身份证号的联系人已存在".equals(dialogText()));
		assertFalse(d.isFinishing());
		assertEquals(2, stored("101"));
	}
}
