package app.media7;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Moves an MP4's moov atom in front of its mdat ("fast start"), so players can begin before the
 * whole file is read. The moov's chunk offsets (stco/co64) are shifted by the moov size. Result:
 * 0 = dst written, 1 = src is already fast-start (nothing written), -1 = not a file it can convert.
 */
public final class FastStartConverter {

    private FastStartConverter() {
    }

    public static int convert(File src, File dst) {
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            long length = in.length();
            long pos = 0;
            long moovPos = -1;
            long moovSize = 0;
            boolean mdatSeen = false;
            boolean moovAfterMdat = false;
            while (pos + 8 <= length) {
                long size = atomSize(in, pos, length);
                int type = atomType(in, pos);
                if (size < 8) {
                    return -1;
                }
                if (type == fourCc("mdat")) {
                    mdatSeen = true;
                } else if (type == fourCc("moov")) {
                    moovPos = pos;
                    moovSize = size;
                    moovAfterMdat = mdatSeen;
                }
                pos += size;
            }
            if (moovPos < 0 || moovSize > Integer.MAX_VALUE) {
                return -1;
            }
            if (!moovAfterMdat) {
                return 1;
            }
            ByteBuffer moov = ByteBuffer.allocate((int) moovSize);
            in.getChannel().read(moov, moovPos);
            moov.flip();
            shiftChunkOffsets(moov, 8, (int) moovSize, moovSize);
            try (FileChannel source = new FileInputStream(src).getChannel();
                 FileChannel out = new FileOutputStream(dst).getChannel()) {
                pos = 0;
                boolean moovWritten = false;
                while (pos + 8 <= length) {
                    long size = atomSize(in, pos, length);
                    int type = atomType(in, pos);
                    if (type == fourCc("moov")) {
                        pos += size;
                        continue;
                    }
                    if (!moovWritten && type != fourCc("ftyp")) {
                        moov.rewind();
                        out.write(moov);
                        moovWritten = true;
                    }
                    long copied = 0;
                    while (copied < size) {
                        copied += source.transferTo(pos + copied, size - copied, out);
                    }
                    pos += size;
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** The size of the top-level atom at pos (its 64-bit size when it has one; 0 = to the end). */
    private static long atomSize(RandomAccessFile in, long pos, long length) throws IOException {
        in.seek(pos);
        long size = in.readInt() & 0xFFFFFFFFL;
        if (size == 1) {
            in.seek(pos + 8);
            size = in.readLong();
        } else if (size == 0) {
            size = length - pos;
        }
        return size;
    }

    private static int atomType(RandomAccessFile in, long pos) throws IOException {
        in.seek(pos + 4);
        return in.readInt();
    }

    /** Walks the container atoms of [start, end) and adds delta to every stco/co64 entry. */
    private static void shiftChunkOffsets(ByteBuffer buf, int start, int end, long delta) {
        int pos = start;
        while (pos + 8 <= end) {
            long size = buf.getInt(pos) & 0xFFFFFFFFL;
            int type = buf.getInt(pos + 4);
            if (size < 8 || pos + size > end) {
                return;
            }
            if (type == fourCc("trak") || type == fourCc("mdia") || type == fourCc("minf") || type == fourCc("stbl")) {
                shiftChunkOffsets(buf, pos + 8, (int) (pos + size), delta);
            } else if (type == fourCc("stco")) {
                int count = buf.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 4;
                    buf.putInt(at, (int) ((buf.getInt(at) & 0xFFFFFFFFL) + delta));
                }
            } else if (type == fourCc("co64")) {
                int count = buf.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 8;
                    buf.putLong(at, buf.getLong(at) + delta);
                }
            }
            pos += (int) size;
        }
    }

    private static int fourCc(String s) {
        return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
    }
}
