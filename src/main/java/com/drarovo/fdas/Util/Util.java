/*
 * Stateless static helpers that connect the screens to platform services, the preference store and
 * the network code. Nothing is kept between calls, so they can be used in any order. getBaseurl
 * does a blocking HTTP GET and so has to run off the UI thread.
 */
package com.drarovo.fdas.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.drarovo.fdas.Listeners.AlertDialogCallBack;
import com.drarovo.fdas.Model.User;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.constants.ConstantVO;
import com.drarovo.fdas.network.HttpGetHandler;

public class Util {

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null, and that counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Asks the server address of the setting R.string.server_url for the service's base URL.
	 * The answer is plain text ending in "/"; anything else gives "redirectfailed".
	 */
	public static User getBaseurl(Context context) {
		User user = new User();
		// connect returns "" rather than null when the request fails, so trim always has a string
		// to work on and a failed request ends up as redirectfailed.
		String answer = new HttpGetHandler().connect(context.getString(R.string.server_url)).trim();
		// An answer that starts with http and ends with a slash is kept as is. An answer without
		// the final slash, an HTML error page or an empty answer all become redirectfailed.
		user.baseUrl = answer.startsWith("http") && answer.endsWith("/") ? answer : "redirectfailed";
		return user;
	}

	public static void saveOrganizationID(String orgID, Context context) {
		// Stored as a string under ORGANIZATION_ID in the FDAS_PREFERENCES file, written
		// synchronously through commit.
		ConstantVO.saveUserDataToPrefrences("ORGANIZATION_ID", context, orgID);
	}

	public static boolean hasImage(ImageView view) {
		Drawable drawable = view.getDrawable();
		// These all count as no image: an empty view, a drawable that isn't a BitmapDrawable, and
		// a BitmapDrawable with no bitmap.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	/**
	 * Asks the question with OK and Cancel, and tells the callback which was chosen.
	 */
	public static void showCallBackMessageWithOkCancel(Context context, String message, final AlertDialogCallBack callBack) {
		// The dialog can't be cancelled, so the user can only leave it through one of the two
		// buttons, and the callback then gets either onSubmit or onCancel.
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onSubmit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCancel();
					}
				}).show();
	}
}
