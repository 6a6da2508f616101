package com.dalveren.shpssdk.sync.ntp;

import android.os.SystemClock;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A simple SNTP client that requests the server time over a UDP socket and computes the clock
 * offset between this device and the server from the reply.
 */
class SntpClient {

    private static final int NTP_PORT = 123;

    // NTP protocol constants.

    public static final int TIMESTAMP_LENGTH = 8;
    public static final int MODE_SERVER = 4;
    public static final int MODE_CONTROL = 6;

    public static final int INDEX_ZERO = 0;
    private static final int RECEIVE_TIMESTAMP_OFFSET = 32;
    private static final int PACKET_LENGTH = 48;
    /**
     * This is the number of seconds from the NTP epoch (1900) to the Unix epoch (1970), used to
     * convert between the two.
     */
    private static final long NTP_EPOCH_OFFSET_SECONDS = 2208988800L;

    private static final int TRANSMIT_TIMESTAMP_OFFSET = 40;
    private static final int ROOT_DELAY_OFFSET = 4;

    public static final int MODE_BROADCAST = 5;
    private static final int BITS_PER_BYTE = 8;
    private static final int VERSION_MASK_BITS = 3;

    private static final int MODE_MASK_BITS = 3;
    private static final int LEAP_NO_WARNING = 0;
    private static final int ORIGINATE_TIMESTAMP_OFFSET = 24;
    public static final int MODE_SYMMETRIC_ACTIVE = 1;
    public static final int NTP_VERSION = 3;
    public static final int POLL_OFFSET = 2;
    public static final int VERSION_MASK = 7;


    // Note: response time values are in milliseconds since boot, as measured by
    // SystemClock.elapsedRealtime().
    private final AtomicLong elapsedRealtimeAtSync = new AtomicLong();

    // The corrected system time in Unix epoch time milliseconds at the point we last updated
    // the NTP info.
    private final AtomicLong syncedTime = new AtomicLong();

    private final AtomicBoolean synced = new AtomicBoolean(false);

    public long offset = 0;

    /**
     * 根据同步结果更新与系统时间的偏移量并上报
     */
    public void updateOffset(String host) {
        long syncedTime = getSyncedTime();
        long syncedRealtime = getElapsedRealtimeAtSync();
        long realtime = SystemClock.elapsedRealtime();
        long currentTime = syncedTime + (realtime - syncedRealtime);
        long systemTime = System.currentTimeMillis();
        // getCorrectedTimeMillis adds this value to the system clock, so it is positive when the
        // computed time is ahead of the system time.
        offset = currentTime - systemTime;
        // The offset is reported as a decimal string under code 64.
        ApiClient.report(64, "" + offset);
    }

    public long getSyncedTime() {
        return syncedTime.get();
    }

    public boolean isSynced() {
        return synced.get();
    }

