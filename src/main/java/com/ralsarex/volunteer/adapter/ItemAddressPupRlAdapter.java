/*
 * Binds AddressBean rows to the shared item_pup_list layout, showing one level of an address per
 * row. The flag fixed at construction picks the level: 0 shows the province, 1 the city and any
 * other value the district. onCreateViewHolder inflates the row and caches its views.
 * onBindViewHolder writes only the name text.
 */
package com.ralsarex.volunteer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.adapter.ListBaseAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.act.AddressBean;

/**
 * 选择地址适配器
 */

public class ItemAddressPupRlAdapter extends ListBaseAdapter<AddressBean> {

    /**
     * Selects which address level each row shows. The default 0 means province.
     */
    private int flag = 0;

    public ItemAddressPupRlAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * One adapter instance shows a single level, so province, city and district lists each need
     * their own instance, with flag 0, 1 or another value.
     */
    public ItemAddressPupRlAdapter(Context mContext,int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one passed to the constructor.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pup_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        final AddressBean bean = mDataList.get(position);
        switch (flag){
            case 0:
                // Each level's name is always overwritten, an empty one with "", so a recycled
                // row never keeps its previous text.
                holder1.stateNameText.setText(TextUtils.isEmpty(bean.getProvince())? "" : bean.getProvince());
                break;
            case 1:
                holder1.stateNameText.setText(TextUtils.isEmpty(bean.getCity())? "" : bean.getCity());
                break;
            // Any flag other than 0 or 1, e.g. 2 or -1, falls here and shows the district.
            default:
                holder1.stateNameText.setText(TextUtils.isEmpty(bean.getDistrict())? "" : bean.getDistrict());
                break;
        }

    }
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout stateLl;
        private TextView stateNameText;
        private CheckBox selectCb;

        public ViewHolder(View view) {
            super(view);
            stateLl = (LinearLayout) view.findViewById(R.id.state_ll);
            stateNameText = (TextView) view.findViewById(R.id.name_text);
            selectCb = (CheckBox) view.findViewById(R.id.select_cb);
        }
    }
}
