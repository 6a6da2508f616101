package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.debug.MockLoginViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.DriverDebugActivity;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the debug screen's mock login block (layout layout_mock_login): its views by id and its variables; the screen's code fills the views.
 */
public class LayoutMockLoginBinding extends DriverDebugBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.action_button, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.toggle_switch, 3);
        sViewsWithIds.put(R.id.value_text, 4);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutMockLoginBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutMockLoginBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (Button) bindings[1]
            , (RobotoTextView) bindings[2]
            , (Switch) bindings[3]
            , (RobotoTextView) bindings[4]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        variableSet = false;
            return variableSet;
    }

    @Override
    public void setEnvConfig(@androidx.annotation.Nullable MockLoginViewModel EnvConfig) {
        this.mEnvConfig = EnvConfig;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setDebugInfo(@androidx.annotation.Nullable DriverDebugActivity.DebugActions DebugInfo) {
        this.mDebugInfo = DebugInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 the mock switch's state, 1 the driver id text: a new value rebinds.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The switch and the driver id follow the view model; the button, or a long press on the id, edits it.
        MockLoginViewModel envConfig = mEnvConfig;
        final DriverDebugActivity.DebugActions debugInfo = mDebugInfo;
        androidx.lifecycle.LiveData<Boolean> mockState = envConfig == null ? null : envConfig.getMockState();
        androidx.lifecycle.LiveData<String> driverIdText = envConfig == null ? null : envConfig.getDriverIdText();
        updateLiveDataRegistration(0, mockState);
        updateLiveDataRegistration(1, driverIdText);
        app.dialog.BindingAdapters.setSwitchChecked(toggleSwitch, mockState == null ? null : mockState.getValue());
        app.dialog.BindingAdapters.setSwitchCheckedChangeListener(toggleSwitch, envConfig);
        valueText.setText(driverIdText == null ? null : driverIdText.getValue());
        if (debugInfo != null) {
            actionButton.setOnClickListener(v -> debugInfo.refreshMockLogin());
            valueText.setOnLongClickListener(v -> {
                debugInfo.refreshMockLogin();
                return true;
            });
        }
    }
}
