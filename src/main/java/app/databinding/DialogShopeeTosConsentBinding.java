/*
 * Declares the typed view fields and the bindable settings view model for a terms-of-service
 * consent dialog layout, leaving the setter to a concrete subclass. The static inflate methods
 * hand the layout resource to ViewDataBinding.inflateInternal. It builds the binding without a
 * parent and returns it typed as this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import dorvilio.TosConsentsViewModel;

public abstract class DialogShopeeTosConsentBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RobotoTextView titleView;
    @NonNull
    public final RobotoTextView descriptionView;
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final RobotoTextView cancelView;
    @NonNull
    public final RobotoTextView confirmView;
    @NonNull
    public final RobotoTextView linkView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final AsyncImageView logoImage;
    @NonNull
    public final FrameLayout imageFrame;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final LinearLayout contentLayout;
    // variables
    @Bindable
    public TosConsentsViewModel settings;

    /**
     * The parameters come in a different order from the field declarations and each is assigned by
     * name, so callers must follow the parameter order, not the field order.
     */
    public DialogShopeeTosConsentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RobotoTextView titleView, RobotoTextView descriptionView, CheckBox agreeCheckBox, LinearLayout contentLayout, LinearLayout footerLayout, FrameLayout imageFrame, AsyncImageView logoImage, LinearLayout buttonLayout, LottieAnimationView animationView, RobotoTextView linkView, RobotoTextView confirmView, RobotoTextView cancelView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.agreeCheckBox = agreeCheckBox;
        this.cancelView = cancelView;
        this.confirmView = confirmView;
        this.linkView = linkView;
        this.animationView = animationView;
        this.buttonLayout = buttonLayout;
        this.logoImage = logoImage;
        this.imageFrame = imageFrame;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;

    }

    public abstract void setSettings(@Nullable TosConsentsViewModel Settings);

    @NonNull
    public static DialogShopeeTosConsentBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default binding component from DataBindingUtil, which is null when
        // none has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Serves callers that supply their own component object; the one-argument overload delegates
     * here.
     */
    @NonNull
    @Deprecated
    public static DialogShopeeTosConsentBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable Object component) {
        // Passing a null parent and false for attach means the returned binding's root is
        // detached; the caller adds it to a window or container.
        return ViewDataBinding.<DialogShopeeTosConsentBinding>inflateInternal(inflater, R.layout.dialog_shopee_tos_consent
        , null
        , false
        , component);
    }

}
