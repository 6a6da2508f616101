package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationOption;

/**
 * Binds the navigation settings screen: an included base_title_bar (back, save) and one radio
 * button per map app, checked from the view model's selected option. Bits: 0x1 selectedOption
 * LiveData, 0x2 viewModel, 0x4 selectedOption variable, 0x8 handler, 0x10 full rebind.
 */
public class ActivityNavigationSettingsBinding extends NavigationSettingsBinding implements app.ui.events.ClickForwarder.ClickHandler {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (root) includes base_title_bar, whose binding lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"base_title_bar"},
            new int[] {3},
            new int[] {com.dalveren.foody.driver.my.R.layout.base_title_bar});
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    public final BaseTitleBarBinding baseTitleBar;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener onClickListener1;
    @Nullable
    public final android.view.View.OnClickListener onClickListener2;
    @Nullable
    public final android.view.View.OnClickListener onClickListener3;
    @Nullable
    public final android.view.View.OnClickListener onClickListener4;
    public long mDirtyFlags = -1L;

    public ActivityNavigationSettingsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ActivityNavigationSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 1 local field: the view model's selectedOption LiveData.
        super(bindingComponent, root, 1
            , (com.dalveren.android.base.roboto.widget.RobotoRadioButton) bindings[1]
            , (com.dalveren.android.base.roboto.widget.RobotoRadioButton) bindings[2]
            );
        this.optionOne.setTag(null);
        this.optionTwo.setTag(null);
        this.baseTitleBar = (BaseTitleBarBinding) bindings[3];
        setContainedBinding(this.baseTitleBar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.onClickListener1 = new app.ui.events.ClickForwarder(this, 1);
        this.onClickListener2 = new app.ui.events.ClickForwarder(this, 2);
        this.onClickListener3 = new app.ui.events.ClickForwarder(this, 3);
        this.onClickListener4 = new app.ui.events.ClickForwarder(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        baseTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (baseTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (35 == variableId) {
            setViewModel((app.language.MapAppViewModel) variable);
        }
        else if (29 == variableId) {
            setSelectedOption((NavigationOption) variable);
        }
        else if (14 == variableId) {
            setHandler((com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.language.MapAppViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setSelectedOption(@Nullable NavigationOption SelectedOption) {
        this.selectedOption = SelectedOption;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            // The handler is read when a title bar action is pressed, so no view is rebuilt.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        baseTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedOption((androidx.lifecycle.LiveData<NavigationOption>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelSelectedOption(androidx.lifecycle.LiveData<NavigationOption> ViewModelSelectedOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.language.MapAppViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<NavigationOption> viewModelSelectedOption = null;
        NavigationOption viewModelSelectedOptionGetValue = null;
        boolean optionOneChecked = false;
        boolean optionTwoChecked = false;

        // 0x13 = selected option changed, new view model, or full rebind. A null view model leaves
        // both buttons unchecked.
        if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    viewModelSelectedOption = viewModel.getSelectedOption();
                }
                updateLiveDataRegistration(0, viewModelSelectedOption);
                if (viewModelSelectedOption != null) {
                    viewModelSelectedOptionGetValue = viewModelSelectedOption.getValue();
                }
                optionOneChecked = viewModelSelectedOptionGetValue == NavigationOption.GOOGLE_MAPS;
                optionTwoChecked = viewModelSelectedOptionGetValue == NavigationOption.WAZE;
        }
        // Listeners and the title flag are constant, so they are set only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.optionOne.setOnClickListener(this.onClickListener1);
            this.optionTwo.setOnClickListener(this.onClickListener2);
            this.baseTitleBar.setLeftClickListener(this.onClickListener3);
            this.baseTitleBar.setRightClickListener(this.onClickListener4);
            this.baseTitleBar.setShowTitle(Boolean.TRUE);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.optionOne, optionOneChecked);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.optionTwo, optionTwoChecked);
        }
        executeBindingsOn(baseTitleBar);
    }

    @Override
    public final void onIndexClick(int sourceId, android.view.View callbackArg_0) {
        app.language.MapAppViewModel viewModel = this.viewModel;
        com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationHandler handler = this.handler;
        // 1 and 2 are the map app buttons, 3 the title bar's back, 4 its save action.
        switch (sourceId) {
            case 1: {
                if (viewModel != null) {
                    viewModel.onOptionSelected(NavigationOption.GOOGLE_MAPS);
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.onOptionSelected(NavigationOption.WAZE);
                }
                break;
            }
            case 3: {
                if (handler != null) {
                    handler.onBack();
                }
                break;
            }
            case 4: {
                if (handler != null) {
                    handler.saveAndExit();
                }
                break;
            }
        }
    }
}
