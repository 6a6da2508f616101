/*
 * Drives the recommended-magic hint on a camera tool button: a thumbnail pulse over the tool icon
 * and a tooltip bubble above it. showRecommendation is the entry point. It starts the async
 * thumbnail load and animation through showThumbnailAnimation, builds the bubble through
 * setPopText and showPopTooltip, and records the shown magic through recordAndShowPop. Shared
 * flags such as magicApplied, panelBlocked, popShown and popHidden decide whether canShowRecommend
 * allows a hint and whether hidePop still has anything to close. Lifecycle callbacks either
 * forward to EditorEventDispatcher or set those flags and hide the bubble, onIndexChanged replays
 * a config held in pendingConfig, and release ends the animators and closes the tooltip.
 */
package app.magic3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.MagicPanelHelper;
import com.dalveren.sz.sysalia.widget.tips.SSZViewTooltip;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ViewIds;
import app.files.DisplayUtils;
import app.files.MagicPrefs;
import app.log3.MediaLog;
import app.media.editor.EditorEventDispatcher;
import app.media.editor.EditorListener;
import editevent.EditEventListener;
import editevent.EffectEvent;
import app.recordtool.BaseToolView;
import camera.control.ToolDelegate;
import media.thumbnail.LoadCallback;
import resource.ResourceUtils;
import org.greenrobot.eventbus.EventBus;
import events.RecommendMagicEvent;

/**
 * 魔法推荐弹框
 */
public class MagicRecommendView implements EditorListener, BaseToolView.VisibilityListener {

    private static final String TAG = "MagicRecommend";

    /**
     * Supplies the busy flag, current state and media type read by canShowRecommend and
     * onIndexChanged; it stays null until setToolWrapper runs, and until then canShowRecommend
     * returns false.
     */
    public ToolDelegate toolWrapper;

    /**
     * Tool button that anchors the tooltip and whose icon view is animated; it also receives the
     * thumbnail through loadIconImage.
     */
    public BaseToolView toolView;

    /**
     * May be null; when it is present and has no recommended magic, a pop-mode thumbnail animation
     * is skipped.
     */
    public MagicPanelHelper magicPanelHelper;

    public TextView textView;

    /**
     * Magic id last recorded by recordAndShowPop, cleared by resetState.
     */
    public String pendingMagicId;

    /**
     * View passed to the constructor; its context is used to persist the recommendation in
     * MagicPrefs.
     */
    public View itemRootView;

    public ViewStub popStub;

    public ViewStub thumbnailStub;

    /**
     * Overlay icon made visible and then faded out while the thumbnail scales in; its fade-out end
     * listener or release sets it to GONE.
     */
    public AppCompatImageView iconView;

    // region: 开关推荐弹出框状态控制
    // 缩略图闪动动画
    public AnimatorSet thumbnailAnimator;

    // 弹框动画
    public AnimatorSet popAnimator;

    /**
     * Hidden by release only when popAnimator is non-null; each may be null.
     */
    public View cornerView;
    public View tipView;

    /**
     * Set by onMagicChanged for any non-null behavior; once true, canShowRecommend is false and a
     * skipped animation no longer restores the default icon.
     */
    public boolean magicApplied = false;

    /**
     * 4dp converted to pixels once, in the constructor.
     */
    public final int spacingPx;

    /**
     * Ended and cleared by release when non-null.
     */
    public AnimatorSet enterAnimator;
    public final AccelerateDecelerateInterpolator accelerateInterpolator =
            new AccelerateDecelerateInterpolator();

    // 等待显示的推荐配置
    public SSZRecommendedMagicConfig pendingConfig = null;
    /**
     * Whether the pending config should also show the bubble; reset together with pendingConfig
     * once onIndexChanged consumes it.
     */
    public boolean pendingShowPop;
    /**
     * Set at the end of every showRecommendation call, even when toolView is null, so
     * onIndexChanged will not replay a pending config afterwards.
     */
    public boolean recommendShown = false; // 当前tab推荐魔法是否已显示过

