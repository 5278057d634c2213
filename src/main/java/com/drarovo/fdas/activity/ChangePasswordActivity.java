/*
 * Lets a signed-in user change their password. onCreate reads orgID, email and baseURL from the
 * launching intent and binds the three password fields. The change button starts
 * ChangePasswordActivitySync, which shows a blocking progress dialog, checks the fields and calls
 * the remote change-password service. The checks run in order: an empty field, a new password
 * equal to the current one, then a confirmation that does not match. The request is sent only when
 * all three pass, and onPostExecute or onCancelled closes the dialog.
 */
package com.drarovo.fdas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.drarovo.fdas.network.HttpGetHandler;

public class ChangePasswordActivity extends BaseActivity {

	Activity context;
	Context context2;
	private EditText textViewCurPass;
	private EditText textViewNewPass;
	private EditText textViewConPass;
	/**
	 * Holds the last raw service reply, which doInBackground writes and returns; when validation
	 * fails or the device is offline, it keeps whatever value it last had.
	 */
	public String response;
	private String curPass;
	private String newPass;
	private String connPass;
	private String  orgID,email,baseURL;

	ChangePasswordActivitySync changePasswordActivitySync;

	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		context2=ChangePasswordActivity.this;
		orgID=getIntent().getStringExtra("orgID");
		email=getIntent().getStringExtra("email");
		// baseURL is joined directly to the service path, so it must end with a path separator.
		baseURL=getIntent().getStringExtra("baseURL");

		textViewCurPass = (EditText)findViewById(R.id.textViewCurPass);
		textViewNewPass = (EditText)findViewById(R.id.textViewNewPass);
		textViewConPass= (EditText)findViewById(R.id.textViewConPass);
	}

	public void cmdCancel(View v)
	{
		super.onBackPressed(); 
	}
	
	public void cmdChangePassowrd(View v)
	{
		// A new task is built on every tap because one AsyncTask instance can be executed only
		// once.
		changePasswordActivitySync=new ChangePasswordActivitySync(ChangePasswordActivity.this);
		changePasswordActivitySync.execute();
	}

	public class ChangePasswordActivitySync extends AsyncTask<Void, Void, String>{

		Activity activity;
		boolean threadCompleateFlag=false;
		public ChangePasswordActivitySync(Activity act){
			activity=act;
		}

		protected void onPreExecute() {
			progressDialog= new ProgressDialog(ChangePasswordActivity.this);
			progressDialog.setTitle("Processing...");
			progressDialog.setMessage("Please wait.");
			// The user cannot dismiss the dialog; only onPostExecute or onCancelled closes it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			if(isOnline())
			{
				curPass=textViewCurPass.getText().toString();
				newPass=textViewNewPass.getText().toString();
				connPass=textViewConPass.getText().toString();

				// equalsIgnoreCase("") is true only for empty text, so input made only of spaces
				// passes this check.
				if(curPass.equalsIgnoreCase("") || newPass.equalsIgnoreCase("") || connPass.equalsIgnoreCase("")){
					showErrorDialog(context2.getResources().getString(R.string.alert), context2.getResources().getString(R.string.enter_valid_details), false);
				}else if(curPass.equalsIgnoreCase(newPass)){
					showErrorDialog(context2.getResources().getString(R.string.alert), context2.getResources().getString(R.string.new_pass_sameas_old), false);
				}else
				{
					if(!connPass.equalsIgnoreCase(newPass))
					{
						// resetFields changes views, so it is posted to the UI thread from this
						// background thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resetFields();
							}
						});
						showErrorDialog(context2.getResources().getString(R.string.alert), context2.getResources().getString(R.string.password_match_failed), false);
					}else{

						String encodedEmail = email;
						try {
							// If UTF-8 encoding throws, the raw email is sent.
							encodedEmail = URLEncoder.encode(email, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The query starts with "?&" and wraps each value in single quotes; both
						// passwords are sent as the output of Validation().md5, not as typed.
						String chng_password_Url = baseURL+ "Service1.svc/FDChangePass?" +
								"&Email='"+encodedEmail+"'&oldP='"+ new Validation().md5(curPass)+"'&newP='"+  new Validation().md5(newPass)+"'";

						HttpGetHandler handller=new HttpGetHandler();
						response= handller.connect(chng_password_Url);
						// Matching is by substring, so any reply containing "True" counts as
						// success, and a reply with neither word shows no dialog.
						if (response.contains("True"))
						{
							showSuccessDialog(context2.getResources().getString(R.string.success), context2.getResources().getString(R.string.password_change_success), false);
						}else if(response.contains("False")){
							showErrorDialog(context2.getResources().getString(R.string.alert), context2.getResources().getString(R.string.old_password_message), false);
						}
					}

				}
			}else{
				showErrorDialog(context2.getResources().getString(R.string.alert), context2.getResources().getString(R.string.network_unsuccessful), false);
			}


			return response;
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The null check covers the case where the dialog was never created.
			if(progressDialog!= null){
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if(progressDialog!= null){
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * All three fields are cleared, so a mismatch forces the user to retype everything.
	 */
	private void resetFields(){
		textViewCurPass.setText("");
		textViewNewPass.setText("");
		textViewConPass.setText("");
	}
}
