package provider;

import app.capture.marker.ResultCallback;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.List;

/** How the host's magic provider answers the magic list of one tab. */
public interface MagicListCallback extends ResultCallback<List<SSZMediaMagicEffectEntity>> {
}
