/*
 * Wraps one SQLite database file, itotem.db, whose handle, open helper and Context are static and
 * so shared by every ItotemDB instance. open() or getDatabase must run first. The add, update and
 * delete methods go through getDatabase, which reopens a closed handle, but the query and
 * transaction methods use the shared handle and helper directly. The nested helper builds the
 * schema from ItotemContract's table list and, on a version change, drops and rebuilds every
 * table.
 */
package com.bririvio.weisheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.Set;

/**
 * SQLite数据库存储工具类
 * 
 */
public class ItotemDB {
	/**
	 * Static, so a handle opened by one instance is reused by all, and closing it through any
	 * instance affects the others.
	 */
	private static SQLiteDatabase mSQLiteDB = null;
	private static ItotemDBOpenHelper mDBOpenHelper;
	private static Context mContext;
	private static final String DATABASE_NAME = "itotem.db";
	private static final String TAG = ItotemDB.class.getSimpleName();

	public ItotemDB(Context context) {
		// Overwrites the shared Context, so the most recently constructed instance decides which
		// Context getDatabase later uses.
		mContext = context;
	}

	public ItotemDB open() {
		// Schema version 1; raising it runs onUpgrade, which drops and recreates every table. A
		// shared handle that is still open is kept, not replaced unclosed.
		mSQLiteDB = getDatabase(mContext);
		return this;
	}

	/**
	 * Reopens only when there is no handle or it was closed. The helper is built from the given
	 * Context.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (mSQLiteDB == null || !mSQLiteDB.isOpen()) {
			mDBOpenHelper = new ItotemDBOpenHelper(context, DATABASE_NAME,
					null, 1);
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB;
	}

	/**
	 * Closes the helper's database, but the old handle stays in mSQLiteDB; its isOpen check then
	 * makes the next getDatabase build a new helper.
	 */
	public void close() {
		mDBOpenHelper.close();
	}

	public void beginTransaction() {
		mSQLiteDB.beginTransaction();
	}

	public void endTransaction() {
		// When no transaction is active, this does nothing instead of letting SQLiteDatabase
		// throw.
		if (mSQLiteDB.inTransaction()) {
			mSQLiteDB.endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		mSQLiteDB.setTransactionSuccessful();
	}

	/**
	 * Trims tablename once it holds at least max rows, deleting the max - min rows with the lowest
	 * _id. For max 100, min 80 and 120 rows, 20 rows go and 100 remain; with 99 rows nothing is
	 * deleted.
	 */
	public void cleanTable(String tablename, int max, int min) {
		Cursor c = mSQLiteDB.rawQuery(
				"select count(" + BaseColumns._ID + ") from " + tablename,
				null);
		// A count query without grouping yields one row, so this check and the moveToFirst check
		// only guard against an empty cursor.
		if (c.getCount() != 0) {
			if (c.moveToFirst() && !c.isAfterLast()) {
				if (c.getInt(0) >= max) {
					int delete = max - min;
					mSQLiteDB.execSQL("delete from " + tablename
							+ " where _id in (select _id from " + tablename
							+ " order by _id "
							+ "  limit " + delete + " )");
				}
			}
		}
		c.close();
	}

	public long addHospitals(ContentValues values) {
		return getDatabase(mContext).insert("hospitals", "",
				values);
	}

	public Cursor getHospitals(String[] projection, String selection,
			String[] selections, String groupBy, String having, String orderBy) {
		// Reopens through the existing helper rather than getDatabase, so the helper must already
		// exist from an earlier open.
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query(
				"hospitals", projection,
				selection, selections, groupBy, having, orderBy);
	}

	public int updateHospitals(ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase(mContext).update("hospitals",
				values, whereClause, whereArgs);
	}

	public int deleteHospitals(String whereClause, String[] whereArgs) {
		return getDatabase(mContext).delete("hospitals", whereClause,
				whereArgs);
	}

	public long addArea(ContentValues values) {
		return getDatabase(mContext).insert("t_area", "",
				values);
	}
	
	public int deleteArea(String whereClause,String[] whereArgs) {
		return getDatabase(mContext).delete("t_area", whereClause,
				whereArgs);
	}
	
	public Cursor getAreas(String[] projection, String selection,
			String[] selections, String groupBy, String having, String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query(
				"t_area", projection,
				selection, selections, groupBy, having, orderBy);
	}

	public long addMedicines(ContentValues values) {
		return getDatabase(mContext).insert("medicines", "",
				values);
	}

	public Cursor getMedicines(String[] projection, String selection,
			String[] selections, String groupBy, String having, String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query(
				"medicines", projection,
				selection, selections, groupBy, having, orderBy);
	}

	public int updateMedicines(ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase(mContext).update("medicines",
				values, whereClause, whereArgs);
	}

	public int deleteMedicines(String whereClause, String[] whereArgs) {
		return getDatabase(mContext).delete("medicines", whereClause,
				whereArgs);
	}

	private static final class ItotemDBOpenHelper extends SQLiteOpenHelper {
		public ItotemDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table's statements run in their own try, so a failing statement is logged and
			// skips the rest of that table, while the other tables are still created.
			Set<Class<? extends ItotemContract.Tables.AbstractTable>> tables = ItotemContract.Tables.getTables();
			for (Class<? extends ItotemContract.Tables.AbstractTable> table : tables) {
				try {
					for (String statement : ItotemContract.Tables.getCreateStatments(table)) {
						Log.d(TAG, statement);
						db.execSQL(statement);
					}
				} catch (Throwable e) {
					Log.e(TAG,
							"Can't create table "
									+ table.getSimpleName());
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade: " + oldVersion + " >> " + newVersion);
			Set<Class<? extends ItotemContract.Tables.AbstractTable>> tables = ItotemContract.Tables.getTables();
			for (Class<? extends ItotemContract.Tables.AbstractTable> table : tables) {
				try {
					// Every table in the contract is dropped whatever the old version was, so all
					// stored rows are lost before onCreate rebuilds the schema.
					db.execSQL("DROP TABLE IF EXISTS "
							+ ItotemContract.Tables.getTableName(table));
				} catch (Throwable e) {
					Log.e(TAG,
							"Can't create table "
									+ table.getSimpleName());
				}
			}
			onCreate(db);
		}
	}
}
