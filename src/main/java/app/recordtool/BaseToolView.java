/*
 * Builds a vertical tool button, an icon above a title, that an editor page shows, hides, dims and
 * reports based on the media type of its attached ToolDelegate. supportMode is a bit mask checked
 * by isSupportedType, where 1 is photo and 2 is video. Every visibility change goes through the
 * overridden setVisibility, which remembers the requested value, forces INVISIBLE while a mask is
 * set and tells the listener. Impressions are tracked per media type in visibleStates and passed
 * to the ImpressionStrategy when the view is on screen. Subclasses customise it through initViews
 * and setupClickListener, and several editor callbacks are only forwarded to
 * EditorEventDispatcher.
 */
package app.recordtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import media.thumbnail.LoadCallback;

import app.ids.ThemeRes;

import app.files.DisplayUtils;

import camera.control.ToolDelegate;

import app.media.editor.EditorEventDispatcher;
import app.media.editor.EditorListener;

import editevent.EditEventListener;
import editevent.EffectEvent;

import app.magic3.MediaMagicBehavior;

import view.roundcorner.RoundCornerImageView;

public class BaseToolView extends LinearLayout implements EditorListener {

    /**
     * Bit mask of supported media types (1 photo, 2 video); the default 0 supports nothing, so the
     * support checks hide the view.
     */
    public int supportMode = 0;
    public int toolType = 0;
    /**
     * Last value passed to setVisibility, kept so that removing the mask can restore it.
     */
    public int requestedVisibility = VISIBLE;
    /**
     * While true, the view is forced INVISIBLE whatever visibility is requested.
     */
    public boolean viewMask = false;

    /**
     * Whether the view was last measured on screen, keyed by the type code from getTypeForName.
     */
    public final SparseBooleanArray visibleStates = new SparseBooleanArray();
    /**
     * True until the first qualifying onCreate, which delays that first impression.
     */
    public boolean pendingImpression = true;
    /**
     * Reused as the output of getGlobalVisibleRect so that measuring does not allocate.
     */
    public Rect visibleRect = new Rect();
    public ImageView iconView;
    public TextView titleView;
    public ToolDelegate toolWrapper;
    public ImpressionStrategy impressionStrategy;
    public BaseToolView(Context context) {
        this(context, null);
    }

