/*
 * Inflates popup_recycler and exposes its LRecyclerView. The window is full width, wraps its
 * content height, takes focus, and is dismissed by a touch outside.
 */
package com.ralsarex.volunteer.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.ralsarex.volunteer.R;

/**
 * 列表弹出框：调用者自己给 recyclerView 设置适配器和点击事件，点到弹框外面即关闭。
 * listener 不接到任何视图上：弹框里只有列表，没有别的按钮。
 */
public class RecyclerViewPopupWindow extends PopupWindow {

    /**
     * Public so the caller can attach an adapter and item clicks before showing; the popup sets
     * neither itself.
     */
    public LRecyclerView recyclerView;

    public RecyclerViewPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_recycler, null);
        recyclerView = (LRecyclerView) view.findViewById(R.id.popup_recycler_view);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is needed on older Android versions before an outside touch closes
        // the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }
}
