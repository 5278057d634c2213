/*
 * Runs a login on a background thread and reports it to LoginListener as a User whose login_status
 * holds one fixed phrase. onPreExecute shows a loading dialog. doInBackground resolves the base
 * URL, sends an authentication GET, then fetches and checks the login XML. onPostExecute hands the
 * User over and hides the dialog. The shared field obj is replaced by Util.getBaseurl twice before
 * it is filled in, so the order of these calls decides which values survive.
 */
package com.drarovo.fdas.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drarovo.fdas.Listeners.LoginListener;
import com.drarovo.fdas.Model.User;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.Util.Util;
import com.drarovo.fdas.VO.ResponseLogin;
import com.drarovo.fdas.activity.Validation;
import com.drarovo.fdas.constants.ConstantVO;
import com.drarovo.fdas.network.HttpGetHandler;

public class LoginAsyncTask extends AsyncTask<Void, Void, String> {

	CustomAsynkLoader mDialog ;
	Context context;
	String email_id;
	String password;
	/**
	 * Must be set before execute(): onPostExecute calls it without a null check, so a missing
	 * listener throws there.
	 */
	public LoginListener login_listener;
private String resPassword;
private String orgID;
private String is_valid,userID,email;
	User obj;

	public LoginAsyncTask(Context context, String email_id, String password) {
		super();
		mDialog = new CustomAsynkLoader(context);
		this.context = context;
		this.email_id = email_id;
		this.password = password;
		this.obj = new User();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!mDialog.isDialogShowing())
			{
			mDialog.ShowDialog();
			}
	}

	@Override
	protected String doInBackground(Void... params) {
		if (Util.isInternetAvailable(context)) {

			try {
				// sendRequestForAuthenticationLogin replaces obj again, so this first lookup only
				// decides the redirect-failure branch.
				obj = Util.getBaseurl(context);
				if (obj.baseUrl
						.equalsIgnoreCase("redirectfailed")) {
					/*----- Url redirection failed. Request failed now ----*/
					obj.login_status = "request fail";
				} else if (sendRequestForAuthenticationLogin()) {
					// Blank fields are checked only after the authentication request, so empty
					// credentials still cost one network call before ending as invalid
					// credentials.
					if (email_id.length() > 0 && password.length() > 0) {
						ConstantVO.username = email_id;
						ConstantVO.password = password;
						sendRequestForLogin();
					} else {
						/*----- User name or password left blank ----*/
						obj.login_status = "invalid credentials";
					}
				} else {
					/*----- Authentication failed. No network access ----*/
					obj.login_status = "no network access";
				}
			} catch (Exception e) {
				// Exceptions from the URL lookup, either request or the XML handling all land here
				// and get the same status as having no network.
				e.printStackTrace();
				/*----- Exception. No network access ----*/
				obj.login_status = "no network access";
			}
		} else {
			Log.i("error", "no network Connections");
			/*----- No internet access ---------*/
			obj.login_status = "no network access";
		}
		// The result is always null; the outcome travels in obj.login_status instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		login_listener.logincallback(obj);
		if(mDialog.isDialogShowing())
			mDialog.DismissDialog();
	}

	/*------- Authenticate against the base url -----------*/
	public boolean sendRequestForAuthenticationLogin() {
		obj = Util.getBaseurl(context);
		boolean return_result;
		if (obj.baseUrl.equalsIgnoreCase("redirectfailed")) {
			return_result = false;
		} else {
			// Uses the user ID and password held in the User returned by getBaseurl, not the ones
			// typed in.
			String urlAuthentication = obj.baseUrl + "Account/Login.aspx?user="
					+ obj.userId
					+ "&pass=" + obj.password;
			HttpGetHandler requestHandler = new HttpGetHandler();
			// The connect response is never read: reaching this line counts as success, and only a
			// thrown exception changes that.
			requestHandler.connect(urlAuthentication);
			return_result = true;
		}
		return return_result;
	}
	
public void sendRequestForLogin() {
		
		// The typed email is the only query parameter; the typed password is checked locally
		// against the reply below.
		String completeurl = obj.baseUrl + "Service1.svc/FDLogIn"+"?uid="+this.email_id;

		String urlLogin = ConstantVO.stringByAddingPercentEscapesUsingEncoding(completeurl);
		
		ResponseLogin loginResponse = new ResponseLogin(urlLogin);
		boolean status_login_req = loginResponse.fetchXML();
		if (status_login_req) {
			// wait until the parser has finished
			while (loginResponse.parsingComplete);
			orgID = loginResponse.getOrganization_id();
			is_valid = loginResponse.getIs_valid();
			resPassword = loginResponse.getPassword();
			userID = loginResponse.getUser_id();
			email = loginResponse.getEmail_id();
			Log.v("Is valid", ""+is_valid);

			 Log.d("UserID", userID);
			// Copied into obj whatever the outcome, so even a rejected login carries the server's
			// organization and user IDs.
			this.obj.organizationId = this.orgID;
			this.obj.userId = userID;
			this.obj.email = email;
			Validation pass = new Validation();
			// Only the MD5 of the typed password is compared, so a success needs the service's
			// password field to hold that same hash.
			String passwordString = pass.md5(password);
			// Example: is_valid "TRUE" fails this exact check, but with a matching hash it is
			// neither "d:is_valid" nor "false" below and still ends as success; a hash mismatch
			// always gives invalid username or password.
			if (is_valid.equals("true") && passwordString.equals(resPassword)) {
				Log.i("tag", "Success 1 " + orgID);

				/*----- return true for is_valid layer ----*/
				Util.saveOrganizationID(orgID, context);
				// Only this branch saves the organization ID through Util.
				this.obj.login_status = "success";
			} else {
				/*----- return false for is_valid layer ----*/
				
				  if (!is_valid.equals("d:is_valid") && passwordString.equals(resPassword)) {
				  if (is_valid.equals("false")) {
				  Log.i("tag", "false login");
				  
				  this.obj.login_status = "invalid login";
				  } else { 
					  Log.i("tag", "Success 2");
					  this.obj.login_status = "success"; }
				  }
				 
				else {
					
					Log.i("tag", "wrong password!!");
					this.obj.login_status = "invalid username or password";
				}
				
			}
		} else if (!status_login_req) {
			this.obj.login_status = "request fail";
		}
	
	}
}
