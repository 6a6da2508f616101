package events;

/**
 * A page of the editor asks the screens behind it to close.
 */
public class PageCloseEvent {

}
