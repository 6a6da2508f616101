package com.dalveren.sz.sysalia.event;

import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;

/**
 * Posted when an edit page saved its draft; carries the saved draft when the draft box returned
 * it.
 */
public class SSZMediaDraftSaveEvent {
    private SSZMediaDraftBoxModel mediaDraftBoxModel;

    public SSZMediaDraftBoxModel getMediaDraftBoxModel() {
        return mediaDraftBoxModel;
    }

    public void setMediaDraftBoxModel(SSZMediaDraftBoxModel mediaDraftBoxModel) {
        this.mediaDraftBoxModel = mediaDraftBoxModel;
    }
}
