package app.ids;

/**
 * Styleable arrays and attribute indices read by name, equal to the R values.
 */
public final class RoundCornerStyleable {

    private RoundCornerStyleable() {
    }

    public static final int[] ROUND_CORNER = com.dalveren.foody.driver.R.styleable.RoundCornerView;
    public static final int RADIUS = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadius;
    public static final int RADIUS_LEFT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusLeft;
    public static final int RADIUS_RIGHT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusRight;
    public static final int RADIUS_TOP = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusTop;
    public static final int RADIUS_BOTTOM = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusBottom;
    public static final int RADIUS_TOP_LEFT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusTopLeft;
    public static final int RADIUS_TOP_RIGHT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusTopRight;
    public static final int RADIUS_BOTTOM_LEFT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusBottomLeft;
    public static final int RADIUS_BOTTOM_RIGHT = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcRadiusBottomRight;
    public static final int STROKE_WIDTH = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcStrokeWidth;
    public static final int STROKE_COLOR = com.dalveren.foody.driver.R.styleable.RoundCornerView_rcStrokeColor;
    public static final int[] ATTRS = com.dalveren.foody.driver.R.styleable.ColorAttrView;
    public static final int COLOR = com.dalveren.foody.driver.R.styleable.ColorAttrView_cavColor;
    public static final int[] cameraButtonAttrs = com.dalveren.foody.driver.R.styleable.CameraButton;
    public static final int cameraButtonInnerColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbInnerColor;
    public static final int cameraButtonStrokeColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbStrokeColor;
    public static final int cameraButtonPausePointColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbPausePointColor;
    public static final int cameraButtonProgressColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbProgressColor;
    public static final int cameraButtonRingColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbRingColor;
    public static final int cameraButtonFillColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbFillColor;
    public static final int cameraButtonGradientStartColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbGradientStartColor;
    public static final int cameraButtonGradientEndColor = com.dalveren.foody.driver.R.styleable.CameraButton_cbGradientEndColor;
    public static final int cameraButtonCornerRadius = com.dalveren.foody.driver.R.styleable.CameraButton_cbCornerRadius;
    public static final int[] voiceCutViewAttrs = com.dalveren.foody.driver.R.styleable.VoiceCutView;
    public static final int showTopRoundCorner = com.dalveren.foody.driver.R.styleable.VoiceCutView_vcShowTopRoundCorner;
    public static final int[] TimelineAxisView = com.dalveren.foody.driver.R.styleable.TimelineAxisView;
    public static final int TimelineAxisView_enableScale = com.dalveren.foody.driver.R.styleable.TimelineAxisView_taEnableScale;
    public static final int[] MediaTrimFrameView = com.dalveren.foody.driver.R.styleable.MediaTrimFrameView;
    public static final int MediaTrimFrameView_canScroll = com.dalveren.foody.driver.R.styleable.MediaTrimFrameView_mtCanScroll;
    public static final int[] GradientProgressBar = com.dalveren.foody.driver.R.styleable.GradientProgressBar;
    public static final int GradientProgressBar_bgColor = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpBgColor;
    public static final int GradientProgressBar_cornerRadius = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpCornerRadius;
    public static final int GradientProgressBar_gradientStartColor = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpGradientStartColor;
    public static final int GradientProgressBar_gradientEndColor = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpGradientEndColor;
    public static final int GradientProgressBar_maxProgress = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpMaxProgress;
    public static final int GradientProgressBar_progress = com.dalveren.foody.driver.R.styleable.GradientProgressBar_gpProgress;
    public static final int[] OverlayThumbnailPreviewView = com.dalveren.foody.driver.R.styleable.OverlayThumbnailPreviewView;
    public static final int OverlayThumbnailPreviewView_borderColor = com.dalveren.foody.driver.R.styleable.OverlayThumbnailPreviewView_otBorderColor;
    public static final int OverlayThumbnailPreviewView_borderWidth = com.dalveren.foody.driver.R.styleable.OverlayThumbnailPreviewView_otBorderWidth;
    public static final int OverlayThumbnailPreviewView_enlargeScale = com.dalveren.foody.driver.R.styleable.OverlayThumbnailPreviewView_otEnlargeScale;
    public static final int OverlayThumbnailPreviewView_maskColor = com.dalveren.foody.driver.R.styleable.OverlayThumbnailPreviewView_otMaskColor;
    public static final int[] SSZMediaRingProgressView = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView;
    public static final int SSZMediaRingProgressView_maxProgress = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView_rpMaxProgress;
    public static final int SSZMediaRingProgressView_progress = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView_rpProgress;
    public static final int SSZMediaRingProgressView_progressColor = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView_rpProgressColor;
    public static final int SSZMediaRingProgressView_strokeWidth = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView_rpStrokeWidth;
    public static final int SSZMediaRingProgressView_trackColor = com.dalveren.foody.driver.R.styleable.SSZMediaRingProgressView_rpTrackColor;
    public static final int[] I2 = com.dalveren.foody.driver.R.styleable.SSZMusicCategoryListView;
    public static final int J2 = com.dalveren.foody.driver.R.styleable.SSZMusicCategoryListView_mcLimitEnabled;
    public static final int M2 = com.dalveren.foody.driver.R.styleable.SSZMusicCategoryListView_mcLimitCount;
    public static final int L2 = com.dalveren.foody.driver.R.styleable.SSZMusicCategoryListView_mcShowDefaultCategory;
    public static final int K2 = com.dalveren.foody.driver.R.styleable.SSZMusicCategoryListView_mcShowMoreCategory;
}
