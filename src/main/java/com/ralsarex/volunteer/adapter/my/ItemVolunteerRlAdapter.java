/*
 * Fills the shared society row layout with a volunteer's picture, real name, joined address and
 * service type. Phone and audit taps are forwarded to an onListener with the bound position.
 * onCreateViewHolder inflates a row and its ViewHolder caches the views. onBindViewHolder then
 * sets text, picture visibility and the flag-dependent controls on each bind, so recycled rows are
 * fully reset.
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
import com.syroro.base.utils.Logs;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.volunteer.VolunteerBean;
import com.ralsarex.volunteer.utils.ImageUtil;

/**
 * Binds VolunteerBean rows into the shared item_society_list layout; flag 1 shows audit only, 2 shows
 * phone and audit, anything else hides both.
 */
public class ItemVolunteerRlAdapter extends ListBaseAdapter<VolunteerBean> {
    /**
     * Every click handler here calls this directly, so setOnListener must be called before any
     * phone or audit control is tapped.
     */
    private onListener mOnListener;
    /**
     * Fixed at construction. The one-argument constructor leaves it at 0, which hides both
     * controls.
     */
    private int flag = 0;

    public ItemVolunteerRlAdapter(Context context) {
        this.mContext = context;
    }

    public ItemVolunteerRlAdapter(Context context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_society_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        VolunteerBean mData = mDataList.get(position);

        // A missing URL hides the picture. Otherwise it is made visible again for a recycled
        // holder that may have been hidden.
        if (TextUtils.isEmpty(mData.getImg_url())) {
            vHolder.picImg.setVisibility(View.GONE);
        } else {
            vHolder.picImg.setVisibility(View.VISIBLE);
            // Unlike the society adapter, this uses ImageUtil.display with 5 rather than
            // displayHead. URLs without "http" still get the service host string prefixed.
            ImageUtil.display(vHolder.picImg, (mData.getImg_url().contains("http") ? "" : "http://service-host.example/") + mData.getImg_url(), 5);
        }
        // The real name fills the title slot of the shared layout.
        vHolder.titleText.setText(TextUtils.isEmpty(mData.getReal_name()) ? "" : mData.getReal_name());
        // The four address parts are joined with no separator, and empty ones are dropped. For
        // example, an empty province, city "B", area "C" and street "D" give "BCD".
        vHolder.addresstext.setText((TextUtils.isEmpty(mData.getLive_province()) ? "" : mData.getLive_province()) +
                (TextUtils.isEmpty(mData.getLive_city()) ? "" : mData.getLive_city()) +
                (TextUtils.isEmpty(mData.getLive_area()) ? "" : mData.getLive_area()) +
                (TextUtils.isEmpty(mData.getLive_address()) ? "" : mData.getLive_address()));
        vHolder.serviceTypeText.setText(TextUtils.isEmpty(mData.getService_type()) ? "" : mData.getService_type());

        // Both controls get an explicit visibility in every branch, since the holder may have been
        // bound before.
        if (flag == 1) {
            vHolder.phoneImg.setVisibility(View.GONE);
            vHolder.auditText.setVisibility(View.VISIBLE);
            vHolder.auditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("auditText");
                    mOnListener.onAudit(position);
                }
            });
        } else if (flag == 2) {
            vHolder.phoneImg.setVisibility(View.VISIBLE);
            // Here both controls are visible, and each gets its click listener.
            vHolder.phoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("phoneImg");
                    mOnListener.onPhone(position);
                }
            });
            vHolder.auditText.setVisibility(View.VISIBLE);
            vHolder.auditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("auditText");
                    mOnListener.onAudit(position);
                }
            });
        } else {
            vHolder.phoneImg.setVisibility(View.GONE);
            vHolder.auditText.setVisibility(View.GONE);
            // This handler is attached while the icon is GONE, so a tap cannot reach it unless the
            // icon is shown.
            vHolder.phoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("phoneImg");
                    mOnListener.onPhone(position);
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImg, phoneImg;
        private TextView titleText, addresstext, auditText, serviceTypeText;

        public ViewHolder(View itemView) {
            super(itemView);
            picImg = (ImageView) itemView.findViewById(R.id.pic_img);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            serviceTypeText = (TextView) itemView.findViewById(R.id.service_type_text);
            addresstext = (TextView) itemView.findViewById(R.id.address_text);
            auditText = (TextView) itemView.findViewById(R.id.audit_text);
            phoneImg = (ImageView) itemView.findViewById(R.id.phone_img);
        }
    }

    /**
     * This replaces any earlier listener. Bound rows read the field at click time and pick up the
     * new one.
     */
    public void setOnListener(onListener onListener) {
        this.mOnListener = onListener;
    }

    public interface onListener {
        void onPhone(int position);

        void onAudit(int position);
    }
}
