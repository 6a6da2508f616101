package com.dalveren.mms.mmsgenericuploader;

/**
 * The generic uploader's kinds: what a file is, and whether the server found its fingerprint among known images.
 */
public final class UploadDef {
    private UploadDef() {
    }

    public enum MimeType {
        IMAGE,
        VIDEO,
        AUDIO
    }

    public enum FingerprintHitStatus {
        NO_HIT,
        NORMAL_FINGERPRINT_HIT,
        BLACK_FINGERPRINT_HIT
    }
}
