/*
 * Shows the detail page of one volunteer. initObj reads the "ID" extra into id and calls loadData,
 * which posts it as volunt_id with request code 1. HttpUtil returns the reply on the main thread
 * as message 1. handleMessage parses it into a VolunteerBean, and setView fills the views found in
 * initViews, so initViews must have run before a reply can be shown.
 */
package com.ralsarex.volunteer.ui.volunteer;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;
import com.ralsarex.volunteer.utils.JSONHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 志愿者 - 志愿者详情
 * Opened from the volunteer lists with the row's zid as the "ID" extra.
 */
public class VolunteerDetailActivity extends BaseActivity {

    private ImageView picImg;
    private TextView realNameText;
    private TextView mailText;
    private TextView telText;
    private TextView liveAddressText;
    private TextView serviceAreaText;
    private TextView serviceTypeText;
    private TextView activityNumText;
    private TextView activityTimelongText;
    private TextView activityPointText;

    /**
     * Empty until initObj sets it. If the intent has no "ID" extra, an empty volunt_id is sent.
     */
    private String id = "";
    /**
     * The parsed reply that setView reads. It is only set when parsing returns a non-null bean.
     */
    private VolunteerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_detail);

        init();
    }

    @Override
    protected void initViews() {
        // 标题栏
        getTittle();
        getBack();

        picImg = (ImageView) findViewById(R.id.pic_img);
        realNameText = (TextView) findViewById(R.id.real_name_text);
        mailText = (TextView) findViewById(R.id.mail_text);
        telText = (TextView) findViewById(R.id.tel_text);
        liveAddressText = (TextView) findViewById(R.id.live_address_text);
        serviceAreaText = (TextView) findViewById(R.id.service_area_text);
        serviceTypeText = (TextView) findViewById(R.id.service_type_text);
        activityNumText = (TextView) findViewById(R.id.activity_num_text);
        activityTimelongText = (TextView) findViewById(R.id.activity_timelong_text);
        activityPointText = (TextView) findViewById(R.id.activity_point_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("志愿者详情");

        // The lists put the zid with putSerializable, so it is read back whatever its type.
        Serializable zid = getIntent().getSerializableExtra("ID");
        // String.valueOf gives the same text whether the extra was put as a number or a string;
        // for example, a Long 7 becomes "7".
        id = zid == null ? "" : String.valueOf(zid);

        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("volunt_id", id);
        // The 1 passed here is the msg.what that handleMessage switches on, so the two must stay
        // equal.
        HttpUtil.getData(AppNetConfig.VOLUNT_DETAILS, mContext, handler, 1, map);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A null reply leaves the screen empty.
                if (msg.obj != null) {
                    // msg.obj holds what CodeManage returned for the reply, and its text form is
                    // parsed as JSON.
                    bean = JSONHelper.parseObject(msg.obj.toString(), VolunteerBean.class);
                    if (bean != null) {
                        setView();
                    }
                }
                break;
        }
        // Returning false reports the message as not fully consumed by this callback.
        return false;
    }

    private void setView() {
        String imgUrl = text(bean.getImg_url());
        // Only a URL with "http" in it is used unchanged. Every other value, empty included, is
        // prefixed with PIC_URL; for example, "/head/b.png" becomes PIC_URL + "/head/b.png". The
        // head picture is then drawn as a circle.
        ImageUtil.displayHead(picImg, (imgUrl.contains("http") ? "" : AppNetConfig.PIC_URL) + imgUrl, true);

        realNameText.setText(text(bean.getReal_name()));
        mailText.setText(text(bean.getMail()));
        telText.setText(text(bean.getTel()));
        // The five parts are concatenated directly, and null or empty parts vanish instead of
        // leaving gaps or "null".
        liveAddressText.setText(text(bean.getLive_country()) + text(bean.getLive_province())
                + text(bean.getLive_city()) + text(bean.getLive_area()) + text(bean.getLive_address()));
        serviceAreaText.setText(text(bean.getService_area_province()) + text(bean.getService_area_city())
                + text(bean.getService_area_area()));
        serviceTypeText.setText(text(bean.getService_type()));
        // Units are appended as text; for example, a count of 5 shows as "5次" and 20 hours shows
        // as "20小时".
        activityNumText.setText(bean.getActivity_num() + "次");
        activityTimelongText.setText(bean.getActivity_timelong() + "小时");
        // The "" suffix makes the value a string, so a numeric value is not read as a resource id
        // by setText.
        activityPointText.setText(bean.getActivity_point() + "");
    }

    private static String text(String s) {
        // Returns "" for null and for empty input, and leaves every other string unchanged.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @Override
    public void onClick(View view) {

    }
}