    /**
     * 获取当前计算得出的偏移量（毫秒）
     *
     * @return offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sends an SNTP request to the given host and processes the response.
     *
     * @param ntpHost host name of the server.
     * @param maxRootDelay upper limit for the root delay reported by the server
     * @param maxDispersion upper limit for the root dispersion reported by the server
     * @param maxDelay upper limit for the round-trip delay in milliseconds
     * @param timout socket timeout in milliseconds
     * @return the raw timing values of the transaction.
     */
    public synchronized long[] requestTime(String ntpHost, float maxRootDelay, float maxDispersion, int maxDelay, int timout)
            throws Exception {
        DatagramSocket socket = null;
        long[] result = null;
        try {
            byte[] buffer = new byte[PACKET_LENGTH];
            InetAddress address = InetAddress.getByName(ntpHost);
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // -----------------------------------------------------------------------------------
            // prepare request
            // -----------------------------------------------------------------------------------
            writeClientRequest(buffer);
            // The wall-clock time goes into the packet. The monotonic reference measures the round
            // trip, so a clock change during the exchange does not distort it.
            long requestTime = System.currentTimeMillis();
            long requestReference = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_TIMESTAMP_OFFSET, requestTime);

            // -----------------------------------------------------------------------------------
            // send request
            // -----------------------------------------------------------------------------------
            boolean fieldAvailable = isFieldAvailable();

            // When this check fails, nothing is sent.
            if (!fieldAvailable) {
                Logger2.logError(XorHexCodec.decodeXor("1D140434232725323B362C4A", "uuwwvuwwu") + fieldAvailable);
                throw new Exception(XorHexCodec.decodeXor("38192400151F301F121A124D55352224243238352E", "vvwuvwvvw"));
            }
            socket = new DatagramSocket();
            // receive throws after this many milliseconds without a reply. The catch below turns
            // that into an Exception.
            socket.setSoTimeout(timout);
            socket.send(request);

            // response array was filled as bellow:
            // 0 t0
            // 1 t1
            // 2 t2
            // 3 t3
            // 4 rootDelay
            // 5 rootDispersion
            // 6 stratum
            // 7  NTP response arrival time

            result = new long[8];
            // -----------------------------------------------------------------------------------
            // read response
            // -----------------------------------------------------------------------------------
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The reply overwrites the request bytes in the same 48-byte buffer.
            socket.receive(response);
            long responseReference = SystemClock.elapsedRealtime();
            result[7] = responseReference;

            // extract the results
            long originateTime = readTimestamp(buffer, ORIGINATE_TIMESTAMP_OFFSET);
            long receiveTime = readTimestamp(buffer, RECEIVE_TIMESTAMP_OFFSET);
            long transmitTime = readTimestamp(buffer, TRANSMIT_TIMESTAMP_OFFSET);
            // The arrival time is measured on the monotonic clock from the send time. For example,
            // a send at 1,700,000,000,000 with 40 ms elapsed gives 1,700,000,000,040.
            long responseTime = requestTime + (responseReference - requestReference);
            result[0] = originateTime;
            result[1] = receiveTime;
            result[2] = transmitTime;
            result[3] = responseTime;

            // Check the root delay reported by the server
            result[4] = readUint32(buffer, ROOT_DELAY_OFFSET);
            // Root delay is 16.16 fixed-point seconds, converted to milliseconds here.
            double rootDelay = fixedPointToDouble(result[4]);
            if (rootDelay > maxRootDelay) {
                throw new Exception(XorHexCodec.decodeXor("3C1B01171A1E125507100607191804135513071A1A563823265506100701130457140C55071A180232121A140C5D", "uuwvvwvuu") + rootDelay + XorHexCodec.decodeXor("5F574B57071A1A0332131B140E38140D5F", "vwuwuuuwv") + maxRootDelay + XorHexCodec.decodeXor("5E58", "wvwuuuuvw"));
            }

            // Check the server is usable.
            result[5] = readUint32(buffer, 8);
            // Offset 8 holds root dispersion, also in 16.16 fixed-point seconds.
            double rootDispersion = fixedPointToDouble(result[5]);
            if (rootDispersion > maxDispersion) {
                throw new Exception(XorHexCodec.decodeXor("3F1900161A1F11550513040618180510551104181B573822255504130500120456170C5704181903321F06051204041F18185E", "vwvwvvuuw") + rootDispersion + XorHexCodec.decodeXor("5E554857041A1A01321E06061204061C1A183A140E5F", "wuvwvuuuv") + maxDispersion + XorHexCodec.decodeXor("5F59", "vwvwuuvwv"));
            }

            // Check the server is (1) running in an appropriate mode, (2) synchronised and (3)
            // isn't declaring an unreachable stratum.
            byte mode = (byte) (buffer[0] & 7);
            // The mode is the low three bits of byte 0. Only server (4) or broadcast (5) replies
            // are accepted.
            if (mode != MODE_SERVER && mode != MODE_BROADCAST) {
                throw new Exception(XorHexCodec.decodeXor("001B0304000403101255181812105701141A001057101A055721040010231F18124D55", "uuwvuwwuv") + Byte.toString(mode));
            }
            int stratum = buffer[1] & 0xFF;
            result[6] = stratum;
            // Stratum 0 and values above 15 are rejected, so only 1 to 15 pass.
            if (stratum < 1 || stratum > 15) {
                throw new Exception(XorHexCodec.decodeXor("021901050005031012570401051402021856011619021056111A045723070210221E18134D57", "wwuwuvwuv") + stratum);
            }

            // The leap indicator is the top two bits of byte 0. A value of 3 means the server
            // clock is not synchronised.
            byte leap = (byte) ((buffer[0] >> 6) & MODE_MASK_BITS);
            if (leap == 3) {
                throw new Exception(XorHexCodec.decodeXor("001B050C1B161F07181B1C0C1011550410050310045507100405181B111311551318075721070310211C1A10", "uuvuuuwuw"));
            }

            // check the round-trip delay against maxDelay (ms)
            double divergenceD = Math.abs(
                    result[3] - result[0] - (result[2] - result[1]));
            // This is the round-trip delay (t3 - t0) - (t2 - t1). For example, t0=1000, t1=1510,
            // t2=1512 and t3=1060 give 60 - 2 = 58 ms.
            if (divergenceD >= maxDelay) {
                throw new Exception(XorHexCodec.decodeXor("3C1803141A1C1257071005051A1806135713071918553821265706100403100455140E55111319140F5D", "uvuuvuvwu") + divergenceD + XorHexCodec.decodeXor("5C57484B55061007001005241306051A1B051033131A140C38140E5D", "uwvvuuuuv") + maxDelay + XorHexCodec.decodeXor("5E58", "wvvwwwvvu"));
            }
            // The originate timestamp echoed by the server must be within 10 s of the local clock.
            long ipTime = Math.abs(result[0] - System.currentTimeMillis());
            if (ipTime >= 10000) {
                throw new Exception(XorHexCodec.decodeXor("24130702130501570017055604131801571A19041357021E1419574746560413151A191305561416151D55", "vvvwvvuww") + ipTime);
            }
            // The order matters here: updateOffset reads the synced time and realtime that
            // applyResult stores.
            synced.set(true);
            applyResult(result);
            updateOffset(ntpHost);
        } catch (Throwable e) {
            // Every failure, including the checks above, is rethrown as a plain Exception whose
            // message is empty when the original had none.
            throw new Exception(e.getMessage() == null ? "" : e.getMessage());
        } finally {
            // The socket is closed on every path.
            if (socket != null) {
                socket.close();
            }
        }
        return result;
    }

    /**
     * Returns the elapsed realtime at which the last NTP response arrived.
     *
     * @return milliseconds since boot at the last sync.
     */
    public long getElapsedRealtimeAtSync() {
        return elapsedRealtimeAtSync.get();
    }


    /**
     * Returns the time value for synced.
     *
     * @return time value computed from NTP server response.
     */
    public long computeSyncedTime(long[] result) {
        long clockOffset = calculateOffset(result);

        // The synced time is the local arrival time shifted by the computed clock offset.
        return result[3] + clockOffset;
    }

    /**
     * Applies the NTP fields from the result so they can be read later.
     */
    public void applyResult(long[] result) {
        syncedTime.set(computeSyncedTime(result));
        // The arrival realtime is kept together with the synced time so that later readings can be
        // related to it.
        elapsedRealtimeAtSync.set(result[7]);
    }

    /**
     * Read a big-endian 32-bit integer from buffer
     */
    private long readUint32(byte[] buffer, int offset) {
        // The four bytes from offset to offset+3 must lie inside the buffer.
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        // convert to unsigned bytes then shift left into the 32 bit output value
        long result =
                ((long) toUnsigned(b0) << 24)
                        + ((long) toUnsigned(b1) << 16)
                        + ((long) toUnsigned(b2) << 8)
                        + ((long) toUnsigned(b3));

        return result;
    }

    /**
     * Read the NTP timestamp at the given offset in the buffer and return it
     * as a system time (milliseconds since January 1, 1970).
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUint32(buffer, offset);
        long fraction = readUint32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 s. For example, 0x80000000 gives 500 ms, and
        // 2208988800 seconds maps to 0.
        return ((seconds - NTP_EPOCH_OFFSET_SECONDS) * 1000)
                + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * For example, 0x00010000 (1.0 s) gives 65536 / 65.536 = 1000 ms.
     */
    private double fixedPointToDouble(long fixedPoint) {
        // 16.16 fixed-point seconds to milliseconds
        return fixedPoint / 65.536;
    }

    /**
     * Writes system time (milliseconds since January 1, 1970) as an NTP time stamp
     * at the given offset in the buffer.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000;
        long milliseconds = time - seconds * 1000;
        // consider offset for number of seconds between Unix epoch and NTP epoch
        seconds += NTP_EPOCH_OFFSET_SECONDS;
        // For example, 500 ms gives 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000;

        //write seconds in big endian format
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // write fraction in big endian format
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);

        // low order bits should be random data
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * Writes NTP client request data to the input buffer
     */
    private void writeClientRequest(byte[] buffer) {
        // leap indicator 0, version 3, mode 3 (client)
        buffer[0] = 27;
    }

    /**
     * 计算本地时钟与服务器时钟的偏移量（毫秒）
     *
     * @param result requestTime返回的结果数组
     * @return 时钟偏移量
     */
    public static long calculateOffset(long[] result) {
        // This is the offset ((t1 - t0) + (t2 - t3)) / 2. With the values above it is (510 + 452)
        // / 2 = 481 ms.
        return ((result[1] - result[0]) + (result[2] - result[3])) / 2;
    }

    /**
     * 计算往返延迟（毫秒）
     *
     * @param result requestTime返回的结果数组
     * @return 往返延迟
     */
    public static long calculateDelay(long[] result) {
        // With t0=1000, t1=1510, t2=1512 and t3=1060, this gives 60 - 2 = 58 ms.
        return (result[3] - result[0]) - (result[2] - result[1]);
    }

    private int toUnsigned(byte b) {
        // Masking stops sign extension, so (byte) 0xF0 yields 240, not -16.
        return b & 0xFF;
    }

    public SntpClient() {}

    private boolean isClassAvailable() {
        boolean found = false;
        try {
            Class.forName(XorHexCodec.decodeXor("0402185B1810025824120419000416133B171916111004", "wwvuvuvvv"));
            found = true;
        } catch (Throwable unused) {
        }
        return found;
    }


    /**
     * This returns false on any failure, and requestTime then aborts before sending.
     */
    private boolean isFieldAvailable() {
        boolean found = false;
        try {
            Class.forName(XorHexCodec.decodeXor("16181305191F12581E14035903130E025839021B1512043019041A160253311F131A12", "wvwwvvvvw")).getDeclaredField(XorHexCodec.decodeXor("352227243039342C", "vwuvuwwuu"));
            found = true;
        } catch (Throwable unused) {
        }
        return found;
    }
}
