/*
 * Serves the hospital, medicine and area tables of ItotemDB through three content URIs. Queries go
 * straight to the matching ItotemDB getter. bulkInsert replaces a whole table: it deletes every
 * row, inserts the new values inside one transaction and notifies observers of that URI. insert,
 * delete and update have no matching cases and throw IllegalArgumentException for every URI, so
 * bulkInsert is the only write path.
 */
package com.bririvio.weisheng.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 外部程序提供的跨进程访问的数据提供者ContentProvider
 * 
 */
public class ItotemContentProvider extends ContentProvider {
	/** MIME类型：Dir */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/itotem.db";

	/** MIME类型：Item */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/itotem.db";

	/**
	 * Created and opened once in onCreate; every query and bulkInsert goes through it.
	 */
	private ItotemDB itotemDB;

	private static final int OPERATION = 10;
	private static final int OPERATION_KEY = 11;
	private static final int HOSPITALS_DB = 20;
	private static final int MEDICINES_DB = 30;
	private static final int AREA_DB = 40;

	/**
	 * Built once when the class loads; only the three table paths are registered.
	 */
	private static final UriMatcher sURIMatcher;
	static {
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher.addURI(BaseDBUtil.AUTHORITY, "hospitals/",
				HOSPITALS_DB);
		sURIMatcher.addURI(BaseDBUtil.AUTHORITY, "medicines/",
				MEDICINES_DB);
		sURIMatcher.addURI(BaseDBUtil.AUTHORITY, "area/",
				AREA_DB);
	}

	@Override
	public boolean onCreate() {
		itotemDB = new ItotemDB(getContext());
		itotemDB.open();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case OPERATION:
			return CONTENT_ITEM_TYPE;
		case HOSPITALS_DB:
		case MEDICINES_DB:
		case AREA_DB:
			return CONTENT_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (sURIMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (sURIMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result;
		// Grouping, having and ordering are passed as null; projection, selection and arguments
		// reach SQLiteDatabase.query unchanged.
		switch (sURIMatcher.match(uri)) {
		case HOSPITALS_DB:
			result = itotemDB.getHospitals(projection, selection, selectionArgs,
					null, null, null);
			break;
		case MEDICINES_DB:
			result = itotemDB.getMedicines(projection, selection, selectionArgs,
					null, null, null);
			break;
		case AREA_DB:
			result = itotemDB.getAreas(projection, selection, selectionArgs,
					null, null, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (sURIMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int count = 0;
		switch (sURIMatcher.match(uri)) {
		case HOSPITALS_DB:
			// The delete runs before beginTransaction, so it is committed on its own and is not
			// rolled back together with the inserts.
			itotemDB.deleteHospitals(null, null);
			itotemDB.beginTransaction();
			for (ContentValues val : values) {
				count++;
				itotemDB.addHospitals(val);
			}
			itotemDB.setTransactionSuccessful();
			itotemDB.endTransaction();
			// count is overwritten with values.length, so the row ids ItotemDB returns are not
			// checked; a 4-element array from DBUtil returns 4.
			count = values.length;
			break;
		case MEDICINES_DB:
			itotemDB.deleteMedicines(null, null);
			itotemDB.beginTransaction();
			for (ContentValues val : values) {
				count++;
				itotemDB.addMedicines(val);
			}
			itotemDB.setTransactionSuccessful();
			itotemDB.endTransaction();
			count = values.length;
			break;
		case AREA_DB:
			itotemDB.deleteArea(null, null);
			itotemDB.beginTransaction();
			for (ContentValues val : values) {
				count++;
				itotemDB.addArea(val);
			}
			itotemDB.setTransactionSuccessful();
			itotemDB.endTransaction();
			count = values.length;
			break;
		default:
			// The base implementation calls insert for each value, and insert throws here, so an
			// unmatched URI returns 0 only when the array is empty.
			count = super.bulkInsert(uri, values);
		}
		// An empty array still clears the table but sends no change notification, since count
		// stays 0.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private Uri buildResultUri(String tableName, long itemRowId) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(ContentResolver.SCHEME_CONTENT);
		builder.authority(BaseDBUtil.AUTHORITY);
		builder.path(tableName);
		builder.appendPath(String.valueOf(itemRowId));
		return builder.build();
	}
}
