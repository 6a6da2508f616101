package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pfb.entity.EntityPFBItem;
import pfb.search.Subscriber;

/**
 * Binds one row of the PFB search list (layout pfb_normal_item): the PFB's name; tapping the row
 * hands its entity to the click listener.
 */
public class PfbNormalItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView pfbName;
    @Nullable
    protected EntityPFBItem mEntity;
    @Nullable
    protected Subscriber mClickListener;
    private long mDirtyFlags = -1L;

    public PfbNormalItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private PfbNormalItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.pfbName = (TextView) bindings[1];
        ((View) bindings[0]).setTag(null);
        this.pfbName.setTag(null);
        setRootTag(root);
        root.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onSubscribe(mEntity);
            }
        });
        invalidateAll();
    }

    public void setEntity(@Nullable EntityPFBItem entity) {
        this.mEntity = entity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setClickListener(@Nullable Subscriber clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        this.pfbName.setText(mEntity != null ? mEntity.getName() : null);
    }
}
