/*
 * Starts crash reporting when the app process starts. The class annotation tells ACRA to show a
 * toast when the app crashes. It also tells ACRA to collect the app and Android versions, phone
 * model, custom data, stack trace and logcat. onCreate passes this instance to ACRA.init.
 */
package com.drarovo.fdas.activity;

import android.app.Application;
import android.util.Log;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Our custom Application which initialiazes ACRA crash reporting.
 */
@ReportsCrashes(formKey = "", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast, customReportContent = { 
				ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,  ReportField.CUSTOM_DATA, 
                ReportField.STACK_TRACE, ReportField.LOGCAT }, mailTo = "crash.reports@mail.example", forceCloseDialogAfterToast = false)
public class FDASApplication extends Application {

    private static final String TAG = "FDASApplication";

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // super.onCreate runs before ACRA.init.
        super.onCreate();
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }
}
