package com.dalveren.sz.sargeras;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * First-in first-out queue of nodes shared by the enqueuing threads and the thumbnail thread.
 * dequeue(timeout) waits up to the given milliseconds for a node; dequeue() does not wait.
 */
public class SolneRixSerialQueue<T> {
    private final LinkedList<SolneRixLinkedNode<T>> nodes = new LinkedList<>();

    public synchronized void enqueue(SolneRixLinkedNode<T> node) {
        nodes.addLast(node);
        notifyAll();
    }

    public synchronized SolneRixLinkedNode<T> dequeue(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (nodes.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return nodes.removeFirst();
    }

    public synchronized SolneRixLinkedNode<T> dequeue() {
        return nodes.isEmpty() ? null : nodes.removeFirst();
    }

    public synchronized void clearAll() {
        nodes.clear();
    }

    /**
     * Drops the queued items whose target (SolneRixThumbnailTaskBase.setTarget) is the owner.
     */
    public synchronized void deleteTargetItem(Object owner) {
        Iterator<SolneRixLinkedNode<T>> it = nodes.iterator();
        while (it.hasNext()) {
            T item = it.next().getItem();
            if (item instanceof SolneRixThumbnailTaskBase && ((SolneRixThumbnailTaskBase) item).getTarget() == owner) {
                it.remove();
            }
        }
    }
}
