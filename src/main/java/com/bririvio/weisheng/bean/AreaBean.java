/*
 * A town row that can be written to the t_area table through ContentValues or shown as a picker
 * row.
 */
package com.bririvio.weisheng.bean;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 镇区 (town_list row; stored in t_area by DBUtil).
 */
public class AreaBean implements Serializable {
	private static final long serialVersionUID = 5566147605252358141L;

	private int _id;
	private String linkageid; // 镇区id
	private String name; // 镇区名称

	public void set_id(int _id) {
		this._id = _id;
	}
	public void setLinkageid(String linkageid) {
		this.linkageid = linkageid;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keys are the t_area columns DBUtil.getAreas reads back.
	 */
	public ContentValues toContentValues() {
		// _id is not put, so the table's autoincrement column assigns it on insert. The name is
		// stored under area_name, not name.
		ContentValues values = new ContentValues();
		values.put("linkageid", linkageid);
		values.put("area_name", name);
		return values;
	}

	/**
	 * A town as a picker row: did = linkageid, title = name.
	 */
	public MedicineData toMedicineData() {
		MedicineData data = new MedicineData();
		data.setDid(linkageid);
		data.setTitle(name);
		return data;
	}
}