    public BaseToolView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseToolView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass constructor, so subclass overrides of initViews execute
        // before the subclass's own field initializers and constructor body.
        initViews();
    }

    /**
     * Both child views are created before they are added, icon first so it sits above the title.
     * The click hook runs only after both children exist.
     */
    public void initViews() {
        iconView = createIconView();
        titleView = createTitleView();
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        addView(iconView);
        addView(titleView);
        setupClickListener();
        applyPadding();
    }

    public VisibilityListener visibilityListener;

    /**
     * Empty hook; subclasses install their click handling here.
     */
    public void setupClickListener() {
    }

    /**
     * Example: with supportMode 3, type 2 gives mask 2 and 2 & 3 = 2, so it is supported; type 4
     * gives mask 0, so it is never supported.
     */
    public boolean isSupportedType(int type) {
        return (typeToMask(type) & supportMode) > 0;
    }

    public boolean isViewMasked() {
        return viewMask;
    }

    /**
     * Expects toolWrapper to be set. It stores the current on-screen state for the media type and
     * calls the strategy only if some part of the view is visible.
     */
    public final void recordImpression() {
        boolean visible = getGlobalVisibleRect(visibleRect);
        int index = getTypeForName(toolWrapper.getMediaType());
        visibleStates.put(index, visible);
        if (visible) {
            ImpressionStrategy strategy = impressionStrategy;
            if (strategy != null) {
                strategy.onImpression(toolWrapper);
            }
        }
    }

    /**
     * Reports only on a hidden-to-visible transition for the current type. The index falls back to
     * 0 without a wrapper, but nothing runs in that case.
     */
    public void updateImpression() {
        int index = toolWrapper != null ? getTypeForName(toolWrapper.getMediaType()) : 0;
        if (toolWrapper != null && isSupportedType(index)) {
            boolean oldVisible = visibleStates.get(index, false);
            boolean newVisible = getGlobalVisibleRect(visibleRect);

            visibleStates.put(index, newVisible);

            if (!oldVisible && newVisible) {
                // recordImpression measures again and overwrites the entry just stored.
                recordImpression();
            }
        }
    }

    public void applyPadding() {
        Context context = getContext();
        setPadding(0, 0, 0, DisplayUtils.dp2px(context, 8));
    }

    public void loadIcon(@DrawableRes int icon, String url) {
        loadIconImage(icon, url, null);
    }

    /**
     * A null or empty url shows the local drawable at once. Otherwise the same drawable serves as
     * placeholder and error image while the remote image loads as RGB_565 with a center crop.
     */
    public void loadIconImage(
            @DrawableRes int icon,
            String url,
            LoadCallback loadCallback
    ) {
        if (TextUtils.isEmpty(url)) {
            setIcon(icon);
            return;
        }

        SSZMediaImageLoader.getLoader(getContext())
                           .loadPath(url)
                           .setErrorResource(icon)
                           .setPlaceholder(icon)
                           .withTag("media_sdk_photo_tag")
                           .setBitmapConfig(Bitmap.Config.RGB_565)
                           .centerCrop()
                           .intoImageView(iconView, loadCallback);
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleAndIcon(String title, @DrawableRes int icon) {
        setTitle(title);
        setIcon(icon);
    }


    /**
     * Any media type other than "video", including "template", is checked as photo (1). INVISIBLE
     * keeps the button's space in the layout.
     */
    public void updateVisibility() {
        if (toolWrapper == null) return;

        boolean video = "video".equals(toolWrapper.getMediaType());
        int mode = video ? 2 : 1;
        boolean supported = isSupportedType(mode);
        setVisibility(supported ? VISIBLE : INVISIBLE);
    }

    /**
     * The index is used directly as a type code. The wrapper's unsupported flag hides the view
     * even when the type is supported.
     */
    @Override
    public void onIndexChanged(int index) {
        boolean isUnsupported = toolWrapper != null && toolWrapper.isUnsupported();
        boolean supported = isSupportedType(index);
        setVisibility(supported && !isUnsupported ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onStateToggled(int tooltype, boolean hide) {
        // Unhiding recomputes visibility from the media type instead of restoring the state before
        // the hide.
        if (hide) {
            setVisibility(INVISIBLE);
        } else {
            updateVisibility();
        }
    }

    @Override
    public void onCreate() {
        // Nothing is reported without both a wrapper and a strategy, and pendingImpression stays
        // true until that happens.
        if (toolWrapper == null || impressionStrategy == null) {
            return;
        }
        int index = getTypeForName(toolWrapper.getMediaType());
        if (isSupportedType(index)) {
            if (pendingImpression) {
                // Only the first qualifying call is delayed by 120 ms, so the visibility check
                // runs from a later posted message. Later calls measure at once.
                postDelayed(this::recordImpression, 120);
                pendingImpression = false;
            } else {
                recordImpression();
            }
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // View.onTouchEvent still receives touches on a disabled view. This fires the listener
        // once per gesture, on ACTION_DOWN only, and still lets the normal handling run.
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN
                && disableClickListener != null) {
            disableClickListener.onClick(this);
        }
        return super.onTouchEvent(event);
    }

    public View.OnClickListener disableClickListener = null;

    public void setDisableClickListener(View.OnClickListener listener) {
        disableClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        titleView.setEnabled(enabled);

        // Disabled state dims the icon to image alpha 0x80 (128 of 255) and the title to half
        // opacity.
        if (enabled) {
            iconView.setImageAlpha(0xFF);
            titleView.setAlpha(1f);
        } else {
            iconView.setImageAlpha(0x80);
            titleView.setAlpha(0.5f);
        }
    }

    public void setVisibilityChangeListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Re-applies the remembered request. Example: setVisibility(VISIBLE) then mask true gives
     * INVISIBLE; mask false then gives VISIBLE again.
     */
    public void setViewMask(boolean mask) {
        viewMask = mask;
        setVisibility(requestedVisibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Stored before masking so that the request survives the mask. The listener receives the
        // effective visibility and is called on every call, even when nothing changed.
        requestedVisibility = visibility;
        super.setVisibility(viewMask ? INVISIBLE : visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(getVisibility());
        }
    }


    /**
     * Same dimming as setEnabled, but without changing the enabled state of any view.
     */
    public void updateIconAlpha(boolean enabled) {
        if (enabled) {
            iconView.setImageAlpha(0xFF);
            titleView.setAlpha(1f);
        } else {
            iconView.setImageAlpha(0x80);
            titleView.setAlpha(0.5f);
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public interface ImpressionStrategy {
        void onImpression(ToolDelegate delegate);
    }

    public ImageView createIconView() {
        Context context = getContext();
        // A 28 dp square icon with a corner radius of 4 and margins of 16, 11, 16 and 6 dp (left,
        // top, right, bottom).
        RoundCornerImageView iconView = new RoundCornerImageView(context);
        iconView.setRadius(4);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 28),
                DisplayUtils.dp2px(context, 28));
        params.leftMargin = DisplayUtils.dp2px(context, 16);
        params.topMargin = DisplayUtils.dp2px(context, 11);
        params.rightMargin = DisplayUtils.dp2px(context, 16);
        params.bottomMargin = DisplayUtils.dp2px(context, 6);
        iconView.setLayoutParams(params);
        return iconView;
    }

    public TextView createTitleView() {
        Context context = getContext();
        RobotoTextView titleView = new RobotoTextView(context);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        // The text size is set before the text appearance is applied.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        TextViewCompat.setTextAppearance(titleView, ThemeRes.tool_title_text);
        // Fixed 52 dp width with wrapping height, so long titles wrap inside the button's width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dp2px(context, 52),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    @Override
    public void onEffectEvent(EffectEvent event) {
        updateVisibility();
    }

    public void setImpressionStrategy(ImpressionStrategy impressionStrategy) {
        this.impressionStrategy = impressionStrategy;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setSupportMode(int supportMode) {
        this.supportMode = supportMode;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public int getToolType() {
        return toolType;
    }

    /**
     * Returns 0 when there is no wrapper or the name is unknown. With a wrapper set, mediaType
     * must be non-null, because a switch on a null String throws NullPointerException.
     */
    public int getTypeForName(String mediaType) {
        int tooltype = 0;
        if (toolWrapper != null) {
            switch (mediaType) {
                case "video":
                    tooltype = 2;
                    break;
                case "photo":
                    tooltype = 1;
                    break;
                case "template":
                    tooltype = 4;
                    break;
                default:
                    break;
            }
        }
        return tooltype;
    }

    /**
     * Keeps only bits 2 and 1 of the type. Example: 3 maps to 3, and 4 maps to 0.
     */
    public final int typeToMask(int type) {
        int mask = 0;
        if ((type & 2) > 0) {
            mask |= 2;
        }
        if ((type & 1) > 0) {
            mask |= 1;
        }
        return mask;
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        EditorEventDispatcher.dispatchMusicSelected(this, musicInfo);
    }

    @Override
    public void onRecordModeChanged(boolean isPhoto) {
        EditorEventDispatcher.dispatchRecordMode(this, isPhoto);
    }

    @Override
    public void onRegionAdapted(AdaptRegion region) {
        EditorEventDispatcher.dispatchRegionAdapted(this, region);
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior magic) {
        EditorEventDispatcher.dispatchMagicChanged(this, magic);
    }

    @Override
    public void onEventData(int eventType, Object data) {
        EditorEventDispatcher.dispatchEventData(this, eventType, data);
    }

    /**
     * Release, resume and effect events all re-derive visibility from the media type, while finish
     * always hides.
     */
    @Override
    public void onRelease() {
        updateVisibility();
    }

    @Override
    public void onDestroy() {
        EditorEventDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onExtraData(int eventType, Object data) {
        EditorEventDispatcher.dispatchExtraData(this, eventType, data);

    }

    @Override
    public void onAttach() {
        EditorEventDispatcher.dispatchAttach(this);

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
    public void onDetach() {
        EditorEventDispatcher.dispatchDetach(this);
    }

    @Override
    public void onResume() {
        updateVisibility();
    }

    @Override
    public void onFinish() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void onEditEvent(EditEventListener editEventListener) {
        EditorEventDispatcher.dispatchEditEvent(this, editEventListener);
    }

    @Override
    public void onInit() {
        EditorEventDispatcher.dispatchInit(this);
    }

    /**
     * Setting the wrapper does not refresh visibility or impressions; a later callback such as
     * updateVisibility or onCreate must do that.
     */
    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        this.toolWrapper = toolWrapper;
    }

}
