/*
 * Shows a paged list of volunteer activities, with an optional highlighted activity header and
 * filters by community and service type. Each network call goes through HttpUtil.getData with a
 * request code (0 list, 1 communities, 2 service types, 3 sign-in), and the replies come back to
 * handleMessage by that code. Picking an entry in a filter popup stores its id in communityId or
 * serviceTypeId and then calls refresh(); loadData reads both ids on every request.
 * Pull-to-refresh clears the list and starts again at page 1, and load-more asks for the next page
 * while fewer than tcount rows are shown. The title-bar right button opens a QR scanner, and the
 * scanned text is sent as a sign-in request together with the cached user's id.
 */
package com.ralsarex.volunteer.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.DateUtil;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.StringUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.zxing.activity.CaptureActivity;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemActRlAdapter;
import com.ralsarex.volunteer.adapter.ItemCommunityPupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.bean.act.ActBean;
import com.ralsarex.volunteer.bean.act.CommunityBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseWorkListFragment;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;
import com.ralsarex.volunteer.utils.JSONHelper;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */

public class ActFragment extends BaseWorkListFragment {

    //Header
    private View header;
    /**
     * These views belong to the separately inflated header, not to mContentView. setView fills
     * them from the highlighted activity in bean.
     */
    private LinearLayout hotActLl;
    private TextView hotActText;
    private ImageView picImg;
    private TextView communityDownText;
    private TextView titleText;
    private TextView stateText;
    private TextView timeText;

    /**
     * These views sit in the fragment's own layout. selectLl is the anchor under which both filter
     * popups drop down.
     */
    private LinearLayout selectLl;
    private TextView communityText;
    private TextView serviceText;

    private LinearLayout rightLL;
    private ItemActRlAdapter adapter;

    /**
     * Both popups and their adapters are built again each time a community or service-type reply
     * arrives.
     */
    private RecyclerViewPopupWindow communityPopupWindow, servicePopupWindow;
    private ItemCommunityPupRlAdapter itemCommunityPupRlAdapter;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private LRecyclerViewAdapter communityLRecyclerViewAdapter,serviceLRecyclerViewAdapter;
    /**
     * After a reply is parsed, each list holds the server rows plus a synthetic entry with id -1
     * at index 0.
     */
    private List<CommunityBean>listCommunityAll = new ArrayList<>();
    private List<ServiceBean>listServiceAll = new ArrayList<>();

    /**
     * -1 means no filter. loadData sends an empty string for it instead of a number.
     */
    private int communityId = -1;
    private int serviceTypeId = -1;

    /**
     * Holds only the rows of the latest page. It is replaced on each list reply, and the rows are
     * then appended to the adapter.
     */
    private List<ActBean> listAll = new ArrayList<>();
    /**
     * The highlighted activity. It is set only when a list reply has "hotact", and both setView
     * and the header click read it.
     */
    private ActBean bean;

    /**
     * Request code used to recognise the scanner's result in onActivityResult.
     */
    private static final int REQ_CODE = 0x404;
    /**
     * Scanned text, sent as activity_id by loadQrData.
     */
    private String qrId = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_act, null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTittle();

        // attachToRoot is false because the header is added to the list later through
        // addHeaderView in initRecycler. Its child views must therefore be found through header.
        header = LayoutInflater.from(mContext).inflate(R.layout.act_sample_header,
                (ViewGroup) mContentView.findViewById(android.R.id.content), false);

        rightLL = (LinearLayout) mContentView.findViewById(R.id.title_right_ll);

