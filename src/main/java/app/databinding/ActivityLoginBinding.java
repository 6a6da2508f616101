package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.LoadingImageView;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the login screen (layout activity_login): the action button logs in (its word, enabled by the login-enabled
 * state, its spinner while the progress state is on), the footer is the sign-up link (shown when registration is
 * enabled), the loading view follows the loading state and the subtitle shows the version. LiveData slots: 0 login
 * enabled, 1 progress visible, 2 loading, 3 version, 4 sign-up enabled.
 */
public class ActivityLoginBinding extends LoginBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.loading_view, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
        sViewsWithIds.put(R.id.action_button, 6);
        sViewsWithIds.put(R.id.footer_text, 7);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityLoginBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (RobotoTextView) bindings[1]
            , (Guideline) bindings[2]
            , (LoadingImageView) bindings[3]
            , (View) bindings[4]
            , (RobotoTextView) bindings[5]
            , (CommonButton) bindings[6]
            , (RobotoTextView) bindings[7]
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
        if (34 == variableId) {
            setViewModel((LoginViewModule) variable);
        }
        else if (6 == variableId) {
            setClickHandler((LoginActivity.ActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable LoginViewModule ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@androidx.annotation.Nullable LoginActivity.ActionHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A LiveData of the view model changed (BR._all): every view is bound again.
        if (fieldId != 0) return false;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        final LoginViewModule viewModel = mViewModel;
        final LoginActivity.ActionHandler clickHandler = mClickHandler;
        androidx.lifecycle.LiveData<Boolean> loginEnabled = viewModel == null ? null : viewModel.getLoginEnabledState();
        androidx.lifecycle.LiveData<Boolean> progressVisible = viewModel == null ? null : viewModel.getProgressVisibleState();
        androidx.lifecycle.LiveData<Boolean> loading = viewModel == null ? null : viewModel.getLoadingState();
        androidx.lifecycle.LiveData<String> version = viewModel == null ? null : viewModel.getVersion();
        androidx.lifecycle.LiveData<Boolean> signupEnabled = viewModel == null ? null : viewModel.getSignupEnabledState();
        updateLiveDataRegistration(0, loginEnabled);
        updateLiveDataRegistration(1, progressVisible);
        updateLiveDataRegistration(2, loading);
        updateLiveDataRegistration(3, version);
        updateLiveDataRegistration(4, signupEnabled);

        actionButton.setText(getRoot().getResources().getString(R.string.login_action));
        actionButton.setEnabled(safeUnbox(loginEnabled == null ? null : loginEnabled.getValue()));
        if (safeUnbox(progressVisible == null ? null : progressVisible.getValue())) {
            app.dialog.BindingAdapters.setCommonButtonLoading(actionButton, true);
        }
        actionButton.setOnClickListener(clickHandler == null ? null : v -> clickHandler.onLoginClick());
        app.dialog.BindingAdapters.setLoadingImage(loadingView, safeUnbox(loading == null ? null : loading.getValue()));
        subtitleText.setText(version == null ? null : version.getValue());
        footerText.setText(R.string.login_sign_up);
        footerText.setVisibility(viewModel != null && viewModel.isRegistrationEnabled() ? View.VISIBLE : View.GONE);
        footerText.setEnabled(safeUnbox(signupEnabled == null ? null : signupEnabled.getValue()));
        footerText.setOnClickListener(clickHandler == null ? null : v -> clickHandler.onSignUpClick());
    }
}
