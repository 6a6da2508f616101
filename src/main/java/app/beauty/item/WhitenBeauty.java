/*
 * Fixes BeautyItem's range at 0 to 100, default 20, key 5.
 */
package app.beauty.item;

public class WhitenBeauty extends BeautyItem {
    public WhitenBeauty() {
        super(0, 100, 20, 5);
    }
}
