/*
 * Base for paged pull-to-refresh lists. initViews finds the list and the empty view, and initObj
 * has the subclass build its recycler and adapter, then prepares a local broadcast filter for the
 * same action refreshBroadcast sends. Every onResume calls refresh, which may force the list's
 * pull-refresh. Subclasses report the outcome through setVisibleView or setEmptyView, which both
 * complete the refresh with pageSize and swap which of the two views is shown.
 */
package com.ralsarex.volunteer.common;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;

public abstract class BaseWorkListFragment extends BaseFragment {

    protected int tcount = 0;
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected View emptyView; //空视图
    protected LRecyclerView recyclerView; //下拉列表
    protected LRecyclerViewAdapter mLRecyclerViewAdapter;
    protected LocalBroadcastManager broadcastManager;
    protected IntentFilter intentFilter;
    protected BroadcastReceiver broadcastReceiver; //刷新广播，随视图注册、注销
    protected boolean isRefresh = false;

    @Override
    protected void initViews() {
        emptyView = mContentView.findViewById(R.id.empty_view);
        recyclerView = (LRecyclerView) mContentView.findViewById(R.id.recycler_view);
        Logs.w("lllllllll");
    }

    protected abstract void initRecycler();

    @Override
    protected void initObj() {
        initRecycler();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * isRefresh flips on each call, and only the call that sets it to true does any work. The
     * first onResume re-reads the token and user, shows the list and forces a refresh; the next
     * call only resets the flag; the third refreshes again, unless a subclass clears isRefresh in
     * between.
     */
    public void refresh() {
        if (isRefresh) {
            isRefresh = false;
        } else {
            isRefresh = true;
            /**
             * 获取令牌
             */
            accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
            userBean = (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.forceToRefresh();
        }
    }

    public void setVisibleView() {
        // pageSize is passed as the count just loaded, and the adapter is notified before the list
        // is made visible.
        recyclerView.refreshComplete(pageSize);
        mLRecyclerViewAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmptyView() {
        recyclerView.refreshComplete(pageSize);
        mLRecyclerViewAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
