package com.miui.referrer.api;

import android.os.Bundle;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * Stand-in for Xiaomi's GetApps install-referrer client (see GetAppsReferrerClient): the install details the store's
 * service answers with. They are the fields of Google's install-referrer answer (the ReferrerDetails stand-in), read
 * from the answer bundle. No service answers on the JVM, so none is made there.
 */
public final class GetAppsReferrerDetails extends ReferrerDetails {
    public GetAppsReferrerDetails(Bundle details) {
        super(details);
    }
}
