package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The media SDK's event bus: greenrobot's default EventBus under the names the SDK calls it by.
 */
public class MediaEventBus {
    private static final MediaEventBus INSTANCE = new MediaEventBus();

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static MediaEventBus getBus() {
        return INSTANCE;
    }

    public static MediaEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void publish(Object event) {
        post(event);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
