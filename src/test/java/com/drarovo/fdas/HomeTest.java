package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovo.fdas.DB.AllFormsDB;
import com.drarovo.fdas.DB.DBConstants;
import com.drarovo.fdas.DB.FDASDatabase;
import com.drarovo.fdas.activity.ChangePasswordActivity;
import com.drarovo.fdas.activity.FormActivity;
import com.drarovo.fdas.activity.HomeActivity;
import com.drarovo.fdas.activity.LoginActivity;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.activity.Validation;
import com.drarovo.fdas.constants.ConstantVO;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends FdasTestCase {

	@Test
	public void homeListsTheFormsAndStoresTheirPages() throws Exception {
		HomeActivity home = logInToHome("wingtip");
		assertEquals("You have 2 forms approved", ((TextView) home.findViewById(R.id.textViewForm)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.listViewPoints);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Stock Check", ((TextView) row.findViewById(R.id.textFormName)).getText().toString());
		assertEquals("102", ((TextView) row.findViewById(R.id.textFormId)).getText().toString());
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/stock_check.html")), "UTF-8"),
				new AllFormsDB().get_FDAS_form(home, "102"));

		list.performItemClick(row, 1, 0);
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("102", form.getStringExtra("formId"));
		assertEquals("Stock Check", form.getStringExtra("formName"));
		assertEquals(baseUrl() + "Service1.svc/FDGetForm?formId=102", form.getStringExtra("formUrl"));
		assertEquals(stub.users.get("admin@wingtip.test").userId, form.getStringExtra("userID"));
		assertEquals(baseUrl(), form.getStringExtra("baseURL"));
	}

	@Test
	public void optionsRefreshAndLogOut() throws Exception {
		final HomeActivity home = logInToHome("proseware");
		View options = home.findViewById(R.id.optionsLayout);
		assertEquals(View.INVISIBLE, options.getVisibility());
		home.findViewById(R.id.buttonOptions).performClick();
		assertEquals(View.VISIBLE, options.getVisibility());

		FDASDatabase.getInstance(home).getWritableDatabase().delete(DBConstants.FORM_LIST_TABLE, null, null);
		home.formSize = -10;
		click(home, "Refresh");
		assertEquals(View.INVISIBLE, options.getVisibility());
		waitUntil(() -> home.formSize == 2);
		assertTrue(new AllFormsDB().get_FDAS_form(home, "101").contains("<h3>Site Survey</h3>"));

		home.findViewById(R.id.buttonOptions).performClick();
		click(home, "Log out");
		assertTrue(home.isFinishing());
		assertNull(ConstantVO.username);
		assertEquals("", app.getSharedPreferences(ConstantVO.PREFERENCES, 0).getString("USER_NAME", null));
	}

	@Test
	public void firstLoadWithoutNetworkSaysSo() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.setupActivity(HomeActivity.class);
		awaitDialog("Unable to get network connections");
	}

	private ChangePasswordActivity changePassword(HomeActivity home, String old, String changed, String confirm) {
		home.findViewById(R.id.buttonOptions).performClick();
		click(home, "Change Password");
		ChangePasswordActivity screen = opened(home, ChangePasswordActivity.class);
		type(screen, R.id.textViewCurPass, old);
		type(screen, R.id.textViewNewPass, changed);
		type(screen, R.id.textViewConPass, confirm);
		click(screen, "Save");
		return screen;
	}

	@Test
	public void passwordIsChangedWithTheRightOldOne() throws Exception {
		HomeActivity home = logInToHome("fourthcaf\u00e9");
		changePassword(home, "secret1", "newer2", "newer2");
		awaitDialog(app.getString(R.string.password_change_success));
		final LoginActivity again = logIn("admin@fourthcaf\u00e9.test", "newer2", false);
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		changePassword(home, "secret1", "newest3", "newest3");
		awaitDialog(app.getString(R.string.old_password_message));
		assertEquals(new Validation().md5("newer2"), stub.users.get("admin@fourthcaf\u00e9.test").md5Password);
	}

	@Test
	public void changePasswordChecksItsFields() throws Exception {
		HomeActivity home = logInToHome("margie");
		changePassword(home, "secret1", "newer2", "other3");
		awaitDialog(app.getString(R.string.password_match_failed));
		changePassword(home, "secret1", "secret1", "secret1");
		awaitDialog(app.getString(R.string.new_pass_sameas_old));
		changePassword(home, "secret1", "", "");
		awaitDialog(app.getString(R.string.enter_valid_details));
		assertEquals(new Validation().md5("secret1"), stub.users.get("admin@margie.test").md5Password);
	}
}
