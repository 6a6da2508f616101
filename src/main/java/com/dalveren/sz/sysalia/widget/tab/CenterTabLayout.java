package com.dalveren.sz.sysalia.widget.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The capture page's mode tabs (photo, video, template ...): a centred row of titles, the selected
 * one in bold. A tap selects a tab; the listener hears the index, whether the user chose it and
 * whether it was already selected.
 */
public class CenterTabLayout extends LinearLayout {

    public interface OnSelectChangeListener {
        void onSelectChanged(int index, boolean fromUser, boolean isReselected);
    }

    private final List<String> tabs = new ArrayList<>();
    private OnSelectChangeListener listener;
    private int selectedIndex = -1;

    public CenterTabLayout(Context context) {
        this(context, null);
    }

    public CenterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the tabs and selects selectedKey (the first tab when it is not among them). */
    public void setTabs(List<String> keys, String selectedKey) {
        tabs.clear();
        if (keys != null) {
            tabs.addAll(keys);
        }
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(v -> select(index, true));
            addView(tab);
        }
        selectedIndex = -1;
        int initial = tabs.indexOf(selectedKey);
        if (!tabs.isEmpty()) {
            select(initial < 0 ? 0 : initial, false);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void showTabs() {
        setVisibility(VISIBLE);
    }

    public void hideTabs() {
        setVisibility(GONE);
    }

    private void select(int index, boolean fromUser) {
        boolean reselected = index == selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (listener != null) {
            listener.onSelectChanged(index, fromUser, reselected);
        }
    }
}
