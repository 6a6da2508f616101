/*
 * Holds two shared integer constants, 0 and an item size of 36.
 */
package app.common.res;

/**
 * 常量
 */
public class CommonConstants {

    //宏定义变量
    public static final int ZERO = 0;
    public static final int ITEM_SIZE = 36;

}
