/*
 * Sorts a list in place. The elements are copied into an array-backed list and sorted there, then
 * the original is cleared and refilled. A null comparator means natural ordering.
 */
package app.files;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表排序
 * */
public class ListSorter {

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        List<T> copy = Arrays.asList((T[]) list.toArray());
        Collections.sort(copy, comparator);
        list.clear();
        list.addAll(copy);
    }

    public static <T> void sort(List<T> list) {
        sortWith(list, null);
    }
}
