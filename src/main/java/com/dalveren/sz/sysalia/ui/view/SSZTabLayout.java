/*
 * A TabLayout that replaces each tab's default label with its own centered, single-line TextView.
 * The view is colored from a color state list and its selected state is set to match setSelected.
 * The view is attached before super.addTab runs, so the tab already has its custom view when the
 * base class adds it.
 */
package com.dalveren.sz.sysalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.R;

import com.google.android.material.tabs.TabLayout;

public class SSZTabLayout extends TabLayout {
  @Override
  public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
    TextView customView = new TextView(getContext());
    customView.setText(tab.getText());
    customView.setSingleLine();
    customView.setTextColor(getResources().getColorStateList(R.color.ssz_txt_tab_recorder));

    customView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
    ));
    customView.setGravity(Gravity.CENTER);
    customView.setSelected(setSelected);
    tab.setCustomView(customView);

    super.addTab(tab, position, setSelected);
  }

  public SSZTabLayout(@NonNull Context context,
                      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
