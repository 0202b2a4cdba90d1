/*
 * Holds shared keys and paths: ActDetailActivity reads the saved login under USER and PASSWORD
 * from shared preferences, and the cached user object under USER_BEAN.
 */
package com.ralsarex.volunteer.common;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {
	/**
	 * Evaluated once, when the class loads, so CACHE is the external storage root followed by
	 * /download/.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath();
	public static final String CACHE = SDCARD_PATH + "/download/";
	public static final String USER = "USER";
	public static final String PASSWORD = "PASSWORD";
	public static final String ALIAS = "ALIAS";
	// user 持久化key
	public static final String USER_BEAN="USER_BEAN";
	public static final String ACCESS_TOKEN="ACCESS_TOKEN";
	public static final String AREA_FLAG="AREAFLAG";
	public static final String AREA="AREA";

	public static final int HTTPCACHETIME = 0;
	public static final String PERSON_BEAN = "PERSON_BEAN";

}
