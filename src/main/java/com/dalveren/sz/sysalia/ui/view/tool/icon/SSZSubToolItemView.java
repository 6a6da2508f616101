/*
 * Supplies the two child views that BaseToolView asks for when it builds a sub-tool item: a small
 * square rounded image stretched to fill its box, and a narrow centred white marquee label with a
 * soft shadow. Sizes are given in dp and converted with DisplayUtils, so they scale with screen
 * density. Padding and index handling add nothing beyond the base class.
 */
package com.dalveren.sz.sysalia.ui.view.tool.icon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.files.DisplayUtils;
import sysalia.R;
import app.recordtool.BaseToolView;

import com.dalveren.sz.sysalia.widget.SSZMarqueeTextView;

import com.makeramen.roundedimageview.RoundedImageView;

public class SSZSubToolItemView extends BaseToolView {

  public SSZSubToolItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public ImageView createIconView() {
    Context ctx = getContext();
    RoundedImageView imageView = new RoundedImageView(ctx);
    // The radius is passed as the raw value 4.0, not converted from dp as the sizes below are.
    imageView.setCornerRadius(4.0F);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // The icon is a fixed 28 dp square, and FIT_XY stretches any image to fill it.
    imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(ctx,28),DisplayUtils.dpToPx(ctx,28)));
    return imageView;
  }

  @Override
  public TextView createTitleView() {
    Context ctx = getContext();
    SSZMarqueeTextView titleView = new SSZMarqueeTextView(ctx);
    // The shadow has a 4 dp blur and zero x and y offset, so it spreads evenly around the white
    // glyphs.
    titleView.setShadowLayer(DisplayUtils.dpToPx(ctx,4),0,0,ctx.getResources().getColor(R.color.shadowColor));
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextColor(Color.WHITE);
    titleView.setPadding(0,DisplayUtils.dpToPx(ctx,3),0,0);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    // The width is fixed at 45 dp and the height wraps the 10 dp text plus its 3 dp top padding.
    titleView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(ctx,45), ViewGroup.LayoutParams.WRAP_CONTENT));
    return titleView;
  }

  @Override
  public void applyPadding() {

  }

  @Override
  public void onIndexChanged(int index) {
    super.onIndexChanged(index);
  }
}
