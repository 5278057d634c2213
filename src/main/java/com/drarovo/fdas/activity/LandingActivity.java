/*
 * Each click handler starts one other screen with an explicit intent. This screen isn't finished,
 * so Back returns to it.
 */
package com.drarovo.fdas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen: log in, register or read the help.
 */
public class LandingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing from savedInstanceState is restored; the layout alone defines the screen.
		setContentView(R.layout.activity_landing);
	}

	/**
	 * On login button click.
	 */
	public void onLoginClicked(View v)
	{
		startActivity(new Intent(LandingActivity.this, LoginActivity.class));
	}

	/**
	 * On register button click.
	 */
	public void onRegisterClicked(View v)
	{
		startActivity(new Intent(LandingActivity.this, RegisterBaseActivity.class));
	}

	/**
	 * On help button click.
	 */
	public void onHelpClicked(View v)
	{
		startActivity(new Intent(LandingActivity.this, HelpActivity.class));
	}
}
