/*
 * Hash set that stores objects directly in a power-of-two array and resolves collisions by probing
 * the next slots. Lookups and removals stop at the first empty slot. add grows the table by
 * doubling once size reaches threshold, and removeAt shifts later entries back so no probe chain
 * is broken. Null elements are not supported, since hashCode is called on them.
 */
package reactive.internal;

/**
 * An open-addressing, linear-probing set implementation for Object types.
 *
 */
public final class ObjectSet<T> {

    public T[] table;

    /**
     * Table length minus one; hash & mask gives the home slot.
     */
    public int mask;

    public int size;

    /**
     * Size at which add calls rehash: the table length times loadFactor.
     */
    public int threshold;

    public final float loadFactor;


    public ObjectSet() {
        this(16, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public ObjectSet(int expected, float loadFactor) {
        this.loadFactor = loadFactor;
        // For example, expected 16 with 0.75 gives 16 slots, mask 15 and threshold 12.
        int c = PowerOfTwo.nextPowerOfTwo(expected);
        this.mask = c - 1;
        this.threshold = (int) (loadFactor * c);
        this.table = (T[])new Object[c];
    }

    /**
     * Simple mixing function for hash codes.
     * @param i the input value
     * @return the value mixed
     */
    public static int hash(int i) {
        // Multiplies by a fixed odd constant and folds the high half into the low half, so masking
        // with a small mask still depends on all the bits.
        int h = i * -1640531527;
        h = h ^ (h >>> 16);
        return h;
    }

    public boolean add(T obj) {
        T[] a = table;
        int m = mask;

        // Probes from the home slot. An equal element ends the add with false, and the first empty
        // slot is where the new element goes.
        int idx = hash(obj.hashCode()) & m;
        T key = a[idx];

        if (key != null) {
            if (key.equals(obj)) {
                return false;
            }
            for (;;) {
                idx = (idx + 1) & m;
                key = a[idx];
                if (key == null) {
                    break;
                }
                if (key.equals(obj)) {
                    return false;
                }
            }
        }

        a[idx] = obj;
        int s = ++size;
        // With the defaults, the 12th element fills 12 of 16 slots and doubles the table to 32.
        if (s >= threshold) {
            rehash();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void rehash() {
        T[] a = table;
        int n = a.length;
        int c = n << 1;
        int m = c - 1;

        T[] b = (T[])new Object[c];

        int s = size;

        // Runs exactly size times. The inner scan walks backward from the end of the old table to
        // the next occupied slot.
        for (int j = s; j-- != 0;) {
            while (a[--n] == null) ;
            int idx = hash(a[n].hashCode()) & m;
            if (b[idx] != null) {
                for (;;) {
                    idx = (idx + 1) & m;
                    if (b[idx] == null) {
                        break;
                    }
                }
            }
            b[idx] = a[n];
        }

        this.mask = m;
        this.threshold = (int) (c * loadFactor);
        this.table = b;
    }

    /**
     * Follows the same probe path as add; reaching an empty slot means the element is absent.
     */
    public boolean remove(T obj) {
        T[] a = table;
        int m = mask;

        int idx = hash(obj.hashCode()) & m;
        T key = a[idx];

        if (key == null) {
            return false;
        }

        if (key.equals(obj)) {
            return removeAt(idx, a, m);
        }

        for (;;) {
            idx = (idx + 1) & m;
            key = a[idx];

            if (key == null) {
                return false;
            }

            if (key.equals(obj)) {
                return removeAt(idx, a, m);
            }
        }
    }

    /**
     * Removes the element at j by shifting later entries of its cluster back into the hole until
     * an empty slot is reached, then clears the last hole.
     */
    public boolean removeAt(int j, T[] a, int m) {
        int s = size - 1;
        size = s;

        for (;;) {
            int pos = j;
            j++;

            for (;;) {
                j &= m;

                T rem = a[j];

                if (rem == null) {
                    a[pos] = null;
                    return true;
                }

                int rm = rem.hashCode();
                int k = hash(rm) & m;

                // Moves rem only if its home slot k is not within the cyclic range (pos, j], the
                // hole lying on its probe path. With mask 15, hole 3 and rem at 5 with home 2, it
                // moves; with home 4, it stays. The second branch handles a range that wraps past
                // the end.
                if (pos <= j ? (pos >= k || k > j) : (pos >= k && k > j)) {
                    a[pos] = rem;
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Returns the internal array itself, including its null slots.
     */
    public T[] getTable() {
        return this.table;
    }

}
