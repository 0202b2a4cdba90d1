/*
 * Binds ServiceBean entries, one service type per row, to the shared item_pup_list layout.
 * onBindViewHolder shows the bean's title and highlights beans whose yes value is true with red
 * text and a visible yes_img image. All other beans get the text_column colour and no image.
 * Because the look comes only from that value, a row changes only when it is rebound.
 */
package com.ralsarex.volunteer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroro.base.adapter.ListBaseAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.act.ServiceBean;

/**
 * 选择服务种类
 */

public class ItemServicePupRlAdapter extends ListBaseAdapter<ServiceBean> {

    private int flag = 0;

    public ItemServicePupRlAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public ItemServicePupRlAdapter(Context mContext,int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Colour lookups in onBindViewHolder use this context, not the one given to the
        // constructor.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pup_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        final ServiceBean bean = mDataList.get(position);
        holder1.stateNameText.setText(bean.getTitle());
        // Each branch sets both the colour and the visibility, so no state from a previously bound
        // bean survives recycling.
        if(bean.getYes()){
            holder1.stateNameText.setTextColor(mContext.getResources().getColor(R.color.red));
            holder1.yesImg.setVisibility(View.VISIBLE);
        }else{
            holder1.stateNameText.setTextColor(mContext.getResources().getColor(R.color.text_column));
            holder1.yesImg.setVisibility(View.GONE);
        }

    }
    /**
     * Holds the row's views, found once at inflation. Only the name text and the yes_img image are
     * written during binding.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout stateLl;
        private TextView stateNameText;
        private CheckBox selectCb;
        private ImageView yesImg;

        public ViewHolder(View view) {
            super(view);
            stateLl = (LinearLayout) view.findViewById(R.id.state_ll);
            stateNameText = (TextView) view.findViewById(R.id.name_text);
            selectCb = (CheckBox) view.findViewById(R.id.select_cb);
            yesImg = (ImageView) view.findViewById(R.id.yes_img);
        }
    }
}
