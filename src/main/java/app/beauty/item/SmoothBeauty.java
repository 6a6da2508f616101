/*
 * Fixes BeautyItem's range at 0 to 100, default 50, key 3.
 */
package app.beauty.item;

public class SmoothBeauty extends BeautyItem {
    public SmoothBeauty() {
        super(0, 100, 50, 3);
    }
}
