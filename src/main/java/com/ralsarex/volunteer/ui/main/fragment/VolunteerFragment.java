/*
 * Shows a paged list of volunteers that can be filtered by community and by service type, on top
 * of the list machinery in BaseWorkListFragment. Tapping a filter label fetches its options from
 * the server. The reply arrives in handleMessage under what-code 1 or 2 and is turned into a popup
 * list with an extra "全部" entry of id -1, with the current choice marked. Picking an option stores
 * its id, relabels the filter and calls refresh. loadData then sends both ids with the page size
 * and index, and the what-code 0 reply appends rows and stores the total. Pull-to-refresh restarts
 * at page 1, load-more advances the page until the row count reaches tcount, and a local broadcast
 * whose "data" extra is "task" also calls refresh.
 */
package com.ralsarex.volunteer.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemCommunityPupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemVoluntRlAdapter;
import com.ralsarex.volunteer.bean.act.CommunityBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseWorkListFragment;
import com.ralsarex.volunteer.ui.my.LoginActivity;
import com.ralsarex.volunteer.ui.volunteer.VolunteerDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerFragment extends BaseWorkListFragment {

    private LinearLayout rightLL;
    private LinearLayout selectLl;
    private LRecyclerViewAdapter communityLRecyclerViewAdapter;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private TextView communityText;
    private TextView serviceText;
    private ItemCommunityPupRlAdapter itemCommunityPupRlAdapter;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private RecyclerViewPopupWindow communityPopupWindow;
    private RecyclerViewPopupWindow servicePopupWindow;
    /**
     * Popup option lists, replaced wholesale by each filter reply; index 0 is always the synthetic
     * "全部" entry added in handleMessage.
     */
    private List<CommunityBean> listCommunityAll = new ArrayList<>();
    private List<ServiceBean> listServiceAll = new ArrayList<>();
    /**
     * -1 means "no filter": loadData sends it as an empty string, and it equals the id given to
     * the "全部" entry, so choosing that entry clears the filter.
     */
    private int communityId = -1;
    private int serviceTypeId = -1;
    private ItemVoluntRlAdapter adapter;
    /**
     * Reassigned in handleMessage to the rows parsed from the latest page reply, which are then
     * appended to the adapter.
     */
    private List<VolunteerBean> listAll = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_volunteer, null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTittle();
        rightLL = (LinearLayout) mContentView.findViewById(R.id.title_right_ll);
        communityText = (TextView) mContentView.findViewById(R.id.community_text);
        serviceText = (TextView) mContentView.findViewById(R.id.service_text);
        selectLl = (LinearLayout) mContentView.findViewById(R.id.select_ll);
    }

    @Override
    protected void initObj() {
        super.initObj();
        // The title text view comes from the base class via getTittle in initViews.
        titleTxt.setText("志愿者");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose "data" extra equals "task" reload the list; any other
                // value is ignored.
                if ("task".equals(intent.getStringExtra("data"))) {
                    refresh();
                }
            }
        };
        // broadcastManager and intentFilter come from the base class. This receiver is registered
        // here every time initObj runs, and the base class unregisters it with the view.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        // Both filter labels dispatch to this fragment's onClick, which starts the matching option
        // request.
        communityText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
    }

    @Override
    protected void initRecycler() {
        adapter = new ItemVoluntRlAdapter(mContext);
        adapter.setDataList(listAll);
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
                // The position indexes adapter.mDataList directly, so the detail screen receives
                // that row's zid as "ID" and the row index as "position".
                bundle.putSerializable("ID", adapter.mDataList.get(position).getZid());
                bundle.putInt("position", position);
                Go(VolunteerDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared and the page is reset to 1 before loadData, because
                // loadData reads pageIndex and handleMessage only appends; without the clear, a
                // refresh would duplicate rows.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads another page only while fewer rows are shown than the server total. With
                // tcount 25 and 10 rows per page, 20 rows lead to page 3. After that page, 25 is
                // not below 25, so the footer switches to "no more".
                if (adapter.mDataList.size() < tcount) {
                    pageIndex++;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        //是否开启上拉加载功能
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def,
                android.R.color.white);
    }

    @Override
    protected void loadData() {
        Map<String, String> requestMap = new HashMap<>();
        // The ternary mixes a String and an int, and appending "" turns either into text. A
        // communityId of -1 is sent as "" and a communityId of 7 is sent as "7".
        requestMap.put("community_id", (communityId == -1 ? "" : communityId) + "");
        requestMap.put("service_type_id", (serviceTypeId == -1 ? "" : serviceTypeId) + "");
        requestMap.put("page_size", pageSize + "");
        requestMap.put("page_index", pageIndex + "");
        // The what-codes 0, 1 and 2 passed to HttpUtil.getData select the matching case in
        // handleMessage, so the list, community and service requests must keep distinct codes.
        HttpUtil.getData(AppNetConfig.VOLUNT_LIST, mContext, handler, 0, requestMap);
    }

    /**
     * No options are cached: every tap on the community label starts a new request, and each reply
     * creates a new popup.
     */
    private void loadCommunityData() {
        HashMap<String, String> map = new HashMap<String, String>();
        HttpUtil.getData(AppNetConfig.COMMUNITY_LIST, mContext, handler, 1, map);
    }

    private void loadServiceData() {
        HashMap<String, String> map = new HashMap<String, String>();
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, map);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The list reply sets tcount from "tcount", or to 0 when that key is missing, which
            // stops load-more. Any non-null reply shows the list view even if parsing threw, and
            // only a null reply shows the empty view.
            case 0:
                isRefresh = false;
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("tcount")) {
                            tcount = obj.getInt("tcount");
                        } else {
                            tcount = 0;
                        }
                        if (obj.has("ttable")) {
                            listAll = JSON.parseArray(obj.getString("ttable"), VolunteerBean.class);
                            // Rows are appended rather than replacing the list, because paging
                            // relies on adapter.mDataList growing. Clearing happens only in the
                            // pull-to-refresh listener.
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setVisibleView();
                } else {
                    setEmptyView();
                }
                break;
            case 1:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            listCommunityAll = JSON.parseArray(obj.getString("ttable"), CommunityBean.class);
                            // The "全部" entry is inserted at index 0 with id -1, so it is the first
                            // popup row and maps back to "no filter" when picked.
                            CommunityBean all = new CommunityBean();
                            all.setId(-1);
                            all.setDname("全部");
                            listCommunityAll.add(0, all);
                            // Marks the entry whose id equals the current communityId. If
                            // communityId is 3, the entry with id 3 gets yes=true and all others
                            // false; if it is -1, the "全部" entry is marked.
                            for (int i = 0; i < listCommunityAll.size(); i++) {
                                if (listCommunityAll.get(i).getId() == communityId) {
                                    listCommunityAll.get(i).setYes(true);
                                } else {
                                    listCommunityAll.get(i).setYes(false);
                                }

                            }
                            // The popup must exist before initPupRecycler runs, because that
                            // method configures communityPopupWindow.recyclerView. It is then
                            // shown below the filter bar.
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
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            listServiceAll = JSON.parseArray(obj.getString("ttable"), ServiceBean.class);
                            // This mirrors the community case: "全部" with id -1 goes first, and the
                            // entry matching serviceTypeId is marked.
                            ServiceBean all = new ServiceBean();
                            all.setId(-1);
                            all.setTitle("全部");
                            listServiceAll.add(0, all);
                            for (int i = 0; i < listServiceAll.size(); i++) {
                                if (listServiceAll.get(i).getId() == serviceTypeId) {
                                    listServiceAll.get(i).setYes(true);
                                } else {
                                    listServiceAll.get(i).setYes(false);
                                }
                            }
                            // servicePopupWindow has to be assigned before initServicePupRecycler,
                            // which configures its recyclerView.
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
        // Returns false for every message, including what-codes not listed in the switch.
        return false;
    }

    /**
     * Passed to every popup as its click listener. Each call dismisses whichever popup windows
     * currently exist.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (communityPopupWindow != null) communityPopupWindow.dismiss();
            if (servicePopupWindow != null) servicePopupWindow.dismiss();
            switch (v.getId()) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * Routes clicks from the views registered in initObj; each filter label triggers its own
     * option request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_text:
                Logs.w("community_text");
                loadCommunityData();
                break;
            case R.id.title_right_ll:
                Go(LoginActivity.class, false);
                break;
            case R.id.service_text:
                Logs.w("service_text");
                loadServiceData();
                break;
            case R.id.hot_act_text:
                Logs.w("hot_act_text");
                break;
        }
    }

    /**
     * Binds listCommunityAll to a new adapter in the current community popup. Pull-to-refresh is
     * disabled because the options are reloaded on each tap instead.
     */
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
                // Position 0 is the "全部" entry, so choosing it sets communityId back to -1. The
                // label shows the chosen name, and refresh reloads the list with the new filter.
                communityId = itemCommunityPupRlAdapter.mDataList.get(position).getId();
                Logs.w("name" + itemCommunityPupRlAdapter.mDataList.get(position).getDname());
                communityText.setText(itemCommunityPupRlAdapter.mDataList.get(position).getDname());
                communityPopupWindow.dismiss();
                refresh();
            }
        });
    }

    /**
     * Builds the service popup list the same way as the community popup, over listServiceAll.
     */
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
                // Choosing "全部" at position 0 resets serviceTypeId to -1, so loadData sends an
                // empty service_type_id.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                servicePopupWindow.dismiss();
                refresh();
            }
        });
    }
}
