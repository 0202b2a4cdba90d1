/*
 * Runs a form for creating or editing one volunteer activity and submits it to the server. Each
 * network request is sent with a numeric code, and its reply comes back to handleMessage, which
 * branches on that code to fill lists, open popups or update fields. The region comes from a
 * three-level picker built by initJsonData from an area tree held in ACache; that tree is fetched
 * with code 5000 when the cache lacks it. The service type is fetched on each tap and shown in a
 * popup list, and the four times share one date picker through timeFlag. The poster is cropped in
 * a gallery, uploaded with code 10, and its server path is kept in imgUrl. When started with an ID
 * extra, the activity's details are fetched with code 9 and copied into the form, and a FLAG extra
 * makes the submission go to the edit endpoint.
 */
package com.ralsarex.volunteer.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.DateUtil;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.StringUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemAddressPupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.bean.AreaBean;
import com.ralsarex.volunteer.bean.act.ActDetailBean;
import com.ralsarex.volunteer.bean.act.AddressBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.utils.FileUtil;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;
import com.ralsarex.volunteer.utils.JSONHelper;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;
import com.ralsarex.volunteer.utils.date.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for its own rows and time fields, because initObj passes
 * this to each setOnClickListener and onClick below dispatches on the view id.
 */
public class AddActActivity extends BaseActivity {

    private LinearLayout addActLl;
    private EditText tittleEdit;
    private EditText anumEdit;
    private LinearLayout addressLl;
    private TextView addressText;
    private ImageView downImg;
    private EditText addressEdit;
    private LinearLayout serviceTypeLl;
    private TextView serviceTypeText;
    private LinearLayout serviceLl;
    private EditText serviceEdit;
    private EditText remarkEdit;
    private TextView recruitStartTimeText;
    private TextView recruitEndTimeText;
    private TextView serviceStartTimeText;
    private TextView serviceEndTimeText;
    private LinearLayout actPicLl;
    private ImageView actPicImg;
    private TextView addText;

    /**
     * Zero means add and any other value means edit, and loadData chooses ACTIVITY_ADD or
     * ACTIVITY_EDIT from it; it is set only from the FLAG extra.
     */
    private int flag = 0;

    /**
     * Rows for the province, city and district popups, each replaced wholesale by the reply with
     * code 5, 6 or 7.
     */
    private List<AddressBean> provinceListAll = new ArrayList<>();
    private List<AddressBean> cityListAll = new ArrayList<>();
    private List<AddressBean> areaListAll = new ArrayList<>();

    /**
     * Each of these popups is built anew inside the matching reply branch of handleMessage, so
     * they stay null until that reply has come.
     */
    private RecyclerViewPopupWindow areaPopupWindow;
    private RecyclerViewPopupWindow cityPopupWindow;
    private RecyclerViewPopupWindow provincePopupWindow;

    private LRecyclerViewAdapter areaLRecyclerViewAdapter;
    private LRecyclerViewAdapter cityLRecyclerViewAdapter;
    private LRecyclerViewAdapter provinceLRecyclerViewAdapter;

    private ItemAddressPupRlAdapter areaRlAdapter;
    private ItemAddressPupRlAdapter cityRlAdapter;
    private ItemAddressPupRlAdapter provinceRlAdapter;

    /**
     * These three strings are sent as service_area_province, _city and _area; they are set by the
     * three-level picker, the popup chain or setView, and addressText shows them joined.
     */
    private String province = "";//选中的省
    private String city = "";//选中的市
    private String area = "";//选中的区

    /**
     * Service types from the reply with code 2; the popup adapter gets a reference to this list at
     * start-up and its contents are replaced on each reply.
     */
    private List<ServiceBean> listServiceAll = new ArrayList<>();
    private RecyclerViewPopupWindow servicePopupWindow;
    private RecyclerViewPopupWindow communityPopupWindow;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    /**
     * Sent as stid; it stays 0 until a type is tapped in the service popup or loaded from the
     * activity details.
     */
    private int serviceTypeId = 0;

    /**
     * Values 0 to 3 select recruit start, recruit end, service start and service end; onClick sets
     * it before the picker opens, and the picker callback reads it when a time is chosen.
     */
    private int timeFlag = 0;//时间选择标识

    /**
     * A fresh picker is built each time a time field is tapped.
     */
    private CustomDatePicker customDatePicker;

