/*
 * Binds VolunteerBean records to rows of the item_volunt_list layout. onCreateViewHolder inflates
 * a row and caches its views. onBindViewHolder fills the photo, name, address and service type,
 * and shows the phone_img image only when the adapter was built with flag 1. Missing text fields
 * become empty strings, so a recycled row never keeps another volunteer's text.
 */
package com.ralsarex.volunteer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.base.adapter.ListBaseAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.utils.ImageUtil;

/**
 * 志愿者列表适配器
 */

public class ItemVoluntRlAdapter extends ListBaseAdapter<VolunteerBean> {

    /**
     * 0 by default. The value 1 makes every row show the phone_img image.
     */
    private int flag = 0;

    public ItemVoluntRlAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public ItemVoluntRlAdapter(Context mContext,int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_volunt_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        final VolunteerBean bean = mDataList.get(position);
        // An empty image URL hides the photo. A non-empty one shows it again, which matters for
        // recycled rows.
        if(TextUtils.isEmpty(bean.getImg_url())){
            holder1.picImg.setVisibility(View.GONE);
        }else{
            holder1.picImg.setVisibility(View.VISIBLE);
            // Paths lacking "http" get the fixed image host prefix. For example, "v/9.png" becomes
            // that prefix followed by "v/9.png".
            ImageUtil.display(holder1.picImg, (bean.getImg_url().contains("http") ? "" : "http://images.example/") + bean.getImg_url(), 5);
        }
        holder1.titleText.setText(TextUtils.isEmpty(bean.getReal_name())? "" :bean.getReal_name());
        // Province, city, area and street are joined with no separator, and empty parts are
        // skipped. For example, "A", "", "C" and "D" give "ACD".
        holder1.addresstext.setText((TextUtils.isEmpty(bean.getLive_province())? "" :bean.getLive_province())+
                (TextUtils.isEmpty(bean.getLive_city())? "" :bean.getLive_city())+
                (TextUtils.isEmpty(bean.getLive_area())? "" :bean.getLive_area())+
                (TextUtils.isEmpty(bean.getLive_address())? "" :bean.getLive_address()));
        holder1.serviceTypeText.setText(TextUtils.isEmpty(bean.getService_type())? "" :bean.getService_type());
        // Both branches set visibility, so recycling cannot leave the icon in the wrong state.
        if(flag == 1){
            holder1.phoneImg.setVisibility(View.VISIBLE);
        }else{
            holder1.phoneImg.setVisibility(View.GONE);
        }

    }
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImg;
        private TextView titleText;
        private TextView addresstext;
        private TextView serviceTypeText;
        private ImageView phoneImg;

        public ViewHolder(View view) {
            super(view);
            picImg = (ImageView) view.findViewById(R.id.pic_img);
            titleText = (TextView) view.findViewById(R.id.title_text);
            addresstext = (TextView) view.findViewById(R.id.address_text);
            serviceTypeText = (TextView) view.findViewById(R.id.service_type_text);
            phoneImg = (ImageView) view.findViewById(R.id.phone_img);
        }
    }
}
