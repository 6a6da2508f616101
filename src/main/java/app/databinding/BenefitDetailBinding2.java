/*
 * Connects the benefit detail screen's views to a BenefitDetailViewModel and a back handler
 * through androidx data binding. The setters and the LiveData change callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock, reads only the LiveData values whose bits are set, and pushes text, visibility and arrow
 * backgrounds onto the views. Clicks come in through four ClickForwarder listeners that call
 * onIndexClick with ids 1 to 4, and each id is routed to the view model or the back handler as it
 * stands at click time.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BindingAdapters;
import app.benefit.Benefit;
import app.benefit.BenefitDetail;
import app.ui.events.ClickForwarder;
import app.benefit.home.BenefitDetailViewModel;

/**
 * Extends the abstract BenefitDetailBinding, which holds the views and the mDetail and
 * mActionHandler fields, and implements ClickForwarder.ClickHandler so the forwarders can call
 * back into onIndexClick.
 */
public class BenefitDetailBinding2 extends BenefitDetailBinding implements ClickForwarder.ClickHandler {

    /**
     * Null tells mapBindings that this layout has no included layouts to map.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the resource id of each view that has no binding expression to its slot in the bindings
     * array, slots 13 to 32. mapBindings uses it to place those views, so each index here must
     * match the cast of the same slot in the three-argument constructor.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    /**
     * Bits 0x1 to 0x20 stand for the six observed LiveData slots 0 to 5, 0x40 for the back
     * handler, 0x80 for the view model and 0x100 for a full rebind. All access goes through
     * synchronized(this). The initial -1 is replaced by invalidateAll at the end of the
     * constructor.
     */
    public long mDirtyFlags = -1L;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView titleText;

