/*
 * Binds a benefit-detail screen to a view model and a back handler. Six LiveData values from the
 * model drive the expanded content, a loading layout, the benefit name and terms text, the enabled
 * state of three views, an overlay mask, and the terms section with its arrow icon. Each change is
 * recorded as a bit in dirtyFlags, set by the setters, by invalidateAll, or by onFieldChange when
 * an observed LiveData fires. executeBindings later takes and clears those bits and rewrites only
 * the views whose mask matches. Three ClickForwarder listeners route clicks on the toolbar
 * navigation, the detail row and the redirect row to onIndexClick, which reads the handler or
 * model at click time.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;

public class BenefitUseActivityBinding2 extends BenefitUseActivityBinding implements app.ui.events.ClickForwarder.ClickHandler {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds;
    @Nullable
    public final android.view.View.OnClickListener clickHandler2;
    @Nullable
    public final android.view.View.OnClickListener clickHandler3;
    @Nullable
    public final android.view.View.OnClickListener clickHandler1;
    /**
     * Bit layout: 0x1 to 0x20 mark the six observed LiveData slots 0 to 5, 0x40 the handler, 0x80
     * the data model and 0x100 a full invalidation. The field starts at -1, so every bit stays set
     * until the constructor's invalidateAll narrows it to 0x100.
     */
    public long dirtyFlags = -1L;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout3;

    static {
        includedLayouts = null;
        // Views that have an id but no binding expression are mapped here to slots 13 to 41 of the
        // bindings array. Slots 0 to 12 hold the root and the views whose tags the constructor
        // clears.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.dalveren.shpssdk.R.id.scroll_view, 13);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_name, 14);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_benefit_status, 15);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_status, 16);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_time, 17);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.v_divider, 18);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_use_case, 19);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_use_case, 20);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_running_period, 21);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_how_to_use_title, 22);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_htu_voucher_code, 23);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_voucher_code_index, 24);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_voucher_code_title, 25);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_htu_use_case, 26);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.space_htu_use_case, 27);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_use_case_index, 28);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_use_case_title, 29);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_htu_use_case_content, 30);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_merchant_name, 31);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_merchant_address, 32);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_view_link, 33);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_htu_extra, 34);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.space_extra, 35);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_extra_index, 36);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_htu_extra_info, 37);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_terms_title, 38);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.iv_error, 39);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_error_title, 40);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_error_content, 41);
    }

    public BenefitUseActivityBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 42 is the size of the bindings array, one slot for each index 0 to 41 used below.
        // mapBindings fills it by walking the root view with includedLayouts and viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, includedLayouts, viewsWithIds));
    }

    public BenefitUseActivityBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 6 tells the base class how many local observable slots to track, matching the slots
        // 0 to 5 used by updateLiveDataRegistration in executeBindings. The remaining arguments
        // hand each mapped view to the parent binding's fields in declaration order.
        super(bindingComponent, root, 6,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[5],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[3],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                    /* cl_htu_extra */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
                    /* cl_htu_use_case */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
                    /* cl_htu_use_case_content */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
                    /* cl_htu_voucher_code */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[6],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
                    /* cl_name */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[8],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                    /* cl_use_case */,
                (androidx.appcompat.widget.AppCompatImageView) bindings[39]
                    /* iv_error */,
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (androidx.appcompat.widget.AppCompatImageView) bindings[9],
                (android.widget.LinearLayout) bindings[15]
                    /* ll_benefit_status */,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
                (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[41]
                    /* rtv_error_content */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[40]
                    /* rtv_error_title */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[22]
                    /* rtv_how_to_use_title */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[36]
                    /* rtv_htu_extra_index */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[37]
                    /* rtv_htu_extra_info */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[32]
                    /* rtv_htu_merchant_address */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[31]
                    /* rtv_htu_merchant_name */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[28]
                    /* rtv_htu_use_case_index */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[29]
                    /* rtv_htu_use_case_title */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[33]
                    /* rtv_htu_view_link */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[24]
                    /* rtv_htu_voucher_code_index */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[25]
                    /* rtv_htu_voucher_code_title */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                    /* rtv_running_period */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[16]
                    /* rtv_status */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[38]
                    /* rtv_terms_title */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[17]
                    /* rtv_time */,
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[20]
                    /* rtv_use_case */,
                (androidx.core.widget.NestedScrollView) bindings[13]
                    /* scroll_view */,
                (android.widget.Space) bindings[35]
                    /* space_extra */,
                (android.widget.Space) bindings[27]
                    /* space_htu_use_case */,
                (android.view.View) bindings[18]
                    /* v_divider */,
                (android.view.View) bindings[12]);
        // Clears the tags that layout processing left on the bound views; these fields were
        // already assigned by the super constructor above.
        this.clContent.setTag(null);
        this.clDetail.setTag(null);
        this.benefitLayout.setTag(null);
        this.clRedirect.setTag(null);
        this.ivExtra.setTag(null);
        this.ivRedirect.setTag(null);
        this.loadingLayout.setTag(null);
        // The root is the only view held by this subclass rather than the parent binding, and it
        // always comes from slot 0.
        this.rootLayout3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.rtbBenefitToolbar.setTag(null);
        this.labelOne.setTag(null);
        this.rtvName.setTag(null);
        this.rtvTerms.setTag(null);
        this.vMask.setTag(null);
        // Ties the root view to this binding so the binding can be found from the view.
        this.setRootTag(root);
        // listeners
        this.clickHandler2 = new app.ui.events.ClickForwarder(this, 2);
        this.clickHandler3 = new app.ui.events.ClickForwarder(this, 3);
        this.clickHandler1 = new app.ui.events.ClickForwarder(this, 1);
        // end listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of OR-ing, because 0x100 alone is part of every mask
            // tested in executeBindings, so one pass recomputes every value and attaches the
            // listeners.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including 0x40 from setHandler, even though no view
            // write depends on that bit.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 14 and 34 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // changes nothing and returns false, so the caller knows the variable was not consumed
        // here.
        if (14 == variableId) {
            setHandler((BenefitUseActivity.BackHandler) variable);
        } else if (34 == variableId) {
            setDataModel((app.benefit.home.BenefitDetailViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable BenefitUseActivity.BackHandler Handler) {
        // Sets only bit 0x40, which no computation mask in executeBindings includes, so the pass
        // that follows writes no view. The new handler still takes effect because onIndexClick
        // reads this field when a click arrives.
        this.handler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setDataModel(@Nullable app.benefit.home.BenefitDetailViewModel2 DataModel) {
        // Bit 0x80 is part of every LiveData mask. The next pass therefore re-reads all six
        // LiveData values from the new model and re-registers their observers.
        this.dataModel = DataModel;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called by the base class when a registered LiveData fires. localFieldId is the slot
        // given to updateLiveDataRegistration, so 0 to 5 stand for getExpanded, getLoading,
        // getDetailState, getStatusFlag, getError and getContentExpanded. An unknown slot returns
        // false, which requests no rebind.
        switch (localFieldId) {
            case 0:
                return onExpandedChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onLoadingChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onBenefitChanged((androidx.lifecycle.MutableLiveData<app.benefit.BenefitDetail>) object, fieldId);
            case 3:
                return onDisabledChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4:
                return onMaskVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5:
                return onSelectedChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Each of the six handlers sets bit 1 << slot and returns true so that a rebind is scheduled.
     * LiveData changes arrive with fieldId 0, and any other fieldId is ignored. This one is slot
     * 0, bit 0x1, which matches mask 0x181, so clContent's visibility and the ivExtra arrow are
     * rewritten.
     */
    public final boolean onExpandedChanged(androidx.lifecycle.LiveData<java.lang.Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, bit 0x2, matches only mask 0x182, so just loadingLayout's visibility is rewritten.
     */
    public final boolean onLoadingChanged(androidx.lifecycle.LiveData<java.lang.Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, bit 0x4, matches mask 0x184, so a new benefit detail rewrites only the name and
     * terms text.
     */
    public final boolean onBenefitChanged(androidx.lifecycle.MutableLiveData<app.benefit.BenefitDetail> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, bit 0x8, matches mask 0x188, so only the enabled state of benefitLayout, labelOne
     * and rtvName is rewritten.
     */
    public final boolean onDisabledChanged(androidx.lifecycle.LiveData<java.lang.Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, bit 0x10, matches mask 0x190, so only vMask's visibility is rewritten.
     */
    public final boolean onMaskVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, bit 0x20, matches mask 0x1a0, so only the terms visibility and the ivRedirect arrow
     * are rewritten.
     */
    public final boolean onSelectedChanged(androidx.lifecycle.LiveData<java.lang.Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the pending bits and clears them under the lock. A change that arrives while
        // views are being written then sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The model is read once into a local. When it is null, every LiveData below is null and
        // each flag unboxes to false. The views then show collapsed, not loading, unmasked and
        // enabled, with empty text.
        app.benefit.home.BenefitDetailViewModel2 DataModel = this.dataModel;
        String name;
        String terms;
        boolean enabled;
        int maskVisibility;
        int termsVisibility;
        int contentVisibility;
        int loadingVisibility;
        Drawable extraBackground;
        Drawable redirectBackground;
        // 0x1bf covers every bit except 0x40, so a pass triggered only by setHandler skips all
        // value computation.
        if ((dirtyFlags & 0x1bfL) != 0) {
            // Example: after invalidateAll the flags are 0x100, and 0x100 & 0x181 is nonzero. The
            // same holds for every inner mask, so the first pass computes every value.
            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<Boolean> expandedData = DataModel != null ? DataModel.getExpanded() : null;
                // Registering under slot 0 attaches the observer whose changes reach
                // onExpandedChanged. Passing null removes any observer held in that slot.
                updateLiveDataRegistration(0, expandedData);
                // safeUnbox turns a null LiveData or a null value into false, so an unset flag
                // reads as collapsed.
                boolean expanded = ViewDataBinding.safeUnbox(expandedData != null ? expandedData.getValue() : null);
                if (expanded) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x40000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x20000L;
                }
                // The drawable is loaded with ivExtra's own context: the up arrow when expanded
                // and the down arrow otherwise. clContent is shown, or removed from layout with
                // GONE, to match.
                Context context = this.ivExtra.getContext();
                if (expanded) {
                    extraBackground = AppCompatResources.getDrawable(context,
                            com.dalveren.foody.driver.my.R.drawable.ic_benefit_up_arrow);
                } else {
                    extraBackground = AppCompatResources.getDrawable(context,
                            com.dalveren.foody.driver.my.R.drawable.ic_benefit_down_arrow);
                }
                contentVisibility = expanded ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never written. Each view update below is guarded by the same
                // mask as its computation, so a skipped computation also skips the write.
                contentVisibility = 0;
                extraBackground = null;
            }
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<Boolean> loadingData = DataModel != null ? DataModel.getLoading() : null;
                updateLiveDataRegistration(1, loadingData);
                // A null loading flag counts as not loading, so loadingLayout is set to GONE.
                boolean loading = ViewDataBinding.safeUnbox(loadingData != null ? loadingData.getValue() : null);
                dirtyFlags |= loading ? 0x10000L : 0x8000L;
                loadingVisibility = loading ? View.VISIBLE : View.GONE;
            } else {
                loadingVisibility = 0;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                // The LiveData is read untyped and its value is cast to BenefitDetail. Name and
                // terms both come from its Benefit. A missing detail or benefit yields null for
                // both, which clears the displayed text.
                LiveData benefitData = DataModel != null ? DataModel.getDetailState() : null;
                updateLiveDataRegistration(2, benefitData);
                app.benefit.BenefitDetail detail = benefitData != null ? (app.benefit.BenefitDetail) benefitData.getValue() : null;
                app.benefit.Benefit benefitInfo = detail != null ? detail.getBenefit() : null;
                if (benefitInfo != null) {
                    name = benefitInfo.getBenefitName();
                    terms = benefitInfo.getTermsAndConditions();
                } else {
                    terms = null;
                    name = null;
                }
            } else {
                terms = null;
                name = null;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                // A null LiveData or null value unboxes to false, and its negation makes the three
                // views enabled.
                LiveData<Boolean> disabledData = DataModel != null ? DataModel.getStatusFlag() : null;
                updateLiveDataRegistration(3, disabledData);
                // the views are enabled while the model is not disabled
                enabled = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(disabledData != null
                        ? disabledData.getValue() : null)));
            } else {
                enabled = false;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                // getError drives vMask: true shows it, while false or null hides it with GONE.
                LiveData<Boolean> maskData = DataModel != null ? DataModel.getError() : null;
                updateLiveDataRegistration(4, maskData);
                boolean maskVisible = ViewDataBinding.safeUnbox(maskData != null ? maskData.getValue() : null);
                dirtyFlags |= maskVisible ? 0x1000L : 0x800L;
                maskVisibility = maskVisible ? View.VISIBLE : View.GONE;
            } else {
                maskVisibility = 0;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                // getContentExpanded drives both rtvTerms' visibility and the up or down arrow on
                // ivRedirect, in the same way the expanded flag drives clContent and ivExtra.
                LiveData<Boolean> selectedData = DataModel != null ? DataModel.getContentExpanded() : null;
                updateLiveDataRegistration(5, selectedData);
                boolean selected = ViewDataBinding.safeUnbox(selectedData != null ? selectedData.getValue() : null);
                if (selected) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x100000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x80000L;
                }
                redirectBackground = selected
                        ? AppCompatResources.getDrawable(this.ivRedirect.getContext(),
                        com.dalveren.foody.driver.my.R.drawable.ic_benefit_up_arrow)
                        : AppCompatResources.getDrawable(this.ivRedirect.getContext(),
                        com.dalveren.foody.driver.my.R.drawable.ic_benefit_down_arrow);
                termsVisibility = selected ? View.VISIBLE : View.GONE;
            } else {
                termsVisibility = 0;
                redirectBackground = null;
            }
        } else {
            // Reached only when no bit in 0x1bf is set. Every mask tested below lies within 0x1bf,
            // so no view is touched in this pass.
            termsVisibility = 0;
            loadingVisibility = 0;
            redirectBackground = null;
            maskVisibility = 0;
            enabled = false;
            contentVisibility = 0;
            extraBackground = null;
            terms = null;
            name = null;
        }

        // All writes come after all computation, and each write has its own mask. Views unrelated
        // to the changed bits keep their current state.
        if ((dirtyFlags & 0x181L) != 0) {
            this.clContent.setVisibility(contentVisibility);
            ViewBindingAdapter.setBackground(this.ivExtra, extraBackground);
        }
        // Only a full invalidation attaches the listeners. The forwarders are final and look up
        // the handler or model at click time, so setHandler and setDataModel need no reattachment.
        if ((dirtyFlags & 0x100L) != 0) {
            this.clDetail.setOnClickListener(this.clickHandler2);
            this.clRedirect.setOnClickListener(this.clickHandler3);
            app.dialog.BindingAdapters.setToolbarNavigationClickListener(this.rtbBenefitToolbar, this.clickHandler1);
        }
        // Example: a status-flag change sets 0x8. 0x8 & 0x188 is nonzero, so these three views
        // update, while 0x8 & 0x184 is zero, so the name text is left alone.
        if ((dirtyFlags & 0x188L) != 0) {
            this.benefitLayout.setEnabled(enabled);
            this.labelOne.setEnabled(enabled);
            this.rtvName.setEnabled(enabled);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            ViewBindingAdapter.setBackground(this.ivRedirect, redirectBackground);
            this.rtvTerms.setVisibility(termsVisibility);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.loadingLayout.setVisibility(loadingVisibility);
        }
        // Name and terms share one mask, so a new benefit detail always rewrites both texts
        // together.
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.rtvName, name);
            TextViewBindingAdapter.setText(this.rtvTerms, terms);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.vMask.setVisibility(maskVisibility);
        }
    }

    /**
     * Receives clicks from the three forwarders. sourceId 1 calls the handler's onBackClicked, 2
     * calls toggleExpanded on the model, and 3 calls toggleContent. A null handler or model, or
     * any other sourceId, makes the click do nothing.
     */
    @Override
    public final void onIndexClick(int sourceId, android.view.View callbackArg_0) {
        BenefitUseActivity.BackHandler localHandler;
        app.benefit.home.BenefitDetailViewModel2 localDataModel;
        localHandler = null;
        localDataModel = null;
        switch (sourceId) {
            case 1: {
                localHandler = this.handler;
                if (localHandler != null) {
                    localHandler.onBackClicked();
                }
                break;
            }
            case 2: {
                localDataModel = this.dataModel;
                if (localDataModel != null) {
                    localDataModel.toggleExpanded();
                }
                break;
            }
            case 3: {
                localDataModel = this.dataModel;
                if (localDataModel != null) {
                    localDataModel.toggleContent();
                }
                break;
            }
        }
    }

}
