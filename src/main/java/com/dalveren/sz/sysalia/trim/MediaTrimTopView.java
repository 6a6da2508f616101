/*
 * Top bar with a close icon, a text next button, a done icon and a title, inflated from a layout
 * into this RelativeLayout during construction. Close clicks call Callback.close, while both next
 * and done call Callback.onNext, and toggleTextOrDone decides which of those two is visible. A
 * flag set by disableButtonClick and enableButtonClick is read in dispatchTouchEvent and keeps
 * touches from reaching any child while it is false. bindParams fills the next text and the close
 * icon from the given params once the views exist.
 */
package com.dalveren.sz.sysalia.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids3.ClickThrottleListener;
import app.log3.MediaLog;

public class MediaTrimTopView extends RelativeLayout {

    public ImageView ivClose;
    public TextView tvNext;
    public RobotoTextView tvTitle;
    public ImageView ivDone;
    public View contentView;
    /**
     * May be null. Each click handler checks it, so clicks that arrive before
     * setMediaTopViewCallback is called are only logged.
     */
    public Callback callback;
    /**
     * Starts true, so touches pass through until disableButtonClick is called.
     */
    public boolean buttonClickEnabled = true;

    public MediaTrimTopView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs here so every view field is set before any setter or bindParams call. The
        // two-argument constructor reaches this through delegation.
        initViews(context);
    }

    public MediaTrimTopView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void disableButtonClick() {
        MediaLog.logDebug("MediaTrimTopView", "change ButtonClickEnabled = false");
        buttonClickEnabled = false;
    }

    public void enableButtonClick() {
        MediaLog.logDebug("MediaTrimTopView", "change ButtonClickEnabled = true");
        buttonClickEnabled = true;
    }

    public void bindParams(TrimVideoParams params) {
        tvNext.setText(params.getButtonContent());
        // The text is set before this block, so if loading the icon throws, the exception is
        // logged and the new text still stands.
        try {
            ivClose.setImageResource(params.getLeftResId());
        } catch (Exception e) {
            MediaLog.logDebug("MediaTrimTopView", "initParam(): resource may no found " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void initViews(Context context) {
        // Inflating with attachToRoot true adds the layout's views under this view and returns
        // this view, so the lookups below search inside it.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.mediaTrimTopView, this, true);
        tvNext = (TextView) contentView.findViewById(ViewIds.tvNext);
        ivClose = (ImageView) contentView.findViewById(ViewIds.ivClose);
        ivDone = (ImageView) contentView.findViewById(ViewIds.ivDone);
        tvTitle = contentView.findViewById(ViewIds.tvTitle);

        ivClose.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                MediaLog.logDebug("MediaTrimTopView", "click close btn");
                if (callback != null) {
                    callback.close();
                }
            }
        });
        tvNext.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                MediaLog.logDebug("MediaTrimTopView", "click next btn");
                if (callback != null) {
                    callback.onNext();
                }
            }
        });
        // Done leads to the same onNext as the next text. toggleTextOrDone shows only one of them
        // at a time.
        ivDone.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                MediaLog.logDebug("MediaTrimTopView", "click done btn");
                if (callback != null) {
                    callback.onNext();
                }
            }
        });
    }

    // swallows all touches while button clicks are disabled
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MediaLog.logDebug("MediaTrimTopView", "isButtonClickEnabled = " + buttonClickEnabled);
        // Returning false without calling super means no child sees the event. For a down event,
        // the parent also stops sending the rest of that gesture to this view.
        if (buttonClickEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void toggleTextOrDone(boolean enableTxt) {
        MediaLog.logDebug("MediaTrimTopView", "enableTxt = " + enableTxt);
        // true shows the next text and hides done, and false does the reverse. GONE also frees the
        // hidden view's space in the layout.
        if (enableTxt) {
            if (ivDone != null) {
                ivDone.setVisibility(GONE);
            }
            if (tvNext != null) {
                tvNext.setVisibility(VISIBLE);
            }
        } else {
            if (ivDone != null) {
                ivDone.setVisibility(VISIBLE);
            }
            if (tvNext != null) {
                tvNext.setVisibility(GONE);
            }
        }
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public ImageView getIvDone() {
        return ivDone;
    }

    public TextView getTvNext() {
        return tvNext;
    }

    public RobotoTextView getTvTitle() {
        return tvTitle;
    }

    public void setMediaTopViewCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void close();
        void onNext();
    }

}
