/*
 * Shows a network-error panel: the constructor inflates a layout into this LinearLayout, fills its
 * title, description and button with localized strings, and routes button clicks to the registered
 * RetryCallback.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.res.ResourceUtils;

public class SSZNetWorkErrView extends LinearLayout {

    public RetryCallback retryCallback;

    /**
     * Receives retry-button clicks; only one is held at a time, and each setRetryCallback call
     * replaces the previous one.
     */
    public interface RetryCallback {
        void onRetry();
    }

    public SSZNetWorkErrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZNetWorkErrView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    public final void initViews() {
        // Attaching the inflated children to this view (third argument) lets the findViewById
        // calls below find them.
        inflate(getContext(), ResourceIds.media_sdk_layout_sui_view_load_failed, this);

        RobotoTextView tvSuiErrorTitle = findViewById(ViewIds.tv_sui_error_title);
        RobotoTextView tvSuiErrorDescription = findViewById(ViewIds.tv_sui_error_description);
        RobotoTextView btSuiErrorAction = findViewById(ViewIds.bt_sui_error_action);

        tvSuiErrorTitle.setText(
            ResourceUtils.getString(StringRes2.sz_msdk_network_error_title));
        tvSuiErrorDescription.setText(
            ResourceUtils.getString(StringRes2.sz_msdk_network_error));
        btSuiErrorAction.setText(ResourceUtils.getString(StringRes2.media_sdk_btn_retry));

        btSuiErrorAction.setOnClickListener(v -> {
            onRetryClick(v);
        });
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    private void onRetryClick(View v) {
        // With no callback set, a retry click is ignored.
        if (this.retryCallback != null) {
            this.retryCallback.onRetry();
        }
    }

}
