/*
 * Signs the user in by sending the trimmed user name, password and a role number chosen by the
 * admin checkbox to the login endpoint. On a reply, handleMessage parses a UserBean, caches it,
 * saves the name, password and token, and opens the main screen. onResume skips the form whenever
 * a non-empty token is already stored. The forgot-password link only logs a message.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.main.MainActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.JSONHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private ImageView loginHeadImg;
    private EditText loginNameEdit;
    private EditText loginPasswordEdit;
    private CheckBox recordCb;
    private CheckBox adminCb;
    private TextView loginForgotText;
    private TextView loginText;
    /**
     * 2 is the default role and 1 is used when the admin box is checked. loadData sets it before
     * sending, and handleMessage copies it into the parsed UserBean.
     */
    private int role = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();

        loginHeadImg = (ImageView) findViewById(R.id.login_head_img);
        loginNameEdit = (EditText) findViewById(R.id.login_name_edit);
        loginPasswordEdit = (EditText) findViewById(R.id.login_password_edit);
        recordCb = (CheckBox) findViewById(R.id.record_cb);
        adminCb = (CheckBox) findViewById(R.id.admin_cb);
        loginForgotText = (TextView) findViewById(R.id.login_forgot_text);
        loginText = (TextView) findViewById(R.id.login_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("登录");
        loginText.setOnClickListener(this);
        loginForgotText.setOnClickListener(this);
    }

    /**
     * A stored non-empty token sends the user straight to MainActivity, so a saved session
     * bypasses the form on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logs.w("login to main");

        accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
        if (!accessToken.equals("")) {
            Go(MainActivity.class, true);
        }
    }

    @Override
    protected void loadData() {
        // The name is checked before the password, so with both fields blank only the user-name
        // toast is shown.
        if (!TextUtils.isEmpty(loginNameEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(loginPasswordEdit.getText().toString().trim())) {
                Map<String, String> param = new HashMap<>();
                // Recomputed on each attempt, so toggling the checkbox between attempts changes
                // the role sent.
                if (adminCb.isChecked()) {
                    role = 1;
                } else {
                    role = 2;
                }
                param.put("role", role + "");
                param.put("user_name", loginNameEdit.getText().toString().trim());
                param.put("pass_word", loginPasswordEdit.getText().toString().trim());
                HttpUtil.getData(AppNetConfig.MANAGER_LOGIN, mContext, handler, 0, param);
            } else {
                CustomToast.showToast(mContext, "密码不能为空");
            }
        } else {
            CustomToast.showToast(mContext, "用户名不能为空");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for the single login request code. A null msg.obj means no reply, and the user
        // stays on the form with no message.
        if (msg.obj != null) {
            userBean = JSONHelper.parseObject(msg.obj.toString(), UserBean.class);
            // The role is taken from the form rather than from the parsed reply, so the cached
            // user carries the role that was sent.
            userBean.setRole(role);
            ACache.get(mContext).put(Constants.USER_BEAN, userBean);
            accessToken = userBean.getToken();
            SharedPreferencesUtils.putString(mContext, Constants.USER, loginNameEdit.getText().toString().trim());
            SharedPreferencesUtils.putString(mContext, Constants.PASSWORD, loginPasswordEdit.getText().toString().trim());
            // Storing the token is what lets onResume skip this screen on later launches.
            SharedPreferencesUtils.putString(mContext, Constants.ACCESS_TOKEN, accessToken);
            Go(MainActivity.class, true);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forgot_text:
                Logs.w("login_forgot_text");
                break;
            case R.id.login_text:
                loadData();
                break;
        }
    }
}
