/*
 * Loads lookup lists of areas, hospitals and medicines into provider-backed tables and reads them
 * back as beans. Each add method turns the beans into ContentValues, puts a synthetic "所有" (all)
 * entry at index 0 and hands the whole array to ContentResolver.bulkInsert, which replaces the
 * table's contents. Each get method queries the matching URI with no projection, selection or sort
 * order, copies the named columns onto new beans and closes the cursor.
 */
package com.bririvio.weisheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;

import java.util.ArrayList;

public class DBUtil extends BaseDBUtil {
	/**
	 * These path strings match the ones ItotemContentProvider registers; changing one without the
	 * other makes the provider throw IllegalArgumentException.
	 */
	public static final Uri HOSPITALS_URI = build("hospitals/");
	public static final Uri MEDICINES_URI = build("medicines/");
	public static final Uri AREA_URI = build("area/");
	
	/**
	 * An empty list is not skipped here, unlike the hospital and medicine loaders: it still sends
	 * the single "所有" row with linkageid "0". Because the provider clears the table first, the
	 * area table then holds only that row.
	 */
	public static void addAreaList(Context mContext, ArrayList<AreaBean> list) {
		if (list == null) {
			return;
		}
		int allSize = list.size();
		// One extra slot holds the placeholder, and list element i goes to slot i + 1, so 5 areas
		// give a 6-element array.
		ContentValues[] valuesList = new ContentValues[allSize + 1];
		AreaBean bean = new AreaBean();
		bean.setLinkageid("0");
		bean.setName("所有");
		valuesList[0] = bean.toContentValues();
		for (int i = 0; i < allSize; i++) {
			bean = list.get(i);
			valuesList[i + 1] = bean.toContentValues();
		}
		mContext.getContentResolver().bulkInsert(AREA_URI, valuesList);
	}

	/**
	 * No sort order is passed, so rows come back in whatever order the query yields them.
	 */
	public static ArrayList<AreaBean> getAreas(Context mContext) {
		Cursor result = mContext.getContentResolver().query(AREA_URI, null,
				null, null, null);
		ArrayList<AreaBean> areas = new ArrayList<AreaBean>();
		while (result.moveToNext()) {
			int id = result.getInt(result.getColumnIndex("_id"));
			String linkageid = result.getString(result.getColumnIndex("linkageid"));
			String area_name = result.getString(result
					.getColumnIndex("area_name"));
			AreaBean areaBean = new AreaBean();
			areaBean.set_id(id);
			areaBean.setLinkageid(linkageid);
			areaBean.setName(area_name);
			areas.add(areaBean);
		}
		result.close();
		return areas;
	}

	/**
	 * Null or empty input returns before the provider is called, so the existing hospital rows
	 * stay. Otherwise the table is replaced by a "所有" row with hid "-1", followed by the list in
	 * order.
	 */
	public static void addHospitals(Context mContext, ArrayList<Hospital> list) {
		if (list == null) {
			return;
		}
		if (list.size() <= 0) {
			return;
		}
		int allSize = list.size();
		ContentValues[] valuesList = new ContentValues[allSize + 1];
		Hospital bean = new Hospital();
		bean.setTitle("所有");
		bean.setHid("-1");
		valuesList[0] = hospitalToValues(bean);
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			valuesList[i + 1] = hospitalToValues(bean);
		}
		mContext.getContentResolver().bulkInsert(HOSPITALS_URI, valuesList);
	}

	/**
	 * A null or empty id or title is left out of the values rather than stored, so each row writes
	 * only the columns it has.
	 */
	private static ContentValues hospitalToValues(Hospital bean) {
		ContentValues values = new ContentValues();
		String hospital_id = bean.getHid();
		String hospital_name = bean.getTitle();
		if (!TextUtils.isEmpty(hospital_id)) {
			values.put("hospital_id", hospital_id);
		}
		if (!TextUtils.isEmpty(hospital_name)) {
			values.put("hospital_name", hospital_name);
		}
		return values;
	}

	/**
	 * Reads only hospital_id and hospital_name; each row becomes a new Hospital with those two
	 * fields set.
	 */
	public static ArrayList<Hospital> getHospitals(Context mContext) {
		Cursor result = mContext.getContentResolver().query(HOSPITALS_URI,
				null, null, null, null);
		ArrayList<Hospital> hospitals = new ArrayList<Hospital>();
		while (result.moveToNext()) {
			String hospital_id = result.getString(result
					.getColumnIndex("hospital_id"));
			String hospital_name = result.getString(result
					.getColumnIndex("hospital_name"));
			Hospital hospitalBean = new Hospital();
			hospitalBean.setHid(hospital_id);
			hospitalBean.setTitle(hospital_name);
			hospitals.add(hospitalBean);
		}
		result.close();
		return hospitals;
	}

	/**
	 * Uses the same scheme as addHospitals for the medicines table, with the placeholder using did
	 * "-1".
	 */
	public static void addMedicines(Context mContext,
			ArrayList<MedicineData> list) {
		if (list == null) {
			return;
		}
		if (list.size() <= 0) {
			return;
		}
		int allSize = list.size();
		ContentValues[] valuesList = new ContentValues[allSize + 1];
		MedicineData bean = new MedicineData();
		bean.setTitle("所有");
		bean.setDid("-1");
		valuesList[0] = medicineToValues(bean);
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			valuesList[i + 1] = medicineToValues(bean);
		}
		mContext.getContentResolver().bulkInsert(MEDICINES_URI, valuesList);
	}

	private static ContentValues medicineToValues(MedicineData bean) {
		ContentValues values = new ContentValues();
		String medicine_id = bean.getDid();
		String medicine_name = bean.getTitle();
		if (!TextUtils.isEmpty(medicine_id)) {
			values.put("medicine_id", medicine_id);
		}
		if (!TextUtils.isEmpty(medicine_name)) {
			values.put("medicine_name", medicine_name);
		}
		return values;
	}

	public static ArrayList<MedicineData> getMedicines(Context mContext) {
		Cursor result = mContext.getContentResolver().query(MEDICINES_URI,
				null, null, null, null);
		ArrayList<MedicineData> medicines = new ArrayList<MedicineData>();
		while (result.moveToNext()) {
			String medicine_id = result.getString(result
					.getColumnIndex("medicine_id"));
			String medicine_name = result.getString(result
					.getColumnIndex("medicine_name"));
			MedicineData medicineBean = new MedicineData();
			medicineBean.setDid(medicine_id);
			medicineBean.setTitle(medicine_name);
			medicines.add(medicineBean);
		}
		result.close();
		return medicines;
	}
}
