package events;

/**
 * 
 */
public class MusicSelectEvent {
}
