/*
 * Shows the signed-in user's joined activities as a paged, pull-to-refresh list that can be
 * filtered by community and by service type. Every network reply comes back through handleMessage,
 * keyed by the request code given to HttpUtil.getData: 0 for the activity page, 1 for the
 * community list and 2 for the service-type list. Picking an entry in either popup stores its id
 * in communityId or serviceTypeId and calls refresh(), which forces the list to reload. The list's
 * refresh listener then resets paging and calls loadData with both filters. Each load-more call
 * asks for the next page until the loaded count reaches the server's tcount.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemActRlAdapter;
import com.ralsarex.volunteer.adapter.ItemCommunityPupRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.bean.act.ActBean;
import com.ralsarex.volunteer.bean.act.CommunityBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.common.Constants;
import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ItemActRlAdapter adapter;
    /**
     * Holds only the rows from the latest page reply, because handleMessage replaces it on every
     * page. The adapter keeps its own growing list, which the paging and click code read.
     */
    private List<ActBean> listAll = new ArrayList<>();
    /**
     * Total number of matching rows as reported by the server. It is 0 when the reply has no
     * "tcount" key, which makes the next load-more call stop paging.
     */
    private int tcount = 0;

    /**
     * One-based page number. onRefresh resets it to 1 and onLoadMore increments it before calling
     * loadData.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private View header;

    private LRecyclerViewAdapter communityLRecyclerViewAdapter;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private ItemCommunityPupRlAdapter itemCommunityPupRlAdapter;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private List<CommunityBean> listCommunityAll = new ArrayList<>();
    private List<ServiceBean> listServiceAll = new ArrayList<>();

    private RecyclerViewPopupWindow communityPopupWindow;
    private RecyclerViewPopupWindow servicePopupWindow;

    private LinearLayout selectLl;
    private TextView communityText;
    private TextView serviceText;

    /**
     * -1 means no community filter. loadData sends it as an empty string, and the popup's added
     * "全部" entry carries this same id, so choosing that entry clears the filter.
     */
    private int communityId = -1;
    private int serviceTypeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_act);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        // Inflated against the content view only to get layout parameters; with false the header
        // is not attached here.
        header = LayoutInflater.from(mContext).inflate(R.layout.act_sample_header, (ViewGroup) findViewById(android.R.id.content), false);
        selectLl = (LinearLayout) findViewById(R.id.select_ll);
        communityText = (TextView) findViewById(R.id.community_text);
        serviceText = (TextView) findViewById(R.id.service_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("参加的活动");
        communityText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        initRecycler();
    }

    /**
     * An empty parameter map is sent; the reply is handled as request code 1, which builds and
     * shows the community popup.
     */
    private void loadCommunityData() {
        HashMap<String, String> param = new HashMap<>();
        HttpUtil.getData(AppNetConfig.COMMUNITY_LIST, mContext, handler, 1, param);
    }

    /**
     * Request code 2 leads to the service-type popup being built and shown.
     */
    private void loadServiceData() {
        HashMap<String, String> param = new HashMap<>();
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, param);
    }

    /**
     * Hides the empty view and forces a refresh on every resume, so the list is reloaded after
     * returning from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.forceToRefresh();
    }

    /**
     * Sends the user id, the token, both filters and the paging values; the reply is handled under
     * code 0.
     */
    @Override
    protected void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", userBean.getId() + "");
        param.put("token", accessToken);
        // With communityId -1 the ternary gives "" and the parameter is sent empty; with
        // communityId 5 it is sent as "5". The same holds for service_type_id below.
        param.put("community_id", (communityId == -1 ? "" : communityId) + "");
        param.put("service_type_id", (serviceTypeId == -1 ? "" : serviceTypeId) + "");
        param.put("page_size", pageSize + "");
        param.put("page_index", pageIndex + "");
        HttpUtil.getData(AppNetConfig.ACT_JOIN_LIST, mContext, handler, 0, param);
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject obj;
        switch (msg.what) {
            case 0: {
                // Clears the flag set by refresh(), so the next popup selection reloads the list
                // instead of only toggling the flag back.
                isRefresh = false;
                if (msg.obj != null) {
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("tcount")) {
                            tcount = obj.getInt("tcount");
                        } else {
                            tcount = 0;
                        }
                        if (obj.has("ttable")) {
                            // The parsed page is appended with addAll, not set, so later pages
                            // follow earlier ones. onRefresh clears the adapter first so that page
                            // 1 does not duplicate old rows.
                            listAll = JSON.parseArray(obj.getString("ttable"), ActBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Ends the pull or load-more spinner whether or not parsing succeeded.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // With no reply, the spinner is stopped and the empty view replaces the list
                    // until onResume or refresh() shows the list again.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            break;
            case 1: {
                if (msg.obj != null) {
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            // A "全部" entry with id -1 is inserted at index 0 so that the popup
                            // always offers a way to drop the community filter.
                            listCommunityAll = JSON.parseArray(obj.getString("ttable"), CommunityBean.class);
                            CommunityBean communityBean = new CommunityBean();
                            communityBean.setId(-1);
                            communityBean.setDname("全部");
                            listCommunityAll.add(0, communityBean);
                            // Marks only the entry whose id equals the current communityId. With
                            // no filter set, that is the inserted -1 entry.
                            for (int i = 0; i < listCommunityAll.size(); i++) {
                                if (listCommunityAll.get(i).getId() == communityId) {
                                    listCommunityAll.get(i).setYes(true);
                                } else {
                                    listCommunityAll.get(i).setYes(false);
                                }
                            }
                            // A new popup and adapter are built on each reply, so the list
                            // reflects the latest server data and selection.
                            communityPopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
                            initPupRecycler();
                            communityPopupWindow.showAsDropDown(selectLl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 2: {
                if (msg.obj != null) {
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            // Mirrors the community branch: an id -1 "全部" entry is put first, and
                            // the entry matching serviceTypeId is marked.
                            listServiceAll = JSON.parseArray(obj.getString("ttable"), ServiceBean.class);
                            ServiceBean serviceBean = new ServiceBean();
                            serviceBean.setId(-1);
                            serviceBean.setTitle("全部");
                            listServiceAll.add(0, serviceBean);
                            for (int i = 0; i < listServiceAll.size(); i++) {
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
            }
            break;
        }
        // Returning false reports that the message was not consumed.
        return false;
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
        }
    }

    /**
     * Shared by both popups; any click dismisses whichever popups exist, and the switch has no
     * cases beyond default.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (communityPopupWindow != null) communityPopupWindow.dismiss();
            if (servicePopupWindow != null) servicePopupWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    private void initRecycler() {
        adapter = new ItemActRlAdapter(mContext);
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
                // Reads from the adapter's own list, which holds every loaded page, so position
                // indexes across pages.
                bundle.putSerializable("ID", adapter.mDataList.get(position).getAid());
                bundle.putInt("position", position);
                Go(ActDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets to page 1 before loading, so a refresh starts from an
                // empty list.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example with tcount 45 and pageSize 20: after 20 rows it loads page 2, after 40
                // rows page 3, and at 45 rows it sets no-more.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex++;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);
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
                // Stores the chosen id for the next loadData; the -1 entry clears the filter.
                communityId = itemCommunityPupRlAdapter.mDataList.get(position).getId();
                Logs.w("communityId" + communityId);
                communityText.setText(itemCommunityPupRlAdapter.mDataList.get(position).getDname());
                communityPopupWindow.dismiss();
                refresh();
            }
        });
    }

    /**
     * Toggled by refresh() and cleared when a page reply arrives. If refresh() is called while it
     * is true, the flag is only cleared and no reload is started.
     */
    protected boolean isRefresh = false;

    public void refresh() {
        if (isRefresh) {
            isRefresh = false;
        } else {
            isRefresh = true;
            // Reloads the token and user from storage before forcing the refresh that leads to
            // loadData.
            accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
            userBean = (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            recyclerView.forceToRefresh();
        }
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
                // Same flow as the community popup: store the id, show the title in the filter
                // bar, dismiss, then refresh.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                servicePopupWindow.dismiss();
                refresh();
            }
        });
    }
}
