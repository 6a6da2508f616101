package events;

/**
 * A page of a pager was selected.
 */
public class PageSelectEvent {
    public int position;

    public PageSelectEvent(int position) {
        this.position = position;
    }
}
