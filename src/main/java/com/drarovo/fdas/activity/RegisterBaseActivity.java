package com.drarovo.fdas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Activity for selection of user or admin registration type.
 */
public class RegisterBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_base_layout);
	}
	
	/**
	 * On register as admin button click.
	 */
	public void onRegisterAsAdminClicked(View v)
	{
		// This screen is not finished here, so going back from registration returns to this
		// choice.
		startActivity(new Intent(RegisterBaseActivity.this, RegisterOrganizationActivity.class));
	}	
	
	/**
	 * On register as user button click.
	 */
	public void onRegisterAsUserClicked(View v)
	{
		startActivity(new Intent(RegisterBaseActivity.this, RegisterUserActivity.class));
	}
	
	/**
	 * On Back Button Clicked. 
	 */
	public void onBackButtonClicked(View v)
	{
		// This does the same as the system back key and closes this chooser.
		super.onBackPressed();
	}
}
