/*
 * Holds int arrays and the index constants that select entries from them: each CameraView_ index
 * is a position in the CameraView array, and each CameraView_Layout_ index is a position in
 * CameraView_Layout. The indexes are tied to array order, so inserting, removing or reordering an
 * array entry changes which entry every later index reaches, and each dependent constant must move
 * with it.
 */
package camera.view.support;

public abstract class Styleables {

    /**
     * The array has 58 entries, so valid CameraView_ indexes run 0 to 57, and cameraWhiteBalance
     * at 57 selects the last one. The final modifier fixes only the reference; elements can still
     * be reassigned at runtime, which would change what an index selects.
     */
    public static final int[] CameraView = {2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797};
    /**
     * Index values follow the names in alphabetical order rather than the order in which the
     * constants are written.
     */
    public static final int CameraView_cameraAudio = 0;
    public static final int CameraView_cameraAudioBitRate = 1;
    public static final int CameraView_cameraAudioCodec = 2;
    public static final int CameraView_cameraAutoFocusMarker = 3;
    public static final int CameraView_cameraAutoFocusResetDelay = 4;
    public static final int CameraView_cameraEngine = 5;
    public static final int CameraView_cameraExperimental = 6;
    public static final int CameraView_cameraFacing = 7;
    public static final int CameraView_cameraFilter = 8;
    public static final int CameraView_cameraFlash = 9;
    public static final int CameraView_cameraFrameProcessingExecutors = 10;
    public static final int CameraView_cameraFrameProcessingFormat = 11;
    public static final int CameraView_cameraFrameProcessingMaxHeight = 12;
    public static final int CameraView_cameraFrameProcessingMaxWidth = 13;
    public static final int CameraView_cameraFrameProcessingPoolSize = 14;
    public static final int CameraView_cameraGesturePinch = 16;
    public static final int CameraView_cameraGestureScrollHorizontal = 17;
    public static final int CameraView_cameraGestureScrollVertical = 18;
    public static final int CameraView_cameraGestureTap = 19;
    /**
     * cameraGestureLongTap is 15 although it is written after cameraGestureTap at 19; its slot
     * lies between cameraFrameProcessingPoolSize at 14 and cameraGesturePinch at 16, which matches
     * alphabetical order.
     */
    public static final int CameraView_cameraGestureLongTap = 15;
    public static final int CameraView_cameraGrid = 20;
    public static final int CameraView_cameraGridColor = 21;
    public static final int CameraView_cameraHdr = 22;
    public static final int CameraView_cameraMode = 23;
    public static final int CameraView_cameraPictureFormat = 24;
    public static final int CameraView_cameraPictureMetering = 25;
    /**
     * Picture-size constraints occupy the consecutive indexes 26 to 34, and video-size constraints
     * occupy 48 to 56, with the same nine name suffixes in the same order.
     */
    public static final int CameraView_cameraPictureSizeAspectRatio = 26;
    public static final int CameraView_cameraPictureSizeBiggest = 27;
    public static final int CameraView_cameraPictureSizeMaxArea = 28;
    public static final int CameraView_cameraPictureSizeMaxHeight = 29;
    public static final int CameraView_cameraPictureSizeMaxWidth = 30;
    public static final int CameraView_cameraPictureSizeMinArea = 31;
    public static final int CameraView_cameraPictureSizeMinHeight = 32;
    public static final int CameraView_cameraPictureSizeMinWidth = 33;
    public static final int CameraView_cameraPictureSizeSmallest = 34;
    public static final int CameraView_cameraPictureSnapshotMetering = 35;
    public static final int CameraView_cameraPlaySounds = 36;
    public static final int CameraView_cameraPreview = 37;
    public static final int CameraView_cameraPreviewFrameRate = 38;
    public static final int CameraView_cameraPreviewFrameRateExact = 39;
    public static final int CameraView_cameraRequestPermissions = 40;
    public static final int CameraView_cameraSnapshotMaxHeight = 41;
    public static final int CameraView_cameraSnapshotMaxWidth = 42;
    public static final int CameraView_cameraUseDeviceOrientation = 43;
    public static final int CameraView_cameraVideoBitRate = 44;
    public static final int CameraView_cameraVideoCodec = 45;
    public static final int CameraView_cameraVideoMaxDuration = 46;
    public static final int CameraView_cameraVideoMaxSize = 47;
    public static final int CameraView_cameraVideoSizeAspectRatio = 48;
    public static final int CameraView_cameraVideoSizeBiggest = 49;
    public static final int CameraView_cameraVideoSizeMaxArea = 50;
    public static final int CameraView_cameraVideoSizeMaxHeight = 51;
    public static final int CameraView_cameraVideoSizeMaxWidth = 52;
    public static final int CameraView_cameraVideoSizeMinArea = 53;
    public static final int CameraView_cameraVideoSizeMinHeight = 54;
    public static final int CameraView_cameraVideoSizeMinWidth = 55;
    public static final int CameraView_cameraVideoSizeSmallest = 56;
    public static final int CameraView_cameraWhiteBalance = 57;
    /**
     * This array has three entries, so the layout indexes 0, 1 and 2 cover it completely; a fourth
     * index would need a fourth array entry.
     */
    public static final int[] CameraView_Layout = {2130969308, 2130969309, 2130969310};
    /**
     * These indexes belong to CameraView_Layout only; used on the CameraView array, they would
     * reach cameraAudio, cameraAudioBitRate and cameraAudioCodec instead.
     */
    public static final int CameraView_Layout_layout_drawOnPictureSnapshot = 0;
    public static final int CameraView_Layout_layout_drawOnPreview = 1;
    public static final int CameraView_Layout_layout_drawOnVideoSnapshot = 2;
}
