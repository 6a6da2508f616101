/*
 * Fixes BeautyItem's range at -100 to 100, default 40, key 7.
 */
package app.beauty.item;

public class EyeBeauty extends BeautyItem {
    public EyeBeauty() {
        super(-100, 100, 40, 7);
    }
}
