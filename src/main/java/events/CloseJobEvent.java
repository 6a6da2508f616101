package events;

/**
 * 
 */
public class CloseJobEvent {
}
