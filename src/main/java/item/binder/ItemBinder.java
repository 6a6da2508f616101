/*
 * Contract for binding an item of type T: setData receives the item, and bind2 binds it using a
 * value callback and a position.
 */
package item.binder;

import app.recyclerview.adapter.ValueCallback2;

public interface ItemBinder<T> {
    /**
     * 设置数据
     *
     */
    void setData(T item);

    /**
     * 绑定数据
     *
     */
    public void bind2(ValueCallback2<T> valueCallback, int i);
}
