package monitor.core;

/** The data-binding variable ids of the APM core's layouts. */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
}
