/*
 * Data-binding implementation for a permission dialog. It maps the inflated views and forwards
 * clicks on the action text and action button to the bound PermissionDialog.DialogContent. It also
 * attaches those click listeners during executeBindings. Pending work is tracked in dirtyFlags,
 * guarded by synchronizing on this: setItem and invalidateAll set bits and request a rebind, and
 * executeBindings consumes them. The constructor creates both ClickForwarder callbacks before
 * calling invalidateAll, so the listeners already exist when the flagged pass attaches them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.events.ClickForwarder;
import com.dalveren.foody.driver.my.R;
import dialog.PermissionDialog;

public class PermissionDialogBinding extends CommonDialogBinding implements ClickForwarder.ClickHandler {
    
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    @Nullable
    public static final SparseIntArray viewIds;
    @NonNull
    public final ConstraintLayout root;
    @Nullable
    public final View.OnClickListener callback2;
    @Nullable
    public final View.OnClickListener callback1;
    public long dirtyFlags = -1L;
    
    static {
        viewIds = new SparseIntArray();
        // Maps view ids to slots in the array built by mapBindings. Slots 3 to 6 become the
        // background image, title, content scroll view and content text passed to the superclass
        // constructor.
        viewIds.put(R.id.background, 3);
        viewIds.put(R.id.permission_title, 4);
        viewIds.put(R.id.permission_content_layout, 5);
        viewIds.put(R.id.permission_content, 6);
    }
    
    public PermissionDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are allocated: index 0 holds the root, and indices 1 to 6 feed the
        // superclass views, as the delegated constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 7, INCLUDES, viewIds));
    }
    
    @Override
    public final void onIndexClick(int id, View view) {
        // The ids match the ClickForwarder indices set in the constructor: 1 comes from callback1
        // on actionText and 2 from callback2 on actionButton. Any other id does nothing.
        switch (id) {
            case 1: {
                // Reading the field once into a local keeps the null check and the call on the
                // same reference. With no item bound, the click is ignored.
                PermissionDialog.DialogContent item = this.item;
                // item != null
                boolean itemJavaLangObjectNull = false;
                
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {
                    item.onActionTextClick();
                }
                break;
            }
            case 2: {
                PermissionDialog.DialogContent item = this.item;
                // item != null
                boolean itemJavaLangObjectNull = false;
                
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {
                    item.onActionButtonClick();
                }
                break;
            }
        }
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock means a setItem that lands after this
            // point keeps its bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only bit 0x2, which invalidateAll sets, attaches the listeners. The 0x1 bit from setItem
        // triggers a pass but changes nothing here, because the callbacks read item at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionText.setOnClickListener(this.callback1);
            this.actionButton.setOnClickListener(this.callback2);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the only variable id this binding accepts, the same id setItem reports through
        // notifyPropertyChanged. Any other id returns false. A value of the wrong type throws
        // ClassCastException on the cast.
        if (14 == variableId) {
            setItem((PermissionDialog.DialogContent) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    public void setItem(@Nullable PermissionDialog.DialogContent item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    public PermissionDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.ImageView) bindings[3],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1],
                (com.dalveren.foody.driver.widgets.CommonButton) bindings[2],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[6],
                (android.widget.ScrollView) bindings[5],
                (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
                );
        this.actionText.setTag(null);
        this.actionButton.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // listeners
        this.callback2 = new ClickForwarder(this, 2);
        this.callback1 = new ClickForwarder(this, 1);
        invalidateAll();
    }
}
