/*
 * Keeps the saved-benefits screen in step with its view model and input handler. The constructor
 * collects the layout's views into an array, hands most of them to the base binding, builds three
 * click forwarders and marks everything dirty. Setters and the observed LiveData record bits in
 * mDirtyFlags under a lock on this, then ask for a rebind. executeBindings later takes and clears
 * those bits, shows or hides emptyLayout from the view model's refreshing value and, on a full
 * refresh, attaches the click listeners. Clicks come back through onIndexClick, which reads the
 * current handler at click time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.benefit.ui.BenefitSavedActivity;
import com.dalveren.foody.driver.my.R;

/**
 * Implements the click-handler callback so each ClickForwarder can route its fixed integer id back
 * into this binding.
 */
public class BenefitSavedActivityBinding extends BenefitSavedBinding implements app.ui.events.ClickForwarder.ClickHandler{

    /**
     * The layout has no included sub-layouts, so mapBindings gets null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array. Slots 5 to 11 come from this table; slots 0
     * to 4 are not in it.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_benefit_list, 5);
        sViewsWithIds.put(R.id.cl_empty, 6);
        sViewsWithIds.put(R.id.iv_empty, 7);
        sViewsWithIds.put(R.id.rtv_empty_title, 8);
        sViewsWithIds.put(R.id.rtv_empty_content, 9);
        sViewsWithIds.put(R.id.iv_error, 10);
        sViewsWithIds.put(R.id.rtv_error_title, 11);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    public final android.view.View.OnClickListener emptyActionClickListener;
    @Nullable
    public final android.view.View.OnClickListener toolbarNavigationClickListener;
    @Nullable
    public final android.view.View.OnClickListener errorActionClickListener;

    public BenefitSavedActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 12 entries to hold slots 0 through 11, the highest being rtv_error_title
        // at 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public BenefitSavedActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields: slot 0, the refreshing LiveData registered in
        // executeBindings. Each cast must match the view at that slot, so a layout change that
        // moves a view fails here with a ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.emptyLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        this.emptyAction.setTag(null);
        this.errorAction.setTag(null);
        // Stores this binding on the root view, so it can be found again from that view.
        setRootTag(root);
        // click ids are dispatched in onIndexClick
        emptyActionClickListener = new app.ui.events.ClickForwarder(this, 3);
        toolbarNavigationClickListener = new app.ui.events.ClickForwarder(this, 1);
        errorActionClickListener = new app.ui.events.ClickForwarder(this, 2);
        // Must come after the three listeners exist, because the first executeBindings attaches
        // them under bit 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 observed LiveData changed, 0x2 handler set, 0x4 view model set, 0x8
                // full refresh. Assigning instead of or-ing is enough, because 0x8 makes
                // executeBindings run both of its update blocks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bit 0x2, which no update block reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 14 and 34 are the handler and view model variables. Any other id returns false,
        // telling the caller this layout has no such variable.
        if (14 == variableId) {
            setHandler((BenefitSavedActivity.InputHandler) variable);
        }
        else if (34 == variableId) {
            setViewModel((app.benefit.home.BenefitSavedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable BenefitSavedActivity.InputHandler Handler) {
        // Bit 0x2 is in neither mask that executeBindings tests, so no view is refreshed. The new
        // handler still takes effect, because onIndexClick reads mHandler at click time.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable app.benefit.home.BenefitSavedViewModel ViewModel) {
        // Bit 0x4 falls in mask 0xd, so the next pass re-reads getRefreshingData from the new view
        // model and re-registers slot 0.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so every other localFieldId returns false and
        // schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true asks for a rebind. Only fieldId 0 does so, setting bit 0x1, which is part of
     * mask 0xd, so emptyLayout's visibility is recomputed.
     */
    public final boolean onChangeViewModelData(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelData, int fieldId) {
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

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelData = null;
        java.lang.Boolean viewModelDataGetValue = null;
        int viewModelDataGetValueViewVISIBLEViewGONE = 0;
        app.benefit.home.BenefitSavedViewModel viewModel = mViewModel;
        boolean viewModelDataGetValueUnboxViewModelDataGetValue = false;

        // 0xd is 0x1 | 0x4 | 0x8: the LiveData changed, a new view model arrived, or a full
        // refresh is due. A handler change alone (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {



                // With a null view model, viewModelData stays null.
                if (viewModel != null) {
                    // read viewModel.getData()
                    viewModelData = viewModel.getRefreshingData();
                }
                // Passing null releases any earlier LiveData in slot 0, so a removed view model
                // stops driving the view.
                updateLiveDataRegistration(0, viewModelData);


                if (viewModelData != null) {
                    // read viewModel.getData().getValue()
                    viewModelDataGetValue = viewModelData.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getData().getValue())
                viewModelDataGetValueUnboxViewModelDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDataGetValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelDataGetValueUnboxViewModelDataGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getData().getValue()) ? View.VISIBLE : View.GONE
                viewModelDataGetValueViewVISIBLEViewGONE = ((viewModelDataGetValueUnboxViewModelDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: getValue() true gives View.VISIBLE. A value of false, a null value or a
            // null view model all unbox to false and give View.GONE.
            this.emptyLayout.setVisibility(viewModelDataGetValueViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full refresh (0x8). They are final fields, so later
        // passes need not attach them again.
        if ((dirtyFlags & 0x8L) != 0) {

            // The toolbar's navigation listener goes through a project binding adapter rather than
            // setOnClickListener.
            app.dialog.BindingAdapters.setToolbarNavigationClickListener(this.toolbar, toolbarNavigationClickListener);
            this.emptyAction.setOnClickListener(emptyActionClickListener);
            this.errorAction.setOnClickListener(errorActionClickListener);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onIndexClick(int callbackId, android.view.View arg) {
        // Ids match the forwarders built in the constructor: 1 is toolbar navigation, 2 the error
        // action, 3 the empty action.
        switch(callbackId) {
            case 1: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                BenefitSavedActivity.InputHandler handler = mHandler;


                // mHandler is copied once into a local. A click before any handler is set does
                // nothing.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onBackClick();
                }
                break;
            }
            case 2: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                BenefitSavedActivity.InputHandler handler = mHandler;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // The error action calls onExploreClick.
                    handler.onExploreClick();
                }
                break;
            }
            case 3: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                BenefitSavedActivity.InputHandler handler = mHandler;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // The empty action calls onBackClick, the same call the toolbar's back button
                    // makes in case 1.
                    handler.onBackClick();
                }
                break;
            }
        }
    }
}
