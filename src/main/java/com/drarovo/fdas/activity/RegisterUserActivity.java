/*
 * Registers a user account under organization ID "0" against the Service1.svc endpoints. Pressing
 * register starts RegisterAsynTask, whose background step builds the JSON body and asks
 * FDValidateRegistration whether the email and organization are acceptable. It then runs the local
 * checks and, if all pass, posts to FDUserRegistration. The outcome is kept only in the shared
 * registrationStatus field, which onPostExecute reads on the UI thread to choose the dialog.
 */
package com.drarovo.fdas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarovo.fdas.VO.ResponseValidRegistration;
import com.drarovo.fdas.network.HttpPostHandler;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterUserActivity extends BaseActivity {
	Activity context;
	
	private EditText editEmail;
	private EditText editPass;
	private EditText editName;
	private EditText editConfPass;
	private String response;
	
	private String postdata;
	private String registrationStatus;
	/**
	 * Both hold the answers parsed by validateRegistration. They stay empty until it runs and are
	 * reset to empty when its reply cannot be parsed.
	 */
	public String isEmail = "";
	public String isOrgID = "";
	
	private RegisterAsynTask registerAsynTask	= null;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_layout);

		editEmail 	= (EditText) findViewById(R.id.textViewEmails);
		editPass 	= (EditText) findViewById(R.id.textViewPasswords);
		editName 	= (EditText)findViewById(R.id.textViewNmae);
		editConfPass = (EditText)findViewById(R.id.et_ConfPass);
		
		editPass.setTypeface(Typeface.DEFAULT);
		editConfPass.setTypeface(Typeface.DEFAULT);
		
	}

	public void cmdCancel(View v) {
		super.onBackPressed();
	}

	public void cmdRegister(View v) {
		// A new task is made on every click because an AsyncTask instance can be executed only
		// once.
		registerAsynTask = new RegisterAsynTask(this);
		registerAsynTask.execute();

	}

	public class RegisterAsynTask extends AsyncTask<Void, Void, String> {

		Activity activity;
		boolean threadCompleateFlag = false;

		public RegisterAsynTask(Activity act) {
			activity = act;
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = editName.getText().toString().trim();
			Validation validation = new Validation();
			//Create JSON request
			postdata = "{\"Name\":"+JSONObject.quote(s)+",\"Password\":\""+validation.md5(editPass.getText().toString().trim())+"\",\"Email_Id\":"+JSONObject.quote(editEmail.getText().toString().trim())+",\"Org_Id\":\"0\",\"Is_Valid\":\"false\"}";
			
			if (isOnline()) {
				getBaseUrl();
				validateRegistration();
				String password = editPass.getText().toString().trim();
				// The first failing check sets the status. An unreadable validation reply leaves
				// isOrgID empty rather than "False", so that case ends as "invalid_org_id" before
				// the passwords or email are looked at. This emptiness test uses untrimmed
				// lengths.
				if (editName.getText().toString().length() > 0 && editPass.getText().toString().length() > 0 && editEmail.getText().toString().length() > 0) {
					if (isOrgID.equalsIgnoreCase("False")) {
						if (password.equals(editConfPass.getText().toString().trim())) {
							if (new Validation().isValidEmail(editEmail.getText().toString().trim())) {
								// Any isEmail value other than "True" is treated as an email that
								// is already registered.
								if (isEmail.equalsIgnoreCase("True")) {
									String submiturl = baseUrl +"Service1.svc/FDUserRegistration";
									response = new HttpPostHandler().connect_formData(submiturl,postdata, null);
									System.out.println("Registration Response is :: "+response);
									// Any non-null reply counts as success, and a null reply is
									// reported as lost network access.
									if (response!=null) {
										registrationStatus = "registration_success";
									} else {
										registrationStatus = "no_internet_access";
									}
								}else{
									registrationStatus = "duplicate_email";
								}
							}
							else{
								registrationStatus = "invalid_email";
							}
						} else {
							registrationStatus = "password_missmatch";
						}
					} else {
						registrationStatus = "invalid_org_id";
					}
				} else {
					registrationStatus = "no_details";
				}
			} else {
				registrationStatus = "no_internet_access";
			}
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog 		= new ProgressDialog(RegisterUserActivity.this);
	        progressDialog.setTitle("Processing...");
	        progressDialog.setMessage("Please wait.");
	        progressDialog.setCancelable(true);
	        progressDialog.setIndeterminate(true);
	        progressDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressDialog != null && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }

		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog!= null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
			// Only a successful registration clears the form; every other status keeps the typed
			// values so they can be corrected.
			if (registrationStatus.equalsIgnoreCase("registration_success")) {
				showSuccessDialog("Success", "Registration Successful!", false);
				resetRegistrationForm();
			}else if(registrationStatus.equalsIgnoreCase("no_details")){
				showErrorDialog("Alert", "Please enter the Details",false);
				
			}else if(registrationStatus.equalsIgnoreCase("invalid_email")){
				showErrorDialog("Alert", "Please Enter valid Email ID",false);
				
			}else if(registrationStatus.equalsIgnoreCase("invalid_org_id")){
				showErrorDialog("Alert", "Please enter valid Organization Id",false);
				
			}else if(registrationStatus.equalsIgnoreCase("no_internet_access")){
				showErrorDialog("Alert", "Unable to get network connections",false);
				
			}else if(registrationStatus.equalsIgnoreCase("duplicate_email")){
				showErrorDialog("Alert", "Email Id already registered, please provide a valid email id.",false);
				
			}else if(registrationStatus.equalsIgnoreCase("password_missmatch")){
				showErrorDialog("Alert", "Passwords do not match.",false);
				
			}else {
				showErrorDialog("Alert", "Registration not Successful.",false);
				
			}

		}
	}
	
	private void validateRegistration() {
		String encodedEmail = "";
		try {
			encodedEmail = URLEncoder.encode(editEmail.getText().toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		// Both query values are wrapped in single quotes. The email is URL-encoded first so
		// characters such as @ or + survive in the query.
		String vregUrl = baseUrl + "Service1.svc/FDValidateRegistration?uid=" + "'"+ encodedEmail + "'&orgID=" + "'" + "0" + "'";
		ResponseValidRegistration resValid = new ResponseValidRegistration(
				vregUrl);
		boolean fetched = resValid.fetchXML();

		while (fetched && resValid.parsingComplete)
			;

		String response = resValid.getValidateRegistration();
		System.out.println("Response:: "+response);
		try {
			// The reply is expected as "isEmail=True,isOrgID=False". Splitting on the comma and
			// then on "=" yields "True" and "False", the one combination that lets registration go
			// on.
			String responsSplit[] = response.split(",");
			String splitisEmail[] = responsSplit[0].split("=");
			String splitisOrgID[] = responsSplit[1].split("=");
			isEmail = splitisEmail[1];
			isOrgID = splitisOrgID[1];
		} catch (RuntimeException e) {
			// No answer, or not "isEmail=..,isOrgID=..": the registration is not validated.
			e.printStackTrace();
			isEmail = "";
			isOrgID = "";
		}
	} 
	
	private void resetRegistrationForm() {
		editEmail.setText("");
		editName.setText("");
		editPass.setText("");
		editConfPass.setText("");
	}
}
