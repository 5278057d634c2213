/*
 * Collects an organization's short name, full name, email and password, checks them locally and
 * sends them to the server through RegisterOrganizationAsyncTask. The register button builds an
 * Organization from the trimmed fields. registerUser starts the task only if checkInputValidity
 * passes, with this activity as the task's listener. The result comes back through
 * onOrganizationRegistrationCallback, which turns a status code into a dialog and, on success,
 * clears the form and stores the returned organization ID.
 */
package com.drarovo.fdas.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.drarovo.fdas.Listeners.RegisterOrganizationListener;
import com.drarovo.fdas.Model.Organization;
import com.drarovo.fdas.Tasks.RegisterOrganizationAsyncTask;
import com.drarovo.fdas.Util.Util;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterOrganizationActivity extends BaseActivity implements RegisterOrganizationListener{
	
	EditText et_organizationName,et_emailId,et_password,et_confirmPassword,et_organization_fullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_organization_layout);
		initView();
	}
	private void initView(){
		et_organizationName		=	(EditText) findViewById(R.id.et_organizationName);
		et_organization_fullName=	(EditText) findViewById(R.id.et_organization_fullName);
		et_emailId				=	(EditText) findViewById(R.id.et_emailId);
		et_password				=	(EditText) findViewById(R.id.et_password);
		et_confirmPassword		=	(EditText) findViewById(R.id.et_ConfPass);
		et_password.setTypeface(Typeface.DEFAULT);
		et_confirmPassword.setTypeface(Typeface.DEFAULT);
	}
	
	public void onRegisterClicked(View v){
		register_Organization();
	}
	
	public void onBackButtonClicked(View v){
		super.onBackPressed();
	}
	
	private void register_Organization(){
		Organization organization = new Organization();
		organization.organizationName		=	et_organizationName.getText().toString().trim();
		organization.fullName				=	et_organization_fullName.getText().toString().trim();
		organization.organizationEmailId	=	et_emailId.getText().toString().trim();
		Validation validation = new Validation();
		// The Organization carries only what Validation.md5 returns for the trimmed password, not
		// the typed text.
		organization.password				=	validation.md5(et_password.getText().toString().trim());
		if (checkInputValidity()) {
			registerUser(organization);
		}
	}

	private void resetRegistrationForm() {
		et_organizationName.setText("");
		et_organization_fullName.setText("");
		et_emailId.setText("");
		et_password.setText("");
		et_confirmPassword.setText("");
	}
	
	private void registerUser(Organization organization) {
		// On API levels above 8 the thread policy is replaced by one that permits everything,
		// which lifts StrictMode checks on this thread.
		if (android.os.Build.VERSION.SDK_INT > 8) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		// The inherited baseUrl is read only after getBaseUrl has run, and the task is built with
		// that value.
		getBaseUrl();
		RegisterOrganizationAsyncTask asynctask = new RegisterOrganizationAsyncTask(this, baseUrl, organization);
		// The listener is set before execute, so the task reports back through
		// onOrganizationRegistrationCallback.
		asynctask.Listener = this;
		asynctask.execute();
	}
	
	private Boolean checkInputValidity() {
		boolean status = false;
		String organizationName = et_organizationName.getText().toString().trim();
		String organiZationFullName	= et_organization_fullName.getText().toString().trim();
		String emailId		= et_emailId.getText().toString().trim();
		String password 	= et_password.getText().toString().trim();
		String confirmPassword = et_confirmPassword.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure: empty fields, then email
		// format, then a password of at least four characters, then the match with the
		// confirmation. An empty confirmation is not tested on its own because it fails the match.
		if (organizationName.isEmpty() || organiZationFullName.isEmpty() || emailId.isEmpty() || password.isEmpty()) {
			showErrorDialog("Alert", "Please fill all the fields",false);
			status = false;
		} else if (validateEmail(emailId)) {
			if (password.length() > 3) {
				if (!password.equals(confirmPassword)) {
					showErrorDialog("Alert", "Your Passwords do not match.",false);
					status = false;
				} else if (password.equals(confirmPassword)) {
					status = true;
				}
			} else {
				showErrorDialog("Alert", "Password size is less than three letters.",false);
				status = false;
			}
		}else {
			showErrorDialog("Alert", "Please enter a valid Email Address.",false);
			status = false;
		}
		
		return status;
	}

	public static boolean validateEmail(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		boolean matchFound = m.matches();
		StringTokenizer st = new StringTokenizer(email, ".");
		String lastToken = null;
		while (st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		if (matchFound && lastToken.length() >= 2
				&& email.length() - 1 != lastToken.length()) {
			return true;
		} else
			return false;
	}

	@Override
	public void onOrganizationRegistrationCallback(String status, String message) {
		Log.i(getClass().getName(), "Callback: "+status);
		// Status "1" means success: message holds the new ID, which is shown, then saved after the
		// form is cleared. "2" and "3" mean the name or the email is taken. "Network_error" shows
		// the task's own message. "0" or anything else gives a generic server error.
		if(status.equalsIgnoreCase("1")){
			showSuccessDialog("Alert", "Your Organization ID is:- "+message+"\n Please log into www.portal.example using your admin credentials to create new forms. ",false);
			resetRegistrationForm();
			Util.saveOrganizationID(message,this);
		}else if(status.equalsIgnoreCase("0")){
			showErrorDialog("Alert", "Some problem occured in server. Please try again.",false);
		}else if(status.equalsIgnoreCase("2")){
			showErrorDialog("Alert", "The organization name already exist in the system. Please try with a different organization name.",false);
		}else if(status.equalsIgnoreCase("3")){
			showErrorDialog("Alert", "Email-ID already exist.\nPlease try with a different Email-ID.",false);
		}else if (status.equalsIgnoreCase("Network_error")) {
			showErrorDialog("Alert", message,false);
		}else{
			showErrorDialog("Alert", "Some problem occured in server. Please try again.",false);
		}
	}	
}
