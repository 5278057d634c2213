package com.drarovo.fdas.Util;

import com.drarovo.fdas.activity.FormActivity;

public class JavaScriptHandler  {
	FormActivity parentActivity;

	public JavaScriptHandler(FormActivity activity) {
		parentActivity = activity;
	}

	public void setResult(String  val) {
		parentActivity.javascriptCallFinished(val);
	}
	
	public void setResultGeo(String  val) {
		parentActivity.javascriptCallFinishedGeo(val);
	}
}
