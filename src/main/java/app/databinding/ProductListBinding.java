/*
 * Declares the view fields and the bindable viewModel for a profile page. The page is built from
 * ConstraintLayout rows inside a SwipeRefreshLayout, with an included title bar. The class is
 * abstract: a subclass passes every view into the constructor and implements setViewModel. This
 * class stores those views one to one and looks up one extra view, nameEditIcon, by id under the
 * root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import checkin.UserViewModel;

public abstract class ProductListBinding extends ViewDataBinding {
    @Bindable
    public UserViewModel viewModel;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout avatarItem;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView avatarMore;
    /**
     * Most rows group a ConstraintLayout ...Item, a ...ItemTitle text view and a ...More
     * AsyncImageView, though not every row has all three.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bankAccountItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView bankAccountItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView bankAccountMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout driverIdItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView driverIdItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView driverIdMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout driverLicenseItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView driverLicenseItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView driverLicenseMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout emergencyContactItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView emergencyContactItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView emergencyContactMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout fleetTypeItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView fleetTypeItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView ivAvatar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout nameItem;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout otherDocItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView otherDocItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView otherDocMore;
    /**
     * The only SwipeRefreshLayout field here.
     */
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout shopeePayInfoItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView shopeePayInfoItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView shopeePayInfoMore;
    /**
     * This is a nested binding object for the included title bar rather than a View, so it carries
     * its own variables and rebinds.
     */
    @NonNull
    public final BaseTitleBarBinding titleBar;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvAvatarKycStatus;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvBankAccount;
    /**
     * Unlike most tv-prefixed fields, this one is an AsyncImageView rather than a text view.
     */
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView tvDriverId;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvDriverLicense;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvEmergencyContact;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView fleetTypeText;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvName;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvNameItemTitle;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvOtherDoc;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvVehicleNumber;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingArea;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingAreaKycStatus;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingAreaTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView vehicleMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vehicleItem;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView vehicleNumberItemTitle;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView workAreaMore;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout workingAreaItem;
    /**
     * Parameters arrive in the same order as the fields and are stored one to one;
     * _localFieldCount goes to ViewDataBinding and sizes its observed-field slots.
     */
    public ProductListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout avatarItem, com.pellavio.android.image.service.AsyncImageView avatarMore, androidx.constraintlayout.widget.ConstraintLayout bankAccountItem, com.dalveren.android.base.roboto.widget.RobotoTextView bankAccountItemTitle, com.pellavio.android.image.service.AsyncImageView bankAccountMore, androidx.constraintlayout.widget.ConstraintLayout driverIdItem, com.dalveren.android.base.roboto.widget.RobotoTextView driverIdItemTitle, com.pellavio.android.image.service.AsyncImageView driverIdMore, androidx.constraintlayout.widget.ConstraintLayout driverLicenseItem, com.dalveren.android.base.roboto.widget.RobotoTextView driverLicenseItemTitle, com.pellavio.android.image.service.AsyncImageView driverLicenseMore, androidx.constraintlayout.widget.ConstraintLayout emergencyContactItem, com.dalveren.android.base.roboto.widget.RobotoTextView emergencyContactItemTitle, com.pellavio.android.image.service.AsyncImageView emergencyContactMore, androidx.constraintlayout.widget.ConstraintLayout fleetTypeItem, com.dalveren.android.base.roboto.widget.RobotoTextView fleetTypeItemTitle, com.pellavio.android.image.service.AsyncImageView ivAvatar, androidx.constraintlayout.widget.ConstraintLayout nameItem, androidx.constraintlayout.widget.ConstraintLayout otherDocItem, com.dalveren.android.base.roboto.widget.RobotoTextView otherDocItemTitle, com.pellavio.android.image.service.AsyncImageView otherDocMore, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, androidx.constraintlayout.widget.ConstraintLayout shopeePayInfoItem, com.dalveren.android.base.roboto.widget.RobotoTextView shopeePayInfoItemTitle, com.pellavio.android.image.service.AsyncImageView shopeePayInfoMore, BaseTitleBarBinding titleBar, com.dalveren.android.base.roboto.widget.RobotoTextView tvAvatarKycStatus, com.dalveren.android.base.roboto.widget.RobotoTextView tvBankAccount, com.pellavio.android.image.service.AsyncImageView tvDriverId, com.dalveren.android.base.roboto.widget.RobotoTextView tvDriverLicense, com.dalveren.android.base.roboto.widget.RobotoTextView tvEmergencyContact, com.dalveren.android.base.roboto.widget.RobotoTextView fleetTypeText, com.dalveren.android.base.roboto.widget.RobotoTextView tvName, com.dalveren.android.base.roboto.widget.RobotoTextView tvNameItemTitle, com.dalveren.android.base.roboto.widget.RobotoTextView tvOtherDoc, com.dalveren.android.base.roboto.widget.RobotoTextView tvVehicleNumber, com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingArea, com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingAreaKycStatus, com.dalveren.android.base.roboto.widget.RobotoTextView tvWorkingAreaTitle, com.pellavio.android.image.service.AsyncImageView vehicleMore, androidx.constraintlayout.widget.ConstraintLayout vehicleItem, com.dalveren.android.base.roboto.widget.RobotoTextView vehicleNumberItemTitle, com.pellavio.android.image.service.AsyncImageView workAreaMore, androidx.constraintlayout.widget.ConstraintLayout workingAreaItem) {
        // The super call must come first in Java; it sets up the binding component, the root and
        // the observed-field slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarItem = avatarItem;
        this.avatarMore = avatarMore;
        this.bankAccountItem = bankAccountItem;
        this.bankAccountItemTitle = bankAccountItemTitle;
        this.bankAccountMore = bankAccountMore;
        this.driverIdItem = driverIdItem;
        this.driverIdItemTitle = driverIdItemTitle;
        this.driverIdMore = driverIdMore;
        this.driverLicenseItem = driverLicenseItem;
        this.driverLicenseItemTitle = driverLicenseItemTitle;
        this.driverLicenseMore = driverLicenseMore;
        this.emergencyContactItem = emergencyContactItem;
        this.emergencyContactItemTitle = emergencyContactItemTitle;
        this.emergencyContactMore = emergencyContactMore;
        this.fleetTypeItem = fleetTypeItem;
        this.fleetTypeItemTitle = fleetTypeItemTitle;
        this.ivAvatar = ivAvatar;
        this.nameItem = nameItem;
        this.otherDocItem = otherDocItem;
        this.otherDocItemTitle = otherDocItemTitle;
        this.otherDocMore = otherDocMore;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.shopeePayInfoItem = shopeePayInfoItem;
        this.shopeePayInfoItemTitle = shopeePayInfoItemTitle;
        this.shopeePayInfoMore = shopeePayInfoMore;
        this.titleBar = titleBar;
        this.tvAvatarKycStatus = tvAvatarKycStatus;
        this.tvBankAccount = tvBankAccount;
        this.tvDriverId = tvDriverId;
        this.tvDriverLicense = tvDriverLicense;
        this.tvEmergencyContact = tvEmergencyContact;
        this.fleetTypeText = fleetTypeText;
        this.tvName = tvName;
        this.tvNameItemTitle = tvNameItemTitle;
        this.tvOtherDoc = tvOtherDoc;
        this.tvVehicleNumber = tvVehicleNumber;
        this.tvWorkingArea = tvWorkingArea;
        this.tvWorkingAreaKycStatus = tvWorkingAreaKycStatus;
        this.tvWorkingAreaTitle = tvWorkingAreaTitle;
        this.vehicleMore = vehicleMore;
        this.vehicleItem = vehicleItem;
        this.vehicleNumberItemTitle = vehicleNumberItemTitle;
        this.workAreaMore = workAreaMore;
        this.workingAreaItem = workingAreaItem;
        // nameEditIcon is the only view not passed in. It is found with findViewById on _root, so
        // it is whatever view with id name_edit_icon sits under the root at construction time.
        this.nameEditIcon = _root.findViewById(com.dalveren.foody.driver.my.R.id.name_edit_icon);
    }
    /** The name row's edit icon (name_edit_icon), which the profile page makes clickable. */
    @NonNull
    public final android.view.View nameEditIcon;

    public abstract void setViewModel(@Nullable checkin.UserViewModel viewModel);
}
