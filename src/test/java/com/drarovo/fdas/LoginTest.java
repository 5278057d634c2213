package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarovo.fdas.activity.HomeActivity;
import com.drarovo.fdas.activity.LandingActivity;
import com.drarovo.fdas.activity.LoginActivity;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.activity.Validation;
import com.drarovo.fdas.network.HttpPostHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends FdasTestCase {

	private LoginActivity loginScreen() {
		LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
		click(landing, "Login");
		return opened(landing, LoginActivity.class);
	}

	@Test
	public void registeredUserLogsInAndIsRemembered() throws Exception {
		String orgId = registerOrganisation("Litware", "lee@litware.test", "secret1");
		final LoginActivity login = logIn("lee@litware.test", "secret1", true);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(orgId, home.getStringExtra("orgID"));
		assertEquals(baseUrl(), home.getStringExtra("baseURL"));
		assertEquals(stub.users.get("lee@litware.test").userId, home.getStringExtra("userID"));
		assertEquals("lee@litware.test", home.getStringExtra("email"));

		LoginActivity next = loginScreen();
		assertEquals("lee@litware.test", ((EditText) next.findViewById(R.id.textViewEmail)).getText().toString());
		assertEquals("secret1", ((EditText) next.findViewById(R.id.textViewPassword)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.checkBox1)).isChecked());

		final LoginActivity unchecked = logIn("lee@litware.test", "secret1", false);
		waitUntil(() -> shadowOf(unchecked).peekNextStartedActivity() != null);
		assertEquals("", ((EditText) loginScreen().findViewById(R.id.textViewEmail)).getText().toString());
	}

	@Test
	public void eachFailureShowsItsDialog() throws Exception {
		registerOrganisation("Adatum", "ada@adatum.test", "secret1");
		logIn("ada@adatum.test", "wrong", false);
		awaitDialog(app.getString(R.string.login_invaliduser));
		logIn("ada@adatum.test", "", false);
		awaitDialog(app.getString(R.string.login_invalid_credentials));
		logIn("nobody@adatum.test", "secret1", false);
		awaitDialog(app.getString(R.string.login_invaliduser));

		new HttpPostHandler().connect_formData(baseUrl() + "Service1.svc/FDUserRegistration",
				"{\"Name\":\"Ned\",\"Password\":\"" + new Validation().md5("pass1")
						+ "\",\"Email_Id\":\"ned@adatum.test\",\"Org_Id\":\"0\",\"Is_Valid\":\"false\"}", null);
		logIn("ned@adatum.test", "pass1", false);
		awaitDialog(app.getString(R.string.login_invalid));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn("ada@adatum.test", "secret1", false);
		awaitDialog(app.getString(R.string.login_unable_to_get_network_access));
	}

	@Test
	public void stoppedServiceIsNotResponding() {
		stopStub();
		logIn("ada@adatum.test", "secret1", false);
		awaitDialog(app.getString(R.string.login_not_responding));
	}
}
