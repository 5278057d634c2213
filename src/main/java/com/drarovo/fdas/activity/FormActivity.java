/*
 * Hosts a form page stored on the device in a WebView and submits what the user enters, either to
 * the server through FormDataAsyncTask or, when offline, into local databases. Injected script
 * calls ask the page for its form XML and its geo flag, and javascriptCallFinished and
 * javascriptCallFinishedGeo store the answers. Each save joins that XML with tempFormData, which
 * holds either GPS latitude and longitude fields or only the closing form tag. Links in the page
 * act as commands: one opens the image panel for a named image field, and another starts a barcode
 * scan whose result is written back into the page. The first image upload submits the form before
 * the image, and an Image_Upload status from the task's callback then starts the image post.
 * Upload counts for each field are sent back to the page with GiveImageCount.
 */
package com.drarovo.fdas.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovo.fdas.DB.AllFormsDB;
import com.drarovo.fdas.DB.FormDataDB;
import com.drarovo.fdas.DB.ImageDB;
import com.drarovo.fdas.Listeners.AlertDialogCallBack;
import com.drarovo.fdas.Listeners.FormDataSyncListener;
import com.drarovo.fdas.Tasks.FormDataAsyncTask;
import com.drarovo.fdas.Util.GPSTracker;
import com.drarovo.fdas.Util.JavaScriptHandler;
import com.drarovo.fdas.Util.Util;
import com.drarovo.fdas.constants.ConstantVO;
import com.drarovo.fdas.network.Mypost;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Receives FormDataAsyncTask results through the FormDataSyncListener callbacks, and image-post
 * results through getInBackground and loadUI.
 */
public class FormActivity extends BaseActivity implements FormDataSyncListener{
	private Context context;
	private FormDataAsyncTask asyncTask;

	private Dialog mDialog;
	/**
	 * tempFormData is the tail appended to the page's form XML on save. refereshLocation fills it
	 * with Latitude and Longitude fields plus "</form>", and the disable path sets it to "</form>"
	 * alone. geoValue holds the page's isGeo() answer.
	 */
	private String formUrl = "", formId = "", tempFormData = "",geoValue="",userID = "";
	byte[] imagedata;
	private TextView lat,lon;

