package events;

/**
 * 
 */
public class MusicDownloadResultEvent {
}
