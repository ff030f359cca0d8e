/*
 * Tests the doctor details page reached from the hospital experts list: the gallery of doctors,
 * the text fields that follow the selection after a delay, the thumbnail caches kept around the
 * selection, and the hospital button. open drives IndexActivity, waits for ten rows, taps doctor 2
 * and launches the activity that click started, leaving page, gallery and doctors set. Expected
 * texts are built from the same Doctor list the adapter holds, so no data file values are repeated
 * here.
 */
package com.bririvio.weisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.adapter.HospitalAdapter;
import com.bririvio.weisheng.adapter.ImageAdapter;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.view.GalleryFlow;
import com.google.gson.JsonArray;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Data;

public class DoctorDetailsActivityTest extends TestBase {
	private DoctorDetailsActivity page;
	private GalleryFlow gallery;
	private ArrayList<Doctor> doctors;

	/** Opens the hospital experts from the left menu and taps the row of doctor 2. */
	private void open() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btnYYZJ).performClick();
		waitFor(() -> index.findViewById(R.id.hospital_listView) != null);
		ListView list = ((PullToRefreshListView) index.findViewById(R.id.hospital_listView)).getRefreshableView();
		HospitalAdapter rows = (HospitalAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The rows arrive asynchronously; the wait ends when the adapter holds all ten.
		waitFor(() -> rows.getCount() == 10);
		doctors = rows.getData();
		// The list's two header rows come first, so position 2 + 2 is doctor 2.
		list.performItemClick(null, 2 + 2, 0);
		page = launch(started(index, DoctorDetailsActivity.class));
		gallery = (GalleryFlow) page.findViewById(R.id.gallery_flow);
		// The gallery adds its children during layout, so wait until at least one exists.
		waitFor(() -> gallery.getChildCount() > 0);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private String details() {
		return text(R.id.doctor_name) + " " + text(R.id.doctor_hospital_name) + " " + text(R.id.doctor_department_name) + " "
				+ text(R.id.doctor_duties) + " " + text(R.id.doctor_schooling) + " " + text(R.id.doctor_discipline) + " "
				+ text(R.id.doctor_abstracts) + " " + text(R.id.doctor_bespoke_time);
	}

	private String expected(int i) {
		Doctor d = doctors.get(i);
		return d.getDoc_name() + " " + d.getHospital_name() + " " + d.getDepartment_name() + " " + d.getDuties() + " "
				+ d.getSchooling() + " " + d.getDiscipline() + " " + d.getAbstracts() + " " + d.getBespoke_time();
	}

	private void press(int id) {
		page.findViewById(id).performClick();
		waitFor(() -> true);
	}

	@Test
	public void browsesTheExperts() {
		open();
		assertEquals("市第一人民医院", text(R.id.tvTitle));
		assertEquals("共有专家10位", text(R.id.doctor_size));
		assertEquals(2, gallery.getSelectedItemPosition());
		// the clock also moves by a frame or two while views lay out: check well before and after 500 ms
		idle(300);
		// At 300 ms the fields are still empty and at 600 ms they show doctor 2, so they fill at
		// some point between.
		assertEquals("", text(R.id.doctor_name));
		idle(300);
		assertEquals(expected(2), details());
		// After a move the fields keep doctor 2 at 300 ms and show doctor 3 by 600 ms, the same
		// delay as at first.
		press(R.id.hospital_gallery_right);
		idle(300);
		assertEquals(expected(2), details());
		idle(300);
		assertEquals(expected(3), details());
		assertEquals("市中医医院", text(R.id.tvTitle));
		// Four left presses from 3 would reach -1; the selection stops at 0.
		for (int i = 0; i < 4; i++) {
			press(R.id.hospital_gallery_left);
		}
		idle(500);
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(expected(0), details());
	}

	private Bitmap shown(int position) {
		// Gallery children are counted from the first visible position, so position p is child p
		// minus that.
		ImageView v = (ImageView) gallery.getChildAt(position - gallery.getFirstVisiblePosition());
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void loadsThumbnailsAroundTheSelection() {
		open();
		ImageAdapter images = (ImageAdapter) gallery.getAdapter();
		thumbsLoaded();
		idle(500);
		waitFor(() -> true);
		// Five entries: the selection 2 and its neighbours 0 to 4.
		assertEquals(5, images.getCacheMp().size());
		assertEquals(5, images.getCacheMp2().size());
		String thumb = doctors.get(2).getThumb();
		// The centred item shows the bitmap from getCacheMp and its neighbours from getCacheMp2,
		// and the two maps hold different bitmaps for one thumbnail.
		assertSame(images.getCacheMp().get(thumb), shown(2));
		assertSame(images.getCacheMp2().get(doctors.get(1).getThumb()), shown(1));
		assertSame(images.getCacheMp2().get(doctors.get(3).getThumb()), shown(3));
		assertTrue(images.getCacheMp().get(thumb) != images.getCacheMp2().get(thumb));
		Bitmap screen = Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888);
		gallery.draw(new Canvas(screen));

		// Three presses move the selection from 2 to 5; loads are waited out after each.
		for (int i = 0; i < 3; i++) {
			press(R.id.hospital_gallery_right);
			thumbsLoaded();
		}
		for (int i = 0; i < doctors.size(); i++) {
			// The window is the selection plus or minus 2, so at 5 only doctors 3 to 7 remain in
			// both caches.
			boolean inside = i >= 3 && i <= 7;
			assertEquals("doctor " + i, inside, images.getCacheMp().containsKey(doctors.get(i).getThumb()));
			assertEquals("doctor " + i, inside, images.getCacheMp2().containsKey(doctors.get(i).getThumb()));
		}
	}

	@Test
	public void opensTheHospitalOnce() {
		open();
		press(R.id.find_hospital_details);
		Intent i = started(page, HospitalDetailsActivity.class);
		assertEquals(doctors.get(2).getDoc_id(), i.getIntExtra("doc_id", -1));
		assertFalse(i.getBooleanExtra("flag", true));
		press(R.id.find_hospital_details);
		// started already took the first intent off the queue, so null here means the second press
		// started nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
		press(R.id.btnLeft1);
		assertTrue(page.isFinishing());
	}

	@Test
	public void sharedThumbnailStaysWhileInTheWindow() {
		// doctor 3 has doctor 0's picture; moving from 2 to 3 leaves doctor 0 outside the window
		JsonArray all = Data.table("doctors.json");
		// The table is changed before open, so the list reply already carries doctor 0's thumb on
		// doctor 3.
		all.get(3).getAsJsonObject().add("thumb", all.get(0).getAsJsonObject().get("thumb"));
		open();
		thumbsLoaded();
		idle(500);
		waitFor(() -> true);
		press(R.id.hospital_gallery_right);
		// After moving from 2 to 3 no child may show a recycled bitmap, though doctor 0 left the
		// window and doctor 3 shares its picture.
		for (int i = 0; i < gallery.getChildCount(); i++) {
			assertFalse(((BitmapDrawable) ((ImageView) gallery.getChildAt(i)).getDrawable()).getBitmap().isRecycled());
		}
		gallery.draw(new Canvas(Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
