/*
 * Keeps string values under string keys in a single SQLite table, through one shared helper per
 * application context. Every public method is synchronized on the instance and opens the writable
 * database lazily, so callers never need to call open themselves.
 */
package com.bririvio.personal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户信息数据库: 一张 key/value 表
 */
public class UserDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "userinfo.db";
	private static final String TABLE = "user_info";
	private static final String KEY = "name";
	private static final String VALUE = "value";

	private static UserDB instance;
	private final Context appContext;
	private SQLiteDatabase db;

	private UserDB(Context context) {
		super(context, DB_NAME, null, 1);
		appContext = context;
	}

	public static synchronized UserDB getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new helper is also built when a different application context is passed in.
		if (instance == null || instance.appContext != app) {
			instance = new UserDB(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key column is the primary key, which is what lets setValue replace an existing row.
		db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 打开数据库, 已打开时不做什么 */
	public synchronized void open() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	/** 插入或替换, 返回行号 (>0 成功, -1 失败) */
	public synchronized long setValue(String key, String value) {
		open();
		ContentValues cv = new ContentValues();
		cv.put(KEY, key);
		cv.put(VALUE, value);
		// An existing row with the same key is replaced instead of causing a failure.
		return db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 没有时返回 null */
	public synchronized String getValue(String key) {
		open();
		Cursor c = db.query(TABLE, new String[] { VALUE }, KEY + "=?", new String[] { key }, null, null, null);
		try {
			// Returns null both when the key is absent and when its stored value is null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void clear() {
		open();
		// Removes every row but keeps the table.
		db.delete(TABLE, null, null);
	}
}
