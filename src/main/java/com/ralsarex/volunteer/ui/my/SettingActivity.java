/*
 * Shows the app's version name and, for a signed-in user, a logout entry; tapping the version row
 * asks the server for a newer build. handleMessage drives the update flow. Code 1001 carries the
 * version reply and may offer a download. Code 300 carries download progress: -1 opens a progress
 * dialog, 101 marks completion and any other value moves the bar. The finished package is
 * installed only if its package name and signing certificates match this app's. The 300 messages
 * need -1 to arrive first, because that is the only place updateDialog is created.
 */
package com.ralsarex.volunteer.ui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.syroro.base.utils.SystemUtil;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.VerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.JSONHelper;
import com.ralsarex.volunteer.utils.UpdateDialog;
import com.ralsarex.volunteer.utils.updateDialog.AppUpdateProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的 - 设置
 */
public class SettingActivity extends BaseActivity {

    private LinearLayout settingVerLl;
    private TextView settingUnlgoinText;
    private TextView settingVerText;

    private VerBean verBean;

    /**
     * Created only when a download reports -1; later progress and completion messages use it.
     */
    private AppUpdateProgressDialog updateDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        init();
    }

    @Override
    protected void initViews() {
        // 标题栏
        getTittle();
        getBack();

        settingVerLl = (LinearLayout) findViewById(R.id.setting_ver_ll);
        settingVerText = (TextView) findViewById(R.id.setting_ver_text);
        settingUnlgoinText = (TextView) findViewById(R.id.setting_unlgoin_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("设置");
        settingUnlgoinText.setOnClickListener(this);
        settingVerLl.setOnClickListener(this);

        // The displayed name comes from getVerName, while the update check compares against the
        // numeric code from getVerCode.
        settingVerText.setText("Ver " + SystemUtil.getVerName(mContext));

        //已登录时显示退出登录
        if (!TextUtils.isEmpty(accessToken)) {
            settingUnlgoinText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is loaded on open; the version request starts only from a tap on the version row.
     */
    @Override
    protected void loadData() {

    }

    private void loadVersion() {
        Map<String, String> map = new HashMap<String, String>();
        // When userBean is missing, user_id is sent as an empty string; otherwise the id is turned
        // into text, so an id of 42 becomes the string 42.
        map.put("user_id", (userBean == null ? "" : userBean.getId()) + "");
        map.put("token", accessToken);

        // Request code 1001 routes the reply to the version branch of handleMessage.
        HttpUtil.getData(AppNetConfig.VERSION_DETAIL, mContext, handler, 1001, map);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                if (msg.obj != null) {
                    verBean = JSONHelper.parseObject(msg.obj.toString(), VerBean.class);
                    // Compares integer version codes: a server value of 12 against an installed 11
                    // opens the dialog, while 11 or lower shows the up-to-date toast.
                    if (verBean.getNew_version() > SystemUtil.getVerCode(mContext)) {
                        //新版本
                        UpdateDialog.Builder builder = new UpdateDialog.Builder(mContext);
                        builder.setTitle("发现新版本");
                        builder.setMessage(verBean.getLog());
                        // The positive button skips the update; it only dismisses the dialog and
                        // stores nothing, so the next check offers the same version again.
                        builder.setPositiveButton("忽略该版本", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Logs.w("忽略该版本");
                            }
                        });
                        builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Logs.w("更新");
                                // Downloads to a fixed path under Constants.CACHE, the same path
                                // that is checked and installed when progress reaches 101;
                                // progress comes back with request code 300.
                                HttpUtil.downloadFile(mContext, "http://volunteer.example/" + verBean.getUrl(), Constants.CACHE + "/install.apk", handler, 300);
                            }
                        });
                        // Not cancelable, so back or an outside tap cannot dismiss it and the user
                        // must pick one of the two buttons.
                        builder.setCancelable(false);
                        builder.show();//创建并显示对话框
                    } else {
                        CustomToast.showToast(mContext, "您已经是最新版本");
                    }
                } else {
                    // A null reply is reported the same way as an up-to-date version.
                    CustomToast.showToast(mContext, "您已经是最新版本");
                }
                break;
            case 300:
                if (msg.obj != null) {
                    // msg.obj is unboxed as an Integer; -1 and 101 act as signals, and any other
                    // value is treated as progress.
                    int downloadProgress = (int) msg.obj;
                    if (downloadProgress == 101) {
                        //下载完成
                        updateDialog.dismiss();
                        File apkFile = new File(Constants.CACHE + "/install.apk");
                        // Verifies the downloaded package before installing; on a mismatch the
                        // file is deleted, so a later attempt starts over.
                        if (hasSameSignature(apkFile)) {
                            installApk(Constants.CACHE + "/install.apk");
                            CustomToast.showToast(mContext, "下载完成，跳转到安装界面");
                        } else {
                            apkFile.delete();
                            CustomToast.showToast(mContext, "安装包校验失败，请重新下载");
                        }
                    } else if (downloadProgress == -1) {
                        updateDialog = new AppUpdateProgressDialog(SettingActivity.this);
                        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consumes the first back press and shows a toast so the dialog
                                // stays up during the download; other keys and repeated events
                                // return false for default handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    CustomToast.showToast(mContext, "正在下载请稍后");
                                    return true;
                                }
                                return false;
                            }
                        });
                        updateDialog.show();
                    } else {
                        //下载中
                        updateDialog.setProgress(downloadProgress);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_ver_ll:
                loadVersion();
                break;
            case R.id.setting_unlgoin_text:
                // 清空数据
                accessToken = "";
                // Clears the stored alias and token together with the cached user, so the stored
                // session matches the cleared accessToken.
                SharedPreferencesUtils.putString(mContext, Constants.ALIAS, "");
                SharedPreferencesUtils.putString(mContext, Constants.ACCESS_TOKEN, accessToken);
                ACache.get(mContext).remove(Constants.USER_BEAN);

                Go(LoginActivity.class, true);
                break;
        }
    }

    public void installApk(String path) {
        File file = new File(path);
        // Checks again so this method rejects a failing file even when it is called without the
        // check in handleMessage.
        if (!hasSameSignature(file)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file-scheme URI, and the package-archive MIME type lets the system
        // installer handle the intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean hasSameSignature(File file) {
        // A null path, a missing file or a directory fails at once.
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Reads the archive's signing certificates without installing it; an archive that cannot
        // be parsed yields null and fails the check.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Both the package name and every certificate, in order, must match; Arrays.equals
            // compares the arrays element by element, so a package with the same name but another
            // key fails.
            return getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
