/*
 * Form for adding a member or editing one, with name, mail, phone and address fields, plus the
 * current person's avatar and real name shown read-only. initObj reads the FLAG and BEAN extras,
 * and a BEAN prefills the fields through setView. Tapping the add button runs loadData, which
 * checks the four fields in order and then posts them either to the add endpoint when flag is 0 or
 * to the update endpoint with the member's mid; the reply arrives on what 0.
 */
package com.ralsarex.volunteer.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.utils.CustomToast;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.my.MemberBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加成员 编辑成员
 * flag == 0 添加成员
 * flag != 0 编辑成员
 */

public class UserAddActivity extends BaseActivity {

    private LinearLayout userManagedLl; //成员管理
    private ImageView myHeadImg;    //头像
    private TextView realName;  //真实姓名
    private EditText nameEdit;  //姓名
    private EditText mailEdit;  //邮箱
    private EditText telEdit;   //联系电话
    private EditText addressEdit;   //通讯地址
    private TextView addText;   //添加
    /**
     * 0 selects the add request in loadData; any other value from the FLAG extra selects the
     * update request, which reads bean.
     */
    private int flag = 0;
    /**
     * Set only from the BEAN extra; the update branch of loadData reads its mid, so a nonzero FLAG
     * needs a BEAN as well.
     */
    private MemberBean bean;    //编辑的成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        userManagedLl = (LinearLayout) findViewById(R.id.user_manage_ll);
        myHeadImg = (ImageView) findViewById(R.id.my_head_img);
        realName = (TextView) findViewById(R.id.real_name);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        mailEdit = (EditText) findViewById(R.id.mail_edit);
        telEdit = (EditText) findViewById(R.id.tel_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        addText = (TextView) findViewById(R.id.add_text);
    }

    @Override
    protected void initObj() {
        // Titles are set in order, so with both extras present the screen ends up titled as an
        // edit.
        titleTxt.setText("成员管理");
        Intent intent = getIntent();
        if (intent.hasExtra("FLAG")) {
            flag = intent.getIntExtra("FLAG", 0);
            titleTxt.setText("添加成员");
        }
        // The endpoint depends on flag alone: a BEAN without a nonzero FLAG prefills the form but
        // still sends an add request.
        if (intent.hasExtra("BEAN")) {
            bean = (MemberBean) intent.getSerializableExtra("BEAN");
            titleTxt.setText("编辑成员");
            setView();
        }
        // The avatar path is used as-is when it contains "http" anywhere, otherwise a fixed host
        // is put in front; personBean and its img_url must be non-null here.
        ImageUtil.displayHead(myHeadImg, (personBean.getImg_url().contains("http") ? "" : "http://app-host.example/") + personBean.getImg_url(), true);
        // A null or empty real name is shown as an empty string.
        realName.setText(TextUtils.isEmpty(personBean.getReal_name()) ? "" : personBean.getReal_name());

        addText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Fields are checked in on-screen order and only the first empty one is reported; nothing
        // is sent until all four are non-empty, and whitespace-only text counts as filled.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(mailEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入邮箱");
        } else if (TextUtils.isEmpty(telEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入电话号码");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入地址");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userBean.getId() + "");
            map.put("token", accessToken);
            map.put("real_name", nameEdit.getText().toString());
            map.put("mail", mailEdit.getText().toString());
            map.put("tel", telEdit.getText().toString());
            map.put("live_address", addressEdit.getText().toString());
            // Both the add and update requests report back on what 0.
            if (flag == 0) {
                HttpUtil.getData(AppNetConfig.ORGANIZATION_MEMBER_ADD, mContext, handler, 0, map);
            } else {
                // The edited member is identified by its mid, sent as organization_member_id.
                map.put("organization_member_id", bean.getMid() + "");
                HttpUtil.getData(AppNetConfig.ORGANIZATION_MEMBER_UPDEATE, mContext, handler, 0, map);
            }
        }
    }

    private void setView() {
        // Null or empty bean values are written as "" so each field starts blank.
        nameEdit.setText(TextUtils.isEmpty(bean.getReal_name()) ? "" : bean.getReal_name());
        telEdit.setText(TextUtils.isEmpty(bean.getTel()) ? "" : bean.getTel());
        addressEdit.setText(TextUtils.isEmpty(bean.getLive_address()) ? "" : bean.getLive_address());
        mailEdit.setText(TextUtils.isEmpty(bean.getMail()) ? "" : bean.getMail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_text:
                // The add button submits through loadData, which also does the validation.
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0://添加，编辑成员
                // Nothing to do here: CodeManage shows the server's message and closes the screen.
                break;
            default:
                break;
        }
        // false leaves the message marked as not consumed.
        return false;
    }
}
