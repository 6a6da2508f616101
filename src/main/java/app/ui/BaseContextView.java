/*
 * Abstract base type whose only constructor takes an Android Context.
 */
package app.ui;

import android.content.Context;

public abstract class BaseContextView {

    public BaseContextView(Context context) {
        super();
    }
}
