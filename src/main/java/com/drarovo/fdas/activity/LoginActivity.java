/*
 * Collects an email and password, runs LoginAsyncTask with them, and on a success status opens
 * HomeActivity with the organisation id, base URL, user id and email from the returned User.
 * RememberMe prefills the fields when a saved email exists. After each successful login it is
 * rewritten with the entered values or with empty strings, depending on the checkbox. Every other
 * known status shows an alert whose text comes from string resources.
 */
package com.drarovo.fdas.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarovo.fdas.Listeners.LoginListener;
import com.drarovo.fdas.Model.User;
import com.drarovo.fdas.Tasks.LoginAsyncTask;
import com.drarovo.fdas.Util.RememberMe;
import com.drarovo.fdas.constants.ConstantVO;

public class LoginActivity extends BaseActivity implements LoginListener {

	Button btnLog;

	private EditText editEmail, editPass;
	public String email, resPassword, userID;
	private LoginAsyncTask loginAsynTask = null;
	public String is_valid, orgID;
	RememberMe rememberMe;
	private CheckBox saveLoginCheckBox;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		context = this;

		editEmail = (EditText) findViewById(R.id.textViewEmail); // Find Email
																	// Field by
																	// Id
		editPass = (EditText) findViewById(R.id.textViewPassword); // Find
																	// Password
																	// Field by
																	// Id
		editPass.setTypeface(Typeface.DEFAULT);

		saveLoginCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		btnLog = (Button) findViewById(R.id.btnLog); // Find Login button

		rememberMe = new RememberMe();

		rememberMe.readFile(getApplicationContext());
		// A non-empty saved email means the last successful login was remembered, so both fields
		// are filled and the box is ticked.
		if (!rememberMe.getEmail().equalsIgnoreCase("")) {
			editEmail.setText(rememberMe.getEmail());
			editPass.setText(rememberMe.getPin());
			saveLoginCheckBox.setChecked(true);
			if (!saveLoginCheckBox.isChecked()) {
				editEmail.setText("");
				editPass.setText("");
			}
		}
		btnLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// login operation - LoginAsyncTask
				loginAsynTask = new LoginAsyncTask(LoginActivity.this,
						editEmail.getText().toString().trim(), editPass
								.getText().toString().trim());
				// Set before execute so that logincallback receives the result. The task gets
				// trimmed text, while logincallback stores the untrimmed field text in ConstantVO.
				loginAsynTask.login_listener = LoginActivity.this;
				loginAsynTask.execute();

			}
		});
	}

	public void cmdCancel(View v) {
		super.onBackPressed();
	}

	@Override
	public void logincallback(User object) {

		Log.i("LoginActivity", "login status:: " + object.login_status);

		if (object.login_status.equalsIgnoreCase("success")) {

			ConstantVO.username = editEmail.getText().toString();
			ConstantVO.password = editPass.getText().toString();
			// Saving empty strings when the box is unticked makes the next launch start with blank
			// fields.
			if (saveLoginCheckBox.isChecked()) {
				rememberMe.saveFile(ConstantVO.username, ConstantVO.password,
						getApplicationContext());
			} else if (!saveLoginCheckBox.isChecked()) {
				rememberMe.saveFile("", "", getApplicationContext());
			}

			// These extras are exactly the ones HomeActivity reads in onCreate; the login screen
			// stays on the back stack beneath it.
			Intent i1 = new Intent(LoginActivity.this, HomeActivity.class);
			i1.putExtra("orgID", object.organizationId);
			i1.putExtra("baseURL", object.baseUrl);
			i1.putExtra("userID", object.userId);
			i1.putExtra("email", object.email);
			startActivity(i1);
		} else if (object.login_status.equalsIgnoreCase("request fail")) {

			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_not_responding),
					LoginActivity.this);

		} else if (object.login_status.equalsIgnoreCase("redirectfailed")) {

			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_no_redirection_address),
					LoginActivity.this);

		} else if (object.login_status.equalsIgnoreCase("invalid username or password")) {

			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_invaliduser),
					LoginActivity.this);

		} else if (object.login_status.equalsIgnoreCase("invalid credentials")) {
			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_invalid_credentials),
					LoginActivity.this);

		} else if (object.login_status.equalsIgnoreCase("no network access")) {
			
			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_unable_to_get_network_access),
					LoginActivity.this);

		} else if (object.login_status.equalsIgnoreCase("invalid login")) {

			showLoginDialog(context.getResources().getString(R.string.title_alert),
					context.getResources().getString(R.string.login_invalid),
					LoginActivity.this);
		}

	}
}
