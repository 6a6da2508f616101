package app.playback.ui;

/**
 * The callback an MMC beauty view hands its changes to (MmcViewHost.setMmcViewCallback); the
 * beauty panel's BeautyPanel.Callback2 is the one in use and declares the events.
 */
public interface MmcViewCallback {
}
