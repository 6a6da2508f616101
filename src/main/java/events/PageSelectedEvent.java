package events;

/**
 * A page of a pager was selected.
 */
public class PageSelectedEvent {
    public int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }
}
