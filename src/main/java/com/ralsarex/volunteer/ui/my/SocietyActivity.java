/*
 * Shows a paged list of social organizations filtered by community and service type, and opens the
 * organization detail screen when a row is tapped. loadData sends the community from personBean,
 * the chosen serviceTypeId and the page; handleMessage takes the reply on what 0, stores the total
 * in tcount and appends the rows to the adapter. The refresh listener clears the adapter and
 * restarts at page 1, and the load-more listener advances pageIndex until the shown row count
 * reaches tcount. Tapping the service label requests the type list on what 2, after which a new
 * dropdown popup is built, and picking a type forces a refresh with that filter; onResume forces
 * the same refresh.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.adapter.my.ItemSocietyRlAdapter;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.bean.society.SocietyBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.ui.society.SocietyDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.LevelPopupWindow;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社会组织列表
 */

public class SocietyActivity extends BaseActivity {

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recyclerView;
    /**
     * Owns the rows on screen; load-more and row taps read its mDataList.
     */
    private ItemSocietyRlAdapter adapter;
    /**
     * Replaced by each parsed page in handleMessage, so it holds only the newest page.
     */
    private List<SocietyBean> listAll = new ArrayList<>();
    /**
     * Total row count used to decide whether load-more continues.
     */
    private int tcount = 0;
    /**
     * 1-based page sent as page_index; set to 1 on refresh and raised by one on each load-more.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, also passed to refreshComplete after every list reply.
     */
    private int pageSize = 20;
    private int position = 0;
    private TextView serviceText; //服务类型
    private RecyclerViewPopupWindow servicePopupWindow;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private List<ServiceBean> listServiceAll = new ArrayList<>();
    /**
     * Sent as service_type_id; matches the id 0 of the "全部" entry added to the popup, so the first
     * load and choosing "全部" send the same value.
     */
    private int serviceTypeId = 0;
    /**
     * Given to each new popup; when the popup invokes it, the popup closes.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            servicePopupWindow.dismiss();
            switch (v.getId()) {
            }
        }

    };

    private LevelPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initViews looks up its views.
        setContentView(R.layout.activity_society);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        serviceText = (TextView) findViewById(R.id.service_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("社会组织");

        initRecycler();
        // Clicks on the label reach onClick below, which requests the type list.
        serviceText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes an empty state left by a null reply so the refreshed list can be seen.
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Fires the refresh listener, which clears the rows and reloads page 1 each time the
        // screen resumes.
        recyclerView.forceToRefresh();
    }

    private void loadServiceData(){
        Map<String, String> map = new HashMap<>();
        // No parameters are sent; handleMessage receives the type list with what 2.
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, map);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // A community_id of -1 is sent as an empty string, e.g. -1 gives "" and 12 gives "12";
        // personBean must already be set, since this class never assigns it.
        map.put("community_id", personBean.getCommunity_id()==-1?"":personBean.getCommunity_id()+"");
        map.put("service_type_id", serviceTypeId+"");
        map.put("page_size", pageSize+"");
        map.put("page_index", pageIndex+"");
        // The reply reaches handleMessage with what 0.
        HttpUtil.getData(AppNetConfig.ORGANIZATIONG_LIST, mContext, handler, 0, map);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0://社会组织列表
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        // Without tcount the total is 0, so the next load-more stops at once.
                        if (object.has("tcount")) {
                            tcount = object.getInt("tcount");
                        } else tcount = 0;
                        if (object.has("ttable")) {
                            listAll = JSON.parseArray(object.getString("ttable"), SocietyBean.class);
                            // Appended after the rows already shown; refresh empties the adapter
                            // first, so page 1 starts clean and later pages stack below it.
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block so the indicator stops even when parsing throws.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 2://服务类型列表
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        if (object.has("ttable")) {
                            // Rebuilt from the server on every label tap.
                            listServiceAll = JSON.parseArray(object.getString("ttable"), ServiceBean.class);
                            // The "全部" entry gets id 0 and is put first so the unfiltered choice
                            // sits at the top.
                            ServiceBean alBean = new ServiceBean();
                            alBean.setId(0);
                            alBean.setTitle("全部");
                            listServiceAll.add(0, alBean);
                            // Marks the entry matching the current filter; e.g. after choosing id
                            // 3, only the entry with id 3 is marked next time the popup opens.
                            for (int i = 0; i < listServiceAll.size(); i++) {
                                if (listServiceAll.get(i).getId() == serviceTypeId) {
                                    listServiceAll.get(i).setYes(true);
                                } else {
                                    listServiceAll.get(i).setYes(false);
                                }
                            }
                            // The popup is recreated per reply and must exist before
                            // initServicePupRecycler reaches its recyclerView.
                            servicePopupWindow = new RecyclerViewPopupWindow(mContext, itemsOnClick);
                            initServicePupRecycler();
                            servicePopupWindow.showAsDropDown(serviceText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // false leaves the message marked as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_text:
                Logs.w("service_text");
                // The popup is shown only once the type list arrives.
                loadServiceData();
                break;
            default:
                break;
        }
    }

    private void initRecycler() {
        adapter = new ItemSocietyRlAdapter(mContext, 2);
        adapter.setDataList(listAll);
        // Wrapping lets LRecyclerView add its refresh header and load-more footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle bd = new Bundle();
                bd.putInt("TYPE", 0);
                // The row's zid goes out as "ID", with TYPE 0 and the tapped position.
                bd.putSerializable("ID", adapter.mDataList.get(position).getZid());
                bd.putInt("position", position);
                Go(SocietyDetailActivity.class, bd, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is emptied before page 1 is requested, since replies are appended.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads another page only while the shown count is below tcount; e.g. tcount 30
                // and pageSize 20: 20<30 loads page 2, then 30 is not below 30 and setNoMore is
                // called.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex += 1;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }

    private void initServicePupRecycler(){
        itemServicePupRlAdapter = new ItemServicePupRlAdapter(mContext);
        itemServicePupRlAdapter.setDataList(listServiceAll);
        serviceLRecyclerViewAdapter = new LRecyclerViewAdapter(itemServicePupRlAdapter);
        // Configures the popup list created just before in handleMessage.
        servicePopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        servicePopupWindow.recyclerView.setAdapter(serviceLRecyclerViewAdapter);
        // No pull-to-refresh in the dropdown; a fresh request refills it on every tap.
        servicePopupWindow.recyclerView.setPullRefreshEnabled(false);
        serviceLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Logs.w("position = " + position);
                // Entry 0 is "全部", so choosing it restores serviceTypeId 0.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle "+itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                servicePopupWindow.dismiss();
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Restarts from page 1 with the new filter via the refresh listener.
                recyclerView.forceToRefresh();
            }
        });
    }
}
