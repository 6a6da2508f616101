package com.dalveren.sz.mediaplayer.extension;

import androidx.annotation.Nullable;

import ca.b_2;

import d8.f_2;

public class SSZMediaVideoDecoderInputBuffer extends f_2 {

    /**
     * Nullable, and the constructor leaves it unset, so readers must handle null.
     */
    @Nullable
    public b_2 colorInfo;

    public SSZMediaVideoDecoderInputBuffer() {
        super(2);
    }
}
