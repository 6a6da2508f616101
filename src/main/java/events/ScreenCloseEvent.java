package events;

/**
 * 
 */
public class ScreenCloseEvent {
}
