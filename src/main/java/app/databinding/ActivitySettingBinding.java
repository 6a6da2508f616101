package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.language.AutoAcceptViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.setting.SettingActivity;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the settings screen (layout activity_setting): its views by id and its variables; the screen's code fills the views.
 */
public class ActivitySettingBinding extends SettingBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.badge_view, 1);
        sViewsWithIds.put(R.id.frame_a, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.desc_text, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.item_frame1, 7);
        sViewsWithIds.put(R.id.item_frame2, 8);
        sViewsWithIds.put(R.id.item_frame3, 9);
        sViewsWithIds.put(R.id.item_frame4, 10);
        sViewsWithIds.put(R.id.item_frame5, 11);
        sViewsWithIds.put(R.id.item_frame6, 12);
        sViewsWithIds.put(R.id.switch_view, 13);
        sViewsWithIds.put(R.id.item_frame7, 14);
        sViewsWithIds.put(R.id.item_frame8, 15);
        sViewsWithIds.put(R.id.auto_accept_order_disabled, 16);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivitySettingBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BadgeView) bindings[1]
            , (FrameLayout) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (View) bindings[16]
            , (RobotoTextView) bindings[4]
            , (RobotoTextView) bindings[5]
            , (View) bindings[6]
            , (FrameLayout) bindings[7]
            , (FrameLayout) bindings[8]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[10]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[12]
            , (LoadableSwitchCompat) bindings[13]
            , (FrameLayout) bindings[14]
            , (FrameLayout) bindings[15]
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
            setViewModel((AutoAcceptViewModel) variable);
        }
        else if (16 == variableId) {
            setItem((SettingActivity.SettingClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable AutoAcceptViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setItem(@androidx.annotation.Nullable SettingActivity.SettingClickHandler Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final SettingActivity.SettingClickHandler item = mItem;
        if ((dirtyFlags & 0x6L) != 0 && item != null) {
            // Each row opens its page through the click handler (layout activity_setting).
            frameA.setOnClickListener(v -> item.openMyAccount());
            itemFrame1.setOnClickListener(v -> item.openLanguage());
            itemFrame2.setOnClickListener(v -> item.openNotificationSettings());
            itemFrame3.setOnClickListener(v -> item.openNavigationSettings());
            itemFrame4.setOnClickListener(v -> item.openMyProfile());
            itemFrame5.setOnClickListener(v -> item.openSystemSettings());
            itemFrame6.setOnClickListener(v -> item.openFeedback());
            itemFrame7.setOnClickListener(v -> item.onTermsClick());
            itemFrame8.setOnClickListener(v -> item.openAbout());
            app.dialog.BindingAdapters.setToolbarNavigationClickListener(getRoot().findViewById(R.id.toolbar), v -> item.onBackClick());
        }
    }
}
