/*
 * Binds the loading screen layout to a splash view model that exposes two LiveData values, a
 * loading flag and a version name. executeBindings registers observers on both in slots 0 and 1,
 * then feeds the flag to the loading image and the text to the message view. Each LiveData change
 * marks its own bit through onFieldChange, so the next pass updates only the view that depends on
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.safe.R;

public class LoadingImageBinding extends LoadingBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are no includes, and the guideline has an id but no expression, so it sits at slot
        // 3 of the four-slot array.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 3);
    }
    // views
    @NonNull
    public final ConstraintLayout layoutRoot;
    // status
    public long mDirtyFlags = -1L;
    /**
     * constructor
     */
    public LoadingImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public LoadingImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3 and 1 go to the superclass's message text, guideline and loading image, and
        // the local field count of 2 matches the two LiveData registrations.
        super(bindingComponent, root, 2
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.dalveren.foody.driver.widgets.LoadingImageView) bindings[1]
            );
        // Clears the tags that mapBindings used to find the bound views.
        this.textMessage.setTag(null);
        this.loadingImage.setTag(null);
        this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is a full refresh, 0x4 the view model, 0x1 the loading LiveData and 0x2
                // the text LiveData.
                mDirtyFlags = 0x8L;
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
        // Only id 35 is accepted, and it goes to the view model; any other id returns false.
        if (35 == variableId) {
            setViewModel((splash.SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable splash.SplashViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loading LiveData and slot 1 the text LiveData, matching the
        // updateLiveDataRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeLoading(androidx.lifecycle.LiveData<java.lang.Boolean> Loading, int fieldId) {
        // LiveData changes arrive with field id 0; returning true tells the base class to schedule
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeText(androidx.lifecycle.LiveData<java.lang.String> Text, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        java.lang.Boolean loadingGetValue = null;
        java.lang.String textGetValue = null;
        splash.SplashViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> loading = null;
        androidx.lifecycle.LiveData<java.lang.String> text = null;
        boolean loadingGetValueAndroidDatabindingViewDataBindingSafeUnbox = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is the loading path (full refresh, view model or loading); for example, when
            // only the text fires the flags are 0x2, 0x2 & 0xd is 0, and the loading image is left
            // alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        loading = viewModel.getLoadingStateLive();
                    }
                    // Registering again drops the observer on a replaced LiveData, and passing
                    // null when there is no view model removes it.
                    updateLiveDataRegistration(0, loading);


                    if (loading != null) {
                        loadingGetValue = loading.getValue();
                    }


                    // safeUnbox turns a null Boolean into false, so a missing view model or an
                    // unset value passes false to the loading image.
                    loadingGetValueAndroidDatabindingViewDataBindingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(loadingGetValue);
            }
            // 0xe is the text path: full refresh, view model or text.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        text = viewModel.getVersionName();
                    }
                    updateLiveDataRegistration(1, text);


                    if (text != null) {
                        textGetValue = text.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // When there is no view model or no value, a null version name is passed through
            // unchanged.
            app.dialog.BindingAdapters.setAppVersion(this.textMessage, textGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            app.dialog.BindingAdapters.setLoadingImage(this.loadingImage, loadingGetValueAndroidDatabindingViewDataBindingSafeUnbox);
        }
    }
}
