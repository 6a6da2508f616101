package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

/**
 * One benefit category chip of the benefit orders page (layout item_benefit_category): its title and whether it is the
 * chosen category.
 */
public abstract class ItemBenefitCategoryBinding2 extends ViewDataBinding {

    @NonNull
    public final RobotoTextView textView;
    @Bindable
    protected String mTitle;
    @Bindable
    protected Boolean mChecked;

    protected ItemBenefitCategoryBinding2(Object _bindingComponent, View _root, int _localFieldCount, RobotoTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setTitle(@Nullable String title);

    public abstract void setChecked(@Nullable Boolean checked);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public Boolean getChecked() {
        return mChecked;
    }
}
