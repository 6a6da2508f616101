package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.my.R;

/**
 * Binds loadable_switch_compat (a merge layout: the loading image and the switch, laid into the
 * LoadableSwitchCompat). Dirty bits: 0x1 loading LiveData, 0x2 loadableSwitch, 0x4 full rebind.
 */
public class LoadableSwitchCompatBinding extends SwitchSettingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.switch_check_in, 1);
    }
    public long mDirtyFlags = -1L;

    public LoadableSwitchCompatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoadableSwitchCompatBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // 1 local field: the switch's loading LiveData.
        super(bindingComponent, root[0], 1
            , (com.dalveren.foody.driver.widgets.LoadingImageView) bindings[0]
            , (com.dalveren.foody.driver.ui.DisableBounceSwitchCompat) bindings[1]
            );
        this.loadingImage.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (21 == variableId) {
            setLoadableSwitch((com.dalveren.foody.driver.ui.LoadableSwitchCompat) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadableSwitch(@Nullable com.dalveren.foody.driver.ui.LoadableSwitchCompat LoadableSwitch) {
        this.mLoadableSwitch = LoadableSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadableSwitchLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeLoadableSwitchLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadableSwitchLoading, int fieldId) {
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
        com.dalveren.foody.driver.ui.LoadableSwitchCompat loadableSwitch = mLoadableSwitch;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadableSwitchLoading = null;
        java.lang.Boolean loadableSwitchLoadingGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (loadableSwitch != null) {
                    loadableSwitchLoading = loadableSwitch.getLoading();
                }
                updateLiveDataRegistration(0, loadableSwitchLoading);
                if (loadableSwitchLoading != null) {
                    loadableSwitchLoadingGetValue = loadableSwitchLoading.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            app.dialog.BindingAdapters.setLoadingImage(this.loadingImage, androidx.databinding.ViewDataBinding.safeUnbox(loadableSwitchLoadingGetValue));
        }
    }
}
