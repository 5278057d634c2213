/*
 * Shows the forms approved for the signed-in user and uploads form submissions that were saved
 * offline. On creation and on refresh, FormLoadAsynTask calls parseXML off the UI thread. parseXML
 * fetches the form list XML from the service at baseURL, builds formStatuslist, then downloads
 * each form's definition into AllFormsDB. The adapter is bound back on the UI thread. Tapping a
 * row opens FormActivity for that form. The upload button starts a chain: FormDataSyncTask sends
 * the first queued row, its callback uploads that row's images one by one through
 * ImageUploadAsyncTask, and once no images remain the row is deleted and the next row is sent.
 */
package com.drarovo.fdas.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovo.fdas.DB.AllFormsDB;
import com.drarovo.fdas.DB.FormDataDB;
import com.drarovo.fdas.DB.ImageDB;
import com.drarovo.fdas.Listeners.FormDataSyncListener;
import com.drarovo.fdas.Listeners.ImageUploadListener_offline;
import com.drarovo.fdas.Model.Form;
import com.drarovo.fdas.Model.Image;
import com.drarovo.fdas.Tasks.FormDataAsyncTask;
import com.drarovo.fdas.Tasks.FormDataSyncTask;
import com.drarovo.fdas.Tasks.ImageUploadAsyncTask;
import com.drarovo.fdas.Util.CustomAsynkLoader;
import com.drarovo.fdas.Util.Util;
import com.drarovo.fdas.VO.FormStatus;
import com.drarovo.fdas.constants.ConstantVO;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, FormDataSyncListener, ImageUploadListener_offline {
	private int FormdataRowCount;
	ImageView iv, iv2;
	String iurl;
	Bitmap bitmap;
	ListView listView;
	CustomAsynkLoader mDialog;
	private ProgressDialog progressDialog;
	public TextView textViewFormCount;
	int pos;
	FormDataAsyncTask task;

	private DocumentBuilder db;
	private Document doc;
	private LinearLayout optionLayout;
	private Animation upAnim, downAnim;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private URL url;
	private String jsonLayer = null, formNames = "", formIds = "";
	private String formUrl = "";
	private String formFilURl = "";
	private String userID = "";
	public String strFormName = "";
	public String strFormId = "";
	Button upload;

	private String baseURL;
	/**
	 * Rebuilt by parseXML on the background thread and read by the adapter, onItemClick and
	 * fetchformdata. It stays null if the first load runs while offline, which onPostExecute
	 * checks.
	 */
	public List<FormStatus> formStatuslist;
	private String orgID;
	private String email;

	private FormLoadAsynTask formLoadAsynTask = null;

	/**
	 * Holds -10 until a load with a fetched list finishes, then the number of forms shown.
	 */
	public int formSize = -10;
	/**
	 * Number of FDAS_Form_Svc elements in the last parse; it equals formStatuslist's size because
	 * each element adds exactly one entry, so fetchformdata can index the list up to it.
	 */
	private int nodelength = 0;

	String responseString = null;

	private String TAG = "HomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		listView = (ListView) findViewById(R.id.listViewPoints);

		orgID = getIntent().getStringExtra("orgID");
		baseURL = getIntent().getStringExtra("baseURL");
		userID = getIntent().getStringExtra("userID");
		email = getIntent().getStringExtra("email");
		optionLayout = (LinearLayout) findViewById(R.id.optionsLayout);
		// The extras above must be read before this starts, because parseXML builds its request
		// URL from baseURL.
		new FormLoadAsynTask(HomeActivity.this).execute();

		upAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_noalpha);
		downAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_noalpha);
		Button btnOption = (Button) findViewById(R.id.buttonOptions);
		btnOption.setOnClickListener(this);
		upload = (Button) findViewById(R.id.buttonUpload);
		listView.setOnItemClickListener(this);
		upload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (isOnline()) { // check for Internet connectivity

					ArrayList<Form> formDataArray = new FormDataDB()
							.getFormData(HomeActivity.this);
					Log.v(TAG, "Size: " + formDataArray.size() + " "
							+ formDataArray);
					// Only the first queued row is sent here; the remaining rows follow through
					// formdataAsyncListenerCallback and onUploadOfflineData.
					if (formDataArray.size() > 0) {
						Log.v(TAG,
								"formdata: " + formDataArray.get(0).formData);
						uploadFormData(formDataArray);

					} else {

						Toast.makeText(HomeActivity.this,
								"Offline Data already in Sync.",
								Toast.LENGTH_SHORT).show();

					}

				} else if (!isOnline()) {

					Toast.makeText(
							HomeActivity.this,
							"No internet connection available, please make sure you are Online.",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Any other visibility, such as GONE, leaves the panel untouched.
		if (optionLayout.getVisibility() == View.INVISIBLE) {
			optionLayout.setVisibility(View.VISIBLE);
			optionLayout.startAnimation(upAnim);
		} else if (optionLayout.getVisibility() == View.VISIBLE) {
			optionLayout.startAnimation(downAnim);
			optionLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void cmdLogout(View v) {

		// Either branch clears the in-memory credentials, saves empty strings for the stored user
		// name and password, and finishes, so the outcome doesn't depend on ConstantVO.username.
		if (ConstantVO.username != null) {
			try {
				ConstantVO.username = null;
				ConstantVO.password = null;
				ConstantVO.saveUserDataToPrefrences("USER_NAME", this, "");
				ConstantVO.saveUserDataToPrefrences("PASSWORD", this, "");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			this.finish();

		} else {
			try {
				ConstantVO.username = null;
				ConstantVO.password = null;
				ConstantVO.saveUserDataToPrefrences("USER_NAME", this, "");
				ConstantVO.saveUserDataToPrefrences("PASSWORD", this, "");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			this.finish();
		}
	}

	public void cmdChangePassword(View v) {
		optionLayout.startAnimation(downAnim);
		optionLayout.setVisibility(View.INVISIBLE);
		// Passes the session values ChangePasswordActivity needs to reach the same service.
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		intent.putExtra("email", email);
		intent.putExtra("orgID", orgID);
		intent.putExtra("baseURL", baseURL);
		startActivity(intent);
	}

	public void cmdCancel(View v) {
		optionLayout.startAnimation(downAnim);
		optionLayout.setVisibility(View.INVISIBLE);

	}

	public void cmdRefresh(View v) {
		// Starts a full reload, which rebuilds the list and downloads every form definition again.
		new FormLoadAsynTask(HomeActivity.this).execute();
		optionLayout.startAnimation(downAnim);
		optionLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * Method for parsing Form Model List as an XML and its function
	 * 
	 * @throws TransformerException
	 * 
	 */

	public void parseXML() throws TransformerException {

		// Replaced on every call, so entries never pile up across refreshes.
		formStatuslist = new ArrayList<FormStatus>();
		String urlForm = baseURL + "Service1.svc/FDGetAllForms";
		try {
			url = new URL(urlForm);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			doc = db.parse(new InputSource(url.openStream()));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Set the source to the DOM tree model
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (doc != null) {
			// Merging adjacent text nodes lets getFirstChild below return each element's whole
			// text.
			doc.getDocumentElement().normalize();

			// Each FDAS_Form_Svc element gives one FormStatus from its form_xml_id and form_name
			// children, while the id child only sets formUrl.
			NodeList formNodes = doc.getElementsByTagName("FDAS_Form_Svc");

			int count = formNodes.getLength();
			nodelength = count;
			for (int i = 0; i < count; i++) {
				Element e = (Element) formNodes.item(i);

				NodeList formXmlIdNodes = e.getElementsByTagName("form_xml_id");

				// strFormId and strFormName are fields, so an element missing a tag inherits the
				// previous element's value; for example, if the second form lacks form_name, it is
				// listed under the first form's name.
				if (formXmlIdNodes.getLength() > 0) {
					strFormId = formXmlIdNodes.item(0).getFirstChild().getNodeValue();
				}

				NodeList formNameNodes = e.getElementsByTagName("form_name");
				if (formNameNodes.getLength() > 0) {
					strFormName = formNameNodes.item(0).getFirstChild().getNodeValue();

				}
				NodeList idNodes = e.getElementsByTagName("id");
				if (idNodes.getLength() > 0) {
					formUrl = idNodes.item(0).getFirstChild().getNodeValue();
				}

				FormStatus formStatus = new FormStatus(strFormName, strFormId);

				formStatuslist.add(formStatus);

			}

		}

		// Definitions are cached only after the list is complete; an IOException ends the loop, so
		// later forms are not saved.
		if (Util.isInternetAvailable(HomeActivity.this)) {

			try {
				fetchformdata();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {

		// position indexes formStatuslist directly, which matches the row order the adapter
		// renders.
		formNames = formStatuslist.get(position).getFormName();

		formIds = formStatuslist.get(position).getId();

		formFilURl = baseURL + "Service1.svc/FDGetForm?formId=" + formIds;

		Intent intent = new Intent(this, FormActivity.class);
		intent.putExtra("formName", formNames);
		intent.putExtra("formId", formIds);
		intent.putExtra("formUrl", formFilURl);
		intent.putExtra("userID", userID);
		intent.putExtra("baseURL", baseURL);
		startActivity(intent);
	}

	/**
	 * Renders formStatuslist. The constructor writes the given list into the activity field rather
	 * than keeping its own copy, so the rows always reflect the activity's current list.
	 */
	public class CustomeListAdapter extends BaseAdapter {
		Context context;
		HomeActivity customeList;
		private LayoutInflater mInflater;

		public CustomeListAdapter(Context context, List<FormStatus> result) {

			formStatuslist = result;
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * Leaves mInflater unset; getView needs an adapter built with the two-argument
		 * constructor.
		 */
		public CustomeListAdapter() {
			super();
		}

		public int getCount() {
			return formStatuslist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled row carries its ViewHolder as its tag, so inflation and view lookups happen
		 * only when convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View hView = convertView;
			if (convertView == null) {
				hView = mInflater.inflate(R.layout.home_custome_list, null);

				holder = new ViewHolder();
				holder.formName = (TextView) hView
						.findViewById(R.id.textFormName);
				holder.formId = (TextView) hView.findViewById(R.id.textFormId);

				hView.setTag(holder);
			}

			holder = (ViewHolder) hView.getTag();

			holder.formName.setText(formStatuslist.get(position).getFormName());
			holder.formId.setText(formStatuslist.get(position).getId());

			return hView;
		}
	}

	class ViewHolder {
		TextView formName, formId;
	}

	/**
	 * Shows the loader, runs parseXML together with every per-form download in the background,
	 * then binds the list and the form count on the UI thread.
	 */
	public class FormLoadAsynTask extends AsyncTask<Void, Void, String> {

		boolean threadCompleateFlag = false;

		public FormLoadAsynTask(Context context) {
			// Replaces the activity's shared mDialog, so the show and dismiss calls below act on
			// the dialog made for this task.
			mDialog = new CustomAsynkLoader(HomeActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog.isDialogShowing() == false) {
				mDialog.ShowDialog();

			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// When offline, formStatuslist keeps its previous value, which is null on the first
			// load.
			if (isOnline()) {

				try {
					parseXML();
				} catch (TransformerException e) {
					e.printStackTrace();
				}
			} else {

				showErrorDialog("Alert", "Unable to get network connections",
						true);
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog.isDialogShowing()) {
				mDialog.DismissDialog();

			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mDialog.isDialogShowing()) {
				mDialog.DismissDialog();

			}
			// Without network the list was never fetched; doInBackground has said so.
			if (formStatuslist == null) {
				return;
			}

			CustomeListAdapter adapter = new CustomeListAdapter(
					HomeActivity.this, formStatuslist);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();

			formSize = formStatuslist.size();

			textViewFormCount = (TextView) findViewById(R.id.textViewForm);

			// With zero forms the notice is shown and the count text still reads 0.
			if (formStatuslist.size() <= 0) {

				showErrorDialog(
						"Important Note",
						"You currently have no active form. Please request your admin to create forms by visiting\n www.formsportal.example",
						false);

			}
			textViewFormCount.setText("You have " + formStatuslist.size()
					+ " forms approved");

		}
	}

	String formData = null;
	String uniqueId = null;
	String formId = null;
	String tag = null;
	byte[] image = null;
	boolean isDataUpdate = false;

	/**
	 * Sends one blocking GET per form in list order, each with its own client that is shut down
	 * once the body has been read, and stores the returned XML.
	 */
	private void fetchformdata() throws ClientProtocolException, IOException {

		for (int i = 0; i < nodelength; i++) {
			String formid = formStatuslist.get(i).getId();

			String formName = formStatuslist.get(i).getFormName();
			String requesturl = baseURL + "Service1.svc/FDGetForm?formId="
					+ formid;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(requesturl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			String xml = EntityUtils.toString(httpEntity);
			httpClient.getConnectionManager().shutdown();
			savewebpage(xml, formid, formName);

		}
	}

	/**
	 * Each call adds one AllFormsDB row holding the form's id, name and raw definition XML.
	 */
	private void savewebpage(String xml, String formId, String formName) {
		ContentValues cv = new ContentValues();
		cv.put("formID", formId);
		cv.put("formData", xml);
		cv.put("formName", formName);
		new AllFormsDB().Add_BMF_Forms(this, cv);

	}

	private void uploadFormData(ArrayList<Form> formDataArray) {

		// Only element 0 is used, so the caller must pass a non-empty list; the serial executor
		// keeps sync tasks running one after another.
		FormDataSyncTask task = new FormDataSyncTask(this,
				formDataArray.get(0).formData, formDataArray.get(0).uniqueID,
				formDataArray.get(0).formId, formDataArray.get(0).userID,
				formDataArray.get(0).baseURL, Boolean.valueOf(formDataArray.get(0).status),
				true, false, formDataArray.get(0).date);
		task.Listener = this;
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
	}

	@Override
	public void formdataAsyncListenerCallback(String status, String UNIQUE_ID) {

		System.out.println("Status:: " + status);
		if (status.equalsIgnoreCase("true")) {

			ArrayList<Image> imageArray = new ImageDB().getImage(this,
					UNIQUE_ID);
			if (imageArray.size() > 0) {

				// imageCount stays 0, so each pass takes the first remaining image; because
				// uploaded images are deleted, repeated passes reach every image.
				Bitmap b1 = BitmapFactory.decodeByteArray(
						imageArray.get(imageCount).getImage(), 0,
						imageArray.get(imageCount).getImage().length);

				ImageUploadAsyncTask task = new ImageUploadAsyncTask(this,
						imageArray.get(imageCount).getBaseURL(), imageArray
								.get(imageCount).getUniqueID(), imageArray
								.get(imageCount).getTag(), b1, imageArray
								.get(imageCount).getImageID());
				task.Listener = this;
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
			} else {

				new FormDataDB().deleteFormRow(this, UNIQUE_ID);
				onUploadOfflineData();
			}

		}
	}

	/**
	 * Left empty, so insert or update results do not change the screen.
	 */
	@Override
	public void formdataAsyncListenerUpdateInsertCallback(boolean status) {

	}

	/**
	 * Left empty, so a failed sync ends the chain without a message.
	 */
	@Override
	public void formdataAsyncListenerCallbackOnFail(String status) {

	}

	private int imageCount = 0;

	/**
	 * Runs after a row and all its images are gone: it sends the next row, or reports success when
	 * the queue is empty. When offline it shows a network error and leaves the rows for the next
	 * upload press.
	 */
	private void onUploadOfflineData() {

		if (Util.isInternetAvailable(this)) {

			ArrayList<Form> formDataArray = new FormDataDB()
					.getFormData(HomeActivity.this);
			Log.v(TAG, "Size: " + formDataArray.size() + " " + formDataArray);
			if (formDataArray.size() > 0) {
				Log.v(TAG, "formdata: " + formDataArray.get(0).formData);
				uploadFormData(formDataArray);

			} else {
				showSuccessDialog(getResources().getString(R.string.app_name),
						"Offline Data Uploaded Successfully!!", false);

			}
		}

		else {
			showErrorDialog(getResources().getString(R.string.app_name),
					" Network Failure. Please try again.", false);

		}
	}

	@Override
	public void onImageUploadTaskCallback(String status) {

	}

	/*
	 * This callback method is to use for uploading image
	 */
	@Override
	public void onImageUploadTaskCallback(String status, int imageID,
			String uniqueID) {
		if (status != null) {
			System.out.println("Status: " + status);
			// Only "Success." (ignoring case) moves on; any other or null status leaves the image
			// stored and halts the chain.
			if (status.equalsIgnoreCase("Success.")) {

				try {

					boolean isremoved = new ImageDB().deleteImageRow(this,
							imageID);

					Log.i("On Image Upload Callback: ", "is Removed"
							+ isremoved);

					// Calling back with "true" makes the sync callback pick this row's next image.
					formdataAsyncListenerCallback("true", uniqueID);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void onBackPressed() {

		// super is never called, so Back never leaves this screen; it only hides the options
		// panel, with the slide animation only when the panel was visible.
		if (optionLayout.getVisibility() == View.VISIBLE) {
			optionLayout.startAnimation(downAnim);
			optionLayout.setVisibility(View.INVISIBLE);
		}

		else {
			optionLayout.setVisibility(View.INVISIBLE);
		}

	}

}
