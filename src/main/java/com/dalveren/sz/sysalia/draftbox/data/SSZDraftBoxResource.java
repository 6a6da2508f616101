package com.dalveren.sz.sysalia.draftbox.data;

/**
 * One resource a draft needs again when it is reopened: its id and its kind or group (the effect's
 * type code, the magic's tab id; empty for music and stickers), as the host's DraftResourceSource
 * receives it.
 */
public class SSZDraftBoxResource {
    private final String id;
    private final String type;

    public SSZDraftBoxResource(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
