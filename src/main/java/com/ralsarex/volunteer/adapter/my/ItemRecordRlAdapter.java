/*
 * Binds UserRecordBean entries from the base adapter's mDataList into rows of the item_record_list
 * layout for a RecyclerView. onCreateViewHolder inflates a row and wraps it in a ViewHolder that
 * looks up its views once. onBindViewHolder then fills the row at a position with the title, a
 * formatted time and a points value.
 */
package com.ralsarex.volunteer.adapter.my;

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
import com.ralsarex.volunteer.bean.my.UserRecordBean;

public class ItemRecordRlAdapter extends ListBaseAdapter<UserRecordBean> {
    private int flag = 0;

    public ItemRecordRlAdapter(Context context) {
        this.mContext = context;
    }

    public ItemRecordRlAdapter(Context context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one given to the constructor, so rows always inflate
        // with the RecyclerView's own context.
        mContext = parent.getContext();
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still applies its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        UserRecordBean mData = mDataList.get(position);
        vHolder.titleText.setText(TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle());
        // An empty add_time shows a blank time. Otherwise the string is first turned into a
        // timestamp by StringUtil.dateToTimestamp and then formatted by DateUtil.getDateTime.
        vHolder.timeText.setText(TextUtils.isEmpty(mData.getAdd_time()) ? "" : DateUtil.getDateTime(StringUtil.dateToTimestamp(mData.getAdd_time())));
        // The point value is followed by the 分 suffix, so a point of 20 shows as "20分".
        vHolder.integralText.setText(mData.getPoint() + "分");
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImg;
        private TextView titleText, timeText, integralText;

        public ViewHolder(View itemView) {
            super(itemView);
            picImg = (ImageView) itemView.findViewById(R.id.pic_img);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            integralText = (TextView) itemView.findViewById(R.id.integral_text);
        }
    }

}
