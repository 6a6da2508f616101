package events;

/**
 * 
 */
public class RecommendMagicEvent {
}
