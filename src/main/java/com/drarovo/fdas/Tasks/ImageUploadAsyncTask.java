/*
 * Uploads one bitmap as a multipart post to the server's image.ashx handler in the background,
 * with a loader dialog shown from onPreExecute until onPostExecute. The response text is kept in
 * responseString rather than returned. onPostExecute passes it to Listener through both callback
 * overloads, so Listener must be assigned before execute.
 */
package com.drarovo.fdas.Tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.drarovo.fdas.Listeners.ImageUploadListener_offline;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.Util.Util;
import com.drarovo.fdas.network.Mypost;

/**
 * Async Task for uploading the image on server
 */
public class ImageUploadAsyncTask  extends AsyncTask<Void, Void, String> implements DialogInterface.OnCancelListener {
	public ImageUploadListener_offline Listener;
	private Bitmap bitmap;
	private String TAG = "ImageUploadTask";
	private String uniqueID;
	private String baseURL;
	private String tag;
	private Context context;
	private String responseString = null;
	private CustomAsynkLoader mDialog;
	/**
	 * Stays 0 when the five-argument constructor is used, and is passed back unchanged in the
	 * second callback.
	 */
	private int imageID;
	
	public ImageUploadAsyncTask(Context context, String baseURL, String uniqueID,String tag, Bitmap bitmap) {
		this.context = context;
		this.baseURL = baseURL;
		this.uniqueID = uniqueID;
		this.tag = tag;
		this.bitmap = bitmap;
		mDialog = new CustomAsynkLoader(context);
	}
	
	public ImageUploadAsyncTask(Context context, String baseURL, String uniqueID,String tag, Bitmap bitmap,int imageID) {
		this.context = context;
		this.baseURL = baseURL;
		this.uniqueID = uniqueID;
		this.tag = tag;
		this.bitmap = bitmap;
		this.imageID = imageID;
		mDialog = new CustomAsynkLoader(context);
	}

	@Override
	protected void onPreExecute() {
		if (!mDialog.isDialogShowing())
			mDialog.ShowDialog();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// With no connection the upload is skipped and responseString stays null, so the
		// slow-connection message below replaces it.
		boolean isOnline = Util.isInternetAvailable(context);
		if(isOnline==true){
		try {

			// Uploading the image to server
			String iurl =baseURL + "image.ashx?mode=ad&uqid="+ uniqueID + "&tag=" + tag;
			try {
				// Any exception here leaves responseString null, which the fallback message below
				// covers.
				responseString = (new Mypost(bitmap , context,iurl,"FDAS")).executeMultipartPost_Image();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		if (responseString != null) {
			if (responseString.equalsIgnoreCase("fail")) {
				System.out.println("PHOTO UPLOAD FAILED");
			}else if(responseString.equalsIgnoreCase("Success")){
				System.out.println("PHOTO UPLOAD SUCCESSFUL");
			}
		}else {
			responseString="Internet connection is slow. Please try again.";		
		}
		
		// Returns null, so the result reaches onPostExecute only through the responseString field.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (mDialog.isDialogShowing())
			mDialog.DismissDialog();
		super.onPostExecute(result);
		Listener.onImageUploadTaskCallback(responseString);
		Listener.onImageUploadTaskCallback(responseString, imageID, uniqueID);
		}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only dismisses the loader and does not cancel the task, so the upload keeps running.
		if (mDialog.isDialogShowing()) {
			mDialog.DismissDialog();
		}
		}

}
