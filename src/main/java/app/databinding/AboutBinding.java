/*
 * Binds the about screen layout by mapping the inflated view tree into typed view fields and
 * holding a view model and a click handler whose state executeBindings pushes into the views.
 * Setters and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits under the lock and updates only the views whose bits are set. Listeners
 * created once in the constructor send each tap or long click back into onIndexClick or invokeAt
 * with a source number, and those methods read the current handler or view model at the moment of
 * the click.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;

public class AboutBinding extends ActivityAboutBinding implements app.ui.events.ClickForwarder.ClickHandler, app.ui.events.IndexedInvoker.IndexedAction {

    /**
     * Describes the single included title bar: the view at index 0 holds an include whose binding
     * is stored in slot 5 of the eight-slot bindings array.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"base_title_bar"},
            new int[] {5},
            new int[] {com.dalveren.foody.driver.my.R.layout.base_title_bar});
        // Views that have an id but no bound expression get fixed slots: the update badge goes to
        // 6 and the cache size view to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.update_badge_view, 6);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.cache_size, 7);
    }
    // views
    @Nullable
    public final BaseTitleBarBinding includedTitleBar;
    @NonNull
    public final android.widget.LinearLayout layoutRoot;
    @NonNull
    public final android.widget.ImageView imageUpdate;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView textCacheSize;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutCache;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener onClickListener4;
    @Nullable
    public final android.view.View.OnClickListener onClickListener5;
    @Nullable
    public final android.view.View.OnClickListener onClickListener2;
    @Nullable
    public final kotlin.jvm.functions.Function0 onUnitClick;
    @Nullable
    public final android.view.View.OnClickListener onClickListener1;
    // status
    public long mDirtyFlags = -1L;
    /**
     * constructor
     */
    public AboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and fills an eight-element array from view tags, the
        // include table and sViewsWithIds, which the other constructor then casts by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public AboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slots 3, 7, 6 and 2 with a local field count of 0, so no
        // observable fields are watched; slot 2 is passed here and is also kept below as
        // textCacheSize.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
            , (com.dalveren.foody.driver.widgets.BadgeView) bindings[6]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            );
        // Clearing the tags removes the markers mapBindings used to locate these views, leaving
        // each view's tag free for other uses.
        this.layoutClickArea.setTag(null);
        this.includedTitleBar = (BaseTitleBarBinding) bindings[5];
        // Registering the included binding ties its lifecycle and pending work to this binding.
        setContainedBinding(this.includedTitleBar);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.imageUpdate = (android.widget.ImageView) bindings[1];
        this.imageUpdate.setTag(null);
        this.textCacheSize = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2];
        this.textCacheSize.setTag(null);
        this.layoutCache = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.layoutCache.setTag(null);
        setRootTag(root);
        // listeners
        this.onClickListener4 = new app.ui.events.ClickForwarder(this, 4);
        this.onClickListener5 = new app.ui.events.ClickForwarder(this, 5);
        this.onClickListener2 = new app.ui.events.ClickForwarder(this, 2);
        this.onUnitClick = new app.ui.events.IndexedInvoker(this, 3);
        this.onClickListener1 = new app.ui.events.ClickForwarder(this, 1);
        // Sets the initial dirty state so the first executeBindings attaches every listener and
        // reads the view model.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full refresh and replaces the flags rather than adding to them,
                // because every listener and value is reapplied; bit 0x1 is the handler and 0x2
                // the view model.
                mDirtyFlags = 0x4L;
        }
        includedTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar also counts as pending here, so callers that wait
        // on hasPendingBindings wait for it too.
        if (includedTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 35 goes to the view model and 14 to the handler, the same ids the setters
        // pass to notifyPropertyChanged; any other id returns false to show it was not consumed,
        // and a value of the wrong type throws ClassCastException.
        if (35 == variableId) {
            setViewModel((app.ui.units.AboutViewModel) variable);
        }
        else if (14 == variableId) {
            setHandler((com.dalveren.foody.driver.about.AboutActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.ui.units.AboutViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings reread the version info; the field is
            // assigned before the bit is set so the rebind reads the new value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.dalveren.foody.driver.about.AboutActivity.ClickHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 0x1 is in no mask tested by executeBindings, so a new handler changes no view;
            // the listeners read this.handler when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to the included title bar so its bindings follow the same lifecycle.
        includedTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field change notifications never mark anything
        // dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means changes made while bindings run set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelGetVersionInfo = null;
        app.ui.units.AboutViewModel viewModel = this.viewModel;

        // Mask 0x6 covers a new view model or a full refresh; with a null view model the version
        // text stays null and is still passed on below.
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    viewModelGetVersionInfo = viewModel.getVersionInfo();
                }
        }
        // Listeners never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            app.dialog.BindingAdapters.setDebounceClickListener(this.layoutClickArea, this.onClickListener4);
            this.includedTitleBar.setLeftClickListener(this.onClickListener1);
            this.imageUpdate.setOnClickListener(this.onClickListener2);
            app.dialog.BindingAdapters.setLongClickAction(this.imageUpdate, this.onUnitClick);
            app.dialog.BindingAdapters.setDebounceClickListener(this.layoutCache, this.onClickListener5);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            app.dialog.BindingAdapters.setAppVersion(this.textCacheSize, viewModelGetVersionInfo);
        }
        // Runs the included title bar's pending bindings after this layout's own.
        executeBindingsOn(includedTitleBar);
    }
    /**
     * Source 4 calls onVersionUpdateClick and 5 calls clearCache on the view model, while 1 calls
     * onClickBack and 2 calls onClickClearCache on the handler; a null target or an unknown source
     * does nothing, and the clicked view is not read.
     */
    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        com.dalveren.foody.driver.about.AboutActivity.ClickHandler handler = this.handler;
        // viewModel
        app.ui.units.AboutViewModel bindingViewModel = this.viewModel;

        switch(sourceId) {
            case 4: {
                if ((bindingViewModel) != (null)) {
                    bindingViewModel.onVersionUpdateClick();
                }
                break;
            }
            case 5: {
                if ((bindingViewModel) != (null)) {
                    bindingViewModel.clearCache();
                }
                break;
            }
            case 1: {
                if ((handler) != (null)) {
                    handler.onClickBack();
                }
                break;
            }
            case 2: {
                if ((handler) != (null)) {
                    handler.onClickClearCache();
                }
                break;
            }
        }
    }
    /**
     * Serves the long-click action on the update image; the source number is ignored,
     * onClickPrivacy runs only when a handler is set, and null is returned where a Unit is
     * expected.
     */
    @Override
    public final Unit invokeAt(int sourceId) {
        // handler
        com.dalveren.foody.driver.about.AboutActivity.ClickHandler handler = this.handler;

        if ((handler) != (null)) {
            handler.onClickPrivacy();
        }
        return null;
    }
}
