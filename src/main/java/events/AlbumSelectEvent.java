package events;

/**
 * 
 */
public class AlbumSelectEvent {
}
