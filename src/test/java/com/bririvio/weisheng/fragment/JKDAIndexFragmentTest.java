/*
 * Tests the health record index: login on the record form, the person card, the lists filled by
 * separate record queries, no-data views, opening and closing cards, bad replies and logout.
 * Logins go through JkdaTestBase's loginOk and login, and view checks through its v, rows and
 * texts helpers. answer swaps the stub server's handler for the record service so chosen query
 * types get a fixed text reply. The @After method restores the original handler, so a swap never
 * carries into the next test.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririvio.weisheng.R;
import com.google.gson.JsonParser;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class JKDAIndexFragmentTest extends JkdaTestBase {
	/**
	 * Identity numbers of stub people. The elder has every kind of record, the child has parents'
	 * data, the adult has one visit and no stays, and NO_ROWS has no list rows.
	 */
	static final String ELDER = "330106195003081520", CHILD = "330106202101150013", ADULT = "330106198506200031",
			NO_ROWS = "330106199011020048";

	/**
	 * Path of the SOAP record service that the JKDACX queries, login included, are posted to.
	 */
	private static final String SERVICE = "/whb/services/phoneAppToPlatformService";
	private StubServer.Action shipped;

	/** Until the test ends, the record service answers the queries of these types with text in place of its JSON. */
	@SuppressWarnings("unchecked")
	private void answer(String text, String... types) throws ReflectiveOperationException {
		// PATHS is private in StubServer, so it is read by reflection to fetch the current
		// handler.
		Field f = StubServer.class.getDeclaredField("PATHS");
		f.setAccessible(true);
		if (shipped == null) {
			shipped = ((Map<String, StubServer.Action>) f.get(null)).get(SERVICE);
		}
		StubServer.Action own = shipped;
		StubServer.path(SERVICE, req -> {
			for (String t : types) {
				// The type is matched as a substring of the UTF-8 request body. The reply is a
				// well-formed SOAP envelope whose return element holds text in place of JSON.
				if (new String(req.body, StandardCharsets.UTF_8).contains(t)) {
					return new StubServer.Raw(200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s="
							+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><r><return>" + text + "</return></r></s:Body></s:Envelope>");
				}
			}
			// Queries of any other type fall through to the original handler.
			return own.handle(req);
		});
	}

	@After
	public void shippedService() {
		if (shipped != null) {
			StubServer.path(SERVICE, shipped);
		}
	}

	private int genderColour() {
		ImageView iv = v(R.id.imavGender);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		// Samples pixel (1,1) once the icon is a bitmap, which tells the two gender icons apart by
		// colour.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void elderLoginFillsThePersonCardAndEveryList() {
		loginOk(ELDER, "123456");
		assertEquals("王秀英 1950-03-08 A3301060001 O 青霉素 13805710001 西湖区文三路12号", texts(page, R.id.tvName,
				R.id.tvChuSheng, R.id.tvCardNumber, R.id.tvXueXing, R.id.tvGuoMin, R.id.tvPhone, R.id.tvAddress));
		assertEquals(0xFFE04F8A, genderColour());
		assertEquals(View.VISIBLE, v(R.id.llTitle, R.id.btnRight1).getVisibility());
		// Both login fields are cleared after a successful login.
		assertEquals("", text(R.id.etUsername) + text(R.id.etPassword));
		assertEquals(View.VISIBLE, v(R.id.personTitle1).getVisibility());
		waitFor(() -> !text(R.id.tvPGRQ).isEmpty());
		assertEquals("2024-04-10 135/85 6.1 5.4 1.9 2024-04-12",
				texts(page, R.id.tvJKRQ, R.id.tvXY, R.id.tvKFXT, R.id.tvDGC, R.id.tvGYSZ, R.id.tvPGRQ));
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() == 2);
		assertEquals("2023-10-20 肺炎球菌疫苗 文三社区卫生服务中心|2022-10-15 流感疫苗 文三社区卫生服务中心",
				rows(v(R.id.ptrlvJHMY), R.id.tvRQ, R.id.tvYMMC, R.id.tvJG));
		assertEquals("2024-04-10 基本健康 适量运动 文三社区卫生服务中心|2023-04-11 血压偏高 低盐饮食 西湖区人民医院",
				rows(v(R.id.ptrlvTJJL), R.id.tvRQ, R.id.tvJKPJ, R.id.tvJKZD, R.id.tvTJJG));
		assertEquals("高血压 西湖区人民医院|2型糖尿病 文三社区卫生服务中心",
				rows(v(R.id.ptrlvJBGL), R.id.tvManXingBingName, R.id.tvZhenLiaoJiGou));
		assertEquals("2024-03-18 文三社区卫生服务中心|2024-01-05 西湖区人民医院",
				rows(v(R.id.ptrlvMZZL), R.id.tvDate, R.id.tvZhenLiaoJiGou));
		assertEquals(View.VISIBLE, v(R.id.flPersonContent3, R.id.imageView3).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.flPersonContent2, R.id.lvNoDataView).getVisibility());

		PullToRefreshListView jhmy = v(R.id.ptrlvJHMY);
		// The elder's two vaccinations are all there is, so pull-up only toasts that loading is
		// done. Adding a row to the shared table and pulling down gives three, with the new
		// 2024-05-06 row on top.
		jhmy.getOnRefreshListener().onPullUpToRefresh();
		assertEquals(activity.getString(R.string.data_loading_done), ShadowToast.getTextOfLatestToast());
		Data.table("jkda_rows.json").add(JsonParser.parseString(
				"{\"T\":\"JHMY\",\"GRID\":\"GR1001\",\"RQ\":\"2024-05-06\",\"YMMC\":\"带状疱疹疫苗\",\"JG\":\"西湖区人民医院\"}"));
		jhmy.getOnRefreshListener().onPullDownToRefresh();
		waitFor(() -> rows(jhmy).getCount() == 3);
		assertEquals("2024-05-06 带状疱疹疫苗", rows(jhmy, R.id.tvRQ, R.id.tvYMMC).split("\\|")[0]);
	}

	@Test
	public void emptyNameSendsNothingAndAWrongPasswordIsRefused() {
		// A blank user name is refused locally, so only the wrong-password attempt reaches
		// JKDACX_LOGIN, and the form stays visible.
		login("   ", "123456");
		assertEquals("用户名为空，请输入", ShadowToast.getTextOfLatestToast());
		login(ELDER, "000000");
		waitFor(() -> "很抱歉，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, requests("JKDACX_LOGIN"));
		assertEquals(View.VISIBLE, v(R.id.rellLogin).getVisibility());
	}

	@Test
	public void childAndAdultCards() {
		// The child's card shows the parents' fields. After logging out and in as the adult,
		// personTitle1 is invisible, tapping it only shows a toast, and personInfoL2 stays
		// visible.
		loginOk(CHILD, "123456");
		waitFor(() -> !text(R.id.tvETHBXX).isEmpty());
		assertEquals("李强 无 周丽 过敏性鼻炎 按时体检，发育正常",
				texts(page, R.id.tvFQXM, R.id.tvFQJBS, R.id.tvMQXM, R.id.tvMQJBS, R.id.tvETHBXX));
		v(R.id.llTitle, R.id.btnRight1).performClick();
		loginOk(ADULT, "654321");
		assertEquals("张伟 未知 无", texts(page, R.id.tvName, R.id.tvXueXing, R.id.tvGuoMin));
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() == 1);
		assertEquals(0xFF2A7FC9, genderColour());
		assertEquals(View.INVISIBLE, v(R.id.personTitle1).getVisibility());
		v(R.id.personTitle1).performClick();
		assertEquals("非特殊人群", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, v(R.id.personInfoL2).getVisibility());
	}

	@Test
	public void noRowsShowsNoDataAndCardsOpenAndClose() {
		loginOk(NO_ROWS, "111111");
		// Cards 2 to 4 show their no-data views. Card 5 loads only when opened, so its view stays
		// invisible until personTitle5 is tapped below.
		for (int card : new int[] {R.id.flPersonContent2, R.id.flPersonContent3, R.id.flPersonContent4}) {
			waitFor(() -> v(card, R.id.lvNoDataView).getVisibility() == View.VISIBLE);
		}
		assertEquals(View.INVISIBLE, v(R.id.flPersonContent3, R.id.imageView3).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.flPersonContent4, R.id.imageView3).getVisibility());
		waitFor(() -> v(R.id.flPersonContent5, R.id.lvNoDataView).getVisibility() == View.INVISIBLE);

		// Opening card 3 makes it fill the parent and hides the other four bodies (8 is View.GONE,
		// 0 is View.VISIBLE).
		v(R.id.personTitle3).performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v(R.id.personInfoL3).getLayoutParams().height);
		assertEquals("8 8 0 8 8", visibilities());
		assertEquals(View.VISIBLE, v(R.id.personTitle3, R.id.btnLeft1).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.personTitle3, R.id.btnRight1).getVisibility());
		v(R.id.personTitle3, R.id.btnLeft1).performClick(); // locked while the card moves
		assertEquals("8 8 0 8 8", visibilities());
		// After 500 ms the card has stopped moving, and the left button closes it, making all five
		// bodies visible again.
		idle(500);
		v(R.id.personTitle3, R.id.btnLeft1).performClick();
		assertEquals("0 0 0 0 0", visibilities());
		assertEquals(View.INVISIBLE, v(R.id.personTitle3, R.id.btnLeft1).getVisibility());

		idle(500);
		v(R.id.personTitle5).performClick();
		idle(100);
		waitFor(() -> v(R.id.flPersonContent5, R.id.lvNoDataView).getVisibility() == View.VISIBLE);
	}

	@Test
	public void badRepliesLeaveTheCardsAndTheFormAsTheyAre() throws Exception {
		Data.table("jkda_rows.json").remove(0); // the elder's special-population record: that query now fails
		loginOk(ELDER, "123456");
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() == 2);
		// With that query failing, the assessment date stays empty while the other lists still
		// load.
		assertEquals("", text(R.id.tvPGRQ));

		v(R.id.llTitle, R.id.btnRight1).performClick();
		// All six list queries now get a non-JSON reply. Five run on login and each toasts; the
		// inpatient one runs only when its tab is tapped, which gives the sixth toast with the
		// JSON error text.
		answer("服务繁忙", "JKDACX_TSRQ", "JKDACX_JHMY", "JKDACX_TJJL", "JKDACX_JBGL", "JKDACX_MZZL", "JKDACX_ZYZL");
		int toasts = ShadowToast.shownToastCount();
		loginOk(ELDER, "123456");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 5);
		v(R.id.btnZYZL).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 6);
		assertEquals(activity.getString(R.string.return_json_data_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(v(R.id.ptrlvJHMY)).getCount() + rows(v(R.id.ptrlvZYZL)).getCount());

		v(R.id.llTitle, R.id.btnRight1).performClick();
		// A login reply that is not JSON toasts once more and leaves the form shown.
		answer("服务繁忙", "JKDACX_LOGIN");
		login(ELDER, "123456");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 7);
		assertEquals(View.VISIBLE, v(R.id.rellLogin).getVisibility());
	}

	/**
	 * Visibility codes of the five card bodies, space separated, for comparing against strings
	 * such as "8 8 0 8 8".
	 */
	private String visibilities() {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.personInfoL1, R.id.personInfoL2, R.id.personInfoL3, R.id.personInfoL4, R.id.personInfoL5}) {
			sb.append(sb.length() == 0 ? "" : " ").append(v(id).getVisibility());
		}
		return sb.toString();
	}

	@Test
	public void logoutClearsTheListsAndBringsTheFormBack() {
		loginOk(ELDER, "123456");
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() == 2);
		// Logout shows the form, hides the logout button and empties all four lists.
		v(R.id.llTitle, R.id.btnRight1).performClick();
		assertEquals(View.VISIBLE, v(R.id.rellLogin).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.llTitle, R.id.btnRight1).getVisibility());
		assertEquals(0, rows(v(R.id.ptrlvJHMY)).getCount() + rows(v(R.id.ptrlvTJJL)).getCount()
				+ rows(v(R.id.ptrlvJBGL)).getCount() + rows(v(R.id.ptrlvMZZL)).getCount());

		loginOk(ELDER, "123456");
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() == 2);
		// Logging out while card 2 is open also closes it: all five bodies are visible again
		// behind the form.
		v(R.id.personTitle2).performClick();
		idle(500);
		v(R.id.personTitle2, R.id.btnRight1).performClick();
		assertEquals("0 0 0 0 0", visibilities());
		assertEquals(View.VISIBLE, v(R.id.rellLogin).getVisibility());
	}
}
