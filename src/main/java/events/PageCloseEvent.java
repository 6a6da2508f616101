package events;

/**
 * 
 */
public class PageCloseEvent {
}
