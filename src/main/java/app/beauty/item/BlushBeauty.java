/*
 * Fixes BeautyItem's range at 0 to 100, default 20, key 4.
 */
package app.beauty.item;

public class BlushBeauty extends BeautyItem {
    public BlushBeauty() {
        super(0, 100, 20, 4);
    }
}
