/*
 * Shows the organization member list under the avatar and name of the person passed in the intent,
 * as a paged pull-to-refresh list with swipe deletion. Each refresh, including the one forced in
 * every onResume, clears the adapter, resets pageIndex to 1 and calls loadData. Load-more asks for
 * the next page only while fewer rows are loaded than the server's tcount. List replies come back
 * through handleMessage tagged 0 and delete replies tagged 1. A swipe delete sends its request,
 * removes the row locally at once, and the delete reply then starts a full reload.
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
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.adapter.my.ItemUserManageRlAdapter;
import com.ralsarex.volunteer.bean.my.MemberBean;
import com.ralsarex.volunteer.bean.my.PersonBean;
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

public class UserManageActivity extends BaseActivity {
    private LinearLayout userManagedLl;
    private ImageView myHeadImg;
    private TextView realName;
    private TextView addText;
    private LRecyclerView recyclerView;
    private ItemUserManageRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Holds the most recently parsed page; it starts as the adapter's data list, and each reply
     * replaces it with a new page that is appended to the adapter.
     */
    private List<MemberBean> listAll = new ArrayList<>();
    /**
     * Total row count from the last list reply, or 0 when the reply omits it; load-more compares
     * the adapter size against it.
     */
    private int tcount = 0;
    /**
     * 1-based page to request next; set back to 1 on refresh and incremented on load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Adapter position of the row being deleted, set by the swipe callback just before
     * loadDeleteData reads it.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();
        userManagedLl = (LinearLayout) findViewById(R.id.user_manage_ll);
        myHeadImg = (ImageView) findViewById(R.id.my_head_img);
        realName = (TextView) findViewById(R.id.real_name);
        addText = (TextView) findViewById(R.id.add_text);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("成员管理");
        personBean = (PersonBean) getIntent().getSerializableExtra("BEAN");
        // The avatar URL is the fixed server base plus the bean's relative img_url.
        ImageUtil.displayHead(myHeadImg, "http://app-server.example/"+personBean.getImg_url(),true);
        // isEmpty is true for both null and "", so a null name is replaced by an empty string.
        realName.setText(TextUtils.isEmpty(personBean.getReal_name())?"":personBean.getReal_name());
        initRecycler();
        addText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the empty state left by an earlier null reply and forces a refresh, so coming
        // back from the add or edit screen reloads the list from page 1.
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
        // Tag 0 is the case handleMessage uses for list replies.
        HttpUtil.getData(AppNetConfig.ORGANIZATION_MEMBER_LIST, mContext, handler, 0, params);
    }

    private void loadDeleteData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userBean.getId() + "");
        params.put("token",accessToken);
        // Reads the member id at pos from the adapter, so it has to run before that row is removed
        // locally.
        params.put("organization_member_id", "" + adapter.mDataList.get(pos).getMid());
        HttpUtil.getData(AppNetConfig.ORGANIZATION_MEMBER_DELETE, mContext, handler, 1, params);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The delete reply (what 1) reloads the list from page 1: the server's list shrank,
            // so the next page would otherwise skip a member.
            case 1:
                recyclerView.forceToRefresh();
                break;
            case 0:
                if (msg.obj != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + obj.toString());

                        // A missing tcount sets the total to 0, which makes the next load-more
                        // call setNoMore.
                        if (obj.has("tcount")) {
                            tcount = obj.getInt("tcount");
                        } else {
                            tcount = 0;
                        }

                        if (obj.has("ttable")) {
                            // fastjson maps the ttable array to MemberBean rows and addAll appends
                            // them, so page 2 lands after page 1; a reload depends on the refresh
                            // listener's clear() to avoid repeated rows.
                            listAll = JSON.parseArray(obj.getString("ttable"),MemberBean.class);
                            adapter.addAll(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ends whichever refresh or load-more indicator is active, including after a
                    // JSONException, so the list is not left loading.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_text:
                Bundle bundle = new Bundle();
                bundle.putInt("FLAG",0);
                // Opens the same screen as a row click with FLAG 0 and no member bean, while row
                // clicks pass FLAG 1 and the bean.
                Go(UserAddActivity.class,bundle,false);
                break;
        }
    }

    private void initRecycler(){
        adapter = new ItemUserManageRlAdapter(mContext);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        adapter.setOnSwipeListener(new ItemUserManageRlAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                UserManageActivity.this.pos = pos;
                // The request goes out before the local removal because it reads the member at
                // pos; the row then disappears at once without waiting for the reply.
                loadDeleteData();
                adapter.mDataList.remove(pos);
                adapter.notifyItemRemoved(pos);
                //如果移除的是最后一个，忽略 否则在执行onBindViewHolder的时候键DELETE 直接清零
                if(pos != UserManageActivity.this.adapter.mDataList.size()){
                    adapter.notifyItemRangeChanged(pos, adapter.mDataList.size()-pos);
                }
            }

            @Override
            public void onClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("FLAG",1);
                bundle.putSerializable("BEAN",adapter.mDataList.get(position));
                Go(UserAddActivity.class,bundle,false);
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
                // Example: tcount 45 and pageSize 20; after two pages the adapter holds 40, which
                // is below 45, so page 3 is requested; after it, 45 is not below 45 and the footer
                // shows no more.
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
