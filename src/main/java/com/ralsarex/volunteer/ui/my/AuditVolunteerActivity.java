/*
 * Shows the volunteer applications waiting for this user's audit, loaded page by page, and lets
 * the user approve or return each one. A refresh, forced on every onResume or started by pulling,
 * empties the adapter and requests page 1 under handler code 0. handleMessage appends each parsed
 * page and keeps the server total in tcount, which decides whether load-more asks for another
 * page. The audit popup acts on the row whose index onAudit stored in position. After the audit
 * request is sent, the row is removed locally and the reply reloads the whole list.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.my.ItemVolunteerRlAdapter;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.ui.volunteer.VolunteerDetailActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.LevelPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditVolunteerActivity extends BaseActivity {

    /**
     * Owns the displayed rows; position indexes into its mDataList, and load-more compares that
     * list's size with tcount.
     */
    private ItemVolunteerRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LevelPopupWindow popupWindow;
    private LRecyclerView recyclerView;
    /**
     * The adapter's starting list; each list reply reassigns it to the page just parsed, so
     * afterwards it holds only that page.
     */
    private List<VolunteerBean> listAll = new ArrayList<>();
    /**
     * Total from the latest list reply, or 0 if the reply lacks it, in which case the next
     * load-more stops with no more.
     */
    private int tcount = 0;
    /**
     * 1-based page number sent by loadData; refresh sets it back to 1 and load-more adds one.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Index of the row whose audit control was tapped last; onAudit sets it, and the popup handler
     * and loadAuditData read it.
     */
    private int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_manage);
        init();
    }

    /**
     * Every choice first closes the popup. Approve and return must call loadAuditData before
     * removing the row, since it reads the volunteer id at position. In the reverse order it would
     * audit the following row, or fail when the last row was chosen. Option one is hidden in
     * initObj, and cancel only logs.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_level_one_text:
                    Logs.w("popup_level_one_text");
                    break;
                case R.id.popup_level_two_text://通过
                    Logs.w("popup_level_two_text");
                    loadAuditData(1);
                    adapter.mDataList.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
                case R.id.popup_level_three_text://退回
                    Logs.w("popup_level_three_text");
                    loadAuditData(2);
                    adapter.mDataList.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
                case R.id.popup_cancel_text:
                    Logs.w("popup_cancel_text");
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("审核志愿者");
        initRecycler();
        popupWindow = new LevelPopupWindow(mContext, itemsOnClick);
        popupWindow.one.setVisibility(View.GONE);
        popupWindow.two.setText("通过审核");
        popupWindow.three.setText("退回申请");
    }

    /**
     * Clears the empty view an earlier null reply may have left and reloads page 1, so the queue
     * is current after the detail screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.forceToRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadData() {
        // Requests page pageIndex of pageSize rows with the user's id and token; the reply comes
        // back to handler as what 0.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + userBean.getId());
        map.put("token", accessToken);
        map.put("page_size", "" + pageSize);
        map.put("page_index", "" +  pageIndex);
        HttpUtil.getData(AppNetConfig.VOLUNT_AUDIT_LIST, mContext, handler, 0, map);
    }
    /**
     * state 1 approves and 2 returns. The reply arrives with what 1, on which
     * handleMessage reloads the list.
     */
    protected void loadAuditData(int state){
        // Reads the zid of the row at position, so this must run while that row is still in
        // mDataList.
        Map<String, String> map = new HashMap<>();
        map.put("volunt_id", "" + adapter.mDataList.get(position).getZid());
        map.put("state", "" + state);
        HttpUtil.getData(AppNetConfig.VOLUNT_AUDIT, mContext, handler, 1, map);
    }
    @Override
    public boolean handleMessage(Message msg) {
        // An audit reply (what 1) reloads the list from page 1: the server's queue shrank, so the
        // next page would otherwise skip as many applications as were audited.
        if (msg.what == 1) {
            recyclerView.forceToRefresh();
        } else if (msg.what == 0) {
            // Parse errors are only printed, and a reply without ttable adds no rows; either way
            // the indicator is closed afterwards.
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
                        // addAll appends to the current rows, so pages build up across load-more
                        // while a refresh begins from the adapter cleared in onRefresh.
                        adapter.addAll(listAll);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the pull-to-refresh or load-more indicator, whichever started the
                // request.
                recyclerView.refreshComplete(pageSize);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                recyclerView.refreshComplete(pageSize);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    private void initRecycler() {
        adapter = new ItemVolunteerRlAdapter(mContext, 1);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        adapter.setOnListener(new ItemVolunteerRlAdapter.onListener() {
            @Override
            public void onPhone(int position) {

            }
            @Override
            public void onAudit(int p) {
                // Stores the tapped row for the popup handler, then shows the popup at the bottom
                // of the screen's root layout.
                position=p;
                popupWindow.showAtLocation((View) findViewById(R.id.audit_volunteer_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the volunteer detail with the row's zid, TYPE 0 and the clicked index,
                // passing false to Go.
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 0);
                bundle.putSerializable("ID", adapter.mDataList.get(position).getZid());
                bundle.putInt("position", position);
                Go(VolunteerDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the adapter before the request so that the page-1 reply does not get
                // appended to rows from before the refresh.
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page only while fewer rows are shown than tcount. Example:
                // with tcount 30 and pageSize 20, 20 rows lead to page 2, and at 30 rows setNoMore
                // is called.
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
}
