package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.drarovo.fdas.DB.DbHelper;
import com.drarovo.fdas.DB.FDASDatabase;
import com.drarovo.fdas.VO.FormDataStatus;

import org.junit.Test;

/** The device's own tables, read back as they were written. */
public class StorageTest extends FdasTestCase {

	@Test
	public void formDataRowsReadBackIntoTheirFields() {
		DbHelper db = new DbHelper(app);
		assertEquals("", db.getFormInfo().uniqueID);
		ContentValues row = new ContentValues();
		row.put("UNIQUE_ID", "u-7");
		row.put("FORM_XML_ID", 102);
		row.put("DATE_TIMESTAMP", "2026-12-15 10:00:00");
		row.put("DATA", "<form></form>");
		row.put("Base_URL", "http://127.0.0.1:8765/FDAS/");
		row.put("USER_ID", 3);
		db.insert(row);
		ContentValues changed = new ContentValues();
		changed.put("DATA", "<form>changed</form>");
		db.update(changed, "1");
		for (FormDataStatus read : new FormDataStatus[] { db.getFormInfo(), db.getFormDataStatus().get(0) }) {
			assertEquals("u-7", read.uniqueID);
			assertEquals("102", read.formId);
			assertEquals("2026-12-15 10:00:00", read.date);
			assertEquals("<form>changed</form>", read.fdata);
			assertEquals("3", read.userID);
		}
	}

	@Test
	public void sharedDatabaseStartsManagingCursors() {
		FDASDatabase.getInstance(app).startmanagingcursor();
	}
}
