/*
 * Declares two no-argument callbacks, onSubmit and onCancel, returning nothing.
 */
package com.drarovo.fdas.Listeners;

public interface AlertDialogCallBack {
		public void onSubmit();
		public void onCancel();
}
