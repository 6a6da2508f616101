package events;

/**
 * 
 */
public class MusicStateEvent {
}
