package com.pellavio.android.image.impl;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the image pipeline's native memory (its libimagepipeline is built for devices only): each chunk is
 * a Java array at its own address, and an address inside it is the chunk's address plus the offset.
 */
@Implements(NativeMemoryChunk.class)
public class HeapMemoryChunk {
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 1L << 32;

    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        blocks.put(next, new byte[size]);
        return (next += 1L << 32) - (1L << 32);
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    private static synchronized Map.Entry<Long, byte[]> at(long address) {
        return blocks.floorEntry(address);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        System.arraycopy(array, offset, b.getValue(), (int) (address - b.getKey()), count);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        System.arraycopy(b.getValue(), (int) (address - b.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeMemcpy(long dest, long src, int count) {
        Map.Entry<Long, byte[]> d = at(dest), s = at(src);
        System.arraycopy(s.getValue(), (int) (src - s.getKey()), d.getValue(), (int) (dest - d.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> b = at(address);
        return b.getValue()[(int) (address - b.getKey())];
    }
}
