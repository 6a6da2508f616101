/*
 * Hides or shows the soft keyboard for an EditText through the activity's InputMethodManager. It
 * does nothing when the activity or the service is null.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘相关的工具类
 */
public class KeyboardUtils {
    public static void hideKeyboard(Activity activity, EditText mEditText){
        if (activity == null) return;
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Hiding is addressed by the field's window token. Flag 0 requests no extra hide
            // conditions.
            im.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
        }
    }
    public static void showKeyboard(Activity activity, EditText mEditText) {
        if (activity == null) return;
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // Asks the input method to show the keyboard for this field, with no extra flags.
            im.showSoftInput(mEditText, 0);
        }
    }
}
