/*
 * Shows a centered permission prompt made of a white title, a colored description and a tappable
 * action line, all built once by initViews. updateTips checks the camera and microphone grants at
 * call time and picks the action text from the record mode, so it has to be called again after
 * permissions change for the text to stay current. Taps on the action line are passed to whatever
 * listener was set through setOnTipsClickListener, and they are ignored while none is set.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.DisplayUtils;
import app.ids.ColorRes2;
import app.ids.StringRes2;

import resource.ResourceUtils;

public class CameraPermissionTipsView extends LinearLayout {
    public TextView titleView;
    public TextView descriptionView;
    public TextView actionView;
    public View.OnClickListener tipsClickListener;

    public CameraPermissionTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPermissionTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The null check lets taps arrive before a listener is set, or after it is cleared with null,
     * without failing.
     */
    private void dispatchTipsClick(View v) {
        if (tipsClickListener != null) {
            tipsClickListener.onClick(v);
        }
    }

    public final TextView createDescriptionView() {
        TextView descriptionView = new RobotoTextView(getContext());
        // Unit 1 is dp and gravity 17 centers the text; the 16dp top margin spaces it from the
        // title above.
        descriptionView.setTextSize(1, 16);
        descriptionView.setGravity(17);
        descriptionView.setTextColor(getResources().getColor(ColorRes2.permissionDescriptionColor));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 16);
        descriptionView.setLayoutParams(lp);
        return descriptionView;
    }

    public final TextView createActionView() {
        TextView actionView = new RobotoTextView(getContext());
        actionView.setTextColor(getResources().getColor(ColorRes2.permissionActionColor));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 22);
        actionView.setLayoutParams(lp);
        // Only this line reacts to taps; the title and the description have no click handling.
        actionView.setOnClickListener(v -> dispatchTipsClick(v));
        return actionView;
    }

    public final TextView createTitleView() {
        TextView titleView = new RobotoTextView(getContext());
        titleView.setTextSize(1, 16);
        titleView.setTextColor(-1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        titleView.setLayoutParams(lp);
        return titleView;
    }

    public final void initViews() {
        setGravity(17);
        setOrientation(1);
        titleView = createTitleView();
        addView(titleView);
        descriptionView = createDescriptionView();
        addView(descriptionView);
        actionView = createActionView();
        addView(actionView);
    }

    public void setOnTipsClickListener(OnClickListener tipsClickListener) {
        this.tipsClickListener = tipsClickListener;
    }

    /**
     * The title and description always get the same fixed strings; only the action text varies. In
     * "video" mode, neither permission granted gives the camera-and-audio text, and only the
     * camera missing gives the camera text. Every other case, including both granted, gives the
     * record-audio text. In any other mode, a missing camera grant gives the camera text;
     * otherwise the default title string stays.
     */
    public void updateTips(String videoRecordMode) {
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasRecordPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        String titleText = ResourceUtils.getString(StringRes2.permissionTipsTitle);
        if ("video".equals(videoRecordMode)) {
            if (!hasCameraPermission && !hasRecordPermission) {
                titleText = ResourceUtils.getString(StringRes2.permissionActionCameraAndAudio);
            } else if (!hasCameraPermission) {
                titleText = ResourceUtils.getString(StringRes2.permissionActionCamera);
            } else {
                titleText = ResourceUtils.getString(StringRes2.permissionActionRecordAudio);
            }
        } else if (!hasCameraPermission) {
            titleText = ResourceUtils.getString(StringRes2.permissionActionCamera);
        }
        titleView.setText(ResourceUtils.getString(StringRes2.permissionTipsTitle));
        descriptionView.setText(ResourceUtils.getString(StringRes2.permissionTipsDescription));
        actionView.setText(titleText);
    }
}
