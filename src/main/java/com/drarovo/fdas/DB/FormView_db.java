/*
 * Opens a separate SQLite file, webpage.db, holding one pages table with name, id and data text
 * columns for forms. onCreate builds the table only when the file is new.
 */
package com.drarovo.fdas.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FormView_db extends SQLiteOpenHelper {

	public static final int dbversion = 5;
	public static final String dbname = "webpage.db";
	public static final String dbtable = "pages";

	public static final String formName = "formName";
	public static final String formId = "formId";
	public static final String formData = "formData";

	public FormView_db(Context context) {
		super(context, dbname, null, dbversion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String querystring = "create table " + dbtable + "(_id integer primary key autoincrement,"
				+ formName + " text," 
				+ formId + " text," + formData + " text);";
		db.execSQL(querystring);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
