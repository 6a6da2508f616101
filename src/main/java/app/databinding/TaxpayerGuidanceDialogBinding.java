/*
 * Connects the taxpayer consent dialog layout to a TaxpayerConsentsViewModel. setConsentState
 * stores the view model and marks it dirty. executeBindings then reads seven LiveData values from
 * it, registers each under a local field id from 0 to 6, and pushes them into view visibility,
 * enablement and the photo. A change in any observed LiveData comes back through onFieldChange,
 * which sets that field's dirty bit so the next pass refreshes only the views that depend on it.
 * Clicks and the checkbox reach the view model through forwarders that call onIndexClick or
 * onIndexChecked with a fixed number.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.my.R;

import app.consent2.TaxpayerConsentsViewModel;
import app.dialog.BindingAdapters;
import app.ui.events.CheckedChangeForwarder;
import app.ui.events.ClickForwarder;

/**
 * Dirty bits used throughout: 0x1 to 0x40 are the LiveData fields with local ids 0 to 6, in the
 * order of onFieldChange. 0x80 is the view model variable. 0x100 is set only by invalidateAll and
 * forces every binding, including listener attachment.
 */
public class TaxpayerGuidanceDialogBinding extends DialogTaxpayerConsentBinding implements ClickForwarder.ClickHandler, CheckedChangeForwarder.CheckedChangeHandler {

