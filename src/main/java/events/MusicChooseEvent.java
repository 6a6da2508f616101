package events;

/**
 * 
 */
public class MusicChooseEvent {
}
