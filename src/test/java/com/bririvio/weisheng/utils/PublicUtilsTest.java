/*
 * Checks that PublicUtils.setGridViewHeight with three columns gives the grid rows × one row's
 * height. Three items make one row, four make two (4/3 rounded up), and no items give height 0.
 */
package com.bririvio.weisheng.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bririvio.weisheng.TestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PublicUtilsTest extends TestBase {

	/** The height the grid is given for these items in three columns. */
	private static int gridHeight(String... items) {
		Context c = RuntimeEnvironment.getApplication();
		GridView g = new GridView(c);
		g.setAdapter(new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, items));
		PublicUtils.setGridViewHeight(g, 3);
		return g.getLayoutParams().height;
	}

	@Test
	public void gridIsAsTallAsItsRows() {
		View row = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] {"a"}).getView(0, null, null);
		// A spec of 0 is UNSPECIFIED with size 0, so this yields the row's natural height. The
		// expected heights assume setGridViewHeight measures each row the same way.
		row.measure(0, 0);
		assertEquals(row.getMeasuredHeight(), gridHeight("a", "b", "c"));
		assertEquals(2 * row.getMeasuredHeight(), gridHeight("a", "b", "c", "d"));
		assertEquals(0, gridHeight());
	}
}
