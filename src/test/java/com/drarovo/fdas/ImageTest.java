package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.drarovo.fdas.DB.FormDataDB;
import com.drarovo.fdas.DB.ImageDB;
import com.drarovo.fdas.activity.FormActivity;
import com.drarovo.fdas.activity.HomeActivity;
import com.drarovo.fdas.activity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageTest extends FdasTestCase {

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The page's image link opens the panel; the gallery hands back a picture. */
	private void pickPhoto(FormActivity form) {
		FormTest.pageAnswers(form, "disable", "<form name=\"Stock\"><field><name>Quantity</name><value>2</value></field>");
		shadowOf(FormTest.webView(form)).getWebViewClient().shouldOverrideUrlLoading(FormTest.webView(form), "http://www.google.co.in/?id=3");
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll1).getVisibility());
		click(form, "Select Photo");
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		type(form, R.id.editText_description, "front door");
	}

	private static String uniqueIdOf(FormActivity form) {
		return org.robolectric.util.ReflectionHelpers.getField(form, "uniqueId");
	}

	@Test
	public void imageUploadedOnlineReachesTheServiceAndThePageCount() throws Exception {
		FormActivity form = FormTest.openForm(logInToHome("humongous"), 1);
		pickPhoto(form);
		click(form, "Upload");
		clickDialogButton(awaitDialog(app.getString(R.string.image_upload_complete)), AlertDialog.BUTTON_NEGATIVE);
		List<fdasstub.FdasStub.Image> images = stub.images.get(uniqueIdOf(form));
		assertEquals(1, images.size());
		assertEquals("front door", images.get(0).tag);
		assertTrue(images.get(0).bytes.length > 0);
		assertEquals("javascript:GiveImageCount(3,1);", shadowOf(FormTest.webView(form)).getLastLoadedUrl());

		FormTest.pageAnswers(form, "disable", "<form><field><name>Quantity</name><value>3</value></field>");
		click(form, "Save");
		clickDialogButton(awaitDialog(app.getString(R.string.save_data)), AlertDialog.BUTTON_POSITIVE);
		awaitDialog("Form data uploaded successfully");
		assertEquals("<form><field><name>Quantity</name><value>3</value></field></form>",
				stub.formData.get(uniqueIdOf(form)).get("data"));

		stopStub();
		pickPhoto(form);
		click(form, "Upload");
		awaitDialog("Photo cannot be Uploaded!!");
	}

	@Test
	public void cameraPictureIsShownAndNoPictureIsRefused() throws Exception {
		FormActivity form = FormTest.openForm(logInToHome("graphicdesign"), 1);
		click(form, "Upload");
		awaitDialog("You havn't selected any Image!!\nPlease select an Image.");
		click(form, "Take Photo");
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertSame(thumbnail, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imageView_picked)).getDrawable()).getBitmap());

		click(form, "Select Photo");
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/deleted.jpg")));
		assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
		assertSame(thumbnail, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imageView_picked)).getDrawable()).getBitmap());
	}

	@Test
	public void offlineImageIsKeptAndUploadedLaterFromHome() throws Exception {
		HomeActivity home = logInToHome("northwindtraders");
		FormActivity form = FormTest.openForm(home, 1);
		String uniqueId = uniqueIdOf(form);
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		pickPhoto(form);
		click(form, "Upload");
		clickDialogButton(awaitDialog(app.getString(R.string.nonetwork_savelocally_message)), AlertDialog.BUTTON_POSITIVE);
		awaitDialog(app.getString(R.string.image_upload_complete_local));
		assertEquals(1, new ImageDB().getImage(form, uniqueId).size());
		assertEquals(1, new FormDataDB().getFormData(form).size());
		assertNull(stub.images.get(uniqueId));

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		click(home, "Upload");
		awaitDialog("Offline Data Uploaded Successfully!!");
		assertEquals("<form name=\"Stock\"><field><name>Quantity</name><value>2</value></field></form>", stub.formData.get(uniqueId).get("data"));
		assertEquals("front door", stub.images.get(uniqueId).get(0).tag);
		assertEquals(0, new ImageDB().getImage(form, uniqueId).size());
		assertEquals(0, new FormDataDB().getFormData(form).size());

		click(home, "Upload");
		assertEquals("Offline Data already in Sync.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineDataStaysWhenTheServiceFailsItsUpload() throws Exception {
		HomeActivity home = logInToHome("wideworld");
		ContentValues row = new ContentValues();
		row.put("uniqueID", "u-1");
		row.put("formXmlID", "102");
		row.put("formContentData", "<form></form>");
		row.put("formBaseURL", baseUrl());
		row.put("formStatus", false);
		new FormDataDB().saveFormData(home, row);
		stopStub();
		click(home, "Upload");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, new FormDataDB().getFormData(home).size());
	}
}
