/*
 * Fixes BeautyItem's range at -100 to 100, default -20, key 9.
 */
package app.beauty.item;

public class SlimBeauty extends BeautyItem {
    public SlimBeauty() {
        super(-100, 100, -20, 9);
    }
}
