/*
 * Gives every screen a common lifecycle and toolkit. onCreate drops the title bar, sets pan mode
 * for the soft keyboard and records the activity in a shared static list. A subclass then calls
 * init, which reads the stored access token and the cached user and person objects before running
 * initViews, initObj and the status-bar setup in that order. Title-bar helpers, a counted loading
 * dialog, fade-animated navigation and a runtime-permission flow sit on top; exit uses the static
 * list to finish every live screen.
 */
package com.ralsarex.volunteer.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.bean.my.PersonBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 程序中所有activity的基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements Callback, OnClickListener {

    /**
     * Each activity adds itself in onCreate and removes itself in onDestroy, so the list holds
     * exactly the screens between those two calls; it is a plain LinkedList with no
     * synchronization.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    protected Activity mContext;
    protected Handler handler;
    protected TextView titleTxt;
    protected TextView textLeft;
    protected TextView textRight;
    protected LinearLayout leftLL;
    protected LinearLayout rightLL;
    protected LoadingDailog dialog;
    protected ImmersionBar mImmersionBar;

    /**
     * Counts dismissLoading(int) calls since the last showLoading; that method explains how the
     * count gates dismissal.
     */
    protected int numberLoading = 0;//次数
    protected String accessToken = "";//令牌
    protected UserBean userBean;
    protected PersonBean personBean;

    /**
     * requestWindowFeature has to run before a content view is set, so subclasses must call
     * super.onCreate before setContentView, or Android throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏系统标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setActivity(this);
        mContext = this;
    }

    /**
     * Never called by this class itself; the subclass invokes it. The handler is created first so
     * initViews and initObj can already post to it, and its messages reach handleMessage, which
     * subclasses implement for Callback. loadData is not called here.
     */
    protected void init() {
        handler = new Handler(this);
        /**
         * 获取令牌
         */
        accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
        userBean = (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
        personBean = (PersonBean) ACache.get(mContext).getAsObject(Constants.PERSON_BEAN);
        initViews();
        initObj();
        initToolBar();
    }

    /**
     * Hides the back container by default; call it before getBack, which reads leftLL and would
     * otherwise hit a null reference.
     */
    public void getTittle() {
        titleTxt = (TextView) findViewById(R.id.title_name);
        textLeft = (TextView) findViewById(R.id.text_left);
        leftLL = (LinearLayout) findViewById(R.id.title_left_ll);
        leftLL.setVisibility(View.GONE);
    }

    /**
     * Shows the back container and makes a tap hide the keyboard before finishing the screen.
     */
    public void getBack() {
        leftLL.setVisibility(View.VISIBLE);
        leftLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(mContext, leftLL);
                finish();
            }
        });
    }

    public void getRigth() {
        rightLL = (LinearLayout) findViewById(R.id.title_right_ll);
        textRight = (TextView) findViewById(R.id.text_right);
    }

    //页面加载Dialog
    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Each call resets the counter and builds a new cancelable dialog stored in dialog, so both
     * dismissLoading forms act only on the most recently shown one.
     */
    public void showLoading(String message) {
        numberLoading = 0;
        dialog = new LoadingDailog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Lets parallel requests share one dialog: each finishing request calls this with the total
     * number of requests, and only the call that brings the counter exactly to count closes it.
     * With count 3 the counter goes 1, 2, 3 and only the third call dismisses; a fourth call
     * reaches 4 and does nothing.
     */
    public void dismissLoading(int count) {
        numberLoading++;
        if (dialog != null && numberLoading == count) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the same intent on the in-process local bus and as a system-wide broadcast;
     * BaseWorkListFragment filters this action on the local bus, and the string travels in the
     * data extra.
     */
    public void refreshBroadcast(String data) {
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", data);
        //使用V4包下广播
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //使用全局广播
        sendBroadcast(intent);
    }

    /**
     * 沉浸式状态栏
     */
    private void initToolBar() {
        mImmersionBar = ImmersionBar.with(this); // 沉浸式状态栏
        mImmersionBar.statusBarColor(R.color.main_start); // 沉浸式状态栏背景
        mImmersionBar.statusBarDarkFont(true); // 文字深色模式
        mImmersionBar.init(); // 配置沉浸式效果
    }

    /**
     * 全局隐藏软键盘
     */
    public static void hideInput(Context mContext, View view) {
        // The view only supplies the window token, so any view attached to the window works.
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 跳转Activity
     *
     * @param cls      要开启的Activity
     * @param bd       携带的Bundle
     * @param isFinish 是否结束自己
     */
    public void Go(Class<?> cls, Bundle bd, Boolean isFinish) {
        // isFinish is a boxed Boolean that gets unboxed, so null throws a NullPointerException.
        // The fade pair is applied right after startActivity and the optional finish, which is
        // when Android expects it.
        Intent _intent = new Intent();
        if (bd != null) {
            _intent.putExtras(bd);
        }
        _intent.setClass(this, cls);
        startActivity(_intent);
        if (isFinish) finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> cls, Boolean isFinish) {
        Intent _intent = new Intent();
        _intent.setClass(this, cls);
        startActivity(_intent);
        if (isFinish) finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> cls, Bundle bd, Boolean isFinish, int requestCode) {
        Intent _intent = new Intent();
        if (bd != null) {
            _intent.putExtras(bd);
        }
        _intent.setClass(this, cls);
        // Goes through startActivityForResult, so the result comes back to this activity's
        // onActivityResult under requestCode.
        startActivityForResult(_intent, requestCode);
        if (isFinish) finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> cls, Boolean isFinish, int requestCode) {
        Intent _intent = new Intent();
        _intent.setClass(this, cls);
        startActivityForResult(_intent, requestCode);
        if (isFinish) finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 点击空白处隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 增加activivty
     *
     * @param context
     */
    public static void setActivity(Activity context) {
        activityList.add(context);
    }

    /**
     * 获得所有activity数量
     *
     * @return
     */
    public int getActivitySize() {
        return activityList.size();
    }

    /**
     * 退出
     */
    public void exit() {
        // Finishes each recorded activity that is not already finishing, then ends the process.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removing the activity from activityList keeps exit from touching destroyed screens. Clearing
     * every handler callback and message stops delayed work from reaching this activity after it
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
        //销毁沉浸式状态栏
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 动态申请权限
     *
     * @param permissions 所要申请的权限数组
     * @param requestCode 权限请求码
     */
    private int REQUEST_CODE_PERMISSION = 153;

    /**
     * Stores requestCode in REQUEST_CODE_PERMISSION, so onRequestPermissionsResult handles only
     * the latest request and ignores results under an earlier code. When everything is already
     * granted, including an empty array, permissionSuccess runs at once with no system prompt;
     * otherwise only the permissions from getDeniedPermissions are requested.
     */
    public void requestPermission(String[] permissions, final int requestCode) {
        this.REQUEST_CODE_PERMISSION = requestCode;
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needRequestPermissonList = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检查权限是否全部已经授权
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissions(String[] permissions) {
        // Runtime permissions exist only from API 23; on older systems, install-time grants count
        // as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again when it is not granted or when the system advises
            // showing a rationale for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissonList.add(permission);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // an interrupted request answers with no results: nothing was granted
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
        // The negative button only closes the dialog; the positive one opens this app's system
        // settings page, where the user can grant permissions.
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                }).show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details settings screen needs a package: URI naming this app to know which app to
        // show.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 数据初始化
     */
    protected abstract void initObj();

    /**
     * Not called by this base class; each subclass decides when to load.
     */
    protected abstract void loadData();

    /**
     * UI初始化
     */
    protected abstract void initViews();

    /**
     * 权限申请成功
     *
     * @param requestCode
     */
    public void permissionSuccess(int requestCode) {
        // Hook for subclasses to override; the default only logs the request code.
        final String TAG = "MPermissions";
        Log.d(TAG, "获取权限成功=" + requestCode);
    }

    /**
     * 权限申请失败
     *
     * @param requestCode
     */
    public void permissionFail(int requestCode) {
        final String TAG = "MPermissions";
        Log.d(TAG, "获取权限失败=" + requestCode);
    }

    /**
     * A failure reports permissionFail first and then shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                showTipsDialog();
            }
        }
    }
}
