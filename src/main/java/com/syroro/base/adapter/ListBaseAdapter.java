package com.syroro.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类: holds the rows' data in mDataList; every change redraws the list.
 */

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /**
     * The list is public; changes made to it directly redraw nothing until notifyDataSetChanged is
     * called.
     */
    public List<T> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the data with a copy of list, so the caller's list stays its own.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // A null list throws from addAll after the old rows have already been cleared.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends list after the rows already held: the list screens page this way.
     */
    public void addAll(Collection<T> list) {
        mDataList.addAll(list);
        // The whole list is redrawn, not only the appended rows.
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