    /**
     * Cleared by hidePop and resetState, set after showPopTooltip.
     */
    public boolean popShown; // 当前tab 弹框是否已经显示过
    public boolean popShownAtTouch = false; // 当前tab, 是否按下了屏幕的时候 弹框显示过
    /**
     * Once true, hidePop does nothing on later calls.
     */
    public boolean popHidden = false; // 当前弹框是否已隐藏
    // endregion

    public boolean cameraModeChanged = false;
    /**
     * Handle returned by showPopTooltip; hidePop and release close it and set it to null.
     */
    public SSZViewTooltip.TooltipView popTooltip;
    public final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Set by blockPanel, blockPanelIf(true), onIndexChanged, onStateToggled, onStop and onFinish;
     * only setPanelBlocked(false) clears it.
     */
    public boolean panelBlocked = false; // 为 true 时不再显示推荐
    /**
     * Set first thing in release so that a thumbnail load finishing later skips its animation.
     */
    public boolean released = false;

    public String getPendingMagicId() {
        return pendingMagicId;
    }

    public boolean isPopShownAtTouch() {
        return popShownAtTouch;
    }

    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        // Must be called before canShowRecommend can ever return true.
        this.toolWrapper = toolWrapper;
    }

    /**
     * Caches child views found by id in view; findViewById returns null for a missing id, and
     * iconView and textView are later used without null checks, so the layout must contain them.
     */
    public MagicRecommendView(@NonNull BaseToolView toolView,
            @NonNull View view,
            @Nullable MagicPanelHelper magicPanelHelper) {
        this.toolView = toolView;
        this.itemRootView = view;
        iconView = view.findViewById(ViewIds.recommendIcon);
        textView = view.findViewById(ViewIds.popText);
        popStub = view.findViewById(ViewIds.popStub);
        thumbnailStub = view.findViewById(ViewIds.thumbnailStub);
        spacingPx = DisplayUtils.dpToPx(view.getContext(), 4);
        this.magicPanelHelper = magicPanelHelper;
    }

    /**
     * Every condition must hold: no magic applied, not blocked, wrapper set and not busy, state 0
     * or 2, tool view unmasked, tool type 1, and the tool supporting the type mapped from the
     * media type. Example: media type "video" maps to 2, so isSupportedType(2) must be true; an
     * unknown source maps to 0.
     */
    public final boolean canShowRecommend() {
        return !magicApplied
                && !panelBlocked
                && toolWrapper != null
                && !toolWrapper.isBusy()
                && (toolWrapper.getCurrentState() == 0 || toolWrapper.getCurrentState() == 2)
                && toolView != null
                && !toolView.isViewMasked()
                && toolView.getToolType() == 1
                && toolView.isSupportedType(sourceToToolType(toolWrapper.getMediaType()));
    }

    /**
     * Resets only the per-tab pop flags and the pending id; recommendShown, panelBlocked,
     * popHidden and magicApplied keep their values.
     */
    public void resetState() {
        popShown = false; // 还原状态
        popShownAtTouch = false;
        pendingMagicId = null;
    }

    public interface ShowCallback {
        void onShow();
    }

    /**
     * Registers a one-shot pre-draw listener before setting the text, so that the line count is
     * read after layout. One line is centered and more lines start-aligned; up to three lines use
     * 14sp and four or more use 12sp. Example: a two-line text gets START gravity at 14sp.
     */
    public final void setPopText(String popContent) {
        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = textView.getLineCount();
                    if (lineCount <= 1) {
                        textView.setGravity(Gravity.CENTER);
                    } else {
                        textView.setGravity(Gravity.START);
                    }

                    if (lineCount <= 3) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }

                    // The observer is fetched again because the one captured at registration may
                    // no longer be alive; returning true lets the frame draw.
                    ViewTreeObserver observer = textView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
        textView.setText(popContent);
    }

    /**
     * A negative duration or delay, or a null interpolator, leaves the animator's default for that
     * setting.
     */
    public final ObjectAnimator createFloatAnimator(View target, String propertyName, float start,
            float end, long duration, long startDelay, Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, start, end);
        if (duration >= 0) {
            animator.setDuration(duration);
        }

        if (startDelay >= 0) {
            animator.setStartDelay(startDelay);
        }

        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }

        return animator;
    }

    /**
     * Posts a RecommendMagicEvent on the default EventBus, stores the id, and persists the id and
     * pop text when a context exists. showRecommendation calls it in pop mode; otherwise the
     * thumbnail success path calls it once the animation starts.
     */
    public final void recordAndShowPop(@NonNull SSZRecommendedMagicConfig config) {
        EventBus.getDefault().post(new RecommendMagicEvent(config));
        pendingMagicId = config.getMagicId();
        Context context = itemRootView.getContext();
        if (context != null) {
            MagicPrefs.saveMagicId(context, config.getMagicId());
            MagicPrefs.savePopContent(context, config.getPopContent());
        }
    }

    public void blockPanel() {
        panelBlocked = true;
    }

    /**
     * Can only set the block; a false condition leaves the current value.
     */
    public void blockPanelIf(boolean condition) {
        if (condition) {
            panelBlocked = true;
        }
    }

    public void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void setPanelBlocked(boolean panelBlocked) {
        this.panelBlocked = panelBlocked;
    }

    /**
     * Invoked after the bubble has been shown and the recommendation recorded.
     */
    public ShowCallback showCallback;

    // 将来源类型映射为工具类型, 未知来源为 0
    public final int sourceToToolType(String source) {
        // Null or empty returns 0 before the switch, which would throw on a null string. Examples:
        // "photo" gives 1, "video" 2, "template" 4.
        if (TextUtils.isEmpty(source)) {
            return 0;
        }
        switch (source) {
            case "template":
                return 4;
            case "photo":
                return 1;
            case "video":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Acts at most once per shown tooltip, since it nulls popTooltip and sets popHidden; quick
     * uses closeNow, otherwise close. The tag is only logged.
     */
    public final void hidePop(boolean quick, String tag) {
        if (!popHidden && popTooltip != null) {
            MediaLog.logDebug(TAG, "hidePopSimple, source: " + tag);
            if (quick) {
                popTooltip.closeNow();
            } else {
                popTooltip.close();
            }
            popTooltip = null;
            popShown = false;
            popHidden = true;
        }
    }

    @Override
    public void onRegionAdapted(AdaptRegion adaptRegion) {
        // Like the other forwarding callbacks, passes the event to EditorEventDispatcher with this
        // view as the source.
        EditorEventDispatcher.dispatchRegionAdapted(this, adaptRegion);
    }

    @Override
    public void onExtraData(int eventId, Object extraData) {
        EditorEventDispatcher.dispatchExtraData(this, eventId, extraData);
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        EditorEventDispatcher.dispatchMusicSelected(this, musicInfo);
    }

    @Override
    public void onEffectEvent(EffectEvent event) {
        EditorEventDispatcher.dispatchEffectEvent(this, event);
    }

    @Override
    public void onPause() {
        EditorEventDispatcher.dispatchPause(this);
    }

    @Override
    public void onEventData(int eventId, Object data) {
        EditorEventDispatcher.dispatchEventData(this, eventId, data);
    }

    @Override
    public void onDestroy() {
        EditorEventDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onRelease() {
        EditorEventDispatcher.dispatchRelease(this);
    }

    @Override
    public void onAttach() {
        EditorEventDispatcher.dispatchAttach(this);
    }

    @Override
    public void onRecordModeChanged(boolean isVideoMode) {
        EditorEventDispatcher.dispatchRecordMode(this, isVideoMode);
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior mediaMagicBehavior) {
        // Any non-null behavior counts as applied, whatever its entity or flags; null leaves the
        // flag unchanged.
        if (mediaMagicBehavior != null) {
            magicApplied = true;
        }
    }

    @Override
    public void onInit() {
        EditorEventDispatcher.dispatchInit(this);
    }

    @Override
    public void onCreate() {
        EditorEventDispatcher.dispatchCreate(this);
    }

    @Override
    public void onResume() {
        EditorEventDispatcher.dispatchResume(this);
    }

    /**
     * Ending an AnimatorSet jumps it to its final values and runs its end listeners, so ending
     * thumbnailAnimator also runs the fade-out listener on iconView. The tooltip is closed
     * immediately, and the per-tab state is reset last.
     */
    public void release() {
        released = true;
        if (enterAnimator != null) {
            enterAnimator.end();
            enterAnimator = null;
        }
        if (thumbnailAnimator != null) {
            thumbnailAnimator.end();
            thumbnailAnimator = null;
            iconView.setVisibility(View.GONE);
        }
        if (popAnimator != null) {
            popAnimator.end();
            popAnimator = null;
            if (cornerView != null) {
                cornerView.setVisibility(View.GONE);
            }
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            textView.setVisibility(View.GONE);
        }
        if (popTooltip != null) {
            popTooltip.closeNow();
            popTooltip = null;
        }
        resetState();
    }

    /**
     * The thumbnail runs only with a non-empty URL, and the bubble is decided independently by
     * shouldShowPop. In pop mode the text is set, the tooltip shown, popShown marked and the
     * config recorded before the callback fires.
     */
    public final void showRecommendation(@NonNull SSZRecommendedMagicConfig config, boolean shouldShowPop) {
        if (toolView != null) {
            if (!TextUtils.isEmpty(config.getMagicThumbnailUrl())) {
                MediaLog.logDebug(TAG, "ready to show thumbnail animation");
                showThumbnailAnimation(config, shouldShowPop);
            } else {
                MediaLog.logNotice(TAG,
                        "not config thumbnail url, cannot show thumbnail animation");
            }

            if (shouldShowPop) {
                MediaLog.logDebug(TAG, "ready to show pop animation");
                setPopText(config.getPopContent());
                showPopTooltip(config);
                popShown = true;
                recordAndShowPop(config);
                if (showCallback != null) {
                    showCallback.onShow();
                }
            } else {
                MediaLog.logNotice(TAG, "should not show pop animation");
            }
        } else {
            MediaLog.logNotice(TAG, "showRecommendationInternal, mLeftItemView == null");
        }
        recommendShown = true;
    }

    /**
     * loadIconImage loads the thumbnail URL with magicIcon as the default; the animation runs only
     * in onSuccess, and onError only logs.
     */
    public final void showThumbnailAnimation(final @NonNull SSZRecommendedMagicConfig config,
            final boolean shouldShowPop) {
        MediaLog.logDebug(TAG, "ready to load recommend magic thumbnail");
        toolView.loadIconImage(DrawableRes2.magicIcon, config.getMagicThumbnailUrl(), new LoadCallback() {
            @Override
            public void onSuccess() {
                MediaLog.logDebug(TAG, "load recommended magic thumbnail successfully");

                if (toolView == null) {
                    MediaLog.logNotice(TAG,
                            "not show thumbnail animation, mLeftItemView == null");
                    return;
                }

                ImageView thumbnailView = toolView.getIconView();

                // Checked inside the callback because the load finishes asynchronously and release
                // may have run in between.
                if (thumbnailView != null && !released) {
                    // 不弹气泡时需满足显示条件; 弹气泡时 magic panel 没有推荐魔法, 则不显示缩略图动画
                    if (shouldShowPop || canShowRecommend()) {
                        // In pop mode, a non-null helper without a recommended magic cancels the
                        // animation; a null helper does not block it.
                        if (shouldShowPop && magicPanelHelper != null &&
                                !magicPanelHelper.hasRecommendedMagic()) {
                            MediaLog.logNotice(TAG,
                                    "shouldShowPop, but not show thumbnail animation, the pending "
                                            + "recommended magic is null");
                            if (!magicApplied) {
                                if (toolView != null) {
                                    MediaLog.logDebug(TAG,
                                            "shouldShowPop, has not apply magic, clear "
                                                    + "thumbnail");
                                    // Puts the default magic icon back on the tool when no magic
                                    // has been applied.
                                    toolView.setIcon(DrawableRes2.magicIcon);
                                }
                            }
                            return;
                        }

                        MediaLog.logNotice(TAG, "ready to show thumbnail animation");

                        // Kept invisible until the scale-in actually starts after its 200ms delay,
                        // so the thumbnail never shows at full size beforehand.
                        thumbnailView.setVisibility(View.INVISIBLE);

                        iconView.setVisibility(View.VISIBLE);

                        ObjectAnimator thumbnailScaleInX =
                                createFloatAnimator(thumbnailView, "scaleX", 0.6f, 1.15f, 300, 0,
                                        accelerateInterpolator);
                        // 动画开始时显示缩略图
                        thumbnailScaleInX.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                thumbnailView.setVisibility(View.VISIBLE);
                            }
                        });
                        ObjectAnimator thumbnailScaleInY =
                                createFloatAnimator(thumbnailView, "scaleY", 0.6f, 1.15f, 300, 0,
                                        accelerateInterpolator);
                        ObjectAnimator thumbnailFadeInAlpha =
                                createFloatAnimator(thumbnailView, "alpha", 0, 1, 300, 0,
                                        accelerateInterpolator);

                        AnimatorSet thumbnailScaleInXYAA = new AnimatorSet();
                        thumbnailScaleInXYAA.setStartDelay(200);
                        thumbnailScaleInXYAA.play(thumbnailScaleInX)
                                .with(thumbnailScaleInY)
                                .with(thumbnailFadeInAlpha);

                        ObjectAnimator thumbnailScaleOutX =
                                createFloatAnimator(thumbnailView, "scaleX", 1.15f, 1.0f, 200, 0,
                                        accelerateInterpolator);
                        ObjectAnimator thumbnailScaleOutY =
                                createFloatAnimator(thumbnailView, "scaleY", 1.15f, 1.0f, 200, 0,
                                        accelerateInterpolator);

                        AnimatorSet thumbnailScaleOutXYAA = new AnimatorSet();
                        thumbnailScaleOutXYAA.play(thumbnailScaleOutX).with(thumbnailScaleOutY);

                        AnimatorSet doubleScaleSet = new AnimatorSet();
                        doubleScaleSet.play(thumbnailScaleInXYAA).before(thumbnailScaleOutXYAA);

                        ObjectAnimator iconFadeOut =
                                createFloatAnimator(iconView, "alpha", 1.0f, 0.0f, 500, 0,
                                        accelerateInterpolator);
                        iconFadeOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                iconView.setVisibility(View.GONE);
                            }
                        });

                        // Timeline: the icon fades out over 0 to 500ms; the thumbnail scales from
                        // 0.6 to 1.15 and fades in over 200 to 500ms, then settles from 1.15 to
                        // 1.0 over 500 to 700ms. Kept in a field so release can end it.
                        thumbnailAnimator = new AnimatorSet();
                        thumbnailAnimator.play(iconFadeOut).with(doubleScaleSet);
                        thumbnailAnimator.start();// 启动缩略图动画

                        // In pop mode showRecommendation has already recorded the config;
                        // otherwise it is recorded only here, so a failed load records nothing.
                        if (!shouldShowPop) {
                            recordAndShowPop(config);
                        }
                    } else {
                        MediaLog.logNotice(TAG,
                                "!shouldShowPop, and not show thumbnail animation, not the right"
                                        + " status");
                        if (!magicApplied) {
                            if (toolView != null) {
                                MediaLog.logDebug(TAG,
                                        "!shouldShowPop, has not apply magic, clear thumbnail");
                                // Puts the default magic icon back on the tool when no magic has
                                // been applied.
                                toolView.setIcon(DrawableRes2.magicIcon);
                            }
                        }
                    }
                } else {
                    MediaLog.logNotice(TAG,
                            "not show thumbnail animation, thumbnailView == null || mIsRelease");
                }
            }

            @Override
            public void onError() {
                MediaLog.logNotice(TAG, "fail to load recommended magic thumbnail");
            }
        });
    }

    /**
     * Builds the bubble above toolView, centered, without auto-hide and closed on click. It has
     * 8dp corners, a 6dp arrow, 8dp padding except 6dp (8 minus 2) at the top, and 16dp side
     * margins. The handle is kept in popTooltip for hidePop.
     */
    public final void showPopTooltip(@NonNull SSZRecommendedMagicConfig config) {
        if (toolView == null) {
            return;
        }

        MediaLog.logDebug(
                TAG, "startShowPopSimple, text: " + config.getPopContent());

        Context context = toolView.getContext();

        int topMargin = DisplayUtils.dpToPx(context, 8);

        popTooltip = SSZViewTooltip.on(toolView)
                .autoHide(false, 0)
                .clickToHide(true)
                .corner(DisplayUtils.dpToPx(context, 8))
                .arrowWidth(DisplayUtils.dpToPx(context, 6))
                .arrowHeight(DisplayUtils.dpToPx(context, 6))
                .withShadow(false)
                .padding(topMargin,
                        topMargin - DisplayUtils.dpToPx(context, 2),
                        topMargin,
                        topMargin)
                .margin(DisplayUtils.dpToPx(context, 16),
                        0,
                        DisplayUtils.dpToPx(context, 16),
                        0)
                .position(SSZViewTooltip.Position.TOP)
                .align(SSZViewTooltip.ALIGN.CENTER)
                .text(config.getPopContent())
                .color(ResourceUtils.getColor(ColorRes2.tooltipBackground))
                .prepare()
                .show();
    }

    /* ---------------------------- implements VisibilityListener -------------------------------*/
    @Override
    public void onVisibilityChanged(int visibility) {
        // INVISIBLE and GONE both close the bubble at once.
        if (visibility != View.VISIBLE) {
            hidePop(true, "left item visibility change");
        }
    }

    /* ------------------------------- implements EditorListener --------------------------------*/
    @Override
    public void onIndexChanged(int index) {
        // When the tool of type 1 does not support the new media type, recommendations are
        // blocked. A pending config is then tried once: it is shown only if nothing has been shown
        // yet and canShowRecommend passes.
        cameraModeChanged = true;
        if (toolView != null && toolWrapper != null
                && toolView.getToolType() == 1
                && !toolView.isSupportedType(sourceToToolType(toolWrapper.getMediaType()))) {
            panelBlocked = true;// 表示此时不允许显示recommended magic推荐
        }

        if (pendingConfig != null) {
            MediaLog.logDebug(TAG,
                    "onChangeCameraMode: has pending recommended magic");
            if (!recommendShown
                    && canShowRecommend()) {
                MediaLog.logDebug(TAG,
                        "onChangeCameraMode: should show pending recommended magic");
                showRecommendation(pendingConfig, pendingShowPop);
            } else {
                MediaLog.logDebug(TAG,
                        "onChangeCameraMode: cannot show pending recommended magic");
            }

            // Cleared in both branches, so a pending config is attempted at most once.
            pendingConfig = null;
            pendingShowPop = false;
        } else {
            MediaLog.logDebug(TAG,
                    "onChangeCameraMode: no pending recommended magic");
        }
    }

    @Override
    public void onStateToggled(int state, boolean show) {
        // Only the showing transition blocks; a hide does not unblock.
        if (show) {
            panelBlocked = true;
            hidePop(false, "toggle panel");
        }
    }

    @Override
    public void onStop() {
        panelBlocked = true;
        hidePop(false, "onStop");
    }

    @Override
    public void onDetach() {
        // Snapshots popShown before hidePop resets it to false; isPopShownAtTouch reads this
        // snapshot.
        popShownAtTouch = popShown; // 记录当前是否显示过弹框
        hidePop(true, "onTouchDown");
    }

    @Override
    public void onFinish() {
        panelBlocked = true; // 表示此时不允许显示recommended magic推荐
        hidePop(true, "onRecordStart");
    }

    @Override
    public void onEditEvent(EditEventListener eventListener) {
        // Forwards the listener to EditorEventDispatcher with this view as the source.
        EditorEventDispatcher.dispatchEditEvent(this, eventListener);
    }
}
