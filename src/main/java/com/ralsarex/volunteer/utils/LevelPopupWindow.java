/*
 * Inflates the popup_level layout and sends clicks on its three option texts and its cancel text
 * to the one listener passed in. The option TextViews are public so callers can set their labels.
 * The window is full width, as tall as its content, takes focus, and closes on an outside touch.
 */
package com.ralsarex.volunteer.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.volunteer.R;

/**
 * 底部弹出的选项框：三个选项加一个取消，点击都交给调用者的 listener，按 id 区分。
 */
public class LevelPopupWindow extends PopupWindow {

    /**
     * Public so callers can set the option text; the shared listener tells the options apart by
     * view id.
     */
    public TextView one;
    public TextView two;
    public TextView three;

    public LevelPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_level, null);
        one = (TextView) view.findViewById(R.id.popup_level_one_text);
        two = (TextView) view.findViewById(R.id.popup_level_two_text);
        three = (TextView) view.findViewById(R.id.popup_level_three_text);
        one.setOnClickListener(listener);
        two.setOnClickListener(listener);
        three.setOnClickListener(listener);
        view.findViewById(R.id.popup_cancel_text).setOnClickListener(listener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup receive the back key, which dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is set because older Android versions need one before an outside
        // touch dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }
}
