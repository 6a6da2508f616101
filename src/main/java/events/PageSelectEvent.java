package events;

/**
 * 
 */
public class PageSelectEvent {
}
