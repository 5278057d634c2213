/*
 * Owns the FDAS.db file that AllFormsDB, FormDataDB and ImageDB all reach through getInstance.
 * When the file is first opened, onCreate runs three CREATE TABLE statements built from
 * DBConstants. One SQLiteDatabase handle is cached in the instance, and both getWritableDatabase
 * and getReadableDatabase return it once it exists, so every caller shares it and the callers in
 * this package do not close it.
 */
package com.drarovo.fdas.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FDASDatabase extends SQLiteOpenHelper implements
		DBConstants {
	private static final String TAG = "BMFOfflineDatabase";
	/**
	 * Process-wide instance created by the first getInstance call; later calls ignore their
	 * context argument.
	 */
	private static FDASDatabase mDatabase;
	/**
	 * Handle cached by the overridden getters below; it is null until the first open.
	 */
	private SQLiteDatabase mDb;

	public FDASDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * We will get the instance of database
	 **/
	public static final FDASDatabase getInstance(Context context) {
		if (mDatabase == null) {
			mDatabase = new FDASDatabase(context);
			// Opening at once runs onCreate on a new file, so the tables exist before any caller
			// queries them.
			mDatabase.getWritableDatabase();
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "oncreate tables");
		String[] createStatements = getCreatetableStatements();
		int total = createStatements.length;
		// Statements run in array order, and the count comes from the array, so adding a table
		// means adding one more array slot.
		for (int i1 = 0; i1 < total; i1++) {
			Log.i("BMFOfflineDatabase", "executing create query " + createStatements[i1]);
			Log.i("Database", "Database created");
			db.execSQL(createStatements[i1]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	private String[] getCreatetableStatements() {
		String[] create = new String[3];
		// Creating form list table
		String FORMLIST_TABLE_ST = DBConstants.CREATE_TABLE_BASE + FORM_LIST_TABLE
				+ " ( " + DBConstants._ID
				+ " Integer PRIMARY KEY AUTOINCREMENT"
				+ DBConstants.COMMA + FORM_ID
				+ " TEXT" + DBConstants.COMMA + FORM_NAME
				+ " TEXT" + DBConstants.COMMA + FORM_DATA
				+ " TEXT"

				+ DBConstants.COMMA + DBConstants.UNIQUE
				+ DBConstants.START_COLUMN + FORM_ID + DBConstants.FINISH_COLUMN
				+ DBConstants.ON_CONFLICT_REPLACE + DBConstants.FINISH_COLUMN;

		create[0] = FORMLIST_TABLE_ST;

		/**
		 * Creating Form Data table  .
		 * **/
		final String FORMDATA_TABLE_ST = DBConstants.CREATE_TABLE_BASE
				+ FORM_DATA_TABLE
				+ " ( " + DBConstants._ID
				+ " Integer PRIMARY KEY AUTOINCREMENT"
				+ DBConstants.COMMA + FORM_UNIQUE_ID
				+ " TEXT" + DBConstants.COMMA + FORM_XML_ID
				+ " Integer" + DBConstants.COMMA + FORM_DATE_TIME_STAMP
				+ " DATETIME" + DBConstants.COMMA + FORM_CONTENT_DATA
				+ " TEXT" + DBConstants.COMMA + FORM_BASE_URL
				+ " TEXT" + DBConstants.COMMA + FORM_USER_ID
				+ " Integer" + DBConstants.COMMA + FORM_STATUS + " TEXT"
				+ DBConstants.COMMA + DBConstants.UNIQUE
				+ DBConstants.START_COLUMN + FORM_UNIQUE_ID
				+ DBConstants.FINISH_COLUMN + DBConstants.ON_CONFLICT_REPLACE
				+ DBConstants.FINISH_COLUMN;
		create[1] = FORMDATA_TABLE_ST;
		
		/**
		 * Creating image data table  .
		 * **/
		
		final String IMAGE_TABLE_ST = DBConstants.CREATE_TABLE_BASE
				+ IMAGE_TABLE
				+ " ( " + DBConstants._ID + " Integer PRIMARY KEY AUTOINCREMENT"
				+ DBConstants.COMMA + IMAGE + " BLOB" + DBConstants.COMMA
				+ IMAGE_UNIQUE_ID + " TEXT" + DBConstants.COMMA + IMAGE_TAG
				+ " TEXT" + DBConstants.COMMA + IMAGE_FORM_ID + " TEXT"
				+ DBConstants.COMMA + IMAGE_FORM_DATA + " TEXT"
				+ DBConstants.COMMA + IMAGE_USER_ID + " TEXT"
				+ DBConstants.COMMA + IMAGE_BASE_URL + " TEXT"
				+ DBConstants.COMMA + IMAGE_IS_DATA_UPDATE + " TEXT"
				+ DBConstants.FINISH_COLUMN;
		create[2] = IMAGE_TABLE_ST;
		return create;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Whichever getter is called first decides which super method opens the handle; the other
		// getter then returns that same object.
		if (mDb != null)
			return mDb;
		mDb = super.getWritableDatabase();
		return mDb;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDb != null)
			return mDb;
		mDb = super.getReadableDatabase();
		return mDb;
	}

	public void startmanagingcursor() {
	}

}
