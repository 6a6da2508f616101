package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.consent.ui.TosConsentsViewModel;
import com.dalveren.foody.driver.my.R;

/**
 * The food ToS consent (KJN) dialog's views (layout dialog_shopee_food_kjn_tos_consent) and its
 * view model; DialogFoodTosConsentBinding binds them.
 */
public abstract class TosConsentsBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPhoneNumber;
    @NonNull
    public final TextView tvIdCard;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final CheckBox checkName;
    @NonNull
    public final CheckBox checkPhoneNumber;
    @NonNull
    public final CheckBox checkIdCardNumber;
    @NonNull
    public final CheckBox checkAddress;
    @NonNull
    public final CheckBox checkTerms;
    @NonNull
    public final TextView checkBoxContent;
    @NonNull
    public final TextView tvDialogFooterContent1;
    @NonNull
    public final TextView btnAgree;

    @Bindable
    protected TosConsentsViewModel mViewModel;

    protected TosConsentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvName, TextView tvPhoneNumber, TextView tvIdCard, TextView tvAddress,
            CheckBox checkName, CheckBox checkPhoneNumber, CheckBox checkIdCardNumber,
            CheckBox checkAddress, CheckBox checkTerms, TextView checkBoxContent,
            TextView tvDialogFooterContent1, TextView btnAgree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvIdCard = tvIdCard;
        this.tvAddress = tvAddress;
        this.checkName = checkName;
        this.checkPhoneNumber = checkPhoneNumber;
        this.checkIdCardNumber = checkIdCardNumber;
        this.checkAddress = checkAddress;
        this.checkTerms = checkTerms;
        this.checkBoxContent = checkBoxContent;
        this.tvDialogFooterContent1 = tvDialogFooterContent1;
        this.btnAgree = btnAgree;
    }

    public abstract void setViewModel(@Nullable TosConsentsViewModel viewModel);

    @Nullable
    public TosConsentsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static TosConsentsBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_shopee_food_kjn_tos_consent, null, false);
    }
}
