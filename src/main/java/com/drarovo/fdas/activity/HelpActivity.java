/*
 * Shows a fixed help screen. onCreate inflates the help layout and fills its text view with
 * step-by-step instructions for registering, building forms on the web portal and using them in
 * the app. cmdCancel closes the screen.
 */
package com.drarovo.fdas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView tvHelp = (TextView) findViewById(R.id.textViewHelp);

		// The text is built in code rather than read from a string resource; \n breaks lay out the
		// numbered steps, and blank lines separate them.
		String textHelp = "Step 1:- Select 'Register' you will get two option,\n1) Register as Admin " +
				"for New Organization[Use this option if you are using this system as an admin for" +
				" the first time.]\n 2) Register as User for Existing Organization[Use this system to " +
				"register as user for an organization already registered in this system].\n\n" +
				"You can also visit www.portal.example and make registration for both admin and user.\n\n" +
				"Step 2:- Once you done with registration, please visit www.portal.example and log in " +
				"with your admin credentials.\n\n"+
				"Step 3:- Upon logged in you will get a very simple & user friendly form creation wizard, " +
				"to create form as per your requirement.\n\n" +
				"Step 4:- After finished creating forms 'Login' to mobile app using your login credentials & " +
				"you are good to go. Here you will get the forms you have created on web component.\n\n" +
				"Step 5:- Now start using the forms and save the form details into the server";
		tvHelp.setText(textHelp);
		
		
	}
	/**
	 * The View parameter gives this method the signature a click handler needs; it closes the
	 * screen the same way the back button does.
	 */
	public void cmdCancel(View v)
	{
		super.onBackPressed(); 
	}
	
}
