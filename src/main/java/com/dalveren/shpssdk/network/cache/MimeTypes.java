/*
 * A singleton that maps a URL's extension to a MIME type string through the mimeTypes map. The
 * constructor reads a classpath resource, whose name is a decoded string, byte by byte into
 * memory. Both streams are closed in finally, and any failure is only printed.
 */
package com.dalveren.shpssdk.network.cache;

import app.files.IoUtils;
import com.dalveren.shpssdk.codec.XorHexCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MimeTypes {
    private static final MimeTypes INSTANCE = new MimeTypes();
    private Map<String, String> mimeTypes;

    private MimeTypes() {
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            inputStream = getClass().getResourceAsStream(XorHexCodec.decodeXor("5A17040610010658161A1803101B012A030C0513591F061A1B", "uvwuuuuwu"));
            if (inputStream != null) {
                output = new ByteArrayOutputStream();
                int read;
                while ((read = inputStream.read()) != -1) {
                    output.write(read);
                }
                String mimetypes = output.toString();
            }
        }catch(Throwable t){
            t.printStackTrace();
        }finally {
            IoUtils.closeAll(output, inputStream);
        }
    }

    public static MimeTypes getInstance(){
        return INSTANCE;
    }

    /**
     * url must be non-null, since contains is called on it directly.
     */
    public String getMimeType(String url) {
        String extension;
        // When the checked marker is present, the extension runs from the last occurrence of a
        // decoded marker to the end, lowercased. Otherwise a decoded default key is used, and an
        // unknown extension falls back to the entry under another decoded key.
        if (url.contains(XorHexCodec.decodeXor("5B", "uvwwwwuvu"))) {
            extension = url.substring(url.lastIndexOf(XorHexCodec.decodeXor("59", "wwvwwvvvw"))).toLowerCase();
        } else {
            extension = XorHexCodec.decodeXor("595F","wuuuvvuvw");
        }

        if (mimeTypes.containsKey(extension)) {
            return mimeTypes.get(extension);
        }

        return mimeTypes.get(XorHexCodec.decodeXor("5B5D", "uwuwvvvwv"));
    }

}
