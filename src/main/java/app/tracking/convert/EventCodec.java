/*
 * Converts tracking events to and from database rows. toModel copies the id, scene id and
 * timestamp out of the header and stores the encoded header and the body as hex strings. toMessage
 * decodes each row's hex back into an Event and wraps the results in one EventList.
 */
package app.tracking.convert;

import com.dalveren.sz.sztrackingkit.db.SZTrackingDBModel;
import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.EventList;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class EventCodec implements EventConverter<Event, EventList> {

    public Wire wire = new Wire();

    @Override
    public SZTrackingDBModel toModel(Event event) {
        // Null is returned both for a missing event, header or body and for any throwable during
        // conversion, so callers must handle null.
        if (event == null || event.header == null || event.body == null) {
            return null;
        }
        try {
            SZTrackingDBModel model = new SZTrackingDBModel();
            model.eventId = event.header.id;
            model.sceneId = event.header.scene_id;
            model.timestamp = event.header.timestamp;

            // The header is encoded to its protobuf bytes before hex conversion. The body is
            // already a ByteString, so it is hex-encoded directly.
            model.header = ByteString.of(event.header.toByteArray()).hex();
            model.body = event.body.hex();
            return model;
        } catch (Throwable ignored) {
            return null;
        }

    }

    @Override
    public EventList toMessage(List<SZTrackingDBModel> list) {
        List<Event> events = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SZTrackingDBModel model : list) {
                try {
                    // Any failure within a row, such as bad hex, a parse error or a null field,
                    // skips only that row. The other rows are still decoded.
                    Header header = wire.parseFrom(ByteString.decodeHex(model.header).toByteArray(),
                            Header.class);
                    ByteString body = ByteString.decodeHex(model.body);
                    events.add(new Event.Builder().header(header).body(body).build());
                } catch (Throwable ignored) {
                }
            }
        }

        // If no row decoded, EventList.DEFAULT_EVENTS is used instead of the empty list.
        return new EventList.Builder()
                .events(!events.isEmpty() ? events : EventList.DEFAULT_EVENTS)
                .build();
    }

}
