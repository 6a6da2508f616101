/*
 * Holds one drawable resource id, read once when the class is first loaded.
 */
package app.filepreview;

import com.dalveren.foody.driver.R;

public final class DrawableRes2 {

    public static final int drawableRes;

    static {
        drawableRes = R.drawable.screen_file_picker;
    }
}
