package com.drarovo.fdas.Listeners;

public interface FormDataSyncListener {
	
	/**
	 * This method will call when form sync task call back method call
	 * 
	 * @param isUpdate
	 * @param formUniqueId
	 *   
	 */
	public void formdataAsyncListenerCallback(String isUpdate, String formUniqueId);
	/**
	 * FormDataAsyncTask and FormDataSyncTask send every online outcome here with a tag such as
	 * Network_Error.
	 */
	public void formdataAsyncListenerCallbackOnFail(String isUpdate);
	public void formdataAsyncListenerUpdateInsertCallback(boolean isUpdate);

}
