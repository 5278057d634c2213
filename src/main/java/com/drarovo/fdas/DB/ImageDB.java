/*
 * Saves, reads and deletes captured images together with their form details, in the image table of
 * the shared FDASDatabase handle, through a lazily created single instance. Images are fetched in
 * groups by their unique id and removed one at a time by row _id. getImage copies that _id into
 * each Image so it can be passed to deleteImageRow.
 */
package com.drarovo.fdas.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarovo.fdas.Model.Image;

import java.util.ArrayList;

public class ImageDB implements
		DBConstants {
	private static ImageDB obj = null;

	public static synchronized ImageDB obj() {
		if (obj == null) {
			obj = new ImageDB();
		}
		return obj;
	}
	
	
	/**
	 * Save Image in Database
	 * 
	 * @param context
	 * @param cv
	 * @return
	 */
	public Boolean saveImage(Context context, ContentValues cv) {
		System.out.println(" ----------  SAVE IMAGES IN DB  --------- ");
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getWritableDatabase();
		mdb.beginTransaction();
		try {
			try {
				// The image table has no unique key, so each call adds a new row even for a
				// repeated unique id; true is returned regardless.
				mdb.insert(IMAGE_TABLE, null, cv);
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
	 * Get images from the mobile database
	 * 
	 * @param context
	 * @param uniqueId
	 * @return
	 */
	public ArrayList<Image> getImage(Context context,String uniqueId){
		System.out.println("\n------>> Get Image  <<----\n ---------->> unique id "+uniqueId+"<<------------------");
		ArrayList<Image> imageArray=new ArrayList<Image>();
		String[] columns={_ID,IMAGE,IMAGE_UNIQUE_ID,IMAGE_TAG,IMAGE_FORM_ID,IMAGE_FORM_DATA,IMAGE_USER_ID,IMAGE_BASE_URL,IMAGE_IS_DATA_UPDATE};
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getReadableDatabase();
		// A null uniqueId cannot be bound as a selection argument and makes the query throw before
		// any row is read.
		Cursor cur=mdb.query(IMAGE_TABLE, columns, IMAGE_UNIQUE_ID + "=?",
                            new String[] {uniqueId}, null, null, null);
		if (!isDatabaseEmpty(cur)) {
			try {
				if (cur.moveToFirst()) {
					Image image=null;
					do {
						image=new Image();
						// Columns are looked up by name within the projection above, so reordering
						// that array does not break these reads.
						image.setImageID(cur.getInt(cur.getColumnIndex(_ID)));
						image.setImage(cur.getBlob(cur.getColumnIndex(IMAGE)));
					    image.setUniqueID(cur.getString(cur.getColumnIndex(IMAGE_UNIQUE_ID)));
					    image.setTag(cur.getString(cur.getColumnIndex(IMAGE_TAG)));
					    image.setFormId(cur.getString(cur.getColumnIndex(IMAGE_FORM_ID)));
					    image.setFormData(cur.getString(cur.getColumnIndex(IMAGE_FORM_DATA)));
					    image.setUserID(cur.getString(cur.getColumnIndex(IMAGE_USER_ID)));
					    image.setBaseURL(cur.getString(cur.getColumnIndex(IMAGE_BASE_URL)));
					    // Only the text "true", in any letter case, gives true; null or anything
					    // else gives false.
					    image.setDataUpdate(Boolean.parseBoolean(cur.getString(cur.getColumnIndex(IMAGE_IS_DATA_UPDATE))));
						imageArray.add(image);
					} while (cur.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		
		return imageArray;
	}
	
	
	private Boolean isDatabaseEmpty(Cursor mCursor) {
		if (mCursor.moveToFirst()) {
			return false;
		} else
			return true;
	}
	
	/**
	 * Delete a row from the image table
	 * 
	 * @param context
	 * @param imageID
	 * @return
	 */
	public boolean deleteImageRow(Context context, int imageID) {
		System.out.println("::------------->> Delete image Row ::-------------------<<");
		SQLiteDatabase mdb = FDASDatabase.getInstance(context).getWritableDatabase();
		// Returns true when a row with that _id was removed; since _id is the primary key, at most
		// one row can be removed.
		return mdb.delete(IMAGE_TABLE, _ID + "= ?",
				          new String[] { String.valueOf(imageID) }) > 0;
	}
	

}
