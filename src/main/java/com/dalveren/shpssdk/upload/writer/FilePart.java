/*
 * Streams a multipart body: string parameters are written first as their own sections, then each
 * non-null file with its header and bytes, and finally the closing marker, after which the output
 * stream is closed. Progress for each file goes to the listener field, which writeTo replaces
 * before writing. getContent instead renders only the string parameters as a flat encoded key and
 * value list. setOutput must be called before writeContent or writeTo.
 */
package com.dalveren.shpssdk.upload.writer;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.net.http.Params;
import com.dalveren.shpssdk.network.cache.MimeTypes;
import com.dalveren.shpssdk.upload.task.ProgressListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class FilePart extends MultipartPart {

    private ProgressListener listener;

    public FilePart(Params data) {
        // A fixed decoded default is passed as partName, which later serves as the charset name
        // for getBytes.
        super(data, XorHexCodec.decodeXor("2022315A4D", "uvwwuwwuw"));
        this.listener = null;
    }

    public FilePart(Params data, String partName) {
        super(data, partName);
        this.listener = null;
    }

    public FilePart(Params data, String partName, ProgressListener listener) {
        super(data, partName);
        this.listener = listener;
    }

    private void writeFile(File file, int count) throws IOException {
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        try {
            long size = file.length();
            long done = 0;
            // Zero bytes are reported before the first read, so an empty file gets exactly one
            // report, with both values zero.
            notifyProgress(count, listener, done, size);
            int byteRead = 0;
            // Reads up to 10240 bytes at a time; if every read fills the buffer, a 25000-byte file
            // reports 0, 10240, 20480 and 25000.
            byte[] buffer = new byte[10240];
            while ((byteRead = dis.read(buffer)) != -1) {
                output.write(buffer, 0, byteRead);
                done += byteRead;
                notifyProgress(count, listener, done, size);
            }
        } finally {
            dis.close();
        }
    }

    private void appendParams(StringBuffer sb) {
        // Keys come from an IdentityHashMap, so lookups match by reference and iteration order is
        // not insertion order.
        Set<Params.Key> keys = data.getStrings().keySet();
        IdentityHashMap<Params.Key, String> keyValues = data.getStrings();
        for (Params.Key keyValue : keys) {
            String key = urlEncode(keyValue.getName());
            String value = urlEncode(keyValues.get(keyValue));
            sb.append(key);
            sb.append(XorHexCodec.decodeXor("4B", "vuvwvwvvv"));
            sb.append(value);
            sb.append(XorHexCodec.decodeXor("50", "vvwuvwuvv"));
        }
    }

    private void writeFiles() throws IOException {
        Set<Params.Key> keys = data.getFiles().keySet();
        IdentityHashMap<Params.Key, File> keyValues = data.getFiles();
        // count is the index passed to the listener; it advances only after a file is written, so
        // skipped null files do not use up an index.
        int count = 0;
        for (Params.Key keyValue : keys) {
            StringBuilder sb = new StringBuilder();
            String key = urlEncode(keyValue.getName());
            File file = keyValues.get(keyValue);
            if (file == null) {
                continue;
            }
            String fileName = file.getName();

            // Builds the per-file header from decoded fragments around the URL-encoded key, the
            // file name and the MIME type looked up from that name.
            sb.append(XorHexCodec.decodeXor("7A7F5A5815181B5B1418181A1A18591E010307581910027A7C", "wuwuvwvuw"))
                .append(XorHexCodec.decodeXor("35191B021218015A331F050519041F011E18184C55101804185A131702144D5718141A124B54", "vvuvwvuww"))
                .append(key).append(XorHexCodec.decodeXor("574E56131E1B12191618104B57", "uuvuwwwww"))
                .append(fileName).append(XorHexCodec.decodeXor("54", "vuwvwuwwv")).append("\r\n")
                .append(XorHexCodec.decodeXor("361A18031318025B220C05134D56", "uuvwvvvvv"))
                .append(MimeTypes.getInstance().getMimeType(fileName)).append("\r\n\r\n");

            // The header is encoded with partName, like params.
            output.write(sb.toString().getBytes(partName));

            writeFile(file, count);
            count++;
        }
    }

    private void notifyProgress(int key, ProgressListener listener, long transferred, long count) {
        if (listener != null) {
            listener.onProgress(key, transferred, count);
        }
    }

    private void writeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        Set<Params.Key> keys = data.getStrings().keySet();
        IdentityHashMap<Params.Key, String> keyValues = data.getStrings();
        for (Params.Key keyValue : keys) {
            String key = urlEncode(keyValue.getName());
            String value = urlEncode(keyValues.get(keyValue));
            // Each parameter gets its own delimited section with a header around the encoded key,
            // followed by the encoded value.
            sb.append(XorHexCodec.decodeXor("787F585A161A1A5B161A1818181B5B1F010105581B1201787D", "uuuwuuwuu"));
            sb.append(XorHexCodec.decodeXor("3619190313190258321C050718051E021C191B4C571119051B58121402164C56191718134854", "uvwwvwvuv"))
                .append(key).append(XorHexCodec.decodeXor("57", "uvvwuvwwu")).append("\r\n\r\n")
                .append(value);
        }
        // All parameter sections are buffered and written in a single call.
        output.write(sb.toString().getBytes(partName));
    }

    @Override
    public String getContent() {
        StringBuffer sb = new StringBuffer();
        appendParams(sb);
        // The trailing separator is trimmed when params exist; file entries are not
        // included.
        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);
    }

    @Override
    public void writeContent() throws IOException {
        // Parameters go before files; finish then writes the closing marker and closes output, so
        // this part can be written only once per stream.
        if (data.getStrings() != null && data.getStrings().size() > 0) {
            writeParams();
        }
        if (data.getFiles() != null && data.getFiles().size() > 0) {
            writeFiles();
        }
        finish();
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        // Replaces any listener given to the constructor, even with null, before writing.
        this.listener = listener;
        writeContent();
    }
}