    /**
     * There are no included layouts, so mapBindings has nothing extra to resolve here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are placed by id at the given slot of the 41-slot bindings array. Slots 0
     * to 13 hold the views whose tags the constructor clears.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialog_root, 14);
        sViewsWithIds.put(R.id.taxpayer_title, 15);
        sViewsWithIds.put(R.id.title_divider, 16);
        sViewsWithIds.put(R.id.taxpayer_content, 17);
        sViewsWithIds.put(R.id.taxpayer_important, 18);
        sViewsWithIds.put(R.id.dot, 19);
        sViewsWithIds.put(R.id.taxpayer_subcontent, 20);
        sViewsWithIds.put(R.id.dot_2, 21);
        sViewsWithIds.put(R.id.taxpayer_subcontent2, 22);
        sViewsWithIds.put(R.id.picture_container, 23);
        sViewsWithIds.put(R.id.leading_star, 24);
        sViewsWithIds.put(R.id.image_container, 25);
        sViewsWithIds.put(R.id.icon_add, 26);
        sViewsWithIds.put(R.id.tv_add, 27);
        sViewsWithIds.put(R.id.divider, 28);
        sViewsWithIds.put(R.id.checkbox_container, 29);
        sViewsWithIds.put(R.id.check_box_content, 30);
        sViewsWithIds.put(R.id.guidance_title, 31);
        sViewsWithIds.put(R.id.guidance_divider, 32);
        sViewsWithIds.put(R.id.guidance_content, 33);
        sViewsWithIds.put(R.id.guidance_example_correct_title, 34);
        sViewsWithIds.put(R.id.guidance_example_correct_image, 35);
        sViewsWithIds.put(R.id.guidance_example_correct_desc, 36);
        sViewsWithIds.put(R.id.guidance_example_reject_title, 37);
        sViewsWithIds.put(R.id.guidance_example_reject_image, 38);
        sViewsWithIds.put(R.id.guidance_example_reject_desc, 39);
        sViewsWithIds.put(R.id.guidance_btn_divider, 40);
    }
    // dirty flag
    public long mDirtyFlags = -1;
    // views
    @NonNull
    public final FrameLayout dialogRoot;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView primaryIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView secondaryIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView tertiaryIcon;
    @NonNull
    public final android.widget.ImageView pictureView;
    /**
     * These listeners are final and reach the view model only through onIndexClick or
     * onIndexChecked, which read mConsentState when they fire, so swapping the view model needs no
     * reattachment.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback18;
    @Nullable
    public final android.view.View.OnClickListener mCallback14;
    @Nullable
    public final android.view.View.OnClickListener mCallback10;
    @Nullable
    public final android.view.View.OnClickListener mCallback15;
    @Nullable
    public final android.view.View.OnClickListener mCallback11;
    @Nullable
    public final android.view.View.OnClickListener mCallback16;
    @Nullable
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback17;
    @Nullable
    public final android.view.View.OnClickListener mCallback13;
    @Nullable
    public final android.view.View.OnClickListener mCallback19;

    /**
     * Resolves all 41 view slots from the inflated root and hands the array to the constructor
     * below.
     */
    public TaxpayerGuidanceDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    public TaxpayerGuidanceDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observed local fields, matching the seven cases of onFieldChange. The
        // views are handed to the superclass by slot number.
        super(bindingComponent, root, 7
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[30]
                , (android.widget.CheckBox) bindings[8]
                , (android.widget.LinearLayout) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[14]
                , (android.view.View) bindings[28]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[19]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                , (android.view.View) bindings[40]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[33]
                , (android.view.View) bindings[32]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[36]
                , (com.google.android.material.imageview.ShapeableImageView) bindings[35]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[34]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[39]
                , (com.google.android.material.imageview.ShapeableImageView) bindings[38]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[37]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[31]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
                , (android.widget.FrameLayout) bindings[25]
                , (android.widget.FrameLayout) bindings[4]
                , (com.pellavio.android.image.service.AsyncImageView) bindings[5]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[17]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[18]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[20]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[22]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
                , (android.view.View) bindings[16]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[27]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                );
        this.agreeCheckBox.setTag(null);
        this.footerLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.rightFrame.setTag(null);
        this.photoView.setTag(null);
        this.dialogRoot = (android.widget.FrameLayout) bindings[0];
        this.dialogRoot.setTag(null);
        this.primaryIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[11];
        this.primaryIcon.setTag(null);
        this.secondaryIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[12];
        this.secondaryIcon.setTag(null);
        this.tertiaryIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.tertiaryIcon.setTag(null);
        this.pictureView = (android.widget.ImageView) bindings[6];
        this.pictureView.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.actionLayout.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback18 = new ClickForwarder(this, 7);
        mCallback14 = new ClickForwarder(this, 3);
        mCallback10 = new ClickForwarder(this, 2);
        mCallback15 = new ClickForwarder(this, 8);
        mCallback11 = new ClickForwarder(this, 4);
        mCallback16 = new ClickForwarder(this, 9);
        mCallback17 = new CheckedChangeForwarder(this, 5);
        mCallback13 = new ClickForwarder(this, 6);
        mCallback19 = new ClickForwarder(this, 1);
        // Sets only the 0x100 bit and schedules the first pass, which reads every LiveData and
        // attaches all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because every mask tested in executeBindings
            // includes 0x100.
            mDirtyFlags = 0x100L;
        }
        // requestRebind schedules executeBindings rather than running it at once, so several
        // changes in a row fold into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one left by a LiveData change that has not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 36 is the same id that setConsentState passes to notifyPropertyChanged. Any other id
        // returns false, so the caller knows this binding does not own that variable.
        if (36 == variableId) {
            setConsentState((TaxpayerConsentsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setConsentState(@Nullable TaxpayerConsentsViewModel ConsentState) {
        this.mConsentState = ConsentState;
        synchronized (this) {
            // 0x80 is part of all seven LiveData masks in executeBindings. The next pass therefore
            // re-reads every value and moves each registration to the new model's LiveData.
            // Listeners are left alone because 0x100 stays clear.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings. The
        // returned boolean tells the base class whether a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeConsentStateCanSubmit((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeConsentStateUploadButtonVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeConsentStateProgressVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeConsentStateProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeConsentStateRightFrameVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeConsentStateEmptyVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeConsentStatePhotoUrl((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeConsentStateCanSubmit(androidx.lifecycle.LiveData<java.lang.Boolean> ConsentStateCanSubmit, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, marks a bit and returns true.
        // The six handlers below differ only in the bit they set, from 0x2 up to 0x40.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStateUploadButtonVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ConsentStateUploadButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStateProgressVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ConsentStateProgressVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStateProgress(androidx.lifecycle.LiveData<java.lang.Integer> ConsentStateProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStateRightFrameVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ConsentStateRightFrameVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStateEmptyVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ConsentStateEmptyVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeConsentStatePhotoUrl(androidx.lifecycle.LiveData<java.lang.String> ConsentStatePhotoUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock. A change that arrives during this pass sets
        // fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so the whole pass works against one model.
        TaxpayerConsentsViewModel viewModel = mConsentState;
        // These defaults apply when the view model or a LiveData is null. 0 equals View.VISIBLE,
        // so such views end up shown.
        int uploadButtonVisibility = 0;
        int rightFrameVisibility = 0;
        java.lang.String photoUrl = null;
        boolean canSubmit = false;
        int progressVisibility = 0;
        int progress = 0;
        int emptyVisibility = 0;

        // 0x1ff covers all nine bits. Each inner test combines one LiveData bit with 0x180, so a
        // view model change or a full invalidation re-reads every value. For example, a progress
        // change sets only 0x8, so just the 0x188 tests pass and only footerLayout is updated
        // below.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x181L) != 0) {
                // A null view model yields null data, and registering null drops any observer an
                // earlier model left on slot 0.
                LiveData<java.lang.Boolean> data = viewModel != null ? viewModel.getCanSubmit() : null;
                updateLiveDataRegistration(0, data);
                // A missing value unboxes to false, which leaves the submit text (labelTwo) disabled.
                canSubmit = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<java.lang.Integer> data = viewModel != null ? viewModel.getUploadButtonVisibility() : null;
                updateLiveDataRegistration(1, data);
                uploadButtonVisibility = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<java.lang.Integer> data = viewModel != null ? viewModel.getProgressVisibility() : null;
                updateLiveDataRegistration(2, data);
                progressVisibility = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<java.lang.Integer> data = viewModel != null ? viewModel.getProgress() : null;
                updateLiveDataRegistration(3, data);
                progress = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x190L) != 0) {
                LiveData<java.lang.Integer> data = viewModel != null ? viewModel.getUploadedVisibility() : null;
                updateLiveDataRegistration(4, data);
                rightFrameVisibility = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                LiveData<java.lang.Integer> data = viewModel != null ? viewModel.getEmptyVisibility() : null;
                updateLiveDataRegistration(5, data);
                emptyVisibility = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                // photoUrl stays null when there is no LiveData, and that null is still passed to
                // setImageUrl below.
                LiveData<java.lang.String> data = viewModel != null ? viewModel.getPhotoUrl() : null;
                updateLiveDataRegistration(6, data);
                if (data != null) {
                    photoUrl = data.getValue();
                }
            }
        }
        // Listeners are attached only on a full invalidation. The checkbox gets no inverse
        // listener, so binding never writes its state back; changes reach the view model only
        // through onIndexChecked.
        if ((dirtyFlags & 0x100L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, mCallback17, (androidx.databinding.InverseBindingListener)null);
            this.primaryIcon.setOnClickListener(mCallback18);
            this.secondaryIcon.setOnClickListener(mCallback15);
            this.tertiaryIcon.setOnClickListener(mCallback19);
            this.pictureView.setOnClickListener(mCallback14);
            this.labelTwo.setOnClickListener(mCallback13);
            this.labelThree.setOnClickListener(mCallback16);
            this.labelFour.setOnClickListener(mCallback10);
            this.actionLayout.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            this.footerLayout.setVisibility(progress);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.headerLayout.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.rightFrame.setVisibility(rightFrameVisibility);
        }
        // Runs only when the photo URL or the view model changed, so unrelated updates do not call
        // setImageUrl again.
        if ((dirtyFlags & 0x1c0L) != 0) {
            BindingAdapters.setImageUrl(this.photoView, photoUrl);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // One visibility value drives both the primary and the tertiary icon.
            this.primaryIcon.setVisibility(uploadButtonVisibility);
            this.tertiaryIcon.setVisibility(uploadButtonVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // A labelTwo click sends submitConsent, so this gates submission on canSubmit.
            this.labelTwo.setEnabled(canSubmit);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.actionLayout.setVisibility(emptyVisibility);
        }
    }

    @Override
    public final void onIndexChecked(int sourceViewId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // sourceViewId is not checked because mCallback17 is the only checked-change forwarder
        // here. With no view model the change is dropped, and the box keeps the state the user
        // gave it.
        TaxpayerConsentsViewModel viewModel = mConsentState;
        if (viewModel != null) {
            viewModel.setConsentChecked(callbackArg_1);
        }
    }

    @Override
    public final void onIndexClick(int sourceViewId, android.view.View callbackArg_0) {
        // The view model is read at click time, so a click acts on the current model and does
        // nothing when none is set.
        TaxpayerConsentsViewModel viewModel = mConsentState;
        // Two pairs share an action: 1 and 7 close, and 2 and 4 show progress. A number without a
        // case, such as 5, falls through and does nothing.
        switch(sourceViewId) {
            case 9: {
                if (viewModel != null) {
                    viewModel.resetUpload();
                }
                break;
            }
            case 8: {
                if (viewModel != null) {
                    viewModel.resetProgress();
                }
                break;
            }
            case 7: {
                if (viewModel != null) {
                    viewModel.requestClose();
                }
                break;
            }
            case 6: {
                if (viewModel != null) {
                    viewModel.submitConsent();
                }
                break;
            }
            case 1: {
                if (viewModel != null) {
                    viewModel.requestClose();
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.showProgress();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.resetState();
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.showProgress();
                }
                break;
            }
        }
    }
}
