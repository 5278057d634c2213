/*
 * End-to-end tests of the form screen. Each test logs in as a new organisation, opens a row of
 * Home's list, and plays the web page's part by calling the JavaScript bridge, the WebViewClient
 * and the WebChromeClient directly. Results are checked in what the stub stored, in the local
 * FormDataDB, and in the last URL the WebView loaded.
 */
package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovo.fdas.DB.AllFormsDB;
import com.drarovo.fdas.DB.FormDataDB;
import com.drarovo.fdas.Model.Form;
import com.drarovo.fdas.Util.JavaScriptHandler;
import com.drarovo.fdas.activity.FormActivity;
import com.drarovo.fdas.activity.HomeActivity;
import com.drarovo.fdas.activity.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

public class FormTest extends FdasTestCase {

	/** Opens the form in the given row of Home's list. */
	static FormActivity openForm(HomeActivity home, int row) {
		ListView list = (ListView) home.findViewById(R.id.listViewPoints);
		// performItemClick needs a row view. getView builds that row from the adapter, so the
		// list's click listener sees the same row a tap would give it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return opened(home, FormActivity.class);
	}

	static WebView webView(FormActivity form) {
		return (WebView) form.findViewById(R.id.wv_form);
	}

	/** What the page does: the bridge gets the page's data and whether it wants the location. */
	static void pageAnswers(FormActivity form, String geo, String data) {
		// MyHandler is the name the form screen registers its bridge under. Calling the setters
		// does what the page's script would do through that bridge.
		JavaScriptHandler page = (JavaScriptHandler) shadowOf(webView(form)).getJavascriptInterface("MyHandler");
		page.setResultGeo(geo);
		page.setResult(data);
	}

	static Map<String, String> savedData(String userId) {
		// Returns the first record the stub stored for that user, or null. Each test's
		// organisation has a single user, so at most one match is expected.
		for (Map<String, String> data : stub.formData.values()) {
			if (userId.equals(data.get("user_id"))) {
				return data;
			}
		}
		return null;
	}

	@Test
	public void formOpensWithItsStoredPage() throws Exception {
		FormActivity form = openForm(logInToHome("woodgrove"), 1);
		// Row 1 is form 102. The page the WebView loaded must be exactly the markup stored for
		// that form.
		assertEquals(new AllFormsDB().get_FDAS_form(form, "102"), shadowOf(webView(form)).getLastLoadDataWithBaseURL().data);
		assertTrue(shadowOf(webView(form)).getJavascriptInterface("MyHandler") instanceof JavaScriptHandler);
	}

	@Test
	public void dataSavedOnlineReachesTheService() throws Exception {
		FormActivity form = openForm(logInToHome("blueyonder"), 1);
		// The data has no closing form tag. The test expects the app to add it, and to keep the
		// backslash as typed.
		pageAnswers(form, "disable", "<form name=\"Stock Check\"><field><name>Bin</name><value>A\\4</value></field>");
		click(form, "Save");
		// The first dialog asks whether to save; OK sends the data to the service.
		clickDialogButton(awaitDialog(app.getString(R.string.save_data)), AlertDialog.BUTTON_POSITIVE);
		clickDialogButton(awaitDialog("Form data saved successfully"), AlertDialog.BUTTON_POSITIVE);
		Map<String, String> data = savedData(stub.users.get("admin@blueyonder.test").userId);
		assertEquals("102", data.get("form_xml_id"));
		assertEquals("<form name=\"Stock Check\"><field><name>Bin</name><value>A\\4</value></field></form>", data.get("data"));
		// A successful save clears the page by loading the ClearForm script.
		assertEquals("javascript:ClearForm();", shadowOf(webView(form)).getLastLoadedUrl());

		// With the stub stopped, the same save now fails and must show the network-failure dialog.
		stopStub();
		click(form, "Save");
		clickDialogButton(awaitDialog(app.getString(R.string.save_data)), AlertDialog.BUTTON_POSITIVE);
		awaitDialog("Network Failure. Sorry, the request could not be processed at the moment.");
	}

