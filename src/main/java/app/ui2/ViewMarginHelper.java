package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's top margin or height, and turns a popup's layout size into a measure spec.
 */
public final class ViewMarginHelper {

    private static Context appContext;

    private ViewMarginHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setTopMargin(int topMargin, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTop(int topMargin, View view) {
        setTopMargin(topMargin, view);
    }

    public static void setHeight(int height, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /** WRAP_CONTENT measures unbounded; any other size measures exactly. */
    public static int makeMeasureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), View.MeasureSpec.EXACTLY);
    }

    public static int toMeasureSpec(int size) {
        return makeMeasureSpec(size);
    }
}
