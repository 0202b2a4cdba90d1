/*
 * Shows a full-screen splash layout. After 1500 ms it reads the isFirstStart preference and passes
 * MainActivity.class to Go with true.
 */
package com.ralsarex.volunteer.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.common.BaseActivity;

public class SplashActivity extends BaseActivity {

    private Boolean isFirstStart=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        init();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        // After a fixed delay of 1500 ms, the splash screen moves on to MainActivity. The screen's
        // own handler posts it, so leaving the splash (onDestroy) drops it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Logs the field before the preference is read, so it prints the initial false
                // rather than the stored value.
                Logs.w(isFirstStart);
                // Defaults to false when the preference has never been written; nothing here uses
                // the value afterwards.
                isFirstStart = SharedPreferencesUtils.getBoolean(mContext, "isFirstStart", false);
                Go(MainActivity.class,true);


            }
        }, 1500);
    }

    @Override
    protected void loadData() {

    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

}
