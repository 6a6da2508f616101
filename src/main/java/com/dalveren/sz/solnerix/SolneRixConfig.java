package com.dalveren.sz.solnerix;

/**
 * The engine's global switches (preferred video decoder, decoder strategy, effect engines) and its
 * log callback. The native engine is not loaded on the JVM; the switches are kept here.
 */
public final class SolneRixConfig {
    private static int videoPreferredDecoderType = 1;
    private static boolean enableDecoderOptimStrategy;
    private static boolean enableMmcAfx;
    private static boolean enableMmcAeEffect;
    private static SolneRixLogCallbackListener logCallback;
    private static Object logOpaque;
    private static int logLevel;

    private SolneRixConfig() {
    }

    public static void setVideoPreferredDecoderType(int type) {
        videoPreferredDecoderType = type;
    }

    public static int getVideoPreferredDecoderType() {
        return videoPreferredDecoderType;
    }

    public static void setEnableDecoderOptimStrategy(boolean enable) {
        enableDecoderOptimStrategy = enable;
    }

    public static boolean getEnableDecoderOptimStrategy() {
        return enableDecoderOptimStrategy;
    }

    public static void setEnableMmcAfx(boolean enable) {
        enableMmcAfx = enable;
    }

    public static boolean getEnableMmcAfx() {
        return enableMmcAfx;
    }

    public static boolean getEnableMmcAeEffect() {
        return enableMmcAeEffect;
    }

    public static void cleanupImageCache() {
    }

    public static void registerLogCallback(int level, SolneRixLogCallbackListener listener, Object opaque) {
        logLevel = level;
        logCallback = listener;
        logOpaque = opaque;
    }
}
