/*
 * Tests the fifth card of the health record page, which holds the outpatient, inpatient and
 * surgery lists, after logging in through JkdaTestBase. openCard5 logs in, taps personTitle5 and
 * waits until outpatient rows appear. tab switches lists and waits for a row count. style reads a
 * tab's text and background colours, so tests can tell which tab is selected. The last test covers
 * the visit detail screen after the visit has been removed from the shared stub table.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.ZLFWInfoActivity;
import com.bririvio.weisheng.bean.WSeMZZLBean;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;


public class JKDACardZLFWFragmentTest extends JkdaTestBase {
	/**
	 * Row view ids read in order for both stays and surgeries; a surgery row has no discharge
	 * date, which leaves the double space in its expected text.
	 */
	private static final int[] STAY = {R.id.tvRuYuanTime, R.id.tvChuYuanTime, R.id.tvYiYuan, R.id.tvRuYuanZhenDuan};

	private void openCard5(String idCard, String password) {
		loginOk(idCard, password);
		v(R.id.personTitle5).performClick();
		idle(100);
		waitFor(() -> rows(v(R.id.ptrlvMZZL)).getCount() > 0);
	}

	/** Taps a tab and waits until the list it brings shows count rows. */
	private View tab(int button, int list, int count) {
		v(button).performClick();
		idle(200);
		waitFor(() -> v(list) != null && rows(v(list)).getCount() == count);
		return v(list);
	}

	/** Text colour and background colour of a tab. */
	private String style(int button) {
		// The background is cast to GradientDrawable, so only shape-drawn tabs work here; colours
		// come out as ARGB hex, e.g. ffffffff for opaque white.
		Button b = v(button);
		return Integer.toHexString(b.getCurrentTextColor()) + " "
				+ Integer.toHexString(((GradientDrawable) b.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void inpatientAndSurgeryTabsThenBackToOutpatient() {
		openCard5("330106195003081520", "123456");
		// Captured before any switch: outpatient is the selected tab and inpatient the normal one;
		// after switching, the two styles swap.
		String selected = style(R.id.btnMZZL), normal = style(R.id.btnZYZL);
		View stays = tab(R.id.btnZYZL, R.id.ptrlvZYZL, 2);
		assertEquals("2023-11-03 2023-11-12 市第一人民医院 肺炎|2022-07-01 2022-07-09 西湖区人民医院 胆囊结石", rows(stays, STAY));
		assertEquals("ffffffff ff2a7fc9", selected);
		assertEquals(selected, style(R.id.btnZYZL));
		assertEquals(normal, style(R.id.btnMZZL));
		// Tapping the tab that is already selected keeps the same list view; a pull-down then
		// sends a second inpatient query.
		v(R.id.btnZYZL).performClick();
		idle(200);
		assertSame(stays, v(R.id.ptrlvZYZL));
		((PullToRefreshListView) stays).getOnRefreshListener().onPullDownToRefresh();
		waitFor(() -> requests("JKDACX_ZYZL") == 2);

		// Surgeries reuse the ptrlvZYZL list and the same row ids.
		View surgeries = tab(R.id.btnSSQK, R.id.ptrlvZYZL, 1);
		assertEquals("2022-07-03  西湖区人民医院 腹腔镜胆囊切除术", rows(surgeries, STAY));
		assertEquals(normal, style(R.id.btnZYZL));

		tab(R.id.btnMZZL, R.id.ptrlvMZZL, 2);
		assertEquals("2024-03-18 文三社区卫生服务中心|2024-01-05 西湖区人民医院",
				rows(v(R.id.ptrlvMZZL), R.id.tvDate, R.id.tvZhenLiaoJiGou));

		// Logging out and in as a person with no stays shows the no-data view in flContent.
		v(R.id.llTitle, R.id.btnRight1).performClick();
		loginOk("330106198506200031", "654321");
		tab(R.id.btnZYZL, R.id.ptrlvZYZL, 0);
		waitFor(() -> v(R.id.flContent, R.id.lvNoDataView).getVisibility() == View.VISIBLE);
	}

	@Test
	public void outpatientRowOpensTheVisitDetail() {
		openCard5("330106195003081520", "123456");
		PullToRefreshListView visits = v(R.id.ptrlvMZZL);
		// Position 1 picks the second visit, MZ02; the intent carries the bean as data and the
		// person's id as grid.
		visits.getRefreshableView().performItemClick(null, 1, 1);
		Intent i = started(activity, ZLFWInfoActivity.class);
		assertEquals("MZ02", ((WSeMZZLBean) i.getSerializableExtra("data")).getMZID());
		assertEquals("GR1001", i.getStringExtra("grid"));

		ZLFWInfoActivity info = launch(i);
		waitFor(() -> !((TextView) info.findViewById(R.id.tvYongYao)).getText().toString().isEmpty());
		assertEquals("诊疗服务 2024-03-18 文三社区卫生服务中心 全科 刘芳 上呼吸道感染 咳嗽两天 多饮水 复方甘草片",
				texts(info.getWindow().getDecorView(), R.id.tvTitle, R.id.tvManXingBingName, R.id.tvZhenLiaoJiGou,
						R.id.tvJiuZhenKeShi, R.id.tvJiuZhenYiSheng, R.id.tvZhenDuan, R.id.tvZhuSu, R.id.tvYiZhu, R.id.tvYongYao));
		info.findViewById(R.id.btnLeft1).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void visitGoneFromTheRecordLeavesTheDetailEmpty() {
		openCard5("330106195003081520", "123456");
		((PullToRefreshListView) v(R.id.ptrlvMZZL)).getRefreshableView().performItemClick(null, 1, 1);
		// Removing MZ02 from the shared table after the click means the detail query finds
		// nothing. After one JKDACX_MZZL_MX request, once the dialog closes, the prescription
		// field is still empty.
		JsonArray rows = Data.table("jkda_rows.json");
		rows.remove(Data.find(rows, "MZID", "MZ02"));
		ZLFWInfoActivity info = launch(started(activity, ZLFWInfoActivity.class));
		waitFor(() -> requests("JKDACX_MZZL_MX") == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) info.findViewById(R.id.tvYongYao)).getText().toString());
	}
}
