/*
 * Describes three tables in one ordered map from each table class to its name and columns. Each
 * entry can be turned into a CREATE TABLE statement. Every table gets an autoincrement _id column
 * from BaseColumns, followed by its own TEXT columns.
 */
package com.bririvio.weisheng.db;

import android.provider.BaseColumns;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据库表结构：医院、科室和区域三张表
 */
public class ItotemContract {

	public static class Tables {

		/**
		 * Implementing BaseColumns gives every table class the _ID constant, which serves as the
		 * primary key.
		 */
		public static abstract class AbstractTable implements BaseColumns {
		}

		public static class Hospitals extends AbstractTable {
			public static final String TABLE_NAME = "hospitals";
			public static final String HOSPITAL_ID = "hospital_id";
			public static final String HOSPITAL_NAME = "hospital_name";
		}

		public static class Medicines extends AbstractTable {
			public static final String TABLE_NAME = "medicines";
			public static final String MEDICINE_ID = "medicine_id";
			public static final String MEDICINE_NAME = "medicine_name";
		}

		public static class Area extends AbstractTable {
			public static final String TABLE_NAME = "t_area";
			public static final String LINKAGEID = "linkageid";
			public static final String AREA_NAME = "area_name";
		}

		/** Table class -> table name followed by its TEXT columns. */
		private static final Map<Class<? extends AbstractTable>, String[]> TABLES = new LinkedHashMap<Class<? extends AbstractTable>, String[]>();
		static {
			// LinkedHashMap keeps this insertion order, so getTables yields hospitals, then
			// medicines, then t_area.
			TABLES.put(Hospitals.class, new String[] { Hospitals.TABLE_NAME,
					Hospitals.HOSPITAL_ID, Hospitals.HOSPITAL_NAME });
			TABLES.put(Medicines.class, new String[] { Medicines.TABLE_NAME,
					Medicines.MEDICINE_ID, Medicines.MEDICINE_NAME });
			TABLES.put(Area.class, new String[] { Area.TABLE_NAME,
					Area.LINKAGEID, Area.AREA_NAME });
		}

		public static Set<Class<? extends AbstractTable>> getTables() {
			// The returned view cannot be changed, so callers cannot add or remove tables through
			// it.
			return Collections.unmodifiableSet(TABLES.keySet());
		}

		public static String getTableName(Class<? extends AbstractTable> table) {
			// For a class not in the map, get returns null and indexing it throws
			// NullPointerException.
			return TABLES.get(table)[0];
		}

		public static String[] getCreateStatments(Class<? extends AbstractTable> table) {
			String[] def = TABLES.get(table);
			// For Area this builds CREATE TABLE t_area (_id INTEGER PRIMARY KEY AUTOINCREMENT,
			// linkageid TEXT, area_name TEXT).
			StringBuilder sql = new StringBuilder("CREATE TABLE " + def[0] + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
			// The loop starts at 1 because slot 0 holds the table name.
			for (int i = 1; i < def.length; i++) {
				sql.append(", ").append(def[i]).append(" TEXT");
			}
			// The result is always a one-element array.
			return new String[] { sql.append(")").toString() };
		}
	}
}
