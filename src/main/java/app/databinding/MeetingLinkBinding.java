/*
 * View binding for a LinearLayout holding three link buttons. bind looks each button up by id in a
 * fixed order and returns a binding only when all three exist; otherwise it throws, naming the
 * first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class MeetingLinkBinding implements ViewBinding {

  @NonNull
  public final Button btnGoogleMeetingLink;

  @NonNull
  public final Button btnUniversalLink;

  @NonNull
  public final Button btnZoomLink;

  @NonNull
  public final LinearLayout rootView;

  @Override // androidx.viewbinding.ViewBinding
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  public MeetingLinkBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2, @NonNull Button button3) {
    this.rootView = linearLayout;
    this.btnGoogleMeetingLink = button;
    this.btnUniversalLink = button2;
    this.btnZoomLink = button3;
  }

  @NonNull
  public static MeetingLinkBinding bind(@NonNull View view) {
    // i always holds the id currently being sought, so the throw below names the first missing
    // button; if only the third button is absent, i ends as its id.
    int i = R.id.btn_google_meeting_link;
    Button button = (Button) ViewBindings.findChildViewById(view, i);
    if (button != null) {
      int universalLinkId = R.id.btn_universal_link;
      Button button2 = (Button) ViewBindings.findChildViewById(view, universalLinkId);
      if (button2 != null) {
        int zoomLinkId = R.id.btn_zoom_link;
        Button button3 = (Button) ViewBindings.findChildViewById(view, zoomLinkId);
        if (button3 != null) {
          // The root is cast to LinearLayout without a check, so a different root type raises
          // ClassCastException.
          return new MeetingLinkBinding((LinearLayout) view, button, button2, button3);
        }
        i = zoomLinkId;
      } else {
        i = universalLinkId;
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
