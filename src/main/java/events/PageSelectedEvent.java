package events;

/**
 * 
 */
public class PageSelectedEvent {
}
