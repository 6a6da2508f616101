package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import account.deletion.AccountDeletionViewModel2;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.account.deletion.view.DeletionRequirementsView;

/**
 * The account deletion screen's views (layout activity_account_deletion) and its view model;
 * DeleteAccountBinding binds them.
 */
public abstract class AccountDeletionBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout bottomContainer;
    @NonNull
    public final RobotoTextView requirementTitleView;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView deleteAccountNoticeLeading1;
    @NonNull
    public final TextView deleteAccountNoticeLeading2;
    @NonNull
    public final TextView deleteAccountNoticeLeading3;
    @NonNull
    public final TextView deleteAccountNoticeLeading4;
    @NonNull
    public final TextView deleteAccountNoticeLeading5;
    @NonNull
    public final RobotoTextView termsTextView;
    @NonNull
    public final View divideLine;
    @NonNull
    public final View confirmButton;
    @NonNull
    public final AppCompatImageView icNoticeLeading;
    @NonNull
    public final RobotoTextView noticeContent1;
    @NonNull
    public final RobotoTextView noticeContent2;
    @NonNull
    public final RobotoTextView noticeContent3;
    @NonNull
    public final RobotoTextView noticeContent4;
    @NonNull
    public final RobotoTextView noticeContent5;
    @NonNull
    public final RobotoTextView requirementTitle;
    @NonNull
    public final DeletionRequirementsView requirementsView;
    @NonNull
    public final RobotoTextView confirmMessageView;
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RobotoTextView tvNoticeTitle;

    @Bindable
    protected AccountDeletionViewModel2 mViewModel;

    protected AccountDeletionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout bottomContainer, RobotoTextView requirementTitleView, CheckBox checkBox,
            TextView deleteAccountNoticeLeading1, TextView deleteAccountNoticeLeading2,
            TextView deleteAccountNoticeLeading3, TextView deleteAccountNoticeLeading4,
            TextView deleteAccountNoticeLeading5, RobotoTextView termsTextView, View divideLine,
            View confirmButton, AppCompatImageView icNoticeLeading, RobotoTextView noticeContent1,
            RobotoTextView noticeContent2, RobotoTextView noticeContent3,
            RobotoTextView noticeContent4, RobotoTextView noticeContent5,
            RobotoTextView requirementTitle, DeletionRequirementsView requirementsView,
            RobotoTextView confirmMessageView, RobotoToolBar toolbar, RobotoTextView tvNoticeTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainer = bottomContainer;
        this.requirementTitleView = requirementTitleView;
        this.checkBox = checkBox;
        this.deleteAccountNoticeLeading1 = deleteAccountNoticeLeading1;
        this.deleteAccountNoticeLeading2 = deleteAccountNoticeLeading2;
        this.deleteAccountNoticeLeading3 = deleteAccountNoticeLeading3;
        this.deleteAccountNoticeLeading4 = deleteAccountNoticeLeading4;
        this.deleteAccountNoticeLeading5 = deleteAccountNoticeLeading5;
        this.termsTextView = termsTextView;
        this.divideLine = divideLine;
        this.confirmButton = confirmButton;
        this.icNoticeLeading = icNoticeLeading;
        this.noticeContent1 = noticeContent1;
        this.noticeContent2 = noticeContent2;
        this.noticeContent3 = noticeContent3;
        this.noticeContent4 = noticeContent4;
        this.noticeContent5 = noticeContent5;
        this.requirementTitle = requirementTitle;
        this.requirementsView = requirementsView;
        this.confirmMessageView = confirmMessageView;
        this.toolbar = toolbar;
        this.tvNoticeTitle = tvNoticeTitle;
    }

    public abstract void setViewModel(@Nullable AccountDeletionViewModel2 viewModel);

    @Nullable
    public AccountDeletionViewModel2 getViewModel() {
        return mViewModel;
    }
}
