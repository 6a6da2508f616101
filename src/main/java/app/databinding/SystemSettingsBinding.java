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

/**
 * This base class for the system settings binding holds the views and three bindable variables.
 * Subclasses implement the setters and the rebinding.
 */
public abstract class SystemSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final FrameLayout middleFrame;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final BaseTitleBarBinding titleBar;
    @NonNull
    public final SwitchCompat firstSwitch;
    @NonNull
    public final SwitchCompat secondSwitch;
    @NonNull
    public final SwitchCompat thirdSwitch;
    @Bindable
    public PermissionSettingsViewModel mViewModel;
    @Bindable
    public SystemSettingsActivity.SettingsCallback mListener;
    @Bindable
    public SystemSettingsActivity mActivity;
    /**
     * _localFieldCount is the number of observed fields a subclass registers. The view arguments
     * are positional and are stored as given.
     */
    public SystemSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout topFrame, FrameLayout middleFrame, FrameLayout bottomFrame, BaseTitleBarBinding titleBar, SwitchCompat firstSwitch, SwitchCompat secondSwitch, SwitchCompat thirdSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topFrame = topFrame;
        this.middleFrame = middleFrame;
        this.bottomFrame = bottomFrame;
        this.titleBar = titleBar;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
    }
    public abstract void setViewModel(@Nullable PermissionSettingsViewModel viewModel);
    public abstract void setListener(@Nullable SystemSettingsActivity.SettingsCallback listener);
    public abstract void setActivity(@Nullable SystemSettingsActivity activity);
}
