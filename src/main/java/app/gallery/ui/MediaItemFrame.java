/*
 * Plain frame layout whose only constructor takes a context, for building it in code.
 */
package app.gallery.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MediaItemFrame extends FrameLayout {

  public MediaItemFrame(@NonNull Context context) {
    super(context);
  }
}