	@Test
	public void withoutNetworkDataIsSavedOffline() throws Exception {
		FormActivity form = openForm(logInToHome("cohovineyard"), 1);
		pageAnswers(form, "disable", "<form><field><name>Quantity</name><value>9</value></field>");
		// With a null active network, isInternetAvailable reports offline, so the save offers to
		// store the data offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The first pass declines the offline save and the second accepts it; both times the page
		// must keep what was typed.
		for (int answer : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			click(form, "Save");
			clickDialogButton(awaitDialog(app.getString(R.string.save_data)), AlertDialog.BUTTON_POSITIVE);
			clickDialogButton(awaitDialog("Network Failure.\n\nWould you like to save the data offline?"), answer);
			// The page keeps what was typed until the data is stored and that is confirmed.
			assertNotEquals("javascript:ClearForm();", shadowOf(webView(form)).getLastLoadedUrl());
		}
		// Only after this last confirmation is the page cleared, and exactly one row must then be
		// in the local table.
		clickDialogButton(awaitDialog(app.getString(R.string.save_offline_form)), AlertDialog.BUTTON_POSITIVE);
		assertEquals("javascript:ClearForm();", shadowOf(webView(form)).getLastLoadedUrl());
		ArrayList<Form> saved = new FormDataDB().getFormData(form);
		assertEquals(1, saved.size());
		assertEquals("102", saved.get(0).formId);
		assertEquals("<form><field><name>Quantity</name><value>9</value></field></form>", saved.get(0).formData);
	}

	@Test
	public void scannedBarcodeReachesThePage() throws Exception {
		FormActivity form = openForm(logInToHome("lucerne"), 1);
		// A navigation that carries an id parameter is treated as a barcode request, and the
		// screen answers with a scan intent.
		shadowOf(webView(form)).getWebViewClient().shouldOverrideUrlLoading(webView(form), "http://www.google.com/?id=1");
		Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scan result returns in the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
		shadowOf(form).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		// The page gets the id from the link together with the format and the value, joined by "::
		// ".
		assertEquals("javascript:GiveBracodeValue('1','EAN_13:: 4006381333931')", shadowOf(webView(form)).getLastLoadedUrl());
	}

	private static void pageAlerts(FormActivity form, String message) {
		// The alert text enable or disable tells the screen whether to use location. The JsResult
		// callback ignores the answer.
		shadowOf(webView(form)).getWebChromeClient().onJsAlert(webView(form), "file:///android_asset/", message, new JsResult(r -> { }));
	}

	@Test
	public void locationIsShownAndSentWithTheData() throws Exception {
		FormActivity form = openForm(logInToHome("alpineski"), 0);
		// Permission, an enabled provider and a simulated fix must all be in place before the
		// page's alert, so the screen finds a cached position to show.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(88.25);
		shadowOf(locations).simulateLocation(here);

		pageAlerts(form, "enable");
		assertEquals(View.VISIBLE, form.findViewById(R.id.row_latitude).getVisibility());
		assertEquals("22.5", ((TextView) form.findViewById(R.id.textView1)).getText().toString());
		assertEquals("88.25", ((TextView) form.findViewById(R.id.textView2)).getText().toString());

		// With geo set to enable, latitude and longitude are added as two more fields just before
		// the closing tag.
		pageAnswers(form, "enable", "<form><field><name>Site</name><value>North</value></field>");
		click(form, "Save");
		clickDialogButton(awaitDialog(app.getString(R.string.save_data)), AlertDialog.BUTTON_POSITIVE);
		awaitDialog("Form data saved successfully");
		assertEquals("<form><field><name>Site</name><value>North</value></field><field><name>Latitude</name><value>22.5</value></field>"
				+ "<field><name>Longitude</name><value>88.25</value></field></form>",
				savedData(stub.users.get("admin@alpineski.test").userId).get("data"));
	}

	@Test
	public void declinedGpsClosesTheFormAndNoLocationHidesTheRow() throws Exception {
		FormActivity form = openForm(logInToHome("trey"), 0);
		// disable hides the coordinates row.
		pageAlerts(form, "disable");
		assertEquals(View.INVISIBLE, form.findViewById(R.id.row_latitude).getVisibility());

		// With GPS switched off, enable asks whether to turn it on; declining must close the form.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		pageAlerts(form, "enable");
		clickDialogButton(awaitDialog("Would you like to enable GPS?"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());
	}
}
