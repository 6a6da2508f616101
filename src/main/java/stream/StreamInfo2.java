package stream;

/**
 * One export's or transcode's stream figures: the output video's size, rate, bitrate and duration,
 * the audio's format, which decoder/encoder ran (and whether it fell back), and the result codes.
 * The pipeline fills it while it runs; the compress reports read it.
 */
public class StreamInfo2 {

    private int audioBitrate;
    private int audioChannel;
    private String audioCodec;
    private int audioSampleRate;
    private int audioProfile;
    private int errorCode;
    private String inputType;
    private String encoderType;
    private String renderMode;
    private int outVideoBitrate;
    private long outVideoDuration;
    private int outVideoFps;
    private int outVideoHeight;
    private int outVideoWidth;
    private int resultCode;
    private int resultSubCode;
    private boolean switchEncode;
    private String videoCodec;
    private int videoDecodeType;
    private int videoEncodeDataType;
    private int videoEncodeType;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioProfile() {
        return audioProfile;
    }

    public void setAudioProfile(int audioProfile) {
        this.audioProfile = audioProfile;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getEncoderType() {
        return encoderType;
    }

    public void setEncoderType(String encoderType) {
        this.encoderType = encoderType;
    }

    public String getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(String renderMode) {
        this.renderMode = renderMode;
    }

    public int getOutVideoBitrate() {
        return outVideoBitrate;
    }

    public void setOutVideoBitrate(int outVideoBitrate) {
        this.outVideoBitrate = outVideoBitrate;
    }

    public long getOutVideoDuration() {
        return outVideoDuration;
    }

    public void setOutVideoDuration(long outVideoDuration) {
        this.outVideoDuration = outVideoDuration;
    }

    public int getOutVideoFps() {
        return outVideoFps;
    }

    public void setOutVideoFps(int outVideoFps) {
        this.outVideoFps = outVideoFps;
    }

    public int getOutVideoHeight() {
        return outVideoHeight;
    }

    public void setOutVideoHeight(int outVideoHeight) {
        this.outVideoHeight = outVideoHeight;
    }

    public int getOutVideoWidth() {
        return outVideoWidth;
    }

    public void setOutVideoWidth(int outVideoWidth) {
        this.outVideoWidth = outVideoWidth;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultSubCode() {
        return resultSubCode;
    }

    public void setResultSubCode(int resultSubCode) {
        this.resultSubCode = resultSubCode;
    }

    public boolean isSwitchEncode() {
        return switchEncode;
    }

    public void setSwitchEncode(boolean switchEncode) {
        this.switchEncode = switchEncode;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getVideoDecodeType() {
        return videoDecodeType;
    }

    public void setVideoDecodeType(int videoDecodeType) {
        this.videoDecodeType = videoDecodeType;
    }

    public int getVideoEncodeDataType() {
        return videoEncodeDataType;
    }

    public void setVideoEncodeDataType(int videoEncodeDataType) {
        this.videoEncodeDataType = videoEncodeDataType;
    }

    public int getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(int videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    // The export pipeline's names for the output figures.
    public void setChannelCount(int channelCount) {
        this.audioChannel = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.audioSampleRate = sampleRate;
    }

    public void setBitrate(int bitrate) {
        this.outVideoBitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.outVideoFps = frameRate;
    }

    public void setDuration(long durationUs) {
        this.outVideoDuration = durationUs;
    }

    public void setWidth(int width) {
        this.outVideoWidth = width;
    }

    public void setHeight(int height) {
        this.outVideoHeight = height;
    }
}
