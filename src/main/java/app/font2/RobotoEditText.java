/*
 * Edit text that, outside layout-editor preview, applies the Roboto typeface chosen by its XML
 * font style attribute.
 */
package app.font2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RobotoEditText extends AppCompatEditText {

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            RobotoTypefaces.applyTypeface(this, context, attrs);
        }
    }

}
