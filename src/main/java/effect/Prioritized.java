package effect;

/** The priority a component draws at when it sets none. */
public final class Prioritized {

    public static final int DEFAULT_PRIORITY = 0;

    private Prioritized() {
    }

    public static int defaultPriority(Component component) {
        return DEFAULT_PRIORITY;
    }
}
