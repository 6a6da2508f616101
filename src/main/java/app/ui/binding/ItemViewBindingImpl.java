/*
 * Concrete binding for item_view that copies four properties of a problems item into the layout's
 * views. mapBindings walks the inflated tree into a six-slot array, and the constructor picks the
 * views out of it by index. setItem and invalidateAll set bits in mDirtyFlags and request a
 * rebind; executeBindings later reads and clears the flags under the lock, then writes three texts
 * and a background drawable. Bit 0x1 marks a changed item and bit 0x2 a full invalidation, and
 * either one triggers the refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import monitor.core.BR;
import com.dalveren.hamster.core.R;

public class ItemViewBindingImpl extends ItemViewBinding {

	@Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
	@Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // iconView is located by its id and placed in slot 5 of the bindings array, which is where
        // the constructor reads it.
        viewsWithIds.put(R.id.iconView, 5);
    }
	

    /**
     * Starts at -1 so every bit is set until invalidateAll replaces it with 0x2; zero means no
     * rebind is pending.
     */
    public long mDirtyFlags = -1;


	public ItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, one slot per mapped view, indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

	public ItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root layout, 1 date, 2 content layout, 3 detail, 4 title, 5 icon;
        // localFieldCount is 0 because no observable fields are watched.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.contentLayout.setTag(null);
        this.mainLayout = (ConstraintLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.titleTextView.setTag(null);
        this.dateTextView.setTag(null);
        this.detailTextView.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to populate every view even if setItem is never called.
        invalidateAll();
    }

	@NonNull
	public final ConstraintLayout mainLayout;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags; executeBindings tests the mask 0x3, so 0x2
                // alone still rebinds everything from mItem.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the initial -1, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item variable is accepted; any other id returns false to tell the caller it was
        // not set.
        if (BR.item == variableId) {
            // A value of another type fails here with ClassCastException.
            setItem((app.problems.ProblemsViewModel.ProblemsItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

	@Override
	public void setItem(@Nullable app.problems.ProblemsViewModel.ProblemsItem item) {
        this.mItem = item;
        synchronized(this) {
            // Sets the item bit under the same lock that executeBindings uses to read and reset
            // the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable item property before scheduling the rebind.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

	@Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together, so a setItem that races with this pass sets a fresh
        // bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable androidxDatabindingAdaptersViewBindingAdapterGetBackgroundItem1 = null;
        java.lang.String dateTextViewTimeStr = null;
        app.problems.ProblemsViewModel.ProblemsItem item = this.mItem;
        java.lang.String detailTextViewType = null;
        int androidxDatabindingAdaptersConvertersConvertColorToDrawableItem0 = 0;
        java.lang.String titleTextViewPreview = null;

        // Mask 0x3 covers both the item bit and the invalidate bit; with a null item the three
        // strings stay null and the color stays 0, so the texts are cleared and the background
        // becomes a color drawable of 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.type
                    detailTextViewType = item.getType();
                    // read item.timeStr
                    dateTextViewTimeStr = item.getTimeStr();
                    // read item.blockColor
                    androidxDatabindingAdaptersConvertersConvertColorToDrawableItem0 = item.getBlockColor();
                    // read item.preview
                    titleTextViewPreview = item.getPreview();
                }
                // read androidx.databinding.adapters.Converters.convertColorToDrawable(item.blockColor)
                androidxDatabindingAdaptersViewBindingAdapterGetBackgroundItem1 = androidx.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingAdaptersConvertersConvertColorToDrawableItem0);
        }
        // Uses the same mask as the read block, so views are written exactly when fresh values
        // were read.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidxDatabindingAdaptersViewBindingAdapterGetBackgroundItem1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextView, titleTextViewPreview);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTextView, dateTextViewTimeStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailTextView, detailTextViewType);
        }
    }

}
