/*
 * Base for sticker renderers that keep one sticker model and its Android view, using the host's
 * context. setData replaces the model and builds a fresh view through createView without binding
 * it. appendData replaces the model and passes it to bindSticker without rebuilding the view.
 */
package app.sticker3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.view.contract.LoadableView;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

public abstract class AbstractStickerView<T extends StickerVm> implements LoadableView<T> {

    public final StickerHost host;

    public final Context context;

    public View view;

    public T stickerVm;

    public AbstractStickerView(StickerHost host) {
        this.context = host.context;
        this.host = host;
    }

    public abstract View createView();

    public abstract void bindSticker(T vm);

    @Override
    public void appendData(T data) {
        stickerVm = data;
        bindSticker(data);
    }

    @Override
    public void setData(@Nullable T data) {
        stickerVm = data;
        view = createView();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Defers to the host, which looks the container up lazily and caches it.
     */
    public ViewGroup getContainer2() {
        return host.getContainer3();
    }
}
