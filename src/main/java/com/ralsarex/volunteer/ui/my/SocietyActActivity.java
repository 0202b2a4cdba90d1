/*
 * Shows a paged, filterable list of the current user's activities, with a title-bar button that
 * opens the add-activity screen and a row tap that opens the activity detail screen. loadData
 * posts the filter and page to the server, and handleMessage receives the reply on what 0, storing
 * the total in tcount and appending the page to the adapter. The refresh and load-more listeners
 * in initRecycler move pageIndex and call loadData. Tapping the service-type label fetches the
 * type list on what 2, builds a fresh dropdown popup with an extra "全部" entry, and choosing an
 * entry stores serviceTypeId and forces a refresh from page 1. onResume also forces a refresh, so
 * the list reloads each time the screen returns to the front.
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
import com.ralsarex.volunteer.adapter.ItemActRlAdapter;
import com.ralsarex.volunteer.adapter.ItemServicePupRlAdapter;
import com.ralsarex.volunteer.bean.act.ActBean;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.bean.my.PersonBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.ui.act.ActDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: initObj registers this for the title-bar right area and the
 * service label, and onClick dispatches on the view id.
 */
public class SocietyActActivity extends BaseActivity {

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recyclerView;
    /**
     * Holds the rows actually shown; the item click and the load-more size check read its
     * mDataList, not listAll.
     */
    private ItemActRlAdapter adapter;
    /**
     * Reassigned to each parsed page in handleMessage, so after the first reply it holds only the
     * most recent page.
     */
    private List<ActBean> listAll = new ArrayList<>();
    /**
     * Total row count reported by the server. onLoadMore compares it with the rows already shown
     * to decide whether another page exists.
     */
    private int tcount = 0;
    /**
     * 1-based page number sent as page_index; refresh resets it to 1 and load-more increments it.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page; the same value is handed to refreshComplete after every list reply.
     */
    private int pageSize = 20;

    private TextView serviceText; //服务类型
    private RecyclerViewPopupWindow servicePopupWindow;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private List<ServiceBean> listServiceAll = new ArrayList<>();
    /**
     * Sent as service_type_id; 0 is also the id given to the "全部" entry the popup prepends, so a
     * fresh screen sends the same value as choosing that entry.
     */
    private int serviceTypeId = 0;
    /**
     * Passed to each new RecyclerViewPopupWindow; whenever the popup invokes it, the popup is
     * dismissed.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            servicePopupWindow.dismiss();
            switch (v.getId()) {
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById lookup in initViews can resolve a
        // view.
        setContentView(R.layout.activity_society_act);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        getRigth();
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        serviceText = (TextView) findViewById(R.id.service_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("活动管理");
        textRight.setText("添加");
        textRight.setTextColor(mContext.getResources().getColor(R.color.red));
        rightLL.setOnClickListener(this);
        // Stored in the inherited personBean field; this screen's own requests identify the caller
        // through userBean and accessToken instead.
        personBean = (PersonBean) getIntent().getSerializableExtra("BEAN");
        serviceText.setOnClickListener(this);

        // The adapter and listeners must be in place before onResume calls forceToRefresh.
        initRecycler();
    }

    private void loadServiceData(){
        Map<String, String> map = new HashMap<>();
        // Sends no filter parameters; the reply comes back to handleMessage with what 2, which
        // builds and shows the popup.
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the empty state left by an earlier null reply so the reloaded list is visible
        // again.
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Runs the refresh listener from initRecycler, which clears the rows and requests page 1,
        // so returning from the add or detail screen shows current data.
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // user_id and token identify the caller; service_type_id, page_size and page_index set the
        // filter and page, and the reply arrives as what 0.
        map.put("user_id", userBean.getId() + "");
        map.put("token", accessToken);
        map.put("service_type_id", serviceTypeId+"");
        map.put("page_size", pageSize+"");
        map.put("page_index", pageIndex+"");
        HttpUtil.getData(AppNetConfig.ACT_MANAGE_LIST, mContext, handler, 0, map);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0://活动管理列表
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + object.toString());
                        // A missing tcount becomes 0, which makes the next load-more call
                        // setNoMore because no row count is below 0.
                        if (object.has("tcount")) {
                            tcount = object.getInt("tcount");
                        } else tcount = 0;
                        if (object.has("ttable")) {
                            // Each page is appended, not swapped in: refresh has already cleared
                            // the adapter, so load-more pages pile up below the earlier ones.
                            listAll = JSON.parseArray(object.getString("ttable"), ActBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached even after a parse error, so the refresh or loading indicator always
                    // stops.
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
                            // Parsed afresh on every tap of the label, replacing the previous type
                            // list.
                            listServiceAll = JSON.parseArray(object.getString("ttable"), ServiceBean.class);
                            // Prepends a "全部" entry with id 0 so the unfiltered value can be
                            // chosen again after another type was picked.
                            ServiceBean alBean = new ServiceBean();
                            alBean.setId(0);
                            alBean.setTitle("全部");
                            listServiceAll.add(0, alBean);
                            // Checks only entries whose id equals the current filter; e.g. with
                            // serviceTypeId 5 the entry with id 5 is marked and "全部" (id 0) is
                            // not.
                            for (int i = 0; i < listServiceAll.size(); i++) {
                                if (listServiceAll.get(i).getId() == serviceTypeId) {
                                    listServiceAll.get(i).setYes(true);
                                } else {
                                    listServiceAll.get(i).setYes(false);
                                }
                            }
                            // A new popup is built on every reply; it must exist before
                            // initServicePupRecycler, which configures its recyclerView.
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
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                Logs.w("title_right_ll");
                // Opens the add screen; when this screen resumes afterwards, onResume reloads the
                // list.
                Go(AddActActivity.class, false);
                break;
            case R.id.service_text:
                Logs.w("service_text");
                // The popup opens only after the type list arrives in handleMessage with what 2.
                loadServiceData();
                break;
            default:
                break;
        }
    }

    private void initRecycler() {
        adapter = new ItemActRlAdapter(mContext, 1);
        adapter.setDataList(listAll);
        // The wrapper lets LRecyclerView attach its refresh header and load-more footer around the
        // row adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Logs.w("position = " + position);

                Bundle bd = new Bundle();
                bd.putInt("TYPE", 0);
                // position indexes adapter.mDataList directly; the row's aid goes out as "ID"
                // together with TYPE 0 and the position.
                bd.putSerializable("ID", adapter.mDataList.get(position).getAid());
                bd.putInt("position", position);
                Go(ActDetailActivity.class, bd, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears before resetting the page so handleMessage's append starts from an empty
                // list.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages continue while fewer rows are shown than tcount; e.g. tcount 45 and
                // pageSize 20: 20<45 loads page 2, 40<45 loads page 3, then 45 is not below 45 and
                // the footer shows no more.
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
        // The popup's list can only be configured after handleMessage has created the popup.
        servicePopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        servicePopupWindow.recyclerView.setAdapter(serviceLRecyclerViewAdapter);
        // Pull-to-refresh is off in the dropdown; its list is refilled by a new request each time
        // the label is tapped.
        servicePopupWindow.recyclerView.setPullRefreshEnabled(false);
        serviceLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Logs.w("position = " + position);
                // position counts "全部" as entry 0, so choosing it sets serviceTypeId back to 0.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle "+itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                servicePopupWindow.dismiss();
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reloads from page 1 with the new filter through the refresh listener.
                recyclerView.forceToRefresh();
            }
        });
    }
}
