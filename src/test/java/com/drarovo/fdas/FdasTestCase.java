/*
 * Base class for the app's Robolectric tests. Before each test it makes sure one FdasStub is
 * running on the port from R.string.server_url, and after each test it clears FDASDatabase's
 * cached helper. The helpers register an organisation over real HTTP, fill in the log-in screen,
 * and run the main looper while background tasks finish, so tests read as steps a user takes.
 */
package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarovo.fdas.DB.FDASDatabase;
import com.drarovo.fdas.activity.HomeActivity;
import com.drarovo.fdas.activity.LoginActivity;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.activity.Validation;
import com.drarovo.fdas.network.HttpPostHandler;

import fdasstub.FdasStub;

import java.net.URL;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the stand-in service, started on the address of the
 * app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FdasTestCase {

	protected static FdasStub stub;
	protected Application app;

	@Before
	public void startStub() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (stub == null) {
			// Only the port of the server URL is used. The stub serves data from stubs/data,
			// relative to the working directory.
			stub = new FdasStub(new URL(app.getString(R.string.server_url)).getPort(), Paths.get("stubs", "data"));
		}
	}

	/** FDASDatabase keeps its first helper in a static field: each test gets a new one. */
	@After
	public void forgetDatabase() {
		ReflectionHelpers.setStaticField(FDASDatabase.class, "mDatabase", null);
	}

	protected static void stopStub() {
		// Afterwards, requests to the server URL fail, which lets a test check the app's
		// network-failure handling. The next test's @Before starts a new stub.
		stub.stop();
		stub = null;
	}

	/** The service's base URL, as the stub gives it. */
	protected String baseUrl() throws Exception {
		// Built from the server setting instead of being asked for, so it has to match the path
		// the stub serves.
		return app.getString(R.string.server_url) + "FDAS/";
	}

	/** Registers an organisation at the service, with its admin user; gives the organisation id. */
	protected String registerOrganisation(String name, String email, String password) throws Exception {
		// The values are pasted into the JSON without escaping, so they must contain no quotes or
		// backslashes. The password is sent as Validation's md5.
		String json = "{\"OrgName\":\"" + name + "\",\"FullName\":\"Admin\",\"EMail\":\"" + email + "\",\"Password\":\""
				+ new Validation().md5(password) + "\"}";
		String answer = new HttpPostHandler().connect_formData(baseUrl() + "Service1.svc/RegisterCompany", json, null);
		// Keeps only the digits of the Msg field, so an answer like {"Msg":"42"} gives 42. An
		// answer without that field comes back unchanged, and a null answer from a failed POST
		// throws NullPointerException.
		return answer.replaceAll(".*\"Msg\":\"(\\d+)\".*", "$1");
	}

	/** Fills in the log-in screen and presses Login. */
	protected static LoginActivity logIn(String email, String password, boolean rememberMe) {
		// setupActivity takes the screen through create, start and resume before the fields are
		// filled in.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.textViewEmail, email);
		type(login, R.id.textViewPassword, password);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(rememberMe);
		// The click only starts the log-in. Its result arrives after background work, so the
		// caller must wait for it.
		login.findViewById(R.id.btnLog).performClick();
		return login;
	}

	/** Logs in through the log-in screen as a new organisation's admin; gives the Home screen it opens. */
	protected HomeActivity logInToHome(String organisation) throws Exception {
		// Each test uses its own organisation, so its users don't clash with those of other tests
		// in the shared stub.
		String email = "admin@" + organisation + ".test";
		registerOrganisation(organisation, email, "secret1");
		final LoginActivity login = logIn(email, "secret1", false);
		// Waits until the log-in screen has started some screen; opened then checks that it is
		// HomeActivity.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		final HomeActivity home = opened(login, HomeActivity.class);
		// Home loads in the background; the wait ends once formSize is non-negative.
		waitUntil(() -> home.formSize >= 0);
		return home;
	}

	/** The app's tasks run on real background threads: runs the main looper until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Allows 20 s. Each pass runs the tasks posted to the main looper, such as onPostExecute,
		// and then sleeps 20 ms so the worker threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The failure message includes the text of the latest dialog, which shows what the
				// app last reported.
				fail("timed out; latest dialog: " + dialogMessage());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet or the latest dialog has no message.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Waits for the dialog that says message, and gives it. */
	protected static AlertDialog awaitDialog(final String message) {
		// Only the latest dialog is compared, so an older dialog with the same text no longer
		// counts once a newer one has opened.
		waitUntil(() -> message.equals(dialogMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickDialogButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click runs whatever the button posted, such as a follow-up dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view that shows text, as a user would. */
	protected static void click(Activity activity, String text) {
		// Searches the window depth first, so the first view in layout order whose text is exactly
		// this string is the one clicked.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			fail("no view shows " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// contentEquals compares the whole text, case included, so a partial match is not found.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The screen that activity opened last, started with the intent it was given. */
	protected static <T extends Activity> T opened(Activity activity, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// opened only once. If nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the same intent, so its extras reach it as they would in the
		// app, and setup takes it to the resumed state.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
