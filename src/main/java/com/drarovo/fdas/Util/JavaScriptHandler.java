/*
 * Lets page JavaScript in a WebView call into FormActivity. Each @JavascriptInterface method
 * forwards its string argument unchanged. Android runs these calls on a WebView background thread,
 * not the UI thread.
 */
package com.drarovo.fdas.Util;

import android.webkit.JavascriptInterface;

import com.drarovo.fdas.activity.FormActivity;

public class JavaScriptHandler  {
	FormActivity parentActivity;

	public JavaScriptHandler(FormActivity activity) {
		parentActivity = activity;
	}

	@JavascriptInterface
	public void setResult(String  val) {
		parentActivity.javascriptCallFinished(val);
	}
	
	@JavascriptInterface
	public void setResultGeo(String  val) {
		parentActivity.javascriptCallFinishedGeo(val);
	}
}
