package com.dalveren.sz.sysalia.data;

import java.util.List;

/**
 * Data the SDK passes on to the host with a page's tracking event: the hashtags of the magic,
 * template and music the user picked.
 */
public class SSZMediaDataTransmissionModel {

    private List<String> hashTags;

    public List<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<String> hashTags) {
        this.hashTags = hashTags;
    }
}
