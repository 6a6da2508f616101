package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.pellavio.android.image.service.AsyncImageView;
import dorvilio.TosConsentsViewModel;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the terms-of-service consent dialog (layout dialog_shopee_tos_consent): its views by id, and the view model's
 * consent (title, text, the box with its text and state, the agree button's text) on them, the content shown once
 * loaded; the box reports its state and the agree button agrees, enabled while the box is ticked.
 */
public class DialogTosConsentBinding extends DialogShopeeTosConsentBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.description_view, 2);
        sViewsWithIds.put(R.id.agree_check_box, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.footer_layout, 5);
        sViewsWithIds.put(R.id.image_frame, 6);
        sViewsWithIds.put(R.id.logo_image, 7);
        sViewsWithIds.put(R.id.button_layout, 8);
        sViewsWithIds.put(R.id.animation_view, 9);
        sViewsWithIds.put(R.id.link_view, 10);
        sViewsWithIds.put(R.id.confirm_view, 11);
        sViewsWithIds.put(R.id.cancel_view, 12);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public DialogTosConsentBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DialogTosConsentBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (RobotoTextView) bindings[1]
            , (RobotoTextView) bindings[2]
            , (CheckBox) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (FrameLayout) bindings[6]
            , (AsyncImageView) bindings[7]
            , (LinearLayout) bindings[8]
            , (LottieAnimationView) bindings[9]
            , (RobotoTextView) bindings[10]
            , (RobotoTextView) bindings[11]
            , (RobotoTextView) bindings[12]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        this.agreeCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            TosConsentsViewModel viewModel = settings;
            if (viewModel != null) viewModel.onCheckedChanged(isChecked);
        });
        this.confirmView.setOnClickListener(v -> {
            TosConsentsViewModel viewModel = settings;
            if (viewModel != null) viewModel.onAgreeClicked();
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
    public void setSettings(@androidx.annotation.Nullable TosConsentsViewModel Settings) {
        this.settings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // slots 0 to 6: the view model's LiveData, each with its own dirty bit (field id 0: the whole value)
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 6) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TosConsentsViewModel viewModel = settings;
        // a new view model (0x80) or a full rebind (0x100) registers every value again (stateVisibility is read once)
        if ((dirtyFlags & 0x180L) != 0) {
            androidx.lifecycle.LiveData<?>[] data = viewModel == null ? new androidx.lifecycle.LiveData<?>[7]
                    : new androidx.lifecycle.LiveData<?>[] {viewModel.getTitleLiveData(), viewModel.getContentLiveData(),
                            viewModel.getCheckboxVisibilityLiveData(), viewModel.getCheckedLiveData(),
                            viewModel.getCheckboxTextLiveData(), viewModel.getAgreeButtonTextLiveData(),
                            viewModel.getStateVisibility()};
            for (int i = 0; i < data.length; i++) {
                updateLiveDataRegistration(i, data[i]);
            }
            dirtyFlags |= 0x7fL;
        }
        if ((dirtyFlags & 0x1L) != 0) this.titleView.setText((CharSequence) valueOf(0));
        if ((dirtyFlags & 0x2L) != 0) this.descriptionView.setText((CharSequence) valueOf(1));
        if ((dirtyFlags & 0x4L) != 0) this.agreeCheckBox.setVisibility(safeUnbox((Integer) valueOf(2)));
        if ((dirtyFlags & 0x8L) != 0) {
            boolean checked = safeUnbox((Boolean) valueOf(3));
            if (this.agreeCheckBox.isChecked() != checked) this.agreeCheckBox.setChecked(checked);
            this.confirmView.setEnabled(checked);
        }
        if ((dirtyFlags & 0x10L) != 0) this.agreeCheckBox.setText((CharSequence) valueOf(4));
        if ((dirtyFlags & 0x20L) != 0) this.confirmView.setText((CharSequence) valueOf(5));
        if ((dirtyFlags & 0x40L) != 0) this.contentLayout.setVisibility(safeUnbox((Integer) valueOf(6)));
    }

    /** The current value of the LiveData registered in a slot, null without one. */
    private Object valueOf(int localFieldId) {
        Object data = getObservedField(localFieldId);
        return data instanceof androidx.lifecycle.LiveData ? ((androidx.lifecycle.LiveData<?>) data).getValue() : null;
    }
}
