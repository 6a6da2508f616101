package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.tasks2.BasePopTask;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import income.summary.IncomeSummaryFeeDetailInfo;

/**
 * The income summary fee detail dialog (layout dialog_income_summary_fee_detail): its bottom
 * layout, header text and its two variables, the fee detail and the pop task that closes it;
 * DialogBindingImpl binds them.
 */
public abstract class DialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RobotoTextView headerText;

    @Bindable
    protected IncomeSummaryFeeDetailInfo mItem;
    @Bindable
    protected BasePopTask mActivity;

    protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomLayout, RobotoTextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.headerText = headerText;
    }

    public abstract void setItem(@Nullable IncomeSummaryFeeDetailInfo item);

    public abstract void setActivity(@Nullable BasePopTask activity);
}
