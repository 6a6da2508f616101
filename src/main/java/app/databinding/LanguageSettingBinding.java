/*
 * Binds a language-picker screen made of an included title bar binding and a radio group of
 * language choices. The view model supplies the checked radio id and, through a cached
 * CheckedChangeListener, receives the group's selection changes. The language handler is reached
 * only through the title bar's left and right click forwarders, which onIndexClick turns into
 * onBack and applyLanguage. No observable fields are tracked, so a rebind follows only setItem,
 * setLanguageHandler or invalidateAll, and every pass also runs the included title bar's bindings.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LanguageSettingBinding extends LanguageBinding implements app.ui.events.ClickForwarder.ClickHandler {

    @Nullable
public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
static {
        // The layout has six views in total. Slot 0, the root layout, contains one include of
        // base_title_bar, whose binding is stored at slot 2.
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(
0, new String[] {"base_title_bar"}
        , new int[] {2}
        , new int[] {com.dalveren.foody.driver.my.R.layout.base_title_bar}
        );
        }
@Nullable
public static final android.util.SparseIntArray viewsWithIds;
static {
        // The three radio buttons have ids but no expressions and land in slots 3 to 5. The
        // superclass receives them in the order slot 5, 3, 4.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rb_en, 3);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rb_my, 4);
        viewsWithIds.put(com.dalveren.foody.driver.my.R.id.rb_zh_cn, 5);
        }
    @NonNull
public final android.widget.LinearLayout rootLayout;
    @Nullable
public final BaseTitleBarBinding baseTitleBar;
    @NonNull
public final android.widget.RadioGroup languageGroup;

@Nullable
public final android.view.View.OnClickListener clickHandler1;
@Nullable
public final android.view.View.OnClickListener clickHandler2;
/**
 * 0x1 marks the handler, 0x2 the item and 0x4 a full invalidation. The value -1 keeps every bit
 * set until the constructor's invalidateAll runs.
 */
public long dirtyFlags = -1L;


    public LanguageSettingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent,@NonNull android.view.View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
}
public LanguageSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no local observable fields are tracked, which is why onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
            , (com.dalveren.android.base.roboto.widget.RobotoRadioButton) bindings[5]
            , (com.dalveren.android.base.roboto.widget.RobotoRadioButton) bindings[3]
            , (com.dalveren.android.base.roboto.widget.RobotoRadioButton) bindings[4]
            );
        this.baseTitleBar = (BaseTitleBarBinding) bindings[2];
        // Registering the title bar as a contained binding makes it a child of this one, so its
        // rebind requests go through this binding.
        setContainedBinding(this.baseTitleBar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.languageGroup = (android.widget.RadioGroup) bindings[1];
        this.languageGroup.setTag(null);
        this.setRootTag(root);
        // listeners
        clickHandler1 = new app.ui.events.ClickForwarder(this, 1);
        // Index 1 (left title-bar click) and index 2 (right click) are the sourceIds that
        // onIndexClick dispatches on.
        clickHandler2 = new app.ui.events.ClickForwarder(this, 2);
        // end listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
            synchronized (this) {
                // 0x4 matches both masks tested in executeBindings (0x4 and 0x6), so the first
                // pass sets up both the title bar and the radio group.
                dirtyFlags = 0x4L;
            }
        // The included binding keeps its own flags, so it is invalidated separately.
        baseTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                if (dirtyFlags != 0) {
                    return true;
                }
            }
        // Pending work in the title bar counts as well, because executeBindings runs it.
        if (baseTitleBar.hasPendingBindings()) {
                return true;
            }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setLanguageHandler((com.dalveren.foody.driver.setting.LanguageActivity.LanguageHandler) variable);
        }
        else if (35 == variableId) {
            setItem((app.language.LanguageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLanguageHandler(@Nullable com.dalveren.foody.driver.setting.LanguageActivity.LanguageHandler Handler) {
        // Bit 0x1 is in neither executeBindings mask, because the handler is read only when a
        // title-bar click arrives.
        this.mLanguageHandler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable app.language.LanguageViewModel Item) {
        // Bit 0x2 falls within mask 0x6, so the next pass re-reads the selected id and points the
        // listener at this item.
        this.mItem = Item;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the included binding so both bindings use one owner.
        this.baseTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // With a null item, the id stays 0 and the listener stays null, and the radio group is
        // still updated with those values.
        int ItemSelectedRadioId = 0;

        app.language.LanguageViewModel Item = this.mItem;
        CheckedChangeListener ItemOnCheckedChangeListener = null;
        if ((dirtyFlags & 0x6L) != 0) {
                // One CheckedChangeListener is created on first use and reused on later passes.
                // bindViewModel points it at the current item.
                if (Item != null) {
                    // read item.onCheckedChangeListener
                    ItemOnCheckedChangeListener = (((mItemOnCheckedChangeListener == null) ? (mItemOnCheckedChangeListener = new CheckedChangeListener()) : mItemOnCheckedChangeListener).bindViewModel(Item));
                    // read item.getSelectedRadioId()
                    ItemSelectedRadioId = Item.getSelectedRadioId();
                }
        }
        // Example: a setItem-only pass has bits 0x2, and 0x2 & 0x4 is zero, so the title bar is
        // not reconfigured. It needs configuring only once, because the forwarders read the
        // handler at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseTitleBar.setLeftClickListener(this.clickHandler1);
            this.baseTitleBar.setRightClickListener(this.clickHandler2);
            this.baseTitleBar.setShowTitle(Boolean.TRUE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.languageGroup, ItemSelectedRadioId);
            // The inverse listener is null, so checked changes reach only the view model's
            // callback and not a two-way binding.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.languageGroup, (android.widget.RadioGroup.OnCheckedChangeListener) ItemOnCheckedChangeListener, (androidx.databinding.InverseBindingListener) null);
        }
        // Runs the title bar's own pending bindings after this binding's writes.
        executeBindingsOn(baseTitleBar);
    }

    @Override
    public final void onIndexClick(int sourceId, android.view.View callbackArg_0) {
        com.dalveren.foody.driver.setting.LanguageActivity.LanguageHandler localHandler;
                localHandler = null;
                // A null handler or an unknown sourceId leaves the click without effect.
                switch (sourceId) {
                case 1: {
                    localHandler = this.mLanguageHandler;
                    if (localHandler != null) {
                        localHandler.onBack();
                    }
                    break;
                    }
                case 2: {
                    localHandler = this.mLanguageHandler;
                    if (localHandler != null) {
                        localHandler.applyLanguage();
                    }
                    break;
                    }
            }
    }

    // item.onCheckedChangeListener
    public CheckedChangeListener mItemOnCheckedChangeListener;

    /**
     * Adapts the radio group's callback to the view model and forwards the group and the checked
     * id unchanged. bindViewModel returns null for a null model, so no listener is installed for
     * it.
     */
    public static class CheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener{
        public app.language.LanguageViewModel value;
        public CheckedChangeListener bindViewModel(app.language.LanguageViewModel value) {
            this.value = value;
            return (value == null) ? null: this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup radioGroup, int i) {
        this.value.onCheckedChanged(radioGroup, i);
    }
    }
}
