/*
 * Shows the exchange records for the user in userBean, under the avatar and name of the person
 * passed in the intent, as a paged pull-to-refresh list. Each refresh, including the one forced in
 * every onResume, clears the adapter, resets pageIndex to 1 and requests page 1. Load-more asks
 * for the next page only while fewer rows are loaded than the server's tcount. Replies reach
 * handleMessage as what 0 and are either parsed from the ttable array and appended, or switch the
 * screen to its empty view when null.
 */
package com.ralsarex.volunteer.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroro.base.utils.Logs;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.my.ItemRecordRlAdapter;
import com.ralsarex.volunteer.bean.my.PersonBean;
import com.ralsarex.volunteer.bean.my.UserRecordBean;
import com.ralsarex.volunteer.common.AppNetConfig;
import com.ralsarex.volunteer.common.BaseActivity;
import com.ralsarex.volunteer.utils.HttpUtil;
import com.ralsarex.volunteer.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecordActivity extends BaseActivity {
    private LinearLayout userRecordLl;
    private ImageView myHeadImg;
    private TextView realName;
    private LRecyclerView recyclerView;
    private ItemRecordRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<UserRecordBean> listAll = new ArrayList<>();
    /**
     * Total from the last reply; it becomes 0 when tcount is absent, which stops further
     * load-more.
     */
    private int tcount = 0;
    private int pageIndex = 1;
    /**
     * Rows requested per page, and the count passed to refreshComplete.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        userRecordLl = (LinearLayout) findViewById(R.id.user_record_ll);
        myHeadImg = (ImageView) findViewById(R.id.my_head_img);
        realName = (TextView) findViewById(R.id.real_name);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("兑换记录");
        personBean = (PersonBean) getIntent().getSerializableExtra("BEAN");
        // The avatar URL is the fixed server base plus the bean's relative img_url.
        ImageUtil.displayHead(myHeadImg, "http://app-server.example/"+personBean.getImg_url(),true);
        realName.setText(TextUtils.isEmpty(personBean.getReal_name())?"":personBean.getReal_name());
        initRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any empty state from an earlier null reply before the forced refresh, so the list
        // is visible when the new rows arrive.
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.forceToRefresh();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userBean.getId() + "");
        params.put("token",accessToken);
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + pageIndex);
        // Sends user_id and token along with the paging fields; tag 0 is the case handleMessage
        // handles.
        HttpUtil.getData(AppNetConfig.EXCHANGE_LIST, mContext, handler, 0, params);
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
                            // Each reply's rows are appended rather than set, so only the refresh
                            // listener's clear() keeps a reload of page 1 from repeating old rows.
                            listAll = JSON.parseArray(obj.getString("ttable"),UserRecordBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing throws a JSONException, so the refresh or load-more
                    // indicator still stops.
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete(pageSize);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {}

    private void initRecycler(){
        adapter = new ItemRecordRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row clicks are only logged; no other screen opens.
                Logs.w("position = " + position);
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
                // Example: tcount 30 and pageSize 20; page 1 gives 20 rows, 20 is below 30 so page
                // 2 is requested; then 30 is not below 30 and setNoMore marks the end.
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
}
