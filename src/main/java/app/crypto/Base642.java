/*
 * Decodes standard Base64 text into bytes. decode compacts the characters in place through
 * removeWhitespace and requires the remaining count to be a multiple of four. It then turns each
 * quadruple except the last into three bytes through the static DECODE_TABLE, and handles the last
 * one separately because it may carry padding. An invalid character, a bad length or non-zero
 * leftover bits all yield null rather than an exception.
 */
package app.crypto;

import java.io.IOException;

public final class Base642 {
    public static char PAD = '=';
    /**
     * Gives the 6-bit value of each 7-bit character, or -1 for characters outside the alphabet,
     * the pad character included.
     */
    public static byte[] DECODE_TABLE = new byte[128];
    public static char[] ENCODE_TABLE = new char[64];

    public Base642() {
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        } else {
            char[] charData = data.toCharArray();
            // Only the first len entries of charData are meaningful from here on; later entries
            // are leftovers of the compaction.
            int len = removeWhitespace(charData);
            // For example, "TWE" leaves three characters and returns null, while an empty or
            // whitespace-only string passes with len 0 and yields an empty array.
            if (len % 4 != 0) {
                return null;
            } else {
                int numberQuadruple = len / 4;
                if (numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    byte[] decodedData = new byte[numberQuadruple * 3];
                    int quadIndex = 0;
                    int dataIndex = 0;
                    int encodedIndex = 0;
                    // Stops one short so that the final quadruple reaches the padding-aware code
                    // below.
                    for (; quadIndex < numberQuadruple - 1; quadIndex++) {
                        char c1 = charData[dataIndex++];
                        char c2 = charData[dataIndex++];
                        char c3 = charData[dataIndex++];
                        char c4 = charData[dataIndex++];
                        if (isValidBase64Char(c1) && isValidBase64Char(c2) && isValidBase64Char(c3) && isValidBase64Char(c4)) {
                            byte b1 = DECODE_TABLE[c1];
                            byte b2 = DECODE_TABLE[c2];
                            byte b3 = DECODE_TABLE[c3];
                            byte b4 = DECODE_TABLE[c4];
                            // Four 6-bit values give 24 bits: all of b1 with the top two bits of
                            // b2, then the low four bits of b2 with the top four of b3, then the
                            // low two bits of b3 with b4.
                            decodedData[encodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
                            decodedData[encodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                            decodedData[encodedIndex++] = (byte)(b3 << 6 | b4);
                        } else {
                            return null;
                        }
                    }

                    // The last quadruple may end in one or two padding characters.
                    char t1 = charData[dataIndex++];
                    char t2 = charData[dataIndex++];
                    if (isValidBase64Char(t1) && isValidBase64Char(t2)) {
                        byte b1 = DECODE_TABLE[t1];
                        byte b2 = DECODE_TABLE[t2];
                        char t3 = charData[dataIndex];
                        char t4 = charData[dataIndex + 1];
                        if (isValidBase64Char(t3) && isValidBase64Char(t4)) {
                            byte b3 = DECODE_TABLE[t3];
                            byte b4 = DECODE_TABLE[t4];
                            decodedData[encodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
                            decodedData[encodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                            decodedData[encodedIndex] = (byte)(b4 | b3 << 6);
                            return decodedData;
                        } else if (isPadding(t3) && isPadding(t4)) {
                            if ((b2 & 15) != 0) {
                                return null;
                            } else {
                                byte[] tmp = new byte[quadIndex * 3 + 1];
                                System.arraycopy(decodedData, 0, tmp, 0, quadIndex * 3);
                                tmp[encodedIndex] = (byte)(b1 << 2 | b2 >> 4);
                                return tmp;
                            }
                        } else if (!isPadding(t3) && isPadding(t4)) {
                            byte b3 = DECODE_TABLE[t3];
                            if ((b3 & 3) != 0) {
                                return null;
                            } else {
                                byte[] tmp = new byte[quadIndex * 3 + 2];
                                System.arraycopy(decodedData, 0, tmp, 0, quadIndex * 3);
                                tmp[encodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
                                tmp[encodedIndex] = (byte)(b3 >> 2 & 15 | (b2 & 15) << 4);
                                return tmp;
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Shifts the kept characters to the front of the same array and returns how many remain.
     */
    public static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        } else {
            int index = 0;
            int destIndex = 0;

            for(int length = data.length; index < length; ++index) {
                if (!isWhitespace(data[index])) {
                    data[destIndex++] = data[index];
                }
            }

            return destIndex;
        }
    }

    public static byte[] decodeOrThrow(String data) throws IOException {
        // Delegates to decode, so malformed input comes back as null rather than as an
        // IOException.
        return decode(data);
    }

    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    public static boolean isPadding(char ch) {
        return ch == PAD;
    }

    public static boolean isValidBase64Char(char ch) {
        // Checks the range first, so a character of 128 or above never indexes past the 128-entry
        // table.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    static {
        // Maps ASCII A to Z to 0 to 25, a to z to 26 to 51, the digits to 52 to 61, plus to 62 and
        // slash to 63, leaving every other entry at -1; ENCODE_TABLE gets the inverse mapping.
        int i;
        for(i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for(i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(65 + i);
        }

        i = 26;

        int values;
        for(values = 0; i <= 51; ++i) {
            ENCODE_TABLE[i] = (char)(97 + values);
            ++values;
        }

        i = 52;

        for(values = 0; i <= 61; ++i) {
            ENCODE_TABLE[i] = (char)(48 + values);
            ++values;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
