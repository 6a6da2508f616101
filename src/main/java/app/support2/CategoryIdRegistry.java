/*
 * Singleton exposing a fixed list of nine integer ids. The getter returns the same static
 * ArrayList, not a copy, so a change made by one caller is seen by every other caller.
 */
package app.support2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class CategoryIdRegistry {
    @NotNull
    public static final CategoryIdRegistry INSTANCE = new CategoryIdRegistry();

    @NotNull
    public static final ArrayList<Integer> categoryIds = CollectionsKt.arrayListOf(1220086, 1220087, 1220088, 1220029, 1220091, 1220093, 1220092, 1220095, 1220097);


    @NotNull
    public final ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }
}
