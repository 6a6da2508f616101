package events;

/**
 * 
 */
public class MusicResultEvent {
}
