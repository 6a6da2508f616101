/*
 * Fixes BeautyItem's range at 0 to 100, default 10, key 6.
 */
package app.beauty.item;

public class LipBeauty extends BeautyItem {
    public LipBeauty() {
        super(0, 100, 10, 6);
    }
}
