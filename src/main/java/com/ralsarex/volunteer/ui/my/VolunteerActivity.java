/*
 * Lists volunteers for the person's community, filtered by a service type chosen from a dropdown,
 * as a paged pull-to-refresh list. A refresh, forced on every onResume and after each filter pick,
 * clears the adapter, resets pageIndex to 1 and calls loadData with the current serviceTypeId.
 * Load-more continues while fewer rows than tcount are loaded. Tapping the service label requests
 * the service types, and that reply, tagged 2, builds a new popup whose list starts with an id-0
 * "全部" entry and marks the current choice. Picking an entry stores its id and label and reloads
 * the list, and tapping a volunteer opens its detail screen.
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
import com.ralsarex.volunteer.adapter.ItemVoluntRlAdapter;
import com.ralsarex.volunteer.bean.act.ServiceBean;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.ui.volunteer.VolunteerDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.LevelPopupWindow;
import com.ralsarex.volunteer.utils.RecyclerViewPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    private ItemVoluntRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<VolunteerBean> listAll = new ArrayList<>();
    private int tcount = 0;
    private int pageIndex = 1;
    private int pageSize = 20;
    private int position = 0;
    private TextView serviceText;
    private ItemServicePupRlAdapter itemServicePupRlAdapter;
    private LRecyclerViewAdapter serviceLRecyclerViewAdapter;
    private LevelPopupWindow popupWindow;
    private RecyclerViewPopupWindow servicePopupWindow;
    /**
     * Service types shown in the popup, rebuilt from each what-2 reply with the id-0 entry at
     * index 0.
     */
    private List<ServiceBean> listServiceAll = new ArrayList<>();
    /**
     * Service type filter sent with every list request; it starts at 0, the id of the prepended
     * "全部" entry.
     */
    private int serviceTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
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
        titleTxt.setText("志愿者");
        initRecycler();
        serviceText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.forceToRefresh();
    }

    private void loadServiceData(){
        HashMap<String, String> params = new HashMap<>();
        // Sent with no parameters; the reply comes back tagged 2 and opens the popup.
        HttpUtil.getData(AppNetConfig.SERVICE_TYPE_LIST, mContext, handler, 2, params);
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        Logs.w("community_id= "+personBean.getCommunity_id());
        // A community id of -1 is sent as an empty string and any other value as its digits; for
        // example, -1 gives "" and 12 gives "12".
        params.put("community_id",( personBean.getCommunity_id()==-1?"":personBean.getCommunity_id()) + "");
        params.put("service_type_id",""+serviceTypeId);
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + pageIndex);
        HttpUtil.getData(AppNetConfig.VOLUNT_LIST, mContext, handler, 0, params);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());

                        if (obj.has("tcount")) {
                            tcount = obj.getInt("tcount");
                        } else {
                            tcount = 0;
                        }

                        if (obj.has("ttable")) {
                            // Appends the page's VolunteerBean rows; the refresh listener's
                            // clear() is what keeps a reload from repeating rows.
                            listAll = JSON.parseArray(obj.getString("ttable"),VolunteerBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // A null reply hides the list behind the empty view; onResume and a popup pick
                    // show the list again before refreshing.
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if(msg.obj != null){
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());

                        if (obj.has("ttable")) {
                            // Without a ttable array no popup is built, so tapping the label shows
                            // nothing.
                            listServiceAll = JSON.parseArray(obj.getString("ttable"),ServiceBean.class);

                            // Prepends an id-0 entry titled "全部", which matches the starting
                            // serviceTypeId, so the unfiltered state can be picked again.
                            ServiceBean bean = new ServiceBean();
                            bean.setId(0);
                            bean.setTitle("全部");
                            listServiceAll.add(0,bean);
                            // Sets yes on entries whose id equals the current filter and clears it
                            // on the rest, so reopening the popup highlights the last pick; for
                            // example, filter 3 marks only entries with id 3.
                            for(int i = 0;i < listServiceAll.size();i++){
                                if(listServiceAll.get(i).getId() == serviceTypeId){
                                    listServiceAll.get(i).setYes(true);
                                }else {
                                    listServiceAll.get(i).setYes(false);
                                }
                            }

                            // A new popup and adapter are built on every reply, so each opening
                            // shows the latest list from the server.
                            servicePopupWindow = new RecyclerViewPopupWindow(mContext,itemsOnClick);

                            initServicePupRecycler();
                            // The popup is anchored below the service label that was tapped.
                            servicePopupWindow.showAsDropDown(serviceText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.service_text:
                Logs.w("service_text");
                loadServiceData();
                break;
        }
    }

    private void initRecycler(){
        adapter = new ItemVoluntRlAdapter(mContext,1);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE",0);
                // Passes the volunteer's zid as ID, together with TYPE 0 and the clicked position,
                // to the detail screen.
                bundle.putSerializable("ID",adapter.mDataList.get(position).getZid());
                bundle.putInt("position",position);
                Go(VolunteerDetailActivity.class,bundle,false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: tcount 25 and pageSize 20; page 1 loads 20, which is below 25, so page
                // 2 is requested and loads 5; then 25 is not below 25 and the footer shows no
                // more.
                if (adapter.mDataList.size() < tcount) {
                    pageIndex++;
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        // 设置底部加载颜色
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }

    /**
     * Given to the popup when it is created; any click routed here only dismisses the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            servicePopupWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }

    };

    private void initServicePupRecycler(){
        itemServicePupRlAdapter = new ItemServicePupRlAdapter(mContext);
        itemServicePupRlAdapter.setDataList(listServiceAll);
        serviceLRecyclerViewAdapter = new LRecyclerViewAdapter(itemServicePupRlAdapter);
        // Uses the popup's own recycler, with pull-refresh turned off because the list is filled
        // once for each opening.
        servicePopupWindow.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        servicePopupWindow.recyclerView.setAdapter(serviceLRecyclerViewAdapter);
        servicePopupWindow.recyclerView.setPullRefreshEnabled(false);

        serviceLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                // Stores the picked type's id as the filter; picking the "全部" entry at index 0
                // sets the filter back to 0.
                serviceTypeId = itemServicePupRlAdapter.mDataList.get(position).getId();
                Logs.w("tittle " + itemServicePupRlAdapter.mDataList.get(position).getTitle());
                serviceText.setText(itemServicePupRlAdapter.mDataList.get(position).getTitle());
                servicePopupWindow.dismiss();
                // Shows the list again before the forced refresh, which reloads page 1 with the
                // new serviceTypeId.
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.forceToRefresh();
            }
        });
    }
}