    /**
     * Server-side path of the poster, from the upload reply or from the loaded details; while it
     * is empty loadData refuses to submit.
     */
    private String imgUrl = "";
    /**
     * Local path of the cropped image, kept so the upload reply can delete that file.
     */
    private String path = "";

    /**
     * Activity id from the ID extra; sent as activity_id when fetching details and as aid when
     * editing.
     */
    private int id = 0;

    /**
     * Details of the activity being edited, set by the reply with code 9 and read by setView.
     */
    private ActDetailBean bean;

    //全国地址列表
    private List<AreaBean> areaBeanList = new ArrayList<>();
    /**
     * Parallel lists for the three-level picker: options1Items holds province beans,
     * options2Items.get(p) holds that province's city names, and options3Items.get(p).get(c) holds
     * the district names of city c in province p.
     */
    private List<AreaBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new
            ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * pop监听处理
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The dismiss calls come before the switch, so every click on a popup item closes every
        // popup of the screen. The three address popups are null until replies 5, 6 and 7 have
        // each arrived once, so only those that exist are dismissed.
        @Override
        public void onClick(View v) {
            if (provincePopupWindow != null) provincePopupWindow.dismiss();
            if (cityPopupWindow != null) cityPopupWindow.dismiss();
            if (areaPopupWindow != null) areaPopupWindow.dismiss();
            // These two popups are created in initObj, so they are dismissed without a null check.
            servicePopupWindow.dismiss();
            communityPopupWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_act);
        init();


    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        addActLl = (LinearLayout) findViewById(R.id.add_act_ll);
        tittleEdit = (EditText) findViewById(R.id.tittle_edit);
        anumEdit = (EditText) findViewById(R.id.anum_edit);
        addressLl = (LinearLayout) findViewById(R.id.address_ll);
        addressText = (TextView) findViewById(R.id.address_text);
        downImg = (ImageView) findViewById(R.id.down_img);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        serviceTypeLl = (LinearLayout) findViewById(R.id.service_type_ll);
        serviceTypeText = (TextView) findViewById(R.id.service_type_text);
        serviceLl = (LinearLayout) findViewById(R.id.service_ll);
        serviceEdit = (EditText) findViewById(R.id.service_edit);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        recruitStartTimeText = (TextView) findViewById(R.id.recruit_start_time_text);
        recruitEndTimeText = (TextView) findViewById(R.id.recruit_end_time_text);
        serviceStartTimeText = (TextView) findViewById(R.id.service_start_time_text);
        serviceEndTimeText = (TextView) findViewById(R.id.service_end_time_text);
        actPicLl = (LinearLayout) findViewById(R.id.act_pic_ll);
        actPicImg = (ImageView) findViewById(R.id.act_pic_img);
        addText = (TextView) findViewById(R.id.add_text);

    }

    @Override
    protected void initObj() {
        // The extras decide the mode: FLAG sets the title and flag, and ID triggers loading of
        // existing data.
        Intent data = getIntent();
        if (data.hasExtra("FLAG")) {
            flag = data.getIntExtra("FLAG", 0);
            titleTxt.setText("编辑活动");
        } else {
            titleTxt.setText("添加活动");
        }
        // The detail request is sent here; its reply is handled as code 9, which stores the bean
        // and fills the form through setView.
        if (data.hasExtra("ID")) {
            id = data.getIntExtra("ID", 1);
            loadDetails();
        }

        addText.setOnClickListener(this);
        addressLl.setOnClickListener(this);
        serviceTypeLl.setOnClickListener(this);
        recruitStartTimeText.setOnClickListener(this);
        recruitEndTimeText.setOnClickListener(this);
        serviceStartTimeText.setOnClickListener(this);
        serviceEndTimeText.setOnClickListener(this);
        actPicImg.setOnClickListener(this);

        // The service popup must exist before initServicePupRecycler, which wires an adapter and
        // click listener onto its RecyclerView.
        communityPopupWindow = new RecyclerViewPopupWindow
                (mContext, itemsOnClick);
        servicePopupWindow = new RecyclerViewPopupWindow
                (mContext, itemsOnClick);
        initServicePupRecycler();
        // AREA_FLAG marks that the area tree JSON is stored in the cache under AREA. Without it,
        // request 5000 fetches the tree, and its reply caches it and builds the picker lists; with
        // it, the lists are built at once from the cache.
        if (ACache.get(mContext).getAsObject(Constants.AREA_FLAG) == null) {
            loadDataArea();
        } else {
            initJsonData();
            Logs.w("areaBeanList act 1" + areaBeanList.get(0).getProvinceName());
        }


    }


    /**
     * Checks the fields in a fixed order and, for the first one that is empty, shows a toast and
     * returns, so nothing is sent. The region is checked only through addressText, and the service
     * object field (ac_object) is not checked, so it may be sent empty. When every check passes,
     * the form is sent with request code 0.
     */
    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(tittleEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入标题");
            return;
        } else if (TextUtils.isEmpty(anumEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入活动人数");
            return;
        } else if (TextUtils.isEmpty(addressText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择区域");
            return;
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请输入地址");
            return;
        } else if (TextUtils.isEmpty(serviceTypeText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择服务类型");
            return;
        } else if (TextUtils.isEmpty(recruitStartTimeText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择招募开始时间");
            return;
        } else if (TextUtils.isEmpty(recruitEndTimeText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择招募结束时间");
            return;
        } else if (TextUtils.isEmpty(serviceStartTimeText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择服务开始时间");
            return;
        } else if (TextUtils.isEmpty(serviceEndTimeText.getText().toString())) {
            CustomToast.showToast(mContext, "请选择服务结束时间");
            return;
        } else if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
            CustomToast.showToast(mContext, "请填写项目详情");
            return;
        } else if (TextUtils.isEmpty(imgUrl)) {
            CustomToast.showToast(mContext, "请上传海报");
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            // The user id is sent twice, as user_id and as mid.
            map.put("user_id", "" + userBean.getId());
            map.put("token", accessToken);
            map.put("atitle", tittleEdit.getText().toString());
            map.put("anum", anumEdit.getText().toString());
            map.put("service_area_province", province);
            map.put("service_area_city", city);
            map.put("service_area_area", area);
            map.put("service_area_add", addressEdit.getText().toString());
            map.put("stid", "" + serviceTypeId);
            map.put("ac_object", serviceEdit.getText().toString());
            map.put("recruit_start", recruitStartTimeText.getText().toString());
            map.put("recruit_end", recruitEndTimeText.getText().toString());
            map.put("service_start", serviceStartTimeText.getText().toString());
            map.put("service_end", serviceEndTimeText.getText().toString());
            map.put("remark", remarkEdit.getText().toString());
            map.put("pic", imgUrl);
            map.put("mid", "" + userBean.getId());
            // Both branches send the same map with code 0; editing only adds aid and uses the edit
            // endpoint.
            if (flag == 0) {
                HttpUtil.getData
                        (AppNetConfig.ACTIVITY_ADD,
                                mContext, handler, 0, map);
            } else {
                map.put("aid", "" + id);
                HttpUtil.getData
                        (AppNetConfig.ACTIVITY_EDIT,
                                mContext, handler, 0, map);
            }
        }
    }

    /**
     * The area tree request takes no parameters, and its reply is handled as code 5000.
     */
    private void loadDataArea() {
        HashMap<String, String> param = new HashMap<String, String>();
        HttpUtil.getData(AppNetConfig.PROVINCE, mContext, handler, 5000, param);
    }

    /**
     * 获取活动详情
     */
    private void loadDetails() {
        // The reply is parsed as ActDetailBean under code 9.
        Map<String, String> map = new HashMap<>();
        map.put("activity_id", "" + id);
        HttpUtil.getData
                (AppNetConfig.ACTIVITY_DETAILS,
                        mContext, handler, 9, map);
    }

    /**
     * Shows a loading indicator, which handleMessage dismisses on any reply, then uploads the file
     * at the given path; the reply is handled as code 10.
     */
    protected void loadPic(String path) {
        showLoading("上传中...");
        HashMap<String, String> param = new HashMap<String, String>();
        HttpUtil.uploadMethod(AppNetConfig.UPDATE_FILE, mContext, handler, 10,
                param, path, true);
    }

    /**
     * 获取服务类型
     */
    private void loadServiceData() {
        // No list is kept between taps: every tap on the service type row sends this request
        // again, and the popup opens only when the reply with code 2 arrives.
        HashMap<String, String> param = new HashMap<String, String>();
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST,
                mContext, handler, 2, param);
    }

    /**
     * 获取省份信息
     */
    private void loadProvinceData() {

        HashMap<String, String> param = new HashMap<String, String>();

        HttpUtil.getData(AppNetConfig.PROVINCE_LIST,
                mContext, handler, 5, param);
    }

    /**
     * 获取城市信息
     */
    private void loadCityData() {

        // Sends the chosen province; the reply with code 6 builds and opens the city popup.
        Map<String, String> map = new HashMap<>();
        map.put("province", province);
        HttpUtil.getData(AppNetConfig.CITY_LIST,
                mContext, handler, 6, map);
    }

    /**
     * 获取区域信息
     */
    private void loadAreaData() {

        // Sends the chosen province and city; the reply with code 7 builds and opens the district
        // popup.
        Map<String, String> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        HttpUtil.getData(AppNetConfig.AREA_LIST,
                mContext, handler, 7, map);
    }

    /**
     * Dismisses the loading indicator first, whatever the reply. msg.what is the code given to
     * HttpUtil with the request, and msg.obj holds the reply body. A null body is ignored in every
     * branch except 10, which shows a network-error toast. Always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dismissLoading();
        switch (msg.what) {
            // The list sits under the ttable key; when that key is missing, nothing changes and no
            // popup opens.
            case 2://获取服务类型
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            listServiceAll = JSON.parseArray(obj.getString("ttable"),
                                    ServiceBean.class);
                            // Clearing before addAll makes the popup show only the latest reply,
                            // not the rows of earlier taps.
                            itemServicePupRlAdapter.clear();
                            itemServicePupRlAdapter.notifyDataSetChanged();
                            itemServicePupRlAdapter.addAll(listServiceAll);
                            servicePopupWindow.showAtLocation((View) findViewById(R.id.add_act_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // A new popup and adapter are built for each reply, so the click listener set in
            // initProvincePupRecycler always refers to the adapter being shown.
            case 5://获取省份信息
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            provincePopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
                            initProvincePupRecycler();
                            provinceListAll.clear();
                            provinceListAll = JSON.parseArray(obj.getString("ttable"),
                                    AddressBean.class);
                            provinceRlAdapter.clear();
                            provinceRlAdapter.notifyDataSetChanged();
                            provinceRlAdapter.addAll(provinceListAll);
                            provincePopupWindow.showAtLocation((View) findViewById(R.id.add_act_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Same steps as the province branch, for cities; the popup opens over the root layout
            // at the bottom.
            case 6://获取城市信息
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            cityPopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
                            initCityPupRecycler();
                            cityListAll.clear();
                            cityListAll = JSON.parseArray(obj.getString("ttable"),
                                    AddressBean.class);
                            cityRlAdapter.clear();
                            cityRlAdapter.notifyDataSetChanged();
                            cityRlAdapter.addAll(cityListAll);
                            cityPopupWindow.showAtLocation((View) findViewById(R.id.add_act_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Same steps as the province branch, for districts.
            case 7://获取区域信息
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            areaPopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
                            initAreaPupRecycler();
                            areaListAll.clear();
                            areaListAll = JSON.parseArray(obj.getString("ttable"),
                                    AddressBean.class);
                            areaRlAdapter.clear();
                            areaRlAdapter.notifyDataSetChanged();
                            areaRlAdapter.addAll(areaListAll);
                            areaPopupWindow.showAtLocation((View) findViewById(R.id.add_act_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // This reply body is a bare JSON array of AreaBean, not an object with a ttable key.
            case 5000:
                if (msg.obj != null) {
                    areaBeanList = JSON.parseArray
                            (msg.obj.toString(), AreaBean.class);
                    // 先写入缓存，initJsonData 从缓存读取地区数据
                    ACache.get(mContext).put(Constants.AREA, msg.obj.toString());
                    ACache.get(mContext).put(Constants.AREA_FLAG, true);
                    initJsonData();
                    Logs.w("areaBeanList act 0" + areaBeanList.get(0).getProvinceName());
                }
                break;
            // The parsed bean replaces any earlier one, and setView copies all of its fields into
            // the form.
            case 9:
                if (msg.obj != null) {
                    bean = JSONHelper.parseObject(msg.obj.toString(), ActDetailBean.class);
                    Logs.w("aaaa" + bean.getAdd_time());
                    setView();
                }
                break;
            // On success the reply holds a url key with the server-side path. A JSON error shows
            // an upload-failed toast, and a reply without url leaves imgUrl unchanged and shows
            // nothing.
            case 10:
                Logs.w("10");
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("url = " + obj.toString());
                        if (obj.has("url")) {

                            // The path is stored without the site prefix, since loadData sends
                            // imgUrl as pic; the prefix is added only for display.
                            imgUrl = obj.getString("url");
                            ImageUtil.display(actPicImg, "http://volunteer.example/" + imgUrl);
                            // The local cropped file is removed only after the server has returned
                            // its path.
                            FileUtil.deleteFolderFile(path, true);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(mContext, "上传失败");
                    }

                } else {
                    CustomToast.showToast(mContext, "上传失败，请检测网络连接");
                }
                break;
        }
        return false;
    }

    /**
     * Copies the loaded activity into the form. Null or empty strings become "", so those fields
     * stay blank. province, city, area and serviceTypeId are restored too, so saving without
     * touching those fields sends the loaded values unchanged.
     */
    private void setView() {

        tittleEdit.setText(TextUtils.isEmpty(bean.getAtitle()) ? "" : bean.getAtitle());
        // anum is concatenated onto "", so a count of 0 shows as "0" rather than a blank field.
        anumEdit.setText("" + bean.getAnum());
        province = TextUtils.isEmpty(bean.getService_area_province()) ? "" :
                bean.getService_area_province();
        city = TextUtils.isEmpty(bean.getService_area_city()) ? "" : bean.getService_area_city();
        area = TextUtils.isEmpty(bean.getService_area_area()) ? "" : bean.getService_area_area();
        addressText.setText(province + city + area);
        addressEdit.setText(TextUtils.isEmpty(bean.getService_area_add()) ? "" :
                bean.getService_area_add());
        serviceTypeId = bean.getStid();
        serviceTypeText.setText(TextUtils.isEmpty(bean.getService_type_title()) ? "" :
                bean.getService_type_title());
        serviceEdit.setText(TextUtils.isEmpty(bean.getObject()) ? "" : bean.getObject());
        remarkEdit.setText(TextUtils.isEmpty(bean.getRemark()) ? "" : bean.getRemark());
        // Each time string is turned into a timestamp and back into text by DateUtil.getDateTime,
        // so the field shows that format rather than the server's raw string.
        recruitStartTimeText.setText(TextUtils.isEmpty(bean.getRecruit_start()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getRecruit_start())));
        recruitEndTimeText.setText(TextUtils.isEmpty(bean.getRecruit_end()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getRecruit_end())));
        serviceStartTimeText.setText(TextUtils.isEmpty(bean.getService_start()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getService_start())));
        serviceEndTimeText.setText(TextUtils.isEmpty(bean.getService_end()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getService_end())));
        actPicLl = (LinearLayout) findViewById(R.id.act_pic_ll);
        actPicImg = (ImageView) findViewById(R.id.act_pic_img);

        // pic may be a full address or a server path. A value like upload/a.jpg gets the site
        // prefix for display, while one containing http is shown as is; imgUrl keeps the raw value
        // either way.
        imgUrl = TextUtils.isEmpty(bean.getPic()) ? "" :
                bean.getPic();
        ImageUtil.display(actPicImg, (imgUrl.contains("http") ? "" :
                "http://volunteer.example/") + imgUrl);


    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the rows and fields registered in initObj; views not listed fall
        // through to default.
        switch (v.getId()) {
            case R.id.service_type_ll://服务类型
                Logs.w("add_text");
                loadServiceData();
                break;
            case R.id.add_text://添加
                Logs.w("add_text");
                loadData();
                break;
            case R.id.address_ll://区域选择
                Logs.w("add_text");
                showPickerView();
                break;
            // Each time field sets timeFlag before opening the picker, so the shared callback
            // knows which field to fill.
            case R.id.recruit_start_time_text:
                Logs.w("recruit_start_time_text");
                timeFlag = 0;
                initDatePicker();
                break;
            case R.id.recruit_end_time_text:
                Logs.w("recruit_end_time_text");
                timeFlag = 1;
                initDatePicker();
                break;
            case R.id.service_start_time_text:
                Logs.w("service_start_time_text");
                timeFlag = 2;
                initDatePicker();
                break;
            case R.id.service_end_time_text:
                Logs.w("service_end_time_text");
                timeFlag = 3;
                initDatePicker();
                break;
            case R.id.act_pic_img:
                Logs.w("my_head_img");
                getPic();
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void initDatePicker() {
        // The picker's range starts at the current minute and ends at a fixed far date, and it
        // opens on the current time, so past times can't be picked. Text uses the pattern
        // yyyy-MM-dd HH:mm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String startTime = sdf.format(new Date());


        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                Logs.w("time = " + time);
                // timeFlag is read when a time is chosen, not when the picker is built; tapping
                // recruit end sets it to 1, so the chosen text lands in recruitEndTimeText.
                switch (timeFlag) {
                    case 0:
                        recruitStartTimeText.setText(time);
                        break;
                    case 1:
                        recruitEndTimeText.setText(time);
                        break;
                    case 2:
                        serviceStartTimeText.setText(time);
                        break;
                    case 3:
                        serviceEndTimeText.setText(time);
                        break;
                }


            }
        }, startTime, "2090-01-01 00:00"); // 初始日期时间值


        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动


        customDatePicker.show(startTime);
    }

    /**
     * 省
     */
    private void initProvincePupRecycler() {

        // Wraps the row adapter in an LRecyclerViewAdapter, which supplies the item click
        // listener, and turns off pull-to-refresh on the popup's list.
        provinceRlAdapter = new ItemAddressPupRlAdapter(mContext);
        provinceRlAdapter.setDataList(provinceListAll);
        provinceLRecyclerViewAdapter = new LRecyclerViewAdapter(provinceRlAdapter);

        provincePopupWindow.recyclerView.setLayoutManager(
                new LinearLayoutManager(mContext));
        provincePopupWindow.recyclerView.setAdapter(
                provinceLRecyclerViewAdapter);
        //不需要下拉刷新功能
        provincePopupWindow.recyclerView.setPullRefreshEnabled(false);
        provinceLRecyclerViewAdapter
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logs.w("position = " + position);
                        provincePopupWindow.dismiss();
                        // Picking a province clears city and district, so a city from another
                        // province can't remain; the city list is then requested for the new
                        // province.
                        province = provinceRlAdapter.mDataList.get(position).getProvince();

                        city = "";
                        area = "";
                        addressText.setText(province + city + area);
                        loadCityData();
                    }
                });

    }

    /**
     * 市
     */
    private void initCityPupRecycler() {

        cityRlAdapter = new ItemAddressPupRlAdapter(mContext, 1);
        cityRlAdapter.setDataList(cityListAll);
        cityLRecyclerViewAdapter = new LRecyclerViewAdapter(cityRlAdapter);

        cityPopupWindow.recyclerView.setLayoutManager(
                new LinearLayoutManager(mContext));
        cityPopupWindow.recyclerView.setAdapter(
                cityLRecyclerViewAdapter);
        //不需要下拉刷新功能
        cityPopupWindow.recyclerView.setPullRefreshEnabled(false);
        cityLRecyclerViewAdapter
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logs.w("position = " + position);
                        cityPopupWindow.dismiss();
                        // Picking a city clears the district and requests the districts for the
                        // current province and city.
                        city = cityRlAdapter.mDataList.get(position).getCity();
                        area = "";
                        addressText.setText(province + city + area);
                        loadAreaData();
                    }
                });


    }

    /**
     * 区
     */
    private void initAreaPupRecycler() {

        areaRlAdapter = new ItemAddressPupRlAdapter(mContext, 2);
        areaRlAdapter.setDataList(areaListAll);
        areaLRecyclerViewAdapter = new LRecyclerViewAdapter(areaRlAdapter);

        areaPopupWindow.recyclerView.setLayoutManager(
                new LinearLayoutManager(mContext));
        areaPopupWindow.recyclerView.setAdapter(
                areaLRecyclerViewAdapter);
        //不需要下拉刷新功能
        areaPopupWindow.recyclerView.setPullRefreshEnabled(false);
        areaLRecyclerViewAdapter
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logs.w("position = " + position);
                        areaPopupWindow.dismiss();
                        // The district is the last level, so picking one only updates the text and
                        // sends no request.
                        area = areaRlAdapter.mDataList.get(position).getDistrict();
                        addressText.setText(province + city + area);
                    }
                });


    }

    /**
     * 服务类型
     */
    private void initServicePupRecycler() {

        // Built once from initObj; replies with code 2 change only the adapter's contents, not the
        // adapter itself.
        itemServicePupRlAdapter = new ItemServicePupRlAdapter(mContext);
        itemServicePupRlAdapter.setDataList(listServiceAll);
        serviceLRecyclerViewAdapter = new LRecyclerViewAdapter(itemServicePupRlAdapter);

        servicePopupWindow.recyclerView.setLayoutManager(
                new LinearLayoutManager(mContext));
        servicePopupWindow.recyclerView.setAdapter(
                serviceLRecyclerViewAdapter);
        //不需要下拉刷新功能
        servicePopupWindow.recyclerView.setPullRefreshEnabled(false);
        serviceLRecyclerViewAdapter
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logs.w("position = " + position);
                        // The id is what gets submitted as stid, and the title is what the form
                        // shows and what loadData checks for emptiness.
                        serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                        Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
                        serviceTypeText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                        servicePopupWindow.dismiss();

                    }
                });


    }


    /**
     * Opens a single-image gallery. onEvent only logs the selection; the upload starts from
     * cropAfter, which gets the cropped file's path.
     */
    private void getPic() {

        RxGalleryFinalApi.getInstance(this).openGalleryRadioImgDefault(new
                                                                               RxBusResultDisposable<ImageRadioResultEvent>() {
                                                                                   @Override
                                                                                   protected void onEvent(ImageRadioResultEvent
                                                                                                                  imageRadioResultEvent) throws Exception {
                                                                                       Logs.i("只要选择图片就会触发");
                                                                                   }
                                                                               }).onCropImageResult(new
                                                                                                            IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                Logs.w("裁剪完成" + t.toString());
                // The path is kept in the field so the reply with code 10 can delete the cropped
                // file after the upload.
                path = t.toString();
                loadPic(path);

            }

            @Override
            public boolean isActivityFinish() {
                Logs.i("返回false不关闭，返回true则为关闭");
                return true;
            }
        });
    }

    private void initJsonData() {
        if (ACache.get(mContext).getAsObject(Constants.AREA_FLAG) == null) {
            loadDataArea();
        } else {
            areaBeanList = JSON.parseArray
                    (ACache.get(mContext).getAsString(Constants.AREA), AreaBean.class);
            Logs.w("areaBeanList act 1" + areaBeanList.get(0).getProvinceName());
        }

        // The tree is parsed from the cached JSON under AREA, and options1Items then points at
        // that same parsed list.
        areaBeanList = JSON.parseArray
                (ACache.get(mContext).getAsString(Constants.AREA), AreaBean.class);
        //选项1
        options1Items = areaBeanList;
        // For each province, builds one list of city names and one list of district lists, in the
        // same order as its cities. For example, cities A with districts x and y, and B with none,
        // add [A, B] to options2Items and [[x, y], [""]] to options3Items.
        for (int i = 0; i < areaBeanList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < areaBeanList.get(i).getMallCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = areaBeanList.get(i).getMallCityList().get(c).getCityName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (areaBeanList.get(i).getMallCityList().get(c).getCityName() == null
                        || areaBeanList.get(i).getMallCityList().get(c).getMallList().size() == 0) {
                    city_AreaList.add("");
                } else {

                    for (int mall = 0; mall < areaBeanList.get(i).getMallCityList().get(c).getMallList().size(); mall++) {//该城市对应地区所有数据
                        String AreaName = areaBeanList.get(i).getMallCityList().get(c).getMallList().get(mall).getAreaName();

                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                // Each city's district list is appended in the same order as its name in cityList,
                // which keeps the second and third levels index-aligned.
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

        /*
         * 添加城市数据
         */
            options2Items.add(cityList);

        /*
         * 添加地区数据
         */
            options3Items.add(province_AreaList);
        }


    }

    /**
     * This is the three-level picker over the cached area tree. The three indices it returns
     * address options1Items, options2Items and options3Items in that order. Those lists must be
     * built by initJsonData, so it doesn't open before the area tree has arrived.
     */
    private void showPickerView() {// 弹出选择器
        if (options1Items.isEmpty()) return;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                // The province text comes from the bean's getPickerViewText, while city and
                // district are plain strings. For a city without districts, area becomes "" and
                // the shown text is just province plus city.
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                area = options3Items.get(options1).get(options2).get(options3);

                addressText.setText(tx);
                Logs.w("选择地址：" + tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        // The second and third columns follow the index picked in the first, which is why the
        // three lists must stay index-aligned as initJsonData builds them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }
}
