/*
 * Inflates a message and a retry button into this frame, sets both texts from string resources,
 * and forwards retry clicks to a RetryCallback. The click listener reads the callback field at
 * click time, so the callback can be set or replaced at any point after construction; with none
 * set, a click does nothing.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import resources.ResourceUtils;

public class LoadingFailedView extends FrameLayout {

    public RetryCallback retryCallback;

    public TextView messageText;

    public RobotoTextView retryButton;

    public LoadingFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFailedView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // With attachToRoot true, the inflated children are added to this frame and this frame is
        // returned, so the lookups below search it.
        View root = LayoutInflater.from(getContext())
                .inflate(ResourceIds.loading_failed_view, this, true);
        messageText = root.findViewById(ViewIds.loading_failed_text);
        retryButton = root.findViewById(ViewIds.btn_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });

        // Setting the texts in code overrides whatever the layout itself declares.
        messageText.setText(ResourceUtils.getString(StringRes2.loading_failed_message));
        retryButton.setText(ResourceUtils.getString(StringRes2.retry));
    }

    public void setLoadingFailedCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    /**
     * Invoked from the retry button's click listener, on the main thread.
     */
    public interface RetryCallback {

        void onRetry();
    }
}
