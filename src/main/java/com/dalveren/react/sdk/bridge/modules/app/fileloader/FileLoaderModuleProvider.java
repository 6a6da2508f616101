package com.dalveren.react.sdk.bridge.modules.app.fileloader;

import android.content.Context;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.FileData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text files a JS page asks for from the app's assets.
 */
public class FileLoaderModuleProvider {
    private final Context context;

    public FileLoaderModuleProvider(Context context) {
        this.context = context;
    }

    public void loadTextAsset(String path, PromiseResolver<FileData> promise) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            promise.resolve(new FileData(new String(out.toByteArray(), StandardCharsets.UTF_8), out.size()));
        }
    }
}
