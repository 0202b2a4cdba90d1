/*
 * Mirrors the activity base for fragments. onCreate captures the host activity, and init, called
 * by the subclass, reads the stored access token and the cached user and person objects, then runs
 * initViews followed by initObj, with no status-bar setup. It offers the same title lookup,
 * counted loading dialog and fade-animated navigation, all resolved against the host activity, and
 * onDestroy drops pending handler messages.
 */
package com.ralsarex.volunteer.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.syroro.base.utils.ACache;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.UserBean;
import com.ralsarex.volunteer.bean.my.PersonBean;

/**
 * 程序中fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment implements Callback, OnClickListener {
    /**
     * Set from getActivity in onCreate and not refreshed afterwards.
     */
    protected Activity mContext;
    protected Handler handler;
    /**
     * Never assigned here; getTittle and subclasses such as BaseWorkListFragment look views up
     * through it, so it must hold the inflated layout before they run.
     */
    protected View mContentView;
    protected TextView titleTxt;
    protected LinearLayout leftLL;
    protected LoadingDailog dialog;

    protected int numberLoading = 0;//次数
    protected String accessToken = "";
    protected UserBean userBean;
    protected PersonBean personBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    protected void init() {
        handler = new Handler(this);
        /**
         * 获取令牌
         */
        accessToken = SharedPreferencesUtils.getString(mContext, Constants.ACCESS_TOKEN, "");
        userBean = (UserBean) ACache.get(mContext).getAsObject(Constants.USER_BEAN);
        personBean = (PersonBean) ACache.get(mContext).getAsObject(Constants.PERSON_BEAN);
        initViews();
        initObj();
    }

    /**
     * Unlike the activity version there is no getBack; the back container is only hidden.
     */
    protected void getTittle() {
        titleTxt = (TextView) mContentView.findViewById(R.id.title_name);
        leftLL = (LinearLayout) mContentView.findViewById(R.id.title_left_ll);
        leftLL.setVisibility(View.GONE);
    }

    //页面加载Dialog
    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Same counter rules as in the activity: numberLoading is reset and a new dialog replaces the
     * stored one. dismissLoading(count) then closes it only when the counter reaches count
     * exactly, for example on the second of two calls with count 2.
     */
    public void showLoading(String message) {
        numberLoading = 0;
        dialog = new LoadingDailog.Builder(mContext)
                .setMessage(message)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissLoading(int count) {
        numberLoading++;
        if (dialog != null && numberLoading == count) {
            dialog.dismiss();
        }
    }

    protected abstract void initViews();

    protected abstract void initObj();

    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears every queued handler callback and message, so nothing posted by this fragment runs
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * -----------------------------------页面跳转---------------------------------------------
     */
    /**
     * 跳转Activity
     *
     * @param cls      要开启的Activity
     * @param bd       携带的Bundle
     * @param isFinish 是否结束自己
     */
    public void Go(Class<?> cls, Bundle bd, Boolean isFinish) {
        // Every Go variant needs the fragment attached, since getActivity supplies the context,
        // the finish and the fade transition; isFinish is unboxed, so null throws.
        Intent _intent = new Intent();
        if (bd != null) {
            _intent.putExtras(bd);
        }
        _intent.setClass(getActivity(), cls);
        startActivity(_intent);
        if (isFinish) getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> cls, Boolean isFinish, int requestCode) {
        Intent _intent = new Intent();
        _intent.setClass(getActivity(), cls);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult under requestCode.
        startActivityForResult(_intent, requestCode);
        if (isFinish) getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void Go(Class<?> cls, Bundle bd, Boolean isFinish, int requestCode) {
        Intent _intent = new Intent();
        if (bd != null) {
            _intent.putExtras(bd);
        }
        _intent.setClass(getActivity(), cls);
        startActivityForResult(_intent, requestCode);
        if (isFinish) getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 不带参数跳转
     */
    public void Go(Class<?> cls, Boolean isFinish) {
        Intent _intent = new Intent();
        _intent.setClass(getActivity(), cls);
        startActivity(_intent);
        if (isFinish) getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
