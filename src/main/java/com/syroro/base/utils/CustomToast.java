/*
 * Shows a centered toast that reuses one shared Toast and cancels it through a handler five
 * seconds after the latest call. Each call removes the pending cancel before posting it again, so
 * a burst of calls keeps the toast visible until five seconds after the last one.
 */
package com.syroro.base.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 自定 toast
 */


public class CustomToast {
	/**
	 * Created on the first call with that call's context; later calls only replace its text with
	 * setText.
	 */
	private static Toast mToast;
	private static Handler mhandler = new Handler();
	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	/***
	 * 居中显示Toast，5秒后取消
	 * 
	 * @param text
	 */
	public static void showToast(Context mContext, String text) {
		mhandler.removeCallbacks(r);
		if (mToast != null)
			mToast.setText(text);
		else
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);

		int displayTime = 5000;
		mhandler.postDelayed(r, displayTime);
		mToast.setGravity(Gravity.CENTER, 0, 0); //居中
		mToast.show();
	}
	/***
	 * 居中显示Toast，5秒后取消
	 * 
	 * @param textId
	 */
	public static void showToast(Context mContext, int textId) {
		showToast(mContext,mContext.getString(textId));
	}
	
	public static void showToastLong(Context mContext, String text) {
		mhandler.removeCallbacks(r);
		if (mToast != null)
			mToast.setText(text);
		else
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);

		int displayTime =  5000 ;
		mhandler.postDelayed(r, displayTime);
		mToast.setGravity(Gravity.CENTER, 0, 0); //居中
		mToast.show();
	}

}
