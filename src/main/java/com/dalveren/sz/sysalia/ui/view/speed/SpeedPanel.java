/*
 * A horizontal speed selector: a row of equal-width text tabs built from a list of labeled values,
 * with a sliding indicator view behind them that marks the selected tab. setOptions copies the
 * list and rebuilds the tabs. A tap animates the indicator and cross-fades the two affected
 * labels, then notifies the registered ItemClickListener. onMeasure sizes the indicator to one
 * tab's width, and setDefaultIndex places it without animation after layout. selectedIndex is the
 * shared state that getCurrentData reads and animateToIndex compares against.
 */
package com.dalveren.sz.sysalia.ui.view.speed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ids.DrawableRes2;

import model.LabeledValue;

import java.util.ArrayList;
import java.util.List;

public class SpeedPanel extends FrameLayout {

    public static final int COLOR_NORMAL = Color.parseColor("#DEFFFFFF");
    public static final int COLOR_SELECTED = Color.parseColor("#DE000000");

    /**
     * The panel's own copy of the options; after rebuildItems, tab i in tabContainer corresponds
     * to entry i.
     */
    public final List<LabeledValue> options = new ArrayList<>();

    /**
     * Receives the tapped tab view and its option after the panel has started animating to it.
     */
    public interface ItemClickListener {

        void onItemClick(View view, LabeledValue pair);
    }

    public SpeedPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public View indicator;
    public LinearLayout tabContainer;

    /**
     * The indicator is added before the tab row, so the row is drawn on top of it. Both children
     * are created here, and the other methods assume init has run. With no options yet,
     * rebuildItems adds nothing and index 0 is selected without a tab to color.
     */
    public final void init() {

        setBackgroundResource(DrawableRes2.speed_panel_background);

        indicator = new View(getContext());
        indicator.setBackgroundResource(DrawableRes2.speed_panel_indicator);
        addView(indicator);

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        rebuildItems();
        setDefaultIndex(0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gives the indicator exactly one tab's width: the available width divided by the option
        // count. Math.max guards against division by zero while the list is empty. For example,
        // 500 px across five options measures the indicator at 100 px. The super call runs first,
        // so this measurement replaces FrameLayout's own.
        widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec) / Math.max(1, options.size()),
                        MeasureSpec.EXACTLY);
        indicator.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public ItemClickListener itemClickListener = null;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Because the list is copied, later changes to the caller's list do not affect the panel.
     * selectedIndex is left unchanged, so callers set it again with setDefaultIndex.
     */
    public void setOptions(List<LabeledValue> options) {
        this.options.clear();
        this.options.addAll(options);
        rebuildItems();
    }

