package chatitem;

/** The data-binding variable ids of the chatitem module's layouts. */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int style = 2;
}
