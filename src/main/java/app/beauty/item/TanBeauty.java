/*
 * Fixes BeautyItem's range at -100 to 100, default -30, key 10.
 */
package app.beauty.item;

public class TanBeauty extends BeautyItem {
    public TanBeauty() {
        super(-100, 100, -30, 10);
    }
}
