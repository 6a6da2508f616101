/*
 * Gives sticker renderers the manager's context and a container. When built without one, it asks
 * the manager's layer operator on the first getContainer3 call and keeps that result.
 */
package app.sticker3;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class StickerHost {

    @NonNull
    public final StickerManager manager;

    @NonNull
    public final Context context;

    public ViewGroup container;

    public StickerHost(@NonNull StickerManager host) {
        this(host, null);
    }

    public ViewGroup getContainer3() {
        // A null result is not cached, so the operator is asked again on the next call.
        if (container == null) {
            container = manager.layer.getOperator().getContainer();
        }
        return container;
    }

    public StickerHost(@NonNull StickerManager manager, ViewGroup container) {
        this.context = manager.context;
        this.container = container;
        this.manager = manager;
    }
}
