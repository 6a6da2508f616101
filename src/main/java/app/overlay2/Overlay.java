/*
 * An overlay that can be hidden and given a result listener, created from a Context by its
 * Factory.
 */
package app.overlay2;

import android.content.Context;

import result.BaseResult;

public interface Overlay {

    void setListener(BaseResult listener);

    void hide();

    interface Factory {

        Overlay init(Context context);
    }
}
