/*
 * Fixes BeautyItem's range at -100 to 100, default 20, key 8.
 */
package app.beauty.item;

public class ContourBeauty extends BeautyItem {
    public ContourBeauty() {
        super(-100, 100, 20, 8);
    }
}
