/*
 * Declares typed view fields for an order assignment dialog layout, including a routes view, an
 * action button and two flexbox layouts. It also declares two bindable variables: routeInfo, an
 * assign-order view model, and summary, an event handler. A concrete subclass implements
 * setRouteInfo and performs the bindings; this class only stores what it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryRoutesView;
import audio.route.EventHandler;
import app.order.assign.AbsAssignOrderViewModel;

public abstract class OrderDialogBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final RobotoTextView statusView;
    @NonNull
    public final RobotoTextView titleView;
    @NonNull
    public final RobotoTextView subtitleView;
    @NonNull
    public final DeliveryRoutesView routesView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final CommonButton actionButton;
    @NonNull
    public final FlexboxLayout tagsLayout;
    @NonNull
    public final FlexboxLayout footerLayout;
    @NonNull
    public final ImageView iconStart;
    @NonNull
    public final ImageView iconEnd;
    // variables
    @Bindable
    public AbsAssignOrderViewModel routeInfo;
    @Bindable
    public EventHandler summary;

    /**
     * The view arguments arrive in their own order, unlike the field declarations, and are
     * assigned by name. iconStart and iconEnd are both ImageViews, and footerLayout and tagsLayout
     * are both FlexboxLayouts, so swapping either pair compiles but binds the wrong views.
     */
    public OrderDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root, FlexboxLayout tagsLayout, RobotoTextView titleView, RobotoTextView subtitleView, CommonButton actionButton, RobotoTextView statusView, CardView cardView, DeliveryRoutesView routesView
        , ImageView iconStart , ImageView iconEnd, ScrollView scrollView, FlexboxLayout footerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.tagsLayout = tagsLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionButton = actionButton;
        this.statusView = statusView;
        this.cardView = cardView;
        this.routesView = routesView;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.scrollView = scrollView;
        this.footerLayout = footerLayout;

    }

    public abstract void setRouteInfo(@Nullable AbsAssignOrderViewModel RouteInfo);

    /**
     * Returns the field as stored; it is null until something assigns it.
     */
    @Nullable
    public AbsAssignOrderViewModel getRouteInfo() {
        return routeInfo;
    }

}
