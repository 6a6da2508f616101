/*
 * Binder contract that also hands out its non-null view: setData receives the item, and bind
 * attaches it with a value callback and a position.
 */
package item.binder;

import android.view.View;

import app.recyclerview.adapter.ValueCallback2;

import org.jetbrains.annotations.NotNull;

public interface ItemBinderWithView<T> {
    @NotNull
    View getView();

    /**
     * 绑定数据
     *
     */
    void bind(ValueCallback2<T> callback, int position);

    /**
     * 设置数据
     *
     */
    void setData(T item);
}
