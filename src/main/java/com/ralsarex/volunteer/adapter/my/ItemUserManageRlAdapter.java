/*
 * Binds MemberBean entries into item_user_manage_list rows showing a head image, name, phone,
 * address and mail. Each row's delete button and edit icon report the bound position to one
 * onSwipeListener. Both click handlers check the listener for null when they fire, so taps do
 * nothing until setOnSwipeListener is called.
 */
package com.ralsarex.volunteer.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.base.adapter.ListBaseAdapter;
import com.ralsarex.volunteer.R;
import com.ralsarex.volunteer.bean.my.MemberBean;
import com.ralsarex.volunteer.utils.ImageUtil;

public class ItemUserManageRlAdapter extends ListBaseAdapter<MemberBean> {
    /**
     * Read when a click fires rather than when the row is bound, so setting it later still reaches
     * rows already on screen.
     */
    private onSwipeListener mOnSwipeListener;
    private int flag = 0;

    public ItemUserManageRlAdapter(Context context) {
        this.mContext = context;
    }

    public ItemUserManageRlAdapter(Context context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_manage_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        // A null image URL is passed to displayHead as null. A URL without "http" gets the service
        // host string prefixed, and other URLs pass unchanged. An empty, non-null URL therefore
        // becomes the host string alone.
        MemberBean mData = mDataList.get(position);

        //设置图
        ImageUtil.displayHead(vHolder.headImg, mData.getImg_url() == null ? null : (mData.getImg_url().contains("http") ? "" : "http://service-host.example/") + mData.getImg_url(), true);
        vHolder.nameText.setText(TextUtils.isEmpty(mData.getReal_name()) ? "" : mData.getReal_name());
        vHolder.telText.setText(TextUtils.isEmpty(mData.getTel()) ? "" : mData.getTel());
        // The address and mail labels always show, even when the value is empty; an empty mail
        // shows just "邮箱：".
        vHolder.addressText.setText("地址：" + (TextUtils.isEmpty(mData.getLive_address()) ? "" : mData.getLive_address()));
        vHolder.mailText.setText("邮箱：" + (TextUtils.isEmpty(mData.getMail()) ? "" : mData.getMail()));
        // Handlers are replaced on every bind, so a recycled holder reports its current row's
        // position, not an earlier one.
        vHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        vHolder.editImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onClick(position);
                }
            }
        });
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImg, editImg;
        private TextView nameText, telText;
        private TextView addressText, mailText;
        private Button btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            telText = (TextView) itemView.findViewById(R.id.tel_text);
            addressText = (TextView) itemView.findViewById(R.id.address_text);
            mailText = (TextView) itemView.findViewById(R.id.mail_text);
            editImg = (ImageView) itemView.findViewById(R.id.edit_img);
            btnDelete = (Button) itemView.findViewById(R.id.delete_btn);
        }
    }

    /**
     * The one listener for both delete and edit clicks.
     */
    public void setOnSwipeListener(onSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    /**
     * onDel comes from the delete button and onClick from the edit icon. Both receive the position
     * captured when the row was bound.
     */
    public interface onSwipeListener {
        void onDel(int position);

        void onClick(int position);
    }
}
