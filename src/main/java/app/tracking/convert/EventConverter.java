package app.tracking.convert;

import com.dalveren.sz.sztrackingkit.db.SZTrackingDBModel;
import com.squareup.wire.Message;

import java.util.List;

/**
 * Converts a wire message to one stored db row, and stored rows back to a message.
 */
public interface EventConverter<In extends Message, Out extends Message> {

    /**
     * @param input input message
     * @return single model for db
     */
    SZTrackingDBModel toModel(In input);

    /**
     * @param list stored db models
     * @return message built from the models
     */
    Out toMessage(List<SZTrackingDBModel> list);
}
