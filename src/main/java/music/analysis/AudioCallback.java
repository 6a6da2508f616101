/*
 * Callback for decoded audio: output format changes, and frames passed as long buffer handles.
 */
package music.analysis;

public interface AudioCallback {
  void onOutputFormatChanged(int inputSampleRate, int inputChannels, int outputSampleRate, int outputChannels);

  void onFrame(long buffer, int length, long timeStampUs, int flags);

}
