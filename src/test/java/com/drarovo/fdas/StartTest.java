package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drarovo.fdas.activity.FDASApplication;
import com.drarovo.fdas.activity.HelpActivity;
import com.drarovo.fdas.activity.LandingActivity;
import com.drarovo.fdas.activity.LoginActivity;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.activity.RegisterBaseActivity;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends FdasTestCase {

	@Test
	public void launcherShowsLandingScreenThatOpensEachScreen() {
		assertTrue(app instanceof FDASApplication);
		assertTrue(ACRA.getErrorReporter() != null);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();

		landing.findViewById(R.id.buttonLogin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		landing.findViewById(R.id.buttonRegister).performClick();
		assertEquals(RegisterBaseActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		landing.findViewById(R.id.buttonHelp).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpScreenShowsItsSteps() {
		LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
		landing.findViewById(R.id.buttonHelp).performClick();
		HelpActivity help = opened(landing, HelpActivity.class);
		assertTrue(((TextView) help.findViewById(R.id.textViewHelp)).getText().toString().startsWith("Step 1:- Select 'Register'"));
		click(help, "Back");
		assertTrue(help.isFinishing());
	}
}
