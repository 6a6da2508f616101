package analytics;

import android.os.Bundle;

/** The analytics connector that the measurement bridges (measurement.bridge) hand events to. */
public interface EventConnector {

    /** Takes an event from a bridge, tagged by the bridge it came through. */
    interface Bridge {
        void dispatch(int tag, Bundle extras);
    }
}
