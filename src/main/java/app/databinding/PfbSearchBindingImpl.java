/*
 * Binds a search layout with an included title bar. The setters store a text watcher or a click
 * handler, set a dirty bit and request a rebind. executeBindings then applies the pending work: it
 * installs click listeners, attaches the text watcher to etSearch and runs the title bar's own
 * bindings. The three click listeners are ClickForwarder objects built with this binding and ids 1
 * to 3, and onIndexClick switches on those same ids to call the search handler.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class PfbSearchBindingImpl extends PfbSearchBinding  implements app.ui.events.ClickForwarder.ClickHandler {

    /**
     * There are six binding slots: slot 0, the root, includes base_title_bar as slot 4, and
     * rv_pfb_search gets slot 5. mapBindings therefore returns bindings[0] to [5], which the
     * constructor unpacks.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"base_title_bar"},
            new int[] {4},
            new int[] {com.dalveren.foody.driver.my.R.layout.base_title_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rv_pfb_search, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    // variables
    @Nullable
    public final app.databinding.BaseTitleBarBinding titleBarBinding;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener callback2;
    @Nullable
    public final android.view.View.OnClickListener callback3;
    @Nullable
    public final android.view.View.OnClickListener callback1;

    public PfbSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public PfbSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is consistent
        // with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // This clears the layout tags that marked these views for binding.
        this.btnFirst.setTag(null);
        this.btnSecond.setTag(null);
        this.etSearch.setTag(null);
        this.titleBarBinding = (app.databinding.BaseTitleBarBinding) bindings[4];
        // Registers the included title bar binding as a child of this one.
        setContainedBinding(this.titleBarBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.callback2 = new app.ui.events.ClickForwarder(this, 2);
        this.callback3 = new app.ui.events.ClickForwarder(this, 3);
        this.callback1 = new app.ui.events.ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the listener bit 0x4 is set, yet the text watcher is still reapplied
                // because executeBindings tests mask 0x5, which includes 0x4. The included binding
                // is invalidated too.
                mDirtyFlags = 0x4L;
        }
        titleBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the title bar also counts, even when this binding's own flags are
        // clear.
        if (titleBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the same ones the setters pass to notifyPropertyChanged. Any other id
        // returns false and changes nothing.
        if (3 == variableId) {
            setTextWatcher((androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) variable);
        }
        else if (6 == variableId) {
            setSearchHandler((com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextWatcher(@Nullable androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged TextWatcher) {
        this.mTextWatcher = TextWatcher;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings reattach the text watcher to etSearch.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSearchHandler(@Nullable com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity.ClickHandler SearchHandler) {
        this.mSearchHandler = SearchHandler;
        synchronized(this) {
            // Bit 0x2 matches neither test in executeBindings, because the handler is read at
            // click time in onIndexClick. The bit only marks the binding as pending.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is passed on so the included title bar binding uses the same owner.
        titleBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs meanwhile
            // sets its bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged textWatcher = mTextWatcher;
        // Example: right after construction the flags are 0x4, so both blocks run. After only
        // setTextWatcher they are 0x1, so only the second block runs.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnFirst.setOnClickListener(callback3);
            this.btnSecond.setOnClickListener(callback2);
            this.titleBarBinding.setLeftClickListener(callback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Only the after-change callback is installed; the before-change, on-change and
            // attribute-change slots get null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSearch, null, null, textWatcher, null);
        }
        // This runs after the left listener is handed to the title bar above, so the title bar's
        // pending work includes it.
        executeBindingsOn(titleBarBinding);
    }

    // Dispatches the forwarded clicks by listener id to the search handler.
    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Each case copies mSearchHandler into a local and skips the call when it is null,
                // so a click before setSearchHandler does nothing.
                com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity.ClickHandler searchHandler = mSearchHandler;
                boolean searchHandlerJavaLangObjectNull = (searchHandler) != (null);
                if (searchHandlerJavaLangObjectNull) {
                    searchHandler.onBack();
                }
                break;
            }
            case 2: {
                com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity.ClickHandler searchHandler = mSearchHandler;
                boolean searchHandlerJavaLangObjectNull = (searchHandler) != (null);
                if (searchHandlerJavaLangObjectNull) {
                    searchHandler.reload();
                }
                break;
            }
            case 3: {
                com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity.ClickHandler searchHandler = mSearchHandler;
                boolean searchHandlerJavaLangObjectNull = (searchHandler) != (null);
                if (searchHandlerJavaLangObjectNull) {
                    searchHandler.clearSelection();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textWatcher
        flag 1 (0x2L): searchHandler
        flag 2 (0x4L): click listeners, set by invalidateAll
    flag mapping end*/
}
