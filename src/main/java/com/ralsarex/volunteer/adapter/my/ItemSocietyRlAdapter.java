/*
 * Binds SocietyBean entries into item_society_list rows and reports phone and audit taps to one
 * onListener. The flag given at construction picks the row controls: 1 shows only the audit text,
 * 2 shows only the phone icon, and any other value hides both. Every branch sets the visibility of
 * both controls, so a recycled holder never keeps the state of its previous row. Each click
 * handler captures the position it was bound at and reads mOnListener when it fires.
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
import com.ralsarex.volunteer.bean.society.SocietyBean;
import com.ralsarex.volunteer.utils.ImageUtil;

public class ItemSocietyRlAdapter extends ListBaseAdapter<SocietyBean> {
    /**
     * Null until setOnListener is called. The audit handlers call it without a check, so it must
     * be set before any audit text is tapped.
     */
    private onListener mOnListener;
    /**
     * Fixed at construction. The one-argument constructor leaves it at 0, which falls into the
     * branch that hides both controls.
     */
    private int flag = 0;

    public ItemSocietyRlAdapter(Context context) {
        this.mContext = context;
    }

    public ItemSocietyRlAdapter(Context context, int flag) {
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
        SocietyBean mData = mDataList.get(position);

        // With no image URL the picture is hidden. Otherwise it is made visible again, since a
        // recycled holder may have been hidden for an earlier row.
        if (TextUtils.isEmpty(mData.getImg_url())) {
            vHolder.picImg.setVisibility(View.GONE);
        } else {
            vHolder.picImg.setVisibility(View.VISIBLE);
            // A URL containing "http" is used as is. Any other URL is treated as relative and gets
            // the service host string prefixed.
            ImageUtil.displayHead(vHolder.picImg, (mData.getImg_url().contains("http") ? "" : "http://service-host.example/") + mData.getImg_url(), true);
        }

        vHolder.titleText.setText(TextUtils.isEmpty(mData.getTeam_name()) ? "" : mData.getTeam_name());
        // The address is the province, city, area and street joined with no separator, and empty
        // parts drop out. For example, province "A", an empty city, area "C" and street "D" give
        // "ACD".
        vHolder.addresstext.setText((TextUtils.isEmpty(mData.getLive_province()) ? "" : mData.getLive_province()) +
                (TextUtils.isEmpty(mData.getLive_city()) ? "" : mData.getLive_city()) +
                (TextUtils.isEmpty(mData.getLive_area()) ? "" : mData.getLive_area()) +
                (TextUtils.isEmpty(mData.getLive_address()) ? "" : mData.getLive_address()));
        vHolder.serviceTypeText.setText(TextUtils.isEmpty(mData.getService_type()) ? "" : mData.getService_type());

        // The flag does not change after construction, so every row of one adapter takes the same
        // branch.
        if (flag == 1) {
            vHolder.phoneImg.setVisibility(View.GONE);
            vHolder.auditText.setVisibility(View.VISIBLE);
            vHolder.auditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("auditText");
                    // The reported position is the one captured when this row was bound.
                    mOnListener.onAudit(position);
                }
            });
        } else if (flag == 2) {
            // In this mode the audit listener is attached while auditText is hidden; the shown
            // phone icon reports onPhone to a listener, where one is set.
            vHolder.phoneImg.setVisibility(View.VISIBLE);
            vHolder.phoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("phoneImg");
                    if (mOnListener != null) {
                        mOnListener.onPhone(position);
                    }
                }
            });
            vHolder.auditText.setVisibility(View.GONE);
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
            // The phone click only logs here, where the icon is hidden; onPhone comes from flag 2.
            vHolder.phoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logs.w("phoneImg");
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
     * This replaces any earlier listener. Existing handlers read the field at click time, so rows
     * that are already bound report to the new listener.
     */
    public void setOnListener(onListener onListener) {
        this.mOnListener = onListener;
    }

    /**
     * Each position passed here indexes into mDataList as it was when the row was bound.
     */
    public interface onListener {
        void onPhone(int position);

        void onAudit(int position);
    }
}
