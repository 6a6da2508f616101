package events;

/**
 * 
 */
public class EffectSavedEvent {
}
