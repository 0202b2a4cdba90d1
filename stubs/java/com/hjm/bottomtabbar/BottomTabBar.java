// Stand-in for the bottom-tab-bar library's BottomTabBar: a fragment container over a divider and a
// row of tabs (icon over label); a tap shows that tab's fragment and reports the change.
package com.hjm.bottomtabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChange(int position, String name);
    }

    private final FrameLayout container;
    private final View divider;
    private final LinearLayout tabLayout;

    private FragmentManager fragmentManager;
    private OnTabChangeListener onTabChangeListener;

    // Sizes are in pixels, the font size in sp; they apply to the tabs added after them.
    private int imgWidth = LayoutParams.WRAP_CONTENT;
    private int imgHeight = LayoutParams.WRAP_CONTENT;
    private float fontSize = 12;
    private int paddingTop = 0;
    private int imgToTextMargin = 0;
    private int paddingBottom = 0;
    private int selectColor = 0xFF000000;
    private int unSelectColor = 0xFF888888;

    private final List<String> names = new ArrayList<>();
    private final List<Integer> selectIcons = new ArrayList<>();
    private final List<Integer> unSelectIcons = new ArrayList<>();
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private int currentPosition = -1;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public BottomTabBar setImgSize(int width, int height) {
        imgWidth = width;
        imgHeight = height;
        return this;
    }

    public BottomTabBar setFontSize(float size) {
        fontSize = size;
        return this;
    }

    public BottomTabBar setTabPadding(int top, int imgToText, int bottom) {
        paddingTop = top;
        imgToTextMargin = imgToText;
        paddingBottom = bottom;
        return this;
    }

    public BottomTabBar setChangeColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectIcon, int unSelectIcon, Class<? extends Fragment> fragmentClass) {
        final int position = names.size();
        names.add(name);
        selectIcons.add(selectIcon);
        unSelectIcons.add(unSelectIcon);
        fragmentClasses.add(fragmentClass);
        fragments.add(null);

        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setPadding(0, paddingTop, 0, paddingBottom);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(unSelectIcon);
        tab.addView(icon, new LayoutParams(imgWidth, imgHeight));

        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextSize(fontSize);
        label.setTextColor(unSelectColor);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = imgToTextMargin;
        tab.addView(label, labelParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        icons.add(icon);
        labels.add(label);

        if (position == 0) {
            selectTab(0);
        }
        return this;
    }

    public BottomTabBar setTabBarBackgroundResource(int resId) {
        tabLayout.setBackgroundResource(resId);
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setDividerHeight(int height) {
        divider.getLayoutParams().height = height;
        divider.requestLayout();
        return this;
    }

    public BottomTabBar setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
        return this;
    }

    private void selectTab(int position) {
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentPosition >= 0) {
            transaction.hide(fragments.get(currentPosition));
            icons.get(currentPosition).setImageResource(unSelectIcons.get(currentPosition));
            labels.get(currentPosition).setTextColor(unSelectColor);
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            try {
                fragment = fragmentClasses.get(position).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + fragmentClasses.get(position), e);
            }
            fragments.set(position, fragment);
            transaction.add(container.getId(), fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        icons.get(position).setImageResource(selectIcons.get(position));
        labels.get(position).setTextColor(selectColor);
        currentPosition = position;
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(position, names.get(position));
        }
    }
}
