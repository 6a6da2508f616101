/*
 * Fetches the identifier from a content provider. isSupported asks PackageManager to resolve a
 * provider authority. query2 queries a fixed URI with one selection argument, and extractString
 * reads a named column from the first row. An empty or missing value is reported as a failure with
 * a fixed message. Exceptions are logged, and their text is passed to onFailure.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import app.files.IoUtils;

public class ProviderQueryProvider extends BoundIdSource {

    public ProviderQueryProvider(Context context) {
        super(context);
    }

    /**
     * Returns null when the column is missing. On an empty cursor, moveToFirst
     * fails and getString throws, and query2 catches it.
     */
    private String extractString(Cursor cursor) {
        // A closed cursor is treated like a missing one and yields null.
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            final int index = cursor.getColumnIndex(XorHexCodec.decodeXor("0016190212",
                    "vwuwwwuuw"));
            return index >= 0 ? cursor.getString(index) : null;
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        boolean isSupported = false;
        try {
            final PackageManager pm = context.getPackageManager();
            // resolveContentProvider returns null when no provider is registered under that
            // authority, which leaves isSupported false.
            if (pm != null && pm.resolveContentProvider(XorHexCodec.decodeXor("15191B581A101F0F0058101A0F1A10581A0513181F1204111D",
                    "vvvvwuvuu"),
                    0) != null) {
                isSupported = true;
            }
        } catch (Throwable e) {
            Logger2.logThrowableAsWarn(e);
            e.printStackTrace();
        }
        return isSupported;
    }

    @Override
    public void query2(DeviceIdCallback callback) {
        if (callback == null || context == null) {
            return;
        }
        if (!isSupported()) {
            callback.onFailure(false, null);
            return;
        }
        Cursor cursor = null;
        try {
            final Uri uri = Uri.parse(XorHexCodec.decodeXor("141919011018024F58581518185B1B131C0D025811190C1B135B180713191C1105121E58",
                    "wvwuuvvuw"));
            // Selection is null while one selectionArgs entry is passed, so how that argument is
            // used is up to the provider.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{XorHexCodec.decodeXor("1A161E12",
                    "uwwvvwwwv")},
                    null);

            // A null cursor yields null here and ends in the same onFailure as an empty value.
            final String result = extractString(cursor);
            if (TextUtils.isEmpty(result)) {
                callback.onFailure(true, XorHexCodec.decodeXor("101A06030C", "uwvwuvvvw"));
            } else {
                callback.onSuccess(result);
            }
        } catch (Throwable throwable) {
            Logger2.logThrowableAsWarn(throwable);
            callback.onFailure(true, throwable.toString());
        } finally {
            // cursor is still null when the query threw, and it is passed as is.
            IoUtils.closeQuietly(cursor);
        }
    }

}
