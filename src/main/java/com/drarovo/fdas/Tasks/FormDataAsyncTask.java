package com.drarovo.fdas.Tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.drarovo.fdas.Listeners.FormDataSyncListener;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.constants.ConstantVO;
import com.drarovo.fdas.network.HttpPostHandler;

import org.json.JSONObject;

/**
 * AsyncTask for FormData ---- contains Post data method for form data.
 * The response of the post is handed back to the call back listener
 * on the main thread.
 * 
 *
 */

public class FormDataAsyncTask extends AsyncTask<Void,Object,String> {
	/**
	 * Must be assigned before execute(), because onPostExecute calls it without a null check.
	 */
	public FormDataSyncListener Listener;
	private String isUpdateorInsertFlag;
	private String postData;
	private String responseString = "";
	private String Date=null;
	private String baseURL;
	private String formData, uniqueId, formId, userId;
	/**
	 * Static, so every instance shares it. It holds the last code seen by onProgressUpdate and is
	 * 10 until then.
	 */
	public static int respose_Code = 10;	
	Context context;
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
	public FormDataAsyncTask(Context context,String FormData,String uniqueId,String formId,String userId,String baseUrl,Boolean isDataUpdate,Boolean isOfflineMode,Boolean isImageUpload){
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
	public FormDataAsyncTask(Context context,String FormData,String uniqueId,String formId,String userId,String baseUrl,Boolean isDataUpdate,Boolean isOfflineMode,Boolean isImageUpload,String Date){
		formData = FormData;
		this.uniqueId = uniqueId;
		this.formId = formId;
		this.userId = userId;
		this.baseURL = baseUrl;
		this.context = context;
		this.isDataUpdate = isDataUpdate;
		this.isOfflineMode = isOfflineMode;
		this.isImageUpload = isImageUpload;
		// A non-null Date selects the second branch in doInBackground, which builds the same
		// requests as the null case. Its value is never put in the body.
		this.Date=Date;
	}
	
	Dialog progressDialogMG;
	@Override
	protected void onPreExecute() {
		// context must be an Activity for the dialog to show. The dialog cannot be cancelled, so
		// it stays up until onPostExecute dismisses it.
		progressDialogMG = new Dialog(context);
		progressDialogMG.requestWindowFeature(
				Window.FEATURE_NO_TITLE);
		progressDialogMG.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		progressDialogMG.setContentView(R.layout.custom_progress_dialog_small);
		progressDialogMG.setCancelable(false);
		progressDialogMG.show();
	}
	@Override
	protected String doInBackground(Void... params) {
		System.out.println("FORM DATA ASYNC CALLED!");
		String URL = null;
		if (Date == null){
			if (isDataUpdate == false) {
				isUpdateorInsertFlag="Insert";
				 // The insert body has a newline on each side of every comma, which JSON allows.
				 // Example: formId 7 and uniqueId u1 give
				 // {"form_xml_id":"7"\n,\n"unique_id":"u1"...
				 postData = 	"{\"form_xml_id\":\""+formId+"\""+"\n"+","+"\n"+"\"unique_id\":\""+uniqueId+"\""+"\n"+","+"\n"+"\"version_id\":\""+ConstantVO.version+"\""+"\n"+","+"\n"+"\"data\":"+JSONObject.quote(formData)+"\n"+","+"\n"+"\"user_id\":\""+userId+"\""+"\n"+"}\n";
				Log.v("Task", "Base URl::= " + baseURL);
				// baseURL must end with a slash. Base "X/" yields "X/Service1.svc/FDInsertData".
				URL = baseURL + "Service1.svc/FDInsertData";
				Log.v("Tag", "URL: " + URL);
			} else if (isDataUpdate == true) {
				isUpdateorInsertFlag="Update";
				// The update body carries the same five fields on one line.
				postData = "{\"form_xml_id\":\"" + formId + "\",\"unique_id\":\"" + uniqueId + "\",\"version_id\":\""+ ConstantVO.version + "\",\"data\":" + JSONObject.quote(formData) + ",\"user_id\":\"" + userId + "\"}";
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

		// Runs off the main thread. onPostExecute inspects this stored field rather than its
		// result argument.
		responseString = postHandler.connect_formData(URL,postData,null);
		// Publishes 201 when the service answered, so onProgressUpdate sets isDataUpdate to true on
		// the main thread before onPostExecute reads it.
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
		// 200 and 201 both set isDataUpdate, which offline mode reports back to the listener.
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
		// The dialog is dismissed before any listener call.
		if (progressDialogMG != null)
			if (progressDialogMG.isShowing())
				progressDialogMG.dismiss();
		super.onPostExecute(result);
		
		// Offline mode reports "true" plus uniqueId only when the service answered and isDataUpdate
		// is set, else "false".
		if(isOfflineMode==true){
			Listener.formdataAsyncListenerCallback(String.valueOf(responseString != null && isDataUpdate),uniqueId);
		}
		else if(isOfflineMode==false){
			// Online mode reports every outcome through the OnFail callback with a tag:
			// Network_Error, Update, Image_Upload or Form_Update, or null when no answer came.
			if(responseString != null){
				if(responseString.equalsIgnoreCase("Network_Error")){
					Listener.formdataAsyncListenerCallbackOnFail("Network_Error");
				}
				else{
					// Set in doInBackground. AsyncTask makes that write visible here.
					if (isUpdateorInsertFlag.equalsIgnoreCase("Update")) {
						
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
	
	/**
	 * Throws NullPointerException on a null response, and matches only a utf-8 XML declaration.
	 */
	private Boolean isxmlData(String responseString) {
		return responseString.contains("<?xml version=\"1.0\" encoding=\"utf-8\"") ? true : false;
	}
}