	/**
	 * Static, so the last picked, captured or scaled image is shared by every instance of this
	 * activity. It is the image that gets uploaded or stored.
	 */
	private static Bitmap bitmap;
	private WebView myWebView ;
	/**
	 * UploadImage_ID is the page's image field taken from the image link.
	 * javascript_callback_Values is the form XML returned by fetchFormData().
	 */
	private String javascript_callback_Values,UploadImage_ID;
	private ImageView imgVw;
	private StringBuilder formDataWithGeo;
	private EditText edittext_ImageNotes;
	private LinearLayout ll1,layout_latlang;
	private GPSTracker gps;
	private double latitiude,longitude;
	private Button refreshLoc;
	/**
	 * Allows one automatic GPS check from the page's geo alert. It is turned back on after the
	 * user is sent to the location settings.
	 */
	private boolean gpsEnable =true;
	/**
	 * Becomes 1 once the page reports geo as enabled, so onResume checks GPS again after the user
	 * returns from the settings screen.
	 */
	private int forGps =0;
	/**
	 * uniqueId identifies the current submission on the server and in the local tables. A new one
	 * is made after each confirmed submission.
	 */
	private String responseString="",baseURL="",uniqueId="",formData="";
	/**
	 * Becomes true after an image upload succeeds, and later saves pass it to FormDataAsyncTask
	 * and store it as formStatus. Opening the image panel and confirming a submission reset it to
	 * false.
	 */
	private boolean isDataUpdate = false;
	String iurl="",jsonLayer="";
	private byte[] img = null;
	/**
	 * Request code for the barcode scan. The gallery pick uses 0 and the camera uses 1888.
	 */
	private int SCANNER_REQUEST_CODE = 123;
	boolean islogin = false;
	/**
	 * imageUploadFlag marks a FormDataAsyncTask started for an image, so the form-saved dialog is
	 * not shown for it. isFirstImageUploaded makes later images skip the form submission.
	 */
	private boolean imageUploadFlag = false,isFirstImageUploaded = false;
	/**
	 * The bitmap last sent for upload. The save-image button refuses to send it again until a new
	 * bitmap is picked or captured.
	 */
	Bitmap tempBitmap ;
	private int imageuploadcount = 0;
	private String barcode_id;
	/**
	 * Maps each image field ID to the number of images stored for it, either uploaded or saved
	 * locally. It is cleared when a submission is confirmed.
	 */
	private HashMap<String, Integer> ID_COUNT_MAP = new HashMap<String, Integer>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_fill_layout);
		context = this;
		// Each visit to this screen starts a new submission id, so its form data and images are
		// grouped under one key.
		uniqueId = new ConstantVO().getRandomUiid();
		userID = getIntent().getStringExtra("userID");
		formUrl = getIntent().getStringExtra("formUrl");
		formId = getIntent().getStringExtra("formId");
		baseURL = getIntent().getStringExtra("baseURL");

		System.out.println("Form URL-"+formUrl+"\n"+formId);
		myWebView = (WebView) findViewById(R.id.wv_form);
		edittext_ImageNotes=(EditText) findViewById(R.id.editText_description);
		layout_latlang=(LinearLayout) findViewById(R.id.row_latitude);
		ll1=(LinearLayout) findViewById(R.id.ll1);
		lat=(TextView) findViewById(R.id.textView1);
		lon=(TextView) findViewById(R.id.textView2);
		refreshLoc=(Button) findViewById(R.id.refreshLoc);
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();

		if(forGps==1)
			checkGPSEnabledOrNot();
	}

	/**
	 * Sets up the WebView with JavaScript, DOM storage and the MyHandler bridge before loading the
	 * form HTML.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		layout_latlang.setVisibility(View.INVISIBLE);
		javascript_callback_Values = "";
		myWebView.setWebViewClient(new myWebClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setBuiltInZoomControls(true); 	
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.requestFocus(View.FOCUS_DOWN);
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.addJavascriptInterface(new JavaScriptHandler(this), "MyHandler");
		imgVw = (ImageView) findViewById(R.id.imageView_picked);
		System.out.println("<<--------------LOADING FROM LOCAL<<--------------------");
		String data = new AllFormsDB().get_FDAS_form(FormActivity.this, formId);
		// Loading the HTML against the asset folder lets relative links in the form resolve to
		// files bundled in the app.
		myWebView.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8", null);
			
		myWebView.loadUrl("javascript:window.MyHandler.setResultGeo( isGeo() )");
		refreshLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkGPSEnabledOrNot();		
			}
		});
	}

	/**
	 * Starts the save flow with the save-confirmation text, and that flow first requests fresh
	 * values from the page.
	 */
	public void onSaveButtonClick(View v){

		onFormdataSaveButtonClick(context.getResources().getString(R.string.save_data),context.getResources().getString(R.string.app_name));
	}

	public void onTakePictureClicked(View v){
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an output file, the camera returns only a small thumbnail in the "data" extra,
		// which the 1888 case reads.
		startActivityForResult(cameraIntent, 1888); 
	}

	public void onSelectPhotoClicked(View v){	
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 0);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result goes back to the page as GiveBracodeValue(fieldId, "FORMAT:: contents").
		// Both parts are escaped so quotes or line breaks can't end the script string.
		if (requestCode == SCANNER_REQUEST_CODE && resultCode == RESULT_OK) {
			String contents = data.getStringExtra("SCAN_RESULT");
			String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
			Toast.makeText(getApplicationContext(), contents+"\n\n"+formatName, Toast.LENGTH_LONG).show();
			myWebView.loadUrl("javascript:GiveBracodeValue('"+escapeJs(barcode_id)+"','"+escapeJs(formatName)+":: "+escapeJs(contents)+"')");
		}

		// Case 0 is the gallery pick. The image shown in the view stays at full size, while the
		// bitmap kept for upload is resized to exactly 300 by 400.
		switch(requestCode) {
		case 0:
			if(resultCode == RESULT_OK){  
				Uri selectedImage = data.getData();
				InputStream imageStream = null;
				try {
					imageStream = getContentResolver().openInputStream(selectedImage);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The picture can't be read: the picked image stays as it was.
					Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
					break;
				}

				bitmap = BitmapFactory.decodeStream(imageStream);
				try {
					imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imgVw.setImageBitmap(bitmap);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// The scales are set independently, so the aspect ratio is not kept. For example,
				// 1200x1600 gives 0.25 and 0.25, but 800x800 gives 0.375 and 0.5, which stretches
				// the height.
				float scaleWidth = ((float) 300) / width;
				float scaleHeight = ((float) 400) / height;
				// CREATE A MATRIX FOR THE MANIPULATION
				Matrix matrix = new Matrix();
				// RESIZE THE BIT MAP
				matrix.postScale(scaleWidth, scaleHeight);

				// "RECREATE" THE NEW BITMAP
				bitmap = Bitmap.createBitmap(
						bitmap, 0, 0, width, height, matrix, false);

			}
		}


		if(resultCode == RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			// The camera thumbnail replaces the shared bitmap unscaled and is shown as is.
			if (requestCode == 1888 && resultCode == RESULT_OK) {
				bitmap = (Bitmap) data.getExtras().get("data");
				imgVw.setImageBitmap(bitmap);	
			}
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// A null becomes the text null inside the quotes. Otherwise backslashes are doubled first,
		// so the backslashes added for quotes and line breaks are not doubled again; for example,
		// it's becomes it\'s.
		if (value == null) {
			return "null";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the WebView's page and history in the bundle so restoreState can rebuild them
		// after the activity is recreated.
		myWebView.saveState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		myWebView.restoreState(savedInstanceState);

	}

	/**
	 * Handles the alert(isGeo()) sent from onPageFinished. The alert text decides whether the
	 * location row and refresh button are shown.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d("LogTag", message);
			// The alert is confirmed and true is returned, so no alert dialog is shown to the
			// user.
			result.confirm();
			if(message.equals("disable")){
				layout_latlang.setVisibility(View.INVISIBLE);
				refreshLoc.setVisibility(View.INVISIBLE);
			}
			else{
				forGps=1;
				layout_latlang.setVisibility(View.VISIBLE);
				refreshLoc.setVisibility(View.VISIBLE);
				// The GPS check runs only once per page alert, until the user is sent to the
				// settings and gpsEnable is set again.
				if(gpsEnable){
					checkGPSEnabledOrNot();
					gpsEnable = false;
				}
			}
			return true;
		}
	}

	/**
	 * Shows the given HTML text in a dialog the user must dismiss with OK.
	 */
	class MyJavaScriptInterface {

		private Context ctx;

		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}

		public void showHTML(String html) {
			new AlertDialog.Builder(ctx).setTitle("HTML").setMessage(html)
			.setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
		}
	}
	

	/**
	 * The geo flag is stored on the UI thread, so it can't change while a click handler that reads
	 * it is running.
	 */
	public void javascriptCallFinishedGeo(final String val) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				geoValue = val;
				Log.i("GeoVal", "Geoval: "+geoValue);
			}
		});
	}
	


	/**
	 * Asks the page to pass isGeo() to MyHandler.setResultGeo. The answer arrives later, not
	 * before this returns.
	 */
	public void callJavaScriptFunctionAndGetResultBackGeo(){
		myWebView.loadUrl("javascript:window.MyHandler.setResultGeo( isGeo() )");

	}



	/**
	 * Asks the page to pass fetchFormData() to MyHandler.setResult. Like the geo request, it
	 * returns before the answer arrives.
	 */
	public void callJavaScriptFunctionAndGetResultBack(int width, int marginLeft) {
		myWebView.loadUrl("javascript:window.MyHandler.setResult( fetchFormData() )");
	}

	@SuppressWarnings("unused")
	public void javascriptCallFinished(final String val) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				javascript_callback_Values = val;
			}
		});
	}

	/**
	 * Requests the form XML and geo flag as the dialog opens, so their answers can arrive while
	 * the user reads it.
	 */
	public void onFormdataSaveButtonClick(String msg,String alert){
		callJavaScriptFunctionAndGetResultBack(333,444);
		callJavaScriptFunctionAndGetResultBackGeo();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(alert);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {	
				// These repeat requests run on the UI thread. The callback values are only set in
				// runOnUiThread runnables, so the values read below are the ones from earlier
				// requests, such as those made when the dialog opened.
				callJavaScriptFunctionAndGetResultBack(333,444);
				callJavaScriptFunctionAndGetResultBackGeo();

				if (isOnline()) {

					// If geoValue is neither enable nor disable, no task is started and formData
					// is left as it was.
					if(geoValue.equals("enable")){
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
						asyncTask = new FormDataAsyncTask(FormActivity.this,formData,uniqueId,formId,userID,baseURL,isDataUpdate,false,false);
						asyncTask.Listener = FormActivity.this;
						asyncTask.execute();
					}

					else if(geoValue.equals("disable")){

						// With geo disabled, no location fields are added; only the closing tag
						// that fetchFormData() omits is appended.
						tempFormData="</form>";
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
						asyncTask = new FormDataAsyncTask(FormActivity.this,formData,uniqueId,formId,userID,baseURL,isDataUpdate,false,false);
						asyncTask.Listener = FormActivity.this;
						asyncTask.execute();}
				}else if (!isOnline()) {

					if(geoValue.equals("enable")){
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
					}
					else if(geoValue.equals("disable")){
						tempFormData="</form>";
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
					}
					
					ContentValues mValues = new ContentValues();
					mValues.put("uniqueID", uniqueId);
					mValues.put("formXmlID", formId);
					mValues.put("formDateTimeStamp", new ConstantVO().getCurrentDate());
					mValues.put("formContentData", formData);
					mValues.put("formBaseURL", baseURL);
					mValues.put("formUserID", userID);
					mValues.put("formStatus", isDataUpdate); 
					// The page is cleared once the data is stored and the saved dialog confirmed.
					showSaveOfflineConfirmation(mValues);	
				}	
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * The first image goes through FormDataAsyncTask in image mode, so the form is submitted
	 * before the image. Later images post straight away through MyBackgroundTask.
	 */
	public void onSaveImageButtonClicked(View v){

		if(isFirstImageUploaded == false){
			// Requires a bitmap different from the last one sent and an image in the view, which
			// stops the same image from being uploaded twice.
			if(bitmap!=tempBitmap && imgVw.getDrawable()!=null) { 
				islogin = Util.isInternetAvailable(getApplicationContext());

				if(islogin){

					if(geoValue.equals("enable")){
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
					}

					else if(geoValue.equals("disable")){
						tempFormData="</form>";
						formDataWithGeo = new StringBuilder(javascript_callback_Values);
						formData = formDataWithGeo.append(tempFormData).toString();
					}

					tempBitmap = bitmap;
					// The last argument marks image mode. A status of Image_Upload in
					// formdataAsyncListenerCallbackOnFail then starts the image post.
					asyncTask = new FormDataAsyncTask(FormActivity.this,formData,uniqueId,formId,userID,baseURL,false,false,true);
					asyncTask.Listener = FormActivity.this;
					imageUploadFlag = true;
					asyncTask.execute();
				}
				else {
					if(!islogin){		
						// When offline, the user can store the form and image locally through
						// insert_record.
						showalert(context.getResources().getString(R.string.nonetwork_savelocally_message), context.getResources().getString(R.string.network_failure), formData, uniqueId, formId, userID, baseURL, isDataUpdate);
					}
				} 	
			}
			else {
				showErrorDialog(context.getResources().getString(R.string.alert),"You havn't selected any Image!!\nPlease select an Image.",false);
			}
		}else if(isFirstImageUploaded == true){
			System.out.println("<<---------------------is Image Upload already done---------------->>");
			if(bitmap!=tempBitmap && Util.hasImage(imgVw)){
				if(Util.isInternetAvailable(context)){
					new MyBackgroundTask(FormActivity.this).execute("");
				}
				else if (!Util.isInternetAvailable(context)) {
					showalert(context.getResources().getString(R.string.nonetwork_savelocally_message), context.getResources().getString(R.string.network_failure), formData, uniqueId, formId, userID, baseURL, isDataUpdate);
				}
			}

			else {
				System.out.println("<<---------------------Bitmap is null---------------->>");
				showErrorDialog(context.getResources().getString(R.string.alert),"You havn't selected any Image!!\nPlease select an Image.",false);

			}
		}

	}
	

	public void cmdCancel(View v){
		ll1.setVisibility(View.INVISIBLE);
	}
	
	public void onCancelbuttonclicked_main(View v){
		super.onBackPressed();
	}

	@Override
	public void getInBackground(String json) {
		parseSaveClient(json);	
	}

	/**
	 * Encodes the note with UTF-8 and posts the shared bitmap to image.ashx under this
	 * submission's uniqueId. The answer goes into responseString.
	 */
	private void parseSaveClient(String _jSonData){
		if (isOnline()){
			try {
				Boolean is_image_note_Valid = checkImageNotesCredibility(edittext_ImageNotes.getText().toString().trim());
				if(is_image_note_Valid)
				{
					String image_note = URLEncoder.encode(edittext_ImageNotes.getText().toString().trim(), "UTF-8");
					iurl = baseURL+"image.ashx?mode=ad&uqid="+uniqueId+"&tag="+image_note;
					try {
						responseString = new Mypost(bitmap,FormActivity.this,iurl,"FDAS").executeMultipartPost_Image();
					} catch (Exception e) {				
						e.printStackTrace();
						// No answer: loadUI reports the failure, not an earlier upload's success.
						responseString = "fail";
					}
				}else if(!is_image_note_Valid){
					responseString ="INVALID_INPUT";
					// This dialog posts itself to the UI thread, so it can be shown from this
					// method whatever thread it runs on.
					showErrorDialog("Invalid string!", " Special characters \" , ' & \\ not allowed.");	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else { error = "Internet connection is slow. Please try again."; }
	}

	@Override
	public void loadUI() throws Exception {
		if (responseString.trim() != null) {
			if (responseString.equalsIgnoreCase("fail")) {
				showErrorDialog(context.getResources().getString(R.string.failure),"Photo cannot be Uploaded!!"+jsonLayer,false);
			}else if (responseString.trim().equalsIgnoreCase("Success.")) {
				System.out.println("LoadUI "+responseString);
				isDataUpdate=true;
				imageuploadcount = 0 ;
				// Counts uploads for each field: the first success for field 3 stores 1 and calls
				// GiveImageCount(3,1), and the next stores 2. The ID goes into the call without
				// quotes.
				if((ID_COUNT_MAP.size()>0)&&(ID_COUNT_MAP.containsKey(UploadImage_ID))){
					imageuploadcount = ID_COUNT_MAP.get(UploadImage_ID);
					imageuploadcount = imageuploadcount +1;
					ID_COUNT_MAP.put(UploadImage_ID, imageuploadcount);
				}else{
					imageuploadcount = imageuploadcount +1;
					ID_COUNT_MAP.put(UploadImage_ID, imageuploadcount);
				}
				myWebView.loadUrl("javascript:GiveImageCount("+UploadImage_ID+","+String.valueOf(ID_COUNT_MAP.get(UploadImage_ID))+");");
				showSuccessDialogForImage(context.getResources().getString(R.string.image_upload_complete));
				// From now on, images skip the form submission and post directly.
				isFirstImageUploaded = true;
			}else if (responseString.trim().equalsIgnoreCase("INVALID_INPUT")) {
				Toast.makeText(this, "Invalid input", Toast.LENGTH_SHORT).show();
				imgVw.setImageBitmap(null);
			}else {
				Toast.makeText(this, ""+responseString, Toast.LENGTH_SHORT).show();
				imgVw.setImageBitmap(null);
			}
		} else { error = "Internet connection is slow. Please try again."; }

	}

	@Override
	public void formdataAsyncListenerCallback(String status, String formID) {
		// Clears the picked image whenever the task reports a status.
		imgVw.setImageBitmap(null);
	}

	@Override
	public void formdataAsyncListenerUpdateInsertCallback(boolean status) {	
		// Form-saved success is shown only for plain form saves, not for a task started for an
		// image.
		if(status && !imageUploadFlag)
			showDialogFormSubmission("Success","Form data saved successfully",false);
	}

	@Override
	public void formdataAsyncListenerCallbackOnFail(String status) {
		if(status!=null){
			if(status.equalsIgnoreCase("Network_Error")){
				showErrorDialog("Alert","Network failure. Please check your Internet Connection.",false);
				imgVw.setImageBitmap(null);
			}else if(status.equalsIgnoreCase("Update")){
				imgVw.setImageBitmap(null);
				showDialogFormSubmission("Success","Form data uploaded successfully",false);
			}
			else if(status.equalsIgnoreCase("Form_Update")){
				showDialogFormSubmission("Success","Form data saved successfully",false);
			}
			else if(status.equalsIgnoreCase("Image_Upload")){
				imageUploadFlag = false;
				new MyBackgroundTask(FormActivity.this).execute("");
			}
		}	else{
			showErrorDialog("Alert","Network Failure. Sorry, the request could not be processed at the moment.",false);
			imgVw.setImageBitmap(null);
		}	
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the image panel if it is open, and only leaves the screen when the
		// panel is already hidden.
		if(ll1.getVisibility() == View.VISIBLE){
			ll1.setVisibility(View.INVISIBLE);
		}
		else
			super.onBackPressed();
	}
	
	/**
	 * Rejects notes containing a single quote, a double quote or a backslash, and allows any other
	 * text.
	 */
	private Boolean checkImageNotesCredibility(String Note) {

		if (Note.contains("'") || Note.contains("\"") || Note.contains("\\"))
		{
			return false;
		}
		else 
		{
			return true;

		}
	}

	/**
	 * The form record is saved before the try block, so it stays stored even if the image part
	 * below fails. The parameters shadow the fields with the values captured when showalert was
	 * called.
	 */
	private void insert_record(String formdata,String uniqueId,String formId,String userID,String baseURL,boolean isDataUpdate){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Stores the image as PNG. PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG,100, bos);
		byte[] img = bos.toByteArray();
		if(geoValue.equals("enable")){
			formDataWithGeo = new StringBuilder(javascript_callback_Values);
			formData = formDataWithGeo.append(tempFormData).toString();
		}
		else if(geoValue.equals("disable")){
			tempFormData="</form>";
			formDataWithGeo = new StringBuilder(javascript_callback_Values);
			formData = formDataWithGeo.append(tempFormData).toString();
		}
		
		ContentValues mValues = new ContentValues();
		mValues.put("uniqueID", uniqueId);
		mValues.put("formXmlID", formId);
		mValues.put("formDateTimeStamp", new ConstantVO().getCurrentDate());
		mValues.put("formContentData", formData);
		mValues.put("formBaseURL", baseURL);
		mValues.put("formUserID", userID);
		mValues.put("formStatus", isDataUpdate); 
		new FormDataDB().saveFormData(context, mValues);

		ContentValues cv = new ContentValues();
		cv.put("image",img);
		cv.put("imageUniqueID",uniqueId);
		try {
			cv.put("imageTag",URLEncoder.encode(edittext_ImageNotes.getText().toString().trim(), "UTF-8"));
			cv.put("imageFormID",formId);
			// Stores the formdata argument captured when the dialog was built, while
			// formContentData above holds the formData just rebuilt.
			cv.put("imageFormData",formdata);
			cv.put("imageUserID",userID);
			cv.put("imageBaseUrl",baseURL);
			cv.put("isDataUpdate",isDataUpdate);
			new ImageDB().saveImage(context, cv);
			clearPictureUploadView();
			imageuploadcount = 0 ;
			// Applies the same per-field counting as an online upload, so the page shows local
			// saves in its count too.
			if((ID_COUNT_MAP.size()>0)&&(ID_COUNT_MAP.containsKey(UploadImage_ID))){
				imageuploadcount = ID_COUNT_MAP.get(UploadImage_ID);
				imageuploadcount = imageuploadcount +1;
				ID_COUNT_MAP.put(UploadImage_ID, imageuploadcount);
			}else{
				imageuploadcount = imageuploadcount +1;
				ID_COUNT_MAP.put(UploadImage_ID, imageuploadcount);
			}
			showSuccessDialogForImage(context.getResources().getString(R.string.image_upload_complete_local));
			myWebView.loadUrl("javascript:GiveImageCount("+UploadImage_ID+","+String.valueOf(ID_COUNT_MAP.get(UploadImage_ID))+");");
			isFirstImageUploaded = true;
		} catch (Exception e) {
			Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}	
	}


	/**
	 * Asks whether to store the form and image on the device. The form values are captured when
	 * the dialog is built, not when Yes is tapped.
	 */
	private void showalert(String msg ,String alert,final String formdata,final String uniqueId, final String formId,final String userID, final String baseURL,final boolean isDataUpdate){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(alert);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {	
				insert_record(formdata,uniqueId,formId,userID,baseURL,isDataUpdate);
				clearPictureUploadView();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the dialog through runOnUiThread, so callers on other threads can use it.
	 */
	private void showErrorDialog(final String title, final String message){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(FormActivity.this);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int id) {					
						dialog.cancel();				
					}
				});
				builder.show();
			}
		});
	}


	/**
	 * Yes clears the image and note so another image can be added, and No closes the image panel.
	 */
	private void showSuccessDialogForImage(String msg){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Success");
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setIcon(R.drawable.icon_success);
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {	
				imgVw.setImageBitmap(null);
				edittext_ImageNotes.setText("");
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ll1.setVisibility(View.INVISIBLE);
			}
		});
		dialog.show();
	}

	/**
	 * Saves the prepared record to FormDataDB only if the user agrees. Cancel discards it and
	 * leaves the page unchanged.
	 */
	private void showSaveOfflineConfirmation(final ContentValues mValues ){
		Util.showCallBackMessageWithOkCancel(context, "Network Failure.\n\nWould you like to save the data offline?", new AlertDialogCallBack() {
			@Override
			public void onSubmit() {
				new FormDataDB().saveFormData(context, mValues);
				showDialogFormSubmission("Successful",context.getString(R.string.save_offline_form), false);
			}
			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Shown only while the activity is not finishing. OK resets everything tied to one submission:
	 * the page fields, the id, the image state and the counts.
	 */
	private void showDialogFormSubmission(final String title, final String alert,final boolean finishActivity) {	
				if(!isFinishing()) {	
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle(title);
					alertDialog.setMessage(alert);
					alertDialog.setIcon(R.drawable.icon_success);
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isDataUpdate=false;
							formData = "";
							myWebView.loadUrl("javascript:ClearForm();");
							uniqueId = new ConstantVO().getRandomUiid();
							isFirstImageUploaded = false;
							imageuploadcount = 0;
							ID_COUNT_MAP.clear();
							// All four calls in this class pass false, so confirming leaves the
							// activity open for a new form.
							if(finishActivity){
								finish();
							}
						}
					});
					alertDialog.show();
				}
	}
	private void clearPictureUploadView(){
		System.out.println(">>----------------Clear Image View Called ---------------------------->>");
		imgVw.setImageBitmap(null);
		edittext_ImageNotes.setText("");
	}

	private void checkGPSEnabledOrNot(){
		// Checks only the GPS provider. Network location being on does not count as enabled.
		boolean enabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!enabled){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Would you like to enable GPS?").setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(callGPSSettingIntent);
					gpsEnable = true;
				}
			});
			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// Declining to turn on GPS closes the form screen.
					finish();
				}
			});
			AlertDialog alert = alertDialogBuilder.create();
			alert.show();
		}
		else{
			refereshLocation();
		}
	}

	/**
	 * Reads one fix from GPSTracker and builds the location tail. For example, 12.5 and 77.25 give
	 * Latitude 12.5 and Longitude 77.25 fields, followed by "</form>".
	 */
	private void refereshLocation(){
		gps = new GPSTracker(this);
		gps.getLocation();
		latitiude = gps.latitude;
		longitude = gps.longitude;
		tempFormData = "<field><name>Latitude</name><value>"+latitiude+"</value></field><field><name>Longitude</name><value>"+longitude+"</value></field></form>";
		lat.setText(String.valueOf(latitiude));
		lon.setText(String.valueOf(longitude));
	}

	private class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mDialog= new Dialog(FormActivity.this);
			mDialog.setCancelable(false);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			mDialog.setContentView(R.layout.custom_progress_dialog_small);

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("URL: "+url);
			if(url.contains("http://www.google.co.in/")){
				callJavaScriptFunctionAndGetResultBack(333,444);
				callJavaScriptFunctionAndGetResultBackGeo();
				// The image link names the page's image field, as in "...?id=3"; GiveImageCount
				// reports the count for it.
				if(url.contains("="))
					UploadImage_ID = url.substring(url.indexOf('=') + 1);
				if(ll1.getVisibility() == View.INVISIBLE){
					isDataUpdate=false;
					ll1.setVisibility(View.VISIBLE);
				}
				imgVw.setImageBitmap(null);
				edittext_ImageNotes.setText("");
			}
			else if(url.contains("http://www.google.com/")){
				callJavaScriptFunctionAndGetResultBack(333,444);
				callJavaScriptFunctionAndGetResultBackGeo();
				
				String[] urlArray = url.split("\\?");
				String[] valueArray= urlArray[1].split("\\=");
				
				  barcode_id = valueArray[1];
				// Starts an external barcode scanner by its action. The result comes back in
				// onActivityResult with SCANNER_REQUEST_CODE.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "SCAN_MODE");
				startActivityForResult(intent, SCANNER_REQUEST_CODE);
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		public void onPageFinished(WebView view,String url) {			
			super.onPageFinished(view, url);
			// Clearing the cache on each finish keeps no cached copy of what the page loaded.
			view.clearCache(true);  
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Raises the page's geo flag as an alert, which MyWebChromeClient turns into showing
			// or hiding the location row.
			view.loadUrl("javascript:alert(isGeo())");
		}
	}
}
