package fragment.nav;

// Hands out the value once; every later call gets null.
public class OneShot<T> {
    public final T value;
    /**
     * volatile, so consumption on one thread is seen by the others.
     */
    public volatile boolean consumed;

    public OneShot(T value) {
        this.value = value;
    }

    public final T take() {
        if (consumed) return null;

        consumed = true;
        return value;
    }
}
