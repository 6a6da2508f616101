// Stand-in for Spectrum's PNG plugin (com.facebook.spectrum:spectrum-png is not served on Maven Central).
// Like the served JPEG plugin it is a SpectrumPlugin singleton; its native codec is not present, so
// loading it fails the same way the JPEG plugin's native part fails off-device.
package com.facebook.spectrum.plugins;

public class SpectrumPluginPng extends SpectrumPlugin {

    private static SpectrumPluginPng instance;

    public static synchronized SpectrumPluginPng get() {
        if (instance == null) {
            instance = new SpectrumPluginPng();
        }
        return instance;
    }

    @Override
    protected long createPlugin() {
        ensureLoadedAndInitialized();
        return 0L;
    }

    @Override
    protected synchronized void ensureLoadedAndInitialized() {
        System.loadLibrary("spectrumpluginpng");
    }
}
