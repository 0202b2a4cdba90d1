/*
 * Loads the signed-in user's profile and shows it. The user can then change their real name and
 * head image and save both back to the server. Requests go through HttpUtil with a request code,
 * and handleMessage switches on msg.what for those codes: 1 fills the form through setView, 10
 * handles an image upload. Choosing a head image runs getPic, whose crop callback uploads the file
 * with loadPic. The returned url is kept in imgUrl and reaches the server only when the save
 * button runs loadData. setView, the upload handler and loadData all share imgUrl, so whichever
 * last wrote it decides what is saved.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.Logs;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.my.MyProfileBean;
import com.ralsarex.volunteer.bean.my.PersonBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.utils.FileUtil;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;
import com.ralsarex.volunteer.utils.JSONHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 我的基本资料
 */
public class PersonDetailActivity extends BaseActivity {

    private PersonBean bean;

    private LinearLayout volunteerDetailLl;
    private ImageView myHeadImg;
    private EditText realName;
    private TextView myMailText;
    private TextView myTelText;
    private TextView myLiveAddressText;
    private TextView myServiceAreaText;
    private TextView myServiceTypeText;
    private TextView myActivityNumText;
    private TextView myActivityTimelongText;
    private TextView myActivityPointText;

    private MyProfileBean myProfileBean;
    /**
     * Relative image path sent as img_url on save; it starts empty and is replaced by the
     * profile's value in setView or by a fresh upload's url in handleMessage.
     */
    private String imgUrl ="";
    /**
     * Local path of the latest cropped image, set in getPic's crop callback and later passed to
     * FileUtil.deleteFolderFile once the upload returns a url.
     */
    private String path ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);

        init();
    }

    @Override
    protected void initViews() {
        // 标题栏
        getTittle();
        getBack();
        getRigth();

        volunteerDetailLl = (LinearLayout) findViewById(R.id.volunteer_detail_ll);
        myHeadImg = (ImageView) findViewById(R.id.my_head_img);
        realName = (EditText) findViewById(R.id.real_name);
        myMailText = (TextView) findViewById(R.id.my_mail_text);
        myTelText = (TextView) findViewById(R.id.my_tel_text);
        myLiveAddressText = (TextView) findViewById(R.id.my_live_address_text);
        myServiceAreaText = (TextView) findViewById(R.id.my_service_area_text);
        myServiceTypeText = (TextView) findViewById(R.id.my_service_type_text);
        myActivityNumText = (TextView) findViewById(R.id.my_activity_num_text);
        myActivityTimelongText = (TextView) findViewById(R.id.my_activity_timelong_text);
        myActivityPointText = (TextView) findViewById(R.id.my_activity_point_text);
    }

    @Override
    protected void initObj() {
        // Relies on initViews having bound titleTxt, textRight, rightLL and myHeadImg first; both
        // the save area and the head image send their clicks to onClick.
        titleTxt.setText("基本资料");
        textRight.setText("保存");
        rightLL.setOnClickListener(this);
        myHeadImg.setOnClickListener(this);

        bean = (PersonBean) getIntent().getSerializableExtra("BEAN");

        // Fetches the current profile right away so the form is filled before the user edits it.
        loadMyData();
    }

    /**
     * Here loadData is the save action, run from the title bar's right button rather than on page
     * load.
     */
    @Override
    protected void loadData() {
        // Only a zero-length name is rejected; a name made of spaces passes this check and is sent
        // as typed.
        if(TextUtils.isEmpty(realName.getText().toString())){
            CustomToast.showToast(mContext, "请输入姓名");
        }else {
            // 用户当前信息
            Map<String, String> map = new HashMap<>();
            map.put("user_id",userBean.getId()+"");
            map.put("token",accessToken);
            // Sends whichever imgUrl is current, so saving without picking a new image resends the
            // value loaded in setView.
            map.put("img_url",imgUrl);
            map.put("real_name",realName.getText().toString());
            HttpUtil.getData(AppNetConfig.PERSON_CENTER_UPDATE, mContext, handler, 0, map);
        }
    }

    protected void loadMyData() {
        // 用户当前信息
        Map<String, String> map = new HashMap<>();
        map.put("user_id",userBean.getId()+"");
        map.put("token",accessToken);
        // Request code 1 selects the profile branch in handleMessage.
        HttpUtil.getData(AppNetConfig.MY_PROFILE, mContext, handler, 1, map);
    }

    protected void loadPic(String path) {
        // The indicator shown here is hidden by handleMessage, which calls dismissLoading for
        // every message it receives.
        showLoading("上传中...");
        HashMap<String, String> map = new HashMap<>();
        // The map carries no fields; the file at path is what gets uploaded, and request code 10
        // selects the upload branch in handleMessage.
        HttpUtil.uploadMethod(AppNetConfig.UPDATE_FILE, mContext, handler, 10, map, path, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs before the switch so that any reply, including one with a null obj, hides the
        // loading indicator.
        dismissLoading();
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    // A null obj skips parsing and leaves the form as it was.
                    myProfileBean = JSONHelper.parseObject(msg.obj.toString(), MyProfileBean.class);
                    setView();
                }
                break;
            case 10:
                Logs.w("10");
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("url = " + jsonObject.toString());
                        // Without a url key nothing happens: imgUrl keeps its old value and the
                        // cropped file is kept.
                        if (jsonObject.has("url")) {
                            // The new url lives only in imgUrl until the user saves; leaving the
                            // page without saving keeps the server's old image.
                            imgUrl = jsonObject.getString("url");
                            ImageUtil.displayHead(myHeadImg,"http://volunteer.example/" + imgUrl,true);

                            // The local cropped file is no longer needed once the server has
                            // returned its url.
                            FileUtil.deleteFolderFile(path, true);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is reported as an upload failure, while a
                        // null obj is reported as a network problem below.
                        CustomToast.showToast(mContext, "上传失败");
                    }
                } else {
                    CustomToast.showToast(mContext, "上传失败，请检测网络连接");
                }


        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage is
        // still called.
        return false;
    }

    private void setView(){
        ImageUtil.displayHead(myHeadImg,"http://volunteer.example/" + myProfileBean.getImg_url(),true);

        // Seeds imgUrl from the profile so a later save keeps the current image unless a new one
        // is uploaded; null becomes an empty string.
        imgUrl = TextUtils.isEmpty(myProfileBean.getImg_url()) ? "" : myProfileBean.getImg_url();

        realName.setText(TextUtils.isEmpty(myProfileBean.getReal_name()) ? "" : myProfileBean.getReal_name());
        myMailText.setText(TextUtils.isEmpty(myProfileBean.getMail()) ? "" : myProfileBean.getMail());

        myTelText.setText(TextUtils.isEmpty(myProfileBean.getTel()) ? "" : myProfileBean.getTel());

        // Joins the four address parts with no separator and drops empty ones; for example
        // province A, an empty city, area C and address D give ACD.
        myLiveAddressText.setText((TextUtils.isEmpty(myProfileBean.getLive_province()) ? "" : myProfileBean.getLive_province()) +
                (TextUtils.isEmpty(myProfileBean.getLive_city()) ? "" : myProfileBean.getLive_city()) +
                (TextUtils.isEmpty(myProfileBean.getLive_area()) ? "" : myProfileBean.getLive_area()) +
                (TextUtils.isEmpty(myProfileBean.getLive_address()) ? "" : myProfileBean.getLive_address()));

        myServiceAreaText.setText((TextUtils.isEmpty(myProfileBean.getService_area_province()) ? "" : myProfileBean.getService_area_province()) +
                (TextUtils.isEmpty(myProfileBean.getService_area_city()) ? "" : myProfileBean.getService_area_city()) +
                (TextUtils.isEmpty(myProfileBean.getService_area_area()) ? "" : myProfileBean.getService_area_area()));

        myServiceTypeText.setText(TextUtils.isEmpty(myProfileBean.getService_type()) ? "" : myProfileBean.getService_type());

        // Counts are shown with unit suffixes; for example an activity count of 3 becomes 3次 and a
        // duration of 12 becomes 12小时.
        myActivityNumText.setText(myProfileBean.getActivity_num() + "次");
        myActivityTimelongText.setText(myProfileBean.getActivity_timelong() + "小时");
        myActivityPointText.setText(myProfileBean.getActivity_point() + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_ll:
                Logs.w("title_right_ll");
                loadData();

                break;

            case R.id.my_head_img:
                Logs.w("my_head_img");
                getPic();

                break;


        }
    }


    /**
     * Opens the gallery in single-image mode; only the crop result matters, since onEvent just
     * logs the selection.
     */
    private void getPic(){
        RxGalleryFinalApi.getInstance(PersonDetailActivity.this)
                .openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        Logs.i("只要选择图片就会触发");
                    }
                })
                .onCropImageResult(new IRadioImageCheckedListener() {
                    @Override
                    public void cropAfter(Object t) {
                        Logs.w("裁剪完成" + t.toString());
                        // The crop result's toString is taken as the file path; it is stored for
                        // the later deletion and uploaded at once.
                        path = t.toString();
                        loadPic(path);
                    }

                    @Override
                    public boolean isActivityFinish() {
                        Logs.i("返回false不关闭，返回true则为关闭");
                        // Returning true lets the gallery screen close after cropping.
                        return true;
                    }
                });
    }
}