    /**
     * Each tab gets zero width and weight 1, so the row splits evenly and matches the indicator
     * width from onMeasure.
     */
    public final void rebuildItems() {
        tabContainer.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final LabeledValue opt = options.get(i);
            final TextView textView = new AppCompatTextView(getContext());
            textView.setTextColor(COLOR_NORMAL);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setText(options.get(i).getName());
            final LinearLayout.LayoutParams tvParams =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            tvParams.weight = 1.0F;
            tabContainer.addView(textView, tvParams);
            // Copies i into a final local so each click lambda captures its own position.
            final int position = i;
            textView.setOnClickListener(v -> onItemClicked(position, opt, v));
        }
    }

    /**
     * Index of the selected tab, or -1 as declared. It changes as soon as a selection is
     * requested, not when the animation finishes.
     */
    public int selectedIndex = -1;
    /**
     * The running selection animation, kept so that a new tap can cancel it.
     */
    public AnimatorSet selectAnimator = null;

    private void onItemClicked(int position, LabeledValue opt, View view) {
        animateToIndex(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, opt);
        }
    }

    public LabeledValue getCurrentData() {
        if (selectedIndex >= 0 && selectedIndex < options.size()) {
            return options.get(selectedIndex);
        }
        return null;
    }

    public final void animateToIndex(final int targetIndex) {
        // Re-selecting the current tab starts no animation, though onItemClicked still notifies
        // the listener.
        if (selectedIndex == targetIndex) return;
        final int lastIndex = selectedIndex;
        selectedIndex = targetIndex;
        // Cancelling also fires the old set's onAnimationEnd, which snaps its two labels to their
        // final colors before this animation takes over.
        if (selectAnimator != null) selectAnimator.cancel();
        // When lastIndex is -1, getChildAt returns null, which updateTextColors and onAnimationEnd
        // check for.
        TextView lastTv = (TextView) tabContainer.getChildAt(lastIndex);
        TextView nextTv = (TextView) tabContainer.getChildAt(targetIndex);
        selectAnimator = new AnimatorSet();
        // Starts from the indicator's current translation rather than from the old tab's position,
        // so a tap during a running slide continues from where that slide was cut off.
        ObjectAnimator transAnim =
                ObjectAnimator.ofFloat(
                        indicator,
                        "translationX",
                        indicator.getTranslationX(),
                        getIndicatorX(targetIndex));
        // Drives the label cross-fade from 0 to 255 over the same 150 ms as the slide.
        ValueAnimator sizeAnim = ValueAnimator.ofInt(0, 255);
        sizeAnim.addUpdateListener(animation -> updateTextColors(lastTv, nextTv, animation));
        selectAnimator
                .setDuration(150)
                .playTogether(transAnim, sizeAnim);
        selectAnimator.addListener(
                new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Looks the old label up by index again when the set starts and clears its
                        // selected color.
                        AppCompatTextView old = getTextViewAt(lastIndex);
                        if (old != null) old.setTextColor(COLOR_NORMAL);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins both labels to the exact constant colors once the cross-fade is
                        // over.
                        if (lastTv != null) lastTv.setTextColor(COLOR_NORMAL);
                        nextTv.setTextColor(COLOR_SELECTED);
                    }
                });
        selectAnimator.start();
    }

    // Cross-fades the text colors of the previous and the next item.
    public static void updateTextColors(
            TextView lastTv, TextView nextTv, ValueAnimator animation) {
        // The old label brightens from black to white while the new one darkens from white to
        // black. At val 128 the old label is grey 128 and the new one grey 127, both with alpha
        // 0xDD.
        int val = (int) animation.getAnimatedValue();
        int lastColor = Color.argb(0xDD, val, val, val);
        int nextColor = Color.argb(0xDD, 0xFF - val, 0xFF - val, 0xFF - val);
        if (lastTv != null) lastTv.setTextColor(lastColor);
        nextTv.setTextColor(nextColor);
    }

    /**
     * Expects every child to be an AppCompatTextView, as rebuildItems creates them.
     */
    public final void resetTextColors() {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            AppCompatTextView tv = getTextViewAt(i);
            tv.setTextColor(COLOR_NORMAL);
        }
    }

    /**
     * Jumps straight to a tab without animating. Every label is reset first, so only the chosen
     * one shows the selected color.
     */
    private void positionIndicator(int index) {
        float indicatorX = getIndicatorX(index);
        indicator.setTranslationX(indicatorX);
        resetTextColors();
        AppCompatTextView tv = getTextViewAt(index);
        if (tv != null) tv.setTextColor(COLOR_SELECTED);
    }

    public final float getIndicatorX(int index) {
        if (options.isEmpty()) return 0F;
        // The last item is aligned to the right edge.
        if (options.size() - 1 == index) {
            // With the panel 503 px wide and five options, the indicator is 100 px and tab 4 sits
            // at 403 instead of 400. This way the remainder lost to integer division does not
            // leave a gap at the right.
            return getMeasuredWidth() - indicator.getMeasuredWidth();
        }
        // Other tabs sit at index times the integer tab width, so tab 3 in that example sits at
        // 300.
        int itemWidth = getItemWidth();
        return index * itemWidth;
    }

    /**
     * Uses the tab row's measured width, so it returns 0 until layout has measured the panel.
     */
    public final int getItemWidth() {
        if (options.isEmpty()) return 0;
        return tabContainer.getMeasuredWidth() / options.size();
    }

    /**
     * selectedIndex is set at once, so getCurrentData reflects it. The positioning is posted to
     * the indicator's queue so it can use measured widths instead of the zero widths before
     * layout.
     */
    public void setDefaultIndex(int index) {
        selectedIndex = index;
        indicator.post(() -> positionIndicator(index));
    }

    /**
     * Returns null for an index outside the tab row.
     */
    public final AppCompatTextView getTextViewAt(int lastIndex) {
        return (AppCompatTextView) tabContainer.getChildAt(lastIndex);
    }
}
