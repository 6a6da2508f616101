package provider;

import app.capture.marker.ResultCallback;

import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;

import java.util.List;

/** How the host's effects provider answers a transition effect list request (one page after the last id). */
public interface EffectsCallback extends ResultCallback<List<SSZTransitionEffectModel>> {
}
