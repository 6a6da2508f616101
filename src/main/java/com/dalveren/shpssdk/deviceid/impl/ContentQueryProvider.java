/*
 * Reads the identifier from a content provider, gated by a system-property-style check.
 * isSupported finds a static two-string getter by reflection and calls it with a key and a
 * default. The source counts as available only when the returned value equals a fixed string.
 * query2 then queries a fixed content URI, reads one column from the first row, and reports the
 * value or a failure through the callback.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import app.files.IoUtils;

import java.lang.reflect.Method;

public class ContentQueryProvider extends BoundIdSource {

    public ContentQueryProvider(Context context) {
        super(context);
    }

    // Invokes a static two-string lookup by reflection; falls back to defaultValue on any failure.
    private String invokeReflectively(String key, String defaultValue) {
        try {
            Class<?> targetClass = Class.forName(XorHexCodec.decodeXor("171B1205191F135918055B250E0502121A27041A061204021E1204",
                    "vuvwvvwww"));
            Method method = targetClass.getMethod(XorHexCodec
                    .decodeXor("101302", "wvvuwwuvu"), String.class, String.class);
            // invoke receives the Class object as receiver, which Java ignores for a static
            // method.
            return (String) method.invoke(targetClass, key, defaultValue);
        } catch (Throwable throwable) {
            Logger2.logThrowableAsWarn(throwable);
            throwable.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public boolean isSupported() {
        // If reflection fails, the default argument comes back and is compared instead, so the
        // outcome then depends only on the two constants passed here.
        final boolean matches = TextUtils.equals(invokeReflectively(
                XorHexCodec.decodeXor("051004061C050159050C06581C11131B031F131C13071C125B040305051907011311",
                        "uuvuuvuwv"), XorHexCodec.decodeXor("47", "wwwvwuuuu")),
                XorHexCodec.decodeXor("46", "wuwvvvwww"));
        return matches;
    }

    @Override
    public void query2(DeviceIdCallback callback) {
        // With no callback or no context the call returns without reporting anything.
        if (callback == null || context == null) {
            return;
        }
        if (!isSupported()) {
            // false tells the caller that no query was attempted.
            callback.onFailure(false, null);
            return;
        }
        Cursor cursor = null;
        try {
            final Uri contentUri = Uri
                    .parse(XorHexCodec
                            .decodeXor("141A19031318024F595816181A58001F031959031A04583F12250418031E131304593C12121B031E101F13073F135A38363F32", "wuwwvvvuv"));
            // Projection, selection and sort order are all null, so the provider returns its
            // default columns and rows.
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            // Only the first row is read. A null or empty cursor is reported as a failure.
            if (cursor != null && cursor.moveToNext()) {
                // getColumnIndex gives -1 for a missing column; if getString then throws, the
                // catch below reports it with the exception text.
                final String result = cursor.getString(cursor.getColumnIndex(XorHexCodec
                        .decodeXor("01161B0010", "wwwuuuvww")));
                // An empty string is reported as a failure, the same as a missing value.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(true, XorHexCodec.decodeXor("131B07030F", "vvwwvuuuv"));
                } else {
                    callback.onSuccess(result);
                }
            } else {
                callback.onFailure(true, null);
            }
        } catch (Throwable throwable) {
            Logger2.logThrowableAsWarn(throwable);
            throwable.printStackTrace();
            callback.onFailure(true, throwable.toString());
        } finally {
            // Runs on every path; cursor is still null when query itself threw.
            IoUtils.closeQuietly(cursor);
        }
    }

}
