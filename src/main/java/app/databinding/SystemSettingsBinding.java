/*
 * Declares the views and three bindable variables of a system settings layout: three frames, three
 * switches and an included title bar, plus a view model, a back navigator and the settings
 * activity. A subclass implements the three abstract setters, and the getters return whatever the
 * fields hold.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.language.PermissionSettingsViewModel;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;

public abstract class SystemSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final FrameLayout accessCamera;
    @NonNull
    public final FrameLayout displayOverOtherApps;
    @NonNull
    public final BaseTitleBarBinding titleBar;
    @NonNull
    public final SwitchCompat firstSwitch;
    @NonNull
    public final SwitchCompat switchAccessCamera;
    @NonNull
    public final SwitchCompat switchDisplayOverOtherApps;
    @Bindable
    public PermissionSettingsViewModel viewModel;
    @Bindable
    public SystemSettingsActivity.BackNavigator listener;
    @Bindable
    public SystemSettingsActivity activity;
    /**
     * Stores the views in the order passed; the three bindable fields start out null.
     */
    public SystemSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout topFrame, FrameLayout accessCamera, FrameLayout displayOverOtherApps, BaseTitleBarBinding titleBar, SwitchCompat firstSwitch, SwitchCompat switchAccessCamera, SwitchCompat switchDisplayOverOtherApps) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topFrame = topFrame;
        this.accessCamera = accessCamera;
        this.displayOverOtherApps = displayOverOtherApps;
        this.titleBar = titleBar;
        this.firstSwitch = firstSwitch;
        this.switchAccessCamera = switchAccessCamera;
        this.switchDisplayOverOtherApps = switchDisplayOverOtherApps;
    }
    public abstract void setViewModel(@Nullable PermissionSettingsViewModel viewModel);
    public abstract void setListener(@Nullable SystemSettingsActivity.BackNavigator listener);
    public abstract void setActivity(@Nullable SystemSettingsActivity activity);
    /**
     * Each getter returns the field as last stored, which may be null.
     */
    @Nullable
    public PermissionSettingsViewModel getViewModel() {
        return viewModel;
    }
    @Nullable
    public SystemSettingsActivity.BackNavigator getListener() {
        return listener;
    }
    @Nullable
    public SystemSettingsActivity getActivity() {
        return activity;
    }
}
