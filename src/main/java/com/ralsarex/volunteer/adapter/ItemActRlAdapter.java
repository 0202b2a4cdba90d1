/*
 * Binds a list of ActBean activity records to rows of the item_home_act layout inside a
 * RecyclerView. onCreateViewHolder inflates a row and caches its child views in ViewHolder.
 * onBindViewHolder then fills each row from mDataList with the picture, team name, title,
 * formatted start time and a coloured status label. The flag given at construction is fixed for
 * the adapter's life, and the value 1 hides the team name.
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
import com.syroro.base.utils.DateUtil;
import com.syroro.base.utils.StringUtil;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.act.ActBean;
import com.ralsarex.volunteer.utils.ImageUtil;

/**
 * 活动列表适配器
 */

public class ItemActRlAdapter extends ListBaseAdapter<ActBean> {

    /**
     * Display mode, 0 by default. Only the value 1 changes binding, by hiding the team name line,
     * and only the second constructor can set it.
     */
    private int flag = 0;

    public ItemActRlAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public ItemActRlAdapter(Context mContext,int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which onBindViewHolder later uses
        // to resolve every status colour.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_act,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // position indexes mDataList directly, so it must lie within the list's current size.
        final ActBean bean = mDataList.get(position);
        // Rows without a picture collapse the image view. Otherwise it is made visible again, so a
        // recycled row that had hidden it shows the new image.
        if(TextUtils.isEmpty(bean.getPic())){
            holder1.picImg.setVisibility(View.GONE);
        }else{
            holder1.picImg.setVisibility(View.VISIBLE);
            // A path containing "http" anywhere is used unchanged. Any other, e.g. "act/1.jpg", is
            // appended to the fixed image host prefix.
            ImageUtil.display(holder1.picImg, (bean.getPic().contains("http") ? "" : "http://images.example/") + bean.getPic(), 5);
        }
        holder1.communityText.setText(TextUtils.isEmpty(bean.getTeam_name())? "" :bean.getTeam_name());
        holder1.titleText.setText(TextUtils.isEmpty(bean.getAtitle())? "" :bean.getAtitle());
        // An empty start time shows blank. Otherwise the string is parsed to a timestamp by
        // StringUtil and reformatted by DateUtil.
        holder1.timeText.setText(TextUtils.isEmpty(bean.getService_start())? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getService_start())));
        if(flag == 1){
            holder1.communityText.setVisibility(View.GONE);
        }
        // Statuses 0 and 1 share one label. Any code other than 0 to 3 or 11 shows no status.
        switch (bean.getStatus()){
            case 0:
            case 1:
                holder1.stateText.setText("招募中");
                holder1.stateText.setTextColor(mContext.getResources().getColor(R.color.green_act));
                break;
            case 2:
                holder1.stateText.setText("进行中");
                holder1.stateText.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 3:
                holder1.stateText.setText("已结束");
                holder1.stateText.setTextColor(mContext.getResources().getColor(R.color.text_content));
                break;
            case 11:
                holder1.stateText.setText("招募结束");
                holder1.stateText.setTextColor(mContext.getResources().getColor(R.color.text_column));
                break;
            default:
                holder1.stateText.setText("");
                break;
        }

    }
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImg;
        private TextView communityText;
        private TextView communityDownText;
        private TextView titleText;
        private TextView stateText;
        private TextView timeText;

        public ViewHolder(View view) {
            super(view);
            picImg = (ImageView) view.findViewById(R.id.pic_img);
            communityText = (TextView) view.findViewById(R.id.community_text);
            communityDownText = (TextView) view.findViewById(R.id.community_down_text);
            titleText = (TextView) view.findViewById(R.id.title_text);
            stateText = (TextView) view.findViewById(R.id.state_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }
}
