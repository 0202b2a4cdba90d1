/*
 * Runs the app's main screen: four tab fragments in a bottom tab bar, a permission request, a
 * one-time fetch of the area list, and a version check that can lead to an APK download and
 * install. Each network call goes through HttpUtil with a request code, and its result comes back
 * to handleMessage as a Message whose what is that code. The codes passed in loadData, loadVersion
 * and the download must therefore match the switch cases. The area list is cached with ACache
 * after the first successful fetch. A downloaded package is installed only if its signature
 * matches the running app's.
 */
package com.ralsarex.volunteer.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SystemUtil;
import com.hjm.bottomtabbar.BottomTabBar;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.AreaBean;
import com.ralsarex.volunteer.bean.VerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.main.fragment.ActFragment;
import com.ralsarex.volunteer.ui.main.fragment.MyFragment;
import com.ralsarex.volunteer.ui.main.fragment.SocietyFragment;
import com.ralsarex.volunteer.ui.main.fragment.VolunteerFragment;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.JSONHelper;
import com.ralsarex.volunteer.utils.UpdateDialog;
import com.ralsarex.volunteer.utils.updateDialog.AppUpdateProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {


    /**
     * Assigned in initViews and configured in initObj, so initViews must run first.
     */
    private BottomTabBar mBottomTabBar;
    private long firstTime = 0;
    private final static int MSG_SET_ALIAS = 2001;

    /**
     * Set by the 1001 response; the update button's listener reads its url later, so it must still
     * hold that response when the download starts.
     */
    private VerBean verBean;

    /**
     * Filled either from the ACache copy or from the 5000 response.
     */
    private List<AreaBean> areaBeanList = new ArrayList<>();

    /**
     * Created only when a progress value of -1 arrives, then reused by the later 300 messages.
     */
    private AppUpdateProgressDialog updateDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // The version check runs on every creation, unlike the area list, which is fetched only
        // when no cached flag exists.
        loadVersion();

    }

    @Override
    protected void initViews() {
        mBottomTabBar = findViewById(R.id.bottom_tab_bar);
    }


    @Override
    protected void initObj() {
        // 在Activity中初始化
        mBottomTabBar.init(getSupportFragmentManager())
                .setImgSize(50, 50)
                .setFontSize(12)
                .setTabPadding(20, 10, 20)
                .setChangeColor(getResources().getColor(R.color.red),getResources().getColor(R.color.text_def))
                .addTabItem("志愿活动",R.mipmap.ic_select_activity,R.mipmap.ic_unselect_activity, ActFragment.class)
                .addTabItem("志愿者",R.mipmap.ic_select_volunteer,R.mipmap.ic_unselect_volunteer, VolunteerFragment.class)
                .addTabItem("社会组织",R.mipmap.ic_select_flag,R.mipmap.ic_unselect_flag, SocietyFragment.class)
                .addTabItem("个人中心",R.mipmap.ic_select_my,R.mipmap.ic_unselect_my, MyFragment.class)
                .setTabBarBackgroundResource(R.color.white)
                .isShowDivider(true)
                .setDividerHeight(2)
                .setDividerColor(getResources().getColor(R.color.div_bg))
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                        Logs.i("位置："+position+"      选项卡："+name);
                    }
                });
        requestPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        }, 1);

        //主页区县数据、仅获取一次
        if(ACache.get(mContext).getAsObject(Constants.AREA_FLAG)==null){
            // A missing AREA_FLAG means no 5000 response has been cached yet, because the flag is
            // written only in that branch of handleMessage.
            loadData();
        }else{
            // Reads the raw JSON string that the 5000 branch stored under AREA.
            areaBeanList= JSON.parseArray(ACache.get(mContext).getAsString(Constants.AREA),AreaBean.class);
            Logs.w("areaBeanList ...."+areaBeanList.get(0).getProvinceName());
        }

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // No parameters are sent; code 5000 routes the response to the area branch of
        // handleMessage.
        HttpUtil.getData(AppNetConfig.PROVINCE, mContext, handler, 5000, map);
    }

    private void loadVersion(){
        Map<String, String> map = new HashMap<>();

        // With no signed-in user, the id is sent as an empty string.
        map.put("user_id", userBean == null ? "" : userBean.getId() + "");
        map.put("token", accessToken);

        HttpUtil.getData(AppNetConfig.VERSION_DETAIL, mContext, handler, 1001, map);
    }
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries the request code given to HttpUtil: 1001 for the version, 5000 for
        // areas, 300 for download progress.
        switch (msg.what) {
            case 1001:
                if(msg.obj!=null){
                    verBean= JSONHelper.parseObject(msg.obj.toString(),VerBean.class);
                    // An update is offered only when the server's number is strictly greater than
                    // the installed version code; for example, 12 against 11 shows the dialog,
                    // while 11 against 11 does not.
                    if(verBean.getNew_version()>SystemUtil.getVerCode(mContext)){
                        // Not cancelable, so the user must pick one of the two buttons, and the
                        // positive one only dismisses, so the same version is offered on the next
                        // check.
                        new UpdateDialog.Builder(mContext)
                                .setTitle("发现新版本")
                                .setMessage(verBean.getLog())
                                .setPositiveButton("忽略该版本", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Logs.w("忽略该版本");
                                    }
                                }).setNegativeButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Logs.w("更新");

                                // The APK is written to the same path that installApk reads once
                                // progress 101 arrives; progress is reported under code 300.
                                HttpUtil.downloadFile(mContext, "http://app-server.example/"+verBean.getUrl(), Constants.CACHE + "/install.apk", handler, 300);

                            }
                        }).setCancelable(false).show();

                    }
                }

                break;
            case 5000:
                if (msg.obj != null) {
                    areaBeanList=JSON.parseArray(msg.obj.toString(),AreaBean.class);
                    Logs.w("areaBeanList 10"+areaBeanList.get(0).getProvinceName());
                    // The raw JSON string is cached, and AREA_FLAG is then set so initObj takes
                    // the cache path on later runs.
                    ACache.get(mContext).put(Constants.AREA,msg.obj.toString());
                    ACache.get(mContext).put(Constants.AREA_FLAG,true);
                }
                break;
            case 300:

                if(msg.obj!=null){
                    // A value of -1 opens the dialog, 101 signals completion, and any other value
                    // is passed to the dialog as the current progress.
                    int progress=(int)msg.obj;
                    switch (progress){
                        case -1:
                            updateDialog = new AppUpdateProgressDialog(this);
                            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Back is consumed with a toast, so it cannot close the
                                    // download dialog; other keys fall through.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        CustomToast.showToast(mContext,"正在下载请稍后");
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            updateDialog.show();

                            break;
                        case 101:
                            // The dialog is closed before the installer is launched on the path
                            // used by the download.
                            updateDialog.dismiss();
                            CustomToast.showToast(mContext,"下载完成，跳转到安装界面");
                            installApk(Constants.CACHE + "/install.apk");
                            break;
                        default:
                            updateDialog.setProgress(progress);
                            break;
                    }
                }
                break;
        }

        // Returns false for every message, handled or not.
        return false;
    }

    @Override
    public void permissionSuccess(int i) {
        super.permissionSuccess(i);
        // Matches the request code 1 passed to requestPermission in initObj.
        if (i == 1) {
            Logs.w("获取权限返回");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this activity
            // stays alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void installApk(String targettPath) {
        // 通过Intent安装APK文件
        File file = new File(targettPath);
        // The installer is launched only if the file carries this app's package name and signing
        // certificates; otherwise a toast reports the failed check.
        if (!hasSameSignature(file)) {
            CustomToast.showToast(mContext, "安装包校验失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the system installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        // Reads the archive's package name and signatures without installing it; null means the
        // file could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the count and order of signatures must
            // match those of the installed app.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find this app's own package counts as a failed check.
            return false;
        }
    }
}
