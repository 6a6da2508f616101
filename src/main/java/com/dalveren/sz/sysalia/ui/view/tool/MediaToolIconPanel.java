/*
 * Shows a vertical column of tool icons for the current editor mode, with an arrow that animates
 * the icon list between a folded height and a taller expanded one. Tools are registered in
 * toolViewArr, and on a mode change refreshLayout picks the ones supporting that mode. It places
 * the first directly in this panel and the rest in contentLayout inside the scrolling
 * foldScrollView. Folding applies only in compact mode, and fold heights are measured after layout
 * and cached for modes 1 and 2. Lifecycle callbacks mostly forward to EditorEventDispatcher or set
 * the arrow's visibility, and impressions go through an optional ImpressionStrategy.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import camera.control.ToolDelegate;
import app.files.DisplayUtils;
import app.media.editor.EditorEventDispatcher;
import app.media.editor.EditorListener;
import editevent.EditEventListener;
import editevent.EffectEvent;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.magic3.MediaMagicBehavior;
import app.recordtool.BaseToolView;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import app.media.widget.ObservableScrollView;

import resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaToolIconPanel extends LinearLayout implements EditorListener {
    public View arrowView;
    /**
     * Overscroll decoration on foldScrollView, bound only while expanded by animateFold and
     * detached by cancelTransition; onArrowClick can always toggle while this is null.
     */
    public IOverScrollDecor bindedTransition;
    public LinearLayout contentLayout;
    public final int duration = 150;
    public ValueAnimator foldAnimator;
    public ObservableScrollView foldScrollView;
    public ImpressionStrategy impressionStrategy;
    public ToolDelegate pluginWrapper;
    /**
     * Every registered tool in addTool order, across all modes; the on-screen views are a filtered
     * subset rebuilt by addToolsForMode.
     */
    public final List<BaseToolView> toolViewArr = new ArrayList();
    public View tipView;
    /**
     * Mode index set by onIndexChanged; it keys foldStates and chooses which height array applies,
     * and only modes 1 and 2 have one.
     */
    public int currentMode = 0;
    public final SparseIntArray foldStates = new SparseIntArray();// 图标折叠状态(0:不显示 1:折叠 2:展开)

    /**
     * Cached [folded, expanded] pixel heights for mode 1, filled by measureFoldHeights; zeros mean
     * not yet measured. foldHeights has the same layout for mode 2.
     */
    public final int[] heightArr = new int[2];
    public final int[] foldHeights = new int[2];
    /**
     * Passed to the impression strategy as the attached flag; showTip sets it, and onDetach sets
     * it to whether a tip was on screen.
     */
    public boolean impressionReady = false;
    public boolean pendingImpReport = false;

    public MediaToolIconPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaToolIconPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void addTipView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        tipView = inflater.inflate(ResourceIds.toolTipLayout, this, false);
        RobotoTextView textView = tipView.findViewById(ViewIds.toolTipTextView);
        textView.setText(ResourceUtils.getString(StringRes2.toolTipMessage));
        addView(tipView);
    }

    public final int countToolsForMode(int type) {
        int count = 0;
        for (BaseToolView toolView : toolViewArr) {
            if (toolView.isSupportedType(type)) {
                count++;
            }
        }
        return count;
    }

    public final View createArrowView() {
        Context context = getContext();
        AppCompatImageView arrowView = new AppCompatImageView(context);
        setArrowPadding(arrowView);
        arrowView.setImageResource(DrawableRes2.foldArrowIcon);
        arrowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowView.setOnClickListener(v -> onArrowClick(v));
        return arrowView;
    }

    private int getIconFoldState() {
        return this.foldStates.get(currentMode, 0);
    }

    private String getTriggerMode() {
        // Reports the state before a toggle: "fold" while currently folded, and "unfold" for any
        // other state, including 0.
        return getIconFoldState() == 1 ? "fold" : "unfold";
    }

    public final List<BaseToolView> getToolsForMode(int type) {
        List<BaseToolView> views = new ArrayList<>();
        for (BaseToolView toolView : toolViewArr) {
            if (toolView.isSupportedType(type)) {
                views.add(toolView);
            }
        }
        return views;
    }

    /**
     * Either entry being zero counts as unmeasured, which makes refreshLayout defer to postMeasure
     * and makes animateFold skip the animation.
     */
    public final boolean hasValidHeights(int[] heights) {
        return heights[0] != 0 && heights[1] != 0;
    }

    private void onArrowClick(View v) {
        // Ignoring taps mid-animation keeps the stored fold state and the animated height from
        // diverging.
        if (foldAnimator.isRunning()) {
            return;
        }
        // A toggle starts only when no overscroll decoration is bound or it reports state 0.
        if (bindedTransition == null || bindedTransition.getCurrentState() == 0) {
            if (impressionStrategy != null && pluginWrapper != null && currentMode == 2) {
                // This is reported before the toggle, so the trigger mode names the state being
                // left.
                impressionStrategy.reportFoldToggle(pluginWrapper, getTriggerMode(), isImpressionReady());
            }
            // Folded (1) goes to expanded (2), and expanded or unset goes to folded. The lock and
            // rotation below read the new state: folded locks scrolling with the arrow at 0
            // degrees, and expanded unlocks it at 180.
            animateFold(getIconFoldState() != 1 ? 1 : 2);
            foldScrollView.setLocked(getIconFoldState() == 1);
            arrowView.animate().rotation(getIconFoldState() == 1 ? 0.0f : 180.0f).setDuration(150);
        }
    }

    public final void updateArrowVisibility() {
        arrowView.setRotation(0.0f);
        switch (getIconFoldState()) {
            case 0:
                arrowView.setVisibility(View.INVISIBLE);
                return;
            case 1:
            case 2:
                arrowView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds the panel for a mode, and only modes 1 and 2 proceed. It locks scrolling, drops the
     * overscroll effect and, in compact mode, forces the folded state, hiding the panel while
     * heights are unknown. It then swaps in the mode's tools and sets the scroll height: wrap
     * content when not compact, the cached folded height when known, otherwise a height measured
     * later by postMeasure.
     */
    public final void refreshLayout(int type) {
        int[] heights;
        if (type == 1) {
            heights = heightArr;
        } else if (type != 2) {
            heights = null;
        } else {
            heights = foldHeights;
        }

        if (heights == null) {
            return;
        }
        foldScrollView.setVerticalFadingEdgeEnabled(false);
        foldScrollView.setLocked(true);
        cancelTransition();
        if (isCompactMode()) {
            foldStates.put(currentMode, 1);
            if (!hasValidHeights(heights)) {
                setVisibility(INVISIBLE);
            }
        }
        updateArrowVisibility();
        // Index 0 holds the previous mode's first tool whenever addToolsForMode placed one there;
        // removing it keeps only one tool above the scroll container.
        if (getChildAt(0) instanceof BaseToolView) {
            removeViewAt(0);
        }
        contentLayout.removeAllViews();
        addToolsForMode(type);
        if (!isCompactMode()) {
            ViewGroup.LayoutParams lp = foldScrollView.getLayoutParams();
            lp.height = -2;
            foldScrollView.setLayoutParams(lp);
            return;
        }
        if (hasValidHeights(heights)) {
            ViewGroup.LayoutParams lp2 = foldScrollView.getLayoutParams();
            lp2.height = heights[0];
            foldScrollView.setLayoutParams(lp2);
            return;
        }

        postMeasure(heights);
    }

    /**
     * The first matching tool goes into this panel at index 0, above the scroll container, so it
     * stays outside the folding list. Later ones go into contentLayout in toolViewArr order. Each
     * gets end gravity, reusing its LinearLayout params when it has them.
     */
    public final void addToolsForMode(int type) {
        int posInContent = 0;
        List<BaseToolView> toolList = getToolsForMode(type);

        for (int idx = 0; idx < toolList.size(); idx++) {
            BaseToolView toolView = toolList.get(idx);
            ViewGroup.LayoutParams lp = toolView.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                lp = new LayoutParams(-2, -2);
            }
            ((LayoutParams) lp).gravity = Gravity.END;

            if (idx == 0) {
                addView(toolView, posInContent, lp);
            } else {
                contentLayout.addView(toolView, lp);
            }
        }
    }

    /**
     * Needs at least five children in contentLayout, which compact mode gives: more than five
     * tools for the mode, minus the one placed outside. With five 60px children and 10dp at
     * density 3 (30px), folded = 240 and expanded = 300 - 30 = 270. It then applies the folded
     * height and shows the panel that refreshLayout hid.
     */
    private void measureFoldHeights(int[] heights) {
        // folded height spans the first four tools, expanded height the first five
        int visibleHeight = 0;
        int totalHeight = 0;
        for (int i = 0; i < 5; i++) {
            if (i < 4) {
                visibleHeight += contentLayout.getChildAt(i).getMeasuredHeight();
            }
            totalHeight += contentLayout.getChildAt(i).getMeasuredHeight();
        }
        heights[0] = visibleHeight;
        heights[1] = totalHeight - DisplayUtils.dpToPx(getContext(), 10);

        ViewGroup.LayoutParams lp = foldScrollView.getLayoutParams();
        lp.height = visibleHeight;
        foldScrollView.setLayoutParams(lp);

        setVisibility(VISIBLE);
    }

    public final void postMeasure(final int[] heights) {
        // Posting defers the read until the views just added have had a chance to be measured, so
        // their heights are not read as zero.
        contentLayout.post(() -> measureFoldHeights(heights));
    }

    private void applyAnimatedHeight(ValueAnimator animation) {
        int newHeight = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams lp = foldScrollView.getLayoutParams();
        lp.height = newHeight;
        foldScrollView.setLayoutParams(lp);
    }

    /**
     * Sizes the arrow from the fold state: 11dp top and bottom padding, with the bottom at 19dp
     * when expanded, plus 8.23dp for the icon. At density 2 that is 22 + 22 + 16 = 60px folded and
     * 22 + 38 + 16 = 76px expanded. The box is 60dp wide, with end gravity when new params are
     * created.
     */
    private void setArrowPadding(View view) {
        int horizontalPadding = DisplayUtils.dpToPx(getContext(), 23);
        int topPadding = DisplayUtils.dpToPx(getContext(), 11);
        int bottomPadding = DisplayUtils.dpToPx(getContext(), 11);
        if (getIconFoldState() == 2) {
            bottomPadding = DisplayUtils.dpToPx(getContext(), 19);
        }
        int arrowWidth = DisplayUtils.dpToPx(getContext(), 60);
        int arrowHeight = bottomPadding + topPadding + (int) DisplayUtils.dpToPxFloat(getContext(), 8.23f);
        LinearLayout.LayoutParams arrowParams = null;
        if (view.getLayoutParams() != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            arrowParams = (LayoutParams) view.getLayoutParams();
            arrowParams.width = arrowWidth;
            arrowParams.height = arrowHeight;
        } else {
            arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
            arrowParams.gravity = Gravity.END;
        }
        view.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        view.setLayoutParams(arrowParams);
    }

    public final void setupFoldAnimator() {
        foldAnimator = ValueAnimator.ofFloat();
        foldAnimator.setDuration(150);
        foldAnimator.addUpdateListener(animation -> applyAnimatedHeight(animation));
        foldAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After each run, the fade edge appears only when expanded, tools recheck
                // impressions when more are visible, and the arrow padding is recomputed for the
                // new state.
                foldScrollView.setVerticalFadingEdgeEnabled(getIconFoldState() == 2);
                if (getIconFoldState() == 2) {
                    notifyToolsShown();
                }
                setArrowPadding(arrowView);
            }
        });
    }

    public final void initViews() {
        setOrientation(1);
        foldScrollView = new ObservableScrollView(getContext());
        foldScrollView.setVerticalScrollBarEnabled(false);
        foldScrollView.setFadingEdgeLength(DisplayUtils.dpToPx(getContext(), 8));
        foldScrollView.setOnScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView view, int scrollState) {
                // When the scroll state reaches 0, every tool rechecks its impression after new
                // icons may have come into view.
                if (scrollState == 0) {
                    notifyToolsShown();
                }
            }

            @Override
            public void onScrolled(ObservableScrollView view, boolean fromUser, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(1);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-2, -2);
        containerParams.gravity = Gravity.END;

        container.addView(foldScrollView, new LinearLayout.LayoutParams(-2, -2));
        addView(container, containerParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(1);
        foldScrollView.addView(contentLayout, new LinearLayout.LayoutParams(-2, -2));
        arrowView = createArrowView();
        addView(arrowView);
        setupFoldAnimator();
    }

    public final void removeTipView() {
        if (tipView != null) {
            removeView(tipView);
            tipView = null;
        }
    }

    public final void cancelTransition() {
        if (bindedTransition != null) {
            bindedTransition.detach();
            bindedTransition = null;
        }
    }

    public final void notifyToolsShown() {
        for (BaseToolView toolView : toolViewArr) {
            toolView.updateImpression();
        }
    }

    public void addTool(BaseToolView toolView, int position) {
        // Any position from size - 1 upward appends, and lower positions insert. With three tools,
        // position 2 appends at index 3 and position 1 inserts at index 1.
        if (position >= toolViewArr.size() - 1) {
            toolViewArr.add(toolView);
        } else {
            toolViewArr.add(position, toolView);
        }
    }

    public final void attachTransition() {
        bindedTransition = OverScrollDecoratorHelper.setUpOverScroll(foldScrollView);
    }

    public final boolean isImpressionReady() {
        return impressionReady;
    }

    public boolean isCompactMode() {
        // Compact means the screen is shorter than 600dp converted to pixels and the current mode
        // has more than five tools. With six tools on a 550dp-tall screen the list folds; with
        // five it never does.
        return DisplayUtils.getScreenHeight(getContext(), true) < DisplayUtils.dpToPx(getContext(), 600) && countToolsForMode(currentMode) > 5;
    }

    @Override
    public void onIndexChanged(int index) {
        // Repeating the current index does nothing, so the first call with 0 is ignored because
        // currentMode starts at 0.
        if (index == currentMode) {
            return;
        }
        currentMode = index;
        refreshLayout(index);
    }

    @Override
    public void onStateToggled(int enabled, boolean foldAllowed) {
        // 0 is VISIBLE and 4 is INVISIBLE: the arrow shows only when foldAllowed is false and the
        // mode has a fold state. While the list is expanded, the scroll lock follows foldAllowed.
        arrowView.setVisibility(!foldAllowed && getIconFoldState() != 0 ? 0 : 4);
        if (getIconFoldState() == 2) {
            foldScrollView.setLocked(foldAllowed);
        }
    }

    @Override
    public void onCreate() {
        // Reports only after triggerImpression has set pendingImpReport, and only for mode 2 with
        // both a wrapper and a strategy present.
        if (pluginWrapper != null && pendingImpReport) {
            if (impressionStrategy != null && currentMode == 2) {
                impressionStrategy.reportImpression(pluginWrapper, getTriggerMode(), isImpressionReady());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stopping ancestors from intercepting lets scrolls and taps inside the panel reach its
        // children without a parent taking the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDetach() {
        impressionReady = tipView != null;
        removeTipView();
    }

    public void triggerImpression() {
        pendingImpReport = true;
        onCreate();
    }

    public void removeTool(BaseToolView toolView) {
        toolViewArr.remove(toolView);
        removeView(toolView);
        contentLayout.removeView(toolView);
    }

    public void showTip() {
        removeTipView();
        addTipView();
        impressionReady = true;
    }

    @Override
    public void onAttach() {
        EditorEventDispatcher.dispatchAttach(this);
    }

    @Override
    public void onDestroy() {
        EditorEventDispatcher.dispatchDestroy(this);
    }

    /**
     * Stores the new state first, then animates between the mode's cached heights: upward from
     * folded to expanded, or scrolled to the top and then shrunk back. Without measured heights,
     * or in modes other than 1 and 2, only the stored state changes. Overscroll is bound only
     * while expanded.
     */
    public final void animateFold(int state) {
        int[] heights;

        foldStates.put(currentMode, state);
        if (currentMode == 1) {
            heights = heightArr;
        } else if (currentMode != 2) {
            heights = null;
        } else {
            heights = foldHeights;
        }

        if (heights != null && hasValidHeights(heights)) {
            if (getIconFoldState() == 2) {
                foldAnimator.setIntValues(heights[0], heights[1]);
            } else {
                foldScrollView.smoothScrollTo(0, 0);
                foldAnimator.setIntValues(heights[1], heights[0]);
            }
            foldAnimator.start();
            if (state == 2) {
                attachTransition();
            } else {
                cancelTransition();
            }
        }
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        EditorEventDispatcher.dispatchMusicSelected(this, musicInfo);
    }

    @Override
    public void onInit() {
        EditorEventDispatcher.dispatchInit(this);
    }

    @Override
    public void onEditEvent(final EditEventListener editEventListener) {
        EditorEventDispatcher.dispatchEditEvent(this, editEventListener);
    }

    @Override
    public void onEffectEvent(EffectEvent effectEvent) {
        // The arrow stays hidden for modes with no fold state and shows otherwise; onRelease and
        // onResume apply the same rule.
        arrowView.setVisibility(getIconFoldState() == 0 ? View.INVISIBLE : 0);
    }

    @Override
    public void onEventData(int eventType, Object data) {
        EditorEventDispatcher.dispatchEventData(this, eventType, data);
    }

    @Override
    public void onRelease() {
        arrowView.setVisibility(getIconFoldState() == 0 ? View.INVISIBLE : 0);
    }

    @Override
    public void onPause() {
        EditorEventDispatcher.dispatchPause(this);
    }

    @Override
    public void onStop() {
        EditorEventDispatcher.dispatchStop(this);
    }

    @Override
    public void onResume() {
        arrowView.setVisibility(getIconFoldState() == 0 ? View.INVISIBLE : 0);
    }

    @Override
    public void onFinish() {
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onExtraData(int eventType, Object data) {
        EditorEventDispatcher.dispatchExtraData(this, eventType, data);
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior magicBehavior) {
        EditorEventDispatcher.dispatchMagicChanged(this, magicBehavior);
    }

    @Override
    public void onRegionAdapted(AdaptRegion region) {
        // Only the top padding changes, taking the region's top margin; the other three sides are
        // kept.
        setPadding(getPaddingLeft(), region.getMarginTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onRecordModeChanged(boolean paused) {
        EditorEventDispatcher.dispatchRecordMode(this, paused);
    }

    public void setImpressionStrategy(ImpressionStrategy strategy) {
        impressionStrategy = strategy;
    }

    @Override
    public void setToolWrapper(ToolDelegate ToolDelegate) {
        pluginWrapper = ToolDelegate;
    }

    public int getChildSize() {
        return toolViewArr.size();
    }

    /**
     * Receives fold toggles from onArrowClick and impressions from onCreate, both only in mode 2,
     * with the trigger mode and the impressionReady flag.
     */
    public interface ImpressionStrategy {
        void reportFoldToggle(ToolDelegate ToolDelegate, String triggerMode, boolean attached);

        void reportImpression(ToolDelegate ToolDelegate, String triggerMode, boolean attached);
    }
}
