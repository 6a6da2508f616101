package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import checkin.UserViewModel;

/**
 * This holds the views of a layout bound to a UserViewModel. mViewModel is its only bindable
 * variable, and it is set through the abstract setViewModel.
 */
public abstract class ProductListBinding extends ViewDataBinding {
    @Bindable
    public UserViewModel mViewModel;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image1;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout1;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text1;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout2;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text2;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image3;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout3;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text3;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image4;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout4;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text4;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image5;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout5;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text5;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image6;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout6;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout7;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text6;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image7;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout8;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text7;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image8;
    /**
     * titleBar is a nested binding for an included layout, not a view. Its views are reached
     * through it.
     */
    @NonNull
    public final BaseTitleBarBinding titleBar;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text8;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text9;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image9;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text10;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text11;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text12;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text13;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text14;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text15;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text16;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text17;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text18;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text19;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image10;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout9;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView text20;
    @NonNull
    public final com.pellavio.android.image.service.AsyncImageView image11;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout10;
    public ProductListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout rootLayout, com.pellavio.android.image.service.AsyncImageView image1, androidx.constraintlayout.widget.ConstraintLayout layout1, com.dalveren.android.base.roboto.widget.RobotoTextView text1, com.pellavio.android.image.service.AsyncImageView image2, androidx.constraintlayout.widget.ConstraintLayout layout2, com.dalveren.android.base.roboto.widget.RobotoTextView text2, com.pellavio.android.image.service.AsyncImageView image3, androidx.constraintlayout.widget.ConstraintLayout layout3, com.dalveren.android.base.roboto.widget.RobotoTextView text3, com.pellavio.android.image.service.AsyncImageView image4, androidx.constraintlayout.widget.ConstraintLayout layout4, com.dalveren.android.base.roboto.widget.RobotoTextView text4, com.pellavio.android.image.service.AsyncImageView image5, androidx.constraintlayout.widget.ConstraintLayout layout5, com.dalveren.android.base.roboto.widget.RobotoTextView text5, com.pellavio.android.image.service.AsyncImageView image6, androidx.constraintlayout.widget.ConstraintLayout layout6, androidx.constraintlayout.widget.ConstraintLayout layout7, com.dalveren.android.base.roboto.widget.RobotoTextView text6, com.pellavio.android.image.service.AsyncImageView image7, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.constraintlayout.widget.ConstraintLayout layout8, com.dalveren.android.base.roboto.widget.RobotoTextView text7, com.pellavio.android.image.service.AsyncImageView image8, BaseTitleBarBinding titleBar, com.dalveren.android.base.roboto.widget.RobotoTextView text8, com.dalveren.android.base.roboto.widget.RobotoTextView text9, com.pellavio.android.image.service.AsyncImageView image9, com.dalveren.android.base.roboto.widget.RobotoTextView text10, com.dalveren.android.base.roboto.widget.RobotoTextView text11, com.dalveren.android.base.roboto.widget.RobotoTextView text12, com.dalveren.android.base.roboto.widget.RobotoTextView text13, com.dalveren.android.base.roboto.widget.RobotoTextView text14, com.dalveren.android.base.roboto.widget.RobotoTextView text15, com.dalveren.android.base.roboto.widget.RobotoTextView text16, com.dalveren.android.base.roboto.widget.RobotoTextView text17, com.dalveren.android.base.roboto.widget.RobotoTextView text18, com.dalveren.android.base.roboto.widget.RobotoTextView text19, com.pellavio.android.image.service.AsyncImageView image10, androidx.constraintlayout.widget.ConstraintLayout layout9, com.dalveren.android.base.roboto.widget.RobotoTextView text20, com.pellavio.android.image.service.AsyncImageView image11, androidx.constraintlayout.widget.ConstraintLayout layout10) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.image1 = image1;
        this.layout1 = layout1;
        this.text1 = text1;
        this.image2 = image2;
        this.layout2 = layout2;
        this.text2 = text2;
        this.image3 = image3;
        this.layout3 = layout3;
        this.text3 = text3;
        this.image4 = image4;
        this.layout4 = layout4;
        this.text4 = text4;
        this.image5 = image5;
        this.layout5 = layout5;
        this.text5 = text5;
        this.image6 = image6;
        this.layout6 = layout6;
        this.layout7 = layout7;
        this.text6 = text6;
        this.image7 = image7;
        this.refreshLayout = refreshLayout;
        this.layout8 = layout8;
        this.text7 = text7;
        this.image8 = image8;
        this.titleBar = titleBar;
        this.text8 = text8;
        this.text9 = text9;
        this.image9 = image9;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        this.text14 = text14;
        this.text15 = text15;
        this.text16 = text16;
        this.text17 = text17;
        this.text18 = text18;
        this.text19 = text19;
        this.image10 = image10;
        this.layout9 = layout9;
        this.text20 = text20;
        this.image11 = image11;
        this.layout10 = layout10;
    }
    public abstract void setViewModel(@Nullable checkin.UserViewModel viewModel);
}
