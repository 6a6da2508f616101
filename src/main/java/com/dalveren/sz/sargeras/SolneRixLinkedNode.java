package com.dalveren.sz.sargeras;

/**
 * One entry of a SolneRixSerialQueue: the item it carries.
 */
public class SolneRixLinkedNode<T> {
    private final T item;
    SolneRixLinkedNode<T> next;

    public SolneRixLinkedNode(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
