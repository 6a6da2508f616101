package events;

/**
 * An effect panel saved its choice.
 */
public class EffectSavedEvent {
}
