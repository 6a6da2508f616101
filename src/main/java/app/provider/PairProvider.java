/*
 * Gives callers the origin URL map from UrlGenerator, keyed by string.
 */
package app.provider;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.url.UrlGenerator;

import java.util.Map;

public class PairProvider {
    @NonNull
    public static Map<String, Pair<String, String>> getPairs() {
        return UrlGenerator.getOriginUrlMap();
    }
}
