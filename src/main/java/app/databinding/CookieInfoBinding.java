/*
 * Binds the cookie-info layout to typed view fields. inflate builds the view tree from the layout
 * resource, attaches it to a parent if asked, and passes it to bind. bind finds each required
 * child by id and builds the holder, so callers read views from its fields and getRoot instead of
 * searching again. A missing child makes bind throw a NullPointerException that names the
 * resource, rather than return a partly filled object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

/**
 * An immutable holder: each field is set once by the constructor, and every child field is
 * non-null when built through bind, because bind throws first.
 */
public final class CookieInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final RobotoTextView cookieInfo;

  @NonNull
  public final RobotoTextView cookieTitle;

  @NonNull
  public final RobotoTextView domainInfo;

  @NonNull
  public final RobotoTextView domainTitle;

  @NonNull
  public final RelativeLayout infoLayout;

  public CookieInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button copyButton,
      @NonNull RobotoTextView cookieInfo, @NonNull RobotoTextView cookieTitle,
      @NonNull RobotoTextView domainInfo, @NonNull RobotoTextView domainTitle,
      @NonNull RelativeLayout infoLayout) {
    this.rootView = rootView;
    this.copyButton = copyButton;
    this.cookieInfo = cookieInfo;
    this.cookieTitle = cookieTitle;
    this.domainInfo = domainInfo;
    this.domainTitle = domainTitle;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static CookieInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CookieInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater still uses the parent only for layout
    // params; attaching is done separately by addView when requested, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_cookie_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CookieInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name
    int id;
    // A labeled block: each failed lookup breaks out to the throw below with id left at the
    // missing view, so lookups stop at the first gap.
    missingId: {
      id = R.id.btn_copy;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.cookie_info;
      RobotoTextView cookieInfo = ViewBindings.findChildViewById(rootView, id);
      if (cookieInfo == null) {
        break missingId;
      }

      id = R.id.cookie_title;
      RobotoTextView cookieTitle = ViewBindings.findChildViewById(rootView, id);
      if (cookieTitle == null) {
        break missingId;
      }

      id = R.id.domain_info;
      RobotoTextView domainInfo = ViewBindings.findChildViewById(rootView, id);
      if (domainInfo == null) {
        break missingId;
      }

      id = R.id.domain_title;
      RobotoTextView domainTitle = ViewBindings.findChildViewById(rootView, id);
      if (domainTitle == null) {
        break missingId;
      }

      id = R.id.ll_info;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new CookieInfoBinding((ConstraintLayout) rootView, copyButton, cookieInfo, cookieTitle,
          domainInfo, domainTitle, infoLayout);
    }
    // For example, if the cookie title is absent, id still equals R.id.cookie_title, and
    // getResourceName gives a name ending in id/cookie_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