    /**
     * The four listeners each forward with their own id: mCallback5 sends 1, mCallback6 sends 2,
     * mCallback7 sends 3 and mCallback8 sends 4. onIndexClick switches on that id. They are
     * created once in the constructor and attached to the views only during a full rebind.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback5;

    @Nullable
    public final android.view.View.OnClickListener mCallback8;

    @Nullable
    public final android.view.View.OnClickListener mCallback6;

    @Nullable
    public final android.view.View.OnClickListener mCallback7;

    static {
        {
            // Each value is the array slot that mapBindings fills for that id. With 33 slots in
            // all, indexes 0 to 32 are valid.
            sViewsWithIds.put(com.dalveren.shpssdk.R.id.scroll_view, 13);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.aiv_benefit, 14);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.space, 15);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_name, 16);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_benefit_icon, 17);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.aiv_benefit_icon, 18);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_benefit_time, 19);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_time_title, 20);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_time, 21);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_benefit_use_case, 22);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_use_case_title, 23);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_use_case, 24);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_details, 25);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_details_title, 26);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_terms, 27);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_terms_title, 28);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_bottom_button, 29);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.iv_error, 30);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_error_title, 31);
            sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_error_content, 32);
        }
    }

    public BenefitDetailBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings walks the view tree under root and fills a 33-slot array, using the tagged
        // views for slots 0 to 12 and sViewsWithIds for the rest. The three-argument constructor
        // then casts the slots to their view types.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    public BenefitDetailBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, java.lang.Object[] bindings) {
        // The 6 is the number of observed local fields, matching registration slots 0 to 5 in
        // executeBindings. The casts must follow the parameter order of the superclass
        // constructor, and a slot holding a different view type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 6
                , (com.pellavio.android.image.service.AsyncImageView) bindings[14]
                , (com.pellavio.android.image.service.AsyncImageView) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.LinearLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[26]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[32]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[31]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[28]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[20]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[24]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[23]
                , (androidx.core.widget.NestedScrollView) bindings[13]
                , (android.widget.Space) bindings[15]
                , (android.view.View) bindings[12]
        );
        // Views that mapBindings found by their binding tags get those tags cleared once they have
        // been mapped, so the tags do not stay on the views.
        this.expandIcon.setTag(null);
        this.selectIcon.setTag(null);
        this.detailsContainer.setTag(null);
        this.errorContainer.setTag(null);
        this.termsContainer.setTag(null);
        // mboundView0 and titleText are kept in this class rather than in the superclass.
        // titleText gets both the title text and the mCallback7 listener.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9];
        this.titleText.setTag(null);
        this.rtbBenefitToolbar.setTag(null);
        this.tvBenefitDescription.setTag(null);
        this.tvMerchantName.setTag(null);
        this.tvName.setTag(null);
        this.tvTerms.setTag(null);
        this.viewBenefitLoading.setTag(null);
        // Links the root view to this binding so that the binding can later be looked up from the
        // root.
        setRootTag(root);
        // The listeners are created before invalidateAll, so the first executeBindings attaches
        // non-null listeners.
        this.mCallback5 = new ClickForwarder(this, 1);
        this.mCallback8 = new ClickForwarder(this, 4);
        this.mCallback6 = new ClickForwarder(this, 2);
        this.mCallback7 = new ClickForwarder(this, 3);
        // Schedules the first full bind. No view shows data until executeBindings runs.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x100 and drops the other bits. Nothing is lost, because every
     * mask that executeBindings checks includes 0x100, so each read and each view update still
     * runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 256;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (14 == variableId) {
            setDetail((com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity.BackHandler) variable);
        }
        else if (34 == variableId) {
            setActionHandler((BenefitDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetail(@Nullable com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity.BackHandler Detail) {
        this.mDetail = Detail;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setActionHandler(@Nullable BenefitDetailViewModel ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Reached through onFieldChange for local field 0, which executeBindings registers as the view
     * model's expanded LiveData. It marks bit 0x1 and returns true only for fieldId 0, the
     * whole-value change, which tells the framework that a rebind is needed.
     */
    public final boolean onSwitchStateChanged(androidx.lifecycle.LiveData<java.lang.Boolean> SwitchState, int fieldId) {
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

    /**
     * Handles local field 1, registered as the view model's available LiveData, and marks bit 0x2
     * for the title text branch.
     */
    public final boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Title, int fieldId) {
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

    /**
     * Handles local field 3, registered as the view model's detail LiveData, and marks bit 0x8 so
     * that the four benefit texts are read again.
     */
    public final boolean onDetailChanged(androidx.lifecycle.LiveData<BenefitDetail> Detail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles local field 2, registered as the view model's error LiveData, and marks bit 0x4,
     * which drives the error container's visibility.
     */
    public final boolean onLoadingChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Loading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles local field 5, registered as the view model's selected LiveData, and marks bit 0x20
     * for the terms arrow and terms visibility.
     */
    public final boolean onVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Visible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles local field 4, registered as the view model's loading LiveData, and marks bit 0x10
     * for the loading view's visibility.
     */
    public final boolean onAppliedChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Applied, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSwitchStateChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onLoadingChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onDetailChanged((androidx.lifecycle.LiveData<BenefitDetail>) object, fieldId);
            case 4 :
                return onAppliedChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public void onIndexClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            // Id 1 comes from mCallback5, which is the listener on detailsContainer.
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                BenefitDetailViewModel viewModel = mActionHandler;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onDetailsExpandedClick();
                }
                break;
            }
            // Id 2 comes from mCallback6, which is the listener on termsContainer.
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                BenefitDetailViewModel viewModel = mActionHandler;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onToggleSelected();
                }
                break;
            }
            // Id 3 comes from mCallback7, which is the listener on titleText.
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                BenefitDetailViewModel viewModel = mActionHandler;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onBottomButtonClick();
                }
                break;
            }
            // Id 4 comes from mCallback8, the toolbar navigation listener, and goes to the back
            // handler rather than to the view model.
            case 4: {
                // detail != null
                boolean detailJavaLangObjectNull = false;
                // detail
                com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity.BackHandler detail = mDetail;


                detailJavaLangObjectNull = (detail) != (null);
                if (detailJavaLangObjectNull) {


                    detail.goBack();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelDetailsVisibility = 0;
        int viewModelTermsVisibility = 0;
        int viewModelErrorVisibility = 0;
        int viewModelLoadingVisibility = 0;
        java.lang.String viewModelBenefitBenefitDesc = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelError = null;
        java.lang.Boolean viewModelErrorGetValue = null;
        boolean viewModelErrorVisibilityAndroidxDatabindingViewDataBindingSafeUnboxViewModelErrorVisibilityAndroidViewViewVisibleAndroidViewViewGone = false;
        androidx.lifecycle.LiveData<BenefitDetail> viewModelDetail = null;
        BenefitDetail viewModelDetailGetValue = null;
        Benefit viewModelDetailBenefit = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelExpanded = null;
        java.lang.Boolean viewModelExpandedGetValue = null;
        boolean viewModelExpandedViewModelDescriptionContainerExpand = false;
        android.graphics.drawable.Drawable viewModelExpandedViewModelDescriptionContainerExpand1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAvailable = null;
        java.lang.Boolean viewModelAvailableGetValue = null;
        boolean viewModelAvailableViewModelAvailableAvailableAndroidStringBenefitSaveBenefit = false;
        java.lang.String viewModelTitleAndroidStringBenefitUseBenefitViewModelAvailableAndroidStringBenefitSaveBenefit = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean viewModelLoadingAndroidViewViewVisibleAndroidViewViewGone = false;
        java.lang.String viewModelDetailBenefitMerchantName = null;
        // The view model is read once, so every branch in this pass works with the same instance
        // even if setActionHandler runs at the same time.
        BenefitDetailViewModel viewModel = mActionHandler;
        java.lang.String viewModelDetailBenefitBenefitName = null;
        java.lang.String viewModelDetailBenefitTermsAndConditions = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSelected = null;
        java.lang.Boolean viewModelSelectedGetValue = null;
        boolean viewModelSelectedViewModelTermsViewVisibleViewVisibleViewGone = false;
        android.graphics.drawable.Drawable viewModelSelectedSelectedAppCompatDrawableIcBenefitUpArrowAppCompatDrawableIcBenefitDownArrow = null;

        // 0x1bf is the union of the six inner masks, 0x100, 0x80 and 0x1 to 0x20. A pass where
        // only 0x40 is set skips all reads.
        if ((dirtyFlags & 0x1bfL) != 0) {


                // Runs on a full rebind (0x100), a new view model (0x80) or a change to the
                // expanded LiveData (0x1).
                if ((dirtyFlags & 0x181L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.expanded
                            viewModelExpanded = viewModel.getExpanded();
                        }
                        // Moves observer slot 0 to the current expanded LiveData, or clears it
                        // when the view model or the LiveData is null. This keeps an old view
                        // model's LiveData from triggering rebinds.
                        updateLiveDataRegistration(0, viewModelExpanded);


                        // A null LiveData or a null value leaves the Boolean null, and safeUnbox
                        // turns it into false. For example, with the value unset the description
                        // becomes GONE and the expand icon gets the down arrow, while true gives
                        // VISIBLE and the up arrow.
                        if (viewModelExpanded != null) {
                            // read viewModel.expanded.getValue()
                            viewModelExpandedGetValue = viewModelExpanded.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.expanded.getValue())
                        viewModelExpandedViewModelDescriptionContainerExpand = androidx.databinding.ViewDataBinding.safeUnbox(viewModelExpandedGetValue);
                    if((dirtyFlags & 0x181L) != 0) {
                        if(viewModelExpandedViewModelDescriptionContainerExpand) {
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                        }
                    }
                    // read viewModel.expanded.getValue() ? View.VISIBLE : View.GONE
                    viewModelDetailsVisibility = ((viewModelExpandedViewModelDescriptionContainerExpand) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.expanded.getValue() ? @drawable/ic_benefit_up_arrow : @drawable/ic_benefit_down_arrow
                    viewModelExpandedViewModelDescriptionContainerExpand1 = (viewModelExpandedViewModelDescriptionContainerExpand) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.expandIcon.getContext(), com.dalveren.foody.driver.my.R.drawable.ic_benefit_up_arrow)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.expandIcon.getContext(), com.dalveren.foody.driver.my.R.drawable.ic_benefit_down_arrow));
                }
                // Title branch: true from available picks the benefit_use_benefit string, and
                // false or null picks benefit_save_benefit. The string is loaded from titleText's
                // resources.
                if ((dirtyFlags & 0x182L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.available
                            viewModelAvailable = viewModel.getAvailable();
                        }
                        // Observer slot 1 follows the available LiveData, so changes reach
                        // onFieldChange as local field 1 and set bit 0x2.
                        updateLiveDataRegistration(1, viewModelAvailable);


                        if (viewModelAvailable != null) {
                            // read viewModel.available.getValue()
                            viewModelAvailableGetValue = viewModelAvailable.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.available.getValue())
                        viewModelAvailableViewModelAvailableAvailableAndroidStringBenefitSaveBenefit = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAvailableGetValue);
                    if((dirtyFlags & 0x182L) != 0) {
                        if(viewModelAvailableViewModelAvailableAvailableAndroidStringBenefitSaveBenefit) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                        // read viewModel.available ? @string/benefit_use_benefit : @string/benefit_save_benefit
                        viewModelTitleAndroidStringBenefitUseBenefitViewModelAvailableAndroidStringBenefitSaveBenefit = ((viewModelAvailableViewModelAvailableAvailableAndroidStringBenefitSaveBenefit) ? (this.titleText.getResources().getString(com.dalveren.foody.driver.my.R.string.benefit_use_benefit)) : (this.titleText.getResources().getString(com.dalveren.foody.driver.my.R.string.benefit_save_benefit)));
                }
                // Error branch: errorContainer is VISIBLE only when the error value is true. False
                // or null hides it with GONE.
                if ((dirtyFlags & 0x184L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.error
                            viewModelError = viewModel.getError();
                        }
                        // Observer slot 2 follows the error LiveData, which links it to bit 0x4.
                        updateLiveDataRegistration(2, viewModelError);


                        if (viewModelError != null) {
                            // read viewModel.error.getValue()
                            viewModelErrorGetValue = viewModelError.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.error.getValue())
                        viewModelErrorVisibilityAndroidxDatabindingViewDataBindingSafeUnboxViewModelErrorVisibilityAndroidViewViewVisibleAndroidViewViewGone = androidx.databinding.ViewDataBinding.safeUnbox(viewModelErrorGetValue);
                    if((dirtyFlags & 0x184L) != 0) {
                        if(viewModelErrorVisibilityAndroidxDatabindingViewDataBindingSafeUnboxViewModelErrorVisibilityAndroidViewViewVisibleAndroidViewViewGone) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.error.getValue()) ? View.VISIBLE : View.GONE
                        viewModelErrorVisibility = ((viewModelErrorVisibilityAndroidxDatabindingViewDataBindingSafeUnboxViewModelErrorVisibilityAndroidViewViewVisibleAndroidViewViewGone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Detail branch: the four benefit texts are read only when the LiveData, its value
                // and the value's benefit are all non-null. Otherwise all four stay null and the
                // text views are cleared.
                if ((dirtyFlags & 0x188L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.detail
                            viewModelDetail = viewModel.getDetail();
                        }
                        // Observer slot 3 follows the detail LiveData, which links it to bit 0x8.
                        updateLiveDataRegistration(3, viewModelDetail);


                        if (viewModelDetail != null) {
                            // read viewModel.detail.getValue()
                            viewModelDetailGetValue = viewModelDetail.getValue();
                        }


                        if (viewModelDetailGetValue != null) {
                            // read viewModel.detail.getValue().benefit
                            viewModelDetailBenefit = viewModelDetailGetValue.getBenefit();
                        }


                        if ((dirtyFlags & 0x188L) != 0) {

                                if (viewModelDetailBenefit != null) {
                                    // read the texts of viewModel.detail.getValue().benefit
                                    viewModelDetailBenefitMerchantName = viewModelDetailBenefit.getMerchantName();
                                    viewModelBenefitBenefitDesc = viewModelDetailBenefit.getBenefitDesc();
                                    viewModelDetailBenefitBenefitName = viewModelDetailBenefit.getBenefitName();
                                    viewModelDetailBenefitTermsAndConditions = viewModelDetailBenefit.getTermsAndConditions();
                                }
                        }
                }
                // Loading branch: viewBenefitLoading is VISIBLE only when the loading value is
                // true.
                if ((dirtyFlags & 0x190L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.loading
                            viewModelLoading = viewModel.getLoading();
                        }
                        // Observer slot 4 follows the loading LiveData, which links it to bit
                        // 0x10.
                        updateLiveDataRegistration(4, viewModelLoading);


                        if (viewModelLoading != null) {
                            // read viewModel.loading.getValue()
                            viewModelLoadingGetValue = viewModelLoading.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue())
                        viewModelLoadingAndroidViewViewVisibleAndroidViewViewGone = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
                    if((dirtyFlags & 0x190L) != 0) {
                        if(viewModelLoadingAndroidViewViewVisibleAndroidViewViewGone) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue()) ? View.VISIBLE : View.GONE
                        viewModelLoadingVisibility = ((viewModelLoadingAndroidViewViewVisibleAndroidViewViewGone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Selected branch: true gives selectIcon the up arrow and shows tvTerms. False or
                // null gives the down arrow and GONE.
                if ((dirtyFlags & 0x1a0L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.selected
                            viewModelSelected = viewModel.getSelected();
                        }
                        // Observer slot 5 follows the selected LiveData, which links it to bit
                        // 0x20.
                        updateLiveDataRegistration(5, viewModelSelected);


                        if (viewModelSelected != null) {
                            // read viewModel.selected.getValue()
                            viewModelSelectedGetValue = viewModelSelected.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selected.getValue())
                        viewModelSelectedViewModelTermsViewVisibleViewVisibleViewGone = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedGetValue);
                    if((dirtyFlags & 0x1a0L) != 0) {
                        if(viewModelSelectedViewModelTermsViewVisibleViewVisibleViewGone) {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x200000L;
                        }
                    }


                    // read viewModel.selected.getValue() ? @drawable/ic_benefit_up_arrow : @drawable/ic_benefit_down_arrow
                    viewModelSelectedSelectedAppCompatDrawableIcBenefitUpArrowAppCompatDrawableIcBenefitDownArrow = (viewModelSelectedViewModelTermsViewVisibleViewVisibleViewGone) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.selectIcon.getContext(), com.dalveren.foody.driver.my.R.drawable.ic_benefit_up_arrow)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.selectIcon.getContext(), com.dalveren.foody.driver.my.R.drawable.ic_benefit_down_arrow));
                        // read viewModel.selected.getValue() ? View.VISIBLE : View.GONE
                        viewModelTermsVisibility = ((viewModelSelectedViewModelTermsViewVisibleViewVisibleViewGone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Each apply block uses the same mask as the branch that computed its values, so a view
        // never gets a default local that was not computed in this pass.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.expandIcon, viewModelExpandedViewModelDescriptionContainerExpand1);
            this.tvBenefitDescription.setVisibility(viewModelDetailsVisibility);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.selectIcon, viewModelSelectedSelectedAppCompatDrawableIcBenefitUpArrowAppCompatDrawableIcBenefitDownArrow);
            this.tvTerms.setVisibility(viewModelTermsVisibility);
        }
        // Listeners are attached only on a full rebind. The callbacks are final and created in the
        // constructor, so attaching them once is enough. mCallback8 goes through BindingAdapters
        // to become the toolbar's navigation click.
        if ((dirtyFlags & 0x100L) != 0) {

            this.detailsContainer.setOnClickListener(mCallback5);
            this.termsContainer.setOnClickListener(mCallback6);
            this.titleText.setOnClickListener(mCallback7);
            BindingAdapters.setToolbarNavigationClickListener(this.rtbBenefitToolbar, mCallback8);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // Shares mask 0x184 with the error branch, so it runs only when that branch has set
            // viewModelErrorVisibility.
            this.errorContainer.setVisibility(viewModelErrorVisibility);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Runs only together with the available branch above, whose mask is also 0x182.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleAndroidStringBenefitUseBenefitViewModelAvailableAndroidStringBenefitSaveBenefit);
        }
        // All four texts come from the same Benefit snapshot read in this pass.
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBenefitDescription, viewModelBenefitBenefitDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMerchantName, viewModelDetailBenefitMerchantName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelDetailBenefitBenefitName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTerms, viewModelDetailBenefitTermsAndConditions);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Uses the visibility worked out from the loading LiveData under the same mask, 0x190.
            this.viewBenefitLoading.setVisibility(viewModelLoadingVisibility);
        }
    }

}
