/*
 * Tests phone binding and avatar upload on the profile edit screen. Each test reaches
 * PersonalInfoEditUI through the centre and the personal info screen, then uses the code button,
 * the save button and the avatar chooser. It checks toasts, stored preferences and the stub
 * server's member, code and file data. Member 203 starts unbound and 202 bound, and that decides
 * whether the same button requests a code or offers to release the phone.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.member;
import static com.bririvio.personal.activity.CentreSteps.save;
import static com.bririvio.personal.activity.CentreSteps.text;
import static com.bririvio.personal.activity.CentreSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bririvio.personal.common.ContentCondition;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class PersonalInfoEditUITest extends TestBase {
	/**
	 * Path of the code request; an empty request list for it shows that a local check stopped the
	 * request.
	 */
	static final String CODE = "member/api/member_get_validatecode";

	@Before
	public void forgetAreas() {
		// ContentCondition.linkage is static and outlives a single test, so it is reset before
		// each one.
		ContentCondition.linkage = null;
	}

	/** Member 203 (unbound, with gender, real name and ID) or 202 (bound): centre, personal info, edit. */
	private static PersonalInfoEditUI edit(String account, String password) {
		return CentreSteps.edit(CentreSteps.info(account, password).get());
	}

	/** Types the phone, taps the code button and waits for the reply's toast. */
	private static void askCode(PersonalInfoEditUI edit, String phone, String toast) {
		type(edit, R.id.phonenum, phone);
		edit.findViewById(R.id.getValidateCode).performClick();
		// Waits for this exact toast, since the server reply arrives some time after the click.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String issued(String phone) {
		// Reads the code the stub server stored for the phone, so a test can type the correct one.
		return Data.find(Data.table("codes.json"), "phone", phone).get("code").getAsString();
	}

	@Test
	public void codeRequestCountsDown() {
		PersonalInfoEditUI edit = edit("sun@example.com", "pw203");
		// A five-digit number fails the local format check and sends no request.
		askCode(edit, "12345", "手机号格式不正确！");
		assertTrue(StubServer.requests(CODE).isEmpty());
		// This number is already bound to member 202, so the server refuses it.
		askCode(edit, "13900000202", "该手机号已绑定其他账号");
		askCode(edit, "13700000203", "验证码已发送，请注意查收");
		View button = edit.findViewById(R.id.getValidateCode);
		// During the countdown the button shows a retry label with a counter and cannot be
		// clicked. After 60000 ms of idle it shows the plain retry label and is clickable again.
		assertTrue(text(edit, R.id.getValidateCode).startsWith("重新验证("));
		assertFalse(button.isClickable());
		idle(60000);
		assertEquals("重新验证", text(edit, R.id.getValidateCode));
		assertTrue(button.isClickable());

		StubServer.stop();
		// With the server stopped, the same number gets the network-failure toast.
		askCode(edit, "13700000203", "验证码发送失败，请检查您的网络！");
	}

	@Test
	public void issuedCodeBindsThePhoneAndAWrongOneIsRefused() {
		PersonalInfoEditUI edit = edit("sun@example.com", "pw203");
		askCode(edit, "13700000203", "验证码已发送，请注意查收");
		// A wrong code is refused, and the bind flag stays "2".
		type(edit, R.id.yzm, "000000");
		save(edit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("2", UserInfoSharedPreferences.getInstance(edit).getBind_Flag());

		type(edit, R.id.yzm, issued("13700000203"));
		save(edit);
		waitFor(edit::isFinishing);
		UserInfoSharedPreferences sp = UserInfoSharedPreferences.getInstance(edit);
		assertEquals("13700000203", sp.getPhone());
		assertEquals("1", sp.getBind_Flag());
		// On the server the member holds the new phone under phone and the flag "1" under
		// bing_flag.
		assertEquals("13700000203|1", member("203").get("phone").getAsString() + "|" + member("203").get("bing_flag").getAsString());
	}

	@Test
	public void boundPhoneIsReleasedForANewOne() {
		PersonalInfoEditUI edit = edit("qian@example.com", "pw202");
		// For a bound member the code button first asks for confirmation. Confirming releases the
		// phone: the field is cleared and enabled, the code row is shown, the button is
		// relabelled, and the flag becomes "2" locally and on the server.
		edit.findViewById(R.id.getValidateCode).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "请输入新的手机号！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(edit, R.id.phonenum));
		assertTrue(edit.findViewById(R.id.phonenum).isEnabled());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.yzm_info_edit_ll).getVisibility());
		assertEquals("获取验证码", text(edit, R.id.getValidateCode));
		assertEquals("2", UserInfoSharedPreferences.getInstance(edit).getBind_Flag());
		assertEquals("|2", member("202").get("phone").getAsString() + "|" + member("202").get("bing_flag").getAsString());
	}

	/** Taps the avatar, picks the item, and answers the started request with a bitmap in "data". */
	private static IntentForResult pickAvatar(PersonalInfoEditUI edit, int item) {
		edit.findViewById(R.id.personal_edit_headface_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult r = shadowOf(edit).getNextStartedActivityForResult();
		// The toast count is taken before the result is delivered, so the wait ends only on a
		// toast raised by this upload.
		int toasts = ShadowToast.shownToastCount();
		// The result carries an 8 by 8 bitmap under "data", which is the extra the screen reads
		// the picture from.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		return r;
	}

	@Test
	public void cameraWithoutAPictureUploadsNothing() {
		PersonalInfoEditUI edit = edit("sun@example.com", "pw203");
		// The camera item is only tried with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera result comes back once with no intent and once with an intent that has no
		// data; neither may upload.
		for (Intent none : new Intent[] {null, new Intent()}) {
			edit.findViewById(R.id.personal_edit_headface_image).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, none);
		}
		idle(0);
		assertTrue(StubServer.requests("member/api/edit_headface").isEmpty());
	}

	@Test
	public void avatarFromAlbumOrCameraIsUploaded() throws Exception {
		PersonalInfoEditUI edit = edit("sun@example.com", "pw203");
		IntentForResult album = pickAvatar(edit, 1);
		assertEquals(2, album.requestCode);
		assertEquals("image/*", album.intent.getType());
		String url = UserInfoSharedPreferences.getInstance(edit).getHeadFace();
		assertTrue(url.startsWith(StubServer.FILES));
		// The cropped crop_logo.png in the app's files must match, byte for byte, what the stored
		// URL serves.
		byte[] sent = Files.readAllBytes(edit.getFilesDir().toPath().resolve("crop_logo.png"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentForResult camera = pickAvatar(edit, 0);
		assertEquals(1, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A second upload stores a new URL, and the server member's headface must equal it.
		assertFalse(url.equals(UserInfoSharedPreferences.getInstance(edit).getHeadFace()));
		assertEquals(UserInfoSharedPreferences.getInstance(edit).getHeadFace(), member("203").get("headface").getAsString());
	}
}
