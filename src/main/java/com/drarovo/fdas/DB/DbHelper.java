package com.drarovo.fdas.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.drarovo.fdas.VO.FormDataStatus;
import com.drarovo.fdas.VO.ImageStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Database related tasks .
 **/
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * This is a separate file from FDASDatabase's "FDAS.db". Tables created here are not visible
	 * through FDASDatabase.
	 */
	public final static String DB_NAME = "FDASMobiles";
	/**
	 * onUpgrade is empty, so raising this version leaves tables in existing files as they are.
	 */
	private final static int DB_VERSION = 4;
	public static final String TABLE_FORMDATA = "TABLE_FORMDATA";
	public static final String TABLE_IMAGEDATA = "TABLE_IMAGEDATA";
	private static final String USER_ID = "USER_ID";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	private static final String DATA = "DATA";
	private static final String TAG = "TAG";
	private static final String STATUS = "STATUS";
	public static final String BASE_URL = "Base_URL";
	private static final String FORM_XML_ID = "FORM_XML_ID";
	private static final String IMAGE_ID = "IMAGE_ID";
	private static final String IMAGE_BYTE = "IMAGE_BYTE";
	private static final String IMAGE_SIZEINTEGER = "IMAGE_SIZEINTEGER";
	private static final String DATE_TIMESTAMP = "DATE_TIMESTAMP";

	/***
	 * Constructor which calls the super class constructor
	 * 
	 * @param mcontext
	 *            - Takes the current context
	 */
	public DbHelper(Context mcontext) {
		super(mcontext, DB_NAME, null, DB_VERSION);
	}

	/***
	 * Thhis function is for creating the new Database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 *  Query to Create Form data tabel.
		 **/
		final String CREATE_TABLE_FORMDATA = DBConstants.CREATE_TABLE_BASE
				+ TABLE_FORMDATA + "(" + DBConstants._ID
				+ " integer primary key autoincrement" + DBConstants.COMMA
				+ UNIQUE_ID + " VARCHAR" + DBConstants.COMMA + FORM_XML_ID
				+ " INTEGER" + DBConstants.COMMA + DATE_TIMESTAMP
				+ " DATETIME" + DBConstants.COMMA + DATA + " TEXT"
				+ DBConstants.COMMA + BASE_URL + " TEXT" + DBConstants.COMMA
				+ USER_ID + " INTEGER" + DBConstants.COMMA + STATUS
				+ " VARCHAR" + DBConstants.COMMA + DBConstants.UNIQUE
				+ DBConstants.START_COLUMN
				+ UNIQUE_ID  + DBConstants.FINISH_COLUMN
				+ DBConstants.ON_CONFLICT_REPLACE + DBConstants.FINISH_COLUMN;
		// UNIQUE(UNIQUE_ID) ON CONFLICT REPLACE means inserting an existing UNIQUE_ID deletes the
		// old row and writes the new one with a new _id. Column order is _id, UNIQUE_ID,
		// FORM_XML_ID, DATE_TIMESTAMP, DATA, Base_URL, USER_ID, STATUS. Positional reads below
		// depend on this order.
		db.execSQL(CREATE_TABLE_FORMDATA);

		/**
		 * Query to create table for Images.
		 */
		final String CREATE_TABLE_IMAGEDATA = DBConstants.CREATE_TABLE_BASE
				+ TABLE_IMAGEDATA + "(" + IMAGE_ID + " INTEGER"
				+ DBConstants.PRIMARY_KEY + " autoincrement"
				+ DBConstants.COMMA + UNIQUE_ID + " VARCHAR"
				+ " NOT NULL" + DBConstants.COMMA + TAG + " VARCHAR"
				+ DBConstants.COMMA + IMAGE_BYTE + " BLOB" + DBConstants.COMMA
				+ IMAGE_SIZEINTEGER + " INTEGER" + ")";
		// Column order is IMAGE_ID, UNIQUE_ID, TAG, IMAGE_BYTE, IMAGE_SIZEINTEGER, and
		// cursorToImageData reads by position. UNIQUE_ID is NOT NULL but not unique, so an insert
		// without it fails and insert returns -1.
		db.execSQL(CREATE_TABLE_IMAGEDATA);
	}

	/***
	 * This method is automatically called when driver finds the difference in
	 * database versions
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	/***
	 * Function to insert the form data
	 * 
	 * @param values
	 *            - Takes a list of values from here which will be passed to the
	 *            central class . .
	 * 
	 */
	public void insert(ContentValues values) {
		// Each insert closes the database afterwards. The next getWritableDatabase call reopens
		// it.
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_FORMDATA, null, values);
		db.close();
	}

	/***
	 * This function is for insertion in the Image data table.
	 * 
	 * @param values
	 */
	public void insertImageData(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_IMAGEDATA, null, values);
		db.close();
	}

	/***
	 * Function to update the data in the database .
	 * 
	 * @param values
	 * @param ps_id
	 */
	public void update(ContentValues values, String ps_id) {
		SQLiteDatabase db = getWritableDatabase();
		// ps_id is bound as a selection argument, so its text is never parsed as SQL.
		db.update(TABLE_FORMDATA, values, "_id=?", new String[] { String.valueOf(ps_id) });
		db.close();
		Log.i("Update: ", "Success");
	}

	/***
	 * This function is to fetch the data from the form data table.
	 * 
	 * @return - Returns the data fetched from the table .
	 */
	public ArrayList<FormDataStatus> getFormDataStatus() {
		ArrayList<FormDataStatus> formArrayList = new ArrayList<FormDataStatus>();
		String selectQuery = "SELECT  * FROM " + TABLE_FORMDATA;

		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FormDataStatus formDataStatus = cursorToformData(cursor);
			formArrayList.add(formDataStatus);
			cursor.moveToNext();
		}
		cursor.close();

		// close() closes the database held by this helper. Later calls reopen it through
		// getWritableDatabase.
		close();

		return formArrayList;

	}

	/***
	 * This function is to fetch the data from the image data table.
	 * 
	 * @return - Returns the data fetched from the table .
	 */
	public ArrayList<ImageStatus> getImageStatus() {
		ArrayList<ImageStatus> imageArrayList = new ArrayList<ImageStatus>();
		String selectQuery = "SELECT  * FROM " + TABLE_IMAGEDATA;

		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ImageStatus imageStatus = cursorToImageData(cursor);
			imageArrayList.add(imageStatus);
			cursor.moveToNext();
		}
		cursor.close();

		close();

		return imageArrayList;

	}

	/**
	 * Maps only the first row of the table, using the same column positions as cursorToformData;
	 * an empty table gives an empty FormDataStatus.
	 */
	public FormDataStatus getFormInfo() {
		FormDataStatus formDataStatus = new FormDataStatus();
		String selectQuery = "SELECT  * FROM " + TABLE_FORMDATA;

		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			formDataStatus.uniqueID = cursor.getString(1);
			formDataStatus.formId = cursor.getString(2);
			formDataStatus.date = cursor.getString(3);
			formDataStatus.fdata = cursor.getString(4);
			formDataStatus.userID = cursor.getString(6);
		}

		cursor.close();
		db.close();
		return formDataStatus;

	}

	/***
	 * This function fetches the data from the cursor and return back to the
	 * calling function .
	 * **/
	private FormDataStatus cursorToformData(Cursor cursor) {
		// Columns are read by position, so each field depends on the column order in onCreate.
		// Reordering the CREATE statement changes what each field receives.
		FormDataStatus formDataStatus = new FormDataStatus();
		formDataStatus.uniqueID = cursor.getString(1);
		formDataStatus.formId = cursor.getString(2);
		formDataStatus.date = cursor.getString(3);
		formDataStatus.fdata = cursor.getString(4);
		formDataStatus.userID = cursor.getString(6);

		return formDataStatus;
	}

	/***
	 * This function fetches the data from the cursor and return back to the
	 * calling function .
	 * **/
	private ImageStatus cursorToImageData(Cursor cursor) {
		// Reads positions 1 to 3 (UNIQUE_ID, TAG, IMAGE_BYTE). IMAGE_ID at 0 and IMAGE_SIZEINTEGER
		// at 4 are not read.
		ImageStatus imageStatus = new ImageStatus();
		imageStatus.uniqueID = cursor.getString(1);
		imageStatus.tag = cursor.getString(2);
		imageStatus.imageByte = cursor.getBlob(3);
		return imageStatus;
	}

	String SAMPLE_DB_NAME = "sampleDB.db";

	/***
	 * This function copies the sample database file to external storage.
	 * */
	public void exportDB() {
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		String currentDBPath = "/data/com.example.sqliteexport/databases/"
				+ SAMPLE_DB_NAME;
		String backupDBPath = SAMPLE_DB_NAME;
		// File(parent, child) joins the two paths, e.g. "/data" +
		// "/data/com.example.sqliteexport/databases/sampleDB.db" gives
		// "/data/data/com.example.sqliteexport/databases/sampleDB.db".
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		try {
			FileChannel source = new FileInputStream(currentDB).getChannel();
			FileChannel destination = new FileOutputStream(backupDB)
					.getChannel();
			// Copies the whole file in one transfer starting at offset 0. If either file cannot be
			// opened, the IOException is printed and nothing is copied.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
