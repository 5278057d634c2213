/*
 * Registers an organization on a background thread. doInBackground posts the organization's name,
 * contact name, email, password and the device time zone as JSON to the service. It then reduces
 * the reply to a status and a message in two fields. onPostExecute closes the loading dialog and
 * passes both fields to RegisterOrganizationListener.
 */
package com.drarovo.fdas.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drarovo.fdas.Listeners.RegisterOrganizationListener;
import com.drarovo.fdas.Model.Organization;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.network.HttpPostHandler;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrganizationAsyncTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	private CustomAsynkLoader mDialog;
	private String baseurl;
	/**
	 * Must be assigned before execute(), since onPostExecute calls it without a null check.
	 */
	public  RegisterOrganizationListener Listener;
	private Organization organization;
	private String TAG = this.getClass().getName();
	private String response_status;
	private String response_message;

	public RegisterOrganizationAsyncTask(Context context,String baseurl,Organization organization) {
		super();
		mDialog = new CustomAsynkLoader(context);
		this.context = context;
		this.baseurl=baseurl;
		this.organization=organization;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!mDialog.isDialogShowing()) {
			mDialog.ShowDialog();
		}
	}

	@Override
	protected String doInBackground(Void... paramVarArgs) {
		
String data=getData_to_post(); // Fetch organization details to post
		
		HttpPostHandler postReq=new HttpPostHandler();
		// A null response means no reply was obtained; parseResponse turns it into the
		// Network_error status.
		String response=postReq.connect_formData(this.baseurl+"Service1.svc/RegisterCompany", data, null);
		parseResponse(response);
		Log.i(TAG, "Response:: "+response);
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		/*------- Processed data posted to server, dismiss progress dailog ----------*/
		if(mDialog.isDialogShowing()) {
			mDialog.DismissDialog();
		}
		/* ---- Callback to the registration listener ---- */
		Listener.onOrganizationRegistrationCallback(response_status,response_message);
	}
	
	private String getData_to_post() {
	
		HashMap<String,String> requestmap = new HashMap<String ,String>();
		
		requestmap.put("OrgName",this.organization.organizationName);
		requestmap.put("FullName",this.organization.fullName);
		requestmap.put("EMail",this.organization.organizationEmailId);
		requestmap.put("Password",this.organization.password);
		// Adds the device's default time zone ID, for example Europe/London, next to the form
		// fields.
		requestmap.put("Timezone", TimeZone.getDefault().getID());
		
		return new JSONObject(requestmap).toString();
		
	}
	
	private void parseResponse(String response) {
		if (response!=null){
			try {
				JSONObject jobj=new JSONObject(response);
				// optString gives an empty string, not null, when Status or Msg is missing from
				// the reply.
				response_status=jobj.optString("Status");
				response_message=jobj.optString("Msg");
			} catch (JSONException e) {
				// On this path only the status is set, so response_message stays null for the
				// listener.
				e.printStackTrace();
				// Not the service's JSON: told as a server problem.
				response_status="0";
			}
		}else {
			response_status="Network_error";
			response_message="Some error occured in server. Please try again.";
		}
	}

}
