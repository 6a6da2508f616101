/*
 * Fixes BeautyItem's range at 0 to 100, default 40, key 2.
 */
package app.beauty.item;

public class SharpenBeauty extends BeautyItem {
    public SharpenBeauty() {
        super(0, 100, 40, 2);
    }
}
