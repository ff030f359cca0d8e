/*
 * Reruns every JijiuTest test against the disease manual by reassigning the fields those tests
 * read.
 */
package com.bririvio.weisheng.fragment;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.JibingSecondActivity;
import com.bririvio.weisheng.activity.JibingWebViewActivity;

/** Disease manual (btnJBSC): the first-aid manual's jobs under pid 2, through the disease screens. */
public class JibingTest extends JijiuTest {
	/**
	 * Runs after JijiuTest's field initialisers, so these values win; the category fields are this
	 * grid's positions with a long list, an empty list, and an article without a page.
	 */
	public JibingTest() {
		menu = R.id.btnJBSC;
		gridId = R.id.fr_jibing_gv;
		noData = R.id.fr_jibing_nodata_iv;
		bar = R.id.fr_jibing_search_relayout;
		title = R.id.fr_jibing_title;
		listId = R.id.jibing_lv;
		listNoData = R.id.ac_jibing_nodata_iv;
		listTitle = R.id.ac_jibing_a_title;
		webId = R.id.ac_jibing_webview;
		webNoData = R.id.webview_jibing_nodata_relayout;
		longCategory = 3;
		emptyCategory = 1;
		fixCategory = 2;
		secondClass = JibingSecondActivity.class;
		pageClass = JibingWebViewActivity.class;
		heading = "疾病手册";
		pid = "2";
		cidKey = "jibing_CID";
		firstCid = "11";
		key = "病";
		topic = "降压";
		titles = "[高血压, 糖尿病, 冠心病, 哮喘]";
	}
}
