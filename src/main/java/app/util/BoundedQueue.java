/*
 * Keeps the most recently added items up to capacity, oldest first, and drops the oldest on
 * overflow.
 */
package app.util;

import java.util.LinkedList;

/**
 * Fixed-capacity FIFO queue that evicts the oldest item when full.
 */
public class BoundedQueue<E> {

    private final LinkedList<E> items = new LinkedList<>();
    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void add(E item) {
        // With capacity 3 holding a, b, c, adding d drops a.
        if (items.size() >= capacity) {
            items.poll();
        }
        items.offer(item);
    }

    public E get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
