/*
 * Data binding for a swipe-refresh profile screen with an included title bar. It shows a fleet
 * type read from a UserProfile LiveData and sets the visibility of a few rows once per full
 * invalidation. Setting the view model, a profile change or invalidateAll each mark bits in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits under
 * the lock, re-reads only what the bits call for, and always runs the title bar's own bindings.
 * The title bar shares this binding's lifecycle owner and counts toward hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.user.model.UserProfile;

import app.dialog.BindingAdapters;
import checkin.UserViewModel;

public class ProfileDetailBinding extends ProductListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the title bar changed, 2 the profile LiveData changed, 4 the view model was
     * replaced and 8 a full invalidation; every update outside the constructor happens inside
     * synchronized (this).
     */
    public long mDirtyFlags;

    @NonNull
    public final LinearLayout mboundView1;

    /**
     * Slot 3 of the mapped views; executeBindings makes it visible on a full invalidation.
     */
    @NonNull
    public final View mboundView3;

    static {
        // 46 slots cover every view in the layout; base_title_bar is included under slot 1 and its
        // binding is placed in slot 6.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(46);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"base_title_bar"}, new int[]{6}, new int[]{R.layout.base_title_bar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Views found only by id get slots 7 to 45, which the three-argument constructor casts by
        // position.
        sparseIntArray.put(R.id.avatar_item, 7);
        sViewsWithIds.put(R.id.tv_avatar_kyc_status, 8);
        sViewsWithIds.put(R.id.iv_avatar, 9);
        sViewsWithIds.put(R.id.avatar_more, 10);
        sViewsWithIds.put(R.id.name_item, 11);
        sViewsWithIds.put(R.id.tv_name_item_title, 12);
        sViewsWithIds.put(R.id.tv_name, 13);
        sViewsWithIds.put(R.id.working_area_item, 14);
        sViewsWithIds.put(R.id.tv_working_area_title, 15);
        sViewsWithIds.put(R.id.tv_working_area_kyc_status, 16);
        sViewsWithIds.put(R.id.tv_working_area, 17);
        sViewsWithIds.put(R.id.work_area_more, 18);
        sViewsWithIds.put(R.id.shopee_pay_info_item, 19);
        sViewsWithIds.put(R.id.shopee_pay_info_item_title, 20);
        sViewsWithIds.put(R.id.shopee_pay_info_more, 21);
        sViewsWithIds.put(R.id.bank_account_item, 22);
        sViewsWithIds.put(R.id.bank_account_item_title, 23);
        sViewsWithIds.put(R.id.tv_bank_account, 24);
        sViewsWithIds.put(R.id.bank_account_more, 25);
        sViewsWithIds.put(R.id.driver_license_item, 26);
        sViewsWithIds.put(R.id.driver_license_item_title, 27);
        sViewsWithIds.put(R.id.tv_driver_license, 28);
        sViewsWithIds.put(R.id.driver_license_more, 29);
        sViewsWithIds.put(R.id.vehicle_number_item, 30);
        sViewsWithIds.put(R.id.vehicle_number_item_title, 31);
        sViewsWithIds.put(R.id.tv_vehicle_number, 32);
        sViewsWithIds.put(R.id.vehicle_more, 33);
        sViewsWithIds.put(R.id.emergency_contact_item, 34);
        sViewsWithIds.put(R.id.emergency_contact_item_title, 35);
        sViewsWithIds.put(R.id.tv_emergency_contact, 36);
        sViewsWithIds.put(R.id.emergency_contact_more, 37);
        sViewsWithIds.put(R.id.other_doc_item_title, 38);
        sViewsWithIds.put(R.id.tv_other_doc, 39);
        sViewsWithIds.put(R.id.other_doc_more, 40);
        sViewsWithIds.put(R.id.fleet_type_item_title, 41);
        sViewsWithIds.put(R.id.driver_id_item, 42);
        sViewsWithIds.put(R.id.driver_id_item_title, 43);
        sViewsWithIds.put(R.id.tv_driver_id, 44);
        sViewsWithIds.put(R.id.driver_id_more, 45);
    }

    public ProfileDetailBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // mapBindings walks the view tree once and returns the 46-slot array that the other
        // constructor unpacks.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 46, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot then clear under the lock, so a change flagged while views are being
            // updated is kept for the next pass instead of lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UserViewModel userViewModel = this.viewModel;
        long initialFlags = dirtyFlags & 8;
        if (initialFlags != 0) {
            if (initialFlags != 0) {
                dirtyFlags |= 128L;
            }
            if ((dirtyFlags & 8) != 0) {
                dirtyFlags |= 16L;
            }
        }
        // Mask 14 covers profile change (2), view model replaced (4) and full invalidation (8).
        // For example, flags of 1 from a title bar change give 1 & 14 = 0, so the profile is
        // neither re-read nor re-observed.
        long profileFlags = dirtyFlags & 14;
        int fleetType;
        if (profileFlags != 0) {
            LiveData<UserProfile> userProfile = userViewModel != null ? userViewModel.getUserProfile() : null;
            // Registering at local field 1 routes changes of the current LiveData to onFieldChange
            // with index 1.
            updateLiveDataRegistration(1, userProfile);
            UserProfile profile = userProfile != null ? userProfile.getValue() : null;
            // safeUnbox turns a missing view model, profile or fleet type into 0, which is then
            // passed to setFleetType.
            fleetType = ViewDataBinding.safeUnbox(profile != null ? profile.getFleetType() : null);
        } else {
            fleetType = 0;
        }
        // Only a full invalidation sets bit 8, so these visibilities (0 visible, 8 gone) are
        // applied once per invalidateAll and not on profile updates.
        if ((dirtyFlags & 8) != 0) {
            this.fleetTypeItem.setVisibility(0);
            this.mboundView3.setVisibility(0);
            this.otherDocItem.setVisibility(8);
        }
        if (profileFlags != 0) {
            BindingAdapters.setFleetType(this.fleetTypeText, fleetType);
        }
        ViewDataBinding.executeBindingsOn(this.titleBar);
    }

    @Override // app.databinding.ProductListBinding
    public void setViewModel(@Nullable UserViewModel userViewModel) {
        // Bit 4 falls inside mask 14, so the next executeBindings re-reads the profile from the
        // new model; 34 is the same id setVariable accepts.
        this.viewModel = userViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work counts if either this binding or the included title bar has dirty bits.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.titleBar.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: bit 8 alone still reaches every branch, since each check
            // in executeBindings includes it.
            this.mDirtyFlags = 8L;
        }
        this.titleBar.invalidateAll();
        requestRebind();
    }

    public final boolean onTitleBarChanged(BaseTitleBarBinding baseTitleBarBinding, int i) {
        // Only field id 0 (a change of all properties) marks this binding dirty; other property
        // ids return false and request no rebind.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onUserProfileChanged(LiveData<UserProfile> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i, Object obj, int fieldId) {
        // Local field 0 is the title bar binding and 1 is the profile LiveData registered in
        // executeBindings; any other index is ignored.
        if (i == 0) {
            return onTitleBarChanged((BaseTitleBarBinding) obj, fieldId);
        }
        if (i != 1) {
            return false;
        }
        return onUserProfileChanged((LiveData) obj, fieldId);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so LiveData in the included title bar follows the same lifecycle.
        this.titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        if (34 != i) {
            return false;
        }
        setViewModel((UserViewModel) obj);
        return true;
    }

    public ProfileDetailBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // 2 is the number of observed local fields (title bar and profile); slot 0 is the
        // SwipeRefreshLayout root and slot 6 the title bar binding.
        super(dataBindingComponent, view, 2, (ConstraintLayout) objArr[7], (AsyncImageView) objArr[10], (ConstraintLayout) objArr[22], (RobotoTextView) objArr[23], (AsyncImageView) objArr[25], (ConstraintLayout) objArr[42], (RobotoTextView) objArr[43], (AsyncImageView) objArr[45], (ConstraintLayout) objArr[26], (RobotoTextView) objArr[27], (AsyncImageView) objArr[29], (ConstraintLayout) objArr[34], (RobotoTextView) objArr[35], (AsyncImageView) objArr[37], (ConstraintLayout) objArr[4], (RobotoTextView) objArr[41], (AsyncImageView) objArr[9], (ConstraintLayout) objArr[11], (ConstraintLayout) objArr[2], (RobotoTextView) objArr[38], (AsyncImageView) objArr[40], (SwipeRefreshLayout) objArr[0], (ConstraintLayout) objArr[19], (RobotoTextView) objArr[20], (AsyncImageView) objArr[21], (BaseTitleBarBinding) objArr[6], (RobotoTextView) objArr[8], (RobotoTextView) objArr[24], (AsyncImageView) objArr[44], (RobotoTextView) objArr[28], (RobotoTextView) objArr[36], (RobotoTextView) objArr[5], (RobotoTextView) objArr[13], (RobotoTextView) objArr[12], (RobotoTextView) objArr[39], (RobotoTextView) objArr[32], (RobotoTextView) objArr[17], (RobotoTextView) objArr[16], (RobotoTextView) objArr[15], (AsyncImageView) objArr[33], (ConstraintLayout) objArr[30], (RobotoTextView) objArr[31], (AsyncImageView) objArr[18], (ConstraintLayout) objArr[14]);
        // All bits are set until invalidateAll at the end replaces them with 8.
        this.mDirtyFlags = -1L;
        // Clearing tags removes the markers mapBindings used to locate bound views.
        this.fleetTypeItem.setTag(null);
        LinearLayout linearLayout = (LinearLayout) objArr[1];
        this.mboundView1 = linearLayout;
        linearLayout.setTag(null);
        View view2 = (View) objArr[3];
        this.mboundView3 = view2;
        view2.setTag(null);
        this.otherDocItem.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        // Registers the title bar as a child binding so its changes and rebinds are tied to this
        // one.
        setContainedBinding(this.titleBar);
        this.fleetTypeText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