        hotActLl = (LinearLayout) header.findViewById(R.id.hot_act_ll);
        selectLl = (LinearLayout) mContentView.findViewById(R.id.select_ll);
        communityText = (TextView) mContentView.findViewById(R.id.community_text);
        serviceText = (TextView) mContentView.findViewById(R.id.service_text);
        hotActText = (TextView)header.findViewById(R.id.hot_act_text);
        picImg = (ImageView)header.findViewById(R.id.pic_img);
        communityDownText = (TextView)header.findViewById(R.id.community_down_text);
        titleText = (TextView)header.findViewById(R.id.title_text);
        stateText = (TextView)header.findViewById(R.id.state_text);
        timeText = (TextView)header.findViewById(R.id.time_text);

    }

    @Override
    protected void initObj() {
        super.initObj();

        // Only broadcasts whose "data" extra equals "task" trigger refresh(); any other broadcast
        // is ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("task".equals(intent.getStringExtra("data"))){
                    refresh();
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        titleTxt.setText("志愿活动");
        // The fragment itself handles these clicks, and onClick dispatches on the view id.
        rightLL.setOnClickListener(this);
        communityText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        hotActLl.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is re-read from the cache on every resume, so the scan button follows login
        // changes. A missing user or role 1 hides it, and any other role shows it.
        userBean = (UserBean)ACache.get(mContext).getAsObject(Constants.USER_BEAN);
        if (userBean !=null){
            if (userBean.getRole()==1){
                rightLL.setVisibility(View.GONE);
            }else {
                rightLL.setVisibility(View.VISIBLE);
            }
        }else {
            rightLL.setVisibility(View.GONE);
        }

    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // The ternary mixes String and int, and appending "" turns the result into text. For
        // example, communityId -1 gives "" and communityId 7 gives "7".
        map.put("community_id", (communityId==-1? "":communityId)+ "");
        map.put("service_type_id", (serviceTypeId==-1? "":serviceTypeId)+ "");
        map.put("page_size", pageSize + "");
        map.put("page_index", pageIndex + "");
        // Request code 0 routes the reply to the first branch of handleMessage.
        HttpUtil.getData(AppNetConfig.ACTIVITY_LIST, mContext, handler, 0, map);
    }

    /**
     *  社区 请求网络
     */
    private void loadCommunityData() {
        HashMap<String, String> map = new HashMap<>();
        // Request code 1; the community list takes no parameters.
        HttpUtil.getData(AppNetConfig.COMMUNITY_LIST, mContext, handler, 1, map);
    }

    /**
     *  服务类型 请求网络
     */
    private void loadServiceData() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, map);
    }

    /**
     * 扫描请求
     */
    private void loadQrData() {
        Map<String, String> map = new HashMap<>();
        map.put("activity_id", qrId + "");
        // The sign-in request pairs the scanned activity id with the current user's id and uses
        // request code 3.
        map.put("volunt_id", userBean.getId() + "");
        HttpUtil.getData(AppNetConfig.VOLUNT_SIGN, mContext, handler, 3, map);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Dispatches on the request code that was passed to HttpUtil.getData.
        switch (msg.what) {
            case 0:
                isRefresh = false;

                if (msg.obj != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        // A reply without "tcount" sets it to 0, so the next load-more call sets
                        // no-more at once.
                        if (obj.has("tcount")) {
                            tcount = obj.getInt("tcount");
                        } else {
                            tcount = 0;
                        }
                        if (obj.has("ttable")) {
                            // Rows are appended, so pages build up until pull-to-refresh clears
                            // the adapter.
                            listAll = JSON.parseArray(obj.getString("ttable"), ActBean.class);
                            adapter.addAll(listAll);

                        }
                        // The header is shown only while the reply has a highlighted activity.
                        // onRefresh also hides it before reloading.
                        if (obj.has("hotact")){
                            Logs.w("hotact");
                            bean = JSONHelper.parseObject(obj.getString("hotact"), ActBean.class);
                            setView();
                            header.setVisibility(View.VISIBLE);
                        }else {
                            header.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing threw, so the list view is still shown. Only a null
                    // reply leads to the empty view.
                    setVisibleView();
                } else {
                    setEmptyView();
                }
                break;
            case 1:
                if (msg.obj != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            listCommunityAll = JSON.parseArray(obj.getString("ttable"), CommunityBean.class);
                            // The synthetic entry with id -1 lets the user clear the filter,
                            // because choosing it sets communityId back to -1.
                            CommunityBean bean = new CommunityBean();
                            bean.setId(-1);
                            bean.setDname("全部");
                            listCommunityAll.add(0, bean);

                            // Flags the entry whose id matches the current filter. With
                            // communityId -1, only the synthetic first entry is flagged.
                            for (int i = 0; i < listCommunityAll.size(); i++) {
                                if (listCommunityAll.get(i).getId() == communityId) {
                                    listCommunityAll.get(i).setYes(true);
                                } else {
                                    listCommunityAll.get(i).setYes(false);
                                }
                            }
                            // A new popup is created for each reply and shown under selectLl once
                            // its list is set up.
                            communityPopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);

                            initPupRecycler();

                            communityPopupWindow.showAsDropDown(selectLl);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (msg.obj != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            // Same flow as the community branch, except that the synthetic entry
                            // is named through setTitle.
                            listServiceAll = JSON.parseArray(obj.getString("ttable"), ServiceBean.class);
                            ServiceBean bean = new ServiceBean();
                            bean.setId(-1);
                            bean.setTitle("全部");
                            listServiceAll.add(0, bean);

                            for (int i = 0; i < listServiceAll.size(); i++) {
                                // Flags the entry whose id matches serviceTypeId, so the current
                                // filter appears selected in the popup.
                                if (listServiceAll.get(i).getId() == serviceTypeId) {
                                    listServiceAll.get(i).setYes(true);
                                } else {
                                    listServiceAll.get(i).setYes(false);
                                }
                            }
                            servicePopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);

                            initServicePupRecycler();

                            servicePopupWindow.showAsDropDown(selectLl);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // Returning false leaves the message open to any other handling; every branch above
        // returns the same value.
        return false;
    }

    private void setView(){
        // An empty picture path hides the image. A path without "http" in it gets a fixed base
        // address put in front.
        if (TextUtils.isEmpty(bean.getPic())){
            picImg.setVisibility(View.GONE);
        }else {
            picImg.setVisibility(View.VISIBLE);
            ImageUtil.display(picImg,  (bean.getPic().contains("http")? "":"http://volunteer.example/")+bean.getPic(),20);
        }
        communityDownText.setText(TextUtils.isEmpty(bean.getTeam_name()) ? "" : bean.getTeam_name());
        titleText.setText(TextUtils.isEmpty(bean.getAtitle()) ? "" : bean.getAtitle());

        // service_start is turned into a timestamp and then formatted for display. An empty value
        // leaves the field blank.
        timeText.setText(TextUtils.isEmpty(bean.getService_start()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getService_start())));

        // Only statuses 1, 2, 3 and 11 set a label and colour. Any other status leaves the text
        // and colour from the previous highlighted activity.
        switch (bean.getStatus()){
            case 1:
                stateText.setText("招募中");
                stateText.setTextColor(mContext.getResources().getColor(R.color.green_act));
                break;
            case 2:
                stateText.setText("进行中");
                stateText.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 3:
                stateText.setText("已结束");
                stateText.setTextColor(mContext.getResources().getColor(R.color.text_content));
                break;
            case 11:
                stateText.setText("招募结束");
                stateText.setTextColor(mContext.getResources().getColor(R.color.text_column));
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_text:
                Logs.w("community_text");
                loadCommunityData();
                break;
            case R.id.service_text:
                Logs.w("service_text");
                loadServiceData();
                break;
            case R.id.hot_act_ll:
                Logs.w("hot_act_text");
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 0);
                // Opens the highlighted activity from the latest reply, always at position 0.
                bundle.putSerializable("ID", bean.getAid());
                bundle.putInt("position", 0);
                Go(ActDetailActivity.class, bundle, false);
                break;
            case  R.id.title_right_ll:
                // The scanner returns through onActivityResult with REQ_CODE.
                startActivityForResult(new Intent(mContext, CaptureActivity.class), REQ_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in is sent only when the result carries a "qrcode_result" extra.
        if (requestCode == REQ_CODE){
            if (data!=null && data.hasExtra("qrcode_result")){
                qrId = data.getStringExtra("qrcode_result");
                Logs.w("qrId = "+qrId);
                loadQrData();
            }
        }
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Closes whichever filter popups have been created so far.
            if (communityPopupWindow != null) communityPopupWindow.dismiss();
            if (servicePopupWindow != null) servicePopupWindow.dismiss();
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void initRecycler() {
        adapter = new ItemActRlAdapter(mContext);
        adapter.setDataList(listAll);
        // The plain item adapter is wrapped so the header view and the load-more footer can be
        // attached.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 0);
                // The clicked position is used directly as the index into the adapter's rows.
                bundle.putSerializable("ID", adapter.mDataList.get(position).getAid());
                bundle.putInt("position", position);
                Go(ActDetailActivity.class, bundle, false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and pageIndex reset before loadData, so after a refresh only
                // the new first page is shown. The header is hidden until the reply says a
                // highlighted activity exists.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                header.setVisibility(View.GONE);
                loadData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for another page only while fewer rows are shown than the server total. For
                // example, 20 rows out of tcount 25 loads the next page, while 25 of 25 sets
                // no-more.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex++;
                    loadData();
                } else {
                    //the end
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);

        // The header is attached once here; after that only its visibility changes.
        mLRecyclerViewAdapter.addHeaderView(header);

        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }

    private void initPupRecycler() {
        itemCommunityPupRlAdapter = new ItemCommunityPupRlAdapter(mContext);
        itemCommunityPupRlAdapter.setDataList(listCommunityAll);
        communityLRecyclerViewAdapter = new LRecyclerViewAdapter(itemCommunityPupRlAdapter);
        communityPopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        communityPopupWindow.recyclerView.setAdapter(communityLRecyclerViewAdapter);
        communityPopupWindow.recyclerView.setPullRefreshEnabled(false);
        communityLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                // Choosing the synthetic first entry stores -1, which removes the community filter
                // on the next load.
                communityId = itemCommunityPupRlAdapter.mDataList.get(position).getId();
                Logs.w("communityId" + communityId);
                communityText.setText(itemCommunityPupRlAdapter.mDataList.get(position).getDname()); // 获取当前项的数据
                communityPopupWindow.dismiss();
                // refresh() rereads communityId through loadData, so the list reloads with the new
                // filter.
                refresh();
            }
        });

    }

    private void initServicePupRecycler() {
        itemServicePupRlAdapter = new ItemServicePupRlAdapter(mContext);
        itemServicePupRlAdapter.setDataList(listServiceAll);
        serviceLRecyclerViewAdapter = new LRecyclerViewAdapter(itemServicePupRlAdapter);
        servicePopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        servicePopupWindow.recyclerView.setAdapter(serviceLRecyclerViewAdapter);
        servicePopupWindow.recyclerView.setPullRefreshEnabled(false);
        serviceLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                // Same selection flow as the community popup. The chosen title is shown in
                // serviceText, and the list reloads with the new serviceTypeId.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle()); // 获取当前项的数据
                servicePopupWindow.dismiss();
                refresh();
            }
        });

    }

}
