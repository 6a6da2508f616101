package messaging;

/**
 * A message of the event log: its id, its action text and its type. The event logger stores the action
 * text (actionData) under the type; ActionMessage is the type-1 kind (a Base64 action).
 */
public abstract class MessageBase {
    private final long id;

    protected MessageBase(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public abstract String getAction();

    public abstract int getType();

    public String getActionData() {
        return getAction();
    }

    /** Stores this message in the event log, under its type. */
    public void process() {
        app.event2.EventLogger2.INSTANCE.safeLogUserAction(this);
    }
}
