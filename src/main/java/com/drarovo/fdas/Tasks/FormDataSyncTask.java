package com.drarovo.fdas.Tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.drarovo.fdas.Listeners.FormDataSyncListener;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.constants.ConstantVO;
import com.drarovo.fdas.network.HttpPostHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * AsyncTask for FormData ---- contains Post data method for form data.
 * The response of the post is handed back to the call back listener
 * on the main thread.
 * 
 *
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class FormDataSyncTask extends AsyncTask<Void,Object,String>  implements DialogInterface.OnCancelListener{

	// Must be assigned before execute(), because onPostExecute calls it without a null check.
	public FormDataSyncListener Listener;
	private String isUpdateorInsertFlag;
	private String postData;
	private String responseString = "";
	private String Date=null;
	private String baseURL;
	private String formData, uniqueId, formId, userId;
	// Static and shared by all instances. It stays 10 until the first progress update.
	public static int respose_Code = 10;	
	private CustomAsynkLoader mDialog;
	private Context context;
	private boolean isDataUpdate;
	private boolean isOfflineMode;
	private boolean isImageUpload;
	
	/**
	 * This is constructor for the form data
	 * 
	 * @param context
	 * @param FormData
	 * @param uniqueId
	 * @param formId
	 * @param userId
	 * @param baseUrl
	 * @param isDataUpdate
	 * @param isOfflineMode
	 * @param isImageUpload
	 */
	public FormDataSyncTask(Context context,String FormData,String uniqueId,String formId,String userId,String baseUrl,Boolean isDataUpdate,Boolean isOfflineMode,Boolean isImageUpload){
		// The Boolean arguments unbox into boolean fields, so passing null throws
		// NullPointerException.
		formData = FormData;
		this.uniqueId = uniqueId;
		this.formId = formId;
		this.userId = userId;
		this.baseURL = baseUrl;
		this.context = context;
		this.isDataUpdate = isDataUpdate;
		this.isOfflineMode = isOfflineMode;
		this.isImageUpload = isImageUpload;
		mDialog = new CustomAsynkLoader(context);
	}
	/**
	 * This is constructor for the form data
	 * 
	 * @param context
	 * @param FormData
	 * @param uniqueId
	 * @param formId
	 * @param userId
	 * @param baseUrl
	 * @param isDataUpdate
	 * @param isOfflineMode
	 * @param isImageUpload
	 * @param Date
	 */
	public FormDataSyncTask(Context context,String FormData,String uniqueId,String formId,String userId,String baseUrl,Boolean isDataUpdate,Boolean isOfflineMode,Boolean isImageUpload,String Date){
		formData = FormData;
		this.uniqueId = uniqueId;
		this.formId = formId;
		this.userId = userId;
		this.baseURL = baseUrl;
		this.context = context;
		this.isDataUpdate = isDataUpdate;
		this.isOfflineMode = isOfflineMode;
		this.isImageUpload = isImageUpload;
		// A non-null Date changes only the update body: that branch leaves out datetime_stamp. The
		// Date value itself is never sent.
		this.Date=Date;
		mDialog = new CustomAsynkLoader(context);
	}
	
	@Override
	protected void onPreExecute() {
		// Shows the loader only if it is not already visible, so no second copy is shown.
		if (!mDialog.isDialogShowing())
			mDialog.ShowDialog();
		
	}
	@Override
	protected String doInBackground(Void... params) {
		// The formatter is local because SimpleDateFormat is not thread-safe. GMT keeps the stamp
		// independent of the device zone, so 14:05:00 local in UTC+2 is sent as 12:05:00.
		SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = gmtDateFormat.format(new Date());
		String URL = null;
		if (Date == null){
			if (isDataUpdate == false) {
				isUpdateorInsertFlag="Insert";
				 // Newlines around each comma are valid JSON whitespace. The fields match the
				 // compact update body, apart from datetime_stamp.
				 postData = 	"{\"form_xml_id\":\""+formId+"\""+"\n"+","+"\n"+"\"unique_id\":\""+uniqueId+"\""+"\n"+","+"\n"+"\"version_id\":\""+ConstantVO.version+"\""+"\n"+","+"\n"+"\"data\":"+JSONObject.quote(formData)+"\n"+","+"\n"+"\"user_id\":\""+userId+"\""+"\n"+"}\n";
				Log.v("Task", "Base URl::= " + baseURL);
				// baseURL must end with a slash. Base "X/" yields "X/Service1.svc/FDInsertData".
				URL = baseURL + "Service1.svc/FDInsertData";
				Log.v("Tag", "URL: " + URL);
			} else if (isDataUpdate == true) {
				isUpdateorInsertFlag="Update";
				// This is the only request that carries datetime_stamp, in the form yyyy-MM-dd
				// HH:mm:ss GMT.
				postData = "{\"form_xml_id\":\"" + formId + "\",\"datetime_stamp\":\"" + date + "\",\"unique_id\":\"" + uniqueId + "\",\"version_id\":\""+ ConstantVO.version + "\",\"data\":" + JSONObject.quote(formData) + ",\"user_id\":\"" + userId + "\"}";
				URL = baseURL + "Service1.svc/FDUpdateData";
				Log.v("Tag", "URL: " + URL);
			}
		}else if(Date != null){
			if (isDataUpdate == false) {
				isUpdateorInsertFlag="Insert";
				 postData = 	"{\"form_xml_id\":\""+formId+"\""+"\n"+","+"\n"+"\"unique_id\":\""+uniqueId+"\""+"\n"+","+"\n"+"\"version_id\":\""+ConstantVO.version+"\""+"\n"+","+"\n"+"\"data\":"+JSONObject.quote(formData)+"\n"+","+"\n"+"\"user_id\":\""+userId+"\""+"\n"+"}\n";
				URL = baseURL + "Service1.svc/FDInsertData";
				Log.v("Tag", "URL: " + URL);
			} else if (isDataUpdate == true) {
				isUpdateorInsertFlag="Update";
				postData = "{\"form_xml_id\":\"" + formId + "\",\"unique_id\":\"" + uniqueId + "\",\"version_id\":\""+ ConstantVO.version + "\",\"data\":" + JSONObject.quote(formData) + ",\"user_id\":\"" + userId + "\"}";
				URL = baseURL + "Service1.svc/FDUpdateData";
				Log.v("Tag", "URL: " + URL);
			}
		}
		Log.v("ForMessage",""+postData);
		HttpPostHandler postHandler = new HttpPostHandler();

		// The stored field, not the return value, is what onPostExecute examines.
		responseString = postHandler.connect_formData(URL,postData,null);
		// Publishes 201 when the service answered, so isDataUpdate is true by the time
		// onPostExecute runs on the main thread.
		if (responseString != null)
			publishProgress(201);
		return responseString;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		// values[0] must be an Integer, or the cast throws ClassCastException.
		respose_Code = (Integer)values[0];
		System.out.println("respose_Code "+respose_Code);
		ConstantVO.resCode = respose_Code;
		ConstantVO.saveUserDataToPrefrencesInt("", context, respose_Code);
		// 200 and 201 both set isDataUpdate, which the offline callback reports as "true".
		switch (respose_Code) {
		case 200:
			isDataUpdate = true;
			break;
		case 201:
			isDataUpdate = true;
			break;
		default:
			break;
		}
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(String result) {
		// The loader is hidden before any listener call.
		if (mDialog.isDialogShowing())
			mDialog.DismissDialog();
		super.onPostExecute(result);
		
		// Offline mode reports "true" plus uniqueId only when the service answered and isDataUpdate
		// is set, else "false".
		if(isOfflineMode==true){
			Listener.formdataAsyncListenerCallback(String.valueOf(responseString != null && isDataUpdate),uniqueId);
		}
		else if(isOfflineMode==false){
			// Online outcomes all go through the OnFail callback, told apart by tag:
			// Network_Error, Update, Image_Upload or Form_Update, or null when no answer came.
			if(responseString != null){
				if(responseString.equalsIgnoreCase("Network_Error")){
					Listener.formdataAsyncListenerCallbackOnFail("Network_Error");
				}
				else{
					// Written in doInBackground. AsyncTask makes the value visible here.
					if (isUpdateorInsertFlag.equalsIgnoreCase("Update")) {
						Log.d("upon update data called::", "true");
						Listener.formdataAsyncListenerCallbackOnFail(isUpdateorInsertFlag);
					
					} else if (isUpdateorInsertFlag.equalsIgnoreCase("Insert")) {
						if (isImageUpload) {
							Log.i("isImageUpload", "isImageUpload: "+isImageUpload);
							Listener.formdataAsyncListenerCallbackOnFail("Image_Upload");
						} else {
							Log.i("isImageUpload", "isImageUpload "+isImageUpload);
							Listener.formdataAsyncListenerCallbackOnFail("Form_Update");
						}
					}
				}
			}else if(responseString==null){
				Listener.formdataAsyncListenerCallbackOnFail(null);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only hides the loader. The task keeps running and still calls the listener from
		// onPostExecute.
		if (mDialog.isDialogShowing())
			mDialog.DismissDialog();
	}
}
