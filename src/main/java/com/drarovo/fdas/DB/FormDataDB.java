/*
 * Saves, lists and deletes filled-in form records in the form data table of the shared
 * FDASDatabase handle, through a lazily created single instance. Records are keyed by uniqueID:
 * saving a record with an existing uniqueID replaces it, and deletion uses the same key.
 */
package com.drarovo.fdas.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarovo.fdas.Model.Form;

import java.util.ArrayList;

public class FormDataDB  implements
		DBConstants {

	private static FormDataDB obj = null;

	public static synchronized FormDataDB obj() {
		if (obj == null) {
			obj = new FormDataDB();
		}
		return obj;
	}
	
	
	
	/**
	 * Save formData in LocalDB
	 * 
	 * @param context
	 * @param cv
	 * @return
	 */
	public Boolean saveFormData(Context context, ContentValues cv) {
		System.out.println(" ----------  ADD FORM DATA IN FORM DATA TABLE  --------- ");
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getWritableDatabase();
		mdb.beginTransaction();
		try {
			try {
				// The insert runs in its own transaction, and true is returned even when an
				// exception is caught.
				mdb.insert(FORM_DATA_TABLE, null, cv);
				mdb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			mdb.endTransaction();
		}
		return true;

	}
	
	
	
	/**
	 * Get formData from LocalDB
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList<Form> getFormData(Context context) {
		ArrayList<Form> formDataArray = new ArrayList<Form>();
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getReadableDatabase();
		Cursor cur = mdb.query(FORM_DATA_TABLE, null, null,
				null, null, null, null);

		// isDatabaseEmpty moves the cursor to the first row as a side effect; the moveToFirst
		// below positions it there again.
		if (!isDatabaseEmpty(cur)) {
			try {
				if (cur.moveToFirst()) {
					
					do { 
						Form formDataObj = new Form();
						formDataObj.uniqueID=cur.getString(cur.getColumnIndex(FORM_UNIQUE_ID));
						formDataObj.formId=cur.getString(cur.getColumnIndex(FORM_XML_ID));
						formDataObj.date=cur.getString(cur.getColumnIndex(FORM_DATE_TIME_STAMP));
						formDataObj.formData=cur.getString(cur.getColumnIndex(FORM_CONTENT_DATA));
						formDataObj.baseURL=cur.getString(cur.getColumnIndex(FORM_BASE_URL));
						formDataObj.userID=cur.getString(cur.getColumnIndex(FORM_USER_ID));
						// Boolean.parseBoolean yields true only for the text "true" in any letter
						// case; a null or any other status gives false.
						formDataObj.status=Boolean.parseBoolean(cur.getString(cur.getColumnIndex(FORM_STATUS)));
						formDataArray.add(formDataObj);
					} while (cur.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		return formDataArray;
	}
	
	
	private Boolean isDatabaseEmpty(Cursor mCursor) {
		if (mCursor.moveToFirst()) {
			return false;
		} else
			return true;
	}

	/**
	 * Delete Row from FormData Table
	 * 
	 * @param context
	 * @param UNIQUE_ID
	 * @return
	 */
	public boolean deleteFormRow(Context context, String UNIQUE_ID) {
		System.out.println(">>-----------------Delete Form Data row <<-----------------------");
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getWritableDatabase();
		// String.valueOf turns a null id into the text "null". Since uniqueID is unique, at most
		// one row is removed, and true means that row existed.
		return mdb.delete(FORM_DATA_TABLE, FORM_UNIQUE_ID + "= ?",
				           new String[] { String.valueOf(UNIQUE_ID) }) > 0;
	}

}
