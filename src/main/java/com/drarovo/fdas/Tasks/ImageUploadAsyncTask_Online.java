/*
 * Uploads one bitmap as a multipart post to image.ashx with the given unique ID and tag, with a
 * loader dialog shown meanwhile. A missing connection or any exception leaves no response, and the
 * slow-connection message is used instead. onPostExecute dismisses the loader and passes the text
 * with image_id to Listener, which must be set before execute.
 */
package com.drarovo.fdas.Tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.drarovo.fdas.Listeners.ImageUploadListener_online;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.Util.Util;
import com.drarovo.fdas.network.Mypost;

/**
 * Async Task for uploading the image on server
 */
public class ImageUploadAsyncTask_Online  extends AsyncTask<Void, Void, String> {
	public ImageUploadListener_online Listener;
	private Bitmap bitmap;
	private String TAG = "ImageUploadTask";
	private String uniqueID;
	private String baseURL;
	private String tag;
	private Context context;
	private String responseString = null;
	CustomAsynkLoader mDialog;
	/**
	 * Not used in the request; it is only echoed back in the callback.
	 */
	private int image_id;
	
	public ImageUploadAsyncTask_Online(Context context, String baseURL, String uniqueID,String tag, Bitmap bitmap,int image_id) {
		this.context = context;
		this.baseURL = baseURL;
		this.uniqueID = uniqueID;
		this.tag = tag;
		this.bitmap = bitmap;
		this.image_id=image_id;
		mDialog = new CustomAsynkLoader(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!mDialog.isDialogShowing())
			mDialog.ShowDialog();
	}
	@Override
	protected String doInBackground(Void... params) {
		boolean isOnline = Util.isInternetAvailable(context);
		if(isOnline==true){
		try {

			// Uploading the image to server
			String iurl =baseURL + "image.ashx?mode=ad&uqid="+ uniqueID + "&tag=" + tag;
			try {
				responseString = (new Mypost(bitmap , context,iurl,"FDAS")).executeMultipartPost_Image();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		if (responseString != null) {
			// fail and Success are only logged, and every text, these two included, is forwarded
			// unchanged.
			if (responseString.equalsIgnoreCase("fail")) {
				System.out.println("PHOTO UPLOAD FAILED");
			}else if(responseString.equalsIgnoreCase("Success")){
				System.out.println("PHOTO UPLOAD SUCCESSFUL");
			}
		}else {
			responseString="Internet connection is slow. Please try again.";		
		}
		
		// Returns null, because onPostExecute reads responseString instead of its result argument.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDialog.isDialogShowing())
			mDialog.DismissDialog();
		Listener.ImageUploadCallback(responseString,image_id);
		}

}
