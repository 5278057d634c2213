/*
 * Stores and reads whole form definitions in the form list table of the shared FDASDatabase
 * handle, through a lazily created single instance.
 */
package com.drarovo.fdas.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AllFormsDB implements
		DBConstants {

	private static AllFormsDB obj = null;

	public static synchronized AllFormsDB obj() {
		if (obj == null) {
			obj = new AllFormsDB();
		}
		return obj;
	}

	/**
	 * Inserts inside one transaction, and returns true whatever the outcome. The table is unique
	 * on formID with replace on conflict, so adding an existing formID replaces its row.
	 */
	public Boolean Add_BMF_Forms(Context context, ContentValues cv) {
		System.out.println(" >> ----------  ADD FDAS FORMS SQLITE --------- >>");
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getWritableDatabase();
		mdb.beginTransaction();
		try {
			try {
				mdb.insert(FORM_LIST_TABLE, null, cv);
				mdb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			mdb.endTransaction();
		}
		return true;

	}

	public String get_FDAS_form(Context context, String formID) {
		String[] arr = { FORM_DATA };
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getReadableDatabase();
		// String.valueOf turns a null formID into the text "null". Because formID is unique, at
		// most one row is appended.
		Cursor cur = mdb.query(FORM_LIST_TABLE, arr, FORM_ID + "=?",
				new String[] { String.valueOf(formID) }, null, null, null);
		if (cur.moveToFirst()) {
			do {
				String data = cur.getString(0);
				sb.append(data);
			} while (cur.moveToNext());
		}
		cur.close();
		System.out.println("Get Form Data"+sb.toString());
		return sb.toString();
	}

}
