package stream;

/**
 * The StreamInfo2 values that its callers set and read.
 */
public class StreamInfo2 {

    private int audioBitrate;
    private Object audioChannel;
    private String audioCodec;
    private Object audioSampleRate;
    private int errorCode;
    private String inputType;
    private int outVideoBitrate;
    private long outVideoDuration;
    private int outVideoFps;
    private int outVideoHeight;
    private int outVideoWidth;
    private Object resultCode;
    private Object resultSubCode;
    private boolean switchEncode;
    private String videoCodec;
    private int videoDecodeType;
    private int videoEncodeDataType;
    private int videoEncodeType;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public Object getAudioChannel() {
        return audioChannel;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public Object getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getOutVideoBitrate() {
        return outVideoBitrate;
    }

    public long getOutVideoDuration() {
        return outVideoDuration;
    }

    public int getOutVideoFps() {
        return outVideoFps;
    }

    public int getOutVideoHeight() {
        return outVideoHeight;
    }

    public int getOutVideoWidth() {
        return outVideoWidth;
    }

    public Object getResultCode() {
        return resultCode;
    }

    public Object getResultSubCode() {
        return resultSubCode;
    }

    public boolean isSwitchEncode() {
        return switchEncode;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getVideoDecodeType() {
        return videoDecodeType;
    }

    public int getVideoEncodeDataType() {
        return videoEncodeDataType;
    }

    public int getVideoEncodeType() {
        return videoEncodeType;
    }
}
