/*
 * Fixes BeautyItem's range at 0 to 100, default 60, key 1.
 */
package app.beauty.item;

public class FilterBeauty extends BeautyItem {
    public FilterBeauty() {
        super(0, 100, 60, 1);
    }
}
