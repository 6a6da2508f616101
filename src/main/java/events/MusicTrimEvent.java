package events;

/**
 * 
 */
public class MusicTrimEvent {
}
