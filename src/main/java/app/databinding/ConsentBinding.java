/*
 * Wires a consent screen layout to a click handler and a view model. Setting either variable sets
 * a dirty bit and requests a rebind. executeBindings then reads the view model's loading and
 * result LiveData: it shows the animation view while loading and copies the result's header and
 * body into the subtitle and footer texts. The two LiveData objects are registered under local
 * field ids 0 and 1, so their changes arrive through onFieldChange and set their own bits. Two
 * click forwarders route taps on the content and action texts through onIndexClick, which calls
 * whichever handler is stored at that moment. Every dirty-flag read and write is done under a lock
 * on this binding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.my.R;
import app.viewmodel.BaseViewModel;
import app.consent.ConsentViewModel;
import consent2.DataSharingFragment;
import consent.ConsentText;

public class ConsentBinding extends DataSharingFragmentBinding implements app.ui.events.ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 5 of the bindings array come from views tagged in the layout. These five id
        // entries fill slots 6 to 10, which is why mapBindings is asked for 11 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tl_toolbar, 6);
        sViewsWithIds.put(R.id.tl_text_view, 7);
        sViewsWithIds.put(R.id.sl_consent, 8);
        sViewsWithIds.put(R.id.v_button_bg, 9);
        sViewsWithIds.put(R.id.gl_center_guideline, 10);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieView;
    /**
     * Listener for contentText; its index 1 selects the decline branch of onIndexClick.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    /**
     * Listener for actionText; its index 2 selects the accept branch of onIndexClick.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    public ConsentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 11 views in slot order for the other
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ConsentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields. It matches the two LiveData slots used
        // by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ScrollView) bindings[8]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
            , (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[6]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
            , (android.view.View) bindings[9]
            );
        // Clears the binding tags these views carry from inflation; the root's tag is then
        // replaced by setRootTag.
        this.contentText.setTag(null);
        this.footerText.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.actionText.setTag(null);
        this.lottieView = (com.airbnb.lottie.LottieAnimationView) bindings[3];
        this.lottieView.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new app.ui.events.ClickForwarder(this, 1);
        mCallback2 = new app.ui.events.ClickForwarder(this, 2);
        // Forces the first binding pass so that the listeners, visibility and initial texts are
        // applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 rather than OR-ing is enough, because the executeBindings masks
                // 0x19, 0x1a and 0x10 all include this bit, so every view update runs.
                mDirtyFlags = 0x10L;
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
        // These ids match the ones passed to notifyPropertyChanged in the two setters. An object
        // of the wrong type for its id throws ClassCastException, and an unknown id returns false.
        if (14 == variableId) {
            setSharingInfo((DataSharingFragment.ConsentClickHandler) variable);
        }
        else if (34 == variableId) {
            setUserInfo((ConsentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharingInfo(@Nullable DataSharingFragment.ConsentClickHandler SharingInfo) {
        this.mSharingInfo = SharingInfo;
        synchronized(this) {
            // No mask in executeBindings tests bit 0x4. The click handler is read from the field
            // at tap time, so replacing it needs no view update.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setUserInfo(@Nullable ConsentViewModel UserInfo) {
        this.mUserInfo = UserInfo;
        synchronized(this) {
            // Bit 0x8 is in both the 0x19 and 0x1a masks. A new view model therefore re-registers
            // both LiveData objects and refreshes the visibility and both texts.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for loading, 1 for
        // result. Returning true asks the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onFlagChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onStatusChanged((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> FlagInfo, int fieldId) {
        // Only fieldId 0, a change of the whole LiveData value, counts; any other id is ignored
        // and no rebind follows.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onStatusChanged(androidx.lifecycle.LiveData<ConsentText> StatusInfo, int fieldId) {
        // Same rule as for the loading flag, but this sets bit 0x2, which only the text mask 0x1a
        // includes.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshots and clears the flags under the lock, so changes that arrive while views are
        // updated set fresh bits and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<Boolean> userInfoFlag = null;
        boolean userInfoFlagGetValue = false;
        java.lang.CharSequence subtitleTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetLink = null;
        androidx.lifecycle.LiveData<ConsentText> userInfoStatus = null;
        ConsentText userInfoStatusValue = null;
        int lottieViewViewVISIBLEViewGONE = 0;
        BaseViewModel userInfo = this.mUserInfo;
        java.lang.CharSequence footerTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetPoweredBy = null;

        // 0x1b is the union of the loading mask 0x19 and the result mask 0x1a. When only 0x4 is
        // set, the whole block is skipped.
        if ((dirtyFlags & 0x1bL) != 0) {


                if ((dirtyFlags & 0x19L) != 0) {

                    if (userInfo != null) {
                        userInfoFlag = userInfo.getLoading();
                    }
                    // Re-registering on every qualifying pass replaces any LiveData observed from
                    // an earlier view model. A null userInfo registers null, which drops the old
                    // observer.
                    updateLiveDataRegistration(0, userInfoFlag);

                    // safeUnbox turns a null LiveData or a null value into false, so a missing
                    // view model reads as not loading.
                    userInfoFlagGetValue = androidx.databinding.ViewDataBinding.safeUnbox(userInfoFlag != null ? userInfoFlag.getValue() : null);
                if((dirtyFlags & 0x19L) != 0) {
                        if(userInfoFlagGetValue) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                }
                }
                // Example: a loading value of true gives 0 (View.VISIBLE); false or null gives 8
                // (View.GONE).
                if((dirtyFlags & 0x19L) != 0) {
                        if(userInfoFlagGetValue) {
                                lottieViewViewVISIBLEViewGONE = 0;
                        }
                        else {
                                lottieViewViewVISIBLEViewGONE = 8;
                        }
                }


                // Runs for 0x2 (result changed), 0x8 (new view model) or 0x10. A loading-only
                // change (0x1) leaves the texts untouched.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (userInfo != null) {
                                userInfoStatus = userInfo.getResult();
                        }
                        updateLiveDataRegistration(1, userInfoStatus);


                        if (userInfoStatus != null) {
                                userInfoStatusValue = userInfoStatus.getValue();
                        }
                        if ((dirtyFlags & 0x1aL) != 0) {
                                // A null result leaves both texts null, so the setters below clear
                                // them rather than keeping old text.
                                if (userInfoStatusValue != null) {
                                        footerTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetPoweredBy = userInfoStatusValue.getConsentBody();
                                        subtitleTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetLink = userInfoStatusValue.getConsentHeader();
                                }
                        }
                }
        }
        // Only the full-invalidate bit attaches the listeners, since they never change after
        // construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.contentText.setOnClickListener(mCallback1);
            this.actionText.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitleTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetLink);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, footerTextAndroidStringStringDefaultStringAndroidTextStringUserInfoStatusValueGetPoweredBy);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.lottieView.setVisibility(lottieViewViewVISIBLEViewGONE);
                // The animation adapter gets the same loading boolean that set the visibility
                // above, so both are updated in the same pass.
                app.dialog.BindingAdapters.setLottieLoading(this.lottieView, userInfoFlagGetValue);
        }
    }
    @Override
    public final void onIndexClick(int sourceIndex, android.view.View callbackArg_0) {
        switch (sourceIndex) {
            case  2: {

                {
                    // localize variables for thread safety
        DataSharingFragment.ConsentClickHandler sharingInfo = this.mSharingInfo;
        // The handler is copied to a local before the null check, so the check and the call use
        // the same object. A null handler makes the tap a no-op.
        boolean sharingInfoJavaLangObjectNull = false;



        sharingInfoJavaLangObjectNull = (sharingInfo) != (null);
        if (sharingInfoJavaLangObjectNull) {

                    sharingInfo.onAcceptClicked();


        }
                }
                break;
            }
            case  1: {

                {
                    // localize variables for thread safety
        DataSharingFragment.ConsentClickHandler sharingInfo = this.mSharingInfo;
        // Same local-copy check as the accept branch; here a non-null handler receives the decline
        // call.
        boolean sharingInfoJavaLangObjectNull = false;



        sharingInfoJavaLangObjectNull = (sharingInfo) != (null);
        if (sharingInfoJavaLangObjectNull) {

                    sharingInfo.onDeclineClicked();


        }
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
